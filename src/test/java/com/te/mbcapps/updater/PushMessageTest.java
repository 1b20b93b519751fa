/*
 * Hands RemoteMessages straight to an AppsUpdaterFirebaseMessagingService that Robolectric builds,
 * as the FCM runtime would deliver them. A data message naming a package and version marks a push
 * update and starts the update service. A notification-style bundle posts a notification on the
 * default channel. A new token is stored and sent to the server for a signed-in device. The
 * service is built afresh before each test.
 */
package com.te.mbcapps.updater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.RemoteMessage;
import com.te.mbcapps.updater.firebase.AppsUpdaterFirebaseMessagingService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import callbacks.CompleteListener;

/** Push messages handed to the messaging service as the system would, and the FCM token. */
public class PushMessageTest extends AppTest {
    AppsUpdaterFirebaseMessagingService messaging;

    @Before
    public void start() {
        // create() runs the service's onCreate, so onMessageReceived is called on a service that
        // has been fully created.
        messaging = Robolectric.buildService(AppsUpdaterFirebaseMessagingService.class).create().get();
    }

    @Test
    public void aDataMessageUpdatesItsPackage() throws Exception {
        host.install("com.example.launcher", "2.3.0");
        // The data keys packageName and packageVersion name the app to update and the version
        // offered.
        messaging.onMessageReceived(new RemoteMessage.Builder("updater").addData("packageName", "com.example.launcher")
                .addData("packageVersion", "2.4.0").build());
        assertTrue(prefs.prefs.getBoolean("isPushUpdate", false));
        // The push must set isPushUpdate first and then start the service with core_type 2.
        assertEquals(2, host.deliverServiceStart().getIntExtra("core_type", 0));
        host.waitFor(() -> host.downloads() == 1, 20000);
    }

    @Test
    public void aNotificationMessageIsPosted() {
        Bundle bundle = new Bundle();
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.body", "New apps are waiting");
        // The message is built from a raw Bundle so that it carries notification fields, which the
        // Builder used above does not set.
        messaging.onMessageReceived(new RemoteMessage(bundle));
        NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        String channel = host.app.getString(R.string.default_notification_channel_id);
        // The first notification on the default channel is taken, and get() fails the test if
        // there is none.
        Notification notification = shadowOf(manager).getAllNotifications().stream()
                .filter(n -> channel.equals(n.getChannelId())).findFirst().get();
        assertEquals("New apps are waiting", String.valueOf(shadowOf(notification).getContentText()));
    }

    @Test
    public void aNewTokenIsStoredAndSentForARegisteredDevice() throws Exception {
        // signIn makes the device registered, without which the token is stored but not sent.
        signIn();
        messaging.onNewToken("token-2");
        assertEquals("token-2", prefs.prefs.getString("fcm_token", null));
        // The server records each token request as a map, and the new token must arrive under
        // fcmToken.
        host.waitFor(() -> server.tokens.stream().anyMatch(t -> "token-2".equals(t.get("fcmToken"))), 20000);

        // MainActivity's own token request: a failed one changes nothing, a token it gets is stored
        new CompleteListener(null, 12).onComplete(Tasks.forException(new Exception("no service")));
        // A failed task leaves the stored token as it was, token-2.
        assertEquals("token-2", prefs.prefs.getString("fcm_token", null));
        new CompleteListener(null, 12).onComplete(Tasks.forResult("token-3"));
        assertEquals("token-3", prefs.prefs.getString("fcm_token", null));
    }
}
