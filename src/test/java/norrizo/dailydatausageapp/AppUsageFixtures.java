/*
 * Shared set-up and reading helpers for the usage-screen tests. Permissions, the usage-access app
 * op and the SIM preferences are put in place before a screen is built, because the screens read
 * them during start-up. The screens are then brought fully up and the main looper is drained, so
 * that posted work is done before any assertion. The row readers lay out the list at a fixed size
 * before they look up a row. The navigation checks consume the next start recorded on the
 * application.
 */
package norrizo.dailydatausageapp;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Shared set-up of the usage screens' tests: permissions, SIM preferences, installed apps, rows. */
final class AppUsageFixtures {

    /** Phone-state permission and usage access held, SIM ids "imsi1" (and "imsi2") stored. */
    static void grantedPhone(boolean dualSim) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Usage stats access is an app op rather than a runtime permission, so the mode is set to
        // allowed for this process's uid and package.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // With a single SIM the second id is stored as null. Both names are always written, and
        // one test removes them to reach the defaults.
        app.getSharedPreferences("MultipleSim", 0).edit().putBoolean("IsDualSim", dualSim)
                .putString("ImsiSimOne", "imsi1").putString("ImsiSimTwo", dualSim ? "imsi2" : null)
                .putString("SimOneName", "SIM 1").putString("SimTwoName", "SIM 2").commit();
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent, boolean dualSim) {
        grantedPhone(dualSim);
        // setup() takes the activity through create, start and resume; idle then drains the work
        // the screen posted.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    static void install(String packageName, String label, int uid, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // The uid set here is the one the fake traffic rows name, which ties each row to this
        // label.
        info.applicationInfo.uid = uid;
        info.applicationInfo.nonLocalizedLabel = label;
        // Sys is installed with the system flag set, and the list test expects it to be left out.
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Noon of the previous day lies well away from either midnight, so a row stamped with it falls
     * inside yesterday whatever time the test runs.
     */
    static long yesterdayNoon() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -1);
        c.set(Calendar.HOUR_OF_DAY, 12);
        return c.getTimeInMillis();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A view of row i of the list, after a layout pass. */
    static View row(RecyclerView list, int i, int id) {
        // Without a measure and layout pass the RecyclerView has no row views attached, so
        // findViewByPosition would return null. A size of 480 by 2000 px holds the few rows these
        // tests use.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.getLayoutManager().findViewByPosition(i).findViewById(id);
    }

    static String text(RecyclerView list, int i, int id) {
        return ((TextView) row(list, i, id)).getText().toString();
    }

    static int bar(RecyclerView list, int i) {
        return ((ProgressBar) row(list, i, R.id.appUsageProgressBar)).getProgress();
    }

    /** What a pull on the layout does once it is released: its refresh listener runs. */
    static void pull(SwipeRefreshLayout layout) throws Exception {
        // The refresh listener sits in a private field, so it is read by reflection and called
        // directly, skipping the gesture. This depends on that field name inside
        // SwipeRefreshLayout.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        idle();
    }

    static void assertOpenedStatisticsOf(int uid, String appName, String packageName) {
        // Reads, and consumes, the next start recorded on the application, so it must come after
        // the click that started the screen.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AppUsageStatisticsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(uid, intent.getIntExtra("Uid", 0));
        assertEquals(appName, intent.getStringExtra("AppName"));
        assertEquals(packageName, intent.getStringExtra("PackageName"));
    }
}
