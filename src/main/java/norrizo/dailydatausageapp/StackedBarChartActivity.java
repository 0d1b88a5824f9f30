/*
 * Shows one stacked bar chart of data usage, chosen by the int "Interval" extra: modes 1 to 4 read
 * per-period JSON from SharedPreferences, mode 5 loads recent daily history and mode 6 up to 15
 * apps ranked by traffic. onCreate picks the prefs file, period keys and title, then fills
 * dailyUsageList, mobileUsageList or appUsageList. Only after that does it call setUpChart, which
 * configures axes, legend and marker and then calls loadChartData. loadChartData turns each record
 * into one bar whose segments are Wi-Fi, SIM 1 and, when isDualSim, SIM 2, in megabytes.
 * getChartColors and the stack labels follow the same segment count, so all three must change
 * together.
 */
package norrizo.dailydatausageapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.MPPointF;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;

import norrizo.dailydatausageapp.enums.AppUsagePeriod;
import norrizo.dailydatausageapp.data_folder.AppUsageLoader;
import norrizo.dailydatausageapp.data_folder.UsageHistoryLoader;
import norrizo.dailydatausageapp.data_folder.UsagePeriodBuilder;
import norrizo.dailydatausageapp.data_folder.LocaleHelper;
import norrizo.dailydatausageapp.model.AppUsageModel;
import norrizo.dailydatausageapp.model.DataUsageModel;
import norrizo.dailydatausageapp.model.MobileUsageModel;
import norrizo.dailydatausageapp.model.UsagePeriod;
import norrizo.dailydatausageapp.chart_folder.AxisLabelFormatter;
import norrizo.dailydatausageapp.chart_folder.UsageValueFormatter;
import norrizo.dailydatausageapp.chart_folder.UsageMarkerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Registers itself as the chart's selection listener in setUpChart, so taps on bars arrive in
 * onValueSelected.
 */
public class StackedBarChartActivity extends AppCompatActivity implements OnChartValueSelectedListener {

    private BarChart chart;
    /**
     * Reused by onValueSelected as the output rectangle for getBarBounds, so no new RectF is made
     * on each tap.
     */
    protected RectF barBounds = new RectF();
    /**
     * Both are static and loaded from assets in each onCreate before setUpChart runs; only
     * lightTypeface is applied to the chart.
     */
    protected static Typeface regularTypeface;
    protected static Typeface lightTypeface;
    /**
     * Chart mode read from the "Interval" extra, default 1. Two switches in onCreate,
     * loadChartData and getChartColors all branch on it, and AxisLabelFormatter receives it, so a
     * new mode needs a case in each.
     */
    int interval = 0;
    String usageJson;
    Gson gson;
    /**
     * Set only in mode 6, where index i names bar i; in every other mode it stays null and is
     * passed to AxisLabelFormatter as is.
     */
    private List<String> appNames;
    /**
     * Records for modes 1 to 4, and for mode 5 on API 23 and up; the record at index i becomes the
     * bar at x = i.
     */
    private List<DataUsageModel> dailyUsageList;
    /**
     * Mode 5 records on API 22 and below, which carry only wifi and mobile totals.
     */
    private List<MobileUsageModel> mobileUsageList;
    /**
     * Set only in modes 1 to 4; each getLabel() is the SharedPreferences key of one stored JSON
     * record in usagePrefs.
     */
    private List<UsagePeriod> dateKeys;
    private List<AppUsageModel> appUsageList;
    private SharedPreferences usagePrefs;
    String chartTitle;
    /**
     * Read from the "MultipleSim" prefs and true when never stored; decides whether each bar gets
     * a third, SIM 2 segment.
     */
    private boolean isDualSim;

    AppUsagePeriod usagePeriod;

