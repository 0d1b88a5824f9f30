/*
 * Watches the battery while it charges and posts one notification when it is full. onCreate
 * schedules the first check on the handler. Each run reads the sticky battery broadcast, computes
 * a percentage and reposts itself with a delay that shrinks as the level rises. A full reading
 * shows the alert and ends the chain. onDestroy cancels any pending check and removes the alert,
 * so both stop together.
 */
package norrizo.dailydatausageapp.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import norrizo.dailydatausageapp.HomeMainActivity;
import norrizo.dailydatausageapp.R;
import norrizo.dailydatausageapp.data_folder.NotificationHelper;

public class ChargingFullService extends Service implements Runnable {
    NotificationHelper notificationHelper = null;
    private Handler handler = new Handler();
    int batteryLevel;
    int batteryScale;
    float batteryPercent;
    private Intent batteryStatus;
    private IntentFilter batteryFilter;

    private Notification.Builder notificationBuilder;
    private Notification notification;
    private NotificationManager notificationManager;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // Showing notification
    private void showFullNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationHelper = new NotificationHelper(getApplicationContext());
            notificationBuilder = notificationHelper.buildNotification(getResources().getString(R.string.app_name),
                    getResources().getString(R.string.battery_is_full_please_unplug_the_charger));
        } else {
            notificationBuilder = new Notification.Builder(getApplicationContext());
            notificationBuilder.setContentTitle(getResources().getString(R.string.app_name));
            notificationBuilder.setContentText(getResources().getString(R.string.battery_is_full_please_unplug_the_charger));
            notificationBuilder.setPriority(Notification.PRIORITY_HIGH);
        }
        notificationBuilder.setSmallIcon(R.drawable.ic_battery_full);
        notificationBuilder.setAutoCancel(false);
        notificationBuilder.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, HomeMainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));
        notificationBuilder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND);
        notification = notificationBuilder.build();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // The fixed id 22 is the one onDestroy cancels, so unplugging removes this alert;
            // auto-cancel is off, so tapping it does not.
            notificationManager.notify(22, notification);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs once per service instance, so this starts a single check chain; every
        // later check is scheduled only from run.
        handler.postDelayed(this, 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing pending callbacks ends the chain; without it the handler would keep calling run
        // after the service is destroyed.
        handler.removeCallbacks(this);
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(22);
        }
    }

    @Override
    public void run() {
        try {
            batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // Registering a null receiver just returns the last sticky battery broadcast without
            // subscribing, so nothing needs unregistering.
            batteryStatus = getApplicationContext().registerReceiver(null, batteryFilter);
            if (batteryStatus != null) {
                batteryLevel = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                batteryScale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            }
            // Level and scale keep their previous values if no broadcast was returned. For
            // example, level 85 with scale 100 gives 85.0, which falls in the under-95 tier.
            batteryPercent = (batteryLevel / (float) batteryScale) * 100;
            // Delays by tier: under 70% the check runs every 10 minutes, under 80% every 5
            // minutes, and under 95% every 150000 ms, that is 2.5 minutes.
            if (batteryPercent < 70f) {
                handler.postDelayed(this, 10 * 60 * 1000);
            } else if (batteryPercent < 80f) {
                handler.postDelayed(this, 5 * 60 * 1000);
            } else if (batteryPercent < 95f) {
                handler.postDelayed(this, 2 * 60 * 1000 + 30000);
            } else {
                // From 95% up the check repeats every minute until the battery is at 100% or
                // reports a full status; then the alert fires once.
                assert batteryStatus != null;
                if ((batteryPercent == 100) || (batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1) == BatteryManager.BATTERY_STATUS_FULL)) {
                    showFullNotification();
                    // Not reposting stops the chain, and removeCallbacks drops any run still
                    // queued, so the alert shows once.
                    handler.removeCallbacks(this);
                } else {
                    handler.postDelayed(this, 60 * 1000);
                }
            }
        } catch (Exception e) {
            // An exception skips every repost, so no further check is scheduled.
            e.printStackTrace();
        }
    }
}
