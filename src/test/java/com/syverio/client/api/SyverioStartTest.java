/*
 * Checks two things the SDK does at app start: what the app's own Application start left behind,
 * and the upgrade of a channel apk found in the SDK's private folder. The first test reads global
 * SDK state through XGInfo, SYVERIO and SDKFactory directly, so it sees what GameApplication set
 * up, with no restart of its own. The second writes files into the "syverio-pwd" directory and
 * records the current channel apk name. It then lets SYVERIOUpdateProxy.init pick up the upgrade
 * file, and polls until the replaced apk is gone before checking the result.
 */
package com.syverio.client.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.syverio.client.api.update.SYVERIOUpdateProxy;
import com.syverio.client.api.utils.XGHelpUtils;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.client.data.XGDataAgent;
import com.syverio.client.inner.XGChannel;
import com.syverio.client.inner.callback.UserCallBackWrapper;
import com.syverio.client.standin.impl.XGChannelImpl;

import org.cocos2dx.javascript.GameApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class SyverioStartTest {

    /** C1: what the app's own start left, read before any test restarts the SDK. */
    @Test
    public void applicationStartLoadsConfiguredChannelAndDataAgent() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric creates the manifest's Application before the test body runs, so its start
        // has already happened here.
        assertTrue(app instanceof GameApplication);

        // The config came from assets into the SDK's private folder.
        assertTrue(XGHelpUtils.getXGFile(app, "syverio-pwd", "sdk_config.properties").isFile());
        // XGInfo and the SYVERIO instance must agree on the channel id read from the shipped
        // config.
        assertEquals("1001", XGInfo.getXGAppId());
        assertEquals("standin", SYVERIO.getInstance().getChannelId());
        assertEquals("standin", XGInfo.getChannelId());
        assertTrue(SYVERIO.getInstance().hasPackedChannel());

        // The data monitor is cast to XGDataAgent to read its kept call log, whose entries have
        // the form name[args].
        XGDataAgent agent = (XGDataAgent) SDKFactory.getDataMonitor();
        assertTrue(agent.kept.calls.contains("onApplicationCreate[" + app + "]"));
        XGChannelImpl channel = null;
        // Picks the channel whose id is "standin"; if none matches, channel stays null and the
        // next assertion fails with a NullPointerException instead of an assertion message.
        for (XGChannel c : SDKFactory.getSDKs()) {
            if (c.getChannelId().equals("standin")) {
                channel = (XGChannelImpl) c;
            }
        }
        assertEquals("onApplicationCreate[" + app + "]", channel.kept.last("onApplicationCreate"));
        assertTrue(channel.getUserCallBack() instanceof UserCallBackWrapper);
        // The Application's create also reached the data agent as an event-bus event.
        assertTrue(agent.kept.last("event").contains("ON_CREATE"));
    }

    @Test
    public void updateCheckInstallsUpgradeFileAndDeletesWhatItReplaces() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = XGHelpUtils.getXGDir(app, "syverio-pwd");
        // An existing version-1 channel apk, recorded under the "channel" key, is what the upgrade
        // has to replace.
        new File(dir, "syverio-channel-1.apk").createNewFile();
        XGHelpUtils.saveAppName(app, "channel", "syverio-channel-1.apk");
        try (FileWriter w = new FileWriter(new File(dir, "upgrade_syverio-channel-2.apk"))) {
            w.write("v2");
        }

        SYVERIOUpdateProxy.init(Robolectric.buildActivity(Activity.class).get());
        // The install runs on the SDK's own thread and deletes the replaced apk last.
        File old = new File(dir, "syverio-channel-1.apk");
        // Waits at most 200 × 10 ms, about two seconds, for the old apk to vanish; the loop stops
        // early once it is gone, and if it never goes the last assertFalse reports it.
        for (int i = 0; i < 200 && old.exists(); i++) {
            Thread.sleep(10);
        }

        // After the install the upgrade is present under its name without the "upgrade_" prefix,
        // and the stored app name points at that file.
        assertTrue(new File(dir, "syverio-channel-2.apk").exists());
        assertEquals("syverio-channel-2.apk", XGHelpUtils.getAppName(app, "channel"));
        assertFalse(new File(dir, "upgrade_syverio-channel-2.apk").exists());
        assertFalse(old.exists());
    }
}
