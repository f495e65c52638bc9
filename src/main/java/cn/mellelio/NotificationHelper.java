/*
 * Registers four notification channels: music playback, connection, video playback and update,
 * each at low importance. It returns early if the notification service is unavailable, and it does
 * nothing below Android O. Calling it again does no harm, because creating a channel with an
 * existing id does not add a duplicate.
 */
package cn.mellelio;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class NotificationHelper {
    public static void createNotificationChannels(Context context) {
        final NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        if (nm == null) {
            return;
        }

        // The channel API exists only from API 26, so older devices create nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The first argument is the id that notifications must name to post on this channel.
            // The second is the label users see in system settings.
            NotificationChannel notificationChannel = new NotificationChannel(
                    "MusicPlayer",
                    "Music Play",
                    NotificationManager.IMPORTANCE_LOW
            );

            nm.createNotificationChannel(notificationChannel);

            NotificationChannel connectionChannel = new NotificationChannel(
                    "connection_id",
                    "Connection",
                    NotificationManager.IMPORTANCE_LOW
            );
            nm.createNotificationChannel(connectionChannel);

            NotificationChannel videoChannel = new NotificationChannel(
                    "VideoPlayer",
                    "Video Play",
                    NotificationManager.IMPORTANCE_LOW
            );

            nm.createNotificationChannel(videoChannel);

            // This channel uses the same string for its id and its visible label.
            NotificationChannel update = new NotificationChannel(
                    "update",
                    "update",
                    NotificationManager.IMPORTANCE_LOW
            );
            nm.createNotificationChannel(update);
        }
    }
}
