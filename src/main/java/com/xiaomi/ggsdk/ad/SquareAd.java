/*
 * Loads a square image ad for a position and shows it in a caller's container. load starts a
 * SquareAdLoader on the shared thread pool; its background step fetches the position's content and
 * keeps it only if it is a square or square group. Its main-thread step then either reports
 * failure to the listener or downloads every image into the position's cache folder, and show
 * turns each stored path into an ImageView.
 */
package com.xiaomi.ggsdk.ad;

import app.ad.AdType;
import app.ad.SquareDownloadCallback;
import app.ad.model.AdPlacementInfo;
import app.cache.AdFileCache;
import app.download.DownloadGroup;
import app.net.model.HttpResult;
import app.util.ContentParser;
import app.util.HttpClient;
import app.util.Logger;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SquareAd is the entry class for square ads: one image, or groups of images (see {@link SplashAd}
 * for the steps).
 */
@Keep
public class SquareAd {
  public static final String TAG = "ggsdk-squaread";

  /**
   * Read by isReady and show; show throws until it is true.
   */
  public boolean mIsReady = false;
  public Context mContext;
  public ViewGroup mContainer;
  public AdListener mListener;
  public String mPositionId;
  /**
   * Local image paths, nested as the placement's image groups.
   */
  public List<List<String>> mFilePaths;
  public boolean mAutoShow = false;

  public SquareAd(Context context, ViewGroup container, AdListener listener) {
    if (context == null) {
      throw new IllegalArgumentException("context is null");
    }
    if (container == null) {
      throw new IllegalArgumentException("container is null");
    }
    if (listener == null) {
      throw new IllegalArgumentException("adListener is null");
    }
    mContext = context;
    mContainer = container;
    mListener = listener;
  }

  public void load(String positionId) {
    // TextUtils.isEmpty rejects both null and the empty string, each with the same message.
    if (TextUtils.isEmpty(positionId)) {
      throw new IllegalArgumentException("positionId is null");
    }
    mPositionId = positionId;
    // Each call starts a separate request, so a second load before the first ends runs two loaders
    // against the same SquareAd.
    new SquareAdLoader(this, positionId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  public boolean isReady() {
    return mIsReady;
  }

  /**
   * Adds one image view per downloaded image to the container.
   */
  public void show() {
    if (!mIsReady) {
      throw new IllegalStateException("Make sure ads is ready first!");
    }
    for (List<String> group : mFilePaths) {
      for (String path : group) {
        ImageView imageView = new ImageView(mContext);
        // decodeFile returns null for a missing or unreadable file, which leaves that ImageView
        // blank rather than failing.
        imageView.setImageBitmap(BitmapFactory.decodeFile(path));
        mContainer.addView(imageView);
      }
    }
    // Called once, after all images have been added.
    mListener.onAdPresent();
  }

  /**
   * Requests the position's content in the background, then downloads all its images.
   */
  public static class SquareAdLoader extends AsyncTask<Void, Void, Void> {
    public SquareAd squareAd;
    public String positionId;
    public String errorMessage;
    public AdPlacementInfo placementInfo;

    public SquareAdLoader(SquareAd squareAd, String positionId) {
      this.squareAd = squareAd;
      this.positionId = positionId;
    }

    @Override
    public Void doInBackground(Void... v) {
      HashMap<String, String> params = new HashMap<>();
      params.put("position", positionId);
      HttpResult result = HttpClient.get("https://mint-games.intl.miui.com/games/content", params);
      // The request is reported before its success is checked, so failed requests are counted too.
      AdFileCache.reportAdRequest(positionId);
      if (!result.isSuccess()) {
        errorMessage = result.getMsg();
        return null;
      }
      // A successful result whose data is not a JSONObject sets neither field, so the listener
      // later gets a null error message.
      if (result.getData() instanceof JSONObject) {
        try {
          AdPlacementInfo info = ContentParser.parseContent((JSONObject) result.getData());
          if (info.getAdType() == AdType.SQUARE.code || info.getAdType() == AdType.SQUARE_GROUP.code) {
            placementInfo = info;
          } else {
            errorMessage = "the data type is not square ad";
          }
        } catch (JSONException e) {
          errorMessage = "Parse response json failed!";
          Logger.errorWithThrowable(TAG, errorMessage, e);
        }
      }
      return null;
    }

    @Override
    public void onPostExecute(Void v) {
      // Runs on the main thread, as AsyncTask guarantees, so the listener is called there.
      if (placementInfo == null) {
        squareAd.mListener.onAdLoadFailed(errorMessage);
        return;
      }
      List<String> images = new ArrayList<>();
      // Flattens the groups for downloading; for example, [[a, b], [c]] becomes [a, b, c].
      for (List<String> group : placementInfo.getImages()) {
        images.addAll(group);
      }
      String fileDirPath = AdFileCache.getPositionDir(positionId, placementInfo.getContentId());
      new DownloadGroup(fileDirPath, images, new SquareDownloadCallback(this, squareAd)).startAll();
    }
  }
}
