/*
 * Records each callback as one KeptCalls entry named after its method, with bus events as "event".
 * onActivityResult keeps only the two codes and drops the intent. onPay keeps only the game trade
 * number and custom params. onPayResult keeps only the result's JSON.
 */
package com.syverio.client.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.PayResult;
import com.syverio.client.api.entity.PushInfo;
import com.syverio.client.api.entity.RoleInfo;
import com.syverio.client.inner.XGDataMonitor;
import com.syverio.client.inner.event.XGEventBus;

import org.json.JSONObject;

import standin.KeptCalls;

/**
 * Stand-in for the SDK's data agent (statistics), loaded by SDKFactory by this class name. It
 * keeps each call it gets, and each event of the SDK's event bus, in kept and logs it.
 */
public class XGDataAgent implements XGDataMonitor, XGEventBus.XGEventSubscriber {
    public static final String XGDATA_VERSION = "1.0";

    public final KeptCalls kept = new KeptCalls("StandinDataAgent");

    @Override
    public void onXGEvent(Object event) {
        kept.keep("event", event);
    }

    @Override
    public void onApplicationAttachBaseContext(Context baseContext) {
        kept.keep("onApplicationAttachBaseContext", baseContext);
    }

    @Override
    public void onApplicationCreate(Context applicationContext) {
        kept.keep("onApplicationCreate", applicationContext);
    }

    @Override
    public void onCreate(Activity activity) {
        kept.keep("onCreate", activity);
    }

    @Override
    public void onStart(Activity activity) {
        kept.keep("onStart", activity);
    }

    @Override
    public void onRestart(Activity activity) {
        kept.keep("onRestart", activity);
    }

    @Override
    public void onResume(Activity activity) {
        kept.keep("onResume", activity);
    }

    @Override
    public void onPause(Activity activity) {
        kept.keep("onPause", activity);
    }

    @Override
    public void onStop(Activity activity) {
        kept.keep("onStop", activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        kept.keep("onDestroy", activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        kept.keep("onNewIntent", activity, intent);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        kept.keep("onActivityResult", requestCode, resultCode);
    }

    @Override
    public void login(Activity activity, String customParams) {
        kept.keep("login", customParams);
    }

    @Override
    public void onPay(Activity activity, PayInfo payInfo, String customParams) {
        kept.keep("onPay", payInfo.getGameTradeNo(), customParams);
    }

    @Override
    public void onPayResult(PayInfo payInfo, PayResult payResult) {
        kept.keep("onPayResult", payResult.toJson());
    }

    @Override
    public void onPayFinish(PayInfo payInfo) {
        kept.keep("onPayFinish", payInfo);
    }

    @Override
    public void onExit() {
        kept.keep("onExit");
    }

    @Override
    public void onEnterGame(RoleInfo roleInfo, String customParams) {
        kept.keep("onEnterGame", roleInfo, customParams);
    }

    @Override
    public void onRoleLevelUp(RoleInfo roleInfo, String customParams) {
        kept.keep("onRoleLevelUp", roleInfo, customParams);
    }

    @Override
    public void onMissionBegin(RoleInfo roleInfo, String missionId, String missionType, int missionBeginTime,
                               int missionEndTime, String localMissionDescription) {
        kept.keep("onMissionBegin", roleInfo, missionId, missionType, missionBeginTime, missionEndTime,
                localMissionDescription);
    }

    @Override
    public void onMissionSuccess(RoleInfo roleInfo, String missionId, String missionType, int missionBeginTime,
                                 int missionEndTime, String localMissionDescription) {
        kept.keep("onMissionSuccess", roleInfo, missionId, missionType, missionBeginTime, missionEndTime,
                localMissionDescription);
    }

    @Override
    public void onMissionFail(RoleInfo roleInfo, String missionId, String missionType, int missionBeginTime,
                              int missionEndTime, String failedReason) {
        kept.keep("onMissionFail", roleInfo, missionId, missionType, missionBeginTime, missionEndTime, failedReason);
    }

    @Override
    public void onVirtualCurrencyPurchase(RoleInfo roleInfo, int currencyAmount, String currencyType,
                                          int virtualCurrencyTotal, String transactionType) {
        kept.keep("onVirtualCurrencyPurchase", roleInfo, currencyAmount, currencyType, virtualCurrencyTotal,
                transactionType);
    }

    @Override
    public void onVirtualCurrencyReward(RoleInfo roleInfo, int currencyAmount, String currencyType,
                                        int virtualCurrencyTotal, String reason, String channel, String transactionId) {
        kept.keep("onVirtualCurrencyReward", roleInfo, currencyAmount, currencyType, virtualCurrencyTotal, reason,
                channel, transactionId);
    }

    @Override
    public void onVirtualCurrencyConsume(RoleInfo roleInfo, int currencyAmount, String currencyType,
                                         int virtualCurrencyTotal, String itemName, int itemCount, String itemType) {
        kept.keep("onVirtualCurrencyConsume", roleInfo, currencyAmount, currencyType, virtualCurrencyTotal, itemName,
                itemCount, itemType);
    }

    @Override
    public void onEvent(RoleInfo roleInfo, String eventId, String category, int label, JSONObject args) {
        kept.keep("onEvent", roleInfo, eventId, category, label, args);
    }

    @Override
    public void onGameLoadResource() {
        kept.keep("onGameLoadResource");
    }

    @Override
    public void onGameLoadConfig() {
        kept.keep("onGameLoadConfig");
    }

    @Override
    public void onOpenAnnouncement() {
        kept.keep("onOpenAnnouncement");
    }

    @Override
    public void onCloseAnnouncement() {
        kept.keep("onCloseAnnouncement");
    }

    @Override
    public void onNewUserMission(RoleInfo roleInfo) {
        kept.keep("onNewUserMission", roleInfo);
    }

    @Override
    public void onPrivateFunCodeUse(RoleInfo roleInfo, String s, String s1, String s2, String s3) {
        kept.keep("onPrivateFunCodeUse", roleInfo, s, s1, s2, s3);
    }

    @Override
    public void onPublicFunCodeUse(RoleInfo roleInfo, String s, String s1, String s2, String s3) {
        kept.keep("onPublicFunCodeUse", roleInfo, s, s1, s2, s3);
    }

    @Override
    public void onPushMessage(PushInfo pushInfo) {
        kept.keep("onPushMessage", pushInfo);
    }

    @Override
    public void setPingServer(String host) {
        kept.keep("setPingServer", host);
    }
}
