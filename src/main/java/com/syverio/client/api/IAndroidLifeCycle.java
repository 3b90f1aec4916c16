/*
 * Declares one hook for each Android application and activity lifecycle event. The activity hooks
 * take the activity the event belongs to, and the three application hooks take a Context instead.
 */
package com.syverio.client.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * The application's and the activity's lifecycle, handed on to the channels and the data monitor.
 */
public interface IAndroidLifeCycle {

    void onApplicationAttachBaseContext(Context baseContext);

    void onApplicationCreate(Context applicationContext);

    void onApplicationTerminate(Context baseContext);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * Takes the same arguments as onActivityResult but returns a boolean, which the caller can act
     * on.
     */
    boolean onActivityResultWithPropagationStopRet(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onBackPressed(Activity activity);

    /**
     * Returns a boolean, as Activity.onKeyDown does, for the caller to hand back.
     */
    boolean onKeyDown(Activity activity, int keyCode, KeyEvent event);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onSaveInstanceState(Activity activity, Bundle outState);
}
