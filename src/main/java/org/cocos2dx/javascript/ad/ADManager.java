/*
 * Coordinates the app's ad units over the IronSource SDK: rewarded video, interstitial, and an
 * optional banner. It is a singleton that the activity and the unit listener classes reach through
 * instance. init must run first: it stores the activity, registers the unit listeners, initializes
 * the Audience Network and IronSource SDKs, and starts the first loads. Show calls move onto the
 * UI thread only when the unit reports ready, and unit callbacks come back through the forwarding
 * methods to the activity. The pause and resume hooks track time away, so that a long background
 * stay not caused by an ad triggers an interstitial on resume.
 */
package org.cocos2dx.javascript.ad;

import android.annotation.SuppressLint;
import android.provider.Settings;
import android.text.TextUtils;

import com.facebook.ads.AudienceNetworkAds;
import com.ironsource.mediationsdk.IronSource;

import java.util.Date;

import org.cocos2dx.javascript.AppActivity;

public class ADManager {


    /**
     * Eagerly created singleton; Rewarded, Interstitial and Banner all call back through this
     * field.
     */
    public static ADManager instance = new ADManager();
    private AppActivity _client;
    private String ironAppKey = "";
    private Rewarded rewarded;
    private Interstitial interstitial;
    private Banner banner;
    private final String FALLBACK_USER_ID = "userId";
    private boolean isPause = false;
    private boolean pauseByAD = false;
    /**
     * Set by the no-argument show methods to whether an ad was ready. onPause reads it to tell a
     * pause caused by an ad from the user leaving, and onResume clears it.
     */
    public boolean playAD = false;
    private long pauseTime = 0;
    /**
     * Minimum time away, 15000 ms, before a resume may show an interstitial.
     */
    private static final long AD_INTER_RESUME_DURATION = 15 * 1000;

    /**
     * Fixed by init. When it is false, banner stays null, so every banner call is guarded by this
     * flag.
     */
    private boolean _containBanner = false;


    private ADManager() {
    }

    public AppActivity getClient() {
        return _client;
    }
    // ======== 初始化 ==========

    public void init(AppActivity client, String platformKey, boolean containBanner) {


        _client = client;
        _containBanner = containBanner;

        ironAppKey = platformKey;

        // The unit listeners are registered before the SDK is initialized and before any load is
        // requested.
        rewarded = new Rewarded();
        rewarded.initAD();


        interstitial = new Interstitial();
        interstitial.initAD();
        AudienceNetworkAds.initialize(_client.getBaseContext());

        // The banner ad unit is requested, and Banner is built, only when containBanner is set.
        // Building Banner also inflates its container into the activity's frame layout.
        if (_containBanner) {
            IronSource.init(client, ironAppKey, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.BANNER);
            banner = new Banner(client);
            banner.load();
        } else {
            IronSource.init(client, ironAppKey, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO);
        }        //请求一个全屏广告


        // Repeated loads are ignored by Interstitial while a request is in flight or an ad is
        // already loaded.
        interstitial.load();
        //当需要获取数据跟踪网络状态时使用此方法
        IronSource.shouldTrackNetworkState(client, true);
    }


    /**
     * Uses uid, or the device's ANDROID_ID when uid is null or empty. A result that is empty or
     * exactly "0" is not sent, which leaves the SDK's user id unchanged.
     */
    @SuppressLint("HardwareIds")
    public void setDynamicUserId(String uid) {
        String userId;
        if (TextUtils.isEmpty(uid)) {
            userId = Settings.Secure.getString(_client.getContentResolver(), Settings.Secure.ANDROID_ID);
        } else {
            userId = uid;
        }
        boolean checkUserId = !TextUtils.isEmpty(userId) && !"0".equals(userId);
        if (checkUserId) {
            IronSource.setDynamicUserId(userId);
        }
    }


    // ======== 打开广告 ==========

    // 激励
    public static boolean isRewardVedioLoaded() {
        // Throws NullPointerException before init or after onDestroy, because rewarded is null
        // then.
        return instance.rewarded.isReady();
    }

    // 插屏
    public static boolean isInterstitialLoaded() {
        return instance.interstitial.isReady();
    }


    /**
     * Records whether a video was ready before showing it, so the pause the ad causes does not
     * count as leaving the app. A null placement makes Rewarded use the default placement.
     */
    public void showRewardVideo() {
        playAD = isRewardVedioLoaded();
        showRewardVideo(null);
    }

    public void showRewardVideo(String placementName) {
        // Clears the reward flag before showing. When no video is ready, nothing is shown and no
        // close callback reaches the activity.
        rewarded.rewarded = false;
        if (rewarded.isReady()) {
            _client.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            try {
                                rewarded.show(placementName);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
        }
    }


    public void showInterstitial() {
        playAD = isInterstitialLoaded();
        showInterstitial(null);
    }

    public void showInterstitial(String placementName) {


        if (interstitial.isReady()) {

            _client.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            try {
                                interstitial.show(placementName);
                            } catch (Exception e) {
                                // A throw from show is reported as a close, so the activity still
                                // receives its interstitialClosed event.
                                interstitialClosed();
                                e.printStackTrace();
                            }

                        }
                    });
        }


    }

    public void loadBanner() {
        if (_containBanner) {
            banner.load();
        }
    }

    public void displayBannerAD(boolean show) {
        if (_containBanner) {
            banner.displayBannerAD(show);
        }
    }


/**
 * 广告关闭回调事件
 */
// 激励加载完成
    public void rewardedLoaded() {
        _client.rewardedLoaded();
    }

    // 激励视频关闭
    public void onRewardClosed(boolean reward) {
        _client.onRewardClosed(reward);
    }

    // 插屏关闭
    public void interstitialClosed() {
        _client.interstitialClosed();
    }

    // 横幅加载完成
    public void bannerLoaded() {
        _client.bannerLoaded();
    }

    // 激励视频正在关闭事件
    public boolean isRewardClosing() {
        // True only when the last closed video had granted a reward; Rewarded clears it when a
        // video opens or a show fails.
        return rewarded.vedioToClose;
    }


/**
 * 事件监听
 */
    public void onPause(AppActivity mContext) {
        isPause = true;
        if (playAD) {
            pauseByAD = true;
        }
        // Stamps the pause time that onResume measures the time away from.
        pauseTime = new Date().getTime();
        IronSource.onPause(mContext);

    }

    public void onResume(AppActivity mContext, boolean isBackground) {
        IronSource.onResume(mContext);

        if (isBackground) {
            long nowTime = new Date().getTime();
            // Example: the user leaves at t=0 and returns from background at t=20000 ms; 20000 >=
            // 15000, so an App_Resume interstitial is requested. A return at 10000 ms, or a pause
            // while an ad was showing, requests none.
            if (isPause && !pauseByAD && nowTime - pauseTime >= AD_INTER_RESUME_DURATION) {
                AppActivity.showInterstitialAD("App_Resume");

                // The resume event is logged only when an interstitial was ready to show.
                if (isInterstitialLoaded()) {
                    AppActivity.logEvent("Inter_resume", "");
                }
            }
        }


        // All three flags are reset on every resume, so the next pause is judged on its own.
        isPause = false;
        pauseByAD = false;
        playAD = false;
    }

    public void onDestroy() {
        if (interstitial != null) {
            interstitial.onDestroy();
            interstitial = null;
        }

        if (rewarded != null) {
            rewarded.onDestroy();
            rewarded = null;
        }
        if (banner != null) {
            banner.onDestroy();
            banner = null;
        }
    }


}
