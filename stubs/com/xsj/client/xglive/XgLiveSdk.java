package com.xsj.client.xglive;

import android.app.Activity;
import android.content.Intent;

import com.syverio.client.inner.XGLive;
import com.syverio.client.inner.callback.XgLiveCallback;

import standin.KeptCalls;

/**
 * Stand-in for the SDK's live streaming module, got by SDKFactory through getInstance(). Nothing
 * is streamed: an "rtmp://" URL set on a created stream connects, any other disconnects; start
 * reports the stream's status (no delay, no loss) and stop disconnects, each through the
 * XgLiveCallback given with the URL. Each call is kept in kept.
 */
public class XgLiveSdk implements XGLive {
    private static final XgLiveSdk sInstance = new XgLiveSdk();
    public final KeptCalls kept = new KeptCalls("StandinLive");
    private Activity activity;
    private XgLiveCallback callback;
    private boolean connected;

    public static XgLiveSdk getInstance() {
        return sInstance;
    }

    @Override
    public void liveCreate(Activity activity) {
        kept.keep("liveCreate", activity);
        this.activity = activity;
        connected = false;
    }

    @Override
    public void initRtmpUrl(String url, int reqType, XgLiveCallback callback) {
        kept.keep("initRtmpUrl", url, reqType);
        this.callback = callback;
        connected = activity != null && url != null && url.startsWith("rtmp://");
        if (connected) {
            callback.onXgLiveConnected();
        } else {
            callback.onXgLiveDisconnect();
        }
    }

    @Override
    public void liveStart() {
        kept.keep("liveStart");
        if (connected) {
            callback.onXgLiveStatusEvent(0, 0);
        }
    }

    @Override
    public void liveStop() {
        kept.keep("liveStop");
        if (connected) {
            connected = false;
            callback.onXgLiveDisconnect();
        }
    }

    @Override
    public void onLiveDestroy() {
        kept.keep("onLiveDestroy");
        activity = null;
        connected = false;
    }

    @Override
    public void onLiveActivityResult(int requestCode, int resultCode, Intent data) {
        kept.keep("onLiveActivityResult", requestCode, resultCode);
    }
}
