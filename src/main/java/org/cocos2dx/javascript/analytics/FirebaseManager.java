/*
 * Sends analytics to Firebase and keeps a small local record of the user's login history in the
 * appSetting preferences. init must run first: it binds the activity and preferences and sets the
 * version, language and country user properties. It then calls initLoginData, which loads the uid
 * and the login record. Every logEvent and sendLog call appends the uid, the version and four
 * login fields (first date, time since the first day, days logged in, and a 30-day bitmask). Two
 * POST helpers return the response body as a string, or null on failure.
 */
package org.cocos2dx.javascript.analytics;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.provider.Settings;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.FirebaseApp;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Date;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.cocos2dx.javascript.util.Utils;

public class FirebaseManager {
    private Activity _client;
    private FirebaseAnalytics mFirebaseAnalytics;

    private SharedPreferences sharedPreferences;
    /**
     * Formatted login fields filled by initLoginData: first login date, time from the first day's
     * midnight to the first login, login day count, and the day bitmask as text. They stay empty
     * strings until init runs.
     */
    private String[] userLoginData = new String[]{"", "", "", ""};

    public static FirebaseManager instance = new FirebaseManager();

    /**
     * Static, so setUID called through an instance writes the value every caller shares; init
     * replaces it with the stored or device-derived id.
     */
    public static String uid = "0";

    public void init(Activity act, boolean debug) {
        _client = act;
        sharedPreferences = _client.getSharedPreferences("appSetting", Activity.MODE_PRIVATE);

        FirebaseApp.initializeApp(_client);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(_client);
        // Collection is switched off in debug builds, so events logged there are not sent.
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(!debug);

        // init default
        mFirebaseAnalytics.setUserProperty("appversion", getVersionName());
        mFirebaseAnalytics.setUserProperty("language", getLanguage());
        mFirebaseAnalytics.setUserProperty("country", getCountry());

        initLoginData();
    }

    /**
     * Returns "" when the name is missing or the lookup throws, so the version property and
     * parameter may be empty.
     */
    private String getVersionName() {
        // 获取packagemanager的实例
        PackageManager packageManager = _client.getPackageManager();
        // getPackageName()是你当前类的包名，0代表是获取版本信息
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(_client.getPackageName(), 0);
            if (packInfo.versionName != null && !"".equals(packInfo.versionName)) {
                return packInfo.versionName;
            } else {
                return "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return "";
    }

    private Locale getLocale() {
        Locale locale = null;
        // From Android N on, the first entry of the user's locale list is used; older versions
        // fall back to the default locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = LocaleList.getDefault();
            locale = localeList.get(0);
        } else {
            locale = Locale.getDefault();
        }
        return locale;
    }

    public String getLanguage() {
        // Language and country joined by an underscore, such as en_US; the country may be empty,
        // giving en_.
        return getLocale().getLanguage() + "_" + getLocale().getCountry();
    }

    public String getCountry() {
        return getLocale().getCountry();
    }

    /**
     * An empty id is ignored so it cannot overwrite the stored one; otherwise the id is kept in
     * memory and persisted under uid.
     */
    public void setUID(String uid) {
        if (!"".equals(uid)) {
            this.uid = uid;
            setString("uid", uid);
        }
    }

    @SuppressLint("HardwareIds")
    private void initLoginData() {
        // login holds: [0] midnight of the first login day, [1] first login time, [2] last login
        // time, [3] number of distinct login days, [4] bitmask of recent login days. The times are
        // in milliseconds.
        long[] login = new long[]{0, 0, 0, 0, 0};
        Date date = new Date();
        long now = date.getTime();
        String data = getString("login", "0,0,0,0,0");
        String[] items = data.split(",");
        // The record is stored as five comma-separated longs; the default string parses to all
        // zeros, which marks a first run.
        for (int i = 0; i < items.length; i++) {
            login[i] = Long.parseLong(items[i]);
        }

        // On a first run, bit 29 of the mask stands for the first day itself, so the mask starts
        // at 1 << 29 = 536870912 and the count at one.
        if (login[0] == 0) {
            login[0] = new Date(date.getYear(), date.getMonth(), date.getDate()).getTime();
            login[1] = now;
            login[2] = now;
            login[3] = 1;
            login[4] = 1 << 29;
        } else {
            Date lastDate = new Date(login[2]);
            // A new calendar day, as judged by Utils.dateFormat, counts as another login day;
            // repeat launches within the same day change nothing.
            if (Utils.dateFormat(date) != Utils.dateFormat(lastDate)) {
                Date start = new Date(date.getYear(), date.getMonth(), date.getDate());
                long time = start.getTime();
                // index is 29 minus the whole days between the first day's midnight and today's,
                // so a login three days after the first day sets bit 26. Past 29 days the index
                // goes negative and the mask is left unchanged. The mask therefore stays below
                // 2^30 and fits the int parsed later.
                long index = 29 - (time - login[0]) / (1000 * 60 * 60 * 24);
                login[2] = now;
                login[3] += 1;
                if (index >= 0 && index < 29) {
                    login[4] = login[4] | (1 << (int) index);
                }
            }
        }
        // Persisted on every launch, even when nothing changed.
        setString("login", login[0] + "," + login[1] + "," + login[2] + "," + login[3] + "," + login[4]);
        userLoginData[0] = Utils.dateFormat(new Date(login[1]), true);
        // Time from the first day's midnight to the first login, that is, the time of day of the
        // first launch, formatted by Utils.timeFormat.
        userLoginData[1] = Utils.timeFormat(login[1] - login[0], true, true);
        userLoginData[2] = login[3] + "";
        userLoginData[3] = login[4] + "";

        // The uid comes from preferences, falling back to the device's ANDROID_ID; a value of "0"
        // is replaced by a random number, which is then persisted.
        uid = getString("uid", Settings.Secure.getString(_client.getContentResolver(), Settings.Secure.ANDROID_ID));
        if (uid.equals("0")) {
            uid = String.valueOf(Math.floor(Math.random() * Integer.MAX_VALUE));
            setString("uid", uid);
        }
    }

