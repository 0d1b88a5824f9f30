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
            // Nothing runs unless the alert preference is on, and it defaults to off.
            if (preferences.getBoolean("pref_battery_full_alert", false)) {
                if (intent != null && intent.getAction().equals(Intent.ACTION_POWER_CONNECTED)) {
                } else if (intent != null && intent.getAction().equals(Intent.ACTION_POWER_DISCONNECTED)) {
                    // Stopping before the start below makes a fresh instance, whose onCreate
                    // schedules a new check chain.
                    context.getApplicationContext().stopService(new Intent(context, ChargingFullService.class));
                }
                context.getApplicationContext().startService(new Intent(context, ChargingFullService.class));
            }
        } catch (Exception e) {
        }

    }
}
