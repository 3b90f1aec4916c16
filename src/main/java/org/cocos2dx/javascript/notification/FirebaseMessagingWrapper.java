/*
 * Sets up Firebase Cloud Messaging for the app activity. init stores the activity, turns on
 * automatic FCM initialization and requests the instance token, which is only printed.
 * createNotificationChannel reads the stored activity, so it needs init to have run first.
 */
package org.cocos2dx.javascript.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.belvalin.solitaire.treasure.master.mint.R;

import org.cocos2dx.javascript.AppActivity;

public class FirebaseMessagingWrapper {
    private AppActivity _activity;
    private static FirebaseMessagingWrapper _firebaseInstance;

    /**
     * Created lazily on first call and then reused.
     */
    public static FirebaseMessagingWrapper getInstance() {
        if (_firebaseInstance == null) {
            _firebaseInstance = new FirebaseMessagingWrapper();
        }
        return _firebaseInstance;
    }

    public void init(AppActivity activity) {
        _activity = activity;
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        getRegisterToken();
    }

    /**
     * Asynchronous: a failed task logs a warning with its exception, and a successful one prints
     * the token to standard output. The token is not stored or returned.
     */
    public void getRegisterToken() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w("ContentValues", "getInstanceId failed", task.getException());
                            return;
                        }

                        InstanceIdResult result = task.getResult();

                        if (result != null) {
                            String token = result.getToken();
                            System.out.println("token: " + token);
                        }
                    }
                });
    }

    public void createNotificationChannel() {
        // NotificationChannel is only available on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id comes from the same string resource FirebaseServiceForMessage uses,
            // so notifications posted there land in this channel.
            String channelId = _activity.getString(R.string.firebase_messaging_channel_id);
            CharSequence name = "default";
            String description = "";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(channelId, name, importance);
            channel.setDescription(description);

            // Register the channel with the system.
            NotificationManager notificationManager = _activity.getSystemService(NotificationManager.class);
            // Creating a channel whose id already exists does not add a second one; Android keeps
            // the existing channel and its importance.
            notificationManager.createNotificationChannel(channel);
        }
    }
}
