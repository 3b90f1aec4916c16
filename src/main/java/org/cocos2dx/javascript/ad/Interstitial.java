/*
 * Tracks the load state of one interstitial with the loaded and loading flags and reacts to the
 * SDK's interstitial callbacks. load asks for an ad only when none is loading or loaded, and
 * isReady reports the loaded flag that onInterstitialAdReady sets. A failed load schedules one
 * retry after 15 seconds. Opening, closing or failing to show clears both flags, and closing or a
 * show failure also notifies ADManager and starts the next load at once.
 */
package org.cocos2dx.javascript.ad;

import android.util.Log;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import java.util.Timer;
import java.util.TimerTask;

public class Interstitial implements InterstitialListener {

    private final static String TAG = "Interstitial";
    private final static String EventTAG = "InterstitialAD";

    /**
     * Retry delay after a failed load: 15000 ms.
     */
    private final static int DELAY_LOAD = 1000 * 15;
    private Timer adDelayTimer = null;
    private boolean loaded = false;
    private boolean loading = false;

    public void delayLoad(final long delay) {
        // Skipped when a retry is pending or an ad is already loaded. The timed request calls the
        // SDK directly rather than going through load, so loading stays false during the retry.
        if (adDelayTimer == null && !isReady()) {
            adDelayTimer = new Timer();
            adDelayTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // release the timer so a later failure can schedule another retry
                    adDelayTimer.cancel();
                    adDelayTimer = null;
                    IronSource.loadInterstitial();

                }
            }, delay);
        }

    }

    public void load() {
        // Guards against a duplicate request while one is in flight or an ad is already held.
        if (!loading && !loaded) {
            loading = true;
            IronSource.loadInterstitial();
        }

    }


    public void initAD() {
        IronSource.setInterstitialListener(this);
    }


    /**
     * Reflects only this class's flag, which onInterstitialAdReady sets and every open, close or
     * failure clears.
     */
    public boolean isReady() {
        return loaded;
    }

    public void show(String placementName) {
        // A null or empty placement falls back to the default placement.
        if (placementName == null || placementName.isEmpty()) {
            show();
        } else {
            IronSource.showInterstitial(placementName);
        }
    }

    public void show() {

        IronSource.showInterstitial();
    }


    @Override
    public void onInterstitialAdReady() {
        Log.d(TAG, "ironsource---onInterstitialAdReady----"+" 插屏");

        // A successful load makes any pending retry unneeded, so it is cancelled.
        if (adDelayTimer != null) {
            adDelayTimer.cancel();
            adDelayTimer = null;

        }
        loaded = true;
        loading = false;
    }

    @Override
    public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
        loaded = false;
        loading = false;
        delayLoad(DELAY_LOAD);
        Log.d(TAG, "ironsource---onInterstitialAdLoadFailed----"+" 插屏");
    }

    @Override
    public void onInterstitialAdOpened() {
        // Cleared on open, so isReady reports false while the ad is on screen.
        loaded = false;
        loading = false;
        Log.d(TAG, "ironsource---onInterstitialAdOpened----"+" 插屏");
    }

    @Override
    public void onInterstitialAdClosed() {
        loaded = false;
        loading = false;

        // An exception from the activity's callback is caught, so the reload below still runs.
        try {
            ADManager.instance.interstitialClosed();
        } catch (Exception e) {
            e.printStackTrace();
        }
        load();
        EventLogger.log(EventTAG, "interstitial_close", 1);
        Log.d(TAG, "ironsource---onInterstitialAdClosed----"+" 插屏");
    }

    @Override
    public void onInterstitialAdShowSucceeded() {
        Log.d(TAG, "ironsource---onInterstitialAdShowSucceeded----"+" 插屏");
        EventLogger.log(EventTAG, "interstitial_show", 1);
    }

    @Override
    public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
        loaded = false;
        loading = false;
        try {
            ADManager.instance.interstitialClosed();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // After a show failure the next ad is requested at once rather than after the retry delay.
        load();
        Log.d(TAG, "ironsource---onInterstitialAdShowFailed----"+" 插屏");
    }

    @Override
    public void onInterstitialAdClicked() {
        Log.d(TAG, "ironsource---onInterstitialAdClicked----"+" 插屏");
        EventLogger.log(EventTAG, "interstitial_click", 1);
    }


    /**
     * Only a pending retry needs stopping; the listener registration is left in place.
     */
    public void onDestroy() {
        if (adDelayTimer != null) {
            adDelayTimer.cancel();
            adDelayTimer = null;

        }

    }
}
