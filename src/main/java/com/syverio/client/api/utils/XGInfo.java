/*
 * Keeps the SDK settings in one static Properties object, alongside a few static run-time values.
 * loadFromLocalConfig and loadFromAssertConfig each replace the whole settings object, so
 * whichever ran last decides what getValue and the id, key and build number getters return. Before
 * either load runs, those getters return null. The run-time values are plain static fields that
 * stay null until their setters are called.
 */
package com.syverio.client.api.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The SDK's settings, read from sdk_config.properties (the copy in the SDK's private folder
 * "syverio-pwd", or the one in assets), and the values the SDK learns at run time.
 */
public class XGInfo {

    /**
     * UNITY3D is the only engine value, and gameEngine stays null until setGameEngine is called.
     */
    public enum GAME_ENGINE { UNITY3D }

    private static final String CONFIG_FILE = "sdk_config.properties";
    private static final String CONFIG_DIR = "syverio-pwd";
    private static final String XG_APP_ID = "XgAppId";
    private static final String XG_APP_KEY = "XgAppKey";
    private static final String XG_BUILD_NUMBER = "XgBuildNumber";

    /**
     * The settings start empty, so a getter read before any load returns null instead of throwing.
     * A load replaces this object wholesale and never merges into it.
     */
    private static Properties config = new Properties();
    private static String channelId;
    private static String screenSize;
    private static String packageName;
    private static String appVersion;
    private static String appVersionCode;
    private static GAME_ENGINE gameEngine;

    /**
     * Replaces the settings with the private copy; a missing copy leaves no settings.
     */
    public static void loadFromLocalConfig(Context context) {
        // read turns a null stream into empty settings, so any earlier values are dropped rather
        // than kept.
        config = read(XGHelpUtils.inputStream(XGHelpUtils.getXGFile(context, CONFIG_DIR, CONFIG_FILE)));
    }

    public static void loadFromAssertConfig(Context context) {
        config = readAsset(context);
    }

    /**
     * The build number of the file in assets, without replacing the settings; null when absent.
     */
    public static String loadFromAssertGetBuildNumber(Context context) {
        return readAsset(context).getProperty(XG_BUILD_NUMBER);
    }

    /**
     * A missing asset file is logged and yields empty settings, so both callers see null for every
     * key instead of an exception.
     */
    private static Properties readAsset(Context context) {
        try {
            return read(context.getAssets().open(CONFIG_FILE));
        } catch (IOException e) {
            XGLog.e("can not find " + CONFIG_FILE + " in assets");
            return new Properties();
        }
    }

    private static Properties read(InputStream in) {
        Properties properties = new Properties();
        if (in == null) {
            return properties;
        }
        try {
            // If a read error occurs partway, the keys loaded before the failure stay in the
            // object, and it is still returned.
            properties.load(in);
        } catch (IOException e) {
            XGLog.e("can not read " + CONFIG_FILE, e);
        } finally {
            // The stream is closed in every case, including after a load error, and a failure to
            // close is only logged.
            try {
                in.close();
            } catch (IOException e) {
                XGLog.e("error in close stream", e);
            }
        }
        return properties;
    }

    /**
     * Null when the key is not set.
     */
    public static String getValue(String key) {
        return config.getProperty(key);
    }

    public static String getValue(String key, String defaultValue) {
        // The default is returned only when the key is absent. A key set to an empty value returns
        // the empty string.
        return config.getProperty(key, defaultValue);
    }

    public static String getXGAppId() {
        return getValue(XG_APP_ID);
    }

    public static String getXGAppKey() {
        return getValue(XG_APP_KEY);
    }

    public static String getXGBuildNumber() {
        return getValue(XG_BUILD_NUMBER);
    }

    public static String getChannelId() {
        return channelId;
    }

    public static void setChannelId(String channelId) {
        XGInfo.channelId = channelId;
    }

    public static String getScreenSize() {
        return screenSize;
    }

    public static void setScreenSize(String screenSize) {
        XGInfo.screenSize = screenSize;
    }

    public static String getPackageName() {
        return packageName;
    }

    public static void setPackageName(String packageName) {
        XGInfo.packageName = packageName;
    }

    public static String getAppVersion() {
        return appVersion;
    }

    public static void setAppVersion(String appVersion) {
        XGInfo.appVersion = appVersion;
    }

    public static String getAppVersionCode() {
        return appVersionCode;
    }

    public static void setAppVersionCode(String appVersionCode) {
        XGInfo.appVersionCode = appVersionCode;
    }

    public static void setGameEngine(GAME_ENGINE gameEngine) {
        XGInfo.gameEngine = gameEngine;
    }
}
