package norrizo.dailydatausageapp.data_folder;

import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;

import norrizo.dailydatausageapp.enums.AppUsagePeriod;
import norrizo.dailydatausageapp.model.AppUsageModel;
import norrizo.dailydatausageapp.model.UidUsageTotals;
import norrizo.dailydatausageapp.model.UsagePeriod;

import java.util.ArrayList;
import java.util.List;

/**
 * Wi-Fi, SIM one and SIM two bytes of each user-installed (or updated system) app that used
 * data in the period, unsorted.
 */
public class AppUsageLoader {

    public static List<AppUsageModel> loadAppUsage(Context context, AppUsagePeriod period) {
        UsagePeriod usagePeriod;
        if (period == AppUsagePeriod.Yesterday) {
            usagePeriod = UsagePeriodBuilder.getYesterday(context);
        } else if (period == AppUsagePeriod.Week) {
            usagePeriod = UsagePeriodBuilder.getThisWeek(context);
        } else if (period == AppUsagePeriod.Month) {
            usagePeriod = UsagePeriodBuilder.getThisMonth(context);
        } else {
            usagePeriod = UsagePeriodBuilder.getToday(context);
        }
        SharedPreferences simPrefs = context.getSharedPreferences("MultipleSim", Context.MODE_PRIVATE);
        boolean isDualSim = simPrefs.getBoolean("IsDualSim", false);
        String imsiSimOne = simPrefs.getString("ImsiSimOne", null);
        String imsiSimTwo = simPrefs.getString("ImsiSimTwo", null);
        NetworkStatsManager manager = (NetworkStatsManager) context.getSystemService(Context.NETWORK_STATS_SERVICE);
        PackageManager pm = context.getPackageManager();

        List<AppUsageModel> usageList = new ArrayList<>();
        for (ApplicationInfo app : pm.getInstalledApplications(PackageManager.GET_META_DATA)) {
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                    && (app.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {
                continue;
            }
            AppUsageModel model = new AppUsageModel();
            UidUsageTotals totals = NetworkStatsQuery.queryUidUsage(ConnectivityManager.TYPE_WIFI, usagePeriod, app.uid, manager, null);
            model.setWifiRx(totals.getForegroundRxBytes() + totals.getBackgroundRxBytes());
            model.setWifiTx(totals.getForegroundTxBytes() + totals.getBackgroundTxBytes());
            totals = NetworkStatsQuery.queryUidUsage(ConnectivityManager.TYPE_MOBILE, usagePeriod, app.uid, manager, imsiSimOne);
            model.setSimOneRx(totals.getForegroundRxBytes() + totals.getBackgroundRxBytes());
            model.setSimOneTx(totals.getForegroundTxBytes() + totals.getBackgroundTxBytes());
            if (isDualSim) {
                totals = NetworkStatsQuery.queryUidUsage(ConnectivityManager.TYPE_MOBILE, usagePeriod, app.uid, manager, imsiSimTwo);
                model.setSimTwoRx(totals.getForegroundRxBytes() + totals.getBackgroundRxBytes());
                model.setSimTwoTx(totals.getForegroundTxBytes() + totals.getBackgroundTxBytes());
            }
            long bytes = model.getWifiRx() + model.getWifiTx() + model.getSimOneRx() + model.getSimOneTx()
                    + model.getSimTwoRx() + model.getSimTwoTx();
            if (bytes == 0) {
                continue;
            }
            model.setAppName(app.loadLabel(pm).toString());
            model.setUid(app.uid);
            model.setPackageName(app.packageName);
            model.setIcon(Uri.parse("android.resource://" + app.packageName + "/" + app.icon));
            model.setBytes(bytes);
            usageList.add(model);
        }
        return usageList;
    }
}
