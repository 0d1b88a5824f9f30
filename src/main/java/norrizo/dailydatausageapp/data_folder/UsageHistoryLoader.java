package norrizo.dailydatausageapp.data_folder;

import android.annotation.SuppressLint;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import norrizo.dailydatausageapp.model.DataUsageModel;
import norrizo.dailydatausageapp.model.DeviceUsageTotals;
import norrizo.dailydatausageapp.model.MobileUsageModel;
import norrizo.dailydatausageapp.model.UsageModel;
import norrizo.dailydatausageapp.model.UsagePeriod;

import java.util.ArrayList;
import java.util.List;

/**
 * Device usage of the last thirty days, one row per day with today first. The queries run on the
 * calling thread.
 */
@SuppressLint("NewApi")
public class UsageHistoryLoader {

    private static final int DAYS = 30;

    /**
     * One row per day of UsagePeriodBuilder.getLastDays(30), newest first, titled with the day's
     * label. Below API 23 (no NetworkStatsManager) the list is empty.
     */
    public static List<DataUsageModel> loadUsageHistory(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return new ArrayList<>();
        }
        List<UsagePeriod> days = UsagePeriodBuilder.getLastDays(DAYS, context);
        // getLastDays puts a "Total" row after the days; it is not a day of its own, so only the
        // first DAYS rows are read.
        return loadDeviceUsage(context, days.subList(0, Math.min(DAYS, days.size())));
    }

    /**
     * One row per period, titled with its label, holding the device's Wi-Fi, SIM one and SIM two
     * bytes. SIM two is queried only when "IsDualSim" is set, and stays 0 otherwise.
     */
    public static List<DataUsageModel> loadDeviceUsage(Context context, List<UsagePeriod> periods) {
        List<DataUsageModel> usage = new ArrayList<>();
        NetworkStatsManager manager = (NetworkStatsManager) context.getSystemService(Context.NETWORK_STATS_SERVICE);
        SharedPreferences prefs = context.getSharedPreferences("MultipleSim", Context.MODE_PRIVATE);
        boolean isDualSim = prefs.getBoolean("IsDualSim", false);
        String imsiSimOne = prefs.getString("ImsiSimOne", null);
        String imsiSimTwo = prefs.getString("ImsiSimTwo", null);

        for (UsagePeriod period : periods) {
            DataUsageModel row = new DataUsageModel();
            row.setTitle(period.getLabel());

            DeviceUsageTotals totals = NetworkStatsQuery.queryDeviceTotal(period.getStart(), period.getEnd(), manager);
            row.setWifiRx(totals.getRxBytes());
            row.setWifiTx(totals.getTxBytes());

            totals = NetworkStatsQuery.queryDeviceTotalForSim(period.getStart(), period.getEnd(), imsiSimOne, manager);
            row.setSimOneRx(totals.getRxBytes());
            row.setSimOneTx(totals.getTxBytes());

            if (isDualSim) {
                totals = NetworkStatsQuery.queryDeviceTotalForSim(period.getStart(), period.getEnd(), imsiSimTwo, manager);
                row.setSimTwoRx(totals.getRxBytes());
                row.setSimTwoTx(totals.getTxBytes());
            }
            usage.add(row);
        }
        return usage;
    }

    /**
     * The rows of loadUsageHistory with the networks added together: received is every network's
     * received bytes, sent every network's sent bytes.
     */
    public static List<UsageModel> loadUsageHistoryLegacy(Context context) {
        List<UsageModel> history = new ArrayList<>();
        for (DataUsageModel day : loadUsageHistory(context)) {
            UsageModel row = new UsageModel();
            row.setReceived(day.getWifiRx() + day.getSimOneRx() + day.getSimTwoRx());
            row.setSent(day.getWifiTx() + day.getSimOneTx() + day.getSimTwoTx());
            history.add(row);
        }
        return history;
    }

    /**
     * The rows of loadUsageHistory as Wi-Fi and mobile (SIM one plus SIM two) totals, received and
     * sent added.
     */
    public static List<MobileUsageModel> loadMobileUsage(Context context) {
        List<MobileUsageModel> history = new ArrayList<>();
        for (DataUsageModel day : loadUsageHistory(context)) {
            MobileUsageModel row = new MobileUsageModel();
            row.setWifiUsage(day.getWifiRx() + day.getWifiTx());
            row.setMobileUsage(day.getSimOneRx() + day.getSimOneTx() + day.getSimTwoRx() + day.getSimTwoTx());
            history.add(row);
        }
        return history;
    }
}
