/*
 * Reports player, payment, mission and custom events to the SYVERIO SDK and forwards Activity
 * lifecycle events to it. init must run first: it stores the activity, the MBI preferences and the
 * debug flag, and creates the shared RoleInfo that later reports carry. The static report methods
 * and lifecycle callbacks return at once when debug is set, so debug builds send nothing.
 * onEnterGame fills the role, onRoleLevelUp and setRoleVip update it, and onPayFinish copies its
 * fields into each payment.
 */
package org.cocos2dx.javascript.analytics;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.syverio.client.api.SYVERIO;
import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.RoleInfo;

import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class MBILogManager implements Application.ActivityLifecycleCallbacks {
    @SuppressLint("StaticFieldLeak")
    public static MBILogManager instance = new MBILogManager();

    private static boolean debug = false;
    private Activity _client;
    private SharedPreferences sharedPreferences;

    /**
     * Static SDK handle and role shared by the static methods; both stay null until init, so
     * reports made before it throw NullPointerException.
     */
    private static SYVERIO xgInstance;
    private static RoleInfo roleInfo;

    private MBILogManager() {}


    public MBILogManager init(Activity activity, boolean dev) {
        _client = activity;
        sharedPreferences = _client.getSharedPreferences("MBI", Activity.MODE_PRIVATE);
        debug = dev;
        xgInstance = SYVERIO.getInstance();
        roleInfo = new RoleInfo();
        return instance;
    }

    /**
     * Fills every role field on entering the game. The name falls back to uid when empty, level
     * starts at 1 and VIP at 0, the server fields are fixed labels, and the zone carries the app
     * version.
     */
    public static void onEnterGame(String uid, String name, int loginTime) {
        if (debug) {
            return;
        }
        roleInfo.setUid(uid);
        roleInfo.setRoleId(uid);
        if (TextUtils.isEmpty(name)) {
            roleInfo.setRoleName(uid);
        } else {
            roleInfo.setRoleName(name);
        }

        roleInfo.setRoleLevel("1");
        roleInfo.setRoleVipLevel("0");

        roleInfo.setServerId("ServerId");
        roleInfo.setServerName("ServerName");

        roleInfo.setZoneId(instance.getVersionName());

        Date date = new Date();
        // loginTime is in seconds. Multiplying by 1000L keeps the product a long; as an int, any
        // value above 2147483 would overflow.
        date.setTime(loginTime * 1000L);
        roleInfo.setRoleCreateTime(date); //自己填写时间
        xgInstance.onEnterGame(roleInfo);
    }

    private Locale getLocale() {
        Locale locale = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = LocaleList.getDefault();
            locale = localeList.get(0);
        } else {
            locale = Locale.getDefault();
        }
        return locale;
    }

    public String getLanguage() {
        return getLocale().getLanguage() + "_" + getLocale().getCountry();
    }

    public String getCountry() {
        return getLocale().getCountry();
    }

    /**
     * Uses the stored deviceId, or else ANDROID_ID. A random id is made and saved only when that
     * value is "0" or empty, so ANDROID_ID itself is read again on each call.
     */
    public String getDeviceId() {
        String deviceId = getString("deviceId", Settings.Secure.getString(_client.getContentResolver(), Settings.Secure.ANDROID_ID));
        if (deviceId.equals("0") || deviceId.equals("")) {
            deviceId = String.valueOf(Math.floor(Math.random() * Integer.MAX_VALUE));
            setString("deviceId", deviceId);
        }
        return deviceId;
    }

    public String getString(String key, String devValue) {
        return sharedPreferences.getString(key, devValue);
    }

    public void setString(String key, String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    private String getVersionName() {
        // 获取packagemanager的实例
        PackageManager packageManager = _client.getPackageManager();
        // getPackageName()是你当前类的包名，0代表是获取版本信息
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(_client.getPackageName(), 0);
            // Falls back to "1.0.0" when the name is missing or the lookup fails, so the zone id
            // is never empty.
            if (packInfo.versionName == null || "".equals(packInfo.versionName)) {
                return "1.0.0";
            }
            return packInfo.versionName;
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return "1.0.0";
    }


    /**
     * The new level is kept in the shared role, so later payments and events carry it too.
     */
    public static void onRoleLevelUp(int level) {
        if (debug) {
            return;
        }
        roleInfo.setRoleLevel(String.valueOf(level));
        xgInstance.onRoleLevelup(roleInfo);
    }

    /**
     * Only updates the role; the VIP level reaches the SDK with the next report that sends the
     * role.
     */
    public static void setRoleVip(String level) {
        if (debug) {
            return;
        }
        roleInfo.setRoleVipLevel(level);
    }

    public static void onRoleLogout() {
        if (debug) {
            return;
        }
        onEvent("role_logout", "角色退出", "");
    }

    /**
     * Role fields are always copied, but product fields only when data has an id; the trade number
     * is set in both cases.
     */
    public static void onPayFinish(JSONObject data, String orderId) {
        if (debug) {
            return;
        }
        PayInfo xgInfo = new PayInfo();

        xgInfo.setUid(roleInfo.getUid());
        xgInfo.setRoleLevel(roleInfo.getRoleLevel());
        xgInfo.setRoleId(roleInfo.getRoleId());
        xgInfo.setRoleName(roleInfo.getRoleName());
        xgInfo.setRoleLevel(roleInfo.getRoleLevel());
        xgInfo.setRoleVipLevel(roleInfo.getRoleVipLevel());

        if (data != null && data.has("id")) {
            String productId = data.optString("id");
            String currencyName = data.optString("currencyCode");
            String productName = data.optString("title");
            String productDesc = data.optString("desc");
            // A missing priceValue gives NaN, which Math.round turns into a unit price of 0.
            // Rounding avoids truncation: 0.29 * 100 is 28.999999999999996, which rounds to 29 but
            // would cast to 28.
            double priceValue = data.optDouble("priceValue");

            xgInfo.setProductId(productId);
            xgInfo.setProductDesc(productDesc);
            xgInfo.setProductName(productName);
            xgInfo.setCurrencyName(currencyName);
            // price in cents
            xgInfo.setProductUnitPrice((int) Math.round(priceValue * 100));
            xgInfo.setProductUnit("个");
            xgInfo.setProductQuantity(1);
            xgInfo.setPayAmount(1);
            xgInfo.setTotalAmount(1);
        }
        xgInfo.setGameTradeNo(orderId);
        xgInstance.onPayFinish(xgInfo);
    }

    /**
     * Mission reports pass the shared role and an empty final argument to the SDK;
     * onMissionSuccess and onMissionFail follow the same shape.
     */
    public static void onMissionBegin(String missionType, String missionId, int value, int type) {
        if (debug) {
            return;
        }
        xgInstance.onMissionBegin(roleInfo, missionType, missionId, value, type, "");
    }

    public static void onMissionSuccess(String missionType, String missionId, int value, int type) {
        if (debug) {
            return;
        }
        xgInstance.onMissionSuccess(roleInfo, missionType, missionId, value, type, "");
    }

    public static void onMissionFail(String missionType, String missionId, int value, int type) {
        if (debug) {
            return;
        }
        xgInstance.onMissionFail(roleInfo, missionType, missionId, value, type, "");
    }

    public static void onGameLoadResource() {
        if (debug) {
            return;
        }
        xgInstance.onGameLoadResource();
    }

    public static void onGameLoadConfig() {
        if (debug) {
            return;
        }
        xgInstance.onGameLoadConfig();
    }

    /**
     * data, when not empty, must be a JSON object string. deviceId, a millisecond timestamp and
     * language are then added, replacing any keys of the same name. If parsing or adding fails, an
     * Error_OnEvent event carrying the exception message is sent instead.
     */
    public static void onEvent(String eventId, String eventName, String data) {
        if (debug) {
            return;
        }
       JSONObject params;
        try {
            if (data == null || "".equals(data)) {
                params = new JSONObject();
            } else {
                params = new JSONObject(data);
            }
            params.putOpt("deviceId", instance.getDeviceId());
            params.putOpt("timestamp", System.currentTimeMillis());
            params.putOpt("language",instance.getLanguage());
            xgInstance.onEvent(roleInfo, eventId, eventName, 1, params);
        } catch (Exception e) {
            xgInstance.onEvent(roleInfo, "Error_OnEvent", e.getMessage(), 1, new JSONObject());
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Only the task-root activity creates the SDK session, and onActivityDestroyed likewise
        // ends it only for that activity, so secondary activities start and end nothing.
        if (!activity.isTaskRoot()) return;
        if(debug) return;
        xgInstance.onCreate(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if(debug) return;
        xgInstance.onStart(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if(debug) return;
        xgInstance.onResume(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if(debug) return;
        xgInstance.onPause(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if(debug) return;
        xgInstance.onStop(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        if(debug) return;
        xgInstance.onSaveInstanceState(activity, outState);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (!activity.isTaskRoot()) return;
        if(debug) return;
        // A role_logout event is sent before the SDK is told that the activity is destroyed.
        onRoleLogout();
        xgInstance.onDestroy(activity);
    }

}
