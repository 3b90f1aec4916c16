package standin;

import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the analytics services' servers (Firebase Analytics, Facebook app events, Adjust,
 * TalkingData): their stand-ins send each event or profile value here, where it is kept in order
 * and logged under the tag "AnalyticsServer". The code that runs the app reads what was sent.
 */
public class AnalyticsServer {
    private static final String TAG = "AnalyticsServer";

    /** One event or value as its service received it. */
    public static class Sent {
        public final String service;
        public final String name;
        public final Map<String, Object> values;

        Sent(String service, String name, Map<String, Object> values) {
            this.service = service;
            this.name = name;
            this.values = values;
        }

        @Override
        public String toString() {
            return service + " " + name + " " + values;
        }
    }

    private static final List<Sent> sent = new ArrayList<>();

    public static void receive(String service, String name, Map<String, ?> values) {
        Sent one = new Sent(service, name, new LinkedHashMap<>(values));
        synchronized (sent) {
            sent.add(one);
        }
        Log.d(TAG, one.toString());
    }

    public static void receive(String service, String name, Bundle values) {
        Map<String, Object> map = new LinkedHashMap<>();
        if (values != null) {
            for (String key : values.keySet()) map.put(key, values.get(key));
        }
        receive(service, name, map);
    }

    /** What the service received under that name, oldest first. */
    public static List<Sent> received(String service, String name) {
        List<Sent> found = new ArrayList<>();
        synchronized (sent) {
            for (Sent one : sent) {
                if (one.service.equals(service) && one.name.equals(name)) found.add(one);
            }
        }
        return found;
    }

    public static void reset() {
        synchronized (sent) {
            sent.clear();
        }
    }
}
