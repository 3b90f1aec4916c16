/*
 * Holds one mobile-binding record as six string fields, filled from a server JSON object by
 * parseJson or through setters. The getters return what was stored without validation.
 */
package com.syverio.client.api.entity;

import com.syverio.client.api.utils.JSONUtils;

import org.json.JSONObject;

public class BindMobileInfo {
    private String mobile;
    private String uid;
    private String serverId;
    private String zoneId;
    private String roleId;
    private String roleName;


    /**
     * Copies each of the six keys through JSONUtils.getString, using the same name as its field. o
     * goes straight to that helper, so what a missing key or a null object yields depends on it.
     * No key is required here.
     */
    public static BindMobileInfo parseJson(JSONObject o) {
        BindMobileInfo bindMobileInfo = new BindMobileInfo();
        bindMobileInfo.mobile = JSONUtils.getString(o, "mobile");
        bindMobileInfo.uid = JSONUtils.getString(o, "uid");
        bindMobileInfo.serverId = JSONUtils.getString(o, "serverId");
        bindMobileInfo.zoneId = JSONUtils.getString(o, "zoneId");
        bindMobileInfo.roleId = JSONUtils.getString(o, "roleId");
        bindMobileInfo.roleName = JSONUtils.getString(o, "roleName");
        return bindMobileInfo;
    }

    public String getMobile() {
        return mobile;
    }

    public String getUid() {
        return uid;
    }

    public String getServerId() {
        return serverId;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }
}
