/*
 * Pins down three helpers in XGHelpUtils: request signing, build number comparison and the
 * filename filters for the SDK folders. Signing is checked against a fixed digest, so any change
 * to pair order, encoding or key changes the expected string.
 */
package com.syverio.client.api.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XGHelpUtilsTest {

    @Test
    public void signsSortedRawPairsWithTheAppKeyAndLeavesOutEmptyValues() throws Exception {
        // The returned body keeps the insertion order b, a, c with form encoding, so the space
        // becomes '+', and the empty value appears nowhere. The list itself is left sorted by
        // name, so its first pair is "a" afterwards.
        List<NameValuePair> pairs = new ArrayList<>();
        XGHelpUtils.addParam(pairs, "b", "2");
        XGHelpUtils.addParam(pairs, "empty", "");
        XGHelpUtils.addParam(pairs, "a", "1");
        pairs.add(new BasicNameValuePair("c", "x y"));
        // HMAC-SHA1 of "a=1&b=2&c=x y" keyed with the shipped app key "standin-app-key".
        String sign = "38e108b2dd73dbc3264adb216e41ca1d275e40c5";
        assertEquals("b=2&a=1&c=x+y&sign=" + sign, XGHelpUtils.generateSignRequestContent(pairs));
        assertEquals("a", pairs.get(0).getName());
    }

    @Test
    public void comparesBuildNumbersAsNumbers() {
        // compare returns 1, 0 or -1 over numeric parts: "15" beats "9" though it sorts lower as
        // text, "1.10" beats "1.9", and "2.0" equals "2". Null, "x" and "1-5" give -1 in the cases
        // shown.
        assertEquals(1, XGHelpUtils.compare("15", "9"));
        assertEquals(0, XGHelpUtils.compare("7", "7"));
        assertEquals(-1, XGHelpUtils.compare("2", "10"));
        assertEquals(-1, XGHelpUtils.compare("3", null));
        assertEquals(-1, XGHelpUtils.compare("x", "1"));
        assertEquals(1, XGHelpUtils.compare("1.10", "1.9"));
        assertEquals(0, XGHelpUtils.compare("2.0", "2"));
        assertEquals(-1, XGHelpUtils.compare("1-5", "1"));
    }

    @Test
    public void filtersTheSdkFilesByFolder() {
        // A channel or data apk matches only its own folder and must end in .apk; in "syverio-pwd"
        // only sdk_config.properties matches, and a null name gives false.
        assertTrue(XGHelpUtils.isExitFile("syverio-channel-1.apk", "channel"));
        assertFalse(XGHelpUtils.isExitFile("syverio-data-1.apk", "channel"));
        assertTrue(XGHelpUtils.isExitFile("syverio-data-1.apk", "data"));
        assertFalse(XGHelpUtils.isExitFile("syverio-data-1.zip", "data"));
        assertTrue(XGHelpUtils.isExitFile("sdk_config.properties", "syverio-pwd"));
        assertFalse(XGHelpUtils.isExitFile("other.properties", "syverio-pwd"));
        assertFalse(XGHelpUtils.isExitFile(null, "channel"));

        // Upgrade files need the "upgrade_" prefix, and sdk_config.properties is not accepted as
        // an upgrade for "syverio-pwd".
        assertTrue(XGHelpUtils.isExitUpgradeFile("upgrade_syverio-channel-2.apk", "channel"));
        assertTrue(XGHelpUtils.isExitUpgradeFile("upgrade_syverio-data-2.apk", "data"));
        assertFalse(XGHelpUtils.isExitUpgradeFile("syverio-channel-2.apk", "channel"));
        assertFalse(XGHelpUtils.isExitUpgradeFile("sdk_config.properties", "syverio-pwd"));
    }
}
