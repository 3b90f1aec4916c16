/*
 * Robolectric tests that check, through file modification times set with age, how AdFileCache
 * picks its data by expiry in hours and how it deletes old content folders.
 */
package app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.xiaomi.ggsdk.MiGlobalGameSdk;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdFileCacheTest {
    private static final long HOUR = 60 * 60 * 1000L;

    @Before
    public void setUp() {
        // The SDK's static application context is set before each test, since the cache is called
        // with nothing but names.
        MiGlobalGameSdk.sApplicationContext = RuntimeEnvironment.getApplication();
    }

    private static File age(String path, long ms) {
        File file = new File(path);
        // The assert keeps a file system that refuses to change times from letting the expiry
        // checks pass without being tested.
        assertTrue(file.setLastModified(System.currentTimeMillis() - ms));
        return file;
    }

    @Test
    public void loadsTheNewestContentsDataUntilItExpires() {
        assertNull(AdFileCache.loadAdData("p1", 24));
        assertTrue(AdFileCache.saveAdData("p1", "old", "{\"id\":\"old\"}"));
        assertTrue(AdFileCache.saveAdData("p1", "new", "{\"id\":\"new\"}"));
        // Backdating the "old" folder makes "new" the newest content of p1.
        age(AdFileCache.getPositionDir("p1", "old"), 2 * HOUR);
        assertEquals("{\"id\":\"new\"}\n", AdFileCache.loadAdData("p1", 24));

        // Only the data file of "new" is aged, to 24 hours and 1 second, so expiry follows that
        // file's time: it is past a 24-hour expiry but within a 25-hour one.
        age(AdFileCache.getPositionDir("p1", "new") + "/data", 24 * HOUR + 1000);
        assertNull(AdFileCache.loadAdData("p1", 24));
        assertEquals("{\"id\":\"new\"}\n", AdFileCache.loadAdData("p1", 25));
    }

    @Test
    public void deletesContentFoldersOlderThanTheExpiryAndAnHour() {
        AdFileCache.saveAdData("p1", "stale", "{}");
        AdFileCache.saveAdData("p1", "kept", "{}");
        AdFileCache.saveAdData("p2", "fresh", "{}");
        // At 25 hours and 1 second, this is past the expiry plus the extra hour.
        File stale = age(AdFileCache.getPositionDir("p1", "stale"), 25 * HOUR + 1000);
        // At 24.5 hours, this is past the expiry but within the extra hour, so the folder is kept.
        File kept = age(AdFileCache.getPositionDir("p1", "kept"), 24 * HOUR + HOUR / 2);
        AdFileCache.deleteExpiredAds(24);
        assertFalse(stale.exists());
        assertTrue(kept.exists());
        assertTrue(new File(AdFileCache.getPositionDir("p2", "fresh") + "/data").exists());
    }
}
