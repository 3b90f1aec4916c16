/*
 * Walks once through SDK init, config loading and a loadAndShow of a splash ad under Robolectric,
 * printing the listener events, the ad-enabled flag, the size of the shown image and every report
 * the server kept. It asserts nothing, and the awaits only keep each printed step from running
 * ahead of the SDK.
 */
package examples;

import static app.AdTestSupport.await;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;

import app.AdTestSupport;

import com.xiaomi.ggsdk.MiGlobalGameSdk;
import com.xiaomi.ggsdk.ad.SplashAd;
import com.xiaomi.ggsdk.ad.ui.SplashAdView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AdServer;

/** The ad SDK against the stand-in ad server: init, the config, a splash ad loaded and shown. */
@RunWith(RobolectricTestRunner.class)
public class AdSdkExample {
    @Test
    public void run() throws Exception {
        AdServer server = AdTestSupport.startServer();
        System.out.println("stand-in ad server at " + server.url());
        server.config = new JSONObject("{active:true,configExpire:2,contentExpire:24}");
        server.files.put("/welcome.png", AdTestSupport.png(320, 480));
        server.content.put("splash", new JSONObject("{contentId:'welcome',type:3,link:'https://example.org',imgList:[{imgs:['"
                + server.url() + "/welcome.png']}]}"));
        // Overriding add prints each event as soon as a recorder appends it, so the listener
        // output appears interleaved with the SDK's progress.
        List<String> events = new ArrayList<String>() {
            @Override
            public boolean add(String event) {
                System.out.println("listener: " + event);
                return super.add(event);
            }
        };
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);

        MiGlobalGameSdk.init(activity, "example-key");
        MiGlobalGameSdk.loadAdConfig(AdTestSupport.configRecorder(events));
        // The splash ad is loaded only after the config callback has arrived.
        await(() -> events.size() == 1);
        System.out.println("ads enabled: " + MiGlobalGameSdk.isAdEnable());
        new SplashAd(activity, container, AdTestSupport.adRecorder(events)).loadAndShow("splash");
        // The image is read only once the ad has been presented and the server holds three
        // reports.
        await(() -> events.contains("present") && server.reports.size() == 3);
        // The SplashAdView is the container's first child; the PNG registered above is 320x480.
        BitmapDrawable shown = (BitmapDrawable) ((SplashAdView) container.getChildAt(0)).getDrawable();
        System.out.println("shown: a " + shown.getBitmap().getWidth() + "x" + shown.getBitmap().getHeight() + " image");
        server.reports.forEach(report -> System.out.println("the server kept the report " + report));
        server.stop();
    }
}
