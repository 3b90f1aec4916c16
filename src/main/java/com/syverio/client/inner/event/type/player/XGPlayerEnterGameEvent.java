/*
 * Event carrying the RoleInfo of a role entering the game; XGEvent also prints it in toString when
 * the event is logged.
 */
package com.syverio.client.inner.event.type.player;

import com.syverio.client.api.entity.RoleInfo;
import com.syverio.client.inner.event.XGEvent;

public class XGPlayerEnterGameEvent extends XGEvent {
    private final RoleInfo roleInfo;

    public XGPlayerEnterGameEvent(RoleInfo roleInfo) {
        super(roleInfo);
        this.roleInfo = roleInfo;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }
}
