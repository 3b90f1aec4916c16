/*
 * Declares three share calls. Each takes a ShareInfo and a ShareCallBack for the outcome, and two
 * of them also take an activity.
 */
package com.syverio.client.api;

import android.app.Activity;

import com.syverio.client.api.callback.ShareCallBack;
import com.syverio.client.api.entity.ShareInfo;

public interface IShare {

    void xgShare(ShareInfo shareInfo, ShareCallBack shareCallBack);

    void openXgShare(Activity activity, ShareInfo shareInfo, ShareCallBack shareCallBack);

    void xgShareViaChannel(Activity activity, ShareInfo shareInfo, ShareCallBack shareCallBack);
}
