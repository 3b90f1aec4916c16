package app;

import static org.junit.Assert.assertTrue;

import app.ad.AdManager;
import app.util.HttpClient;
import app.util.Md5Util;

import com.xiaomi.ggsdk.AdConfigListener;
import com.xiaomi.ggsdk.MiGlobalGameSdk;
import com.xiaomi.ggsdk.ad.AdListener;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.robolectric.shadows.ShadowLooper;

import standin.AdServer;

/** Shared by the ad SDK's tests and example: the stand-in server, a wait, and event recorders. */
public final class AdTestSupport {
    /** Starts a stand-in server, points the SDK at it and clears the SDK's static state. */
    public static AdServer startServer() throws IOException {
        AdServer server = new AdServer();
        HttpClient.serverUrl = server.url();
        HttpClient.packageName = null;
        AdManager.INSTANCE.adConfig = null;
        AdManager.INSTANCE.savedAdConfig = null;
        AdManager.INSTANCE.prefs = null;
        MiGlobalGameSdk.sDebug = false;
        return server;
    }

    /** Waits for background work, idling the main looper, until the condition holds (10 s at most). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    /** A PNG image of the given size. */
    public static byte[] png(int width, int height) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** The sign that the server checks: MD5 of the pairs but sign, sorted, joined by &, then &key=. */
    public static String sign(Map<String, String> params, String key) {
        StringBuilder source = new StringBuilder();
        new TreeMap<>(params).forEach((k, v) -> {
            if (!k.equals("sign")) {
                source.append(source.length() > 0 ? "&" : "").append(k).append('=').append(v);
            }
        });
        return Md5Util.md5(source + "&key=" + key).toLowerCase(Locale.ROOT);
    }

    public static AdConfigListener configRecorder(List<String> events) {
        return new AdConfigListener() {
            @Override public void onAdConfigLoadSuccess() { events.add("config loaded"); }
            @Override public void onAdConfigLoadFailed() { events.add("config failed"); }
        };
    }

    public static AdListener adRecorder(List<String> events) {
        return new AdListener() {
            @Override public void onAdLoaded() { events.add("loaded"); }
            @Override public void onAdLoadFailed(String errorMessage) { events.add("failed: " + errorMessage); }
            @Override public void onAdPresent() { events.add("present"); }
            @Override public void onAdDismiss() { events.add("dismiss"); }
        };
    }
}
