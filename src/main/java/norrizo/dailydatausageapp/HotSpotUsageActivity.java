/*
 * Shows how many bytes were received and sent through tethering over a period picked in a spinner,
 * plus their total. onCreate sets up the toolbar and banner, and on API 23 and up sends the user
 * to a permission screen if phone-state permission or usage access is missing. It then wires the
 * spinner and pull-to-refresh so that each selection or refresh starts a UsageLoadTask. The task
 * shows the progress bar and, off the main thread, reads NetworkStatsManager summaries for mobile
 * data (one or two SIMs, per shared preferences) and Wi-Fi, keeping only tethering buckets. It
 * then writes the formatted counts into the three text views.
 */
package norrizo.dailydatausageapp;

import android.annotation.SuppressLint;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import norrizo.dailydatausageapp.data_folder.ByteFormatter;
import norrizo.dailydatausageapp.data_folder.PermissionChecker;
import norrizo.dailydatausageapp.data_folder.UsagePeriodBuilder;
import norrizo.dailydatausageapp.model.UsagePeriod;
import norrizo.dailydatausageapp.model.UsageModel;

import java.lang.ref.WeakReference;

public class HotSpotUsageActivity extends AppCompatActivity {

    /**
     * Holds the most recent RemoteException caught by UsageLoadTask while querying network stats;
     * it is written from the background thread and overwritten by each later failure.
     */
    public static RemoteException lastRemoteException = null;
    TextView sentText,receivedText,totalText;
    public Spinner spinner;
    public SwipeRefreshLayout swipeRefreshLayout;
    public ProgressBar progressBar;
    Toolbar toolbar;
    /**
     * Opens at most one screen per call: the phone-state check comes first, and usage access is
     * checked only once that permission is held. Either redirect finishes this activity. Below API
     * 23 neither check runs, and any exception is swallowed.
     */
    private void checkPermissions() {
        try {
            if (android.os.Build.VERSION.SDK_INT> Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (!PermissionChecker.hasPhoneStatePermission(getApplicationContext())) {
                    startActivity(new Intent(HotSpotUsageActivity.this, PhoneStateActivity.class));
                    finish();
                } else if (!PermissionChecker.hasUsageAccess(getApplication())) {
                    startActivity(new Intent(this, UsageAccessActivity.class));
                    finish();
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Looks up the views and binds the period spinner and the refresh gesture; an exception
     * anywhere here is swallowed, leaving later fields unset.
     */
    @SuppressLint("ResourceType")
    private void initViews() {
        try {
            this.receivedText = findViewById(R.id.txtReceived);
            this.sentText = findViewById(R.id.txtSent);
            this.totalText = findViewById(R.id.txtTotal);
            this.spinner = findViewById(R.id.spinner);
            this.progressBar = findViewById(R.id.dataUsageMProgressBar);
            this.swipeRefreshLayout = findViewById(R.id.hotspotUsageSwipeRefreshLayout);
            // The seven labels are in the order UsageLoadTask's switch expects, position 0 for the
            // last hour through 6 for all time, so adding or reordering a label must be matched
            // there.
            ArrayAdapter arrayAdapter = new ArrayAdapter(this, R.layout.custom_spinner_item, new String[]{getResources().getString(R.string.last_hour), getResources().getString(R.string.last_tweleve_hours), getResources().getString(R.string.today), getResources().getString(R.string.yesterday), getResources().getString(R.string.week), getResources().getString(R.string.month), getResources().getString(R.string.all_time)});
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            this.spinner.setAdapter(arrayAdapter);
            this.spinner.setSelection(0);
            this.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    // Each selection starts a fresh task with the application context and the
                    // current views. Earlier tasks are not cancelled, and each writes its own
                    // result into the views when it finishes.
                    new UsageLoadTask(HotSpotUsageActivity.this.getApplicationContext(), receivedText, sentText, totalText, progressBar, position).execute();
                }
                public void onNothingSelected(AdapterView<?> adapterView) {}
            });
            this.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                public void onRefresh() {
                    // Refresh reloads whatever period the spinner currently shows.
                    new UsageLoadTask(HotSpotUsageActivity.this.getApplicationContext(), receivedText, sentText, totalText, progressBar, spinner.getSelectedItemPosition()).execute();
                    // The swipe indicator is cleared at once, not after loading; the progress bar
                    // the task shows covers the wait instead.
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_spot_usage);
        // setContentView must come before this and every findViewById, or the lookups return null.
        AdRequest adRequest = new AdRequest.Builder().build();
        ((AdView)findViewById(R.id.adView)).loadAd(adRequest);
        setSupportActionBar(findViewById(R.id.toolbar));
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        ActionBar actionBar = getSupportActionBar();
        // The up arrow enabled here is handled in onOptionsItemSelected.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }
        // A redirect in checkPermissions calls finish(), but onCreate still runs to the end.
        checkPermissions();
        initViews();
        // Selecting position 2 (today) fires the listener set in initViews, which starts the first
        // load, so this must follow initViews.
        spinner.setSelection(2);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the toolbar's up arrow is handled here, and it acts like the back button; every
        // other item goes to the superclass.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        onBackPressed();
        return true;
    }

    /**
     * Static, so it holds no implicit reference to the activity. The context and the four views
     * are kept through weak references, so a task that outlives the screen does not keep them
     * alive, and onPostExecute skips the update if any of the views is gone.
     */
    private static class UsageLoadTask extends AsyncTask<Void, Void, UsageModel> {
        private final WeakReference<Context> contextRef;
        private WeakReference<TextView> receivedRef,sentRef,totalRef;
        private final WeakReference<ProgressBar> progressRef;
        /**
         * Spinner position. A value outside 0..6 leaves the default UsagePeriod in place.
         */
        private int periodIndex;

        UsageLoadTask(Context context, TextView receivedView, TextView sentView, TextView totalView, ProgressBar progressBar, int index) {
            this.contextRef
                    = new WeakReference<>(context);
            this.receivedRef
                    = new WeakReference<>(receivedView);
            this.sentRef
                    = new WeakReference<>(sentView);
            this.totalRef
                    = new WeakReference<>(totalView);
            this.progressRef
                    = new WeakReference<>(progressBar);
            this.periodIndex = index;
        }

        /**
         * Sums tethering traffic for the selected period. Below API 23 no query runs and the model
         * is returned as constructed. Any unexpected exception, such as a cleared context
         * reference, is swallowed, and the model is returned with whatever it held.
         */
        @Override
        public UsageModel doInBackground(Void... voids) {
            UsageModel dataUsageModel = new UsageModel();
            try {
                // The dual-SIM flag and the two subscriber ids come from the MultipleSim
                // preferences. With no flag stored, the single-SIM path is taken, and a missing id
                // is passed on as null.
                SharedPreferences prefs = this.contextRef.get().getSharedPreferences("MultipleSim", Context.MODE_PRIVATE);
                boolean isDualSim = prefs.getBoolean("IsDualSim", false);
                String imsiSimOne = prefs.getString("ImsiSimOne", null);
                String imsiSimTwo = prefs.getString("ImsiSimTwo", null);
                NetworkStats queryDetails1;
                NetworkStats queryDetails2;
                NetworkStats.Bucket bucket;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    NetworkStatsManager traffic = (NetworkStatsManager) this.contextRef.get().getSystemService(Context.NETWORK_STATS_SERVICE);
                    UsagePeriod dataUsagePeriod = new UsagePeriod();
                    // Each case maps a spinner position to a time range from UsagePeriodBuilder;
                    // its start and end in milliseconds bound every query below.
                    switch (this.periodIndex) {
                        case 0:
                            dataUsagePeriod = UsagePeriodBuilder.getLastHour(this.contextRef.get());
                            break;
                        case 1:
                            dataUsagePeriod = UsagePeriodBuilder.getLastTwelveHours(this.contextRef.get());
                            break;
                        case 2:
                            dataUsagePeriod = UsagePeriodBuilder.getToday(this.contextRef.get());
                            break;
                        case 3:
                            dataUsagePeriod = UsagePeriodBuilder.getYesterday(this.contextRef.get());
                            break;
                        case 4:
                            dataUsagePeriod = UsagePeriodBuilder.getThisWeek(this.contextRef.get());
                            break;
                        case 5:
                            dataUsagePeriod = UsagePeriodBuilder.getThisMonth(this.contextRef.get());
                            break;
                        case 6:
                            dataUsagePeriod = UsagePeriodBuilder.getAllTime(this.contextRef.get());
                            break;
                        default:
                            break;
                    }

                    try {
                        // Single SIM: one mobile summary for the first SIM plus the Wi-Fi summary.
                        // Dual SIM (else branch): mobile summaries for both SIMs plus Wi-Fi.
                        if (!isDualSim) {
                            assert traffic != null;
                            // Mobile usage, limited by the first SIM's subscriber id. A
                            // RemoteException here goes to the outer catch, which reports zero
                            // for both counts.
                            queryDetails1 = traffic.querySummary(ConnectivityManager.TYPE_MOBILE, imsiSimOne, dataUsagePeriod.getStart().getTimeInMillis(), dataUsagePeriod.getEnd().getTimeInMillis());
                            try {
                                queryDetails2 = traffic.querySummary(ConnectivityManager.TYPE_WIFI, null, dataUsagePeriod.getStart().getTimeInMillis(), dataUsagePeriod.getEnd().getTimeInMillis());
                            } catch (RemoteException e) {
                                // Wi-Fi summary unavailable: only the mobile summary is counted
                                e.printStackTrace();
                                queryDetails2 = null;
                            }
                            // Running totals shared by both loops, so received and sent are each
                            // summed across mobile and Wi-Fi.
                            long rxBytes = 0;
                            long txBytes = 0;
                            if (queryDetails1 != null) {
                                // One Bucket is reused: getNextBucket overwrites it on each pass,
                                // so its values are added before the next call.
                                bucket = new NetworkStats.Bucket();

                                while (queryDetails1.hasNextBucket()) {
                                    queryDetails1.getNextBucket(bucket);
                                    // Only buckets attributed to UID_TETHERING count. Example:
                                    // buckets of 4,000 received bytes for tethering and 9,000 for
                                    // an app's uid add 4,000 to rxBytes.
                                    if (bucket.getUid() == NetworkStats.Bucket.UID_TETHERING) {
                                        rxBytes += bucket.getRxBytes();
                                        txBytes += bucket.getTxBytes();
                                    }
                                }
                            }

                            if (queryDetails2 != null) {

                                bucket = new NetworkStats.Bucket();
                                while (queryDetails2.hasNextBucket()) {
                                    queryDetails2.getNextBucket(bucket);
                                    if (bucket.getUid() == NetworkStats.Bucket.UID_TETHERING) {
                                        rxBytes += bucket.getRxBytes();
                                        txBytes += bucket.getTxBytes();
                                    }
                                }

                            }

                            // Each summary is closed once it has been read, releasing what it
                            // holds.
                            if (queryDetails1 != null) {
                                queryDetails1.close();
                            }
                            if (queryDetails2 != null) {
                                queryDetails2.close();
                            }
                            dataUsageModel.setReceived(rxBytes);
                            dataUsageModel.setSent(txBytes);
                        } else {
                            assert traffic != null;
                            // As in the single-SIM branch, a failure of the first SIM's query goes
                            // to the outer catch and zeroes both counts.
                            queryDetails1 = traffic.querySummary(ConnectivityManager.TYPE_MOBILE, imsiSimOne, dataUsagePeriod.getStart().getTimeInMillis(), dataUsagePeriod.getEnd().getTimeInMillis());
                            queryDetails2 = null;
                            NetworkStats queryDetails3 = null;
                            // The Wi-Fi query sits inside the second SIM's try. If the second
                            // SIM's query throws, Wi-Fi is not queried either, and only the first
                            // SIM's traffic is counted. That failure is stored in
                            // lastRemoteException, while a Wi-Fi failure is only printed.
                            try {
                                queryDetails2 = traffic.querySummary(ConnectivityManager.TYPE_MOBILE, imsiSimTwo, dataUsagePeriod.getStart().getTimeInMillis(), dataUsagePeriod.getEnd().getTimeInMillis());
                                try {
                                    queryDetails3 = traffic.querySummary(ConnectivityManager.TYPE_WIFI, null, dataUsagePeriod.getStart().getTimeInMillis(), dataUsagePeriod.getEnd().getTimeInMillis());
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            } catch (RemoteException e) {
                                HotSpotUsageActivity.lastRemoteException = e;
                                HotSpotUsageActivity.lastRemoteException.printStackTrace();
                            }
                            // Example: tethering buckets of 1,000 received bytes on SIM one, 2,000
                            // on SIM two and 500 on Wi-Fi leave rxBytes at 3,500.
                            long rxBytes = 0;
                            long txBytes = 0;
                            if (queryDetails1 != null) {
                                bucket = new NetworkStats.Bucket();

                                while (queryDetails1.hasNextBucket()) {
                                    queryDetails1.getNextBucket(bucket);
                                    if (bucket.getUid() == NetworkStats.Bucket.UID_TETHERING) {
                                        rxBytes += bucket.getRxBytes();
                                        txBytes += bucket.getTxBytes();
                                    }
                                }
                            }

                            if (queryDetails2 != null) {
                                bucket = new NetworkStats.Bucket();

                                while (queryDetails2.hasNextBucket()) {
                                    queryDetails2.getNextBucket(bucket);
                                    if (bucket.getUid() == NetworkStats.Bucket.UID_TETHERING) {
                                        rxBytes += bucket.getRxBytes();
                                        txBytes += bucket.getTxBytes();
                                    }
                                }
                            }

                            if (queryDetails3 != null) {
                                bucket = new NetworkStats.Bucket();

                                while (queryDetails3.hasNextBucket()) {
                                    queryDetails3.getNextBucket(bucket);
                                    if (bucket.getUid() == NetworkStats.Bucket.UID_TETHERING) {
                                        rxBytes += bucket.getRxBytes();
                                        txBytes += bucket.getTxBytes();
                                    }
                                }
                            }

                            // Closed after all three loops; a summary left null by a failed query
                            // is skipped.
                            if (queryDetails1 != null) {
                                queryDetails1.close();
                            }
                            if (queryDetails2 != null) {
                                queryDetails2.close();
                            }
                            if (queryDetails3 != null) {
                                queryDetails3.close();
                            }
                            dataUsageModel.setReceived(rxBytes);
                            dataUsageModel.setSent(txBytes);
                        }
                    } catch (RemoteException e) {
                        HotSpotUsageActivity.lastRemoteException = e;
                        HotSpotUsageActivity.lastRemoteException.printStackTrace();
                        dataUsageModel.setReceived(0L);
                        dataUsageModel.setSent(0L);
                    }

                }
            } catch (Exception ignored) {
            }
            return dataUsageModel;
        }

        /**
         * Runs on the main thread with doInBackground's result. Example: 1,500 received and 500
         * sent give a total of 2,000, each shown through ByteFormatter.formatBytes. Exceptions are
         * swallowed, so a failed update leaves the earlier text.
         */
        @Override
        public void onPostExecute(UsageModel dataUsageModel) {
            try {
                if (!(this.progressRef.get() == null || this.receivedRef.get() == null || this.sentRef.get() == null || this.totalRef.get() == null)) {
                    this.progressRef.get().setVisibility(View.GONE);
                    this.receivedRef.get().setText(ByteFormatter.formatBytes(dataUsageModel.getReceived()));
                    this.sentRef.get().setText(ByteFormatter.formatBytes(dataUsageModel.getSent()));
                    this.totalRef.get().setText(ByteFormatter.formatBytes(dataUsageModel.getReceived() + dataUsageModel.getSent()));
                }
            } catch (Exception ignored) {
            }
            super.onPostExecute(dataUsageModel);
        }

        /**
         * Makes the progress bar visible; onPostExecute hides it again once the counts are
         * written.
         */
        @Override
        public void onPreExecute() {
            // Runs on the main thread before doInBackground.
            this.progressRef.get().setVisibility(View.VISIBLE);
            super.onPreExecute();
        }
    }
}
