package com.syverio.client.inner.event.type.player;

import com.syverio.client.inner.event.XGEvent;

public class XGPlayerSwitchAccountEvent extends XGEvent {
    private final String customParams;

    /**
     * authInfo may be null when the caller does not know it.
     */
    public XGPlayerSwitchAccountEvent(String customParams, String authInfo) {
        super(customParams, authInfo);
        this.customParams = customParams;
    }

    public String getCustomParams() {
        return customParams;
    }
}
