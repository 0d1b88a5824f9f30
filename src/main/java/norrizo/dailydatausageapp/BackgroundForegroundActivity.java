/*
 * Shows how much data each user-installed or updated system app used today, split into background
 * and foreground, with Wi-Fi and each stored SIM added together. onCreate sets up the toolbar and
 * list, then starts LoadTask. LoadTask's doInBackground builds one row per app that used data,
 * ordered by total bytes, largest first, and fills in the percentage text and bar length.
 * onPostExecute then hides the progress bar and attaches an AppUsageAdapter. The up button
 * finishes the activity.
 */
package norrizo.dailydatausageapp;

import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import norrizo.dailydatausageapp.adapter.AppUsageAdapter;
import norrizo.dailydatausageapp.data_folder.ByteFormatter;
import norrizo.dailydatausageapp.data_folder.NetworkStatsQuery;
import norrizo.dailydatausageapp.data_folder.UsagePeriodBuilder;
import norrizo.dailydatausageapp.model.BackgroundForegroundModel;
import norrizo.dailydatausageapp.model.UidUsageTotals;
import norrizo.dailydatausageapp.model.UsagePeriod;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Today's background and foreground usage of each app that used data, largest first.
 */
public class BackgroundForegroundActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background_foreground);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.background_foreground_usage);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A new task starts on every onCreate, so a recreated activity loads the list again.
        new LoadTask(this, recyclerView, findViewById(R.id.progressBar)).execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * As a static nested class it holds no implicit reference to the activity, and the views are
     * held only weakly, so a running task does not keep them alive.
     */
    private static class LoadTask extends AsyncTask<Void, Void, List<BackgroundForegroundModel>> {
        private final Context context;
        private final WeakReference<RecyclerView> recyclerRef;
        private final WeakReference<ProgressBar> progressRef;

        LoadTask(Context context, RecyclerView recyclerView, ProgressBar progressBar) {
            // The application context is kept instead of the activity, because this field is a
            // strong reference.
            this.context = context.getApplicationContext();
            recyclerRef = new WeakReference<>(recyclerView);
            progressRef = new WeakReference<>(progressBar);
        }

        @Override
        public List<BackgroundForegroundModel> doInBackground(Void... voids) {
            UsagePeriod today = UsagePeriodBuilder.getToday(context);
            SharedPreferences simPrefs = context.getSharedPreferences("MultipleSim", Context.MODE_PRIVATE);
            List<String> mobileIds = new ArrayList<>();
            // The first SIM's IMSI is always queried, even when none is stored and the value is
            // null. The second SIM's IMSI is added only when the dual-SIM flag is set.
            mobileIds.add(simPrefs.getString("ImsiSimOne", null));
            if (simPrefs.getBoolean("IsDualSim", false)) {
                mobileIds.add(simPrefs.getString("ImsiSimTwo", null));
            }
            NetworkStatsManager manager = (NetworkStatsManager) context.getSystemService(Context.NETWORK_STATS_SERVICE);
            PackageManager pm = context.getPackageManager();
            List<BackgroundForegroundModel> items = new ArrayList<>();
            List<Long> totals = new ArrayList<>();
            long grandTotal = 0;
            for (ApplicationInfo app : pm.getInstalledApplications(PackageManager.GET_META_DATA)) {
                // Skips preinstalled system apps that were never updated. User apps and updated
                // system apps stay.
                if ((app.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                        && (app.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {
                    continue;
                }
                long background = 0, foreground = 0;
                List<UidUsageTotals> usages = new ArrayList<>();
                usages.add(NetworkStatsQuery.queryUidUsage(ConnectivityManager.TYPE_WIFI, today, app.uid, manager, null));
                for (String mobileId : mobileIds) {
                    usages.add(NetworkStatsQuery.queryUidUsage(ConnectivityManager.TYPE_MOBILE, today, app.uid, manager, mobileId));
                }
                // Received and sent bytes are added over every query. For example, 300 background
                // bytes on Wi-Fi plus 200 on SIM one give a background figure of 500.
                for (UidUsageTotals usage : usages) {
                    background += usage.getBackgroundRxBytes() + usage.getBackgroundTxBytes();
                    foreground += usage.getForegroundRxBytes() + usage.getForegroundTxBytes();
                }
                // Apps with no traffic get no row. This keeps grandTotal positive whenever items
                // is non-empty, so the percentage division below never divides by zero.
                if (background + foreground == 0) {
                    continue;
                }
                BackgroundForegroundModel model = new BackgroundForegroundModel();
                model.setAppName(app.loadLabel(pm).toString());
                model.setUid(app.uid);
                model.setPackageName(app.packageName);
                model.setIcon(Uri.parse("android.resource://" + app.packageName + "/" + app.icon));
                model.setBackgroundUsage(ByteFormatter.formatBytes(background));
                model.setForegroundUsage(ByteFormatter.formatBytes(foreground));
                // Insertion point for descending order. The >= test places a new total after
                // existing equal ones, so [900, 500] with a new 500 gives index 2.
                int index = 0;
                while (index < totals.size() && totals.get(index) >= background + foreground) {
                    index++;
                }
                // totals runs parallel to items, with the same index, because the rows keep only
                // formatted strings and the raw numbers are still needed for the percentages.
                totals.add(index, background + foreground);
                items.add(index, model);
                grandTotal += background + foreground;
            }
            for (int i = 0; i < items.size(); i++) {
                // Integer share of all listed traffic, truncated. For example, 30 of 4,000 bytes
                // gives 0.
                int percent = (int) (totals.get(i) * 100 / grandTotal);
                if (percent < 1) {
                    // A share that truncates to 0 still gets a bar of 1, so the row stays visible.
                    items.get(i).setProgress(1);
                    items.get(i).setPercentage("Less than 1 %");
                } else {
                    // The bar is scaled to the top app at index 0, not to the total. With a top
                    // app of 800 bytes, an app with 200 of 1,000 total bytes gets a bar of 25 and
                    // the text "20 %".
                    items.get(i).setProgress((int) (totals.get(i) * 100 / totals.get(0)));
                    items.get(i).setPercentage(percent + " %");
                }
            }
            return items;
        }

        @Override
        public void onPostExecute(List<BackgroundForegroundModel> items) {
            // get() returns null once the view has been collected, and then it is skipped.
            if (progressRef.get() != null) {
                progressRef.get().setVisibility(View.GONE);
            }
            RecyclerView recyclerView = recyclerRef.get();
            if (recyclerView != null) {
                recyclerView.setAdapter(new AppUsageAdapter(recyclerView.getContext(), items));
            }
        }
    }
}
