/*
 * Reads the device's SIM state and stores it in the private "MultipleSim" preferences: the
 * dual-SIM and per-SIM ready flags, the subscriber ID of each SIM and each SIM's display name.
 * saveSimInfo takes the flags from SimStatus and the names from the active subscription list.
 * Single-SIM devices read the default subscriber ID, while dual-SIM devices look up one ID per
 * subscription through reflection. The SIM values pass through static fields that keep their
 * values between calls. setDefaultPreferences separately turns on two flags in the default
 * preferences.
 */
package norrizo.dailydatausageapp.data_folder;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;

import norrizo.dailydatausageapp.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class SimPreferenceSaver {

    /**
     * Used only by setDefaultPreferences; saveSimInfo writes through its own local editor.
     */
    private static SharedPreferences defaultPrefs;
    private static SharedPreferences.Editor prefsEditor;

    /**
     * These are static, so a branch that leaves one unassigned still writes whatever an earlier
     * call or step stored in it.
     */
    private static String imsiSimOne;
    private static String imsiSimTwo;
    private static String simOneName;
    private static String simTwoName;

    /**
     * Needs API 22 for SubscriptionManager. Without phone-state permission it returns before
     * writing anything, so earlier stored values stay as they were.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    public static void saveSimInfo(Context context) {
        if (!PermissionChecker.hasPhoneStatePermission(context)) {
            return;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences("MultipleSim", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        SimStatus simStatus = SimStatus.getInstance(context);
        boolean isDualSim = simStatus.isDualSim();
        boolean isSimOneReady = simStatus.isSimOneReady();
        boolean isSimTwoReady = simStatus.isSimTwoReady();
        // These flags are staged first, and the branches below may overwrite IsDualSim. Nothing is
        // saved until apply is called.
        editor.putBoolean("IsDualSim", isDualSim);
        editor.putBoolean("IsSimOneReady", isSimOneReady);
        editor.putBoolean("IsSimTwoReady", isSimTwoReady);

        Method method = null;
        SubscriptionManager subscriptionManager = SubscriptionManager.from(context);
        // This list can be null. Every branch that indexes it checks the size first, or runs only
        // after the dual-SIM size check.
        final List<SubscriptionInfo> subscriptionInfoList = subscriptionManager.getActiveSubscriptionInfoList();

        TelephonyManager telephonyManager = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE));

        // There are three paths: not dual, which reads the default subscriber ID; dual with at
        // least two active subscriptions, which reads one ID per subscription; and dual with fewer
        // than two, which falls back to the single-SIM handling with IsDualSim forced to false.
        if(!simStatus.isDualSim()) {
            //SINGLE SIM
            try {
                // If this permission check fails, the method returns and skips the final writes,
                // so none of the staged flags are saved.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }

                imsiSimOne = telephonyManager.getSubscriberId();
                imsiSimTwo = "";
                simTwoName = null;

                // The first subscription's display name is used when one exists; otherwise the
                // localized "SIM 1" string is used.
                if(subscriptionInfoList != null && subscriptionInfoList.size() > 0) {
                    simOneName = (String) subscriptionInfoList.get(0).getDisplayName();
                } else {
                    simOneName = context.getResources().getString(R.string.sim_1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if(subscriptionInfoList != null && subscriptionInfoList.size() > 1) {
            try {
                // Looks up getSubscriberId(int) on the runtime TelephonyManager class. If the
                // lookup fails, method stays null and both invoke steps below are skipped.
                Class telephonyClass = Class.forName(telephonyManager.getClass().getName());
                Class<?>[] parameter = new Class[1];
                parameter[0] = int.class;
                method = telephonyClass.getMethod("getSubscriberId", parameter);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                imsiSimOne = "";
                imsiSimTwo = "";
                // The fallback is saved at once with empty IDs and N/A names. Execution still
                // continues into the ready-state branches, which may overwrite these values and
                // save again.
                editor.putBoolean("IsDualSim", false);
                simOneName = context.getResources().getString(R.string.n_a);
                simTwoName = context.getResources().getString(R.string.n_a);
                editor.putString("ImsiSimOne", imsiSimOne);
                editor.putString("ImsiSimTwo", imsiSimTwo);
                editor.putString("SimOneName", simOneName);
                editor.putString("SimTwoName", simTwoName);

                editor.apply();

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                imsiSimOne = "";
                imsiSimTwo = "";
                editor.putBoolean("IsDualSim", false);
                simOneName = context.getResources().getString(R.string.n_a);
                simTwoName = context.getResources().getString(R.string.n_a);
                editor.putString("ImsiSimOne", imsiSimOne);
                editor.putString("ImsiSimTwo", imsiSimTwo);
                editor.putString("SimOneName", simOneName);
                editor.putString("SimTwoName", simTwoName);

                editor.apply();
            }


            //DUALSIM
            if(isSimOneReady && isSimTwoReady) {
                if(method != null) {
                    try {
                        imsiSimOne = (String) method.invoke(telephonyManager, subscriptionInfoList.get(0).getSubscriptionId());
                        imsiSimTwo = (String) method.invoke(telephonyManager, subscriptionInfoList.get(1).getSubscriptionId());
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                        editor.putString("ImsiSimOne", imsiSimOne);
                        editor.putString("ImsiSimTwo", imsiSimTwo);
                        editor.putString("SimOneName", simOneName);
                        editor.putString("SimTwoName", simTwoName);

                        editor.apply();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                        editor.putString("ImsiSimOne", imsiSimOne);
                        editor.putString("ImsiSimTwo", imsiSimTwo);
                        editor.putString("SimOneName", simOneName);
                        editor.putString("SimTwoName", simTwoName);

                        editor.apply();
                    }
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    simOneName = (String) subscriptionInfoList.get(0).getDisplayName();
                }
                simTwoName = (String) subscriptionInfoList.get(1).getDisplayName();
                editor.putBoolean("IsDualSim", true);
            }

            //SIM ONE READY EXCLUSIVELY
            else if(isSimOneReady) {
                if(method != null) {
                    try {
                        imsiSimOne = (String) method.invoke(telephonyManager, subscriptionInfoList.get(0).getSubscriptionId());
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }


                // ImsiSimTwo is stored as an empty string, but SimTwoName is set to null. Passing
                // null to putString removes that key instead of storing a value.
                imsiSimTwo = "";
                simTwoName = null;
                simOneName = (String) subscriptionInfoList.get(0).getDisplayName();
                editor.putBoolean("IsDualSim", false);
            }

            //SAME CONDITION AS THE FIRST BRANCH, SO NEVER REACHED
            else if(isSimOneReady && isSimTwoReady) {
                try {
                    imsiSimOne = (String) method.invoke(telephonyManager, subscriptionInfoList.get(1).getSubscriptionId());
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }


                simOneName = (String) subscriptionInfoList.get(1).getDisplayName();
                editor.putBoolean("IsDualSim", false);
            }

            //SIM ONE NOT READY
            else {
                imsiSimOne = "";
                imsiSimTwo = "";
                editor.putBoolean("IsDualSim", false);
                simOneName = context.getResources().getString(R.string.n_a);
                simTwoName = context.getResources().getString(R.string.n_a);
            }
        } else {
            try {
                imsiSimOne = telephonyManager.getSubscriberId();
                imsiSimTwo = "";
                simTwoName = null;
                editor.putBoolean("IsDualSim", false);
                if(subscriptionInfoList != null && subscriptionInfoList.size() > 0) {
                    simOneName = (String) subscriptionInfoList.get(0).getDisplayName();
                } else {
                    simOneName = context.getResources().getString(R.string.sim_1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The common final save for every path that gets this far. apply writes in the background
        // and does not report failures.
        editor.putString("ImsiSimOne", imsiSimOne);
        editor.putString("ImsiSimTwo", imsiSimTwo);
        editor.putString("SimOneName", simOneName);
        editor.putString("SimTwoName", simTwoName);

        editor.apply();
    }

    /**
     * Sets both keys to true on every call, overwriting any value already stored there. Any
     * exception is swallowed, so nothing may be written.
     */
    public static void setDefaultPreferences(Context m_context) {
        try {
            defaultPrefs = PreferenceManager.getDefaultSharedPreferences(m_context);
            prefsEditor = defaultPrefs.edit();
            prefsEditor.putBoolean("pref_battery_full_alert", true);
            prefsEditor.putBoolean("pref_update_popup", true);
            prefsEditor.apply();
        }catch (Exception ignored){

        }
    }
}
