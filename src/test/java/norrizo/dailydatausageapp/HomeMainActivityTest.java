/*
 * Drives the home screen's usage readout, tiles and banner area in Robolectric. setUp grants phone
 * state and usage access, presents one ready SIM with subscriber id "imsi-1" and records today's
 * usage on that SIM and on Wi-Fi in FakeNetworkStats. Each test then builds the activity and idles
 * the main looper before reading the amount and unit texts. Choosing a spinner item reloads the
 * figure for that network and a pull to refresh reloads the current one. The dual-SIM and failure
 * tests replace platform services through proxies, and the @After hook clears TelephonyManager's
 * cached sub-info service so a proxy from one test cannot reach the next.
 */
package norrizo.dailydatausageapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.net.INetworkStatsService;
import android.net.INetworkStatsSession;
import android.net.NetworkTemplate;
import android.graphics.Rect;
import android.os.Binder;
import android.os.Looper;
import android.os.Process;
import android.os.ServiceManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.internal.telephony.IPhoneSubInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeMainActivityTest {

    /**
     * One instant shared by every record in this class, read by the screens as today's usage.
     */
    private static final long NOW = System.currentTimeMillis();
    private final Application app = RuntimeEnvironment.getApplication();
    private final TelephonyManager phone = app.getSystemService(TelephonyManager.class);
    private FakeNetworkStats stats;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        stats = FakeNetworkStats.install();
        // With both gates open up front, home goes straight to the readout instead of a permission
        // screen.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(phone).setPhoneCount(1);
        shadowOf(phone).setSimState(0, TelephonyManager.SIM_STATE_READY);
        shadowOf(phone).setSubscriberId("imsi-1");
        // 2,000,000 + 1,145,728 = 3,145,728 B = 3 × 1,048,576, shown 3.00 MB; 1,000 + 500 = 1,500
        // B, and 1,500/1,024 shows as 1.46 KB.
        stats.add("imsi-1", 10001, 1, 2_000_000, 1_145_728, NOW)   // 3 MB on the SIM today
                .add(null, 10001, 1, 1_000, 500, NOW);             // 1,500 bytes on Wi-Fi today
    }

    @After
    public void forgetPhoneSubInfo() {
        // TelephonyManager caches the phone-sub-info service in a static field.
        ReflectionHelpers.setStaticField(TelephonyManager.class, "sIPhoneSubInfo", null);
    }

    private HomeMainActivity start() {
        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /**
     * Joins the number and the unit from their two text views, e.g. "3.00 MB".
     */
    private static String shown(HomeMainActivity home) {
        return ((TextView) home.findViewById(R.id.txtDataUsed)).getText() + " "
                + ((TextView) home.findViewById(R.id.txtDataUnit)).getText();
    }

    private static void choose(HomeMainActivity home, int position) {
        // The selection reaches the spinner's listener through the looper, so the idle lets the
        // reload finish.
        home.simSpinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void singleSimShowsTodaysSimAndWifiUsageUnderTheirOwnItems() {
        HomeMainActivity home = start();
        Spinner spinner = home.simSpinner;
        // One SIM yields two items: the SIM, then Wi-Fi last.
        assertEquals(2, spinner.getCount());
        assertEquals("SIM 1", spinner.getItemAtPosition(0));
        assertEquals("Wi-Fi", spinner.getItemAtPosition(1));
        assertEquals("3.00 MB", shown(home));

        choose(home, 1);
        assertEquals("1.46 KB", shown(home));

        // Pulling to refresh reloads the chosen item.
        stats.add(null, 10002, 0, 1_500, 0, NOW);
        SwipeRefreshLayout refresh = home.findViewById(R.id.swipeRefreshLayout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        // Wi-Fi now counts both uids: 1,500 + 1,500 = 3,000 B, and 3,000/1,024 shows as 2.93 KB.
        assertEquals("2.93 KB", shown(home));
    }

    @Test
    public void dualSimShowsSimTwo() {
        // The second slot is made ready and two subscriptions named "Red" and "Blue" are listed;
        // their subscriber ids come from the proxy below.
        shadowOf(phone).setPhoneCount(2);
        shadowOf(phone).setSimState(1, TelephonyManager.SIM_STATE_READY);
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).setDisplayName("Red").buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(2).setSimSlotIndex(1).setDisplayName("Blue").buildSubscriptionInfo());
        // The phone's subscriber ids per subscription (TelephonyManager.getSubscriberId(subId)).
        forgetPhoneSubInfo();
        // getSubscriberIdForSubscriber answers "imsi-" plus the subscription id, so id 1 maps to
        // imsi-1 and id 2 to imsi-2, matching the records; asBinder gets a plain Binder and every
        // other call null.
        ShadowServiceManager.addBinderService("iphonesubinfo", IPhoneSubInfo.class, (IPhoneSubInfo) Proxy.newProxyInstance(
                IPhoneSubInfo.class.getClassLoader(), new Class<?>[]{IPhoneSubInfo.class}, (proxy, method, args) ->
                        method.getName().equals("asBinder") ? new Binder()
                                : method.getName().equals("getSubscriberIdForSubscriber") ? "imsi-" + args[0] : null));
        // 5,000 + 120 = 5,120 B on SIM two, shown 5.00 KB.
        stats.add("imsi-2", 10001, 0, 5_000, 120, NOW);

        HomeMainActivity home = start();
        // Items are SIM one, SIM two under its display name, then Wi-Fi.
        assertEquals(3, home.simSpinner.getCount());
        assertEquals("Blue", home.simSpinner.getItemAtPosition(1));
        assertEquals("3.00 MB", shown(home));
        choose(home, 1);
        assertEquals("5.00 KB", shown(home));
        choose(home, 2);
        assertEquals("1.46 KB", shown(home));
    }

    @Test
    public void failedWifiQueryDoesNotShowThePreviousQuerysBytes() {
        // The platform refuses Wi-Fi statistics; SIM statistics still come through.
        INetworkStatsService real = INetworkStatsService.Stub.asInterface(ServiceManager.getService(Context.NETWORK_STATS_SERVICE));
        ShadowServiceManager.addBinderService(Context.NETWORK_STATS_SERVICE, INetworkStatsService.class,
                (INetworkStatsService) Proxy.newProxyInstance(INetworkStatsService.class.getClassLoader(),
                        new Class<?>[]{INetworkStatsService.class}, (proxy, method, args) -> {
                            Object result = method.invoke(real, args);
                            if (!(result instanceof INetworkStatsSession)) {
                                return result;
                            }
                            return Proxy.newProxyInstance(INetworkStatsSession.class.getClassLoader(),
                                    new Class<?>[]{INetworkStatsSession.class}, (p, m, a) -> {
                                        // Match rule 4 is FakeNetworkStats' MATCH_WIFI, so only
                                        // Wi-Fi session calls throw while mobile queries still
                                        // reach the fake.
                                        if (a != null && a[0] instanceof NetworkTemplate && ((NetworkTemplate) a[0]).getMatchRule() == 4) {
                                            throw new SecurityException("no Wi-Fi statistics");
                                        }
                                        return m.invoke(result, a);
                                    });
                        }));

        HomeMainActivity home = start();
        assertEquals("3.00 MB", shown(home));
        choose(home, 1);
        // The Wi-Fi figure shows 0 B rather than keeping the 3.00 MB of the SIM query before it.
        assertEquals("0 B", shown(home));
    }

    @Test
    public void tilesOpenTheirScreens() {
        HomeMainActivity home = start();
        int[] tiles = {R.id.dataUsageLinearLayout, R.id.appUsageLinearLayout,
                R.id.hotspotUsageLinearLayout, R.id.backgroundForegroundUsageLinearLayout};
        Class<?>[] screens = {DataUsageActivity.class, AppUsageActivity.class,
                HotSpotUsageActivity.class, BackgroundForegroundActivity.class};
        // tiles and screens are matched by index; getNextStartedActivity consumes each intent, so
        // every pass reads only the activity its own click started.
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(),
                    shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** The height of the part of a view that shows in its window. */
    private static int shownHeight(View view) {
        Rect shown = new Rect();
        // getGlobalVisibleRect returns false when no part of the view is on screen, which gives 0.
        return view.getGlobalVisibleRect(shown) ? shown.height() : 0;
    }

    /** Taps the middle of a view through its window, as a finger would. */
    private static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre of the view in window coordinates.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        // The events go to the window's root, not the view, so whatever is drawn on top at that
        // point takes the tap; a covered view would not get the click.
        View window = view.getRootView();
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withANetworkTheFallbackBannerLeavesTheScreensTheirContentAndBackFinishesHome() {
        // ThirdActivity is built first and stays alive while home is started.
        ThirdActivity third = Robolectric.buildActivity(ThirdActivity.class).setup().get();
        HomeMainActivity home = start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));  // the next frame lays both out again
        assertEquals(2, ((ViewGroup) third.findViewById(R.id.ads2)).getChildCount());  // the failed banner and its fallback
        assertEquals(2, ((ViewGroup) home.findViewById(R.id.ads2)).getChildCount());
        // Each checked view must keep a visible part next to the banner area.
        assertTrue(shownHeight(third.findViewById(R.id.start)) > 0);
        assertTrue(shownHeight(home.findViewById(R.id.txtDataUsed)) > 0);
        assertTrue(shownHeight(home.findViewById(R.id.appUsageLinearLayout)) > 0);

        tap(third.findViewById(R.id.start));
        assertEquals(HomeMainActivity.class.getName(), shadowOf(third).getNextStartedActivity().getComponent().getClassName());
        tap((View) home.findViewById(R.id.back).getParent());  // on the word "Back"
        assertTrue(home.isFinishing());
    }
}
