/*
 * Checks the ad SDK's start and its config load against a local AdServer that is started before
 * and stopped after each test. Calls answer asynchronously, so each test uses AdTestSupport.await
 * to wait on the server's recorded reports or on the events configRecorder appends. The server's
 * config and status fields shape its next answer. This lets one test switch ad activation on and
 * another turn a valid config into a refusal.
 */
package com.xiaomi.ggsdk;

import static app.AdTestSupport.await;
import static app.AdTestSupport.configRecorder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import app.AdTestSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class MiGlobalGameSdkTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private AdServer server;

    @Before
    public void setUp() throws Exception {
        // A new server per test keeps reports and requests from one test out of the next.
        server = AdTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void initReportsTheStartWithThePackageName() throws Exception {
        // The third argument turns debug mode on, which isDebug reports; the first report the
        // server gets is the start event carrying the package name.
        MiGlobalGameSdk.init(context, "secret", true);
        await(() -> !server.reports.isEmpty());
        JSONObject report = server.reports.get(0);
        assertEquals("sdk_initial", report.getString("event"));
        assertEquals(context.getPackageName(), report.getString("package_name"));
        assertTrue(MiGlobalGameSdk.isDebug());
    }

    @Test
    public void loadsTheConfigWithASignedRequestAndSavesIt() throws Exception {
        MiGlobalGameSdk.init(context, "secret");
        List<String> events = new ArrayList<>();
        // With active false the load still succeeds and isAdConfigReady is true, but isAdEnable
        // stays false.
        server.config = new JSONObject("{active:false,configExpire:2,contentExpire:24}");
        MiGlobalGameSdk.loadAdConfig(configRecorder(events));
        await(() -> events.size() == 1);
        assertEquals("config loaded", events.get(0));
        assertTrue(MiGlobalGameSdk.isAdConfigReady());
        assertFalse(MiGlobalGameSdk.isAdEnable());
        // The loaded config is saved to the SDK's shared preferences under "ad_config", checked
        // here by its contentExpire of 24.
        String saved = context.getSharedPreferences("mi_ggsdk", Context.MODE_PRIVATE).getString("ad_config", "");
        assertEquals(24, new JSONObject(saved).getLong("contentExpire"));

        // Rebuilds the /games/config request's query parameters into a map; recomputing the
        // signature from them with "secret" must give the sign the SDK sent.
        Uri query = Uri.parse(server.requests.stream().filter(u -> u.getPath().equals("/games/config")).findFirst().get().toString());
        Map<String, String> pairs = new HashMap<>();
        for (String name : query.getQueryParameterNames()) {
            pairs.put(name, query.getQueryParameter(name));
        }
        assertEquals(AdTestSupport.sign(pairs, "secret"), pairs.get("sign"));
        assertEquals(context.getPackageName(), pairs.get("pkg"));

        // Changing only active and loading again flips isAdEnable, so each load replaces the state
        // the previous one left.
        server.config.put("active", true);
        MiGlobalGameSdk.loadAdConfig(configRecorder(events));
        await(() -> events.size() == 2);
        assertTrue(MiGlobalGameSdk.isAdEnable());
    }

    @Test
    public void aServerErrorOrARefusalFailsTheConfigLoad() throws Exception {
        MiGlobalGameSdk.init(context, "secret");
        List<String> events = new ArrayList<>();
        // With the server's default answer the first load fails.
        MiGlobalGameSdk.loadAdConfig(configRecorder(events));
        await(() -> events.size() == 1);

        // A valid config sent with status 1 is still refused, so the status decides the outcome;
        // after both failures isAdConfigReady is false.
        server.config = new JSONObject("{active:true,configExpire:2,contentExpire:24}");
        server.status = 1;
        MiGlobalGameSdk.loadAdConfig(configRecorder(events));
        await(() -> events.size() == 2);
        assertEquals(Arrays.asList("config failed", "config failed"), events);
        assertFalse(MiGlobalGameSdk.isAdConfigReady());
    }
}
