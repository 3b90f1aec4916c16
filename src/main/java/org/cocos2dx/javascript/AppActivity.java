/*
 * Starts the game's analytics, ad, notification, social and purchase managers in onCreate,
 * forwards the activity's lifecycle and system callbacks to the ad manager and the channel SDK,
 * and relays every manager result to the game's JS through callJS. The order in onCreate matters:
 * the two lifecycle-callback managers are registered before super.onCreate, the static field app
 * is set only after it, the purchase listener is set before IAPWrapper.init, and the server uid
 * goes to JS last. The static entries and callJS all go through app, so they need onCreate to have
 * run first. The inBackground flag is shared by onStop, which sets it, and onResume, which reads
 * and clears it.
 */
package org.cocos2dx.javascript;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.belvalin.localnotification.LocalNotifier;
import com.belvalin.solitaire.treasure.master.mint.R;
import com.syverio.client.api.SYVERIO;

import org.cocos2dx.javascript.GoogleIAP.IAPWrapper;
import org.cocos2dx.javascript.ad.ADManager;
import org.cocos2dx.javascript.analytics.AdjustManager;
import org.cocos2dx.javascript.analytics.FBEventsManager;
import org.cocos2dx.javascript.analytics.FirebaseManager;
import org.cocos2dx.javascript.analytics.MBILogManager;
import org.cocos2dx.javascript.analytics.TalkingDataManager;
import org.cocos2dx.javascript.cloudSwitch.RemoteConfigManager;
import org.cocos2dx.javascript.notification.FirebaseMessagingWrapper;
import org.cocos2dx.javascript.social.FacebookManager;
import org.cocos2dx.javascript.util.LogUtils;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

/**
 * The game's main activity: starts the SDK managers, hands them the activity's lifecycle, and
 * passes their results to the game's JS. The static methods are the entries the game's JS calls.
 */
public class AppActivity extends Cocos2dxActivity {
    /**
     * Passed to every manager's init, so one switch turns all their debug modes on or off.
     */
    private static final boolean DEBUG = false;
    /**
     * Given to ADManager.init as its app key.
     */
    private static final String IRONSOURCE_APP_KEY = "ironsource-app-key";
    /**
     * Given to TalkingDataManager.init as its app id.
     */
    private static final String TALKINGDATA_APP_ID = "talkingdata-app-id";

    /**
     * The last activity created, so the static JS entries and callJS can reach the activity and
     * its threads; the annotation only silences the lint warning about an activity held in a
     * static field.
     */
    @SuppressLint("StaticFieldLeak")
    private static AppActivity app;
    /**
     * True from onStop until the next onResume, so ADManager can tell a return from a stopped
     * activity from a plain resume after a pause.
     */
    private boolean inBackground = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate, which hands this activity's creation to them; taken off
        // first, so that a re-created activity leaves each registered once.
        getApplication().unregisterActivityLifecycleCallbacks(AdjustManager.instance);
        getApplication().unregisterActivityLifecycleCallbacks(MBILogManager.instance);
        getApplication().registerActivityLifecycleCallbacks(AdjustManager.instance.init(this, DEBUG));
        getApplication().registerActivityLifecycleCallbacks(MBILogManager.instance.init(this, DEBUG));
        super.onCreate(savedInstanceState);
        // Set only after super.onCreate, so anything that calls callJS or a static entry before
        // this point would find app still null.
        app = this;

        // The drawable is the small icon that local notifications show.
        LocalNotifier.init(this, R.drawable.ic_notification, 0);
        FirebaseManager.instance.init(this, DEBUG);
        FBEventsManager.instance.init(this, DEBUG);
        TalkingDataManager.instance.init(this, TALKINGDATA_APP_ID, DEBUG);
        ADManager.instance.init(this, IRONSOURCE_APP_KEY, true);
        // FirebaseManager.uid is read only after FirebaseManager.init has run, so init comes
        // first.
        ADManager.instance.setDynamicUserId(FirebaseManager.uid);
        RemoteConfigManager.getInstance().init(this);
        FirebaseMessagingWrapper.getInstance().init(this);
        // The notification channel is created only after the messaging wrapper has been given the
        // activity.
        FirebaseMessagingWrapper.getInstance().createNotificationChannel();
        FacebookManager.getInstance().init(this, DEBUG);
        // Each Facebook result goes to JS under its own callback name; booleans arrive as "true"
        // or "false", and a logout sends an empty payload.
        FacebookManager.getInstance().registerCallback(new FacebookManager.FBListener() {
            @Override
            public void onMeSuccess(String userInfo) {
                callJS(JavaToJSCallbackEnum.FB_ME, userInfo);
            }

            @Override
            public void onFriendsSuccess(String friendsInfo) {
                callJS(JavaToJSCallbackEnum.FB_FRIENDS, friendsInfo);
            }

            @Override
            public void onShareToFacebook(boolean shared) {
                callJS(JavaToJSCallbackEnum.FB_SHARE, String.valueOf(shared));
            }

            @Override
            public void onLogin(boolean isSuccess) {
                callJS(JavaToJSCallbackEnum.FB_LOGIN, String.valueOf(isSuccess));
            }

            @Override
            public void onLogout() {
                callJS(JavaToJSCallbackEnum.FB_LOGOUT, "");
            }
        });

