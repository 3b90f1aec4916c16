/*
 * Completes a square ad once its image download group finishes. On success it stores the resolved
 * file paths, marks the ad ready, notifies the listener and shows the ad if auto-show is set; on
 * failure it tells the listener.
 */
package app.ad;

import app.download.DownloadGroup;
import app.util.Logger;

import com.xiaomi.ggsdk.ad.SquareAd;

public class SquareDownloadCallback implements DownloadGroup.Callback {
    public final SquareAd.SquareAdLoader adLoader;
    public final SquareAd squareAd;

    public SquareDownloadCallback(SquareAd.SquareAdLoader adLoader, SquareAd squareAd) {
        this.adLoader = adLoader;
        this.squareAd = squareAd;
    }

    @Override
    public void onAllDownloaded(DownloadGroup group) {
        // The placement's nested image lists are resolved through the group to produce the ad's
        // file paths.
        squareAd.mFilePaths = group.resolvePaths(adLoader.placementInfo.getImages());
        squareAd.mIsReady = true;
        if (null != squareAd.mListener) {
            squareAd.mListener.onAdLoaded();
        }
        if (squareAd.mAutoShow) {
            squareAd.show();
        }
    }

    @Override
    public void onGroupFailed(DownloadGroup group) {
        Logger.debug("ggsdk-squaregad", "download square ad images failed!");
        if (null != squareAd.mListener) {
            squareAd.mListener.onAdLoadFailed("download square ad images failed!");
        }
    }
}
