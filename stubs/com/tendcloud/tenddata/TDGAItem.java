package com.tendcloud.tenddata;

/**
 * Stand-in for TalkingData's TDGAItem: item purchases and uses are sent to standin.AnalyticsServer
 * as service "talkingdata" ("item_purchase", "item_use").
 */
public class TDGAItem {
    private TDGAItem() {
    }

    public static void onPurchase(String item, int itemNumber, double priceInVirtualCurrency) {
        TalkingDataGA.send("item_purchase", "item", item, "itemNumber", itemNumber,
                "priceInVirtualCurrency", priceInVirtualCurrency);
    }

    public static void onUse(String item, int itemNumber) {
        TalkingDataGA.send("item_use", "item", item, "itemNumber", itemNumber);
    }
}
