/*
 * Receives what a statistics agent records: application and activity lifecycle calls, login,
 * payment start, outcome and finish, exit, role and mission progress, virtual-currency changes,
 * custom events, loading and announcement steps, push messages and a ping host. Callers in this
 * document treat the agent as optional, since PayCallBackWrapper and ExitCallBackWrapper skip
 * onPayResult and onExit when it is null. XGEventBus.registerXGMiStatisticAgent adds the loaded
 * agent as an event subscriber only when it also implements XGEventSubscriber, so one agent can
 * take both these direct calls and posted events.
 */
package com.syverio.client.inner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.PayResult;
import com.syverio.client.api.entity.PushInfo;
import com.syverio.client.api.entity.RoleInfo;

import org.json.JSONObject;

/**
 * The data agent (statistics), loaded by SDKFactory as com.syverio.client.data.XGDataAgent.
 */
public interface XGDataMonitor {

    /**
     * Android calls attachBaseContext before the Application's onCreate, so this comes before
     * onApplicationCreate.
     */
    void onApplicationAttachBaseContext(Context baseContext);

    void onApplicationCreate(Context applicationContext);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void login(Activity activity, String customParams);

    /**
     * onPay takes the game's customParams, while onPayResult later gets the channel's PayResult
     * instead.
     */
    void onPay(Activity activity, PayInfo payInfo, String customParams);

    /**
     * The channel's answer to a payment, told by PayCallBackWrapper.
     */
    void onPayResult(PayInfo payInfo, PayResult payResult);

    void onPayFinish(PayInfo payInfo);

    /**
     * The player confirmed the channel's exit, told by ExitCallBackWrapper.
     */
    void onExit();

    void onEnterGame(RoleInfo roleInfo, String customParams);

    void onRoleLevelUp(RoleInfo roleInfo, String customParams);

    void onMissionBegin(RoleInfo roleInfo, String missionId, String missionType,
                        int missionBeginTime, int missionEndTime, String localMissionDescription);

    void onMissionSuccess(RoleInfo roleInfo, String missionId, String missionType,
                          int missionBeginTime, int missionEndTime, String localMissionDescription);

    void onMissionFail(RoleInfo roleInfo, String missionId, String missionType,
                       int missionBeginTime, int missionEndTime, String failedReason);

    void onVirtualCurrencyPurchase(RoleInfo roleInfo, int currencyAmount, String currencyType,
                                   int virtualCurrencyTotal, String transactionType);

    void onVirtualCurrencyReward(RoleInfo roleInfo, int currencyAmount, String currencyType,
                                 int virtualCurrencyTotal, String reason, String channel, String transactionId);

    void onVirtualCurrencyConsume(RoleInfo roleInfo, int currencyAmount, String currencyType,
                                  int virtualCurrencyTotal, String itemName, int itemCount, String itemType);

    void onEvent(RoleInfo roleInfo, String eventId, String category, int label, JSONObject args);

    void onGameLoadResource();

    void onGameLoadConfig();

    void onOpenAnnouncement();

    void onCloseAnnouncement();

    void onNewUserMission(RoleInfo roleInfo);

    void onPrivateFunCodeUse(RoleInfo roleInfo, String s, String s1, String s2, String s3);

    void onPublicFunCodeUse(RoleInfo roleInfo, String s, String s1, String s2, String s3);

    void onPushMessage(PushInfo pushInfo);

    void setPingServer(String host);
}