    @Override
    public void attachBaseContext(Context newBase) {
        // Passes the base context through LocaleHelper.setLocale with "en" before attaching it, so
        // resource lookups in this activity go through the returned context.
        super.attachBaseContext(LocaleHelper.setLocale(newBase, "en"));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stacked_bar_chart);

        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);


        chart = findViewById(R.id.stackedBarChart);
        Toolbar toolbar = findViewById(R.id.toolbar);

        regularTypeface = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
        lightTypeface = Typeface.createFromAsset(getAssets(), "OpenSans-Light.ttf");

        SharedPreferences simPrefs = getSharedPreferences("MultipleSim", Context.MODE_PRIVATE);

        isDualSim = simPrefs.getBoolean("IsDualSim", true);
        // A missing extra gives 1, the seven-day view.
        interval = getIntent().getIntExtra("Interval", 1);

        // Modes 5 and 6 leave usagePrefs and dateKeys unset because their data come from loaders
        // rather than stored JSON; the default case repeats mode 1.
        switch (interval)
        {
            case 1:
                usagePrefs = getSharedPreferences("DailyUsage", Context.MODE_PRIVATE);
                dateKeys = UsagePeriodBuilder.getLastDays(7,getApplicationContext());
                chartTitle = getResources().getString(R.string.daily_data_usage);
                break;
            case 2:
                usagePrefs = getSharedPreferences("WeeklyUsage", Context.MODE_PRIVATE);
                dateKeys = UsagePeriodBuilder.getLastWeeks(getApplicationContext());
                chartTitle = getResources().getString(R.string.weekly_data_usage);
                break;
            case 3:
                usagePrefs = getSharedPreferences("MonthlyUsage", Context.MODE_PRIVATE);
                dateKeys = UsagePeriodBuilder.getLastMonths(getApplicationContext());
                chartTitle = getResources().getString(R.string.monthly_data_usage);
                break;
            case 4:
                usagePrefs = getSharedPreferences("YearlyUsage", Context.MODE_PRIVATE);
                dateKeys = UsagePeriodBuilder.getLastYears(getApplicationContext());
                chartTitle = getResources().getString(R.string.yearly_data_usage);
                break;
            case 5:
                chartTitle = getResources().getString(R.string.last_thirty_days);
                break;
            case 6:
                chartTitle = getResources().getString(R.string.top_15_app_data_usage);
                break;
            default:
                usagePrefs = getSharedPreferences("DailyUsage", Context.MODE_PRIVATE);
                dateKeys = UsagePeriodBuilder.getLastDays(7,getApplicationContext());
                chartTitle = getResources().getString(R.string.daily_data_usage);
                break;
        }
        // set the toolbar title
        toolbar.setTitle(chartTitle);
        setSupportActionBar(toolbar);
        // Resources.getColor(int, Theme) exists only from API 23, so older devices use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            toolbar.setTitleTextColor(getResources().getColor(R.color.white, null));
        else
            toolbar.setTitleTextColor(getResources().getColor(R.color.white));

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null){
            // show the back button on the activity
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(chartTitle);
        }

        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        // This second pass fills the list that loadChartData reads; it must complete before
        // setUpChart is called at the end of onCreate.
        switch (interval)
        {
            case 1:
            case 2:
            case 3:
            case 4:
                dailyUsageList = new ArrayList<>();
                // The last key in dateKeys, the Total row, is never read. Keys with no stored
                // JSON give an empty bar, so bar i stays period i, whose label the x axis shows.
                for (int i = 0; i < dateKeys.size()-1; i++) {
                    gson = new Gson();
                    // The empty-string default marks a period that was never stored; it is checked
                    // before parsing instead of being handed to Gson.
                    usageJson = usagePrefs.getString(dateKeys.get(i).getLabel(), "");
                    if (!usageJson.equals("")) {
                        DataUsageModel dailyModel = gson.fromJson(usageJson, DataUsageModel.class);
                        dailyUsageList.add(dailyModel);
                    } else {
                        dailyUsageList.add(new DataUsageModel());
                    }
                }
                break;
            case 5:
                // Above API 22 the per-SIM DataUsageModel is used. Older devices get
                // MobileUsageModel, which has only wifi and mobile totals.
                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                    dailyUsageList = UsageHistoryLoader.loadUsageHistory(this);
                    // subList keeps indexes 0 to 28 as a view over the loaded list, so the loader
                    // must return at least 29 records or IndexOutOfBoundsException is thrown.
                    dailyUsageList = dailyUsageList.subList(0,29);
                } else {
                    mobileUsageList = UsageHistoryLoader.loadMobileUsage(this);
                    mobileUsageList = mobileUsageList.subList(0,29);
                }
                break;
            case 6:
                appNames = new ArrayList<>();
                appUsageList = new ArrayList<>();
                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                    // Spinner position: 0 Today, 1 Yesterday, 2 Week, 3 Month, and any other value
                    // falls back to Today. A missing extra gives 1, Yesterday.
                    int appIntervalType = getIntent().getIntExtra("AppSpinnerInterval", 1);
                    if (appIntervalType == 0)
                        usagePeriod = AppUsagePeriod.Today;
                    else if (appIntervalType == 1)
                        usagePeriod = AppUsagePeriod.Yesterday;
                    else if (appIntervalType == 2)
                        usagePeriod = AppUsagePeriod.Week;
                    else if (appIntervalType == 3)
                        usagePeriod = AppUsagePeriod.Month;
                    else
                        usagePeriod = AppUsagePeriod.Today;

                    appUsageList = AppUsageLoader.loadAppUsage(this, usagePeriod);
                } else {
                    // Below API 23 no period is chosen and the loader receives null.
                    appUsageList = AppUsageLoader.loadAppUsage(this, null);
                }

                // The comparator sums the same counters that loadChartData plots: all six on API
                // 23 and up, only the two wifi counters on older devices.
                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                    Collections.sort(appUsageList, new Comparator<AppUsageModel>() {
                        // descending by total usage
                        @Override
                        public int compare(AppUsageModel obj1, AppUsageModel obj2) {
                            // The arguments are swapped, obj2 first, to sort largest first. For
                            // example, totals 500 and 800 give Long.compare(800, 500) > 0, so the
                            // 800-byte app moves ahead.
                            return Long.compare((obj2.getWifiRx() + obj2.getWifiTx() + obj2.getSimOneRx() + obj2.getSimOneTx() + obj2.getSimTwoRx() + obj2.getSimTwoTx()), (obj1.getWifiRx()
                                    + obj1.getWifiTx() + obj1.getSimOneRx() + obj1.getSimOneTx() + obj1.getSimTwoRx() + obj1.getSimTwoTx()));
                        }
                    });
                }
                else
                {
                    Collections.sort(appUsageList, new Comparator<AppUsageModel>() {
                        // descending by total usage
                        @Override
                        public int compare(AppUsageModel obj1, AppUsageModel obj2) {
                            return Long.compare((obj2.getWifiRx() + obj2.getWifiTx()), (obj1.getWifiRx()
                                    + obj1.getWifiTx()));
                        }
                    });
                }

                // The cut comes after sorting, so the 15 kept are the largest; shorter lists are
                // kept whole.
                if (appUsageList.size() > 15)
                    appUsageList = appUsageList.subList(0,15);

                // appNames is filled in the same order as appUsageList, so name i labels bar i.
                for (AppUsageModel appModel : appUsageList) {
                    appNames.add(appModel.getAppName());
                }
                break;
            default:
                // Other modes load mobileUsageList, but loadChartData adds no entries for them.
                mobileUsageList = UsageHistoryLoader.loadMobileUsage(this);
        }
        // Any exception during chart setup is printed and swallowed, and the activity stays open
        // with whatever the chart already holds.
        try {
            setUpChart();
            chart.invalidate();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow, enabled in onCreate, behaves like a system back press.
        if (item.getItemId() == android.R.id.home) {
            // finish activity when back button on the toolbar is clicked
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Configures the chart once onCreate has filled the lists, then calls loadChartData last,
     * after the axis formatter and marker are attached.
     */
    private void setUpChart() {
        chart = findViewById(R.id.stackedBarChart);
        chart.setOnChartValueSelectedListener(this);

        chart.setDrawBarShadow(false);
        chart.setDrawValueAboveBar(true);
        chart.getDescription().setEnabled(false);
        // The library draws value labels only while fewer than 60 entries are visible.
        chart.setMaxVisibleValueCount(60);
        chart.setPinchZoom(false);
        chart.setDrawGridBackground(false);

        // Built from interval and appNames, which must already be set. The same instance goes to
        // the marker, so the tooltip and the axis show the same label for a bar.
        AxisLabelFormatter xAxisFormatter = new AxisLabelFormatter(chart, interval, appNames, getApplicationContext());
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(lightTypeface);
        xAxis.setCenterAxisLabels(false);
        // Granularity 1 keeps axis labels on whole x values, where the bars sit: 0, 1, 2 and so
        // on.
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(7);
        xAxis.setValueFormatter(xAxisFormatter);

        UsageValueFormatter custom = new UsageValueFormatter();

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setTypeface(lightTypeface);
        // false lets the library pick round steps instead of forcing exactly 8 labels.
        leftAxis.setLabelCount(8, false);
        leftAxis.setValueFormatter(custom);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        // Leaves 15 percent headroom above the tallest bar, while the minimum of 0 pins the base,
        // since byte counts are never negative.
        leftAxis.setSpaceTop(15f);
        leftAxis.setAxisMinimum(0f);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setTypeface(lightTypeface);
        rightAxis.setLabelCount(8, false);
        rightAxis.setValueFormatter(custom);
        rightAxis.setSpaceTop(15f);
        rightAxis.setAxisMinimum(0f);

        Legend l = chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setForm(Legend.LegendForm.SQUARE);
        l.setFormSize(9f);
        l.setTextSize(11f);
        l.setXEntrySpace(4f);

        UsageMarkerView mv = new UsageMarkerView(this, xAxisFormatter);
        mv.setChartView(chart); // For bounds control
        chart.setMarker(mv); // Set the marker to the chart

        loadChartData();
    }

    /**
     * Builds one BarEntry per record of the current mode with stacked floats in the order wifi,
     * SIM 1, SIM 2. That order must match getChartColors and the stack labels set below.
     */
    private void loadChartData() {
        ArrayList<BarEntry> values = new ArrayList<>();

        switch (interval) {
            case 1:
            case 2:
            case 3:
            case 4:
                int periodIndex = 0;
                for (DataUsageModel dailyModel : dailyUsageList) {
                    // 1024 * 1024 = 1,048,576, so the values are in megabytes. For example,
                    // 3,145,728 bytes plots as 3 and 1,572,864 bytes as 1.5.
                    float wifiUsage = (dailyModel.getWifiRx() + dailyModel.getWifiTx()) / (1024f * 1024);
                    float mobileUsage = (dailyModel.getSimOneRx() + dailyModel.getSimOneTx()) / (1024f * 1024);

                    if (isDualSim) {
                        float sim2Usage = (dailyModel.getSimTwoRx() + dailyModel.getSimTwoTx()) / (1024f * 1024);
                        // The star drawable is attached to each entry but not drawn, because
                        // setDrawIcons(false) is set on the data set.
                        values.add(new BarEntry(periodIndex, new float[]{wifiUsage, mobileUsage, sim2Usage}, getResources().getDrawable(R.drawable.star)));
                        periodIndex++;
                    } else {
                        values.add(new BarEntry(periodIndex, new float[]{wifiUsage, mobileUsage}, getResources().getDrawable(R.drawable.star)));
                        periodIndex++;
                    }
                }
                break;

            case 5:
                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                    int dayIndex = 0;
                    for (DataUsageModel dailyModel : dailyUsageList) {
                        // Uses the same megabyte conversion as modes 1 to 4; for example,
                        // 52,428,800 bytes plots as 50.
                        float wifiUsage = (dailyModel.getWifiRx() + dailyModel.getWifiTx()) / (1024f * 1024);
                        float mobileUsage = (dailyModel.getSimOneRx() + dailyModel.getSimOneTx()) / (1024f * 1024);
                        if (isDualSim) {
                            float sim2Usage = (dailyModel.getSimTwoRx() + dailyModel.getSimTwoTx()) / (1024f * 1024);
                            values.add(new BarEntry(dayIndex, new float[]{wifiUsage, mobileUsage, sim2Usage}, getResources().getDrawable(R.drawable.star)));
                        }
                        else
                            values.add(new BarEntry(dayIndex, new float[]{wifiUsage, mobileUsage}, getResources().getDrawable(R.drawable.star)));
                        dayIndex++;
                    }
                }
                else {
                    int dayIndex = 0;
                    for (MobileUsageModel dailyModel : mobileUsageList) {
                        // getWifiUsage and getMobileUsage already return totals, so no Rx plus Tx
                        // sum is needed here.
                        float wifiUsage = dailyModel.getWifiUsage() / (1024f * 1024);
                        float mobileUsage = dailyModel.getMobileUsage() / (1024f * 1024);
                        values.add(new BarEntry(dayIndex, new float[]{wifiUsage, mobileUsage}, getResources().getDrawable(R.drawable.star)));
                        dayIndex++;
                    }
                }
                break;
            case 6:
                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                    int appIndex = 0;
                    for (AppUsageModel appUsageModel : appUsageList) {
                        float wifiUsage = (appUsageModel.getWifiRx() + appUsageModel.getWifiTx()) / (1024f * 1024);
                        float mobileUsage = (appUsageModel.getSimOneRx() + appUsageModel.getSimOneTx()) / (1024f * 1024);
                        if (isDualSim) {
                            float sim2Usage = (appUsageModel.getSimTwoRx() + appUsageModel.getSimTwoTx()) / (1024f * 1024);
                            values.add(new BarEntry(appIndex, new float[]{wifiUsage, mobileUsage, sim2Usage}, getResources().getDrawable(R.drawable.star, null)));
                        }
                        else
                            values.add(new BarEntry(appIndex, new float[]{wifiUsage, mobileUsage}, getResources().getDrawable(R.drawable.star, null)));
                        appIndex++;
                    }
                }
                else
                {
                    int appIndex = 0;
                    for (AppUsageModel appUsageModel : appUsageList) {
                        // Older devices split the wifi bytes into received and sent segments,
                        // matching the received and sent stack labels set below.
                        float wifiUsage = appUsageModel.getWifiRx() / (1024f * 1024);
                        float mobileUsage = appUsageModel.getWifiTx() / (1024f * 1024);
                        values.add(new BarEntry(appIndex, new float[]{wifiUsage, mobileUsage}, getResources().getDrawable(R.drawable.star)));
                        appIndex++;
                    }
                }
                break;
            default:
                break;
        }

        BarDataSet set1;

        // On the fresh chart from onCreate, getData() is null and the else branch builds the set.
        // The first branch reuses set 0 if loadChartData runs on a chart that already holds data.
        if (chart.getData() != null &&
                chart.getData().getDataSetCount() > 0) {
            set1 = (BarDataSet) chart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();
        } else {
            set1 = new BarDataSet(values, getResources().getString(R.string.data_usage_statestic));

            set1.setDrawIcons(false);
            // The number of colors comes from getChartColors and must equal the stack size of each
            // entry.
            set1.setColors(getChartColors());
            switch (interval) {
                case 1:
                case 2:
                case 3:
                case 4:
                    if (isDualSim)
                        set1.setStackLabels(new String[]{getResources().getString(R.string.wifi), getResources().getString(R.string.sim_1), getResources().getString(R.string.sim_2)});
                    else
                        set1.setStackLabels(new String[]{getResources().getString(R.string.wifi), getResources().getString(R.string.mobile)});
                    break;
                case 5:
                    if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                        if (isDualSim)
                            set1.setStackLabels(new String[]{getResources().getString(R.string.wifi), getResources().getString(R.string.sim_1), getResources().getString(R.string.sim_2)});
                        else
                            set1.setStackLabels(new String[]{getResources().getString(R.string.wifi), getResources().getString(R.string.sim_1)});
                    }
                    else
                        set1.setStackLabels(new String[]{getResources().getString(R.string.wifi), getResources().getString(R.string.mobile)});
                    break;
                case 6:
                    if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                        if (isDualSim)
                            set1.setStackLabels(new String[]{getResources().getString(R.string.wifi), getResources().getString(R.string.sim_1), getResources().getString(R.string.sim_2)});
                        else
                            set1.setStackLabels(new String[]{getResources().getString(R.string.wifi), getResources().getString(R.string.mobile)});
                    }
                    else
                        set1.setStackLabels(new String[]{getResources().getString(R.string.received), getResources().getString(R.string.sent)});
                    break;
            }
        }

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        BarData data = new BarData(dataSets);
        data.setValueTextSize(10f);
        data.setValueTypeface(lightTypeface);

        // A width of 0.9 out of the 1.0 spacing between x values leaves a 0.1 gap between
        // neighbouring bars.
        data.setBarWidth(0.9f);

        chart.setData(data);
        // Bars grow up from the axis over 1000 ms.
        chart.animateY(1000);
    }
    /**
     * Takes the first entries colors from ColorTemplate.MATERIAL_COLORS: one per bar segment, so 3
     * with dual SIM where the bars have three segments, else 2. entries must not exceed the length
     * of MATERIAL_COLORS.
     */
    private int[] getChartColors() {
        // Modes outside 1 to 6 keep this starting value of 3.
        int entries  = 3;
        switch (interval)
        {
            case 1:
            case 2:
            case 3:
            case 4:
                entries  = isDualSim ? 3 : 2;
                break;
            case 5:
                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                    if (isDualSim)
                        entries  = 3;
                    else
                        entries  = 2;
                }
                else
                    entries  = 2;
                break;
            case 6:
                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                    if (isDualSim)
                        entries  = 3;
                    else
                        entries  = 2;
                }
                else
                    entries  = 2;
                break;
        }
        int[] chartColors = new int[entries];
        for (int i = 0; i < chartColors.length; i++)
            chartColors[i] = ColorTemplate.MATERIAL_COLORS[i];
        return chartColors;
    }
    @Override
    public void onValueSelected(Entry e, Highlight h) {
        if (e == null)
            return;
        // The cast holds because this chart contains only BarEntry values. The bar's rectangle
        // goes into the shared barBounds, and the MPPointF from getPosition is returned to the
        // library's pool through recycleInstance.
        chart.getBarBounds((BarEntry) e, barBounds);
        MPPointF position = chart.getPosition(e, YAxis.AxisDependency.LEFT);
        MPPointF.recycleInstance(position);
    }

    @Override
    public void onNothingSelected() {}
}
