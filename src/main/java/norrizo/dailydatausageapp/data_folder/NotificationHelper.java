/*
 * Registers the app's two notification channels when constructed and builds notifications on the
 * second one. Creating the helper first matters because on API 26 and later a notification is only
 * shown once its channel exists. The NotificationManager is fetched lazily and cached for reuse.
 */
package norrizo.dailydatausageapp.data_folder;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

import norrizo.dailydatausageapp.R;

@TargetApi(Build.VERSION_CODES.O)
public class NotificationHelper extends ContextWrapper {

    private NotificationManager notificationManager;

    public NotificationHelper(Context base) {
        super(base);

        // Channel id default, named from app_name, at low importance; both channels hide private
        // content on the lock screen.
        NotificationChannel channel = new NotificationChannel("default", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        getNotificationManager().createNotificationChannel(channel);

        // Channel id second, named from data_limit, at default importance; buildNotification posts
        // to this one.
        NotificationChannel secondChannel = new NotificationChannel("second", getString(R.string.data_limit), NotificationManager.IMPORTANCE_DEFAULT);
        secondChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        getNotificationManager().createNotificationChannel(secondChannel);
    }

    /**
     * Get notification manager
     */
    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    public Notification.Builder buildNotification(String title, String message) {

        // Returns the builder with only title and text set, leaving the caller to add further
        // fields before calling build.
        return new Notification.Builder(getApplicationContext(), "second")
                .setContentTitle(title)
                .setContentText(message);
    }
}
