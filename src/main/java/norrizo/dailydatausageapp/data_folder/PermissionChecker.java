package norrizo.dailydatausageapp.data_folder;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Checks and requests the two permissions the app needs: reading the phone state (for the SIM
 * subscriber ids) and usage access (for NetworkStatsManager).
 */
public class PermissionChecker {

    /**
     * Request code of the phone-state request. PhoneStateActivity handles its result by it.
     */
    public static final int PHONE_STATE_REQUEST_CODE = 37;

    /**
     * True when READ_PHONE_STATE has been granted.
     */
    public static boolean hasPhoneStatePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when the user has allowed usage access for this app in the system settings.
     */
    public static boolean hasUsageAccess(Context context) {
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * True only when both the phone-state permission and usage access are held.
     */
    public static boolean isPermissionGranted(Context context) {
        return hasPhoneStatePermission(context) && hasUsageAccess(context);
    }

    /**
     * Asks for READ_PHONE_STATE. The result arrives in the activity's
     * onRequestPermissionsResult with PHONE_STATE_REQUEST_CODE.
     */
    public static void requestPermission(Context context, Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, PHONE_STATE_REQUEST_CODE);
    }

    /**
     * Opens the system screen where the user grants usage access.
     */
    public static void requestUsageAccess(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
    }
}
