/*
 * Turns each FCM data message into a system notification, but only when a user is stored on the
 * device and the message's user_id matches that user's id. The title and body come from the data
 * map. An access_url, when present, makes tapping the notification open a web address. Any
 * exception, such as a missing title, body or user_id, or a non-numeric user_id, is logged and no
 * notification is posted.
 */
package com.selsario.app.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.selsario.app.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class SelsarioNotificationService extends FirebaseMessagingService {
    private static final String TAG = "FCM Service";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            Context context = getApplicationContext();
            PreferenceHelper preferenceHelper = new PreferenceHelper(context);
            // The data map is cast to ArrayMap, and any other Map type would throw a
            // ClassCastException that the catch below handles.
            Map data = (ArrayMap) remoteMessage.getData();
            JSONObject currentUser = preferenceHelper.getUser();

            if (currentUser == null) {
                return;
            }

            int userId = currentUser.optInt("id");

            // Messages addressed to another user are dropped without a notification.
            if (Integer.parseInt(data.get("user_id").toString()) != userId) {
                return;
            }

            Intent intent = null;

            if (data.containsKey("access_url")) {
                String url = "https://portal.example" + data.get("access_url").toString();
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            }

            PendingIntent pendingIntent = null;
            if(intent != null) {
                pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this)
                            .setSmallIcon(R.drawable.app_icon)
                            .setContentTitle(data.get("title").toString())
                            .setContentText(data.get("body").toString())
                            .setVibrate(new long[]{500, 500, 500, 500, 500})
                            .setLights(Color.GREEN, 1, 1)
                            .setSound(notificationSound)
                            .setAutoCancel(true);

            if(pendingIntent != null) {
                notificationBuilder.setContentIntent(pendingIntent);
            }

            NotificationManager mNotificationManager =
                    (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

            // Each notification gets a fresh random id under a fixed tag, so a new message adds a
            // notification instead of replacing the previous one.
            mNotificationManager.notify("com.selsario.mat", createID(), notificationBuilder.build());

        } catch (Exception e) {

            Log.e("Notification Error", "onError errorDetail : " + e);
            e.printStackTrace();
        }

    }

    /**
     * The id is the hash of a random UUID, so it can be negative, and two messages could collide
     * only if their hashes happen to match.
     */
    public int createID() {
        return UUID.randomUUID().hashCode();
    }


}
