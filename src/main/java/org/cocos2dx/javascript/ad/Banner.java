/*
 * Hosts a fixed-size banner inside a container view that is inflated from a layout and added to
 * the activity's frame layout. The constructor builds the container, creates the banner layout,
 * and registers itself as that layout's listener. The SDK callbacks keep the bannerLoading and
 * bannerLoaded flags up to date. A failed load schedules one retry 15 seconds later on a Timer.
 * displayBannerAD either starts a first load or switches the container's visibility on the UI
 * thread, and it logs show and hide events only once an ad has loaded.
 */
package org.cocos2dx.javascript.ad;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.belvalin.solitaire.treasure.master.mint.R;

import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.javascript.AppActivity;

public class Banner implements BannerListener {


    private static final String TAG = "Banner";
    private static final String EventTAG = "Banner";


    /**
     * Retry delay after a failed load: 15000 ms.
     */
    private final static int DELAY_LOAD = 1000 * 15;
    private AppActivity mainAppActivity;


    /**
     * Non-null only while a retry is pending; delayLoad uses it to allow at most one pending
     * retry.
     */
    private Timer delayTimer = null;
    private FrameLayout bannerContainer;
    private boolean bannerLoading = false;
    private boolean bannerLoaded = false;

    private IronSourceBannerLayout ironSourceBannerLayout;


    private boolean Dismissed = false;

    /**
     * initContainer must run before initAD, because initAD adds the banner layout to
     * bannerContainer.
     */
    public Banner(AppActivity activity) {
        mainAppActivity = activity;
        initContainer();
        initAD();
    }


    private void initAD() {
        FrameLayout.LayoutParams layoutParams= new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The size is fixed to BANNER. The layout is inserted at index 0 of the container, full
        // width and wrapping its height.
        ironSourceBannerLayout = IronSource.createBanner(ADManager.instance.getClient(), ISBannerSize.BANNER);

        bannerContainer.addView(ironSourceBannerLayout, 0,layoutParams);
        ironSourceBannerLayout.setBannerListener(this);

    }

    private void initContainer() {
        RelativeLayout.LayoutParams bannerLayoutPar = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Inflated without a root; layout params are supplied when the view is added to the
        // activity's frame layout.
        View bannerView = LayoutInflater.from(mainAppActivity).inflate(R.layout.activity_banner, null);
        bannerContainer = bannerView.findViewById(R.id.bannerContainer);
        mainAppActivity.getmFrameLayout().addView(bannerView,bannerLayoutPar);


        load();
    }


    public void load() {
        IronSource.loadBanner(ironSourceBannerLayout);

    }


    /**
     * A call made while a retry is pending is ignored. The TimerTask runs on the Timer's own
     * thread, not the UI thread.
     */
    public void delayLoad(long delay) {


        if (delayTimer == null) {

            delayTimer = new Timer();
            delayTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    // release the timer so a later failure can schedule another retry
                    delayTimer.cancel();
                    delayTimer = null;
                    load();
                }
            }, delay);

        }

    }


    /**
     * With show true and no load started or finished, a load is begun and visibility is left as it
     * is. Every other case sets visibility on the UI thread, and show false always hides. Example:
     * the first call with show true only loads; a later call with show true after onBannerAdLoaded
     * makes the container visible and logs banner_show.
     */
    public void displayBannerAD(final boolean show) {

        // bannerContainer is null after onDestroy, so calls made then do nothing.
        if (bannerContainer != null) {

            if (!bannerLoaded && !bannerLoading && show) {
                bannerLoading = true;
                load();

            } else {
                ADManager.instance.getClient().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (show && !Dismissed) {
                            bannerContainer.setVisibility(View.VISIBLE);
                            if (bannerLoaded) {
                                EventLogger.log(EventTAG, "banner_show", 3);
                            }
                        } else {
                            bannerContainer.setVisibility(View.GONE);
                            if (bannerLoaded) {
                                EventLogger.log(EventTAG, "banner_hide", 3);
                            }

                        }

                    }
                });

            }


        }


    }


    @Override
    public void onBannerAdLoaded() {
        Log.d(TAG, "ironsource---onBannerAdLoaded");

        bannerLoading = false;
        bannerLoaded = true;
        // Forwards through ADManager to the activity's bannerLoaded.
        ADManager.instance.bannerLoaded();


    }

    @Override
    public void onBannerAdLoadFailed(IronSourceError error) {
        Log.d(TAG, "ironsource---onBannerAdLoadFailed " + error);
        // Leaves bannerLoading true, so displayBannerAD will not start a load of its own; the
        // timed retry is the only reload.
        bannerLoading = true;
        delayLoad(DELAY_LOAD);
    }

    @Override
    public void onBannerAdClicked() {
        Log.d(TAG, "ironsource---onBannerAdClicked");
        EventLogger.log(EventTAG, "banner_click", 3);
    }

    @Override
    public void onBannerAdScreenPresented() {
        Log.d(TAG, "ironsource---onBannerAdScreenPresented");
        EventLogger.log(EventTAG, "banner_presented", 3);
    }

    @Override
    public void onBannerAdScreenDismissed() {
        Log.d(TAG, "ironsource---onBannerAdScreenDismissed");
        EventLogger.log(EventTAG, "banner_close", 3);
    }

    @Override
    public void onBannerAdLeftApplication() {
        Log.d(TAG, "ironsource---onBannerAdLeftApplication");
    }


    /**
     * Destroys the banner layout, cancels any pending retry, and drops the view references, which
     * turns later displayBannerAD calls into no-ops.
     */
    public void onDestroy() {
        if (ironSourceBannerLayout != null) {
            IronSource.destroyBanner(ironSourceBannerLayout);
            ironSourceBannerLayout = null;
        }
        if (delayTimer != null) {
            delayTimer.cancel();
            delayTimer = null;
        }


        mainAppActivity = null;
        bannerContainer = null;

    }

}
