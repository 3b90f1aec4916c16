/*
 * Tests RemoteConfigManager against RemoteConfigServer under Robolectric. Fetch answers come back
 * through the main looper, so they arrive only when a test idles it. setUp clears the manager's
 * static singleton and init flag by reflection and resets the server, so each test starts with a
 * fresh manager. The listener appends every callback to answers, so a test checks the whole
 * sequence of callbacks in order. One test covers defaults before a fetch, a fetch, and the cached
 * answer after it; the other covers use before init, a refused fetch with its retry, and a second
 * call made while a fetch is running.
 */
package org.cocos2dx.javascript.cloudSwitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.RemoteConfigServer;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigManagerTest {
    /**
     * Holds each callback as "ok <data>" or "failed <error>", in arrival order, so a duplicate or
     * missing answer changes the list the tests compare.
     */
    private final List<String> answers = new ArrayList<>();
    private final RemoteConfigManager.RemoteListener listener = new RemoteConfigManager.RemoteListener() {
        @Override
        public void onSuccess(String data) {
            answers.add("ok " + data);
        }

        @Override
        public void onFailed(String error) {
            answers.add("failed " + error);
        }
    };
    private Activity activity;
    private RemoteConfigManager manager;

    @Before
    public void setUp() throws Exception {
        // The manager and its init flag are static: each test starts as a new process would.
        Field instance = RemoteConfigManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Both fields are static, so set takes a null target; without this reset a manager
        // initialised by an earlier test would leak into this one.
        instance.set(null, null);
        Field initSuccess = RemoteConfigManager.class.getDeclaredField("initSuccess");
        initSuccess.setAccessible(true);
        initSuccess.set(null, false);
        RemoteConfigServer.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Called after the reset, so getInstance builds a new manager rather than returning the
        // old one.
        manager = RemoteConfigManager.getInstance();
    }

    @Test
    public void fetchesTheValuesAndAnswersLaterCallsFromTheCache() {
        manager.init(activity);
        // No fetch has run yet, so both getters fall back to the given defaults: false and 3.
        assertFalse(manager.getBooleanValue("show_ads", false));
        assertEquals(3, manager.getIntegerValue("level_cap", 3));

        RemoteConfigServer.values.put("show_ads", "true");
        RemoteConfigServer.values.put("level_cap", "12");
        manager.requireData(listener);
        // Runs the posted fetch result; without this idle the first answer never arrives and
        // answers stays empty.
        shadowOf(Looper.getMainLooper()).idle();
        RemoteConfigServer.values.put("level_cap", "40");
        // This call is not followed by an idle, yet it still answers, and with level_cap 12 rather
        // than the 40 now on the server, so the answer must come from the cache of the first
        // fetch.
        manager.requireData(listener);

        // The data is JSON with each quote escaped by a backslash; in Java the literal \\\" yields
        // the two characters \" in the compared string.
        String escaped = "ok {\\\"show_ads\\\":\\\"true\\\",\\\"level_cap\\\":\\\"12\\\"}";
        assertEquals(Arrays.asList(escaped, escaped), answers);
        assertTrue(manager.getBooleanValue("show_ads", false));
        assertEquals(12, manager.getIntegerValue("level_cap", 3));
        // A key the fetch never returned falls back to the caller's default, here true and 7.
        assertTrue(manager.getBooleanValue("missing", true));
        assertEquals(7, manager.getIntegerValue("missing", 7));
    }

    @Test
    public void failsWithoutInitRetriesAFailedFetchAndIgnoresCallsWhileFetching() {
        manager.requireData(listener);
        // Without init the manager fails at once, with no idle needed, so the error is already
        // recorded.
        assertEquals(Arrays.asList("failed FirebaseRemoteConfig not init"), answers);
        answers.clear();

        manager.init(activity);
        RemoteConfigServer.refuses = true;
        // With the server refusing, the failure is reported only after the looper runs.
        manager.requireData(listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("failed Fetch remote failed!"), answers);

        RemoteConfigServer.refuses = false;
        RemoteConfigServer.values.put("level_cap", "5");
        manager.requireData(listener);
        // Two calls made back to back before the idle yield a single ok answer, so the second call
        // is dropped while the first fetch is running.
        manager.requireData(listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("failed Fetch remote failed!", "ok {\\\"level_cap\\\":\\\"5\\\"}"), answers);
        // The retried fetch replaced the default of 3 with the server's 5.
        assertEquals(5, manager.getIntegerValue("level_cap", 3));
    }
}
