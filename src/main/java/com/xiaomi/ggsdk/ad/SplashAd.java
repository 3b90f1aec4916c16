/*
 * Loads one splash ad for a placement and shows its image in a caller-supplied container. load
 * starts SplashAdLoader on the thread pool. Its background step takes ad data from a still-valid
 * cache or requests it over HTTP. Its main-thread step then either uses an image already on disk
 * or starts a download. The timeout, readiness and failure flags are shared between the ad, the
 * loader and the delayed timeout task, so a load that finds its image on disk after the timeout is
 * dropped quietly. show may be called only after onAdLoaded.
 */
package com.xiaomi.ggsdk.ad;

import app.ad.AdManager;
import app.ad.AdType;
import app.ad.SplashDownloadCallback;
import app.ad.model.AdConfig;
import app.ad.model.AdPlacementInfo;
import app.cache.AdFileCache;
import app.download.DownloadGroup;
import app.net.model.HttpResult;
import app.util.ContentParser;
import app.util.HttpClient;
import app.util.Logger;
import app.util.Md5Util;
import com.xiaomi.ggsdk.ad.ui.SplashAdView;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.Keep;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SplashAd is the entry class for splash ad
 *
 * 1、Make sure that MiGlobalGameSdk has already been initialized<br>
 * 2、Call the function {@link #load}<br>
 * 3、You will receive an event {@link AdListener#onAdLoaded()} if ads has been successfully loaded,
 * otherwise an event {@link AdListener#onAdLoadFailed(String)} will receive<br>
 * 4、You can call the function {@link #show()} after receive {@link AdListener#onAdLoaded()}
 */
@Keep
public class SplashAd {
  public static final String TAG = "ggsdk-splashad";
  /**
   * Delay in milliseconds before the timeout task from loadAndShow checks whether the ad became
   * ready.
   */
  public static final int SPLASH_WAIT_TIME = 2000; // 2 seconds

  /**
   * Set after the first failure report, so onAdLoadFailed reaches the listener at most once, even
   * when both the loader and the timeout fail.
   */
  public boolean mIsFailed;
  public boolean mIsReady = false;
  /**
   * The context is held weakly so that a pending load does not keep a closed activity in memory.
   * Once the reference is cleared, isActivityAlive returns false and every later step stops.
   */
  public WeakReference<Context> mWeakContext; // activity reference
  public ViewGroup mContainer; // ad container
  public AdListener mListener; // event listener
  public String mLink;
  public String mContentId; // ad content id
  public String mFilePath; // ad image path
  public String mPositionId;

  /**
   * Set only by loadAndShow. When it is true, the loader calls show itself once the image is
   * ready.
   */
  public boolean mAutoShow = false; // auto show splash after downloaded
  /**
   * Once this is true, show throws, hide no longer sends onAdDismiss, and an image found on disk
   * afterwards is ignored.
   */
  public boolean mIsTimeOut; // if the loading process time out, the value will be true
  public SplashAdView mSplashAdView;

  /**
   * SplashAd constructor function
   * 
   * @param context: current activity
   * @param container: container for ad image
   * @param listener: event listener for ad
   */
  public SplashAd(Context context, ViewGroup container, AdListener listener) {
    // All three arguments are required. Each null argument throws before any field is set.
    if (context == null) {
      throw new IllegalArgumentException("context is null");
    }
    if (container == null) {
      throw new IllegalArgumentException("container is null");
    }
    if (listener == null) {
      throw new IllegalArgumentException("adListener is null");
    }

    mWeakContext = new WeakReference<Context>(context);
    mContainer = container;
    mListener = listener;
  }

  /**
   * Trigger loading ad function
   * 
   * @param positionId: ad position id
   */
  public void load(String positionId) {
    if (TextUtils.isEmpty(positionId)) {
      throw new IllegalArgumentException("positionId is null");
    }

    // Kept for the ad_show event that show reports.
    mPositionId = positionId;
    // start loading ad data
    new SplashAdLoader(this, positionId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  /**
   * Shows the placeholder at once. After 2000 ms, the timeout task reports failure unless the ad
   * is ready by then.
   */
  public void loadAndShow(String positionId) {
    mAutoShow = true;
    load(positionId);
    showDefault();
    mContainer.postDelayed(() -> handleTimeout(), SPLASH_WAIT_TIME);
  }

  /**
   * If the ad is available
   * 
   * @return true if display ad image is available
   */
  public boolean isReady() {
    return mIsReady;
  }

  /**
   * Display ad function
   */
  public void show() {
    // Throws when called before the ad is ready or after the timeout. A dead activity makes the
    // method return silently instead.
    if (!mIsReady || mIsTimeOut) {
      throw new IllegalStateException("Make sure ads is ready first!");
    }
    if (!isActivityAlive()) {
      return;
    }
    // When show is called directly rather than through loadAndShow, no placeholder exists yet, so
    // one is created here before the image replaces it.
    if (mSplashAdView == null) {
      showDefault();
    }
    mSplashAdView.display(mFilePath);
    if (mListener != null) {
      mListener.onAdPresent();
    }
    // Reports the view with the placement and content ids. Each call to show sends one event.
    HashMap<String, String> params = new HashMap<>();
    params.put("placement_id", mPositionId);
    params.put("content_id", mContentId);
    AdFileCache.reportEvent("ad_show", params);
  }

  /**
   * Hide the ad: its view leaves the container, and the listener hears onAdDismiss unless the
   * timeout has already told it.
   */
  public void hide() {
    if (mSplashAdView == null) {
      return;
    }
    mContainer.removeView(mSplashAdView);
    mSplashAdView = null;
    if (mListener != null && !mIsTimeOut) {
      mListener.onAdDismiss();
    }
  }

  private void handleTimeout() {
    // If the ad is already ready, the timeout check has no effect.
    if (mIsReady) {
      return;
    }
    mIsTimeOut = true;
    // Failure goes through onAdLoadFailed, so it is skipped if the loader already reported
    // failure, while onAdDismiss is still sent.
    if (mListener != null) {
      onAdLoadFailed("time out");
      mListener.onAdDismiss();
    }
  }

  /**
   * Adds a view showing the default image to the container. A dead activity leaves mSplashAdView
   * unchanged.
   */
  private void showDefault() {
    Context activity = mWeakContext.get();
    if (!isActivityAlive()) {
      return;
    }
    mSplashAdView = new SplashAdView(activity, null);
    mSplashAdView.setListener(new SplashAdView.Listener() {
    });
    mContainer.addView(mSplashAdView);
    mSplashAdView.displayDefault();
  }

  /**
   * A context that is not an Activity counts as alive as long as the weak reference still holds
   * it.
   */
  public final boolean isActivityAlive() {
    boolean result = false;
    Context activity = mWeakContext.get();
    if (activity == null) {
      return false;
    }
    if (activity instanceof Activity) {
      result = !((Activity) activity).isFinishing() && !((Activity) activity).isDestroyed();
    } else {
      result = true;
    }
    return result;
  }

  public final void onAdLoadFailed(String errorMessage) {
    if (mListener != null && !mIsFailed) {
      mListener.onAdLoadFailed(errorMessage);
      mIsFailed = true;
    }
  }

  /**
   * Fields written in doInBackground are read in onPostExecute on the main thread, after the
   * background step has finished.
   */
  public static class SplashAdLoader extends AsyncTask<Void, Void, Void> {

    public SplashAd splashAd;
    public String positionId;
    public boolean loaded;
    public String errorMessage;
    public AdPlacementInfo adData;

    public SplashAdLoader(SplashAd splashAd, String positionId) {
      this.splashAd = splashAd;
      this.positionId = positionId;
    }

    @Override
    public Void doInBackground(Void... v) {
      // load from cache
      boolean cached = false;
      AdConfig adConfig = AdManager.INSTANCE.loadSavedAdConfig();
      if(adConfig != null){
        // Example of the cache window: a savedAt of 1,000,000 ms and 2 cache hours give 2 ×
        // 3,600,000 = 7,200,000 ms, so the config is valid until 8,200,000 ms. A missing timestamp
        // defaults to 0, which makes the window end a few hours after the epoch, so the cache
        // counts as expired.
        long savedAt = AdManager.INSTANCE.getPrefs().getLong("ad_config_create_at", 0);
        boolean isValid = System.currentTimeMillis() <= (savedAt + adConfig.getCacheHours() * 1000L * 60L * 60L);
        // A disabled config skips the cache and goes straight to the network.
        cached = isValid && adConfig.isEnabled();
      }

      if (cached) {
        // An empty result falls through to the network request below.
        String json = AdFileCache.loadAdData(positionId, AdManager.INSTANCE.loadSavedAdConfig().getContentExpire());
        if (!TextUtils.isEmpty(json)) {
          try {
            adData = ContentParser.parseContent(new JSONObject(json));
            if (adData.getAdType() == AdType.SPLASH.code) {
              loaded = true;
              Logger.debug(TAG, "Load splash ad data from cache");
            } else {
              errorMessage = "the data type is not splash ad";
            }
          } catch (JSONException e) {
            errorMessage = "Parse cached splash ad failed!";
            Logger.errorWithThrowable(TAG, errorMessage, e);
          }
        }
      }
      // Runs when the cache was skipped, empty, unparsable or held another ad type. An error
      // message from the cache step is replaced only if this step sets its own.
      if (!loaded) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("position", positionId);

        HttpResult result = HttpClient.get("https://mint-games.intl.miui.com/games/content", params);
        // The request is reported whatever its outcome.
        AdFileCache.reportAdRequest(positionId);
        if (result.isSuccess()) {
          Object data = result.getData();
          if (data instanceof JSONObject) {
            JSONObject json = (JSONObject)data;
            try {
              adData = ContentParser.parseContent(json);
              if (adData.getAdType() == AdType.SPLASH.code) {
                loaded = true;
                // Stores the raw response under the placement and content id, so the cache step
                // can find it on a later load.
                AdFileCache.saveAdData(positionId, adData.getContentId(), json.toString());
              } else {
                errorMessage = "the data type is not splash ad";
                Logger.debug(TAG, errorMessage);
              }
            } catch (JSONException e) {
              errorMessage = "Parse response json failed!";
              Logger.errorWithThrowable(TAG, errorMessage, e);
            }
          }
        } else {
          Logger.debug(TAG, "request splash ad failed! code: " + result.getCode() + ", reason: " + result.getMsg());
          errorMessage = result.getMsg();
        }
      }
      return null;
    }

    @Override
    public void onPostExecute(Void v) {
      super.onPostExecute(v);
      // With the activity gone, no callback is sent, not even a failure.
      if (!splashAd.isActivityAlive()) {
        return;
      }
      if (!loaded) {
        splashAd.onAdLoadFailed(errorMessage);
        return;
      }
      splashAd.mLink = adData.getLink();
      splashAd.mContentId = adData.getContentId();
      Logger.debug(TAG, "start download splash ad images");

      boolean cached = false;
      // The first URL of the first image group is stored in a directory for this placement and
      // content, with the MD5 of the URL as the file name.
      String fileDirPath = AdFileCache.getPositionDir(positionId, adData.getContentId());
      String url = null;
      String filePath = null;
      if (adData != null && adData.getImages().size() > 0 && adData.getImages().get(0).size() > 0) {
        url = adData.getImages().get(0).get(0);
        filePath = fileDirPath + "/" + Md5Util.md5(url);
        File file = new File(filePath);
        cached = file.exists();
      }

      if (cached) {
        // After a timeout, the listener has already heard failure and dismiss, so the cached image
        // is dropped silently.
        if (splashAd.mIsTimeOut) return;
        Logger.debug(TAG, "Load splash ad image from cache");
        splashAd.mFilePath = filePath;
        splashAd.mIsReady = true;
        if(splashAd.mListener != null){
          splashAd.mListener.onAdLoaded();
        }
        // Only loadAndShow sets mAutoShow, so after a plain load the caller must call show.
        if (splashAd.mAutoShow) {
          splashAd.show();
        }
      } else {
        // The download callback is given this loader and the ad, so it can continue the load when
        // the download ends.
        final List<String> images = new ArrayList<>();
        images.add(url);
        DownloadGroup downloadGroup = new DownloadGroup(fileDirPath, images, new SplashDownloadCallback(this, splashAd));
        downloadGroup.startAll();
      }
    }
  }
}
