/*
 * Each call becomes one AnalyticsServer entry whose keys follow the argument order.
 */
package com.tendcloud.tenddata;

/**
 * Stand-in for TalkingData's TDGAVirtualCurrency: charges and rewards are sent to
 * standin.AnalyticsServer as service "talkingdata" ("charge_request", "charge_success", "reward").
 */
public class TDGAVirtualCurrency {
    private TDGAVirtualCurrency() {
    }

    public static void onChargeRequest(String orderId, String iapId, double currencyAmount,
                                       String currencyType, double virtualCurrencyAmount, String paymentType) {
        TalkingDataGA.send("charge_request", "orderId", orderId, "iapId", iapId, "currencyAmount", currencyAmount,
                "currencyType", currencyType, "virtualCurrencyAmount", virtualCurrencyAmount, "paymentType", paymentType);
    }

    public static void onChargeSuccess(String orderId) {
        TalkingDataGA.send("charge_success", "orderId", orderId);
    }

    public static void onReward(double virtualCurrencyAmount, String reason) {
        TalkingDataGA.send("reward", "virtualCurrencyAmount", virtualCurrencyAmount, "reason", reason);
    }
}
