/*
 * Runs DownloadGroup against a local AdServer. The test checks that a group reports exactly once,
 * that it stores each file under the MD5 of its URL, that resolvePaths keeps the nesting of the
 * lists it is given, that a group with failed downloads reports failure, and that a group with no
 * URLs ends up with no paths. The download helper waits for the AsyncTask pool and the main
 * looper, so that every callback has been delivered before the asserts run.
 */
package app.download;

import static app.AdTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import app.AdTestSupport;
import app.util.Md5Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadGroupTest {
    private final List<String> events = new ArrayList<>();
    private final String dir = RuntimeEnvironment.getApplication().getCacheDir() + "/group";

    /** Downloads the URLs as one group and waits until every download has reported back. */
    private DownloadGroup download(AdServer server, String... urls) throws Exception {
        DownloadGroup group = new DownloadGroup(dir, Arrays.asList(urls), new DownloadGroup.Callback() {
            @Override public void onAllDownloaded(DownloadGroup group) { events.add("all downloaded"); }
            @Override public void onGroupFailed(DownloadGroup group) { events.add("failed"); }
        });
        group.startAll();
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Completion is only certain once the server has seen every URL and the AsyncTask pool is
        // idle.
        await(() -> server.requests.size() == urls.length && pool.getActiveCount() == 0);
        // One last idle delivers any callback that was posted to the main thread after the wait
        // ended.
        ShadowLooper.idleMainLooper();
        return group;
    }

    @Test
    public void reportsOnceAndNestsThePathsAsTheNames() throws Exception {
        AdServer server = AdTestSupport.startServer();
        try {
            String a = server.url() + "/a", b = server.url() + "/b", c = server.url() + "/c";
            server.files.put("/a", new byte[] {1});
            server.files.put("/b", new byte[] {2});
            server.files.put("/c", new byte[] {3});
            List<List<String>> paths = download(server, a, b, c).resolvePaths(Arrays.asList(Arrays.asList(a, b), Arrays.asList(c)));
            assertEquals(Arrays.asList("all downloaded"), events);
            // Each path is dir + "/" + the MD5 of its URL, so the same URL always maps to the same
            // file.
            assertEquals(Arrays.asList(Arrays.asList(dir + "/" + Md5Util.md5(a), dir + "/" + Md5Util.md5(b)),
                    Arrays.asList(dir + "/" + Md5Util.md5(c))), paths);
            assertTrue(new File(paths.get(1).get(0)).isFile());

            // Both lists are cleared so the second wait counts only this group's three requests.
            events.clear();
            server.requests.clear();
            // One good URL and two missing ones give a single "failed" and no "all downloaded".
            download(server, a, server.url() + "/missing1", server.url() + "/missing2");
            assertEquals(Arrays.asList("failed"), events);

            // With no URLs, startAll runs without throwing even though the callback is null.
            DownloadGroup empty = new DownloadGroup(dir, new ArrayList<>(), null);
            empty.startAll();
            assertTrue(empty.getPaths().isEmpty());
        } finally {
            server.stop();
        }
    }
}
