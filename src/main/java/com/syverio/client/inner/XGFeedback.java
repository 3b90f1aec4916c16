/*
 * Opens the feedback screen from an activity for a given app and channel, with the player's email
 * and extra info.
 */
package com.syverio.client.inner;

import android.app.Activity;

/**
 * The feedback module, loaded as com.kingsoft.xg.tako.XGFeedBackFactory.
 */
public interface XGFeedback {

    void showTakoFeedback(Activity activity, String appId, String channelId, String email, String addInfo,
                          String customParams);
}
