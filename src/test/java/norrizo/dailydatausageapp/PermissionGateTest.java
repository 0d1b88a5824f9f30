/*
 * Checks the two permission screens in front of the home screen: phone-state permission first,
 * then usage access. setUp presents one ready SIM, leaves usage access ignored and the phone
 * permission ungranted, so each test grants only what it needs before building a screen. next()
 * reports the class name of the activity a screen started, or the intent's action when it has no
 * component, which is how the settings screen is recognised.
 */
package norrizo.dailydatausageapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class PermissionGateTest {

    private static final String[] PHONE = {Manifest.permission.READ_PHONE_STATE};
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        FakeNetworkStats.install();
        TelephonyManager phone = app.getSystemService(TelephonyManager.class);
        shadowOf(phone).setPhoneCount(1);
        shadowOf(phone).setSimState(0, TelephonyManager.SIM_STATE_READY);
        shadowOf(phone).setSubscriberId("imsi-1");
        usageAccess(AppOpsManager.MODE_IGNORED);
    }

    private void usageAccess(int mode) {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), mode);
    }

    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Null means nothing was started since the last read.
        return intent == null ? null : intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
    }

    @Test
    public void homeOpensTheGateThatIsMissing() {
        // A screen that finishes in onCreate is never shown, so only onCreate runs.
        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class).create().get();
        // Without the phone permission home goes to the phone-state gate first, although usage
        // access is missing too.
        assertEquals(PhoneStateActivity.class.getName(), next(home));
        assertTrue(home.isFinishing());

        shadowOf(app).grantPermissions(PHONE);
        home = Robolectric.buildActivity(HomeMainActivity.class).create().get();
        // Once that is granted, the missing usage access is the next gate.
        assertEquals(UsageAccessActivity.class.getName(), next(home));
        assertTrue(home.isFinishing());
    }

    private PhoneStateActivity askForPhoneState() {
        PhoneStateActivity gate = Robolectric.buildActivity(PhoneStateActivity.class).setup().get();
        gate.findViewById(R.id.btnPermission).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(gate).getLastRequestedPermission();
        // The request carries code 37 and only READ_PHONE_STATE, the code the tests pass back to
        // onRequestPermissionsResult.
        assertEquals(37, request.requestCode);
        assertArrayEquals(PHONE, request.requestedPermissions);
        // Clears anything started while building, so next() sees only what the permission result
        // starts.
        shadowOf(gate).clearNextStartedActivities();
        return gate;
    }

    @Test
    public void grantSavesSimDetailsAndDefaultsOnceThenOpensUsageAccess() {
        PhoneStateActivity gate = askForPhoneState();
        // The grant is recorded on the application as well as passed in the results array.
        shadowOf(app).grantPermissions(PHONE);
        gate.onRequestPermissionsResult(37, PHONE, new int[]{PackageManager.PERMISSION_GRANTED});

        SharedPreferences sim = app.getSharedPreferences("MultipleSim", 0);
        // A true default makes the check fail if the key was never written.
        assertFalse(sim.getBoolean("IsDualSim", true));
        assertEquals("imsi-1", sim.getString("ImsiSimOne", null));
        assertEquals("SIM 1", sim.getString("SimOneName", null));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertTrue(prefs.getBoolean("pref_battery_full_alert", false));
        assertTrue(prefs.getBoolean("pref_update_popup", false));
        // IsFirstTime turns false along with the defaults, and the second grant below leaves them
        // as they are.
        assertFalse(prefs.getBoolean("IsFirstTime", true));
        assertEquals(UsageAccessActivity.class.getName(), next(gate));

        // The user's later choice is not overwritten by a second grant.
        prefs.edit().putBoolean("pref_battery_full_alert", false).commit();
        gate.onRequestPermissionsResult(37, PHONE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertFalse(prefs.getBoolean("pref_battery_full_alert", true));
    }

    @Test
    public void denialKeepsTheGate() {
        PhoneStateActivity gate = askForPhoneState();
        // A denial writes no SIM details and starts nothing.
        gate.onRequestPermissionsResult(37, PHONE, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(next(gate));
        assertFalse(gate.isFinishing());
        assertFalse(app.getSharedPreferences("MultipleSim", 0).contains("IsDualSim"));
    }

    @Test
    public void usageAccessGateOpensSettingsUntilGrantedThenHome() {
        shadowOf(app).grantPermissions(PHONE);
        ActivityController<UsageAccessActivity> screen = Robolectric.buildActivity(UsageAccessActivity.class).setup();
        UsageAccessActivity gate = screen.get();
        // With access still ignored, the gate stays put after setup.
        assertNull(next(gate));
        gate.findViewById(R.id.btnUsageAccess).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, next(gate));

        // The settings screen covers the gate; back from it with access granted, Home opens.
        screen.pause().stop();
        // Access is checked again on the way back through restart, start and resume, and granting
        // it there opens Home and finishes the gate.
        usageAccess(AppOpsManager.MODE_ALLOWED);
        screen.restart().start().resume();
        assertEquals(HomeMainActivity.class.getName(), next(gate));
        assertTrue(gate.isFinishing());

        // A gate built while access is already allowed goes to Home at once.
        gate = Robolectric.buildActivity(UsageAccessActivity.class).setup().get();
        assertEquals(HomeMainActivity.class.getName(), next(gate));
    }
}
