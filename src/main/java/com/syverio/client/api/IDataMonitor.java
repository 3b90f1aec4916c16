/*
 * Declares the tracking calls the game makes. Most take the current RoleInfo, so each event is
 * tied to a role. The loading and announcement calls take no arguments, and onPayFinish takes the
 * PayInfo of the finished payment. Every call returns void, so tracking gives the game no result
 * back.
 */
package com.syverio.client.api;

import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.RoleInfo;

import org.json.JSONObject;

/**
 * The game's tracking calls.
 */
public interface IDataMonitor {

    void onCreateRole(RoleInfo roleInfo);

    void onEnterGame(RoleInfo roleInfo);

    void onRoleLevelup(RoleInfo roleInfo);

    /**
     * The three mission calls share one shape: the mission type and id, the begin and end times as
     * ints, and a text. onMissionFail puts the failure reason in that text.
     */
    void onMissionBegin(RoleInfo roleInfo, String missionType, String missionId,
                        int missionBeginTime, int missionEndTime, String localMissionDescription);

    void onMissionSuccess(RoleInfo roleInfo, String missionType, String missionId,
                          int missionBeginTime, int missionEndTime, String localMissionDescription);

    void onMissionFail(RoleInfo roleInfo, String missionType, String missionId,
                       int missionBeginTime, int missionEndTime, String failedReason);

    void onVirtualCurrencyPurchase(RoleInfo roleInfo, int currencyAmount, String currencyType,
                                   int virtualCurrencyTotal, String transactionType);

    void onVirtualCurrencyReward(RoleInfo roleInfo, int currencyAmount, String currencyType,
                                 int virtualCurrencyTotal, String reason, String channel, String transactionId);

    void onVirtualCurrencyConsume(RoleInfo roleInfo, int currencyAmount, String currencyType,
                                  int virtualCurrencyTotal, String itemName, int itemCount, String itemType);

    /**
     * label is an int, and args is a JSONObject carrying any extra fields of the event.
     */
    void onEvent(RoleInfo roleInfo, String eventId, String category, int label, JSONObject args);

    void onPayFinish(PayInfo payInfo);

    void onGameLoadResource();

    void onGameLoadConfig();

    void onOpenAnnouncement();

    void onCloseAnnouncement();

    void onNewUserMission(RoleInfo roleInfo);

    void onPrivateFunCodeUse(RoleInfo roleInfo, String s, String s1, String s2, String s3);

    void onPublicFunCodeUse(RoleInfo roleInfo, String s, String s1, String s2, String s3);
}
