/*
 * Exercises the splash ad end to end under Robolectric against a local AdServer. setUp starts the
 * server, gives the activity a FrameLayout container, initialises the SDK and registers a 3x2 PNG
 * and a type-3 content entry for position "p1". Each test drives SplashAd through load, show,
 * loadAndShow and hide. It then checks the strings the recorders append to the shared events list,
 * the cached image path the ad keeps in mFilePath, and the requests and reports the server logged.
 * The timeout tests step the main looper's virtual clock instead of waiting in real time.
 */
package com.xiaomi.ggsdk.ad;

import static app.AdTestSupport.adRecorder;
import static app.AdTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.FrameLayout;

import app.AdTestSupport;
import app.cache.AdFileCache;
import app.util.Md5Util;

import com.xiaomi.ggsdk.MiGlobalGameSdk;
import com.xiaomi.ggsdk.ad.ui.SplashAdView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {
    private AdServer server;
    private Activity activity;
    private FrameLayout container;
    /**
     * Both the config recorder and the ad recorder append to this list, and tests compare it
     * whole, so a callback that fires twice or out of order fails the equality checks.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = AdTestSupport.startServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        MiGlobalGameSdk.init(activity, "secret");
        // The width of 3 is what the show test reads back from the displayed bitmap, proving the
        // served file is on screen.
        server.files.put("/splash.png", AdTestSupport.png(3, 2));
        // Type 3 is the content type SplashAd accepts; refusesOtherContentTypesAndAnEmptyPosition
        // replaces this entry with type 1.
        server.content.put("p1", content(3));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private JSONObject content(int type) throws Exception {
        // org.json accepts the unquoted keys and single quotes, and the one image URL points back
        // at this server's /splash.png.
        return new JSONObject("{contentId:'c1',type:" + type + ",link:'https://example.org',imgList:[{imgs:['" + server.url() + "/splash.png']}]}");
    }

    @Test
    public void loadsShowsReportsAndThenLoadsFromTheCache() throws Exception {
        // Loading the config first puts "config loaded" at index 0, so the later awaits count on
        // from it: 2 events after the first load, 4 after the second.
        server.config = new JSONObject("{active:true,configExpire:2,contentExpire:24}");
        MiGlobalGameSdk.loadAdConfig(AdTestSupport.configRecorder(events));
        await(() -> events.size() == 1);

        SplashAd ad = new SplashAd(activity, container, adRecorder(events));
        ad.load("p1");
        await(() -> events.size() == 2);
        // The cached file is named by the MD5 of the full image URL, port included, inside the
        // directory for position "p1" and content "c1".
        String image = AdFileCache.getPositionDir("p1", "c1") + "/" + Md5Util.md5(server.url() + "/splash.png");
        assertEquals(image, ad.mFilePath);

        ad.show();
        SplashAdView view = (SplashAdView) container.getChildAt(0);
        assertEquals(3, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
        // Reports reach the server asynchronously, so the test waits for an "ad_show" report
        // instead of checking at once.
        await(() -> server.reports.stream().anyMatch(r -> r.optString("event").equals("ad_show")));
        assertEquals(Arrays.asList("config loaded", "loaded", "present"), events);

        // The second ad must be answered from the cache: it still emits "loaded" as the fourth
        // event, but the server's request count must stay the same.
        int requests = server.requests.size();
        SplashAd again = new SplashAd(activity, container, adRecorder(events));
        again.load("p1");
        await(() -> events.size() == 4);
        assertEquals("loaded", events.get(3));
        assertEquals(image, again.mFilePath);
        assertEquals(requests, server.requests.size());
    }

    @Test
    public void refusesOtherContentTypesAndAnEmptyPosition() throws Exception {
        server.content.put("p1", content(1));
        new SplashAd(activity, container, adRecorder(events)).load("p1");
        await(() -> !events.isEmpty());
        assertEquals(Arrays.asList("failed: the data type is not splash ad"), events);
        // An empty position is rejected by a thrown exception rather than through the listener, so
        // events keeps its single entry.
        assertThrows(IllegalArgumentException.class, () -> new SplashAd(activity, container, adRecorder(events)).load(""));
    }

    @Test
    public void hideTakesTheShownSplashAwayAndDismissesIt() throws Exception {
        SplashAd ad = new SplashAd(activity, container, adRecorder(events));
        ad.loadAndShow("p1");
        await(() -> events.contains("present"));
        ad.hide();
        // The second hide must do nothing: the list below holds one "dismiss" and the container
        // stays empty.
        ad.hide();
        assertEquals(0, container.getChildCount());
        assertEquals(Arrays.asList("loaded", "present", "dismiss"), events);
    }

    @Test
    public void loadAndShowShowsThePlaceholderThenTimesOut() {
        // A silent server never answers, so nothing but the placeholder and the timeout can act.
        server.silent = true;
        SplashAd ad = new SplashAd(activity, container, adRecorder(events));
        ad.loadAndShow("p1");
        // loadAndShow adds the view synchronously with a placeholder drawable, before any network
        // result.
        SplashAdView view = (SplashAdView) container.getChildAt(0);
        assertNotNull(view.getDrawable());
        // After 1999 ms nothing has fired; one more millisecond reaches 2000 ms, which yields
        // "failed: time out" followed by "dismiss".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertTrue(events.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(Arrays.asList("failed: time out", "dismiss"), events);
        // Hiding after the timeout removes the view but adds no second "dismiss".
        ad.hide();
        assertEquals(0, container.getChildCount());
        assertEquals(Arrays.asList("failed: time out", "dismiss"), events);
    }

    @Test
    public void aCachedImageThatArrivesAfterTheTimeoutStaysQuiet() throws Exception {
        // This first load puts the image for "p1" into the cache before the timed-out ad runs.
        new SplashAd(activity, container, adRecorder(events)).load("p1");
        await(() -> events.contains("loaded"));
        events.clear();
        server.silent = true;
        new SplashAd(activity, container, adRecorder(events)).loadAndShow("p1");
        // With the server silent, the second ad times out at 2000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        server.silent = false;
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Once the server answers again, the test waits until no AsyncTask is still running, then
        // idles the main looper so that any result posted late is delivered. Only the timeout pair
        // may remain.
        await(() -> pool.getActiveCount() == 0);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("failed: time out", "dismiss"), events);
    }
}
