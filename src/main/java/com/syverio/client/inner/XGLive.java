package com.syverio.client.inner;

import android.app.Activity;
import android.content.Intent;

import com.syverio.client.inner.callback.XgLiveCallback;

/**
 * The live streaming module, got through the static getInstance() of com.xsj.client.xglive.XgLiveSdk.
 */
public interface XGLive {

    void liveCreate(Activity activity);

    void initRtmpUrl(String url, int reqType, XgLiveCallback callback);

    void liveStart();

    void liveStop();

    void onLiveDestroy();

    void onLiveActivityResult(int requestCode, int resultCode, Intent data);
}
