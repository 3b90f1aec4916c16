package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Firebase's RemoteMessage: a push message's sender, its data and, when it carries
 * one, its notification. The code that runs the app builds one to hand to the messaging service.
 */
public class RemoteMessage {
    /** The notification part of a message. */
    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }

    private final String from;
    private final Map<String, String> data;
    private final Notification notification;

    /** A null body makes a data-only message. */
    public RemoteMessage(String from, Map<String, String> data, String body) {
        this.from = from;
        this.data = Collections.unmodifiableMap(new LinkedHashMap<>(data));
        this.notification = body == null ? null : new Notification(body);
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }
}
