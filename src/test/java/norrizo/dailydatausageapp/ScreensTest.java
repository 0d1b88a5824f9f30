/*
 * Starts each activity listed in the app's package info in turn. Each start uses a single intent
 * whose extras cover the values the screens read. The test fails if a screen throws while being
 * set up or has marked itself finishing. Before the loop it prepares two FakeNetworkStats records
 * for uid 10123, an installed package with that uid and an icon, the READ_PHONE_STATE permission,
 * and an allowed usage-stats app-op for the app itself. AsyncTasks run on the calling thread, and
 * the main looper is idled after each setup, so background loads and posted callbacks finish
 * before the finishing check.
 */
package norrizo.dailydatausageapp;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Every activity the manifest declares opens from its intent, with its loads run to the end. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void everyScreenOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        FakeNetworkStats.install()
                .add(null, 10123, 1, 3_000_000, 400_000, now - 60_000)
                .add(null, 10123, 0, 1_000_000, 100_000, now - 60_000);
        // Runs AsyncTask work synchronously on the caller, so a screen's load ends inside setup()
        // rather than on a background executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Sets the usage-stats app-op for the app's own uid and package to allowed.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        PackageInfo browser = new PackageInfo();
        browser.packageName = "com.example.browser";
        browser.applicationInfo = new ApplicationInfo();
        browser.applicationInfo.packageName = browser.packageName;
        browser.applicationInfo.uid = 10123;
        browser.applicationInfo.name = "Browser";
        shadowOf(app.getPackageManager()).installPackage(browser);
        // Gives the package an icon as well, so that screens which look up app icons get a
        // drawable for it.
        shadowOf(app.getPackageManager()).setApplicationIcon(browser.packageName, new ColorDrawable());

        ActivityInfo[] activities = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // Guards against the loop passing with nothing checked if the activity list came back
        // short.
        assertTrue(activities.length >= 12);
        for (ActivityInfo info : activities) {
            // The same extras go to every screen, and each screen reads only the ones it uses.
            Intent intent = new Intent().setClassName(app, info.name)
                    .putExtra("Interval", 1)
                    .putExtra("Uid", 10123).putExtra("AppName", "Browser").putExtra("PackageName", browser.packageName);
            Activity activity;
            try {
                activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent)
                        .setup().get();
                // Runs the work posted to the main looper during setup, including the no-fill
                // callbacks the ad stubs post from loadAd.
                shadowOf(Looper.getMainLooper()).idle();
            } catch (RuntimeException e) {
                // Wraps the failure so it names the activity that crashed. Errors that are not
                // RuntimeExceptions pass through unwrapped.
                throw new AssertionError(info.name + " crashed", e);
            }
            assertFalse(info.name + " closed itself", activity.isFinishing());
        }
    }
}
