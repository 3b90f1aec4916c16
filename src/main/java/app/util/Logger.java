/*
 * Wraps android.util.Log so nothing is written unless the SDK debug flag is on. Each line is the
 * message rendered by toLogString with the varargs appended through Arrays.toString, so debug(tag,
 * "x") logs "x[]".
 */
package app.util;

import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.ggsdk.MiGlobalGameSdk;

import java.util.Arrays;

public class Logger {

    public static void debug(String tag, Object msg, Object... args) {
        if (!MiGlobalGameSdk.sDebug) return;
        Log.d(tag, toLogString(msg) + Arrays.toString(args));
    }

    public static void error(String tag, Object msg, Object... args) {
        if (!MiGlobalGameSdk.sDebug) return;
        Log.e(tag, toLogString(msg) + Arrays.toString(args));
    }

    public static void errorWithThrowable(String tag, Object msg, Throwable throwable, Object... args) {
        if (!MiGlobalGameSdk.sDebug) return;
        Log.e(tag, toLogString(msg) + "Throwable:" + throwable + ",Args:" + Arrays.toString(args));
    }

    public static String toLogString(Object msg) {
        // Renders null as "null" and an empty string as "empty", so no log line comes out blank.
        return msg == null ? "null" : TextUtils.isEmpty(msg.toString()) ? "empty" : msg.toString();
    }

}
