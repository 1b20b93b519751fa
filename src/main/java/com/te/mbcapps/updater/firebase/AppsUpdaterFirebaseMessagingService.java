/*
 * Receives Firebase Cloud Messaging traffic. A data payload becomes a one-time FCMWorker job for
 * the named package and sets the isPushUpdate preference. A notification payload is posted as a
 * system notification that opens MainActivity. A message carrying both is handled both ways, data
 * first. New tokens are stored and, once registration has succeeded, sent to the server. Send
 * errors are only logged.
 */
package com.te.mbcapps.updater.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.te.mbcapps.updater.MainActivity;
import com.te.mbcapps.updater.R;
import com.te.mbcapps.updater.workmanager.FCMWorker;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;

import androidx.work.WorkManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.updater2.UpdatePreferences;
import app.updater2.Utility;

public class AppsUpdaterFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e("AppsUpdaterFirebaseMessagingService", "Received message From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d("AppsUpdaterFirebaseMessagingService", "Message data payload: " + remoteMessage.getData());

            // Either key may be absent, in which case null is logged and handed to the worker as
            // PackageName.
            String packageName = remoteMessage.getData().get("packageName");
            String packageVersion = remoteMessage.getData().get("packageVersion");
            Log.e("AppsUpdaterFirebaseMessagingService", "Package Information: " + packageName + " ,Version: " + packageVersion);
            Log.d("AppsUpdaterFirebaseMessagingService", "starting checkupdates for remote message");
            Map<String, Object> map = new HashMap<>();
            // The worker receives core_type 2 and the package name as its only inputs.
            map.put("core_type", 2);
            map.put("PackageName", packageName);
            Data inputData = new Data(map);
            Data.toByteArrayInternal(inputData);
            OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(FCMWorker.class);
            builder.setInputData(inputData);
            OneTimeWorkRequest workRequest = builder.build();
            // Enqueued as a single independent request with no constraints or uniqueness, so
            // repeated messages queue repeated workers.
            WorkManager.getInstance(getApplicationContext()).enqueue(Collections.singletonList(workRequest));
            Log.d("AppsUpdaterFirebaseMessagingService", "notification data: " + remoteMessage.getData().toString());
            UpdatePreferences updatePreferences = UpdatePreferences.getInstance(getApplicationContext());
            // commit writes synchronously, so the flag is on disk before this callback returns.
            updatePreferences.editor.putBoolean("isPushUpdate", true);
            updatePreferences.editor.commit();
        }
        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d("AppsUpdaterFirebaseMessagingService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
            String bodyText = remoteMessage.getNotification().getBody();
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 with FLAG_ONE_SHOT means the pending intent can fire once;
            // FLAG_IMMUTABLE keeps the receiver from altering the intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            String channelId = getString(R.string.default_notification_channel_id);
            // The user-visible name of the channel.
            CharSequence channelName = "Channel human readable title";
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Notification notification = new Notification.Builder(this, channelId).setSmallIcon(R.drawable.lb_ic_thumb_up).setContentTitle(getString(R.string.fcm_message)).setContentText(bodyText).setContentIntent(pendingIntent).build();
            // These fields are set directly after build() and override what the builder produced,
            // adding auto-cancel, the default notification sound and sonification audio
            // attributes.
            notification.when = System.currentTimeMillis();
            notification.audioStreamType = Notification.STREAM_DEFAULT;
            notification.icon = R.drawable.lb_ic_thumb_up;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.sound = alarmSound;
            notification.audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel is created on every message; re-creating an existing id does not reset a
            // user's changes to its importance.
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
            // The fixed id 0 makes each new notification replace the previous one rather than
            // stacking.
            notificationManager.notify(0, notification);
        }
    }

    @Override
    public final void onNewToken(String token) {
        // The token is always persisted under fcm_token, but it reaches the server only after
        // registration has succeeded; otherwise it stays local for later use.
        if (token != null) {
            UpdatePreferences updatePreferences = UpdatePreferences.getInstance(getApplicationContext());
            updatePreferences.editor.putString("fcm_token", token);
            updatePreferences.editor.commit();
            if (UpdatePreferences.getInstance(getApplicationContext()).isRegistrationSuccess()) {
                Log.e("AppsUpdaterFirebaseMessagingService", "Updating new fcm token to server");
                Utility.updateFcmToken(getApplicationContext(), token);
            }
        } else {
            Log.e("AppsUpdaterFirebaseMessagingService", "Token is null..");
        }
    }

    @Override
    public final void onSendError(String messageId, Exception exception) {
        // Reads exception.getMessage(), so exception must not be null.
        Log.e("AppsUpdaterFirebaseMessagingService", "Error : " + messageId + " Exception : " + exception.getMessage());
    }
}
