/*
 * Declares a live stream that is set up from an RTMP url and a callback, plus calls to start and
 * stop it.
 */
package com.syverio.client.api;

import android.app.Activity;

import com.syverio.client.inner.callback.XgLiveCallback;

public interface ILive {

    void initXgLiveRtmpUrl(Activity activity, String url, int reqType, XgLiveCallback xgLiveCallback);

    void xgLiveStart();

    void xgLiveStop();
}
