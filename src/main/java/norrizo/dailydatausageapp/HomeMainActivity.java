/*
 * Shows today's total mobile or Wi-Fi data use on the home screen, next to entry points for the
 * app's other usage screens and banner or interstitial ads. onCreate checks permissions, records
 * SIM details on first runs, binds the views and fills a spinner from the "MultipleSim"
 * preferences. A spinner pick or a swipe-to-refresh goes through loadForPosition and startLoader
 * to a new UsageLoaderTask. The task reads the SIM ids on the UI thread, queries
 * NetworkStatsManager over today's periods in the background, and writes the formatted byte total
 * back through weak references to the views. onDestroy cancels the latest task.
 */
package norrizo.dailydatausageapp;

import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;

import norrizo.dailydatausageapp.data_folder.ByteFormatter;
import norrizo.dailydatausageapp.data_folder.FormattedUsage;
import norrizo.dailydatausageapp.data_folder.UsagePeriodBuilder;
import norrizo.dailydatausageapp.data_folder.SimPreferenceSaver;
import norrizo.dailydatausageapp.data_folder.LocaleHelper;
import norrizo.dailydatausageapp.data_folder.NetworkUtil;
import norrizo.dailydatausageapp.data_folder.NetworkStatsQuery;
import norrizo.dailydatausageapp.data_folder.PermissionChecker;
import norrizo.dailydatausageapp.model.UsagePeriod;
import norrizo.dailydatausageapp.model.DeviceUsageTotals;

import java.lang.ref.WeakReference;
import java.util.List;

