/*
 * Shows one pie chart of data usage, chosen by the "Interval" extra of the launching intent.
 * Values 1 to 4 show saved daily, weekly, monthly or yearly totals, and any other value shows
 * daily. Value 5 shows the last seven days of loaded history, and 6 shows the top apps by usage.
 * onCreate picks the source, fills the matching fields (periodList, labels, usageList or
 * legacyUsageList, appUsageList and appLabels) and the title, then styles the chart and calls
 * populateChart, which turns those fields into slices. Those fields must be filled before
 * populateChart runs.
 */
package norrizo.dailydatausageapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.MPPointF;
import com.google.gson.Gson;
import com.startapp.android.publish.ads.banner.Banner;

import norrizo.dailydatausageapp.enums.AppUsagePeriod;
import norrizo.dailydatausageapp.data_folder.AppUsageLoader;
import norrizo.dailydatausageapp.data_folder.LocaleHelper;
import norrizo.dailydatausageapp.data_folder.NetworkUtil;
import norrizo.dailydatausageapp.data_folder.UsageHistoryLoader;
import norrizo.dailydatausageapp.data_folder.UsagePeriodBuilder;
import norrizo.dailydatausageapp.model.AppUsageModel;
import norrizo.dailydatausageapp.model.DataUsageModel;
import norrizo.dailydatausageapp.model.UsageModel;
import norrizo.dailydatausageapp.model.UsagePeriod;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * All state is built once in onCreate and nothing here reloads it, so showing another interval
 * means starting this activity again with a different extra.
 */
public class PiChartActivity extends AppCompatActivity {
    /**
     * Preferences file holding one JSON-encoded DataUsageModel per period label; it is set only
     * for intervals 1 to 4 and the default case, and read only in the onCreate loop that skips
     * intervals 5 and 6.
     */
    private SharedPreferences prefs;
    PieChart pieChart;
    /**
     * Static, so each onCreate overwrites the typefaces seen by every instance of this activity.
     */
    protected static Typeface regularTypeface;
    protected static Typeface lightTypeface;
    /**
     * Chart labels for interval 5, one per day from periodList, cut to at most six characters;
     * interval 1 builds them too, but populateChart labels daily slices from each saved model's
     * title instead.
     */
    private String[] labels;
    String savedJson;
    Gson gson;
    private String title;
    // Create usage object
    List<DataUsageModel> usageList;
    /**
     * Periods from UsagePeriodBuilder; the last entry is never read for labels or saved usage,
     * since both kinds of loop stop at size() - 1.
     */
    private List<UsagePeriod> periodList;
    // Create App usage object
    private List<AppUsageModel> appUsageList;
    /**
     * History for interval 5 on API 22 and below, summed only from received and sent bytes.
     */
    private List<UsageModel> legacyUsageList;
    // Create List App Labels
    private List<String> appLabels;
    /**
     * Period chosen from the AppSpinnerInterval extra for interval 6 on API 23 and up; older
     * releases pass null to the loader instead.
     */
    private AppUsagePeriod appSpinnerInterval;
    /**
     * Chart mode read from the intent in onCreate; before that it is 0, which populateChart would
     * treat like intervals 2 to 4.
     */
    int interval = 0;


