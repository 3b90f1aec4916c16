/*
 * Checks how game events reach Firebase, Facebook, TalkingData and Adjust, as recorded by
 * AnalyticsServer, and what the channel data agent is called with. Each test begins from a freshly
 * started game, so recorded events, the saved login state and the managers' singletons start
 * empty. Events come from AppActivity's static entry points or straight from the managers, with
 * key/value lists written as comma-separated text.
 */
package org.cocos2dx.javascript.analytics;

import static org.cocos2dx.javascript.Game.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.Game;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.AnalyticsServer;
import standin.KeptCalls;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private AppActivity game;

    @Before
    public void setUp() throws Exception {
        game = Game.start().get();
    }

    /**
     * The newest event of this name from this service, or null when none was sent.
     */
    private static Map<String, Object> last(String service, String name) {
        List<AnalyticsServer.Sent> sent = AnalyticsServer.received(service, name);
        return sent.isEmpty() ? null : sent.get(sent.size() - 1).values;
    }

    @Test
    public void levelWinReachesFirebaseFacebookAndTalkingData() {
        AppActivity.logEvent("Level_Win", "level,3");
        Map<String, Object> firebase = last("firebase", "Level_Win");
        assertEquals("3", firebase.get("level"));
        assertEquals(Game.ANDROID_ID, firebase.get("uid"));
        assertEquals("1.0", firebase.get("version"));
        assertEquals(1, firebase.get("Days"));
        // On the first day Days is 1 and the 30-day mask has only bit 29 set.
        assertEquals(1 << 29, firebase.get("Day30"));
        assertTrue(((String) firebase.get("FirstDate")).matches("\\d{4}-\\d\\d-\\d\\d"));
        assertTrue(((String) firebase.get("FirstTime")).matches("\\d\\d:\\d\\d:\\d\\d"));
        assertEquals("3", last("facebook", "fb_mobile_level_achieved").get("fb_level"));
        assertEquals("1.0", last("talkingdata", "Level_Win").get("Version"));
    }

    @Test
    public void loginDaysCountAStartOnALaterDayOnce() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        // Midnight two days before today is saved as the first login day; the first start is at
        // 09:30:05 on that day.
        long first = today.getTimeInMillis() - 2 * 24 * 3600 * 1000L;
        long firstStart = first + (9 * 3600 + 30 * 60 + 5) * 1000L;
        game.getSharedPreferences("appSetting", Context.MODE_PRIVATE).edit()
                .putString("login", first + "," + firstStart + "," + firstStart + ",1," + (1 << 29)).commit();
        FirebaseManager.instance.init(game, false);
        // init runs twice on the same day, and the second run must not count the day again.
        FirebaseManager.instance.init(game, false);
        FirebaseManager.instance.logEvent("Level_Win", "");
        Map<String, Object> event = last("firebase", "Level_Win");
        assertEquals(2, event.get("Days"));
        // A start two days after the first day raises Days from 1 to 2 and sets bit 27, two places
        // below bit 29: 1 << 29 | 1 << 27.
        assertEquals(1 << 29 | 1 << 27, event.get("Day30"));
        assertEquals("09:30:05", event.get("FirstTime"));
    }

    @Test
    public void progressEntriesReachFirebase() {
        AppActivity.setUID("srv-8841");
        AppActivity.levelUp(4);
        AppActivity.earnVirtualCurrency(50);
        AppActivity.spendVirtualCurrency(20, "hint");
        AppActivity.sendLog(1004, 1, 0, 1000L, 31, "hint", true, "win", 65000L);
        AppActivity.sendLog(1005, 0, 1, 2000L, 12, "", false, "lose", 3000L);
        assertEquals(4L, last("firebase", "level_up").get("level"));
        // After setUID, the id set there is sent as level_up's character and as LevelSuccess's
        // uid.
        assertEquals("srv-8841", last("firebase", "level_up").get("character"));
        assertEquals("4", last("firebase", "user_property").get("level"));
        assertEquals(50.0, last("firebase", "earn_virtual_currency").get("value"));
        assertEquals("hint", last("firebase", "spend_virtual_currency").get("item_name"));
        Map<String, Object> success = last("firebase", "LevelSuccess");
        assertEquals(4, success.get("level"));
        assertEquals(31, success.get("moves"));
        // The 65000 given to sendLog reaches Firebase as keep 65.
        assertEquals(65L, success.get("keep"));
        assertEquals("srv-8841", success.get("uid"));
        Map<String, Object> lose = last("firebase", "LevelLose");
        assertEquals(0, lose.get("play"));
        assertEquals("lose", lose.get("result"));
        // The failed level carries no moves entry, while the successful one carries moves 31.
        assertFalse(lose.containsKey("moves"));
    }

    @Test
    public void talkingDataLevelOnlyRises() {
        TalkingDataManager.setRoleLevel(5);
        TalkingDataManager.setRoleLevel(3);
        TalkingDataManager.setRoleLevel(5);
        // Setting 3 after 5 sends nothing, and setting 5 again sends nothing, so only one profile
        // with a level is recorded.
        assertEquals(1, AnalyticsServer.received("talkingdata", "profile").stream()
                .filter(s -> s.values.containsKey("level")).count());
        assertEquals(5, last("talkingdata", "profile").get("level"));
    }

    @Test
    public void adEventsReachFirebaseAndAdjustWithTheirUnitsToken() {
        AppActivity.showRewardVideo();
        idle();
        AppActivity.showInterstitialAD("x");
        idle();
        AppActivity.displayBanner(true);
        for (String event : new String[]{"reward_show", "reward_success", "reward_reward", "interstitial_show",
                "interstitial_close", "banner_show"}) {
            assertEquals(event, 1, AnalyticsServer.received("firebase", event).size());
        }
        // Adjust gets one video_show and one interstitial_show, and no event with an empty name is
        // sent to it.
        assertEquals(1, AnalyticsServer.received("adjust", AdjustManager.video_show).size());
        assertEquals(1, AnalyticsServer.received("adjust", AdjustManager.interstitial_show).size());
        assertEquals(0, AnalyticsServer.received("adjust", "").size());
    }

    @Test
    public void channelTrackingReachesTheDataAgentExceptInDebug() {
        MBILogManager.onEnterGame("player-9", "", 1000);
        MBILogManager.onMissionBegin("level", "12", 1, 2);
        MBILogManager.onEvent("daily", "Daily bonus", "{\"coins\":5}");
        KeptCalls agent = Game.agent();
        // With an empty role name, the uid is used for roleId and roleName as well.
        assertTrue(agent.last("onEnterGame").contains("uid=player-9, roleId=player-9, roleName=player-9"));
        // The role creation time of 1000 reaches the agent as 1000000.
        assertTrue(agent.last("onEnterGame").contains("roleCreateTime=1000000]"));
        assertTrue(agent.last("onMissionBegin").contains(", 12, level, 1, 2"));
        String event = agent.last("onEvent");
        // The device id is added to the event's JSON payload.
        assertTrue(event, event.contains(", daily, Daily bonus, 1, {\"coins\":5,\"deviceId\":\"" + Game.ANDROID_ID));

        int calls = agent.calls.size();
        // After init in debug mode, the same calls leave the agent's count of calls unchanged.
        MBILogManager.instance.init(game, true);
        MBILogManager.onEnterGame("player-9", "", 1000);
        MBILogManager.onMissionSuccess("level", "12", 1, 2);
        MBILogManager.onEvent("daily", "Daily bonus", "");
        assertEquals(calls, agent.calls.size());
    }

    @Test
    public void httpRequestPostsAndReturnsTheBodyOrNullWithADialog() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/log", exchange -> {
            byte[] body = ("got " + new String(exchange.getRequestBody().readAllBytes(), "UTF-8")).getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/log";
        try {
            // The body is sent as the request body, and the server's reply is returned as it is.
            assertEquals("got {\"level\":3}", FirebaseManager.instance.httpRequest(url, "{\"level\":3}"));
        } finally {
            server.stop(0);
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // With the server stopped, the request returns null, and the error dialog only shows once
        // the main looper is idled.
        assertNull(FirebaseManager.instance.httpRequest(url, "{}"));
        idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void eachManagerReadsTheKeyValueList() {
        FirebaseManager.instance.logEvent("e", "a,1,uid,me,b");
        Map<String, Object> firebase = last("firebase", "e");
        assertEquals("1", firebase.get("a"));
        assertEquals(Game.ANDROID_ID, firebase.get("uid"));
        // The uid value "me" does not replace the device id, and the trailing key b, which has no
        // value, is dropped.
        assertFalse(firebase.containsKey("b"));
        FirebaseManager.instance.logEvent("", "a,1");
        // An event with an empty name is not sent.
        assertNull(last("firebase", ""));

        FBEventsManager.instance.onEvent("Level_Lose", "level,3");
        FBEventsManager.instance.onEvent("Level_Win", "");
        // Level_Lose is not sent as fb_mobile_level_achieved, and Level_Win with an empty list is
        // sent without fb_level.
        assertEquals(1, AnalyticsServer.received("facebook", "fb_mobile_level_achieved").size());
        assertNull(last("facebook", "fb_mobile_level_achieved").get("fb_level"));

        TalkingDataManager.instance.onEvent("e", "version,9,a,1,a,2");
        Map<String, Object> talkingData = last("talkingdata", "e");
        // For a repeated key a the last value, 2, is kept; the lowercase version key is dropped
        // and Version stays 1.0.
        assertEquals("2", talkingData.get("a"));
        assertEquals("1.0", talkingData.get("Version"));
        assertFalse(talkingData.containsKey("version"));

        AppActivity.logEvent("Level_Win", "level,3,mode,");
        // A trailing comma after mode gives mode an empty value instead of dropping it, for
        // Firebase and TalkingData alike.
        assertEquals("", last("firebase", "Level_Win").get("mode"));
        assertEquals("3", last("facebook", "fb_mobile_level_achieved").get("fb_level"));
        assertEquals("", last("talkingdata", "Level_Win").get("mode"));
    }
}
