/*
 * Event carrying the custom parameters of a resource release, which XGEvent also prints in
 * toString when the event is logged.
 */
package com.syverio.client.inner.event.type;

import com.syverio.client.inner.event.XGEvent;

public class XGReleaseResourceEvent extends XGEvent {
    private final String customParams;

    public XGReleaseResourceEvent(String customParams) {
        super(customParams);
        this.customParams = customParams;
    }

    public String getCustomParams() {
        return customParams;
    }
}
