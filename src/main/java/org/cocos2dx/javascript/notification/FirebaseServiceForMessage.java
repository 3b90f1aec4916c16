/*
 * Receives Firebase Cloud Messaging callbacks as a messaging service, and each callback only logs.
 * A received message logs its sender, data payload and notification body, and a refreshed token is
 * logged. sendNotification builds a notification that opens AppActivity, creating its channel
 * first on API 26+.
 */
package org.cocos2dx.javascript.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.belvalin.solitaire.treasure.master.mint.R;

import org.cocos2dx.javascript.AppActivity;

public class FirebaseServiceForMessage extends FirebaseMessagingService {
    private static final String TAG = "ContentValues";

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        // FCM calls this for data messages, and for notification messages only while the app is in
        // the foreground.
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            remoteMessage.getData();
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onDeletedMessages() {
        System.out.println("onDeletedMessages");
    }

    @Override
    public void onMessageSent(@NonNull String msgId) {
        System.out.println("onMessageSent");
    }

    @Override
    public void onSendError(@NonNull String msgId, @NonNull Exception e) {
        System.out.println("onSendError");
    }

    @Override
    public void onNewToken(@NonNull String token) {
        Log.d(TAG, "Refreshed token: " + token);
    }

    /**
     * Create and show a simple notification containing the given text.
     *
     * @param messageBody notification text.
     */
    private void sendNotification(String messageBody) {
        // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing AppActivity in the task
        // when the notification is tapped.
        Intent intent = new Intent(this, AppActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this PendingIntent fire only once, and request code 0 is the same on
        // every call.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        // Uses the same channel id resource as FirebaseMessagingWrapper.createNotificationChannel.
        String channelId = getString(R.string.firebase_messaging_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setContentTitle("Surprise!")
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            // Since android Oreo notification channel is needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On API 26+ the channel must exist before notify; if the id already exists, the
                // existing channel's importance is kept.
                NotificationChannel channel = new NotificationChannel(channelId,
                        "Notification Channel!",
                        NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }
            // The fixed id 0 makes each notification from this method replace the previous one.
            notificationManager.notify(0, notificationBuilder.build());
        }
    }

    private void sendRegistrationToServer(String token) {
    }
}
