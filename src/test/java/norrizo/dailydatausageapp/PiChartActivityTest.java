/*
 * Robolectric tests that open PiChartActivity with an "Interval" extra and check the pie it
 * builds: its entries, their labels, the percent mode and the centre text. Intervals 1 and 2 read
 * Gson-serialised DataUsageModel rows that the test first writes into the DailyUsage and
 * WeeklyUsage preferences. Intervals 5 and 6 read usage records added through FakeNetworkStats.
 * open runs the activity through setup before it returns, so every assertion reads a chart that is
 * already filled. row, day and assertSlice build the stored rows, the expected date labels and the
 * per-entry checks.
 */
package norrizo.dailydatausageapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;
import com.google.gson.Gson;

import norrizo.dailydatausageapp.model.DataUsageModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class PiChartActivityTest {

    /**
     * The test writes preferences into this application before opening an activity, and the
     * activity reads them from the same application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private PieChart open(int interval, int appInterval) {
        Intent intent = new Intent(app, PiChartActivity.class).putExtra("Interval", interval)
                .putExtra("AppSpinnerInterval", appInterval);
        // setup() takes the activity through create, start and resume. The pie must therefore be
        // filled during those callbacks, or the test reads a chart with no data.
        return Robolectric.buildActivity(PiChartActivity.class, intent).setup().get().findViewById(R.id.pieChart);
    }

    /**
     * Counts back from the current local date. With pattern "dd-MMM-yyyy" it gives the key a
     * stored day row uses. With "dd-MMM" it gives the label the chart is expected to show for that
     * day.
     */
    private static String day(int daysBack, String pattern) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysBack);
        return new SimpleDateFormat(pattern).format(c.getTime());
    }

    /**
     * The delta of 0 requires an exact match. The values are whole byte sums, so float rounding
     * does not come into it.
     */
    private static void assertSlice(PieDataSet set, int i, float value, String label) {
        assertEquals(value, set.getEntryForIndex(i).getValue(), 0f);
        assertEquals(label, set.getEntryForIndex(i).getLabel());
    }

    /**
     * Sets only the title and four of the usage fields, and the rest keep the model's defaults.
     * The expected slice values below are the sums of these four numbers.
     */
    private static String row(String title, long wifiRx, long wifiTx, long simOneTx, long simTwoRx) {
        DataUsageModel row = new DataUsageModel();
        row.setTitle(title);
        row.setWifiRx(wifiRx);
        row.setWifiTx(wifiTx);
        row.setSimOneTx(simOneTx);
        row.setSimTwoRx(simTwoRx);
        return new Gson().toJson(row);
    }

    /**
     * As the daily screen's menu opens it: the days' rows that DailyUsageTask stored, as shares,
     * each labelled with its own period though an earlier one has nothing stored.
     */
    @Test
    public void dailyAndWeeklyPiesShowStoredRowsAsPercentages() {
        String twoDaysBack = day(2, "dd-MMM-yyyy");
        app.getSharedPreferences("DailyUsage", Context.MODE_PRIVATE).edit()
                .putString("Today", row("Today", 200, 0, 50, 50))
                .putString(twoDaysBack, row(twoDaysBack, 0, 100, 0, 0)).commit();

        PieChart chart = open(1, 0);

        PieDataSet set = chart.getData().getDataSet();
        // Only two days have rows, so there are two entries. Yesterday, which has no key, adds no
        // slice.
        assertEquals(2, set.getEntryCount());
        // The slice holds the raw sum 200 + 0 + 50 + 50 = 300, not a percentage. The shares come
        // from percent mode, which is checked below.
        assertSlice(set, 0, 300f, "Today");
        assertSlice(set, 1, 100f, day(2, "dd-MMM"));
        assertEquals(true, chart.isUsePercentValuesEnabled());
        assertEquals(app.getString(R.string.daily_data_usage), chart.getCenterText().toString());

        // The weekly row's key is the localised "last week" string, and it is also the expected
        // label.
        String lastWeek = app.getString(R.string.last_week);
        app.getSharedPreferences("WeeklyUsage", Context.MODE_PRIVATE).edit()
                .putString(lastWeek, row(lastWeek, 700, 0, 0, 0)).commit();
        // Builds a second activity. Interval 2 reads the WeeklyUsage preferences in place of the
        // daily ones.
        set = open(2, 0).getData().getDataSet();
        assertEquals(1, set.getEntryCount());
        assertSlice(set, 0, 700f, lastWeek);
    }

    /** The last seven days come from the platform's statistics, today first. */
    @Test
    public void sevenDayPieReadsUsageHistory() {
        // One record for uid 0, thirty seconds old so that it falls within today. Its two byte
        // counts, 700 and 300, add up to the 1000 expected for today.
        FakeNetworkStats.install().add(null, 0, 1, 700, 300, System.currentTimeMillis() - 30_000);

        PieChart chart = open(5, 0);

        PieDataSet set = chart.getData().getDataSet();
        // All seven days get an entry, even though only today has usage.
        assertEquals(7, set.getEntryCount());
        assertSlice(set, 0, 1000f, "Today");
        assertEquals(app.getString(R.string.last_7_days_data_usage), chart.getCenterText().toString());
    }

    /** Sixteen apps used Wi-Fi today: the fifteen largest are shown, largest first. */
    @Test
    public void appPieShowsTopFifteenAppsLargestFirst() {
        FakeNetworkStats stats = FakeNetworkStats.install();
        // Installs sixteen packages with uids 10100 to 10115 and labels App0 to App15. Package i
        // gets (i + 1) * 1000 bytes, and the third argument alternates between 0 and 1.
        for (int i = 0; i < 16; i++) {
            PackageInfo info = new PackageInfo();
            info.packageName = "test.app" + i;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            info.applicationInfo.uid = 10100 + i;
            info.applicationInfo.nonLocalizedLabel = "App" + i;
            shadowOf(app.getPackageManager()).installPackage(info);
            stats.add(null, 10100 + i, i % 2, (i + 1) * 1000, 0, System.currentTimeMillis() - 30_000);
        }

        PieChart chart = open(6, 0);

        PieDataSet set = chart.getData().getDataSet();
        assertEquals(15, set.getEntryCount());
        for (int i = 0; i < 15; i++) {
            // Worked example: index 0 is App15 with 16000, and index 14 is App1 with 2000. App0,
            // with 1000, is the one left out.
            assertSlice(set, i, (16 - i) * 1000f, "App" + (15 - i));
        }
        assertEquals(app.getString(R.string.top_15_app_data_usage), chart.getCenterText().toString());
    }
}
