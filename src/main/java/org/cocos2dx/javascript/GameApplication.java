/*
 * Hands the application's attach, create and terminate steps to the channel SDK, each after the
 * matching superclass call, so the SDK receives the base context before the application is
 * created.
 */
package org.cocos2dx.javascript;

import android.app.Application;
import android.content.Context;

import com.syverio.client.api.SYVERIO;

/**
 * The app's Application: starts the channel SDK.
 */
public class GameApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        SYVERIO.getInstance().onApplicationAttachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SYVERIO.getInstance().onApplicationCreate(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        SYVERIO.getInstance().onApplicationTerminate(this);
    }
}
