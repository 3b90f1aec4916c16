/*
 * Tests AppActivity after Game.start has run it through startup, using the controller to drive
 * later lifecycle calls. The tests call the static entry points and the ad callback objects
 * directly. Results are read from several places: the JS calls the game made, with jsAfterStart
 * dropping the first two startup calls. Also read are the calls kept by the channel SDK and by
 * Game.agent(), log lines tagged IronSource or Adjust, events AnalyticsServer received, and the
 * shadow alarm manager. Reflection reads private fields such as banner, delayTimer and
 * adDelayTimer, and moves ADManager's pauseTime back to fake time spent away.
 */
package org.cocos2dx.javascript;

import static org.cocos2dx.javascript.Game.call;
import static org.cocos2dx.javascript.Game.idle;
import static org.cocos2dx.javascript.Game.js;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;

import com.belvalin.solitaire.treasure.master.mint.R;
import com.facebook.FacebookActivity;
import com.ironsource.mediationsdk.model.Placement;
import com.syverio.client.api.SDKFactory;
import com.syverio.client.standin.impl.XGChannelImpl;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;

import org.cocos2dx.javascript.ad.ADManager;
import org.cocos2dx.javascript.ad.Banner;
import org.cocos2dx.javascript.ad.Interstitial;
import org.cocos2dx.javascript.ad.Rewarded;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import standin.AdNetwork;
import standin.AnalyticsServer;
import standin.KeptCalls;
import standin.RemoteConfigServer;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private ActivityController<AppActivity> controller;
    private AppActivity game;

    @Before
    public void setUp() throws Exception {
        controller = Game.start();
        game = controller.get();
    }

    /**
     * getDeclaredField looks only at the owner's own class, not its superclasses, so a field
     * declared higher up throws NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Tests take this count before and after an action, so the difference is the number of new
     * load or show logs.
     */
    private static long ironSourceLogs(String prefix) {
        return ShadowLog.getLogsForTag("IronSource").stream().filter(l -> l.msg.startsWith(prefix)).count();
    }

    /**
     * The first two JS calls come from startup, the first being setUID; later indexes refer only
     * to what the test itself caused, and subList throws if startup made fewer than two.
     */
    private List<String> jsAfterStart() throws InterruptedException {
        List<String> all = js(game);
        return all.subList(2, all.size());
    }

    @Test
    public void startsEveryManagerAndSendsTheUidToJs() throws Exception {
        assertEquals(call("setUID", Game.ANDROID_ID), js(game).get(0));
        // An agent call ends with the activity's toString in brackets when made with this
        // activity, so filtering on that suffix isolates this game's lifecycle calls.
        String seen = "[" + game + "]";
        assertEquals(Arrays.asList("onCreate" + seen, "onStart" + seen, "onResume" + seen),
                Arrays.asList(Game.agent().calls.stream().filter(c -> c.endsWith(seen)).toArray()));
        View container = game.getmFrameLayout().findViewById(R.id.bannerContainer);
        assertNotNull(container);
        assertTrue(ADManager.isInterstitialLoaded());
        assertTrue(ADManager.isRewardVedioLoaded());
        // Startup must set the dynamic user id to the ANDROID_ID exactly once.
        assertEquals(1, ironSourceLogs("dynamic user id " + Game.ANDROID_ID));
        assertEquals(1, AnalyticsServer.received("talkingdata", "profile").stream()
                .filter(s -> "kingone".equals(s.values.get("gameServer"))).count());
        assertEquals(3, AnalyticsServer.received("firebase", "user_property").size());
        Context app = game.getApplicationContext();
        assertNotNull(app.getSystemService(android.app.NotificationManager.class)
                .getNotificationChannel(game.getString(R.string.firebase_messaging_channel_id)));
    }

    @Test
    public void theChannelHearsTheActivitysOtherCalls() {
        // The first SDK the factory created is the channel implementation, and its kept record
        // returns the latest call of each name through last.
        KeptCalls channel = ((XGChannelImpl) SDKFactory.getSDKs().get(0)).kept;
        Intent next = new Intent("next");
        controller.pause().stop().restart().resume().newIntent(next);
        shadowOf(game).callOnActivityResult(77, Activity.RESULT_OK, null);
        game.onRequestPermissionsResult(5, new String[]{"android.permission.CAMERA"}, new int[]{0});
        game.onConfigurationChanged(new Configuration());
        // KEYCODE_VOLUME_UP is key code 24, which is why the kept call reads onKeyDown[24].
        game.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        game.onBackPressed();
        String seen = "[" + game + "]";
        assertEquals(Arrays.asList("onRestart" + seen, "onNewIntent[" + game + ", " + next + "]",
                "onActivityResult[77, -1]", "onRequestPermissionsResult[5, [android.permission.CAMERA]]",
                "onConfigurationChanged" + seen, "onKeyDown[24]", "onBackPressed" + seen),
                Arrays.asList(channel.last("onRestart"), channel.last("onNewIntent"), channel.last("onActivityResult"),
                        channel.last("onRequestPermissionsResult"), channel.last("onConfigurationChanged"),
                        channel.last("onKeyDown"), channel.last("onBackPressed")));
        // Passing back press on to the channel still leaves the activity finishing.
        assertTrue(game.isFinishing());
    }

    @Test
    public void aReCreatedGameHearsEachLifecycleEventOnce() {
        controller.recreate();
        game = controller.get();
        // Logs and agent calls are cleared after recreate, so only the new instance's events are
        // counted and nothing from the destroyed one can show up twice.
        ShadowLog.clear();
        Game.agent().calls.clear();
        controller.pause().resume().pause().stop().destroy();
        assertEquals(Arrays.asList("onPause", "onResume", "onPause"),
                Arrays.asList(ShadowLog.getLogsForTag("Adjust").stream().map(l -> l.msg).toArray()));
        String seen = "[" + game + "]";
        assertEquals(Arrays.asList("onPause" + seen, "onResume" + seen, "onPause" + seen, "onStop" + seen),
                Arrays.asList(Game.agent().calls.stream().filter(c -> c.endsWith(seen) && !c.startsWith("onDestroy")).toArray()));
        // Destroying the game must report role_logout exactly once.
        assertEquals(1, Game.agent().calls.stream().filter(c -> c.contains("role_logout")).count());
    }

    @Test
    public void adEntriesReachJs() throws Exception {
        AppActivity.showRewardVideo();
        idle();
        // With watchesToEnd off, the second video is not finished, so it reports rewardComplete
        // "false" after the first one's "true".
        AdNetwork.watchesToEnd = false;
        AppActivity.showRewardVideo();
        idle();
        AppActivity.showInterstitialAD("x");
        idle();
        assertEquals(Arrays.asList(call("rewardComplete", "true"), call("rewardComplete", "false"),
                call("InterstitialClose", "")), jsAfterStart());

        View container = game.findViewById(R.id.bannerContainer);
        // displayBanner switches the banner container between VISIBLE and GONE, not INVISIBLE.
        AppActivity.displayBanner(true);
        assertEquals(View.VISIBLE, container.getVisibility());
        AppActivity.displayBanner(false);
        assertEquals(View.GONE, container.getVisibility());

        ShadowLog.clear();
        // The empty id and "0" together produce a single log line naming the ANDROID_ID, while
        // "player-7" is logged as given.
        ADManager.instance.setDynamicUserId("");
        ADManager.instance.setDynamicUserId("0");
        ADManager.instance.setDynamicUserId("player-7");
        assertEquals(Arrays.asList("dynamic user id " + Game.ANDROID_ID, "dynamic user id player-7"),
                Arrays.asList(ShadowLog.getLogsForTag("IronSource").stream().map(l -> l.msg)
                        .filter(m -> m.startsWith("dynamic")).toArray()));
    }

    /** Leaves the game, seconds long, in the background or only paused, and comes back. */
    private void away(int seconds, boolean background) throws Exception {
        controller.pause();
        if (background) controller.stop();
        Field pauseTime = ADManager.class.getDeclaredField("pauseTime");
        pauseTime.setAccessible(true);
        // Moving pauseTime back by seconds * 1000 ms fakes the stay; for example, away(15, true)
        // subtracts 15000 ms.
        pauseTime.setLong(ADManager.instance, pauseTime.getLong(ADManager.instance) - seconds * 1000L);
        if (background) controller.restart();
        controller.resume();
        idle();
    }

    @Test
    public void showsAnInterstitialBackFromALongStayInTheBackgroundNotCausedByAnAd() throws Exception {
        // Neither 14 s in the background nor 20 s while only paused brings an interstitial.
        away(14, true);
        away(20, false);
        AppActivity.showRewardVideo();
        // A 20 s stay that follows a reward video also brings none, so only the reward's JS call
        // is seen.
        away(20, true);
        assertEquals(Arrays.asList(call("rewardComplete", "true")), jsAfterStart());
        assertEquals(0, AnalyticsServer.received("firebase", "Inter_resume").size());

        // A 15 s stay in the background shows the App_Resume interstitial, whose close becomes the
        // second JS call after the reward.
        away(15, true);
        assertEquals(call("InterstitialClose", ""), jsAfterStart().get(1));
        assertEquals(1, AnalyticsServer.received("firebase", "Inter_resume").size());
        assertEquals(1, ironSourceLogs("show interstitial App_Resume"));
    }

    @Test
    public void rewardComesFromTheEndedOrTheRewardedCallbackAndIsReportedOnce() throws Exception {
        // The sequence holds three sessions, each opened by onRewardedVideoAdOpened: the first
        // closes twice, the second ends without onRewardedVideoAdEnded, and the third fails to
        // show after ending. The four JS results and three reward_success events below are the
        // outcome of all of them.
        Rewarded video = new Rewarded();
        video.onRewardedVideoAdOpened();
        video.onRewardedVideoAdEnded();
        video.onRewardedVideoAdRewarded(new Placement("p"));
        video.onRewardedVideoAdClosed();
        video.onRewardedVideoAdClosed();
        video.onRewardedVideoAdOpened();
        video.onRewardedVideoAdRewarded(new Placement("p"));
        video.onRewardedVideoAdClosed();
        video.onRewardedVideoAdOpened();
        video.onRewardedVideoAdEnded();
        video.onRewardedVideoAdShowFailed(null);
        video.onRewardedVideoAdClosed();
        assertEquals(Arrays.asList(call("rewardComplete", "true"), call("rewardComplete", "false"),
                call("rewardComplete", "true"), call("rewardComplete", "false")), jsAfterStart());
        assertEquals(3, AnalyticsServer.received("firebase", "reward_success").size());
    }

    @Test
    public void bannerKeepsOneRetryPendingAndLoadsAgainWhenItRuns() throws Exception {
        Banner banner = (Banner) field(ADManager.instance, "banner");
        long loads = ironSourceLogs("load banner");
        AdNetwork.fills = false;
        // AdNetwork no longer fills, so each banner load fails; delayLoad creates the retry timer
        // checked below.
        banner.delayLoad(50);
        Object pending = field(banner, "delayTimer");
        banner.load();
        idle();
        // A direct load while a retry is pending must keep that same timer rather than start a
        // second one.
        assertSame(pending, field(banner, "delayTimer"));

        // After 500 ms the 50 ms retry has run, failed again and scheduled a fresh timer. That
        // adds two "load banner" logs in all, one from the direct load and one from the retry.
        Thread.sleep(500);
        idle();
        Object next = field(banner, "delayTimer");
        assertNotNull(next);
        assertNotSame(pending, next);
        assertEquals(loads + 2, ironSourceLogs("load banner"));
        ((Timer) next).cancel();
    }

    @Test
    public void interstitialLoadsOnceAtATimeAndAgainAfterAClose() throws Exception {
        long loads = ironSourceLogs("load interstitial");
        Interstitial interstitial = new Interstitial();
        interstitial.load();
        // A second load while the first is in flight, or after the ad is ready, logs no new load.
        interstitial.load();
        interstitial.onInterstitialAdReady();
        interstitial.load();
        assertEquals(loads + 1, ironSourceLogs("load interstitial"));
        assertTrue(interstitial.isReady());

        interstitial.onInterstitialAdOpened();
        interstitial.onInterstitialAdClosed();
        // Closing a shown interstitial starts the next load and reports InterstitialClose to JS.
        assertEquals(loads + 2, ironSourceLogs("load interstitial"));
        assertEquals(Arrays.asList(call("InterstitialClose", "")), jsAfterStart());
    }

    @Test
    public void interstitialRetriesAgainAfterAFailedRetry() throws Exception {
        Interstitial interstitial = (Interstitial) field(ADManager.instance, "interstitial");
        long loads = ironSourceLogs("load interstitial");
        AdNetwork.fills = false;
        // Opening first marks the interstitial as shown before the retry is scheduled.
        interstitial.onInterstitialAdOpened();
        interstitial.delayLoad(50);
        Object pending = field(interstitial, "adDelayTimer");
        Thread.sleep(500);
        idle();
        Object next = field(interstitial, "adDelayTimer");
        assertNotNull(next);
        assertNotSame(pending, next);
        // The 50 ms retry made exactly one load, and since it failed it left a new adDelayTimer
        // behind.
        assertEquals(loads + 1, ironSourceLogs("load interstitial"));
        ((Timer) next).cancel();
    }

    @Test
    public void facebookAndRemoteConfigEntriesAnswerJs() throws Exception {
        // checkActivities makes Robolectric reject an activity start that the manifest cannot
        // resolve.
        shadowOf(game.getApplication()).checkActivities(true);
        AppActivity.fbIsLogin();
        AppActivity.fbLogin();
        // The Facebook screen is built from the intent the game started for a result, and its
        // result code and intent are handed back to the game.
        Intent asked = shadowOf(game).getNextStartedActivityForResult().intent;
        ShadowActivity screen = shadowOf(Robolectric.buildActivity(FacebookActivity.class, asked).create().get());
        shadowOf(game).receiveResult(asked, screen.getResultCode(), screen.getResultIntent());
        idle();
        AppActivity.fbIsLogin();
        // The value is stored before the fetch, so the remoteConfig call carries it as the JSON
        // object checked below.
        RemoteConfigServer.values.put("daily_bonus", "on");
        AppActivity.fetchRemoteConfig();
        idle();
        AppActivity.fbLogout();
        List<String> calls = jsAfterStart();
        // The expected JS order is: not logged in, login success, the friends list, the player's
        // profile, logged in, the remote config and the logout.
        assertEquals(Arrays.asList(call("FBIsLogin", "false"), call("FBLogin", "true")), calls.subList(0, 2));
        assertEquals("FBFriends", Game.parts(calls.get(2))[0]);
        assertEquals("10002", new JSONArray(Game.parts(calls.get(2))[1]).getJSONObject(0).getString("id"));
        assertEquals("FBMe", Game.parts(calls.get(3))[0]);
        assertEquals("Local Player", new JSONObject(Game.parts(calls.get(3))[1]).getString("name"));
        assertEquals(Arrays.asList(call("FBIsLogin", "true"), "remoteConfig", "{\"daily_bonus\":\"on\"}",
                call("FBLogout", "")), Arrays.asList(calls.get(4), Game.parts(calls.get(5))[0],
                Game.parts(calls.get(5))[1], calls.get(6)));
    }

    @Test
    public void notificationEntriesScheduleAndCancel() {
        AlarmManager alarms = game.getSystemService(AlarmManager.class);
        AppActivity.scheduleNotification(60, "Daily chest", "Come back for coins", 2);
        AppActivity.scheduleNotification(120, "Tournament", "Starts now", 3);
        // Each scheduled notification adds an alarm, so there are two before the cancel.
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
        AppActivity.cancelNotification(3);
        // After id 3 is cancelled, the shadow lists no alarms at all.
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
    }
}
