package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Adjust's AdjustEvent: an event token with its revenue, order id and callback
 * parameters.
 */
public class AdjustEvent {
    final String eventToken;
    final Map<String, Object> values = new LinkedHashMap<>();

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void setRevenue(double revenue, String currency) {
        values.put("revenue", revenue);
        values.put("currency", currency);
    }

    public void setOrderId(String orderId) {
        values.put("orderId", orderId);
    }

    public void addCallbackParameter(String key, String value) {
        values.put("callback." + key, value);
    }
}
