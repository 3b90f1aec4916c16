package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.android.billingclient.api.BillingClient;
import com.facebook.AccessToken;
import com.syverio.client.api.SDKFactory;
import com.syverio.client.data.XGDataAgent;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.javascript.GoogleIAP.IAPWrapper;
import org.cocos2dx.javascript.ad.ADManager;
import org.cocos2dx.javascript.analytics.AdjustManager;
import org.cocos2dx.javascript.analytics.FBEventsManager;
import org.cocos2dx.javascript.analytics.FirebaseManager;
import org.cocos2dx.javascript.analytics.TalkingDataManager;
import org.cocos2dx.javascript.cloudSwitch.RemoteConfigManager;
import org.cocos2dx.javascript.social.FacebookManager;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import standin.AdNetwork;
import standin.AnalyticsServer;
import standin.FacebookAccount;
import standin.KeptCalls;
import standin.RemoteConfigServer;
import standin.VerificationServer;

/**
 * Starts the game as a new process on a device would: the managers' static singletons and the
 * stand-ins are reset, ANDROID_ID is set, the store's catalogue holds COINS, and AppActivity runs
 * through create, start and resume until its two start results have reached JS.
 */
public class Game {
    public static final String ANDROID_ID = "5a1e7c0ffee0d00d";
    /** A product the store's catalogue holds at each start. */
    public static final String COINS = "coin199.com.belvalin.solitaire.treasure.master.mint";

    public static ActivityController<AppActivity> start() throws Exception {
        Constructor<ADManager> adManager = ADManager.class.getDeclaredConstructor();
        adManager.setAccessible(true);
        ADManager.instance = adManager.newInstance();
        FirebaseManager.instance = new FirebaseManager();
        FirebaseManager.uid = "0";
        FBEventsManager.instance = new FBEventsManager();
        AdjustManager.instance = new AdjustManager();
        TalkingDataManager.instance = new TalkingDataManager();
        setStatic(RemoteConfigManager.class, "instance", null);
        setStatic(RemoteConfigManager.class, "initSuccess", false);
        setStatic(FacebookManager.class, "fbWrapper", null);
        setStatic(IAPWrapper.class, "_iapWrapper", null);
        IAPWrapper.IAP_Connect_Success = false;
        IAPWrapper.setBillingInfo("", "");
        BillingClient.reset();
        BillingClient.addProduct(COINS, "inapp", "Coins", "A pile of coins", 1990000, "USD");
        VerificationServer.reset();
        AccessToken.setCurrentAccessToken(null);
        FacebookAccount.reset();
        RemoteConfigServer.reset();
        AdNetwork.reset();
        AnalyticsServer.reset();
        Cocos2dxJavascriptJavaBridge.calls.clear();
        ShadowLog.clear();
        agent().calls.clear();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, ANDROID_ID);
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        awaitJs(game.get(), 2); // setUID and getSkuDetails
        return game;
    }

    /** What the channel SDK's data agent was called with. */
    public static KeptCalls agent() {
        return ((XGDataAgent) SDKFactory.getDataMonitor()).kept;
    }

    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What reached the game's JS, once the GL thread has run all that it was handed. */
    public static List<String> js(AppActivity game) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        game.runOnGLThread(done::countDown);
        done.await(5, TimeUnit.SECONDS);
        return new ArrayList<>(Cocos2dxJavascriptJavaBridge.calls);
    }

    /** Waits (idling the main looper) until count scripts have reached JS, and returns them. */
    public static List<String> awaitJs(AppActivity game, int count) throws InterruptedException {
        List<String> reached = js(game);
        for (int i = 0; i < 250 && reached.size() < count; i++) {
            Thread.sleep(20);
            idle();
            reached = js(game);
        }
        return reached;
    }

    /** The name and the payload of a script that reached JS. */
    public static String[] parts(String script) throws JSONException {
        JSONArray args = new JSONArray("[" + script.substring("javaToJS(".length(), script.length() - 1) + "]");
        return new String[]{args.getString(0), args.getString(1)};
    }

    /** The script a result with a plain payload (no quotes or backslashes) reaches JS as. */
    public static String call(String name, String payload) {
        return "javaToJS(\"" + name + "\",\"" + payload + "\")";
    }
}
