package org.cocos2dx.javascript.GoogleIAP;

import android.text.TextUtils;
import android.util.Log;

/**
 * The purchase code's log: each call names its tag.
 */
public class IAPLog {
    public static void d(String tag, String... msg) {
        Log.d(tag, TextUtils.join("", msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
