/*
 * Receives Firebase Cloud Messaging events and passes them to MainActivity through its static
 * fields. A new token is stored and forwarded to JavaScript. An incoming message goes straight to
 * JavaScript as a recordId bundle while the activity is visible. Otherwise it is shown as a system
 * notification, and tapping it reopens MainActivity with the record id, message text and a
 * per-notification id as extras.
 */
package com.evvelin.patientapp.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.evvelin.patientapp.MainActivity;
import com.evvelin.patientapp.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class FCMService extends FirebaseMessagingService {

    Context ctx;
    private NotificationManager mNotificationManager;
    NotificationCompat.Builder builder;

    @Override
    public void onNewToken(String token) {
        try {
            super.onNewToken(token);
            if (token != null && token != "") {
                // The token is stored before it is forwarded. If the forwarding call throws, the
                // catch below swallows the exception and the stored value remains.
                MainActivity.fcmToken = token;
                MainActivity.mainActivity.sendFCMTokenToJS(token);
            }
        } catch (Exception e) {
            // failures while forwarding the token are ignored
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Map<String, String> data = remoteMessage.getData();

        // When the activity is visible, no system notification is posted and JavaScript gets only
        // recordId, which is null if the data lacks it. When it is hidden, a notification is
        // posted only if the message carries a notification payload, so data-only messages are
        // dropped.
        if (MainActivity.isVisible) {
            Bundle bundle = new Bundle();
            bundle.putString("recordId", data.get("recordId"));
            MainActivity.mainActivity.sendNotificationToJS(bundle);
        } else {
            if (remoteMessage.getNotification() != null) {
                sendNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody(), data.get("recordId"));
            }
        }

    }

    private void sendNotification(String title, String description, String recordId) {
        // Falls back to the service itself as the context, since this class assigns ctx nowhere
        // else.
        if (ctx == null) {
            ctx = this;
        }
        int notificationId;
        Intent i = new Intent(ctx, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationId = generateNotificationId();
        i.putExtra("notificationId", notificationId);
        if (description != null)
            i.putExtra("message", description);
        if (recordId != null)
            i.putExtra("recordId", recordId);
        // setFlags replaces the flags added above, leaving SINGLE_TOP plus CLEAR_TOP. An existing
        // MainActivity is therefore reused and receives the intent instead of being recreated.
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mNotificationManager =
                (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        // The notification id is the request code, so each notification opens its own record.
        PendingIntent contentIntent = PendingIntent.getActivity(ctx, notificationId, i,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Posts on a fixed channel id; on Android 8 and later, that channel must already exist for
        // the notification to appear.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(ctx, "com.evvelin.patient.notification_channel")
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(title)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(description))
                        .setSound(defaultSoundUri)
                        .setContentText(description);

        mBuilder.setContentIntent(contentIntent);
        mNotificationManager.notify(notificationId, mBuilder.build());
    }

    /**
     * Builds the id from day of month, hour, minute and second: the 15th at 09:30:45 gives
     * "15093045", parsed to 15093045, and the largest value, 31235959, fits in an int.
     * Notifications posted in the same second share an id, so the later one replaces the earlier.
     */
    private int generateNotificationId() {

        SimpleDateFormat sdf = new SimpleDateFormat("ddHHmmss", Locale.US);
        return Integer.parseInt(sdf.format(new Date()));
    }

}
