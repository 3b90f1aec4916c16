package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.Arrays;

import standin.AdNetwork;

/**
 * Stand-in for IronSource's mediation SDK. Loads fill while standin.AdNetwork fills (else fail with
 * no fill); a rewarded video loads at init and again after each show. A show plays through the
 * listener calls in order (opened, shown or started, ended and rewarded when watched to the end,
 * closed), or fails when nothing is loaded. Every listener call runs on the main thread. A banner
 * load without a layout is only logged.
 */
public class IronSource {
    private static final String TAG = "IronSource";
    private static final int NO_FILL = 509;

    public enum AD_UNIT {
        REWARDED_VIDEO, INTERSTITIAL, BANNER
    }

    private static final Handler main = new Handler(Looper.getMainLooper());
    private static InterstitialListener interstitialListener;
    private static RewardedVideoListener rewardedVideoListener;
    private static boolean interstitialReady;
    private static boolean rewardedVideoAvailable;

    private IronSource() {
    }

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        Log.d(TAG, "init " + appKey + " " + Arrays.toString(adUnits));
        interstitialReady = false;
        rewardedVideoAvailable = false;
        if (Arrays.asList(adUnits).contains(AD_UNIT.REWARDED_VIDEO)) {
            main.post(IronSource::loadRewardedVideo);
        }
    }

    public static void shouldTrackNetworkState(Context context, boolean track) {
        Log.d(TAG, "track network state " + track);
    }

    /**
     * Every user id is accepted and true is returned, unlike IronSource, which returns false for
     * an id it finds invalid.
     */
    public static boolean setDynamicUserId(String userId) {
        Log.d(TAG, "dynamic user id " + userId);
        return true;
    }

    /**
     * Only logs, here and in onPause, unlike IronSource, whose onResume and onPause pass the
     * activity's lifecycle on to the mediated ad networks.
     */
    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }

    private static IronSourceError noFill() {
        return new IronSourceError(NO_FILL, "No ads to show");
    }

    // ======== rewarded video ========

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideoAvailable;
    }

    private static void loadRewardedVideo() {
        if (AdNetwork.fills && !rewardedVideoAvailable) {
            rewardedVideoAvailable = true;
            if (rewardedVideoListener != null) rewardedVideoListener.onRewardedVideoAvailabilityChanged(true);
        }
    }

    public static void showRewardedVideo() {
        showRewardedVideo("DefaultRewardedVideo");
    }

    public static void showRewardedVideo(String placementName) {
        Log.d(TAG, "show rewarded video " + placementName);
        // The whole show runs at once in one posted task, with no ad on screen and no wait for the
        // player, unlike IronSource; AdNetwork.watchesToEnd alone decides whether ended and
        // rewarded are called.
        main.post(() -> {
            RewardedVideoListener listener = rewardedVideoListener;
            if (!rewardedVideoAvailable) {
                listener.onRewardedVideoAdShowFailed(noFill());
                return;
            }
            rewardedVideoAvailable = false;
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoAvailabilityChanged(false);
            listener.onRewardedVideoAdStarted();
            if (AdNetwork.watchesToEnd) {
                listener.onRewardedVideoAdEnded();
                listener.onRewardedVideoAdRewarded(new Placement(placementName));
            }
            listener.onRewardedVideoAdClosed();
            loadRewardedVideo();
        });
    }

    // ======== interstitial ========

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        Log.d(TAG, "load interstitial");
        main.post(() -> {
            if (AdNetwork.fills) {
                interstitialReady = true;
                interstitialListener.onInterstitialAdReady();
            } else {
                interstitialListener.onInterstitialAdLoadFailed(noFill());
            }
        });
    }

    public static void showInterstitial() {
        showInterstitial("DefaultInterstitial");
    }

    public static void showInterstitial(String placementName) {
        Log.d(TAG, "show interstitial " + placementName);
        main.post(() -> {
            if (!interstitialReady) {
                interstitialListener.onInterstitialAdShowFailed(noFill());
                return;
            }
            interstitialReady = false;
            interstitialListener.onInterstitialAdOpened();
            interstitialListener.onInterstitialAdShowSucceeded();
            interstitialListener.onInterstitialAdClosed();
        });
    }

    // ======== banner ========

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
        if (banner == null) {
            Log.w(TAG, "load banner: no banner layout");
            return;
        }
        Log.d(TAG, "load banner");
        main.post(() -> {
            if (banner.getBannerListener() == null) return;
            if (AdNetwork.fills) {
                banner.getBannerListener().onBannerAdLoaded();
            } else {
                banner.getBannerListener().onBannerAdLoadFailed(noFill());
            }
        });
    }

    /**
     * Only drops the listener, unlike IronSource, which also destroys the banner layout's ad.
     */
    public static void destroyBanner(IronSourceBannerLayout banner) {
        Log.d(TAG, "destroy banner");
        banner.setBannerListener(null);
    }
}