    /**
     * data uses the same flat key,value list. With an odd count, the last key reads past the
     * array; the exception is swallowed, so earlier pairs are kept and the dangling key is
     * dropped. Null or empty event names are skipped.
     */
    public void logEvent(String eventName, String data) {
        if (eventName == null || "".equals(eventName)) {
            return;
        }
        Bundle params = new Bundle();
        if (data != null && data.length() > 0) {
            String[] arr = data.split(",", -1);
            try {
                for (int i = 0; i < arr.length; i += 2) {
                    params.putString(arr[i], arr[i + 1]);
                }
            } catch (Exception ex) {
            }
        }

        // Common fields are put after the caller's pairs, so they override caller keys of the same
        // name. If init has not run, the login strings are empty, parseInt throws, and Days and
        // Day30 are left out.
        params.putString("uid", uid);
        params.putString("version", getVersionName());
        try {
            params.putString("FirstDate", userLoginData[0]);
            params.putString("FirstTime", userLoginData[1]);
            params.putInt("Days", Integer.parseInt(userLoginData[2]));
            params.putInt("Day30", Integer.parseInt(userLoginData[3]));
        } catch (Exception e) {
        }
        mFirebaseAnalytics.logEvent(eventName, params);
    }

    /**
     * Adds the common fields to the caller's Bundle itself, so the caller sees them afterwards; a
     * null Bundle is replaced with a new one. Unlike the string overload, there is no check on the
     * event name.
     */
    public void logEvent(String eventName, Bundle data) {
        if (data == null) {
            data = new Bundle();
        }
        data.putString("uid", uid);
        data.putString("version", getVersionName());
        try {
            data.putString("FirstDate", userLoginData[0]);
            data.putString("FirstTime", userLoginData[1]);
            data.putInt("Days", Integer.parseInt(userLoginData[2]));
            data.putInt("Day30", Integer.parseInt(userLoginData[3]));
        } catch (Exception e) {
        }
        mFirebaseAnalytics.logEvent(eventName, data);
    }

    /**
     * Sets the level user property and logs level_up with the uid as character.
     */
    public void levelUp(int level) {
        mFirebaseAnalytics.setUserProperty("level", String.valueOf(level));

        Bundle data = new Bundle();
        data.putString("character", uid);
        data.putLong("level", level);
        mFirebaseAnalytics.logEvent("level_up", data);
    }

    /**
     * The count is sent as a double in value, with the currency always named coin.
     */
    public void earnVirtualCurrency(int count) {
        Bundle data = new Bundle();
        data.putDouble("value", count);
        data.putString("virtual_currency_name", "coin");
        mFirebaseAnalytics.logEvent("earn_virtual_currency", data);
    }

    public void spendVirtualCurrency(int count, String item) {
        Bundle data = new Bundle();
        data.putString("item_name", item);
        data.putDouble("value", count);
        data.putString("virtual_currency_name", "coin");
        mFirebaseAnalytics.logEvent("spend_virtual_currency", data);
    }

    public String getString(String key, String devValue) {
        return sharedPreferences.getString(key, devValue);
    }

