/*
 * Checks the hotspot screen and the background/foreground screen against FakeNetworkStats, with
 * helpers from AppUsageFixtures to build screens, idle, refresh and read list rows. Records are
 * placed a second before now or at yesterday's noon, so each falls clearly inside or outside the
 * chosen period. Tethering records sit beside ordinary app uids, so the sums show which ones each
 * screen counts.
 */
package norrizo.dailydatausageapp;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static norrizo.dailydatausageapp.AppUsageFixtures.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HotSpotAndBackgroundForegroundTest {

    /**
     * Uid the tethered traffic is recorded under; the hotspot sums below count only records with
     * it.
     */
    private static final int TETHERING = -5;
    private FakeNetworkStats stats;
    private final long now = System.currentTimeMillis();

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        stats = FakeNetworkStats.install();
    }

    private static String shown(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void hotspotOpensOnTodayAndSumsTetheringOnSimOneAndWifiOfThePickedPeriod() throws Exception {
        // Today: 1024 + 2048 = 3072 B received (3.00 KB) and 512 + 1024 = 1536 B sent (1.50 KB),
        // 4608 B in all (4.50 KB); app uids and SIM two's tethering are left out on a single-SIM
        // setup.
        stats.add("imsi1", TETHERING, 0, 1024, 512, now - 1000)
                .add(null, TETHERING, 0, 2048, 1024, now - 1000)
                .add("imsi1", 10101, 1, 50000, 50000, now - 1000)
                .add(null, 10102, 0, 50000, 50000, now - 1000)
                .add("imsi2", TETHERING, 0, 50000, 50000, now - 1000)
                .add(null, TETHERING, 0, 4096, 0, yesterdayNoon())
                .add(null, 10101, 1, 50000, 0, yesterdayNoon());
        HotSpotUsageActivity activity = start(HotSpotUsageActivity.class, null, false);
        assertEquals(2, activity.spinner.getSelectedItemPosition());
        assertEquals("3.00 KB", shown(activity, R.id.txtReceived));
        assertEquals("1.50 KB", shown(activity, R.id.txtSent));
        assertEquals("4.50 KB", shown(activity, R.id.txtTotal));

        // Item 3 covers yesterday's 4096 B of Wi-Fi tethering and none of today's records.
        activity.spinner.setSelection(3);
        idle();
        assertEquals("4.00 KB", shown(activity, R.id.txtReceived));
        assertEquals("0 B", shown(activity, R.id.txtSent));

        stats.add("imsi1", TETHERING, 0, 0, 2048, yesterdayNoon());
        pull(activity.swipeRefreshLayout);
        // 4096 + 2048 = 6144 B after the refresh, 6.00 KB.
        assertEquals("6.00 KB", shown(activity, R.id.txtTotal));
    }

    @Test
    public void hotspotOnDualSimPhoneAddsSimTwoTethering() {
        stats.add("imsi1", TETHERING, 0, 1024, 0, now - 1000).add("imsi2", TETHERING, 0, 2048, 0, now - 1000)
                .add(null, TETHERING, 0, 1024, 0, now - 1000).add("imsi2", 10101, 1, 50000, 0, now - 1000);
        // 1024 + 2048 + 1024 = 4096 B with SIM two counted; the app uid on SIM two still is not.
        assertEquals("4.00 KB", shown(start(HotSpotUsageActivity.class, null, true), R.id.txtReceived));
    }

    @Test
    public void homeTileOpensBackgroundForeground() {
        HomeMainActivity home = start(HomeMainActivity.class, null, false);
        home.findViewById(R.id.backgroundForegroundUsageLinearLayout).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(BackgroundForegroundActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void backgroundForegroundListsTodaysAppsWithBothFiguresApartLargestFirst() {
        install("com.example.big", "Big", 10101, false);
        install("com.example.small", "Small", 10102, false);
        // Big (10101) has 1024 + 2048 = 3072 B in background and 2048 B in foreground; Small
        // (10102) has 1280 B in foreground, and its record from yesterday is outside today.
        stats.add(null, 10102, 1, 1280, 0, now - 1000)
                .add(null, 10101, 0, 1024, 0, now - 1000)
                .add("imsi1", 10101, 0, 0, 2048, now - 1000)
                .add("imsi1", 10101, 1, 1024, 1024, now - 1000)
                .add(null, 10102, 0, 50000, 0, yesterdayNoon());
        BackgroundForegroundActivity activity = start(BackgroundForegroundActivity.class, null, false);

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Big", text(list, 0, R.id.txtApplicationName));
        assertEquals("Background 3.00 KB", text(list, 0, R.id.txtBackGroundData));
        assertEquals("Foreground 2.00 KB", text(list, 0, R.id.txtForegroundData));
        // Percentages are of all listed usage: 5120 / 6400 = 80 % and 1280 / 6400 = 20 %.
        assertEquals("80 %", text(list, 0, R.id.appUsagePercentage));
        assertEquals("Background 0 B", text(list, 1, R.id.txtBackGroundData));
        assertEquals("Foreground 1.25 KB", text(list, 1, R.id.txtForegroundData));
        assertEquals("20 %", text(list, 1, R.id.appUsagePercentage));
        // The bar is relative to the largest app: 1280 / 5120 = 25.
        assertEquals(25, bar(list, 1));

        row(list, 1, R.id.card_lin).performClick();
        assertOpenedStatisticsOf(10102, "Small", "com.example.small");
    }
}