    /**
     * Builds one slice per loaded entry, valued at the entry's total bytes and labelled per
     * interval, then applies colors and percent formatting and redraws. For example, entries of
     * 300 and 100 bytes show as 75% and 25%, because onCreate turns on percent values.
     */
    private void populateChart() {
        // Chart entries, shown as percentages
        ArrayList<PieEntry> yValues = new ArrayList<>();

        // Daily view: labels come from each saved model's title rather than from labels, so the
        // slice count follows the days that were actually saved.
        if (interval == 1){
            for (DataUsageModel u : usageList) {
                long sum = (u.getWifiRx()+u.getWifiTx()+u.getSimTwoRx()+u.getSimTwoTx()+u.getSimOneRx()+u.getSimOneTx());

                // The label is the day the data was saved under, cut as labels are, so days
                // skipped for lacking saved data shift no labels.
                yValues.add(new PieEntry(sum , u.getTitle().length()>5 ? u.getTitle().substring(0,6) : u.getTitle()));
            }

        }
        else if (interval == 5){
            // API 23 and up sums Wi-Fi and both SIMs from usageList; older releases read
            // legacyUsageList instead.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                int i = 0;
                for (DataUsageModel u : usageList) {
                    long sum = (u.getWifiRx() + u.getWifiTx() + u.getSimTwoRx() + u.getSimTwoTx() + u.getSimOneRx() + u.getSimOneTx());

                    yValues.add(new PieEntry(sum, labels[i]));

                    i++;
                }
            }
            else {
                int i=0;
                for (UsageModel u : legacyUsageList) {
                    long sum = (u.getReceived()+u.getSent());

                    yValues.add(new PieEntry(sum, labels[i]));

                    i++;
                }

            }
        }
        else if (interval == 6){

            // With no apps loaded nothing is added, and the chart receives an empty data set.
            if (appUsageList.size()>0){

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    int j=0;
                    // appLabels was built from this same trimmed list in the same order, so index
                    // j always names the app whose usage forms this slice.
                    for (AppUsageModel a : appUsageList) {
                        long sum = (a.getWifiRx()+a.getSimTwoRx()+a.getWifiTx()+a.getSimTwoTx()+a.getSimOneRx()+a.getSimOneTx());

                        yValues.add(new PieEntry(sum , appLabels.get(j)));

                        j++;

                    }
                }else {
                    int j=0;
                    for (AppUsageModel a : appUsageList) {
                        // On API 22 and below only the SIM one counters are summed, matching the
                        // legacy sort in onCreate.
                        long sum = (a.getSimOneRx()+ a.getSimOneTx());
                        yValues.add(new PieEntry(sum, appLabels.get(j)));
                        j++;
                    }
                }
            }
        }
        else {
            for (DataUsageModel u : usageList) {
                long sum = (u.getWifiRx()+u.getWifiTx()+u.getSimTwoRx()+u.getSimTwoTx()+u.getSimOneRx()+u.getSimOneTx());

                // Each slice takes the label of the period its data was saved under, so periods
                // skipped for lacking saved data shift no labels.
                yValues.add(new PieEntry(sum , u.getTitle()));
            }
        }

        // Automatic disabling of slice spacing is off, so the 3-unit gap stays even when a slice
        // is tiny.
        PieDataSet dataSet = new PieDataSet(yValues, getResources().getString(R.string.data_usage));
        dataSet.setAutomaticallyDisableSliceSpacing(false);
        dataSet.setSliceSpace(3f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);

        // Palette built from several library templates plus holo blue; the chart takes colors in
        // order and wraps around once slices outnumber them.
        ArrayList<Integer> colors = new ArrayList<>();

        for (int c : ColorTemplate.MATERIAL_COLORS){
            colors.add(c);
        }
        for (int c : ColorTemplate.JOYFUL_COLORS){
            colors.add(c);
        }
        for (int c : ColorTemplate.VORDIPLOM_COLORS){
            colors.add(c);
        }
        for (int c : ColorTemplate.COLORFUL_COLORS){
            colors.add(c);
        }
        for (int c : ColorTemplate.VORDIPLOM_COLORS){
            colors.add(c);
        }
        for (int c : ColorTemplate.LIBERTY_COLORS){
            colors.add(c);
        }
        for (int c : ColorTemplate.PASTEL_COLORS){
            colors.add(c);
        }
        colors.add(ColorTemplate.getHoloBlue());


        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        // PercentFormatter adds a percent sign to values that setUsePercentValues in onCreate has
        // already turned into shares of the total.
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        data.setValueTypeface(lightTypeface);

        pieChart.setData(data);

        // Undo all highlights
        pieChart.highlightValues(null);

        // Redraws with the new data; onCreate calls animateY only after this, so the slices
        // animate in.
        pieChart.invalidate();

    }

    /**
     * Center text is the title chosen in onCreate's first block, which must run before the chart
     * setup calls this.
     */
    private SpannableString createCenterText() {
        return new SpannableString(title);
    }

    @Override
    public void attachBaseContext(Context base) {
        // Swaps in the context LocaleHelper returns for "en" as the base context, so this
        // activity's resources are looked up through it.
        super.attachBaseContext(LocaleHelper.setLocale(base, "en"));
    }

    @Override
    public void onBackPressed() {
        // Call super
        super.onBackPressed();
    }

    /**
     * Runs in two stages: the first try block chooses the data and title from the interval, and
     * the second finds, styles and fills the chart. An exception in the second stage is printed,
     * and the chart keeps whatever settings were applied before it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pi_chart);
        AdLoadBanner2();

        Toolbar toolbar = findViewById(R.id.toolbar);

        Intent intent = getIntent();
        // A missing extra defaults to 1, the daily view.
        interval =  intent.getIntExtra("Interval", 1);

        try {
            // Fonts are loaded from assets on every create; a missing asset throws and skips the
            // rest of this block, including the interval setup.
            regularTypeface = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
            lightTypeface = Typeface.createFromAsset(getAssets(), "OpenSans-Light.ttf");

            switch (interval){
                case 1:
                    prefs = getSharedPreferences("DailyUsage", MODE_PRIVATE);

                    periodList = UsagePeriodBuilder.getLastDays(7,getApplicationContext());
                    // labels has one entry fewer than periodList, so the last period gets no
                    // label. For interval 5 populateChart indexes labels by position, so more
                    // usage entries than labels throws ArrayIndexOutOfBoundsException.
                    labels = new String[periodList.size()-1];

                    for(int i =0;i<labels.length;i++){
                        // Labels longer than five characters keep their first six, so a
                        // seven-character label loses only its last character, while one of five
                        // or fewer stays whole.
                        if (periodList.get(i).getLabel().length()>5){
                            labels[i] = periodList.get(i).getLabel().substring(0,6);
                        }
                        else{
                            labels[i] = periodList.get(i).getLabel();
                        }
                    }

                    title = getResources().getString(R.string.daily_data_usage);

                    break;
                case 2:

                    prefs = getSharedPreferences("WeeklyUsage", MODE_PRIVATE);

                    periodList = UsagePeriodBuilder.getLastWeeks(getApplicationContext());

                    title = getResources().getString(R.string.weekly_data_usage);

                    break;

                case 3:

                    prefs = getSharedPreferences("MonthlyUsage", MODE_PRIVATE);

                    periodList = UsagePeriodBuilder.getLastMonths(getApplicationContext());

                    title = getResources().getString(R.string.monthly_data_usage);

                    break;

                case 4:

                    prefs = getSharedPreferences("YearlyUsage", MODE_PRIVATE);

                    periodList = UsagePeriodBuilder.getLastYears(getApplicationContext());

                    title = getResources().getString(R.string.yearly_data_usage);

                    break;

                case 5:

                    periodList = UsagePeriodBuilder.getLastDays(7,getApplicationContext());

                    labels = new String[periodList.size()-1];

                    for(int i =0;i<labels.length;i++){
                        if (periodList.get(i).getLabel().length()>5){
                            labels[i] = periodList.get(i).getLabel().substring(0,6);
                        }
                        else{
                            labels[i] = periodList.get(i).getLabel();
                        }
                    }

                    // loadUsageHistory always holds thirty days; the legacy list may hold fewer,
                    // so it keeps at most seven. The result is a view of the loaded list.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        usageList = UsageHistoryLoader.loadUsageHistory(this);
                        // Trim list to number of days
                        usageList = usageList.subList(0, 7);
                    }
                    else{
                        legacyUsageList = UsageHistoryLoader.loadUsageHistoryLegacy(this);
                        // Trim list to number of days
                        legacyUsageList = legacyUsageList.subList(0, Math.min(7, legacyUsageList.size()));

                    }

                    title = getResources().getString(R.string.last_7_days_data_usage);
                    break;

                case 6:
                    appUsageList = new ArrayList<>();


                    // API 23 and up loads usage for a chosen period; older releases pass null.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        // Get selected interval
                        int selectedInterval = getIntent().getIntExtra("AppSpinnerInterval", 1);

                        // A missing AppSpinnerInterval extra defaults to 1, Yesterday, and any
                        // value outside 0 to 3 falls back to Today.
                        if (selectedInterval == 0) {
                            appSpinnerInterval = AppUsagePeriod.Today;
                        } else if (selectedInterval == 1) {
                            appSpinnerInterval = AppUsagePeriod.Yesterday;
                        } else if (selectedInterval == 2) {
                            appSpinnerInterval = AppUsagePeriod.Week;
                        } else if (selectedInterval == 3) {
                            appSpinnerInterval = AppUsagePeriod.Month;
                        } else {
                            appSpinnerInterval = AppUsagePeriod.Today;
                        }
                        // Load app usage data
                        appUsageList = AppUsageLoader.loadAppUsage(this, appSpinnerInterval);

                    }else{
                        // Load app usage data
                        appUsageList = AppUsageLoader.loadAppUsage(this, null);

                    }


                    // Sort by total data used, highest first
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {

                        // Sorting before the trim below means the fifteen entries kept are the
                        // largest users.
                        Collections.sort(appUsageList, new Comparator<AppUsageModel>() {
                            private int compareTotalUsage(AppUsageModel usageA, AppUsageModel usageB) {
                                long totalA = usageA.getSimOneRx()+usageA.getSimOneTx()+usageA.getWifiRx()+usageA.getSimTwoRx()+usageA.getWifiTx()+usageA.getSimTwoTx();
                                long totalB = usageB.getSimOneRx()+usageB.getSimOneTx()+usageB.getWifiRx()+usageB.getSimTwoRx()+usageB.getWifiTx()+usageB.getSimTwoTx();

                                // Returns 1 when B used more, so larger totals sort first: with A
                                // at 100 and B at 250 it returns 1 and B goes ahead of A.
                                // Comparing keeps the int result correct where subtracting the
                                // long totals could overflow.
                                return totalB > totalA ? 1 : totalB == totalA ? 0 : -1;
                            }

                            @Override
                            public int compare(AppUsageModel usageA, AppUsageModel usageB) {
                                return compareTotalUsage(usageA, usageB);
                            }
                        });
                    }else{
                        Collections.sort(appUsageList, new Comparator<AppUsageModel>() {
                            /**
                             * Compares the mobile data used by two applications, highest first.
                             * @param usageA holds the mobile data usage
                             * @param usageB holds the mobile data usage
                             * @return 1 if usageB used more, 0 if equal, else -1
                             */
                            private int compareMobileUsage(AppUsageModel usageA, AppUsageModel usageB) {
                                // Only SIM one counts here, so Wi-Fi use does not affect the order
                                // on older releases.
                                long totalA = usageA.getSimOneRx() + usageA.getSimOneTx();
                                long totalB = usageB.getSimOneRx() + usageB.getSimOneTx();

                                return totalB > totalA ? 1 : totalB == totalA ? 0 : -1;
                            }

                            @Override
                            public int compare(AppUsageModel usageA, AppUsageModel usageB) {
                                return compareMobileUsage(usageA, usageB);
                            }
                        });
                    }

                    // The trim keeps a view of the first 15 sorted entries, which are the highest
                    // totals.
                    if(appUsageList.size()>15)
                        // Trim list to maximum of 15
                        appUsageList = appUsageList.subList(0, 15);

                    // Prepare labels for pie chart
                    appLabels = new ArrayList<>();

                    // Labels are built after the trim, so they pair one to one, in order, with the
                    // entries populateChart reads.
                    for (AppUsageModel da : appUsageList) {
                        // Add label to list for pie chart
                        appLabels.add(da.getAppName());
                    }


                    title = getResources().getString(R.string.top_15_app_data_usage);
                    break;

                default:
                    // Any other interval shows saved daily usage without building labels;
                    // populateChart's final branch labels those slices from their titles.
                    prefs = getSharedPreferences("DailyUsage", MODE_PRIVATE);

                    periodList = UsagePeriodBuilder.getLastDays(7,getApplicationContext());
                    title = getResources().getString(R.string.daily_data_usage);

                    break;


            }

            toolbar.setTitle(title);
            setSupportActionBar(toolbar);

            // getColor with a theme argument exists from API 23; older releases use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                toolbar.setTitleTextColor(getResources().getColor(R.color.white,null));
            } else {
                toolbar.setTitleTextColor(getResources().getColor(R.color.white));
            }

            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);

                actionBar.setTitle(title);
            }
            getSupportActionBar().setHomeButtonEnabled(true);

            getSupportActionBar().setDisplayShowTitleEnabled(true);

            // Intervals 5 and 6 loaded their own lists above; only the other intervals read saved
            // JSON from prefs.
            if (interval == 6 || interval == 5){
                // app usage or 7-days
            }
            else {
                usageList = new ArrayList<>();

                for (int i = 0; i < periodList.size() - 1; i++) {

                    gson = new Gson();
                    // Each period's model is stored under its label; a missing key yields an empty
                    // string and that period is skipped, so usageList can be shorter than
                    // periodList minus one.
                    savedJson = prefs.getString(periodList.get(i).getLabel(), "");


                    if (!savedJson.equals("")) {
                        usageList.add(gson.fromJson(savedJson, DataUsageModel.class));
                    }
                }

            }


        }catch (Exception e){

        }

        try {
            pieChart = findViewById(R.id.pieChart);
            // Percent mode shows each slice as its share of the sum of all slices.
            pieChart.setUsePercentValues(true);
            pieChart.getDescription().setEnabled(false);
            pieChart.setExtraOffsets(5, 10, 5, 5);

            pieChart.setDragDecelerationFrictionCoef(0.95f);

            pieChart.setCenterTextTypeface(lightTypeface);
            pieChart.setCenterText(createCenterText());

            pieChart.setDrawHoleEnabled(true);
            pieChart.setHoleColor(Color.WHITE);

            pieChart.setTransparentCircleColor(Color.WHITE);
            pieChart.setTransparentCircleAlpha(110);

            // The hole covers 58% of the radius and the translucent ring reaches 61%, leaving a
            // thin band around the center text.
            pieChart.setHoleRadius(58f);
            pieChart.setTransparentCircleRadius(61f);

            pieChart.setDrawCenterText(true);

            pieChart.setRotationAngle(0);
            // enable rotation of the chart by touch
            pieChart.setRotationEnabled(true);
            pieChart.setHighlightPerTapEnabled(true);

            // Needs the chart found above and the fields set by the first try block.
            populateChart();

            // 1400 ms vertical reveal with ease-in-out timing.
            pieChart.animateY(1400, Easing.EaseInOutQuad);



            // Legend sits outside the chart at the top right, one entry per row.
            Legend l = pieChart.getLegend();
            l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
            l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
            l.setOrientation(Legend.LegendOrientation.VERTICAL);
            l.setDrawInside(false);
            l.setXEntrySpace(7f);
            l.setYEntrySpace(0f);
            l.setYOffset(0f);

            // entry label styling
            pieChart.setEntryLabelColor(Color.WHITE);
            pieChart.setEntryLabelTypeface(regularTypeface);
            pieChart.setEntryLabelTextSize(12f);

        }catch (Exception e){
            e.printStackTrace();
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The up arrow enabled in onCreate is handled like the back button, and returning true
        // marks the event as handled.
        if (id == android.R.id.home) {

            onBackPressed();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }



    // Facebook banner ad, falls back to a StartApp banner on error
    private void AdLoadBanner2() {
        // Without a network connection no ad is requested and the container stays empty.
        if (NetworkUtil.isNetworkConnected(this)) {
            AdView adView = new AdView(PiChartActivity.this,getResources().getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);

            // Find the Ad Container
            RelativeLayout adContainer = findViewById(R.id.ads2);

            // Add the ad view to your activity layout
            adContainer.addView(adView);

            // Request an ad
            adView.loadAd();

            adView.setAdListener(new AbstractAdListener() {
                @Override
                public void onError(Ad ad, AdError error) {
                    // On a load failure a fallback banner is added to the same container, aligned
                    // to its bottom; the failed view is not removed.
                    super.onError(ad, error);
                    RelativeLayout rel = findViewById(R.id.ads2);
                    Banner banner = new Banner(PiChartActivity.this);
                    RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    bannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    rel.addView(banner, bannerParams);
                }
            });

        }
    }

}
