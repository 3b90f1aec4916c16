package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the Cocos2d-x engine's GL view. There is no renderer here: events queued with
 * queueEvent run in order on one thread of their own, named "GLThread", as they would on the
 * engine's GL thread.
 */
public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    private final ExecutorService glThread = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "GLThread");
        thread.setDaemon(true);
        return thread;
    });

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }

    @Override
    public void queueEvent(Runnable r) {
        glThread.execute(r);
    }

    /**
     * Waits until every event queued so far has run.
     */
    public void awaitQueuedEvents() throws Exception {
        glThread.submit(() -> { }).get(10, TimeUnit.SECONDS);
    }
}
