/*
 * Checks how XGChannelUtil splits the configured channel and plan ids. config writes only
 * XgChannelId and XgPlanId into the SDK's private properties file and reloads XGInfo from it, so
 * each call replaces the previous setting. With "10;20,30" the part before ';' is the login id and
 * the comma list after it the pay ids. Plan ids split the same way.
 */
package com.syverio.client.api.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileWriter;
import java.io.Writer;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class XGChannelUtilTest {

    private void config(String channelIds, String planIds) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        try (Writer w = new FileWriter(XGHelpUtils.getXGFile(context, "syverio-pwd", "sdk_config.properties"))) {
            w.write("XgChannelId=" + channelIds + "\nXgPlanId=" + planIds + "\n");
        }
        XGInfo.loadFromLocalConfig(context);
    }

    /** C8 */
    @Test
    public void splitsLoginAndPayIdsOfChannelsAndPlans() throws Exception {
        // getPayPlanIdByChannelId("30") gives "3" because 30 is the second pay channel and 3 the
        // second pay plan.
        config("10;20,30", "1;2,3");
        assertEquals("10", XGChannelUtil.getLoginChannelId());
        assertEquals(Arrays.asList("20", "30"), XGChannelUtil.getPayChannelIds());
        assertEquals(Arrays.asList("10", "20", "30"), XGChannelUtil.getChannelIds());
        assertEquals("1", XGChannelUtil.getLoginPlanId());
        assertEquals(Arrays.asList("2", "3"), XGChannelUtil.getPayPlanIds());
        assertEquals(Arrays.asList("1", "2", "3"), XGChannelUtil.getPlanIds());
        assertEquals("3", XGChannelUtil.getPayPlanIdByChannelId("30"));
        assertTrue(XGChannelUtil.isLoginChannel("10"));
        assertFalse(XGChannelUtil.isPayChannel("10"));

        // With no ';' the single id is both the login and the pay channel, and the full list holds
        // it once.
        config("10", "1");
        assertEquals("10", XGChannelUtil.getLoginChannelId());
        assertEquals(Arrays.asList("10"), XGChannelUtil.getPayChannelIds());
        assertEquals(Arrays.asList("10"), XGChannelUtil.getChannelIds());
        assertEquals(Arrays.asList("1"), XGChannelUtil.getPlanIds());
        assertTrue(XGChannelUtil.isPayChannel("10"));
    }
}
