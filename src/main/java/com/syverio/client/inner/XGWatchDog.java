package com.syverio.client.inner;

import android.os.SystemClock;

import com.syverio.client.api.utils.XGLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Times the SDK's application hooks, which run on the main thread before the game shows.
 */
public class XGWatchDog {

    public enum XGAPI { XG_ApplicationAttachBaseContext, XG_ApplicationCreate, XG_ApplicationTerminate }

    private static final Map<XGAPI, Long> starts = new ConcurrentHashMap<>();

    public static void onStart(XGAPI api) {
        starts.put(api, SystemClock.elapsedRealtime());
    }

    /**
     * Logs the time since the matching onStart; an end without a start logs nothing.
     */
    public static void onEnd(XGAPI api) {
        Long start = starts.remove(api);
        if (start != null) {
            XGLog.d(api + " took " + (SystemClock.elapsedRealtime() - start) + " ms");
        }
    }
}
