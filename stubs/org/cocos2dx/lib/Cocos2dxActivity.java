package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the Cocos2d-x engine's Cocos2dxActivity, the base of a game's main activity. Its
 * content is one frame layout (mFrameLayout) where the engine's view would be and the game adds
 * its own views; runOnGLThread runs a task on the engine's GL thread, a thread of its own that
 * lives as long as the activity. Nothing is rendered.
 */
public class Cocos2dxActivity extends Activity {
    protected FrameLayout mFrameLayout;
    private HandlerThread glThread;
    private Handler glHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        glThread = new HandlerThread("GLThread");
        glThread.start();
        glHandler = new Handler(glThread.getLooper());
        mFrameLayout = new FrameLayout(this);
        mFrameLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(mFrameLayout);
    }

    public void runOnGLThread(Runnable runnable) {
        glHandler.post(runnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        glThread.quitSafely();
    }
}
