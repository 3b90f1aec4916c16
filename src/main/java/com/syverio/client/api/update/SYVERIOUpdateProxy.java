package com.syverio.client.api.update;

import android.app.Activity;

import com.syverio.client.api.IXGSDK;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.client.api.utils.XGLog;

/**
 * The version check run from the game's first activity: logs the versions in use and has
 * HotUpdate install any upgrade files that arrived since the start.
 */
public class SYVERIOUpdateProxy {

    public static void init(Activity activity) {
        XGLog.i("sdk version " + IXGSDK.XGVERSION + ", build " + XGInfo.getXGBuildNumber() + ", activity " + activity);
        HotUpdate.checkUpgrade();
    }
}
