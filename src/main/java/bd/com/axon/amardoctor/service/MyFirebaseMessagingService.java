package bd.com.axon.amardoctor.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import bd.com.axon.amardoctor.activities.MainFragmentActivity;
import bd.com.axon.amardoctor.app.Config;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import sr.appointment.R;

/**
 * Receives pushed messages. The "message" in the data goes to the screen in front as the
 * pushNotification local broadcast, or, with no screen in front, into a notification that opens
 * MainFragmentActivity with the message.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String message = remoteMessage.getData().get("message");
        if (message == null) {
            return;
        }

        Intent pushNotification = new Intent(Config.PUSH_NOTIFICATION);
        pushNotification.putExtra("message", message);
        // The Base activities hold a receiver for this action only between onResume and onPause,
        // so sendBroadcast finds a receiver exactly when one of the app's screens is in front.
        if (!LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification)) {
            showNotification(message);
        }
    }

    private void showNotification(String message) {
        Intent intent = new Intent(this, MainFragmentActivity.class);
        intent.putExtra("message", message);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // UPDATE_CURRENT puts the latest message into the intent that the notification opens.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.app_logo)
                        .setContentTitle("নোটিফিকেশন")
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setDefaults(Notification.DEFAULT_SOUND)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // One id for every push, so a new message replaces the one still in the tray.
        notificationManager.notify(Config.NOTIFICATION_ID, builder.build());
    }
}
