/*
 * Builds the per-app data usage list for one period and one network. onPreExecute reads the stored
 * SIM subscriber ids and shows the progress bar. doInBackground fills sortedUsageList through
 * loadUsageFallback, and onPostExecute gives that list to the recycler view or shows the
 * empty-state layout. On API 23 and up the figures come from a NetworkStatsManager summary summed
 * per uid; below that they are differences between TrafficStats counters and baselines kept in
 * shared preferences. The static loadAppUsage queries Wi-Fi and each SIM per app on its own and
 * returns the unsorted list straight away.
 */
package norrizo.dailydatausageapp.data_folder;

import android.annotation.SuppressLint;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStats.Bucket;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.RemoteException;
import android.util.SparseLongArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import norrizo.dailydatausageapp.adapter.AppUsageSimpleAdapter;
import norrizo.dailydatausageapp.enums.AppUsagePeriod;
import norrizo.dailydatausageapp.model.AppUsageRecord;
import norrizo.dailydatausageapp.model.AppUsageModel;
import norrizo.dailydatausageapp.model.UidUsageTotals;
import norrizo.dailydatausageapp.model.UsagePeriod;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Loads per-app data usage for one period and one network choice off the main thread, then fills
 * the recycler view, or shows the empty-state layout when nothing was found. loadAppUsage gives
 * the charts each app's Wi-Fi, SIM one and SIM two bytes on the calling thread.
 */
@SuppressLint({"InlinedApi", "NewApi", "SimpleDateFormat"})
public class AppUsageLoader extends AsyncTask<Integer, Integer, List<AppUsageModel>> {

    // Weak references let the task finish without holding the screen alive, but any get() may
    // return null once the views are gone; the resulting exceptions are caught by the try blocks
    // in the callbacks and in loadUsageFallback.
    private final WeakReference<Context> contextRef;

    private final WeakReference<ProgressBar> progressBarRef;
    private final WeakReference<RecyclerView> recyclerRef;
    private final WeakReference<RelativeLayout> layoutRef;

    // Period code 0 to 6, mapped in loadUsageSummary from last hour up to all time; any other
    // value falls back to the last hour.
    private int period;
    // Network choice: 0 is SIM one, 1 is SIM two, 2 is Wi-Fi, and any other value is treated as
    // SIM one.
    private int simSelector;

    // Maps each uid to the summed received plus sent bytes of all its summary buckets; rebuilt on
    // every loadUsageSummary call.
    private SparseLongArray uidBytes;
    private long currentTotal;
    private List<ApplicationInfo> installedApps;

    // These SIM fields are filled in onPreExecute on the main thread, which runs before
    // doInBackground reads them.
    private SharedPreferences simPrefs;
    private boolean isDualSim;
    private String imsiSimOne;
    private String imsiSimTwo;
    private List<AppUsageModel> usageItems;
    // Static, so one field is shared by every loader instance; each summary query overwrites it.
    private static NetworkStats summaryStats;
    private AppUsageModel currentUsage;
    private List<AppUsageModel> sortedUsageList;
    // Sum of the bytes of every listed app and the denominator of each percent text. It is never
    // reset, which holds because an AsyncTask instance can execute only once.
    private long grandTotal;
    // Created in doInBackground and filled only by the TrafficStats path of loadUsageFallback.
    private List<AppUsageModel> usageList;

    // Only stores its arguments; no view is touched until onPreExecute.
    public AppUsageLoader(Context context, ProgressBar progressBar,
                           RecyclerView recyclerView, int selectedPeriod, int selectedSim, RelativeLayout relativeLayout) {
        this.contextRef = new WeakReference<>(context);
        this.progressBarRef = new WeakReference<>(progressBar);
        this.layoutRef = new WeakReference<>(relativeLayout);
        this.recyclerRef = new WeakReference<>(recyclerView);
        this.period = selectedPeriod;
        this.simSelector = selectedSim;
    }

