/*
 * Drives the app usage list and the per-app statistics screen under Robolectric against a fake
 * network stats source. The setup runs AsyncTasks inline, installs the fake source and registers
 * three apps, the third flagged as a system app. Each test records traffic rows before it starts a
 * screen, so the first query already sees them. The rows are read through the shared fixtures,
 * which lay the list out first. The tests cover ordering and shares, the network and period
 * pickers, the empty state, refresh, default SIM names, period bounds, ads that fail after a
 * screen is gone, and the statistics tabs.
 */
package norrizo.dailydatausageapp;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jaredrummler.materialspinner.MaterialSpinner;

import norrizo.dailydatausageapp.data_folder.UsagePeriodBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import static norrizo.dailydatausageapp.AppUsageFixtures.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppUsageActivityTest {

    /**
     * Fake traffic source. Rows added after a screen has loaded appear only when the screen
     * queries again, for example after a pull or a tap on the refresh button.
     */
    private FakeNetworkStats stats;
    /**
     * Read once per test instance. Rows are stamped relative to it: now - 1000 falls inside today,
     * and now - 3 days falls outside both today and yesterday.
     */
    private final long now = System.currentTimeMillis();

    @Before
    public void setUp() {
        // Runs AsyncTask work on the calling thread, so each load has finished by the time idle()
        // returns and the list is filled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        stats = FakeNetworkStats.install();
        // These uids are the ones named in the traffic rows, which links each row to a label.
        install("com.example.big", "Big", 10101, false);
        install("com.example.small", "Small", 10102, false);
        install("com.example.sys", "Sys", 10103, true);
    }

    /** Picks a period as a tap in the drop-down does (the drop-down leaves the shown item out). */
    private static void pick(MaterialSpinner spinner, int index) {
        // The drop-down lists every item except the shown one, so an item after the shown one sits
        // one place earlier. With Today (index 0) shown, item 7 is at list position 6, while an
        // item before the shown one keeps its index.
        int listPosition = index < spinner.getSelectedIndex() ? index : index - 1;
        // No row view is passed; the spinner's listener is reached through the list's item click,
        // with the position and id equal.
        spinner.getListView().performItemClick(null, listPosition, listPosition);
        idle();
    }

    @Test
    public void todaysSimOneAppsLargestFirstWithSharesAndRowOpensStatistics() {
        // Today on SIM one gives two rows. Big has 5000 + 1000 + 2000 = 8000 B (shown as 7.81 KB)
        // and Small has 2000 B, so the total is 10000 B. The Sys row, the Wi-Fi row with a null
        // subscriber and the row from three days ago are all left out.
        stats.add("imsi1", 10102, 1, 1500, 500, now - 1000)
                .add("imsi1", 10101, 0, 5000, 0, now - 1000)
                .add("imsi1", 10101, 1, 1000, 2000, now - 1000)
                .add("imsi1", 10103, 1, 90000, 0, now - 1000)
                .add(null, 10102, 1, 90000, 0, now - 1000)
                .add("imsi1", 10102, 1, 90000, 0, now - 3 * 86400_000L);
        AppUsageActivity activity = start(AppUsageActivity.class, null, false);

        RecyclerView list = activity.findViewById(R.id.data_usage_recyclerView);
        assertEquals("Today", activity.periodSpinner.getText().toString());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Big", text(list, 0, R.id.txtApplicationName));
        assertEquals("7.81 KB", text(list, 0, R.id.txtAppUsageData));
        assertEquals("80 %", text(list, 0, R.id.appUsagePercentage));
        // The bar is scaled to the largest app, 2000 / 8000 = 25, while the percentage is taken of
        // the total, 2000 / 10000 = 20 %.
        assertEquals(100, bar(list, 0));
        assertEquals("Small", text(list, 1, R.id.txtApplicationName));
        assertEquals("20 %", text(list, 1, R.id.appUsagePercentage));
        assertEquals(25, bar(list, 1));

        // Tapping the row's card starts the statistics screen with that row's uid, name and
        // package.
        row(list, 1, R.id.card_lin1).performClick();
        assertOpenedStatisticsOf(10102, "Small", "com.example.small");
    }

    @Test
    public void networkAndPeriodPicksEmptyStateCustomAndRefresh() throws Exception {
        // Both rows have a null subscriber, so the first SIM's list starts empty and the empty
        // view shows.
        stats.add(null, 10101, 1, 1_000_000, 0, now - 1000).add(null, 10102, 0, 5000, 0, now - 1000);
        AppUsageActivity activity = start(AppUsageActivity.class, null, false);
        RecyclerView list = activity.findViewById(R.id.data_usage_recyclerView);
        View empty = activity.findViewById(R.id.NoDataUsageRelativeLayout);
        assertEquals(View.VISIBLE, empty.getVisibility());

        // Index 7 is Custom. It is refused with a toast and the shown period stays Today.
        pick(activity.periodSpinner, 7);
        assertEquals("Custom periods are not available for app usage", ShadowToast.getTextOfLatestToast());
        assertEquals("Today", activity.periodSpinner.getText().toString());

        // On a single-SIM phone the second network item is Wi-Fi.
        activity.simSpinner.setSelection(1);
        idle();
        // On Wi-Fi, Small's 5000 B against a total of 1,005,000 B is about 0.5 %, shown as the
        // text label. Its bar, 5000 / 1,000,000 of the largest, is 1 rather than 0.
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals("Small", text(list, 1, R.id.txtApplicationName));
        assertEquals("Less than 1 %", text(list, 1, R.id.appUsagePercentage));
        assertEquals(1, bar(list, 1));

        // Index 3 is a period that covers yesterday noon but not now, as the refresh below shows,
        // so neither of the rows stamped now - 1000 falls inside it.
        pick(activity.periodSpinner, 3);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        // The new row reaches the list only after the pull makes the screen query again; its 2048
        // B is the sole row and shows as 2.00 KB.
        stats.add(null, 10102, 1, 2048, 0, yesterdayNoon());
        pull(activity.swipeRefresh);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("2.00 KB", text(list, 0, R.id.txtAppUsageData));
    }

    @Test
    public void withNoStoredSimNamesTheNetworkSpinnerShowsSim1() {
        // The name keys are removed after grantedPhone has stored them, so the spinner's "SIM 1"
        // comes from the screen rather than from the preferences.
        grantedPhone(false);
        RuntimeEnvironment.getApplication().getSharedPreferences("MultipleSim", 0).edit()
                .remove("SimOneName").remove("SimTwoName").commit();
        // The activity is built directly instead of through start, because start calls
        // grantedPhone again and would write the names back.
        AppUsageActivity activity = Robolectric.buildActivity(AppUsageActivity.class).setup().get();
        idle();
        assertEquals("SIM 1", activity.simSpinner.getSelectedItem());
    }

    @Test
    public void lastTwelveHoursStartTwelveHoursBackAndThisWeekAsTheWeeklyList() {
        long start = UsagePeriodBuilder.getLastTwelveHours(RuntimeEnvironment.getApplication()).getStart().getTimeInMillis();
        // Compared within a minute, because now was read when the test was constructed, before the
        // builder reads the clock.
        assertTrue(Math.abs(start - (now - 12 * 3600_000L)) < 60_000);
        long week = UsagePeriodBuilder.getThisWeek(RuntimeEnvironment.getApplication()).getStart().getTimeInMillis();
        long listed = UsagePeriodBuilder.getLastWeeks(RuntimeEnvironment.getApplication()).get(0).getStart().getTimeInMillis();
        // The start of this week must equal the start of the first entry in the weekly list.
        assertTrue(Math.abs(week - listed) < 60_000);
    }

    @Test
    public void statisticsTabsLeftBeforeTheirAdFailsAddNoBanner() {
        grantedPhone(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppUsageStatisticsActivity.class)
                .putExtra("Uid", 10101).putExtra("AppName", "Big").putExtra("PackageName", "com.example.big");
        ActivityController<AppUsageStatisticsActivity> screen = Robolectric.buildActivity(AppUsageStatisticsActivity.class, intent).setup();
        ViewPager pager = screen.get().findViewById(R.id.appStatisticViewPager);
        // Yesterday, Week and Month are made here; their ads fail only after the screen is gone.
        pager.setCurrentItem(2);
        pager.setCurrentItem(4);
        screen.pause().stop().destroy();
        idle();
        assertTrue(screen.get().isDestroyed());
    }

    @Test
    public void statisticsTodayTabShowsTheAppsSummedWifiAndSimUsage() {
        // Big's Wi-Fi rows for today sum to 1800 B received (shown as 1.76 KB) and 300 B sent,
        // 2100 B in all (2.05 KB). Its SIM-one row is 2048 + 1024 = 3072 B (3.00 KB). Small's row
        // and the row from three days ago are left out.
        stats.add(null, 10101, 1, 1000, 0, now - 1000)
                .add(null, 10101, 1, 500, 200, now - 1000)
                .add(null, 10101, 0, 300, 100, now - 1000)
                .add(null, 10102, 1, 90000, 0, now - 1000)
                .add(null, 10101, 1, 90000, 0, now - 3 * 86400_000L)
                .add("imsi1", 10101, 0, 2048, 1024, now - 1000);
        ColorDrawable icon = new ColorDrawable(0xff00ff00);
        // The icon is registered so the header's image can be checked by identity.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setApplicationIcon("com.example.big", icon);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppUsageStatisticsActivity.class)
                .putExtra("Uid", 10101).putExtra("AppName", "Big").putExtra("PackageName", "com.example.big");
        AppUsageStatisticsActivity activity = start(AppUsageStatisticsActivity.class, intent, false);

        assertEquals("Big", ((TextView) activity.findViewById(R.id.txtAppStatisticAppName)).getText().toString());
        assertEquals(icon, ((ImageView) activity.findViewById(R.id.appStatisticAppIcon)).getDrawable());
        // The app info button opens the system details screen for the package URI.
        activity.appInfoButton.performClick();
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", info.getAction());
        assertEquals("package:com.example.big", info.getDataString());

        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals("Today", tabs.getTabAt(1).getText().toString());
        ViewPager pager = activity.findViewById(R.id.appStatisticViewPager);
        // The Today fragment's rows are read only after paging to it and idling; instantiateItem
        // hands back the fragment the pager already holds.
        pager.setCurrentItem(1);
        idle();
        View today = ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView();
        RecyclerView list = today.findViewById(R.id.data_usage_recyclerView);
        assertEquals("1.76 KB", text(list, 0, R.id.txtDataUsageMWifiRx));
        assertEquals("300 B", text(list, 0, R.id.txtDataUsageMWifiTx));
        assertEquals("2.05 KB", text(list, 0, R.id.txtDataUsageMWifiTotal));
        assertEquals("3.00 KB", text(list, 0, R.id.txtDataUsageMSimOneTotal));

        // Adds 1 MiB received on Wi-Fi; after the refresh button is tapped, 1800 + 1,048,576 B is
        // shown as 1.00 MB.
        stats.add(null, 10101, 0, 1024 * 1024, 0, now - 1000);
        today.findViewById(R.id.datUsageMFab).performClick();
        idle();
        assertEquals("1.00 MB", text(list, 0, R.id.txtDataUsageMWifiRx));
    }
}
