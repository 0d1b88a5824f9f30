/*
 * Robolectric tests that open StackedBarChartActivity with an "Interval" extra and a dual-SIM
 * setting, then read back the stacked segments, colours, axis labels, axis ranges and marker text.
 * open writes the MultipleSim preferences first: the dual-SIM flag and two IMSIs, which the later
 * tests reuse as the subscribers of their FakeNetworkStats records. It then builds the activity
 * through setup. Interval 1 reads Gson rows from the DailyUsage preferences, and intervals 5 and 6
 * read the added statistics records. Byte counts are written as multiples of MB, so each expected
 * segment is an exact number of megabytes.
 */
package norrizo.dailydatausageapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.gson.Gson;

import norrizo.dailydatausageapp.model.DataUsageModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class StackedBarChartActivityTest {

    /**
     * 1048576 bytes, the unit the bars are shown in. For example, MB / 2 bytes appears as 0.5.
     */
    private static final long MB = 1024 * 1024;
    private final Application app = RuntimeEnvironment.getApplication();

    private BarChart open(int interval, boolean dualSim) {
        // commit() writes synchronously, so the activity sees the SIM settings as soon as it is
        // created.
        app.getSharedPreferences("MultipleSim", Context.MODE_PRIVATE).edit().putBoolean("IsDualSim", dualSim)
                .putString("ImsiSimOne", "imsi1").putString("ImsiSimTwo", "imsi2").commit();
        Intent intent = new Intent(app, StackedBarChartActivity.class).putExtra("Interval", interval)
                .putExtra("AppSpinnerInterval", 0);
        return Robolectric.buildActivity(StackedBarChartActivity.class, intent).setup().get().findViewById(R.id.stackedBarChart);
    }

    /**
     * Every check reads the first data set only.
     */
    private static IBarDataSet set(BarChart chart) {
        return chart.getData().getDataSetByIndex(0);
    }

    /**
     * Looks the bar up by its x value rather than its index. It returns the stacked segment
     * heights in order.
     */
    private static float[] bar(BarChart chart, int x) {
        return ((BarEntry) set(chart).getEntryForXValue(x)).getYVals();
    }

    /** As the Data Usage screen's graph item opens it: stored daily rows as Wi-Fi / SIM 1 / SIM 2 bars in MB. */
    @Test
    public void dailyBarsFromStoredRowsWithDualSim() {
        // Expected for today: Wi-Fi is receive plus send, 1 + 0.5 = 1.5 MB. SIM 1 is 1 MB and SIM
        // 2 is 2 MB.
        DataUsageModel today = new DataUsageModel();
        today.setWifiRx(MB);
        today.setWifiTx(MB / 2);
        today.setSimOneRx(MB);
        today.setSimTwoTx(2 * MB);
        DataUsageModel twoDaysBack = new DataUsageModel();
        twoDaysBack.setWifiRx(MB);
        // Two days back, written under the "dd-MMM-yyyy" key that stored daily rows use.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -2);
        app.getSharedPreferences("DailyUsage", Context.MODE_PRIVATE).edit()
                .putString("Today", new Gson().toJson(today))
                .putString(new SimpleDateFormat("dd-MMM-yyyy").format(day.getTime()), new Gson().toJson(twoDaysBack)).commit();

        BarChart chart = open(1, true);

        // Seven days; yesterday has nothing stored and keeps its place as an empty bar.
        assertEquals(7, set(chart).getEntryCount());
        assertArrayEquals(new float[]{1.5f, 1f, 2f}, bar(chart, 0), 0f);
        assertArrayEquals(new float[]{0f, 0f, 0f}, bar(chart, 1), 0f);
        // x counts days back from today. The row stored two days back lands at x = 2 with only its
        // 1 MB of Wi-Fi.
        assertArrayEquals(new float[]{1f, 0f, 0f}, bar(chart, 2), 0f);
        assertEquals(new SimpleDateFormat("dd-MMM").format(day.getTime()), chart.getXAxis().getFormattedLabel(2));
        // With dual SIM there is one colour per segment, the first three material colours in
        // order.
        assertEquals(Arrays.asList(ColorTemplate.MATERIAL_COLORS[0], ColorTemplate.MATERIAL_COLORS[1],
                ColorTemplate.MATERIAL_COLORS[2]), set(chart).getColors());
        assertEquals("Today", chart.getXAxis().getFormattedLabel(0));
        // The left axis formatter writes values as MB with the unit appended.
        assertEquals("1.5 MB", chart.getAxisLeft().getFormattedLabel(1.5f));
        for (YAxis axis : new YAxis[]{chart.getAxisLeft(), chart.getAxisRight()}) {
            assertEquals(0f, axis.getAxisMinimum(), 0f);
            // Both axes start at 0 and reach at least the tallest stack, 1.5 + 1 + 2 = 4.5.
            assertTrue(axis.getAxisMaximum() >= 4.5f);
        }

        // Highlights x = 0 in data set 0. The marker then shows the bar's label and its stack
        // total, 4.5 MB.
        chart.highlightValue(0, 0);
        assertEquals(" Today : 4.5 MB", ((TextView) chart.getMarker().findViewById(R.id.tvContent)).getText().toString());
    }

    /** The last thirty days from the platform's statistics, today at x = 0 labelled with its date. */
    @Test
    public void thirtyDayBarsStartWithToday() {
        long now = System.currentTimeMillis();
        // Two records: one with a null subscriber (1 MB received, 0.5 MB sent) and one for imsi1
        // (1 MB received).
        FakeNetworkStats.install().add(null, 0, 1, MB, MB / 2, now - 30_000).add("imsi1", 0, 1, MB, 0, now - 30_000);

        BarChart chart = open(5, false);

        // Without dual SIM there are two segments. The null-subscriber record gives the first,
        // 1.5, and the imsi1 record gives the second, 1.
        assertArrayEquals(new float[]{1.5f, 1f}, bar(chart, 0), 0f);
        assertEquals(2, set(chart).getColors().size());
        // For this interval, x = 0 is labelled with today's date rather than "Today" as in
        // interval 1.
        assertEquals(new SimpleDateFormat("dd-MMM").format(new Date(now)), chart.getXAxis().getFormattedLabel(0));
    }

    /** An app's bar on a dual-SIM phone: Wi-Fi, SIM 1 and SIM 2 segments, labelled with the app's name. */
    @Test
    public void appBarsShowEachNetworkOnDualSim() {
        PackageInfo info = new PackageInfo();
        info.packageName = "test.browser";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.uid = 10123;
        info.applicationInfo.nonLocalizedLabel = "Browser";
        shadowOf(app.getPackageManager()).installPackage(info);
        long time = System.currentTimeMillis() - 30_000;
        // Three records for uid 10123: null subscriber 1 + 0.5 MB, imsi1 2 + 0 MB, imsi2 1 + 2 MB.
        FakeNetworkStats.install().add(null, 10123, 1, MB, MB / 2, time).add("imsi1", 10123, 1, 2 * MB, 0, time)
                .add("imsi2", 10123, 0, MB, 2 * MB, time);

        BarChart chart = open(6, true);

        // The record sums in the same order: 1.5, 2 and 3.
        assertArrayEquals(new float[]{1.5f, 2f, 3f}, bar(chart, 0), 0f);
        assertEquals(3, set(chart).getColors().size());
        // The bar is labelled with the package's nonLocalizedLabel.
        assertEquals("Browser", chart.getXAxis().getFormattedLabel(0));
    }
}
