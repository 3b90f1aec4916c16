/*
 * Checks that SquareAd downloads every image of a content whose imgList holds two groups, a and b
 * and then c. Each file is stored under the position directory by the MD5 of its URL, and
 * mFilePaths keeps the same grouping. On show, the ad adds one ImageView per image, in order. The
 * test builds its own server and activity and stops the server in finally.
 */
package com.xiaomi.ggsdk.ad;

import static app.AdTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.AdTestSupport;
import app.cache.AdFileCache;
import app.util.Md5Util;

import com.xiaomi.ggsdk.MiGlobalGameSdk;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class SquareAdTest {
    @Test
    public void loadsEveryImageOfTheGroupsAndShowsThem() throws Exception {
        AdServer server = AdTestSupport.startServer();
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            MiGlobalGameSdk.init(activity, "secret");
            // The widths 1, 2 and 3 given to these images let the loop below tell which file each
            // view shows.
            String a = server.url() + "/a.png", b = server.url() + "/b.png", c = server.url() + "/c.png";
            server.files.put("/a.png", AdTestSupport.png(1, 1));
            server.files.put("/b.png", AdTestSupport.png(2, 1));
            server.files.put("/c.png", AdTestSupport.png(3, 1));
            // Type 2 is the square content type; the first group holds two images, the second one.
            server.content.put("sq", new JSONObject("{contentId:'c2',type:2,link:'https://example.org',"
                    + "imgList:[{imgs:['" + a + "','" + b + "']},{imgs:['" + c + "']}]}"));
            FrameLayout container = new FrameLayout(activity);
            List<String> events = new ArrayList<>();
            SquareAd ad = new SquareAd(activity, container, AdTestSupport.adRecorder(events));

            ad.load("sq");
            await(() -> !events.isEmpty());
            assertEquals("loaded", events.get(0));
            String dir = AdFileCache.getPositionDir("sq", "c2") + "/";
            // The paths keep the server's grouping: a list of two lists, not one flat list.
            assertEquals(Arrays.asList(Arrays.asList(dir + Md5Util.md5(a), dir + Md5Util.md5(b)),
                    Arrays.asList(dir + Md5Util.md5(c))), ad.mFilePaths);
            // Besides the path, the file for the second group's image must exist on disk.
            assertTrue(new File(dir + Md5Util.md5(c)).isFile());

            ad.show();
            // show flattens the two groups into three children in order, so child i must show the
            // image of width i + 1.
            assertEquals(3, container.getChildCount());
            for (int i = 0; i < 3; i++) {
                ImageView view = (ImageView) container.getChildAt(i);
                assertEquals(i + 1, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
            }
            assertEquals(Arrays.asList("loaded", "present"), events);
        } finally {
            server.stop();
        }
    }
}
