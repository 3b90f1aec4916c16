/*
 * Tests FirebaseMessagingWrapper and FirebaseServiceForMessage inside a started AppActivity under
 * Robolectric. The wrapper's init prints the messaging token to System.out, so the test swaps in a
 * buffer to read it and restores the stream in a finally block. It removes the notification
 * channel first, so finding the channel afterwards shows that createNotificationChannel made it.
 * It then feeds the service two messages and compares the exact log lines written under the
 * ContentValues tag.
 */
package org.cocos2dx.javascript.notification;

import static org.cocos2dx.javascript.Game.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;

import com.belvalin.solitaire.treasure.master.mint.R;
import com.google.firebase.messaging.RemoteMessage;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collections;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.Game;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FirebaseMessagingTest {
    @Test
    public void logsTheTokenMakesTheChannelAndLogsMessages() throws Exception {
        AppActivity game = Game.start().get();
        NotificationManager notifications = game.getSystemService(NotificationManager.class);
        // Deleting first means the later assertNotNull cannot pass on a channel left by app
        // start-up.
        notifications.deleteNotificationChannel(game.getString(R.string.firebase_messaging_channel_id));
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            FirebaseMessagingWrapper.getInstance().init(game);
            // Runs the main looper so the asynchronous token answer is printed while the buffer is
            // still in place.
            idle();
        } finally {
            System.setOut(out);
        }
        // The output must be the token line alone: "token: " then exactly 32 lowercase hex digits,
        // with trailing whitespace allowed.
        assertTrue(printed.toString().matches("token: [0-9a-f]{32}\\s*"));
        FirebaseMessagingWrapper.getInstance().createNotificationChannel();
        assertNotNull(notifications.getNotificationChannel(game.getString(R.string.firebase_messaging_channel_id)));

        FirebaseServiceForMessage service = Robolectric.setupService(FirebaseServiceForMessage.class);
        // Clears logs from start-up so only the two messages below are compared.
        ShadowLog.clear();
        service.onMessageReceived(new RemoteMessage("sender-42", Collections.singletonMap("gift", "coins"), "Come back"));
        // A message with empty data and a null body logs only its sender line, as the last
        // expected entry shows.
        service.onMessageReceived(new RemoteMessage("sender-43", Collections.emptyMap(), null));
        assertEquals(Arrays.asList("From: sender-42", "Message data payload: {gift=coins}",
                        "Message Notification Body: Come back", "From: sender-43"),
                Arrays.asList(ShadowLog.getLogsForTag("ContentValues").stream().map(l -> l.msg).toArray()));
    }
}
