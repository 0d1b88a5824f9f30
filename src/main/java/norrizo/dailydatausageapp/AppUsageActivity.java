/*
 * Shows per-app data usage for a chosen period and SIM or Wi-Fi, with a banner ad above the list.
 * onCreate wires the toolbar, views, swipe refresh and two spinners. Every selection change or
 * refresh funnels into loadUsage, which starts a new AppUsageLoader and hands it the progress bar,
 * list and empty-state layout to fill. The spinners share selectedPeriod and dualSim, which decide
 * the period index and sim argument passed on. On each resume, on API 23 and up, the screen opens
 * a permission screen and closes itself if phone-state permission or usage access is missing.
 */
package norrizo.dailydatausageapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.jaredrummler.materialspinner.MaterialSpinner;

import norrizo.dailydatausageapp.data_folder.AppUsageLoader;
import norrizo.dailydatausageapp.data_folder.PermissionChecker;

public class AppUsageActivity extends AppCompatActivity {

    private RecyclerView usageRecyclerView;
    public SwipeRefreshLayout swipeRefresh;
    public MaterialSpinner periodSpinner;
    public Spinner simSpinner;
    private ProgressBar progressBar;
    private RelativeLayout noDataLayout;
    private AppUsageLoader usageTask;
    private SharedPreferences prefs;
    /**
     * Filled from the IsDualSim preference in setupSpinners, defaulting to false when absent; it
     * decides whether spinner position 1 means SIM two or Wi-Fi.
     */
    public Boolean dualSim;
    private String imsiSimOne;
    private String imsiSimTwo;
    /**
     * Last period index the user chose on this screen, starting at 2 (Today). Choosing Custom (7)
     * leaves it unchanged, so it is the index restored after the Custom toast.
     */
    public int selectedPeriod = 2;
    Toolbar toolbar;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_usage);

        AdView adView = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder()

                .build();

        // Start loading the ad in the background.
        adView.loadAd(adRequest);


        setSupportActionBar(this.findViewById(R.id.toolbar));
        toolbar = this.findViewById(R.id.toolbar);

        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        ActionBar ab = getSupportActionBar();
        if (ab != null)
            ab.setDisplayHomeAsUpEnabled(true);

        bindViews();
        setupRefresh();

        setupSpinners();

    }


    /**
     * Each call builds and starts a fresh loader without cancelling the previous one, and
     * usageTask keeps only the newest, which is the only one onDestroy can cancel. Period is the
     * period spinner index and sim is 0, 1 or 2 as mapped in setupSpinners. Any exception from
     * building or starting the loader is caught and dropped.
     */
    public void loadUsage(int period, int sim) {
        try {
            usageTask = new AppUsageLoader(getApplicationContext(), progressBar, usageRecyclerView, period, sim, noDataLayout);
            usageTask.execute();
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, so returning from a settings or permission
        // screen checks again before data is shown.
        checkPermissions();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Asks only the most recent load to cancel, passing true; loads started earlier by
        // loadUsage are not tracked here.
        if (usageTask != null) {
            usageTask.cancel(true);
            usageTask = null;
        }
        super.onDestroy();
    }

    private void bindViews() {
        swipeRefresh = this.findViewById(R.id.appUsageSwipeRefreshLayout);
        progressBar = this.findViewById(R.id.dataUsageMProgressBar);
        usageRecyclerView = this.findViewById(R.id.data_usage_recyclerView);
        periodSpinner = this.findViewById(R.id.android_material_design_spinner);
        simSpinner = this.findViewById(R.id.spinner);
        noDataLayout = this.findViewById(R.id.NoDataUsageRelativeLayout);
    }

    /**
     * Builds the SIM spinner from the "MultipleSim" preferences. The loader's sim argument means 0
     * for SIM one, 1 for SIM two and 2 for Wi-Fi. With dual SIM the entries are [SIM one, SIM two,
     * Wi-Fi], so the position passes through unchanged. With one SIM they are [SIM one, Wi-Fi], so
     * position 1 must become 2. Names that were never stored show as SIM 1 and SIM 2.
     */
    private void setupSpinners() {

        try {
            prefs = this.getSharedPreferences("MultipleSim", Context.MODE_PRIVATE);
            // A missing IsDualSim flag means single SIM, so the list gets two entries.
            dualSim = prefs.getBoolean("IsDualSim", false);
            String simOneName = prefs.getString("SimOneName", getString(R.string.sim_1));
            String simTwoName = prefs.getString("SimTwoName", getString(R.string.sim_2));
            imsiSimOne = prefs.getString("ImsiSimOne", null);
            imsiSimTwo = prefs.getString("ImsiSimTwo", null);

            String[] simTitle = null;
            if (dualSim) {
                simTitle = new String[]{simOneName, simTwoName, getString(R.string.wifi)};
            } else {
                simTitle = new String[]{simOneName, getString(R.string.wifi)};
            }

            ArrayAdapter dataAdapter = new ArrayAdapter(this, R.layout.custom_spinner_item, simTitle);

            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            simSpinner.setAdapter(dataAdapter);
            // The selection is set before the listener below is attached.
            simSpinner.setSelection(0);

            // Positions 0 to 7 here are the period values passed to the loader; Custom is last, at
            // 7, and this screen does not load it.
            periodSpinner.setItems(getResources().getString(R.string.last_hour), getResources().getString(R.string.last_tweleve_hours), getResources().getString(R.string.today), getResources().getString(R.string.yesterday), getResources().getString(R.string.week), getResources().getString(R.string.month), getResources().getString(R.string.all_time), getResources().getString(R.string.custom));

            MaterialSpinner.OnItemSelectedListener mListener = new MaterialSpinner.OnItemSelectedListener() {
                @Override
                public void onItemSelected(MaterialSpinner spinner, int position, long id, Object item) {

                    // Example: with Week (4) selected, picking Custom (7) shows the toast and
                    // resets the spinner to 4. Picking Yesterday (3) on a single-SIM phone with
                    // Wi-Fi selected (position 1) calls loadUsage(3, 2).
                    if (position != 7) {
                        selectedPeriod = position;
                        if (dualSim) {
                            loadUsage(position, simSpinner.getSelectedItemPosition());
                        } else {

                            // With a single SIM, spinner position 1 is Wi-Fi, which the loader expects as index 2
                            if (simSpinner.getSelectedItemPosition() == 1) {
                                loadUsage(position, 2);
                            } else {
                                loadUsage(position, simSpinner.getSelectedItemPosition());
                            }

                        }

                    } else {
                        Toast.makeText(getApplicationContext(), R.string.custom_app_usage, Toast.LENGTH_LONG).show();
                        periodSpinner.setSelectedIndex(selectedPeriod);
                    }
                }
            };
            periodSpinner.setOnItemSelectedListener(mListener);
            simSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                    // Uses the same mapping as the period listener, but the period comes from the
                    // spinner's current index, not selectedPeriod.
                    if (dualSim) {
                        loadUsage(periodSpinner.getSelectedIndex(), position);
                    } else {

                        if (position == 1) {
                            loadUsage(periodSpinner.getSelectedIndex(), 2);
                        } else {
                            loadUsage(periodSpinner.getSelectedIndex(), position);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            // Today (index 2) is the initial selection, as selectedPeriod starts.
            periodSpinner.setSelectedIndex(2);
        } catch (Exception e) {
        }
    }

    private void setupRefresh() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // On API 22 and below, refresh ignores both spinners and loads with the fixed
                // arguments 3 and 7.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    loadUsage(3, 7);
                } else {

                    if (dualSim) {
                        loadUsage(periodSpinner.getSelectedIndex(), simSpinner.getSelectedItemPosition());
                    } else {

                        if (simSpinner.getSelectedItemPosition() == 1) {
                            loadUsage(periodSpinner.getSelectedIndex(), 2);
                        } else {
                            loadUsage(periodSpinner.getSelectedIndex(), simSpinner.getSelectedItemPosition());
                        }
                    }

                }
                // The pull indicator is cleared as soon as the load starts, not when it finishes.
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    private void checkPermissions() {
        // Phone-state permission is checked before usage access, so a user missing both goes to
        // the phone-state screen first. finish takes this activity off the back stack. Below API
        // 23 nothing is checked.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (!PermissionChecker.hasPhoneStatePermission(this.getApplicationContext())) {
                startActivity(new Intent(this, PhoneStateActivity.class));
                finish();
                return;
            } else if (!PermissionChecker.hasUsageAccess(this.getApplication())) {
                startActivity(new Intent(this, UsageAccessActivity.class));
                finish();
                return;
            } else {
                return;
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The toolbar's up arrow, enabled in onCreate, works the same as back.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
