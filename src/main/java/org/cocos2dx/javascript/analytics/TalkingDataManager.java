/*
 * Reports game analytics to the TalkingData SDK through the shared static instance. init must run
 * first, because it stores the Context that setRoleLevel and getVersionName read later. init also
 * sets up the device-id profile. onEvent adds the installed app version under "Version" before
 * forwarding, and the charge, item and mission methods pass their arguments straight to the SDK.
 */
package org.cocos2dx.javascript.analytics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tendcloud.tenddata.TDGAItem;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TDGAProfile;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.HashMap;
import java.util.Map;

public class TalkingDataManager {
    @SuppressLint("StaticFieldLeak")
    public static TalkingDataManager instance = new TalkingDataManager();

    private Context mainContext;

    /**
     * Registers with the fixed channel "Google Play" and uses the device id as the profile
     * account. The game server is "ko-debug" when talkingDataDebug is true and "kingone"
     * otherwise.
     */
    public void init(Context mainContext_, String App_ID, boolean talkingDataDebug) {
        mainContext = mainContext_;

        String channel = "Google Play";
        TalkingDataGA.init(mainContext, App_ID, channel);

        String account = TalkingDataGA.getDeviceId(mainContext);
        TDGAProfile.setProfile(account);
        TDGAProfile.getTDGProfile(mainContext).setGameServer(talkingDataDebug ? "ko-debug" : "kingone");
    }

    /**
     * Reads the profile through the shared instance, so init must already have set mainContext. A
     * missing profile is first created from the device id and then fetched again.
     */
    public static void setRoleLevel(int level) {
        TDGAProfile profile = TDGAProfile.getTDGProfile(instance.mainContext);
        if (profile == null) {
            String account = TalkingDataGA.getDeviceId(instance.mainContext);
            TDGAProfile.setProfile(account);
            profile = TDGAProfile.getTDGProfile(instance.mainContext);
        }
        // The level only ever rises: with a stored level of 5, a call with 3 keeps 5 and a call
        // with 7 stores 7.
        if (profile.getLevel() < level)
            profile.setLevel(level);
    }

    /**
     * eventData is a flat comma list of alternating keys and values, e.g. "level,3,mode,hard"
     * gives {level=3, mode=hard}. It must hold an even number of items. Keys and values cannot
     * contain commas, and a value may be empty. A repeated key keeps its last value.
     */
    public void onEvent(String eventID, String eventData) {
        Map<String, Object> kv = new HashMap<>();
        if (eventData != null && eventData.length() > 0) {
            // The limit of -1 keeps trailing empty strings, so "a,1,b," splits into [a, 1, b, ""]
            // and b maps to "".
            String[] strings = eventData.split(",", -1);
            for (int i = 0; i < strings.length; ) {
                kv.put(strings[i++], strings[i++]);
            }
        }

        // Any caller "version" key is dropped and "Version" is overwritten, so the event carries
        // exactly one version entry, taken from getVersionName.
        kv.remove("version");
        kv.put("Version", getVersionName());

        TalkingDataGA.onEvent(eventID, kv);
    }

    public void onEvent(String eventID, Map<String, Object> kv) {
        // A null map is replaced by an empty one; a non-null map is changed in place, so the
        // caller sees the "Version" entry afterwards.
        if (kv == null) kv = new HashMap<>();
        kv.remove("version");
        kv.put("Version", getVersionName());
        TalkingDataGA.onEvent(eventID, kv);
    }

    /**
     * Falls back to "-.-.-" when the package lookup throws or when versionName is null or empty.
     */
    private String getVersionName() {
        String versionName = "-.-.-";
        PackageManager manager = mainContext.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(mainContext.getPackageName(), 0);
            if (info.versionName != null && !"".equals(info.versionName))
                versionName = info.versionName;
        } catch (Exception e) {
            // ignore
        }
        return versionName;
    }

    public static void onChargeRequest(
            String orderId, String iapID, double currencyAmount,
            String currencyType, double virtualCurrencyAmount) {
        // The payment source is always passed as "google.play", whatever the caller supplies.
        TDGAVirtualCurrency.onChargeRequest(orderId, iapID, currencyAmount,
                currencyType, virtualCurrencyAmount, "google.play");
    }

    public static void onChargeSuccess(String orderId) {
        TDGAVirtualCurrency.onChargeSuccess(orderId);
    }

    public static void onReward(int virtualCurrencyAmount, String reason) {
        TDGAVirtualCurrency.onReward(virtualCurrencyAmount, reason);
    }


    public static void onPurchase(String item, int itemNumber, int priceInVirtualCurrency) {
        TDGAItem.onPurchase(item, itemNumber, priceInVirtualCurrency);
    }

    public static void onUse(String item, int itemNumber) {
        TDGAItem.onUse(item, itemNumber);
    }

    public static void onBegin(String missionId) {
        TDGAMission.onBegin(missionId);
    }

    public static void onCompleted(String missionId) {
        TDGAMission.onCompleted(missionId);
    }

    public static void onFailed(String missionId, String cause) {
        TDGAMission.onFailed(missionId, cause);
    }
}
