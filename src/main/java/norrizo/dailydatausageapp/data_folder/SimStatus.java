/*
 * Wraps the TelephonyManager to tell whether the phone has more than one slot and whether each
 * slot's SIM is ready. Each getInstance call builds a new wrapper from the given context.
 */
package norrizo.dailydatausageapp.data_folder;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Slot count and SIM readiness, as the TelephonyManager reports them.
 */
public class SimStatus {

    private final TelephonyManager telephonyManager;

    private SimStatus(Context context) {
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static SimStatus getInstance(Context context) {
        return new SimStatus(context);
    }

    public boolean isDualSim() {
        return telephonyManager.getPhoneCount() > 1;
    }

    public boolean isSimOneReady() {
        return isSimReady(0);
    }

    public boolean isSimTwoReady() {
        // On a single-slot phone slot 1 is never queried.
        return isDualSim() && isSimReady(1);
    }

    private boolean isSimReady(int slot) {
        // Below API 26 the state can be read only for the default SIM, so there slot 1 is always
        // reported not ready.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return telephonyManager.getSimState(slot) == TelephonyManager.SIM_STATE_READY;
        }
        return slot == 0 && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }
}
