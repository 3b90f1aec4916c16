package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import standin.AnalyticsServer;

/**
 * Stand-in for TalkingData's game analytics: each event is sent to standin.AnalyticsServer as
 * service "talkingdata". The device id is made once per process and kept.
 */
public class TalkingDataGA {
    private static final String SERVICE = "talkingdata";
    private static String deviceId;

    private TalkingDataGA() {
    }

    public static void init(Context context, String appId, String channelId) {
        Log.d("TalkingDataGA", "init " + appId + " channel " + channelId);
    }

    public static synchronized String getDeviceId(Context context) {
        if (deviceId == null) deviceId = UUID.randomUUID().toString();
        return deviceId;
    }

    public static void onEvent(String eventId, Map<String, Object> eventData) {
        AnalyticsServer.receive(SERVICE, eventId, eventData);
    }

    /** Sends what the other TalkingData stand-ins record, given as key, value, key, value, ... */
    static void send(String name, Object... keysAndValues) {
        Map<String, Object> values = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) values.put((String) keysAndValues[i], keysAndValues[i + 1]);
        AnalyticsServer.receive(SERVICE, name, values);
    }
}