public class HomeMainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Bound in bindViews only to run the bounce animation; no usage value is written to it.
     */
    TextView txtDataUsageToday;
    /**
     * Number and unit halves of today's total, written by UsageLoaderTask.onPostExecute.
     */
    private TextView usedText, unitText;

    ImageView back;
    Animation animation;

    /**
     * Of these, only the four tappable usage sections and summaryLayout are bound; headerLayout
     * and footerLayout stay null.
     */
    private LinearLayout headerLayout, footerLayout, dataUsageLayout, hotspotUsageLayout, appUsageLayout,backgroundUsageLayout, summaryLayout;
    /**
     * Entries depend on the SIM count: dual SIM gives [SIM one, SIM two, Wi-Fi] and single SIM
     * gives [SIM one, Wi-Fi], so position 1 means a different source in each case.
     */
    public Spinner simSpinner;
    private SwipeRefreshLayout refreshLayout;
    private Toolbar toolbar;
    /**
     * simPrefs is the "MultipleSim" file with the SIM count, names and ids; permissionPrefs is
     * "AllPermissions", which holds the one-time setup flags.
     */
    private SharedPreferences simPrefs, permissionPrefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * True until startMonitorService has saved SIM info once with permission granted.
     */
    private boolean firstTimeService;
    /**
     * Holds only the most recently started task, so onDestroy can cancel just that one.
     */
    private UsageLoaderTask loaderTask;



    @Override
    public void attachBaseContext(Context base) {
        // Every context this activity uses is wrapped to the "en" locale, so getString and
        // resources resolve English strings whatever the device language.
        super.attachBaseContext(LocaleHelper.setLocale(base, "en"));
    }

    /**
     * Converts a spinner position into a loader mode: 0 is SIM one, 1 is SIM two, 2 is Wi-Fi (all
     * devices). Both the spinner listener and the refresh listener call it.
     */
    public void loadForPosition(int position) {
        // With a single SIM position 1 is Wi-Fi, which the task knows as mode 2.
        if (position == 1 && !getSharedPreferences("MultipleSim", MODE_PRIVATE).getBoolean("IsDualSim", false)) {
            position = 2;
        }
        // Example: a single-SIM device with "Wi-Fi" chosen passes position 1, which becomes 2
        // above, so the task queries device totals rather than SIM one.
        startLoader(position);
    }

    /**
     * Each branch builds a fresh task over today's periods from UsagePeriodBuilder; an AsyncTask
     * instance can run only once, so a new one is needed for every load.
     */
    private void startLoader(int position) {
        // Positions 0, 1 and 2 map to the same mode number.
        if (position == 0) {
            loaderTask = new UsageLoaderTask(getApplicationContext(),
                    refreshLayout,
                    usedText,
                    unitText,
                    UsagePeriodBuilder.getTodayList(getApplicationContext()),
                    0);
            loaderTask.execute();

        } else {
            if (position == 1) {
                loaderTask = new UsageLoaderTask(getApplicationContext(),
                        refreshLayout,
                        usedText,
                        unitText,
                        UsagePeriodBuilder.getTodayList(getApplicationContext()),
                        1);
                loaderTask.execute();

            } else {
                if (position == 2) {
                    loaderTask = new UsageLoaderTask(getApplicationContext(),
                            refreshLayout,
                            usedText,
                            unitText,
                            UsagePeriodBuilder.getTodayList(getApplicationContext()),
                            2);
                    loaderTask.execute();

                } else {
                    // Any other position falls back to mode 0, SIM one.
                    loaderTask = new UsageLoaderTask(getApplicationContext(),
                            refreshLayout,
                            usedText,
                            unitText,
                            UsagePeriodBuilder.getTodayList(getApplicationContext()),
                            0);
                    loaderTask.execute();

                }
            }
        }
    }

    private void checkFirstRunSetup() {

        // Runs only on the first launch recorded in the default preferences; onCreate clears
        // "IsFirstTime" right after it.
        SimPreferenceSaver.setDefaultPreferences(this);

    }


    /**
     * Sends the user to a permission screen and closes this one when a grant is missing.
     * Phone-state permission is checked before usage access, so only one screen opens per launch.
     */
    private void checkPermissions() {



        try {
            // onCreate carries on after finish(), so the rest of setup still runs once while the
            // activity is closing.
            if (!PermissionChecker.hasPhoneStatePermission(getApplicationContext())) {
                startActivity(new Intent(this, PhoneStateActivity.class));
                finish();
            } else if (!PermissionChecker.hasUsageAccess(getApplication())) {
                startActivity(new Intent(this, UsageAccessActivity.class));
                finish();
            }
        } catch (Exception e) {
        }
    }

    private void maybeStartService() {

        if (NetworkUtil.isNetworkConnected(getApplicationContext())) {

            doNothing();


        }
    }


    private void doNothing() {

    }

    private void startMonitorService() {
        try {
            // Both conditions are needed: the flag limits this to one save, and the permission
            // check keeps the flag set until SIM info can be read.
            if (this.firstTimeService && PermissionChecker.isPermissionGranted(this)) {
                SimPreferenceSaver.saveSimInfo(getApplicationContext());
                // The flag is cleared only after saveSimInfo returns; if it throws, the catch
                // skips the write and the next launch tries again.
                this.prefsEditor = this.permissionPrefs.edit();
                this.prefsEditor.putBoolean("FirstTimeForMService", false);
                this.prefsEditor.apply();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Everything sits in one try, so if a lookup or animation call throws, the fields after it
     * stay null and setupListeners fails inside its own catch.
     */
    private void bindViews() {
        try {
            simSpinner = findViewById(R.id.spinner);
            usedText = findViewById(R.id.txtDataUsed);
            unitText = findViewById(R.id.txtDataUnit);
            txtDataUsageToday = findViewById(R.id.txtDataUsageToday);

            refreshLayout = findViewById(R.id.swipeRefreshLayout);
            summaryLayout = findViewById(R.id.linearLayout3);
            hotspotUsageLayout = findViewById(R.id.hotspotUsageLinearLayout);
            backgroundUsageLayout = findViewById(R.id.backgroundForegroundUsageLinearLayout);

            // The summary block is made visible in code whatever the layout file sets.
            summaryLayout.setVisibility(LinearLayout.VISIBLE);
            dataUsageLayout = findViewById(R.id.dataUsageLinearLayout);

            appUsageLayout = findViewById(R.id.appUsageLinearLayout);


            // The same Animation instance drives all three text views, so they bounce together.
            animation = AnimationUtils.loadAnimation(HomeMainActivity.this, R.anim.bounce);
             usedText.startAnimation(animation);
            unitText.startAnimation(animation);
            txtDataUsageToday.startAnimation(animation);

        } catch (Exception e) {
        }
    }

    /**
     * Must run after bindViews, since it attaches listeners to the views bound there.
     */
    private void setupListeners() {
        try {
            dataUsageLayout.setOnClickListener(this);
            appUsageLayout.setOnClickListener(this);
            hotspotUsageLayout.setOnClickListener(this);
            backgroundUsageLayout.setOnClickListener(this);

            // With no stored values, the defaults give a single-SIM list named from the sim_1
            // string resource.
            simPrefs = getSharedPreferences("MultipleSim", MODE_PRIVATE);
            boolean isDualSim = simPrefs.getBoolean("IsDualSim", false);
            String simOneName = simPrefs.getString("SimOneName", getString(R.string.sim_1));
            String[] items = new String[]{};
            if (isDualSim) {
                items = new String[]{simOneName, simPrefs.getString("SimTwoName", getString(R.string.sim_2)), getString(R.string.wifi)};
            } else {
                items = new String[]{simOneName, getString(R.string.wifi)};
            }
            // The adapter shows the selected item with custom_spinner_item and the open list with
            // the platform dropdown layout.
            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter(this, R.layout.custom_spinner_item, items);
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            simSpinner.setAdapter(spinnerAdapter);
            // Position 0, the first SIM, is the starting selection.
            simSpinner.setSelection(0);
            // A swipe reloads whatever the spinner currently shows; the task turns the spinner off
            // in onPostExecute.
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                public void onRefresh() {
                    loadForPosition(simSpinner.getSelectedItemPosition());
                }
            });
            refreshLayout.setColorSchemeResources(
                    android.R.color.holo_blue_bright,
                    android.R.color.holo_green_light,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_red_light);
            // Each selection change starts a new load; the task already running keeps going and
            // may still write its own result to the same views.
            simSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    loadForPosition(position);
                }

                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        } catch (Exception e) {
        }
    }


    public void onBackPressed() {

        super.onBackPressed();

    }


    /**
     * Each usage section follows one pattern: if its interstitial is loaded, the ad dialog is
     * shown and the target screen opens only from the ad's close callback, after a new ad request;
     * otherwise the screen opens at once and a StartApp ad is shown.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            // App usage and data usage share the AdMob interstitial mInterstitialAd.
            case R.id.appUsageLinearLayout:
                if (MyApplication.mInterstitialAd.isLoaded()) {
                    MyApplication.ADSDialog(HomeMainActivity.this);
                    // The listener is replaced on every tap, so the close callback always opens
                    // the screen that was tapped last.
                    MyApplication.mInterstitialAd.setAdListener(new AdListener(){
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            MyApplication.mInterstitialAd.loadAd(new AdRequest.Builder().build());
                            startActivity(new Intent(HomeMainActivity.this, AppUsageActivity.class));
                        }
                    });
                } else {
                    startActivity(new Intent(HomeMainActivity.this, AppUsageActivity.class));
                    StartAppAd.showAd(HomeMainActivity.this);

                }
                return;
            // Background/foreground and hotspot each use their own Audience Network interstitial,
            // interstitialAd and interstitialAd1.
            case R.id.backgroundForegroundUsageLinearLayout:
                if (MyApplication.interstitialAd.isAdLoaded()) {
                    MyApplication.FBADSDialog(HomeMainActivity.this);
                    MyApplication.interstitialAd.setAdListener(new AbstractAdListener() {
                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            super.onInterstitialDismissed(ad);
                            MyApplication.interstitialAd.loadAd();
                            startActivity(new Intent(HomeMainActivity.this, BackgroundForegroundActivity.class));
                        }
                    });

                } else {

                    startActivity(new Intent(HomeMainActivity.this, BackgroundForegroundActivity.class));
                    StartAppAd.showAd(HomeMainActivity.this);
                }
                return;
            case R.id.dataUsageLinearLayout:
                // Data usage needs API 23 (M), the level where NetworkStatsManager exists; below
                // it only a toast is shown.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (MyApplication.mInterstitialAd.isLoaded()) {
                        MyApplication.ADSDialog(HomeMainActivity.this);
                        MyApplication.mInterstitialAd.setAdListener(new AdListener(){
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                MyApplication.mInterstitialAd.loadAd(new AdRequest.Builder().build());
                                startActivity(new Intent(HomeMainActivity.this, DataUsageActivity.class));
                            }
                        });

                    } else {
                        startActivity(new Intent(HomeMainActivity.this, DataUsageActivity.class));
                        StartAppAd.showAd(HomeMainActivity.this);
                    }
                } else {
                    Toast.makeText(HomeMainActivity.this, "Your Phone Have a Lower Version", Toast.LENGTH_SHORT).show();
                }
                return;
            case R.id.hotspotUsageLinearLayout:
                if (MyApplication.interstitialAd1.isAdLoaded()) {
                    MyApplication.FBADSDialog1(HomeMainActivity.this);
                    MyApplication.interstitialAd1.setAdListener(new AbstractAdListener() {
                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            super.onInterstitialDismissed(ad);
                            MyApplication.interstitialAd1.loadAd();
                            startActivity(new Intent(HomeMainActivity.this, HotSpotUsageActivity.class));
                        }
                    });
                } else {
                    startActivity(new Intent(HomeMainActivity.this, HotSpotUsageActivity.class));
                    StartAppAd.showAd(HomeMainActivity.this);
                }
                return;
            default:
                return;
        }
    }

    /**
     * Order matters: the permission check comes first, the one-time SIM and preference setup next,
     * then view binding, listeners and the monitor-service step.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_main);

        // The banner goes in before the permission check, so it is requested even when this
        // activity is about to finish.
        AdLoadBanner2();

        checkPermissions();
        permissionPrefs = getSharedPreferences("AllPermissions", MODE_PRIVATE);
        // Both flags default to true, so a fresh install takes the first-run path.
        boolean hasPermissionAndFirstTime = permissionPrefs.getBoolean("hasPermissionAndFirstTime", true);
        firstTimeService = permissionPrefs.getBoolean("FirstTimeForMService", true);

        if (hasPermissionAndFirstTime) {
            // Below M this flag is never cleared, so the block is entered on every launch, but the
            // inner "IsFirstTime" check still lets checkFirstRunSetup run only once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
               SimPreferenceSaver.saveSimInfo(getApplicationContext());
                prefsEditor = permissionPrefs.edit();
                prefsEditor.putBoolean("hasPermissionAndFirstTime", false);
                prefsEditor.apply();
            }

            // This flag is in the default preferences, apart from "AllPermissions".
            if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("IsFirstTime", true)) {
                checkFirstRunSetup();
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                editor.putBoolean("IsFirstTime", false);
                editor.apply();
            }
        }

        // The back image gives the same result as the system back button.
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        bindViews();
        setupListeners();
        maybeStartService();
        // Reads firstTimeService, so it has to follow the assignment near the top of onCreate.
        startMonitorService();

    }

    /**
     * cancel(true) also interrupts the worker thread; cancelled tasks return early from their
     * loops and AsyncTask then skips onPostExecute.
     */
    public void onDestroy() {
        if (this.loaderTask != null) {
            this.loaderTask.cancel(true);
            this.loaderTask = null;
        }
        super.onDestroy();
    }


    /**
     * Static and holding views only through weak references, so a pending task does not keep the
     * activity in memory.
     */
    public static class UsageLoaderTask extends AsyncTask<Integer, Integer, DeviceUsageTotals> {
        NetworkStatsManager networkStatsManager;
        /**
         * Set in onPreExecute on the UI thread; doInBackground relies on it already being set.
         */
        private SharedPreferences prefs;
        private final WeakReference<Context> contextRef;
        private final WeakReference<SwipeRefreshLayout> layoutRef;
        private final WeakReference<TextView> usedTextRef;
        private final WeakReference<TextView> unitTextRef;
        /**
         * Time windows to query, in list order; only the last window's total ends up in the
         * result.
         */
        private List<UsagePeriod> models;
        /**
         * 0 is SIM one, 1 is SIM two, 2 is Wi-Fi via queryDeviceTotal; other values behave like 0.
         */
        private int mode;

        UsageLoaderTask(Context base, SwipeRefreshLayout refreshLayout, TextView used, TextView unit, List<UsagePeriod> periods, int spinnerPosition) {
            contextRef = new WeakReference<>(base);
            layoutRef = new WeakReference<>(refreshLayout);
            usedTextRef = new WeakReference<>(used);
            unitTextRef = new WeakReference<>(unit);
            models = periods;
            mode = spinnerPosition;
        }

        /**
         * The varargs argument is unused; every input comes from the constructor and onPreExecute.
         */
        public DeviceUsageTotals doInBackground(Integer... integers) {
            int len = 0;

            try {
                // The ids come from the "MultipleSim" preferences and are null when no id was
                // saved.
                boolean isDualSim = prefs.getBoolean("IsDualSim", false);
                String simOneId = prefs.getString("ImsiSimOne", null);
                String simTwoId = prefs.getString("ImsiSimTwo", null);
                // Returns null below M, so onPostExecute only stops the refresh spinner.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

                    return null;
                }
                // If the context has been collected, get() returns null and the outer catch turns
                // the failure into a null result.
                networkStatsManager = (NetworkStatsManager) contextRef.get().getSystemService(Context.NETWORK_STATS_SERVICE);
                DeviceUsageTotals result = null;
                // An empty period list skips every loop and leaves result null.
                int size = models.size();
                // Single SIM: a first pass over the periods, before the per-mode query below
                if (!isDualSim) {
                    if (mode == 0) {
                        for (int z = 0; z < size; z++) {
                            if (isCancelled()) {
                                return null;
                            }
                            NetworkStatsQuery.queryDeviceTotalForSim(models.get(z).getStart(), models.get(z).getEnd(), simOneId, networkStatsManager);

                        }
                    } else if (mode == 1) {
                        for (int z = 0; z < size; z++) {
                            if (isCancelled()) {
                                return null;
                            }
                            NetworkStatsQuery.queryDeviceTotal(models.get(z).getStart(), models.get(z).getEnd(), networkStatsManager);

                        }
                    } else {
                        for (int z = 0; z < size; z++) {
                            if (isCancelled()) {
                                return result;
                            }
                            result = NetworkStatsQuery.queryDeviceTotalForSim(models.get(z).getStart(), models.get(z).getEnd(), simOneId, networkStatsManager);

                        }
                    }
                }
                // Each pass overwrites result, so the value returned is the last period's total,
                // not a sum. With three periods, the third query's totals are the ones shown.
                if (mode == 0) {
                    while (len < size) {
                        if (isCancelled()) {
                            return result;
                        }

                        result = NetworkStatsQuery.queryDeviceTotalForSim(models.get(len).getStart(), models.get(len).getEnd(), simOneId, networkStatsManager);
                        len++;
                    }
                } else if (mode == 1) {
                    // SIM two uses the "ImsiSimTwo" id; on a single-SIM device the spinner never
                    // maps to mode 1.
                    while (len < size) {
                        if (isCancelled()) {
                            return result;
                        }

                        result = NetworkStatsQuery.queryDeviceTotalForSim(models.get(len).getStart(), models.get(len).getEnd(), simTwoId, networkStatsManager);
                        len++;
                    }
                } else {
                    // For Wi-Fi on one SIM the first pass left a SIM one total in result, and this
                    // loop replaces it with device totals.
                    if (mode == 2) {
                        while (len < size) {
                            if (isCancelled()) {
                                return result;
                            }

                            result = NetworkStatsQuery.queryDeviceTotal(models.get(len).getStart(), models.get(len).getEnd(), networkStatsManager);
                            len++;
                        }
                    } else {
                        // Only this fallback loop has its own catch, which keeps the last total
                        // already read instead of discarding it.
                        try {
                            while (len < size) {
                                if (isCancelled()) {
                                    return result;
                                }

                                result = NetworkStatsQuery.queryDeviceTotalForSim(models.get(len).getStart(), models.get(len).getEnd(), simOneId, networkStatsManager);
                                len++;
                            }
                        } catch (Exception e) {
                            return result;
                        }
                    }
                }

                // A cancelled run returns early above with whatever was read, but onPostExecute is
                // not called for it.
                return result;
            } catch (Exception e) {

                // Any exception, such as a null prefs or a failed query, gives null, which
                // onPostExecute treats as no data.
                return null;
            }

        }

        /**
         * Runs on the UI thread. A collected layout means the activity's views are gone, so
         * nothing is touched.
         */
        public void onPostExecute(DeviceUsageTotals result) {
            boolean isRefresh = false;
            boolean hasResult = result != null;
            try {
                SwipeRefreshLayout swipeRefreshLayout = layoutRef.get();
                if (swipeRefreshLayout != null) {
                    isRefresh = true;
                }
                // The refresh spinner stops whenever the layout is still alive. Views are updated
                // only when a result arrived too.
                if (isRefresh) {
                    layoutRef.get().setRefreshing(false);
                }
                if (isRefresh && hasResult) {
                    // Received and sent bytes are added before formatting, for example 1,048,576 +
                    // 524,288 = 1,572,864 bytes.
                    FormattedUsage formattedBytes = ByteFormatter.format(result.getRxBytes() + result.getTxBytes());
                    // A text view collected separately from the layout makes get() null; the catch
                    // prints that and leaves the screen as it was.
                    usedTextRef.get().setText(formattedBytes.getUsedText());
                    unitTextRef.get().setText(formattedBytes.getUnitText());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            super.onPostExecute(result);
        }

        /**
         * Runs on the UI thread before doInBackground, so the preferences file is opened before
         * the background work starts.
         */
        public void onPreExecute() {
            this.prefs = contextRef.get().getSharedPreferences("MultipleSim", Context.MODE_PRIVATE);
            super.onPreExecute();
        }
    }

    /**
     * Adds an Audience Network banner to the ads2 container only when a network is connected; with
     * no connection nothing is added.
     */
    private void AdLoadBanner2() {


        if (NetworkUtil.isNetworkConnected(this)) {
            final AdView adView = new AdView(this,
                    getResources().getString(R.string.fb_banner1),
                    AdSize.BANNER_HEIGHT_50);
            RelativeLayout adLayout = findViewById(R.id.ads2);
            adLayout.addView(adView);
            adView.loadAd();
            // The listener is set after loadAd has been called, so it only handles callbacks that
            // arrive from then on.
            adView.setAdListener(new AbstractAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    super.onError(ad, adError);
                    RelativeLayout adContainer = findViewById(R.id.ads2);
                    // A failed banner load adds a StartApp banner to the same container, aligned
                    // to its bottom, next to the empty Audience Network view.
                    Banner startAppBanner = new Banner(HomeMainActivity.this);
                    RelativeLayout.LayoutParams bannerParameters =
                            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT);
                    bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    adContainer.addView(startAppBanner, bannerParameters);
                }
            });
        }
    }
}