        // Set before IAPWrapper.init, so results from the store connection find a listener
        // waiting.
        IAPWrapper.getInstance().setPurchaseListener(new IAPWrapper.PurchaseListener() {
            @Override
            public void onInitialized(boolean bSuccess) {
                LogUtils.Log("purchases connected: " + bSuccess);
            }

            @Override
            public void onProductsRequest(String products) {
                callJS(JavaToJSCallbackEnum.IAP_SKU_DETAILS, products);
            }

            @Override
            public void onPurchaseRequest(String orderId, String productID, double priceValue, String currencyCode, double amount) {
                // A purchase request is reported only to Adjust and TalkingData, never to JS, and
                // only TalkingData receives the amount.
                AdjustManager.AdjustIAPData data = new AdjustManager.AdjustIAPData();
                data.uid = FirebaseManager.uid;
                data.productId = productID;
                data.orderId = orderId;
                data.priceValue = priceValue;
                data.currencyCode = currencyCode;
                AdjustManager.instance.event(AdjustManager.iap_success, data);
                TalkingDataManager.onChargeRequest(orderId, productID, priceValue, currencyCode, amount);
            }

            @Override
            public void onPurchaseCancel(String msg) {
                callJS(JavaToJSCallbackEnum.IAP_CANCEL, msg);
            }

            /** IAPWrapper hands the sku first and the order id second. */
            @Override
            public void onPurchaseSuccess(String sku, String orderId) {
                TalkingDataManager.onChargeSuccess(orderId);
                // The sku's stored details are looked up for MBILogManager before JS hears the
                // result.
                MBILogManager.onPayFinish(IAPWrapper.getSkuDetailBySku(sku), orderId);
                callJS(JavaToJSCallbackEnum.IAP_RESULT, sku);
            }

            @Override
            public void onPurchaseVerify(boolean bValid) {
                callJS(JavaToJSCallbackEnum.IAP_VERIFY, String.valueOf(bValid));
            }

            @Override
            public void onPurchaseHistory(String purchaseHistory) {
                callJS(JavaToJSCallbackEnum.IAP_GET_HISTORY, purchaseHistory);
            }

            @Override
            public void onSubPurchaseHistory(String purchaseHistory) {
                callJS(JavaToJSCallbackEnum.IAP_GET_SUB_HISTORY, purchaseHistory);
            }
        });
        // Started only after the listener is in place.
        IAPWrapper.getInstance().init(this);

