package org.cocos2dx.javascript.ad;

import android.util.Log;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

/**
 * Availability is read from IronSource, not tracked locally. rewarded collects the reward from
 * either the ended or the rewarded callback.
 */
public class Rewarded implements RewardedVideoListener {


    private final String TAG = "Reward";
    private final String EventTAG = "RewardAD";


    /**
     * Public so ADManager can clear it before each show.
     */
    public boolean rewarded = false;

    /**
     * Set only when a video closes with a reward; read through ADManager.isRewardClosing. It is
     * cleared at the next open or failed show.
     */
    public boolean vedioToClose = false;


    public void initAD() {


        //设置监听器，这是获取有关展示回调的必要步骤
        IronSource.setRewardedVideoListener(this);
    }


    public boolean isReady() {
        return IronSource.isRewardedVideoAvailable();
    }

    public void show(String placementName) {
        if (placementName == null || placementName.isEmpty()) {
            show();
        } else {
            IronSource.showRewardedVideo(placementName);
        }
    }

    public void show() {
        IronSource.showRewardedVideo();
    }

    /**
     * Invoked when the RewardedVideo ad view has opened.
     */
    @Override
    public void onRewardedVideoAdOpened() {
        vedioToClose = false;
        rewarded = false;
        EventLogger.log(EventTAG, "reward_show", 2);
        Log.d(TAG, "ironsource---onRewardedVideoAdOpened ---"+"打开广告");
    }



    /**
     * Invoked when the RewardedVideo ad view is about to be closed.
     */
    @Override
    public void onRewardedVideoAdClosed() {

        Log.d(TAG, "ironsource---onRewardedVideoAdClosed  ---"+"关闭广告");
        // The flag is passed to the client before being reset, so each close reports its own
        // reward exactly once.
        if (rewarded) {
            vedioToClose = true;
            EventLogger.log(EventTAG, "reward_reward", 2);
        } else {
            EventLogger.log(EventTAG, "reward_close", 2);
        }
        ADManager.instance.onRewardClosed(rewarded);
        rewarded = false;
    }

    /**
     * Invoked when there is a change in the ad availability status.
     *
     * @param available true when a rewarded video is available
     */
    @Override
    public void onRewardedVideoAvailabilityChanged(boolean available) {

        Log.d(TAG, "ironsource---onRewardedVideoAvailabilityChanged ----"+"状态改变"+available);
        // Only a change to available is forwarded; losing availability is not reported.
        if (available) {
            ADManager.instance.rewardedLoaded();
        }
    }

    /**
     * Invoked when the RewardedVideo ad starts playing.
     */
    @Override
    public void onRewardedVideoAdStarted() {
        Log.d(TAG, "ironsource---onRewardedVideoAdStarted ---"+"开始播放");
    }

    /**
     * Invoked when the RewardedVideo ad stops playing.
     */
    @Override
    public void onRewardedVideoAdEnded() {
        Log.d(TAG, "ironsource---onRewardedVideoAdEnded ---"+"播放完毕--部分广告源没有回调");
        // Finishing playback counts as earning the reward, so a source that never sends
        // onRewardedVideoAdRewarded still grants it. reward_success is logged once, by whichever
        // callback comes first.
        if (!rewarded) {
            EventLogger.log(EventTAG, "reward_success", 2);
        }
        rewarded = true;
    }

    /**
     * Invoked when the user completed the video and should be rewarded.
     *
     * @param placement the Placement the user completed a video from
     */
    @Override
    public void onRewardedVideoAdRewarded(Placement placement) {
        // Skips the log when onRewardedVideoAdEnded already recorded the reward.
        if (!rewarded) {
            EventLogger.log(EventTAG, "reward_success", 2);
        }
        rewarded = true;
        Log.d(TAG, "ironsource---onRewardedVideoAdRewarded -----"+"得到奖励");
    }

    /**
     * The Rewarded Video ad view has failed to show.
     *
     * @param error the error reported by the SDK
     */
    @Override
    public void onRewardedVideoAdShowFailed(IronSourceError error) {
        vedioToClose = false;
        rewarded = false;
        Log.d(TAG, "ironsource---onRewardedVideoAdShowFailed---- "+"视频展示失败");
    }

    /**
     * Invoked when the end user clicked on the RewardedVideo ad.
     */
    @Override
    public void onRewardedVideoAdClicked(Placement placement) {
        Log.d(TAG, "ironsource---onRewardedVideoAdClicked-------"+"点击视频");
        EventLogger.log(EventTAG, "reward_click", 2);
    }

    /**
     * Nothing is held here that needs releasing.
     */
    public void onDestroy() {

    }


}
