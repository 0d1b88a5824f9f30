/*
 * Drives the data-usage screen in Robolectric against FakeNetworkStats. Each test writes SIM
 * settings to the "MultipleSim" preferences, records usage, builds the activity and idles the main
 * looper, then reads its two tabs back. Rows are read by binding a fresh view holder from each
 * list's adapter and joining the shown texts with '|', so one string pins a whole row. The Daily
 * tab is checked for its seven day rows, its total and the JSON it stores in "DailyUsage". The
 * Custom tab is driven through its date dialogs and button, including its validation messages; the
 * fake must be installed before the activity is built.
 */
package norrizo.dailydatausageapp;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import norrizo.dailydatausageapp.fragment.CustomDataUsageFragment;
import norrizo.dailydatausageapp.fragment.DailyDataUsageFragment;
import norrizo.dailydatausageapp.model.DataUsageModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DataUsageActivityTest {

    /**
     * Formats the expected titles of past-day rows and the "DailyUsage" keys they are stored
     * under; today's row is titled "Today" instead.
     */
    private static final SimpleDateFormat DAY = new SimpleDateFormat("dd-MMM-yyyy");
    private FakeNetworkStats stats;
    private DataUsageActivity activity;

    @Before
    public void setUp() {
        // AsyncTask background work runs on the calling thread, so a query finishes within the
        // click or setup that starts it; its results still reach the views through the main
        // looper, hence the idle() calls.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Installed before any activity is built so the screen's statistics calls reach the fake;
        // tests add usage to the returned instance.
        stats = FakeNetworkStats.install();
    }

    private void start(boolean dualSim) {
        // Both subscriber ids and names are always stored; only IsDualSim decides whether the
        // SIM-two block shows.
        RuntimeEnvironment.getApplication().getSharedPreferences("MultipleSim", Context.MODE_PRIVATE).edit()
                .putBoolean("IsDualSim", dualSim).putString("ImsiSimOne", "imsi1").putString("ImsiSimTwo", "imsi2")
                .putString("SimOneName", "Jio").putString("SimTwoName", "Airtel").commit();
        activity = Robolectric.buildActivity(DataUsageActivity.class).setup().get();
        // Runs queued main-thread work, including posted task results, so the lists are filled
        // before any assertion.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Noon of the day {@code daysBack} days before today (away from the days' edges). */
    private static Calendar noon(int daysBack) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysBack);
        // Only the hour is fixed and minutes stay as now, which still keeps the instant hours away
        // from either midnight.
        c.set(Calendar.HOUR_OF_DAY, 12);
        return c;
    }

    /**
     * Returns the first attached fragment of the type; an AssertionError names the missing type in
     * the failure instead of handing back null.
     */
    private <T extends Fragment> T fragment(Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static RecyclerView list(Fragment f) {
        return f.getView().findViewById(R.id.data_usage_recyclerView);
    }

    /** Row {@code position} as shown: title, Wi-Fi, SIM one, SIM two (rx, tx, total), or "-" where the SIM-two part is hidden. */
    @SuppressWarnings("unchecked")
    private static String row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A holder made and bound here with view type 0 reads any position without scrolling or
        // laying out the list, so the total row at position 7 can be read too.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, position);
        View v = holder.itemView;
        StringBuilder sb = new StringBuilder(text(v, R.id.txtDataUsageMTitle));
        for (int id : new int[]{R.id.txtDataUsageMWifiRx, R.id.txtDataUsageMWifiTx, R.id.txtDataUsageMWifiTotal,
                R.id.txtDataUsageMSimOneName, R.id.txtDataUsageMSimOneRx, R.id.txtDataUsageMSimOneTx, R.id.txtDataUsageMSimOneTotal}) {
            sb.append('|').append(text(v, id));
        }
        // A hidden SIM-two block yields one "-" field instead of four, so single-SIM rows have 9
        // fields and dual-SIM rows 12.
        if (v.findViewById(R.id.dualSimVisibility).getVisibility() != View.VISIBLE) return sb.append("|-").toString();
        for (int id : new int[]{R.id.txtDataUsageMSimTwoName, R.id.txtDataUsageMSimTwoRx, R.id.txtDataUsageMSimTwoTx, R.id.txtDataUsageMSimTwoTotal}) {
            sb.append('|').append(text(v, id));
        }
        return sb.toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void opensWithUpArrowTabsAndChartMenu() {
        start(false);
        // The up arrow is on when DISPLAY_HOME_AS_UP is set among the action bar's option bits.
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Daily data usage", tabs.getTabAt(0).getText().toString());
        assertEquals("Custom", tabs.getTabAt(1).getText().toString());
        assertNull(fragment(CustomDataUsageFragment.class).getArguments());

        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.graph).isVisible());
        assertTrue(menu.findItem(R.id.pieChart).isVisible());
        // The 0 default in getIntExtra makes a missing Interval extra fail the check for 1.
        shadowOf(activity).clickMenuItem(R.id.graph);
        Intent graph = shadowOf(activity).getNextStartedActivity();
        assertEquals(StackedBarChartActivity.class.getName(), graph.getComponent().getClassName());
        assertEquals(1, graph.getIntExtra("Interval", 0));
        ViewPager pager = activity.findViewById(R.id.viewPager);
        for (int tab = 0; tab < 2; tab++) {  // "Pie chart" opens one chart from either tab
            pager.setCurrentItem(tab);
            idle();
            // The graph item shows only on the Daily tab (0), while the pie-chart item shows on
            // both tabs.
            assertEquals(tab == 0, menu.findItem(R.id.graph).isVisible());
            assertTrue(menu.findItem(R.id.pieChart).isVisible());
            shadowOf(activity).clickMenuItem(R.id.pieChart);
            Intent pie = shadowOf(activity).getNextStartedActivity();
            assertEquals(PiChartActivity.class.getName(), pie.getComponent().getClassName());
            assertEquals(1, pie.getIntExtra("Interval", 0));
            // Null proves one click started exactly one activity, so the next loop pass reads its
            // own intent.
            assertNull(shadowOf(activity).getNextStartedActivity());
        }

        // android.R.id.home is the up arrow; pressing it finishes the screen instead of starting
        // another.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lastSevenDaysGivesEachDayItsFiguresAndTotalAndStoresThem() {
        // Today Wi-Fi is 1000 + 24 = 1024 B, shown 1.00 KB; SIM one 2048/1024 gives 2.00, 1.00 and
        // 3.00 KB; SIM two gets 1048576 B (1.00 MB) yesterday; day 3 has 3072/1024 on Wi-Fi from
        // another uid. Records in state 0 and state 1 both count toward the row.
        stats.add(null, 1000, 1, 1000, 24, noon(0).getTimeInMillis())
                .add("imsi1", 1000, 0, 2048, 1024, noon(0).getTimeInMillis())
                .add("imsi2", 1000, 1, 1048576, 0, noon(1).getTimeInMillis())
                .add(null, 1001, 0, 3072, 1024, noon(3).getTimeInMillis());
        start(true);
        DailyDataUsageFragment daily = fragment(DailyDataUsageFragment.class);
        RecyclerView list = list(daily);
        // Seven day rows, today back to six days ago, then one Total row.
        assertEquals(8, list.getAdapter().getItemCount());
        assertEquals("Today|1000 B|24 B|1.00 KB|Jio|2.00 KB|1.00 KB|3.00 KB|Airtel|0 B|0 B|0 B", row(list, 0));
        assertEquals(DAY.format(noon(1).getTime()) + "|0 B|0 B|0 B|Jio|0 B|0 B|0 B|Airtel|1.00 MB|0 B|1.00 MB", row(list, 1));
        // A day with no usage still gets a row of zeros.
        assertEquals(DAY.format(noon(2).getTime()) + "|0 B|0 B|0 B|Jio|0 B|0 B|0 B|Airtel|0 B|0 B|0 B", row(list, 2));
        assertEquals(DAY.format(noon(3).getTime()) + "|3.00 KB|1.00 KB|4.00 KB|Jio|0 B|0 B|0 B|Airtel|0 B|0 B|0 B", row(list, 3));
        assertEquals(DAY.format(noon(6).getTime()), row(list, 6).split("\\|")[0]);
        // Total sums each column: Wi-Fi rx 1000 + 3072 = 4072 B, 4072/1024 = 3.977 shown 3.98 KB;
        // tx 24 + 1024 = 1048 B, 1.02 KB; together 5120 B, 5.00 KB.
        assertEquals("Total|3.98 KB|1.02 KB|5.00 KB|Jio|2.00 KB|1.00 KB|3.00 KB|Airtel|1.00 MB|0 B|1.00 MB", row(list, 7));
        assertEquals(View.GONE, daily.getView().findViewById(R.id.dataUsageMProgressBar).getVisibility());

        Context app = RuntimeEnvironment.getApplication();
        // Rows are stored as Gson JSON in the "DailyUsage" preferences with raw byte counts, the
        // total under the key "Total".
        String json = app.getSharedPreferences("DailyUsage", Context.MODE_PRIVATE).getString("Total", null);
        DataUsageModel total = new Gson().fromJson(json, DataUsageModel.class);
        assertEquals("Total", total.getTitle());
        assertEquals(4072, total.getWifiRx());
        assertEquals(1048, total.getWifiTx());
        assertEquals(2048, total.getSimOneRx());
        assertEquals(1024, total.getSimOneTx());
        assertEquals(1048576, total.getSimTwoRx());
        // Each day row is stored under its formatted date; yesterday's holds SIM two's 1048576
        // bytes.
        json = app.getSharedPreferences("DailyUsage", Context.MODE_PRIVATE).getString(DAY.format(noon(1).getTime()), null);
        assertEquals(1048576, new Gson().fromJson(json, DataUsageModel.class).getSimTwoRx());
    }

    @Test
    public void floatingButtonClearsAndReloadsWithSecondSimHiddenOnOneSim() {
        stats.add(null, 1000, 1, 100, 0, noon(0).getTimeInMillis());
        start(false);
        DailyDataUsageFragment daily = fragment(DailyDataUsageFragment.class);
        View root = daily.getView();
        assertEquals("Today|100 B|0 B|100 B|Jio|0 B|0 B|0 B|-", row(list(daily), 0));

        // This second record is read only by a new query; the list keeps showing 100 B until the
        // button is pressed.
        stats.add(null, 1000, 1, 200, 0, noon(0).getTimeInMillis());
        // The button drops the adapter and shows the progress bar at once; the new figures arrive
        // only after the looper runs.
        root.findViewById(R.id.datUsageMFab).performClick();
        assertNull(list(daily).getAdapter());
        assertEquals(View.VISIBLE, root.findViewById(R.id.dataUsageMProgressBar).getVisibility());
        idle();
        assertEquals(View.GONE, root.findViewById(R.id.dataUsageMProgressBar).getVisibility());
        // Both records count, 100 + 200 = 300 B, and the single-SIM row ends in "-".
        assertEquals("Today|300 B|0 B|300 B|Jio|0 B|0 B|0 B|-", row(list(daily), 0));
    }

    /** Picks a day through the fragment's date dialog, opened by tapping the date text. */
    private static void pick(TextView dateText, Calendar day) {
        dateText.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months are zero-based, as DatePickerDialog.updateDate expects them.
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // The positive button hands the date to the fragment's listener; idling lets any posted
        // work run before the next step.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void customRangeShowsOneRowForTheWholeDevice() {
        // Records probe the window edges: the start day at 00:30 counts, day 5 at noon lies before
        // it, and on the day after the end 01:00 counts while 03:00 does not.
        Calendar early = noon(4);
        early.set(Calendar.HOUR_OF_DAY, 0);
        early.set(Calendar.MINUTE, 30);
        Calendar late = noon(1);
        late.set(Calendar.HOUR_OF_DAY, 1);
        Calendar after = noon(1);
        after.set(Calendar.HOUR_OF_DAY, 3);
        stats.add(null, 1000, 1, 1000, 0, early.getTimeInMillis())   // start day, 00:30
                .add(null, 1001, 0, 24, 0, noon(2).getTimeInMillis())
                .add(null, 1000, 1, 512, 0, late.getTimeInMillis())  // day after the end, 01:00 (the end's two hours)
                .add(null, 1000, 1, 9999, 0, noon(5).getTimeInMillis())  // before the range
                .add(null, 1000, 1, 9999, 0, after.getTimeInMillis())    // after it
                .add("imsi1", 1002, 1, 0, 2048, noon(3).getTimeInMillis());
        start(false);
        CustomDataUsageFragment custom = fragment(CustomDataUsageFragment.class);
        // The range starts four days back and ends two days back.
        pick(custom.startDateText, noon(4));
        pick(custom.endDateText, noon(2));
        for (int press = 0; press < 2; press++) {  // pressing again queries the same range
            custom.getView().findViewById(R.id.btnGetDataUsage).performClick();
            idle();
            assertEquals(View.GONE, custom.errorsCard.getVisibility());
            RecyclerView list = list(custom);
            // A custom range gives one row for the whole period, not one per day.
            assertEquals(1, list.getAdapter().getItemCount());
            String[] f = row(list, 0).split("\\|");
            assertEquals(DAY.format(noon(4).getTime()) + " to " + DAY.format(noon(2).getTime()), f[0]);
            // Wi-Fi rx is 1000 + 24 + 512 = 1536 B from two uids, shown 1.50 KB; both 9999 B
            // records outside the window are left out.
            assertEquals("1.50 KB|0 B|1.50 KB", f[1] + "|" + f[2] + "|" + f[3]);
            // SIM one has 2048 B sent on day 3; the trailing "-" is the hidden SIM-two block of a
            // single-SIM setup.
            assertEquals("Jio|0 B|2.00 KB|2.00 KB|-", f[4] + "|" + f[5] + "|" + f[6] + "|" + f[7] + "|" + f[8]);
        }
    }

    @Test
    public void customRangeOnTwoSimsNamesBothWithTheStoredNames() {
        stats.add("imsi2", 1000, 1, 1024, 0, noon(3).getTimeInMillis());
        start(true);
        CustomDataUsageFragment custom = fragment(CustomDataUsageFragment.class);
        pick(custom.startDateText, noon(4));
        pick(custom.endDateText, noon(2));
        custom.getView().findViewById(R.id.btnGetDataUsage).performClick();
        idle();
        // The names come from the "MultipleSim" preferences written in start; SIM two's 1024 B
        // received shows as 1.00 KB.
        assertTrue(row(list(custom), 0).endsWith("|Jio|0 B|0 B|0 B|Airtel|1.00 KB|0 B|1.00 KB"));
    }

    @Test
    public void invalidDatesShowOneMessageLineEach() {
        start(false);
        CustomDataUsageFragment custom = fragment(CustomDataUsageFragment.class);
        View button = custom.getView().findViewById(R.id.btnGetDataUsage);

        button.performClick();
        assertEquals(View.VISIBLE, custom.errorsCard.getVisibility());
        // With no dates picked both messages appear, one per line; trim() ignores whitespace
        // around them.
        assertEquals("Please choose a start date\nPlease choose an end date", custom.errorText.getText().toString().trim());

        pick(custom.startDateText, noon(2));
        pick(custom.endDateText, noon(2));
        button.performClick();
        // Equal dates give a single message that replaces the earlier two.
        assertEquals("Start date and end date must not be the same", custom.errorText.getText().toString().trim());

        // Moving the start to yesterday puts it after the end, two days back.
        pick(custom.startDateText, noon(1));
        button.performClick();
        assertEquals("Start date must not be after end date", custom.errorText.getText().toString().trim());
        assertEquals(View.VISIBLE, custom.errorsCard.getVisibility());
        // No adapter means none of the invalid attempts ran a query.
        assertNull(list(custom).getAdapter());
    }
}
