/*
 * Event for a finished payment that keeps the PayInfo for getPayInfo; customParams goes only into
 * the values printed by toString, with no getter.
 */
package com.syverio.client.inner.event.type.player;

import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.inner.event.XGEvent;

public class XGPlayerOnPayFinishEvent extends XGEvent {
    private final PayInfo payInfo;

    /**
     * customParams may be null.
     */
    public XGPlayerOnPayFinishEvent(PayInfo payInfo, String customParams) {
        super(payInfo, customParams);
        this.payInfo = payInfo;
    }

    public PayInfo getPayInfo() {
        return payInfo;
    }
}
