/*
 * Tests the charging-full alert end to end under Robolectric. A sticky ACTION_BATTERY_CHANGED
 * broadcast fixes the battery level, and the home screen's first run switches the alert on. A
 * power-connected broadcast then makes the manifest receiver start ChargingFullService, which the
 * test creates by hand before advancing the main looper's clock so its checks run. Notification id
 * 22 on channel "second" is the alert. The tests check that it is posted at full charge, stays
 * absent below full until the level reaches 100, is gone after unplugging, and that nothing starts
 * while the alert is off.
 */
package norrizo.dailydatausageapp;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

import norrizo.dailydatausageapp.service.ChargingFullService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Charger plugged in: the manifest receiver BatteryChargingStatusReceiver starts ChargingFullService, which alerts once the battery is full. */
@RunWith(RobolectricTestRunner.class)
public class BatteryFullAlertTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);
    /**
     * The shadow's record of posted notifications, looked up by id.
     */
    private final ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));

    private void battery(int level) {
        // The broadcast is sticky so the service can read the level whenever it checks; a scale of
        // 100 makes the level a percentage.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
    }

    private void power(String action) {
        app.sendBroadcast(new Intent(action));
        // Idles so the receiver has run before the test looks at started or stopped services.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The home screen's first run (phone permission given) turns the alert on. */
    private void firstRun() {
        // The home screen needs the fake stats source and inline AsyncTasks to finish its first
        // run, and that first run is what turns the alert on.
        FakeNetworkStats.install();
        shadowApp.grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Robolectric.buildActivity(HomeMainActivity.class).setup();
    }

    /** Plugging in starts the service, which is then created as Android would. */
    private ServiceController<ChargingFullService> plugIn() {
        firstRun();
        power(Intent.ACTION_POWER_CONNECTED);
        Intent started = shadowApp.getNextStartedService();
        assertEquals(ChargingFullService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records the start, so the service is built with the same intent;
        // startCommand gets no flags and start id 1.
        return Robolectric.buildService(ChargingFullService.class, started).create().startCommand(0, 1);
    }

    private void after(Duration time) {
        // idleFor moves the looper's clock forward and runs the delayed work that falls due in
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    @Test
    public void fullBatteryPostsTheAlertAndUnpluggingRemovesItForGood() {
        battery(100);
        ServiceController<ChargingFullService> service = plugIn();
        after(Duration.ofSeconds(1));

        Notification alert = notifications.getNotification(22);
        assertNotNull(alert);
        assertEquals("Battery is full, please unplug the charger", alert.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("second", alert.getChannelId());

        // Unplugging stops the service and starts nothing. With the service destroyed, ten more
        // minutes pass and the alert has been removed and not posted again.
        power(Intent.ACTION_POWER_DISCONNECTED);
        assertEquals(ChargingFullService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
        assertNull(shadowApp.getNextStartedService());
        service.destroy();
        after(Duration.ofMinutes(10));
        assertNull(notifications.getNotification(22));
    }

    @Test
    public void batteryAt96IsCheckedAgainUntilFull() {
        // At 96 no alert appears within a second. Once the level is 100, one minute is enough for
        // a later check to post the alert.
        battery(96);
        plugIn();
        after(Duration.ofSeconds(1));
        assertNull(notifications.getNotification(22));

        battery(100);
        after(Duration.ofMinutes(1));
        assertNotNull(notifications.getNotification(22));
    }

    @Test
    public void receiverStartsNothingWhileTheAlertIsOff() {
        // Without a first run the alert is off, so the receiver starts and stops nothing.
        power(Intent.ACTION_POWER_CONNECTED);
        power(Intent.ACTION_POWER_DISCONNECTED);
        assertNull(shadowApp.getNextStartedService());
        assertNull(shadowApp.getNextStoppedService());
    }
}
