package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.NonNull;

/**
 * Stand-in for FirebaseMessagingService: the service a push message, a new token or a send
 * result is handed to. Its callbacks do nothing until a subclass overrides them.
 */
public class FirebaseMessagingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(@NonNull RemoteMessage message) {
    }

    public void onDeletedMessages() {
    }

    public void onMessageSent(@NonNull String msgId) {
    }

    public void onSendError(@NonNull String msgId, @NonNull Exception exception) {
    }

    public void onNewToken(@NonNull String token) {
    }
}
