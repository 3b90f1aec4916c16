/*
 * Receives the outcome of a splash ad's image download. On success it marks the ad ready with the
 * first downloaded file, notifies its listener and shows the ad if auto-show is set; on failure it
 * reports a load failure.
 */
package app.ad;

import app.download.DownloadGroup;
import app.util.Logger;

import com.xiaomi.ggsdk.ad.SplashAd;

import java.util.List;

public class SplashDownloadCallback implements DownloadGroup.Callback {
    public final SplashAd splashAd;

    public SplashDownloadCallback(SplashAd.SplashAdLoader adLoader, SplashAd splashAd) {
        this.splashAd = splashAd;
    }

    @Override
    public void onAllDownloaded(DownloadGroup group) {
        // Once the ad has timed out, late download results are dropped.
        if (splashAd.mIsTimeOut) return;

        List<String> paths = group.getPaths();
        // Only the first path from the group is used as the splash image.
        splashAd.mFilePath = paths.get(0);
        splashAd.mIsReady = true;
        if (null != splashAd.mListener) {
            splashAd.mListener.onAdLoaded();
        }
        if (splashAd.mAutoShow) {
            splashAd.show();
        }
    }

    @Override
    public void onGroupFailed(DownloadGroup group) {
        Logger.debug("ggsdk-splashad", "download splash ad images failed!");
        if (splashAd.mIsTimeOut) return;
        splashAd.onAdLoadFailed("download splash ad images failed!");
    }
}
