/*
 * Checks lifecycle forwarding on sdk. Each Activity lifecycle call reaches the loaded channel, and
 * a subset of them reaches the data agent; both are read back as records of the call name and its
 * arguments. Where a call returns a boolean, channels are asked in load order and the first to
 * answer true stops the rest.
 */
package com.syverio.client.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.syverio.client.api.utils.XGInfo;
import com.syverio.client.standin.impl.XGChannelImpl;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SyverioLifecycleTest extends SyverioTestBase {

    /** C2 */
    @Test
    public void eachLifecycleCallReachesChannelAndDataAgent() {
        // An activity separate from the shared one, so the records show which activity was passed
        // on.
        Activity shown = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = new Intent("next");
        sdk.onCreate(shown);
        sdk.onStart(shown);
        sdk.onResume(shown);
        sdk.onPause(shown);
        sdk.onStop(shown);
        sdk.onRestart(shown);
        sdk.onNewIntent(shown, intent);
        // Activity.RESULT_OK is -1, which is why the records show -1.
        sdk.onActivityResult(shown, 7, Activity.RESULT_OK, null);
        sdk.onRequestPermissionsResult(shown, 8, new String[] {"p"}, new int[] {0});
        sdk.onBackPressed(shown);
        // KEYCODE_A is 29 on Android, which is why the records show 29.
        sdk.onKeyDown(shown, KeyEvent.KEYCODE_A, null);
        sdk.onConfigurationChanged(shown, new Configuration());
        sdk.onSaveInstanceState(shown, new Bundle());
        sdk.onDestroy(shown);

        XGChannelImpl channel = channel("standin");
        // Each of these ten calls records the activity as its only argument.
        for (String call : new String[] {"onCreate", "onStart", "onResume", "onPause", "onStop", "onRestart",
                "onBackPressed", "onConfigurationChanged", "onSaveInstanceState", "onDestroy"}) {
            assertEquals(call + "[" + shown + "]", channel.kept.last(call));
        }
        assertEquals("onNewIntent[" + shown + ", " + intent + "]", channel.kept.last("onNewIntent"));
        assertEquals("onActivityResult[7, -1]", channel.kept.last("onActivityResult"));
        assertEquals("onRequestPermissionsResult[8, [p]]", channel.kept.last("onRequestPermissionsResult"));
        assertEquals("onKeyDown[29]", channel.kept.last("onKeyDown"));
        // Only these seven calls, plus onNewIntent and onActivityResult, are checked against the
        // data agent.
        for (String call : new String[] {"onCreate", "onStart", "onResume", "onPause", "onStop", "onRestart",
                "onDestroy"}) {
            assertEquals(call + "[" + shown + "]", agent().kept.last(call));
        }
        assertEquals("onNewIntent[" + shown + ", " + intent + "]", agent().kept.last("onNewIntent"));
        assertEquals("onActivityResult[7, -1]", agent().kept.last("onActivityResult"));

        // onStart stored what it read from the activity.
        assertTrue(XGInfo.getScreenSize().matches("\\d+\\*\\d+"));
        assertEquals(app.getPackageName(), XGInfo.getPackageName());
        assertEquals("1.0", XGInfo.getAppVersion());
        assertEquals("1", XGInfo.getAppVersionCode());
    }

    @Test
    public void firstChannelAnsweringTrueStopsKeyDownAndActivityResult() throws Exception {
        // Both channels are loaded, standin first.
        restart("standin;standin,standinpay");
        XGChannelImpl first = channel("standin");
        XGChannelImpl second = channel("standinpay");

        // standin answers true for the back key, so standinpay is never asked. For KEYCODE_A the
        // call passes on to standinpay and the overall result is false.
        assertTrue(sdk.onKeyDown(activity, KeyEvent.KEYCODE_BACK, null));
        assertNotNull(first.kept.last("onKeyDown"));
        assertNull(second.kept.last("onKeyDown"));
        assertFalse(sdk.onKeyDown(activity, KeyEvent.KEYCODE_A, null));
        assertEquals("onKeyDown[29]", second.kept.last("onKeyDown"));

        // The EXTRA_CHANNEL extra names the channel that claims the result. Naming standin stops
        // the result at the first channel.
        Intent forFirst = new Intent().putExtra(XGChannelImpl.EXTRA_CHANNEL, "standin");
        assertTrue(sdk.onActivityResultWithPropagationStopRet(activity, 1, 0, forFirst));
        assertNull(second.kept.last("onActivityResultWithPropagationStopRet"));
        // The data agent hears of the result even when a channel stopped it.
        assertEquals("onActivityResult[1, 0]", agent().kept.last("onActivityResult"));

        // Naming standinpay lets the result pass standin, and standinpay then stops it with true.
        Intent forSecond = new Intent().putExtra(XGChannelImpl.EXTRA_CHANNEL, "standinpay");
        assertTrue(sdk.onActivityResultWithPropagationStopRet(activity, 2, 0, forSecond));
        assertEquals("onActivityResultWithPropagationStopRet[2]", second.kept.last("onActivityResultWithPropagationStopRet"));
        // With a null intent standinpay is still asked, as record 3 shows, but no channel claims
        // the result, so the answer is false.
        assertFalse(sdk.onActivityResultWithPropagationStopRet(activity, 3, 0, null));
        assertEquals("onActivityResultWithPropagationStopRet[3]", second.kept.last("onActivityResultWithPropagationStopRet"));
    }
}
