/*
 * Wraps the Adjust SDK for event tracking. init builds an AdjustConfig from the adjustKey string
 * resource and starts the SDK. After that, the two event overloads send either a plain token or a
 * revenue event carrying purchase details. The resume and pause lifecycle callbacks forward to
 * Adjust, which only happens once the instance is registered with the Application.
 */
package org.cocos2dx.javascript.analytics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.belvalin.solitaire.treasure.master.mint.R;

public class AdjustManager implements Application.ActivityLifecycleCallbacks {
    public static AdjustManager instance = new AdjustManager();

    /**
     * Token constants handed to event(...) by callers; they are public and non-final, so they can
     * be reassigned at runtime.
     */
    public static String video_show = "2ww2d6";
    public static String video_tap = "5m5e7g";
    public static String interstitial_show = "8tjeqq";
    public static String interstitial_tap = "drre57";
    public static String banner_show = "";
    public static String banner_tap = "";
    public static String iap_success = "gookuw";

    /**
     * Purchase details that event(token, data) turns into revenue, an order id and string callback
     * parameters.
     */
    public static class AdjustIAPData {
        public String uid;
        public String productId;
        public int level;
        public int times;
        public String orderId;
        public double priceValue;
        public String currencyCode;
    }

    public AdjustManager() {
    }

    /**
     * Debug selects the sandbox environment and verbose SDK logging; otherwise it uses production
     * with default logging. This must run before any event call, because Adjust.onCreate is what
     * starts the SDK, and it returns this for chaining.
     */
    public AdjustManager init(Activity activity, boolean debug) {
        String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        if (debug) {
            environment = AdjustConfig.ENVIRONMENT_SANDBOX;
        }
        String adjustKey = activity.getString(R.string.adjustKey);
        AdjustConfig config = new AdjustConfig(activity, adjustKey, environment);

        // 开启 SDK 日志输出
        if (debug) {
            config.setLogLevel(LogLevel.VERBOSE);
        }
        // Lets events queue and send while the app is in the background.
        config.setSendInBackground(true);
        Adjust.onCreate(config);
        return this;
    }

    public void event(String token) {
        AdjustEvent event = new AdjustEvent(token);
        Adjust.trackEvent(event);
    }

    /**
     * level and times are appended to "" because callback parameters are strings, so level 12
     * becomes "12". orderId serves both as the Adjust order id and as the trans_id parameter.
     */
    public void event(String token, AdjustIAPData data) {
        AdjustEvent event = new AdjustEvent(token);
        event.setRevenue(data.priceValue, data.currencyCode);
        event.setOrderId(data.orderId);
        event.addCallbackParameter("trans_id", data.orderId);
        event.addCallbackParameter("productId", data.productId);
        event.addCallbackParameter("level", data.level + "");
        event.addCallbackParameter("times", data.times + "");
        event.addCallbackParameter("iap_success_user", data.uid);
        Adjust.trackEvent(event);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        Adjust.onResume();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Adjust.onPause();
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
