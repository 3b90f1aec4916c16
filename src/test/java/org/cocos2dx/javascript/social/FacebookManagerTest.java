/*
 * Tests FacebookManager under Robolectric with FacebookAccount supplying the profile, friends and
 * posts. Each manager action that needs Facebook starts FacebookActivity for a result.
 * answerStartedScreen runs that screen and passes its result back through onActivityResult, then
 * idles the looper so the posted callbacks fire. setUp resets the static manager, the current
 * AccessToken and the account, and registers a listener that records every callback in events as
 * text. The tests then check the order and contents of those events across login, cached reads,
 * sharing, cancelling, logout and the user_friends permission request.
 */
package org.cocos2dx.javascript.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import standin.FacebookAccount;

@RunWith(RobolectricTestRunner.class)
public class FacebookManagerTest {
    /**
     * Each callback is recorded as "<kind> <payload>", so a test can strip the prefix and parse
     * the JSON behind it.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private FacebookManager fb;

    @Before
    public void setUp() throws Exception {
        // The manager and the current token are static: each test starts logged out, as a new install.
        Field instance = FacebookManager.class.getDeclaredField("fbWrapper");
        instance.setAccessible(true);
        // fbWrapper is static, so it is cleared with a null target; otherwise getInstance would
        // return the manager set up in an earlier test.
        instance.set(null, null);
        AccessToken.setCurrentAccessToken(null);
        FacebookAccount.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        fb = FacebookManager.getInstance();
        // Every test works on this one manager, and its listener is registered before any action
        // runs.
        fb.init(activity, false);
        fb.registerCallback(new FacebookManager.FBListener() {
            @Override
            public void onMeSuccess(String userInfo) {
                events.add("me " + userInfo);
            }

            @Override
            public void onFriendsSuccess(String friendsInfo) {
                events.add("friends " + friendsInfo);
            }

            @Override
            public void onShareToFacebook(boolean shared) {
                events.add("share " + shared);
            }

            @Override
            public void onLogin(boolean isSuccess) {
                events.add("login " + isSuccess);
            }

            @Override
            public void onLogout() {
                events.add("logout");
            }
        });
    }

    /** Runs the Facebook screen the manager started, and hands its result back as the game's activity does. */
    private void answerStartedScreen() {
        // Taking the next started intent also consumes it, so a second call would find nothing to
        // answer.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        ShadowActivity screen = shadowOf(Robolectric.buildActivity(FacebookActivity.class, started.intent).create().get());
        // The screen's result code and intent are passed back unchanged, so the FacebookAccount
        // settings (such as cancels) decide the outcome.
        fb.onActivityResult(started.requestCode, screen.getResultCode(), screen.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void logIn() {
        fb.login();
        answerStartedScreen();
        // Clearing here leaves only the events caused by the test's own later steps.
        events.clear();
    }

    @Test
    public void logsInReadsMeAndFriendsSharesAndLogsOut() throws Exception {
        fb.login();
        answerStartedScreen();
        // A first login yields three events, in order: login, friends, then me.
        assertEquals(3, events.size());
        assertEquals("login true", events.get(0));
        JSONArray friends = new JSONArray(events.get(1).substring("friends ".length()));
        assertEquals(2, friends.length());
        assertEquals("First Friend", friends.getJSONObject(0).getString("name"));
        JSONObject me = new JSONObject(events.get(2).substring("me ".length()));
        assertEquals("10001", me.getString("id"));
        assertEquals("Local Player", me.getString("name"));
        // The photo URL is built from the user id, 10001.
        assertEquals("http://localhost/picture/10001.png", me.getString("photo"));
        assertEquals("en_US", me.getString("locale"));
        assertEquals("female", me.getString("gender"));
        assertTrue(fb.isLogin());

        List<String> first = new ArrayList<>(events);
        events.clear();
        fb.login();
        // With a current token, login starts no screen and replays the cached friends and me
        // before reporting login true, in a different order from the first login.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(Arrays.asList(first.get(1), first.get(2), "login true"), events);

        events.clear();
        fb.share();
        answerStartedScreen();
        FacebookAccount.cancels = true;
        fb.share();
        answerStartedScreen();
        // The second share is cancelled and reports false; only the first share produced a post.
        assertEquals(Arrays.asList("share true", "share false"), events);
        assertEquals(1, FacebookAccount.posts.size());

        fb.logout();
        // Index 2 because the two share events come before logout.
        assertEquals("logout", events.get(2));
        assertFalse(fb.isLogin());
    }

    @Test
    public void answersMeFromTheCacheAndSendsFriendsOnceWhileRefreshing() throws Exception {
        logIn();
        // The account data changes after login, so any answer still showing the old name or two
        // friends must have come from the cache.
        FacebookAccount.profile.put("name", "Renamed");
        FacebookAccount.friends.remove(1);
        fb.getMe();
        fb.getFriends();
        shadowOf(Looper.getMainLooper()).idle();
        // getFriends answered once, with the cached two friends, even though it also refreshed;
        // the refresh sends no second friends event.
        assertEquals(2, events.size());
        assertTrue(events.get(0).contains("Local Player"));
        assertEquals(2, new JSONArray(events.get(1).substring("friends ".length())).length());

        events.clear();
        fb.getFriends();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events.size());
        // The next call sees the refreshed list, which has only one friend left.
        assertEquals(1, new JSONArray(events.get(0).substring("friends ".length())).length());
    }

    @Test
    public void answersEmptyWhenLoggedOutAndFalseWhenTheUserCancels() {
        fb.getMe();
        fb.getFriends();
        shadowOf(Looper.getMainLooper()).idle();
        // When logged out, both getMe and getFriends answer with an empty payload, leaving only
        // the prefix and its space.
        assertEquals(Arrays.asList("me ", "friends "), events);

        events.clear();
        FacebookAccount.cancels = true;
        fb.login();
        answerStartedScreen();
        // A cancelled login reports false and leaves no token, so isLogin stays false.
        assertEquals(Arrays.asList("login false"), events);
        assertFalse(fb.isLogin());
    }

    @Test
    public void asksForUserFriendsOnlyWhileTheTokenLacksIt() {
        logIn();
        fb.checkUserFriendsPermission();
        // Peek reads the started intent without consuming it, so answerStartedScreen can still
        // take it next.
        ShadowActivity.IntentForResult asked = shadowOf(activity).peekNextStartedActivityForResult();
        assertTrue(asked.intent.getStringArrayListExtra(FacebookActivity.EXTRA_PERMISSIONS).contains("user_friends"));
        answerStartedScreen();
        // Granting the request keeps the existing gaming_profile permission and adds user_friends
        // to the token.
        assertTrue(AccessToken.getCurrentAccessToken().getPermissions().containsAll(
                Arrays.asList("gaming_profile", "user_friends")));

        fb.checkUserFriendsPermission();
        // Once the token holds user_friends, the check starts no screen.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
