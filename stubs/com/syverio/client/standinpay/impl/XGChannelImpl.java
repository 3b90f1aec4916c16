package com.syverio.client.standinpay.impl;

/**
 * Stand-in for a second pay channel, loaded by SDKFactory for the channel id "standinpay"
 * (XgChannelId "standin;standin,standinpay"); it answers as the "standin" stand-in does.
 */
public class XGChannelImpl extends com.syverio.client.standin.impl.XGChannelImpl {

    @Override
    public String getChannelId() {
        return "standinpay";
    }
}
