/*
 * Sums network traffic from the platform NetworkStatsManager over a time range, either per app UID
 * split into foreground and background bytes, or for the whole device on Wi-Fi or on a given
 * mobile subscriber. Each method creates a fresh totals object, runs one query and adds or copies
 * byte counts into it. When the query yields nothing or throws, the totals stay at their defaults.
 * Intermediates and results sit in static fields that every call overwrites, so the returned
 * object is the only value a caller should keep.
 */
package norrizo.dailydatausageapp.data_folder;

import android.annotation.SuppressLint;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.net.ConnectivityManager;
import android.os.RemoteException;

import norrizo.dailydatausageapp.model.UsagePeriod;
import norrizo.dailydatausageapp.model.UidUsageTotals;
import norrizo.dailydatausageapp.model.DeviceUsageTotals;

import java.util.Calendar;

@SuppressLint("NewApi")
public class NetworkStatsQuery {

    private static NetworkStats statsResult;
    private static UidUsageTotals uidTotal;
    private static NetworkStats.Bucket summaryBucket;
    private static DeviceUsageTotals deviceTotal;
    private static long startMillis;
    private static long endMillis;

    /**
     * Looks only at buckets for uidToQuery. Foreground buckets add to the foreground totals; every
     * other state, including the default one, counts as background.
     */
    public static UidUsageTotals queryUidUsage(int networkType, UsagePeriod usagePeriod, int uidToQuery, NetworkStatsManager networkStatsManager, String sim) {

        uidTotal = new UidUsageTotals();

        try {
            // The query spans the period's start to end in epoch milliseconds for the given
            // network type and subscriber id; a RemoteException is logged below and the totals
            // built so far are returned.
            statsResult = networkStatsManager.querySummary(networkType, sim, usagePeriod.getStart().getTimeInMillis(), usagePeriod.getEnd().getTimeInMillis());

            if (statsResult != null) {
                // One Bucket is reused: getNextBucket overwrites its fields on each pass, so its
                // bytes must be added to the totals before the next call.
                NetworkStats.Bucket bucket = new NetworkStats.Bucket();

                // Iterate over all the packages collected
                while (statsResult.hasNextBucket()) {
                    // Fill the bucket with the next package of the querySummary
                    statsResult.getNextBucket(bucket);

                    // Get total amount of bytes used by that package and format them
                    if (uidToQuery == bucket.getUid()) {
                        // For example, two foreground buckets that received 100 and 50 bytes give
                        // a foreground Rx total of 150.
                        if (bucket.getState() == NetworkStats.Bucket.STATE_FOREGROUND) {
                            uidTotal.setForegroundRxBytes(uidTotal.getForegroundRxBytes() + bucket.getRxBytes());
                            uidTotal.setForegroundTxBytes(uidTotal.getForegroundTxBytes() + bucket.getTxBytes());
                        } else {
                            uidTotal.setBackgroundRxBytes(uidTotal.getBackgroundRxBytes() + bucket.getRxBytes());
                            uidTotal.setBackgroundTxBytes(uidTotal.getBackgroundTxBytes() + bucket.getTxBytes());
                        }
                    }
                }
                statsResult.close();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return uidTotal;
    }

    public static DeviceUsageTotals queryDeviceTotal(Calendar start, Calendar end, NetworkStatsManager networkStatsManager) {

        deviceTotal = new DeviceUsageTotals();
        // Reset so that a bucket left from an earlier call is not copied if the query below
        // throws.
        summaryBucket = null;

        try {
            // Device-wide Wi-Fi summary with a null subscriber id; a RemoteException or
            // SecurityException leaves summaryBucket null, so zero totals are returned.
            summaryBucket = networkStatsManager.querySummaryForDevice(ConnectivityManager.TYPE_WIFI, null, start.getTimeInMillis(), end.getTimeInMillis());
        } catch (RemoteException | java.lang.SecurityException e) {
            //No-op
        }
        if (summaryBucket != null) {
            deviceTotal.setRxBytes(summaryBucket.getRxBytes());
            deviceTotal.setTxBytes(summaryBucket.getTxBytes());
        }
        return deviceTotal;
    }

    public static DeviceUsageTotals queryDeviceTotalForSim(Calendar start, Calendar end, String sim, NetworkStatsManager networkStatsManager) {

        deviceTotal = new DeviceUsageTotals();
        summaryBucket = null;

        try {
            // Same as the Wi-Fi query but for mobile traffic, with sim passed as the subscriber id
            // that selects which subscription is summed.
            summaryBucket = networkStatsManager.querySummaryForDevice(ConnectivityManager.TYPE_MOBILE, sim, start.getTimeInMillis(), end.getTimeInMillis());
        } catch (RemoteException | java.lang.SecurityException e) {
            //No-op
        }
        if (summaryBucket != null) {
            deviceTotal.setRxBytes(summaryBucket.getRxBytes());
            deviceTotal.setTxBytes(summaryBucket.getTxBytes());
        }
        return deviceTotal;
    }
}
