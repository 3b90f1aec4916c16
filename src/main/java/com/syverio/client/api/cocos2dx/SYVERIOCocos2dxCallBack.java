package com.syverio.client.api.cocos2dx;

import android.app.Activity;
import android.opengl.GLSurfaceView;

import com.syverio.client.api.unity3d.IUnity3DAdapter;
import com.syverio.client.api.unity3d.SYVERIOUnity3DCallBack;
import com.syverio.client.api.utils.XGLog;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

/**
 * Bridges every SDK callback to the game's JS, with the result names and payloads that
 * SYVERIOUnity3DCallBack builds: each result becomes the call SYVERIOCallBack.NAME("PAYLOAD"),
 * evaluated through the engine's JS bridge on the GL thread of the wrapper's GLSurfaceView.
 */
public class SYVERIOCocos2dxCallBack extends SYVERIOUnity3DCallBack {
    static final String JS_RECEIVER = "SYVERIOCallBack";

    public SYVERIOCocos2dxCallBack() {
        super(new IUnity3DAdapter() {
            @Override
            public Activity getCurrentActivity() {
                return SYVERIOCocos2dxWrapper.getInstance().getCurrentActivity();
            }

            @Override
            public void sendMessage(String name, String payload) {
                final String js = JS_RECEIVER + "." + name + "(" + JSONObject.quote(payload) + ");";
                GLSurfaceView view = SYVERIOCocos2dxWrapper.getInstance().getGlSurfaceView();
                if (view == null) {
                    XGLog.e("no GLSurfaceView set on SYVERIOCocos2dxWrapper, dropped " + name);
                    return;
                }
                view.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString(js);
                    }
                });
            }
        });
    }
}
