package com.xiaomi.ggsdk;

import android.content.Context;

import androidx.annotation.Keep;

import app.ad.AdManager;
import app.cache.AdFileCache;

import java.util.HashMap;

/**
 * MiGlobalGameSdk is our ads sdk main API class
 */
@Keep
public final class MiGlobalGameSdk {

  public static String sSecretKey;
  public static Context sApplicationContext;
  public static boolean sDebug = false;

  /**
   * Initialize with secret key
   * 
   * @param context: application context
   * @param secretKey: secret key
   */
  public static void init(Context context, String secretKey) {
    // The key is stored before the context is used, so getSecretKey stops throwing even if the
    // rest of init throws.
    sSecretKey = secretKey;
    // assign application context to avoid memory leak
    sApplicationContext = context.getApplicationContext();
    HashMap<String, String> params = new HashMap<>();
    params.put("package_name", context.getPackageName());
    AdFileCache.reportEvent("sdk_initial", params);
  }

  public static void init(Context context, String secretKey, boolean debug) {
    init(context, secretKey);
    // Set after the base init, so the initial report event runs while sDebug still holds its
    // earlier value.
    sDebug = debug;
  }

  public static boolean isDebug() {
    return sDebug;
  }

  /**
   * Get global application context
   * 
   * @return application context
   */
  public static Context getApplicationContext() {
    return sApplicationContext;
  }

  public static boolean isAdConfigReady() {
    return AdManager.INSTANCE.adConfig != null;
  }

  public static String getSecretKey() {
    // Throws instead of returning null, so a missing init shows up at the first use of the key.
    if (sSecretKey == null) {
      throw new RuntimeException("please call MiGlobalGameSdk.init() first");
    }
    return sSecretKey;
  }

  public static boolean isAdEnable() {
    // False both while the config is not loaded and when it is loaded but disabled.
    if(isAdConfigReady()){
      return AdManager.INSTANCE.getAdConfig().isEnabled();
    }
    return false;
  }

  /**
   * Load ad configuration
   * 
   * @param listener load event listener
   */
  public static void loadAdConfig(AdConfigListener listener) {
    AdManager.INSTANCE.loadAdConfig(listener);
  }
}
