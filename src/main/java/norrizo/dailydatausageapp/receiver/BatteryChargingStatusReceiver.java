/*
 * Starts the battery-full watcher service when the charger is plugged in and stops it when it is
 * unplugged, but only while the battery full alert preference is on.
 */
package norrizo.dailydatausageapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import norrizo.dailydatausageapp.service.ChargingFullService;

public class BatteryChargingStatusReceiver extends BroadcastReceiver {
    private SharedPreferences preferences;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // The preference defaults to false, so with no stored value the receiver neither
            // starts nor stops anything.
            if (preferences.getBoolean("pref_battery_full_alert", false)) {
                if (intent != null && intent.getAction().equals(Intent.ACTION_POWER_CONNECTED)) {
                    // Starting a service that is already running does not create a second
                    // instance, so repeated plug events still leave a single check chain.
                    context.getApplicationContext().startService(new Intent(context, ChargingFullService.class));
                } else if (intent != null && intent.getAction().equals(Intent.ACTION_POWER_DISCONNECTED)) {
                    // Stopping ends the check chain and removes the alert.
                    context.getApplicationContext().stopService(new Intent(context, ChargingFullService.class));
                }
            }
        } catch (Exception e) {
        }

    }
}
