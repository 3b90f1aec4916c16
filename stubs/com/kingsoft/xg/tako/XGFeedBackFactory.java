package com.kingsoft.xg.tako;

import android.app.Activity;

import com.syverio.client.inner.XGFeedback;

import standin.KeptCalls;

/**
 * Stand-in for the SDK's feedback module, loaded by SDKFactory by this class name. There is no
 * feedback form or server: each feedback is kept in kept and logged.
 */
public class XGFeedBackFactory implements XGFeedback {
    public final KeptCalls kept = new KeptCalls("StandinFeedback");

    @Override
    public void showTakoFeedback(Activity activity, String appId, String channelId, String email, String addInfo,
                                 String customParams) {
        kept.keep("showTakoFeedback", appId, channelId, email, addInfo, customParams);
    }
}