    // Runs on the worker thread. It queries one summary for the chosen period and network, sums
    // bytes per uid, matches them to user apps, and leaves the sorted, percent-filled result in
    // sortedUsageList.
    @SuppressLint("NewApi")
    private void loadUsageSummary(int selectedPeriod, int selectedSIM) {
        // NetworkStatsManager exists only from API 23. On older versions summaryStats keeps
        // whatever an earlier instance left in the static field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkStatsManager networkStatsManager = null;

            networkStatsManager = (NetworkStatsManager) contextRef.get().getSystemService(Context.NETWORK_STATS_SERVICE);

            if (networkStatsManager != null) {
                UsagePeriod usagePeriod;
                switch(selectedPeriod) {
                    case 0: {
                        //LastHour
                        usagePeriod = UsagePeriodBuilder.getLastHour(contextRef.get());
                        break;
                    }
                    case 1: {
                        //LastTwelveHours
                        usagePeriod = UsagePeriodBuilder.getLastTwelveHours(contextRef.get());
                        break;
                    }
                    case 2: {
                        //Today
                        usagePeriod = UsagePeriodBuilder.getToday(contextRef.get());
                        break;
                    }
                    case 3: {
                        //Yesterday
                        usagePeriod = UsagePeriodBuilder.getYesterday(contextRef.get());
                        break;
                    }
                    case 4: {
                        //ThisWeek
                        usagePeriod = UsagePeriodBuilder.getThisWeek(contextRef.get());
                        break;
                    }
                    case 5: {
                        //ThisMonth
                        usagePeriod = UsagePeriodBuilder.getThisMonth(contextRef.get());
                        break;
                    }
                    case 6: {
                        //AllTime
                        usagePeriod = UsagePeriodBuilder.getAllTime(contextRef.get());
                        break;
                    }
                    default: {
                        usagePeriod = UsagePeriodBuilder.getLastHour(contextRef.get());
                        break;
                    }
                }

                // The subscriber id picks which SIM's mobile traffic is counted. On a single-SIM
                // device onPreExecute has copied SIM two's id into imsiSimOne when SIM one's was
                // missing.
                if(selectedSIM == 0) {
                    try {
                        summaryStats = networkStatsManager.querySummary(ConnectivityManager.TYPE_MOBILE, imsiSimOne, usagePeriod.getStart().getTimeInMillis(), usagePeriod.getEnd().getTimeInMillis());
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else if(selectedSIM == 1) {
                    try {
                        summaryStats = networkStatsManager.querySummary(ConnectivityManager.TYPE_MOBILE, imsiSimTwo, usagePeriod.getStart().getTimeInMillis(), usagePeriod.getEnd().getTimeInMillis());
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else if(selectedSIM == 2) {
                    try {
                        // Wi-Fi traffic has no subscriber id, so null is passed.
                        summaryStats = networkStatsManager.querySummary(ConnectivityManager.TYPE_WIFI, null, usagePeriod.getStart().getTimeInMillis(), usagePeriod.getEnd().getTimeInMillis());
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        summaryStats = networkStatsManager.querySummary(ConnectivityManager.TYPE_MOBILE, imsiSimOne, usagePeriod.getStart().getTimeInMillis(), usagePeriod.getEnd().getTimeInMillis());
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        uidBytes = new SparseLongArray();

        if(summaryStats != null) {
            // Create a bucket to get reference to a structure where we can store all the info about each package queried
            Bucket bucket = new Bucket();

            // Iterate over all the packages collected
            while (summaryStats.hasNextBucket()) {
                // Fill the bucket with the next package of the querySummary
                summaryStats.getNextBucket(bucket);
                // Get total amount of bytes used by that package and format them
                if (uidBytes.indexOfKey(bucket.getUid()) < 0) {
                    // A uid can appear in several buckets, so later buckets add to the running
                    // total. For example, buckets of 100 rx plus 50 tx and 20 rx plus 30 tx for
                    // one uid give 200.
                    uidBytes.put(bucket.getUid(), bucket.getRxBytes() + bucket.getTxBytes());
                } else {
                    uidBytes.put(bucket.getUid(), uidBytes.get(bucket.getUid()) + bucket.getRxBytes() + bucket.getTxBytes());
                }
            }
        }

        // Close the summary queries
        if(summaryStats != null) {
            // Closing releases the statistics; all buckets were read in the loop above.
            summaryStats.close();
        }

        // Map to hold all installed apps
        PackageManager pm = contextRef.get().getPackageManager();
        // A local list that hides the installedApps field; the field itself is filled in
        // doInBackground.
        List<ApplicationInfo> installedApps = pm.getInstalledApplications(PackageManager.GET_META_DATA);

        //Filter to only show apps not system apps in the list
        List<ApplicationInfo> filteredInstalledApps = new ArrayList<ApplicationInfo>();
        for(ApplicationInfo app : installedApps){
            // Keeps apps that are not system apps, plus system apps that have received an update.
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                    || (app.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                filteredInstalledApps.add(app);
            }
        }

        usageItems = new ArrayList<AppUsageModel>();
        // Create a list containing the data we need to display.
        if (filteredInstalledApps.size() > 0) {
            for (ApplicationInfo app : filteredInstalledApps) {
                // See if the uid has any associated usage data
                if (uidBytes.indexOfKey(app.uid) > -1) {
                    AppUsageModel item = new AppUsageModel();
                    item.setAppName(app.loadLabel(pm).toString());
                    item.setUid(app.uid);
                    item.setPackageName(app.packageName);
                    // Builds a resource URI from the package name and the numeric id of its icon
                    // resource.
                    String uri = "android.resource://" + app.packageName + "/" + app.icon;
                    item.setIcon(Uri.parse(uri));
                    item.setBytes(uidBytes.get(app.uid));
                    item.setFormattedBytes(ByteFormatter.formatBytes(uidBytes.get(app.uid)));

                    grandTotal += uidBytes.get(app.uid);
                    usageItems.add(item);
                }
            }
        }

        // Sort in descending order by total usage
        if (usageItems != null && usageItems.size() > 0) {
            // Sorts by bytes, largest first; equal byte counts compare as 0.
            Collections.sort(usageItems, new Comparator<AppUsageModel>() {
                public int compareBytes(AppUsageModel l, AppUsageModel r) {
                    return (r.getBytes() > l.getBytes()) ? 1 : (r.getBytes() == l.getBytes()) ? 0 : -1;
                }

                @Override
                public int compare(AppUsageModel lhs, AppUsageModel rhs) {
                    return compareBytes(lhs, rhs);
                }
            });

            // Compute percentages and finalize the sorted list that will back the
            // adaptor for the recycler view
            sortedUsageList = new ArrayList<>();
            // After the sort, the first item holds the largest byte count, which scales every bar.
            long topVal = usageItems.get(0).getBytes();
            for (AppUsageModel itm : usageItems) {
                int percent;
                if (grandTotal != 0) {
                    // The percent text is each app's share of all listed traffic, in integer
                    // division. For example, 300 of 1,000 bytes gives 30.
                    percent = (int) (itm.getBytes() * 100 / grandTotal);
                } else {
                    percent = 0;
                }
                // Zero-byte items get the text "0 %" and no bar percent is set for them.
                if (itm.getBytes() == 0) {
                    itm.setPercentText("0 %");
                } else {
                    // A nonzero share under one percent, for example 5 of 1,000 bytes giving 0,
                    // still gets a bar of 1 so it stays visible.
                    if (percent < 1) {
                        itm.setPercent(1);
                        itm.setPercentText("Less than 1 %");
                    } else {
                        if (topVal != 0) {
                            // The bar length is relative to the top app, not to the total. With
                            // 500 and 300 bytes the bars are 100 and 60 while the texts stay 50 %
                            // and 30 % of a 1,000-byte total.
                            itm.setPercent((int) (itm.getBytes() * 100 / topVal));
                        }
                        itm.setPercentText(Integer.toString(percent) + " %");
                        sortedUsageList.add(itm);
                        // The continue stops the item from being added a second time below.
                        continue;
                    }
                }
                sortedUsageList.add(itm);
            }
        }
    }

    // Any exception is swallowed, so the result is whatever sortedUsageList holds at that point.
    @Override
    public List<AppUsageModel> doInBackground(final Integer... args) {
        try {
            PackageManager pm = contextRef.get().getPackageManager();

            // Map to hold all installed apps
            List<ApplicationInfo> installedApps = pm.getInstalledApplications(PackageManager.GET_META_DATA);
            // The filtered app list is kept in the field, with the same filter as the other paths.
            this.installedApps = new ArrayList<ApplicationInfo>();
            for(ApplicationInfo app : installedApps){
                if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                        || (app.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                    this.installedApps.add(app);
                }
            }
            this.usageList = new ArrayList<>();
            loadUsageFallback(period, simSelector);
        } catch (Exception e) {
            //No-op
        }
        // Stays null when no app had usage or the work failed early; onPostExecute treats null
        // like an empty list.
        return sortedUsageList;
    }

    // Runs on the main thread. It swaps the progress bar for either the filled list or the
    // empty-state layout.
    @Override
    public void onPostExecute(List<AppUsageModel> results) {
        try {
            // Throws if the context reference was cleared; the catch below then skips all view
            // updates.
            if (contextRef.get().getApplicationContext() != null) {
                progressBarRef.get().setVisibility(View.GONE);

                if (results != null && results.size() > 0) {
                    // The empty-state layout is only shown or hidden from API 23; on older
                    // versions it is never touched.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        layoutRef.get().setVisibility(View.GONE);
                    }
                    // We have some data, populate the list
                    recyclerRef.get().setVisibility(View.VISIBLE);
                    // A new adapter and layout manager are set on each load, replacing any earlier
                    // list.
                    recyclerRef.get().setAdapter(new AppUsageSimpleAdapter(contextRef.get(), results));
                    LinearLayoutManager layoutManager = new LinearLayoutManager(contextRef.get());
                    layoutManager.setOrientation(LinearLayout.VERTICAL);
                    recyclerRef.get().setLayoutManager(layoutManager);
                    recyclerRef.get().setItemAnimator(new DefaultItemAnimator());
                    progressBarRef.get().setVisibility(View.GONE);
                } else {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        layoutRef.get().setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            //No-op
        }

        super.onPostExecute(results);
    }

    // Runs on the main thread before doInBackground. The SIM fields it sets are read by the
    // worker.
    @Override
    public void onPreExecute() {
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                layoutRef.get().setVisibility(View.GONE);
            }
            // Gather info known about which sim is which, and if its a dual sim device
            this.simPrefs = contextRef.get().getSharedPreferences("MultipleSim", Context.MODE_PRIVATE);
            this.isDualSim = simPrefs.getBoolean("IsDualSim", false);
            this.imsiSimOne = simPrefs.getString("ImsiSimOne", null);
            this.imsiSimTwo = simPrefs.getString("ImsiSimTwo", null);
            //If the device is actually single sim rather than dual sim, our recorded preference data
            // is stored in the imsiSimOne variable.
            if (imsiSimOne == null) {
                imsiSimOne = imsiSimTwo;
            }
            // The list stays hidden and the progress bar stays shown until onPostExecute decides
            // what to display.
            recyclerRef.get().setVisibility(View.GONE);
            progressBarRef.get().setVisibility(View.VISIBLE);
        } catch (Exception e) {
            //No-op
        }
        
        super.onPreExecute();
    }

    // Chooses the data source by API level. Below API 23 it measures usage as the change in
    // TrafficStats counters since a baseline stored per package. It fills usageList and then
    // sortedUsageList the same way loadUsageSummary does.
    private void loadUsageFallback(int selectedPeriod, int selectedSIM) {
        try {
            // LOLLIPOP_MR1 is API 22, so this branch covers API 23 and up.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                loadUsageSummary(selectedPeriod, selectedSIM);
            } else {
                List<AppUsageRecord> currentRecords = new ArrayList<>();
                PackageManager pm = contextRef.get().getPackageManager();
                // Stores per-app traffic baselines, as NetworkStatsManager is not available here
                SharedPreferences trafficTracker = contextRef.get().getSharedPreferences("LollipopAppData", Context.MODE_PRIVATE);
                List<ApplicationInfo> installedApps = pm.getInstalledApplications(PackageManager.GET_META_DATA);
                List<ApplicationInfo> filteredInstalledApps = new ArrayList<ApplicationInfo>();
                for(ApplicationInfo app : installedApps){
                    if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                            || (app.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                        filteredInstalledApps.add(app);
                    }
                }
                String[] deviceWorkaroundPackageList = new String[filteredInstalledApps.size()];
                int i = 0;
                for (int j = 0; j < filteredInstalledApps.size(); j++) {
                    deviceWorkaroundPackageList[i] = filteredInstalledApps.get(j).packageName;
                    i++;
                }

                // q only advances once an entry has been added, a failed entry is attempted again
                for (int q = 0; q < filteredInstalledApps.size(); ) {
                    try {
                        AppUsageRecord temp = new AppUsageRecord();
                        ApplicationInfo app = filteredInstalledApps.get(q);

                        // Without NetworkStatsManager, all we can do is keep a running total
                        // of app usage against a stored baseline.

                        long prevRxPackage = trafficTracker.getLong(app.packageName + "Rx", -1);
                        long prevTxPackage = trafficTracker.getLong(app.packageName + "Tx", -1);
                        // -1 is the default returned when no baseline is stored. If either key is
                        // missing, the baseline is written again.
                        if ((prevRxPackage == -1) || (prevTxPackage == -1)) {
                            // No baseline recorded yet for this package
                            SharedPreferences.Editor newEditRecord = trafficTracker.edit();
                            // The current counters become the baseline, so a package met for the
                            // first time shows no usage on this run.
                            newEditRecord.putLong(app.packageName + "Rx", TrafficStats.getUidRxBytes(app.uid));
                            newEditRecord.putLong(app.packageName + "Tx", TrafficStats.getUidTxBytes(app.uid));
                            newEditRecord.apply();
                            temp.setUid(0);
                            temp.setTxDelta(0);
                            temp.setAppName(app.loadLabel(pm).toString());
                            temp.setUid(app.uid);
                            temp.setPackageName(app.packageName);
                            String tempIcon = "android.resource://" + filteredInstalledApps.get(q).packageName + "/" + filteredInstalledApps.get(q).icon;
                            temp.setIcon(Uri.parse(tempIcon));
                        } else {
                            // The delta is the traffic since the baseline was stored. The baseline
                            // is not moved afterwards. For example, a stored baseline of 1,000 and
                            // a counter of 4,500 give an Rx delta of 3,500.
                            long prevRxUid = TrafficStats.getUidRxBytes(app.uid);
                            long prevTxUid = TrafficStats.getUidTxBytes(app.uid);
                            temp.setRxDelta(prevRxUid - prevRxPackage);
                            temp.setTxDelta(prevTxUid - prevTxPackage);
                            temp.setAppName(app.loadLabel(pm).toString());
                            temp.setUid(app.uid);
                            temp.setPackageName(app.packageName);
                            String tempIcon = "android.resource://" + filteredInstalledApps.get(q).packageName + "/" + filteredInstalledApps.get(q).icon;
                            temp.setIcon(Uri.parse(tempIcon));
                        }
                        currentRecords.add(temp);
                        // Reached only after the record was added.
                        q++;
                    } catch (Exception ex) {
                        //No-op
                    }
                }

                // Iterate over and fix the records before passing them on for display
                for (AppUsageRecord record : currentRecords) {
                    try {
                        // The currentUsage and currentTotal fields are reused as scratch for each
                        // record.
                        currentUsage = new AppUsageModel();
                        currentUsage.setIcon(record.getIcon());
                        currentUsage.setAppName(record.getAppName());
                        currentUsage.setUid(record.getUid());
                        currentUsage.setPackageName(record.getPackageName());
                        currentTotal = record.getRxDelta() + record.getTxDelta();
                        // Only nonzero totals add to grandTotal; zero totals leave it unchanged.
                        if(currentTotal != 0) {
                            grandTotal += currentTotal;
                        }
                        currentUsage.setBytes(currentTotal);
                        currentUsage.setFormattedBytes(ByteFormatter.formatBytes(currentTotal));
                        usageList.add(currentUsage);
                    } catch (Exception ex) {
                        //No-op
                    }
                }

                // Sort in descending order by total usage
                if (usageList != null && usageList.size() > 0) {
                    Collections.sort(usageList, new Comparator<AppUsageModel>() {
                        public int compareBytes(AppUsageModel l, AppUsageModel r) {
                            // Long comparison with the operands swapped sorts largest first.
                            return Long.valueOf(r.getBytes()).compareTo(l.getBytes());
                        }

                        @Override
                        public int compare(AppUsageModel lhs, AppUsageModel rhs) {
                            return compareBytes(lhs, rhs);
                        }
                    });

                    // Compute percentages and finalize the sorted list that will back the
                    // adaptor for the recycler view
                    sortedUsageList = new ArrayList<>();
                    // From here the percent rules match loadUsageSummary: the text is the share of
                    // grandTotal, the bar is relative to the top item, and there is a minimum bar
                    // of 1 for small nonzero shares.
                    long topVal = usageList.get(0).getBytes();
                    for (AppUsageModel itm : usageList) {
                        int percent;
                        if (grandTotal != 0) {
                            percent = (int) (itm.getBytes() * 100 / grandTotal);
                        } else {
                            percent = 0;
                        }
                        if (itm.getBytes() == 0) {
                            itm.setPercentText("0 %");
                        } else {
                            if (percent < 1) {
                                itm.setPercent(1);
                                itm.setPercentText("Less than 1 %");
                            } else {
                                if (topVal != 0) {
                                    itm.setPercent((int) (itm.getBytes() * 100 / topVal));
                                }
                                itm.setPercentText(Integer.toString(percent) + " %");
                                sortedUsageList.add(itm);
                                continue;
                            }
                        }
                        sortedUsageList.add(itm);
                    }
                }
            }
        } catch (Exception e) {
            //No-op
        }
    }

    /**
     * Wi-Fi, SIM one and SIM two bytes of each user-installed (or updated system) app that used
     * data in the period, unsorted.
     */
    public static List<AppUsageModel> loadAppUsage(Context context, AppUsagePeriod period) {
        // Runs on the calling thread and makes two or three queries per app, so the call can take
        // a while.
        UsagePeriod usagePeriod;
        // Yesterday, Week and Month map to their periods. Any other value, including null, means
        // today.
        if (period == AppUsagePeriod.Yesterday) {
            usagePeriod = UsagePeriodBuilder.getYesterday(context);
        } else if (period == AppUsagePeriod.Week) {
            usagePeriod = UsagePeriodBuilder.getThisWeek(context);
        } else if (period == AppUsagePeriod.Month) {
            usagePeriod = UsagePeriodBuilder.getThisMonth(context);
        } else {
            usagePeriod = UsagePeriodBuilder.getToday(context);
        }
        // SIM two's id is not copied into SIM one here, unlike in onPreExecute, so SIM one is
        // queried with the stored value as it is.
        SharedPreferences simPrefs = context.getSharedPreferences("MultipleSim", Context.MODE_PRIVATE);
        boolean isDualSim = simPrefs.getBoolean("IsDualSim", false);
        String imsiSimOne = simPrefs.getString("ImsiSimOne", null);
        String imsiSimTwo = simPrefs.getString("ImsiSimTwo", null);
        NetworkStatsManager manager = (NetworkStatsManager) context.getSystemService(Context.NETWORK_STATS_SERVICE);
        PackageManager pm = context.getPackageManager();

        List<AppUsageModel> usageList = new ArrayList<>();
        for (ApplicationInfo app : pm.getInstalledApplications(PackageManager.GET_META_DATA)) {
            // This is the same filter as the loader uses, inverted: system apps that were never
            // updated are skipped.
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                    && (app.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {
                continue;
            }
            AppUsageModel model = new AppUsageModel();
            // Foreground and background traffic are added together for each direction; Wi-Fi is
            // queried with no subscriber id.
            UidUsageTotals totals = NetworkStatsQuery.queryUidUsage(ConnectivityManager.TYPE_WIFI, usagePeriod, app.uid, manager, null);
            model.setWifiRx(totals.getForegroundRxBytes() + totals.getBackgroundRxBytes());
            model.setWifiTx(totals.getForegroundTxBytes() + totals.getBackgroundTxBytes());
            totals = NetworkStatsQuery.queryUidUsage(ConnectivityManager.TYPE_MOBILE, usagePeriod, app.uid, manager, imsiSimOne);
            model.setSimOneRx(totals.getForegroundRxBytes() + totals.getBackgroundRxBytes());
            model.setSimOneTx(totals.getForegroundTxBytes() + totals.getBackgroundTxBytes());
            // SIM two is queried only on a device marked as dual SIM; otherwise the SIM two fields
            // are not set here.
            if (isDualSim) {
                totals = NetworkStatsQuery.queryUidUsage(ConnectivityManager.TYPE_MOBILE, usagePeriod, app.uid, manager, imsiSimTwo);
                model.setSimTwoRx(totals.getForegroundRxBytes() + totals.getBackgroundRxBytes());
                model.setSimTwoTx(totals.getForegroundTxBytes() + totals.getBackgroundTxBytes());
            }
            // Sums all six counters. For example, Wi-Fi at 700 received and 300 sent, with both
            // SIMs at zero, gives 1,000.
            long bytes = model.getWifiRx() + model.getWifiTx() + model.getSimOneRx() + model.getSimOneTx()
                    + model.getSimTwoRx() + model.getSimTwoTx();
            // Apps with no traffic on any network are dropped before their label and icon are
            // loaded.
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
        // The order is that of getInstalledApplications; callers that want a ranking must sort the
        // list themselves.
        return usageList;
    }
}