        // JS learns the uid as soon as the managers are set up; org.json's quote turns a null uid
        // into an empty string literal.
        callJS(JavaToJSCallbackEnum.SERVER_UID, FirebaseManager.uid);
    }

    /**
     * Gives other classes the frame layout that Cocos2dxActivity holds the game's views in.
     */
    public FrameLayout getmFrameLayout() {
        return mFrameLayout;
    }

    /**
     * The one call shape for every result: javaToJS("name", "payload"), both quoted as JS string
     * literals, evaluated on the GL thread.
     */
    static void callJS(JavaToJSCallbackEnum callback, String payload) {
        // quote escapes each argument, so a payload such as a"b reaches JS as the literal "a\"b"
        // and cannot break the script.
        String script = "javaToJS(" + JSONObject.quote(callback.getEnumName()) + "," + JSONObject.quote(payload) + ")";
        // The script is built on the calling thread but evaluated on the GL thread, so callers on
        // any thread, such as the UI or a manager's callback thread, can use callJS.
        app.runOnGLThread(() -> Cocos2dxJavascriptJavaBridge.evalString(script));
    }

    // ======== lifecycle ========

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is read before it is cleared, so ADManager sees whether onStop ran since the
        // last resume.
        ADManager.instance.onResume(this, inBackground);
        inBackground = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        ADManager.instance.onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SYVERIO.getInstance().onRestart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only onStop sets the flag, so a pause that never stops the activity leaves it false.
        inBackground = true;
    }

    @Override
    protected void onDestroy() {
        // ADManager is torn down while the activity is still alive, before the superclass destroys
        // it.
        ADManager.instance.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both Facebook and the channel SDK hear every result, so each must ignore request codes
        // that aren't its own.
        FacebookManager.getInstance().onActivityResult(requestCode, resultCode, data);
        SYVERIO.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SYVERIO.getInstance().onNewIntent(this, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SYVERIO.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // The channel SDK hears the back press before the superclass handles it.
        SYVERIO.getInstance().onBackPressed(this);
        super.onBackPressed();
    }

    /** A key that a channel takes goes no further. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return SYVERIO.getInstance().onKeyDown(this, keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SYVERIO.getInstance().onConfigurationChanged(this, newConfig);
    }

    // ======== from ADManager ========

    public void rewardedLoaded() {
        // Only logged; JS is not told that a rewarded video is ready.
        LogUtils.Log("rewarded video loaded");
    }

    public void onRewardClosed(boolean reward) {
        // JS hears "true" when the video earned its reward and "false" otherwise.
        callJS(JavaToJSCallbackEnum.REWARD_COMPLETE, String.valueOf(reward));
    }

    public void interstitialClosed() {
        callJS(JavaToJSCallbackEnum.INTERSTITIAL_CLOSED, "");
    }

    public void bannerLoaded() {
        LogUtils.Log("banner loaded");
    }

    // ======== entries for the game's JS ========

    public static void showInterstitialAD(String placement) {
        // Records whether an interstitial was loaded at the moment of the request, before
        // showInterstitial runs.
        ADManager.instance.playAD = ADManager.isInterstitialLoaded();
        ADManager.instance.showInterstitial(placement);
    }

    public static void showRewardVideo() {
        ADManager.instance.showRewardVideo();
    }

    public static void displayBanner(boolean show) {
        ADManager.instance.displayBannerAD(show);
    }

    /** data is a flat "key,value,..." list. */
    public static void logEvent(String eventName, String data) {
        // The same name and key-value list go to Firebase, Facebook events and TalkingData, in
        // that order.
        FirebaseManager.instance.logEvent(eventName, data);
        FBEventsManager.instance.onEvent(eventName, data);
        TalkingDataManager.instance.onEvent(eventName, data);
    }

    public static void setUID(String uid) {
        FirebaseManager.instance.setUID(uid);
    }

    public static void levelUp(int level) {
        FirebaseManager.instance.levelUp(level);
    }

    public static void earnVirtualCurrency(int count) {
        FirebaseManager.instance.earnVirtualCurrency(count);
    }

    public static void spendVirtualCurrency(int count, String item) {
        FirebaseManager.instance.spendVirtualCurrency(count, item);
    }

    public static void sendLog(int levelId, int type, int crash, long beginTime, int moves, String items, boolean play, String result, long keep) {
        FirebaseManager.instance.sendLog(levelId, type, crash, beginTime, moves, items, play, result, keep);
    }

    public static void fbLogin() {
        // Facebook calls run on the UI thread; their results come back through the listener
        // registered in onCreate, and from there to JS.
        app.runOnUiThread(() -> FacebookManager.getInstance().login());
    }

    public static void fbLogout() {
        app.runOnUiThread(() -> FacebookManager.getInstance().logout());
    }

    public static void fbShare() {
        app.runOnUiThread(() -> FacebookManager.getInstance().share());
    }

    public static void fbMe() {
        app.runOnUiThread(() -> FacebookManager.getInstance().getMe());
    }

    public static void fbFriends() {
        app.runOnUiThread(() -> FacebookManager.getInstance().getFriends());
    }

    public static void fbIsLogin() {
        // Runs on the caller's thread, and the answer returns to JS as an FB_IS_LOGIN callback
        // rather than as a return value.
        callJS(JavaToJSCallbackEnum.FB_IS_LOGIN, String.valueOf(FacebookManager.getInstance().isLogin()));
    }

    public static void fetchRemoteConfig() {
        app.runOnUiThread(() -> RemoteConfigManager.getInstance().requireData(new RemoteConfigManager.RemoteListener() {
            @Override
            public void onSuccess(String data) {
                // The manager escapes the quotes for a JS literal; callJS quotes the payload itself.
                callJS(JavaToJSCallbackEnum.REMOTE_CONFIG, data.replace("\\\"", "\""));
            }

            @Override
            public void onFailed(String error) {
                // A failure is only logged, so JS waiting for REMOTE_CONFIG hears nothing.
                LogUtils.Log("remote config: " + error);
            }
        }));
    }

    public static void scheduleNotification(int delaySeconds, String title, String text, int group) {
        // The group is the key that cancelNotification later uses to cancel this notification.
        LocalNotifier.scheduleNotification(app, delaySeconds, title, text, group);
    }

    public static void cancelNotification(int group) {
        LocalNotifier.cancelNotification(app, group);
    }
}
