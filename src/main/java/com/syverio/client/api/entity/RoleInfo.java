/*
 * Holds the player's role fields that each tracking call carries, filled by the setters or by
 * parseJson. Every field has a setter, but only some have getters. roleCreateTime is a Date built
 * from a millisecond count, and toString prints it back as milliseconds.
 */
package com.syverio.client.api.entity;

import com.syverio.client.api.utils.JSONUtils;

import org.json.JSONObject;

import java.util.Date;

/**
 * The player's role, handed with every tracking call. The strings may stay null until set or
 * parsed.
 */
public class RoleInfo {
    private String uid;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String roleVipLevel;
    private String serverId;
    private String serverName;
    private String zoneId;
    private Date roleCreateTime;

    /**
     * Reads the keys named as the fields, one for one; roleCreateTime is read as milliseconds and
     * stays null when absent or 0.
     */
    public static RoleInfo parseJson(JSONObject o) {
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.uid = JSONUtils.getString(o, "uid");
        roleInfo.roleId = JSONUtils.getString(o, "roleId");
        roleInfo.roleName = JSONUtils.getString(o, "roleName");
        roleInfo.roleLevel = JSONUtils.getString(o, "roleLevel");
        roleInfo.roleVipLevel = JSONUtils.getString(o, "roleVipLevel");
        roleInfo.serverId = JSONUtils.getString(o, "serverId");
        roleInfo.serverName = JSONUtils.getString(o, "serverName");
        roleInfo.zoneId = JSONUtils.getString(o, "zoneId");
        // getLong yields 0 both for a missing key and for text that is not a number, so neither
        // case can be told apart from an explicit 0.
        long createTime = JSONUtils.getLong(o, "roleCreateTime");
        // A real time of 0 ms is therefore also stored as null. Any nonzero value, even a negative
        // one, becomes a Date.
        roleInfo.roleCreateTime = createTime == 0 ? null : new Date(createTime);
        return roleInfo;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleVipLevel() {
        return roleVipLevel;
    }

    public void setRoleVipLevel(String roleVipLevel) {
        this.roleVipLevel = roleVipLevel;
    }

    /**
     * serverId, serverName and zoneId have setters but no getters here, so they can be read back
     * only through toString.
     */
    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    /**
     * Stores the reference the caller passes, so later changes made to that same Date object show
     * up here as well.
     */
    public void setRoleCreateTime(Date roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    @Override
    public String toString() {
        return "RoleInfo [uid=" + uid + ", roleId=" + roleId + ", roleName=" + roleName + ", roleLevel="
                + roleLevel + ", roleVipLevel=" + roleVipLevel + ", serverId=" + serverId + ", serverName="
                + serverName + ", zoneId=" + zoneId + ", roleCreateTime="
                + (roleCreateTime == null ? null : roleCreateTime.getTime()) + "]";
    }
}