    public void setString(String key, String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public int getInt(String key, int devValue) {
        return sharedPreferences.getInt(key, devValue);
    }

    public void setInt(String key, int value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public void setIntCommit(String key, int value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * type 1 logs LevelSuccess with moves, and type 0 logs LevelLose with play, crash and result.
     * Any other type logs LevelLose but with moves. The login fields are parsed without a guard,
     * so init must have run or parseInt throws.
     */
    public void sendLog(int levelId, int type, int crash, long beginTime, int moves, String items, boolean play, String result, long keep) {
        Bundle params = new Bundle();
        params.putString("uid", uid);
        // Level ids are offset by 1000, so 1005 is sent as 5.
        params.putInt("level", levelId - 1000);
        params.putString("items", items);
        if (type == 0) {
            params.putInt("play", play ? 1 : 0);
            params.putInt("crash", crash);
            params.putString("result", result);
        } else {
            params.putInt("moves", moves);
        }
        // keep is divided by 1000 with integer division, so 4500 becomes 4.
        params.putLong("keep", keep / 1000);
        params.putLong("beginTime", beginTime);
        params.putLong("endTime", (new Date()).getTime());
        params.putString("VERSION", getVersionName());

        params.putString("FirstDate", userLoginData[0]);
        params.putString("FirstTime", userLoginData[1]);
        params.putInt("Days", Integer.parseInt(userLoginData[2]));
        params.putInt("Day30", Integer.parseInt(userLoginData[3]));

        String eventName = "LevelLose";
        if (type == 1) {
            eventName = "LevelSuccess";
        }
        mFirebaseAnalytics.logEvent(eventName, params);
    }

    /**
     * POSTs the string as UTF-8 JSON over HTTPS and returns the whole body with line breaks
     * removed; a null string sends no body. Any exception, including an error status that makes
     * getInputStream throw, is printed and gives null. The connection is disconnected in finally.
     */
    public String httpsRequest(String requestURL, String resquestString) {
        String result = null;
        HttpsURLConnection connection = null;
        try {
            // TLS context backed by FsTrustManager
            TrustManager[] trustManager = new TrustManager[]{new FsTrustManager()};

            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, trustManager, new java.security.SecureRandom());
            SSLSocketFactory ssf = sc.getSocketFactory();

            URL url = new URL(requestURL);
            connection = (HttpsURLConnection) url.openConnection();
            connection.setSSLSocketFactory(ssf);

            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");

            if (resquestString != null) {
                OutputStream out = connection.getOutputStream();
                out.write(resquestString.getBytes("UTF-8"));
                out.close();
            }

            InputStream in = connection.getInputStream();
            InputStreamReader isr = new InputStreamReader(in, "utf-8");
            BufferedReader br = new BufferedReader(isr);
            StringBuffer sb = new StringBuffer();
            String str = null;
            while ((str = br.readLine()) != null) {
                sb.append(str);
            }
            br.close();
            isr.close();
            in.close();

            result = sb.toString();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) connection.disconnect();
        }
        return result;
    }

    /**
     * Plain-HTTP POST with a 5-second read timeout. Only a 200 response yields a body; other codes
     * return null without a dialog. A null request string fails at getBytes, and that or any other
     * exception shows a dialog with the error text and returns null.
     */
    public String httpRequest(String requestURL, String resquestString) {
        String result = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(requestURL);

            //使用HttpURLConnection打开连接
            urlConnection = (HttpURLConnection) url.openConnection();
            //设置请求方法为post
            urlConnection.setRequestMethod("POST");
            urlConnection.setReadTimeout(5000);

            urlConnection.setInstanceFollowRedirects(true);// 默认值为：true，当设为true时，将允许在不同主机间的HTTP重定向。
            urlConnection.setUseCaches(false);
            //使用URLConnection接收和写入数据
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);

            //提交json数据

            urlConnection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");

            //建立链接
            urlConnection.connect();

            // 建立输出流，向指向的URL传入参数
            DataOutputStream dos = new DataOutputStream(urlConnection.getOutputStream());
            dos.write(resquestString.getBytes("UTF-8"));
            dos.flush();
            dos.close();

            //使用URLConnection的输入流读取数据
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream is = urlConnection.getInputStream();
                // No charset is given here, so the body is decoded with the platform default.
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                StringBuffer resultBuffer = new StringBuffer();
                String tempLine;

                while ((tempLine = br.readLine()) != null) {
                    resultBuffer.append(tempLine);
                }
                is.close();
                br.close();

                result = resultBuffer.toString();
            }
        } catch (Exception e) {
            tipDialog(e.toString());
            e.printStackTrace();
        } finally {
            if (urlConnection != null) urlConnection.disconnect();
        }
        return result;
    }

    /**
     * May be called off the UI thread, so the dialog is built inside runOnUiThread; it cannot be
     * cancelled and closes only with ok.
     */
    private void tipDialog(String message) {
        _client.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(_client);
                builder.setTitle("test");
                builder.setMessage(message);
                builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setCancelable(false);
                builder.create().show();
            }
        });
    }
}
