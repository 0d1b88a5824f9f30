/*
 * Robolectric tests of the launcher entry and ThirdActivity. The first test resolves the launcher
 * intent to SecondActivity, opens it and taps four buttons. It checks that each tap starts
 * ThirdActivity or a view intent for a store or privacy-policy URL. The second test checks the
 * permission request ThirdActivity makes when it opens and the activity its start button starts.
 * Both tests go through tap, which clicks a view, runs the main looper and takes the next started
 * intent from the activity's shadow.
 */
package norrizo.dailydatausageapp;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher's menu and ThirdActivity, the first two screens a user sees. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The looper is idled so that click handlers which post their work still start their activity
     * before the check.
     */
    private static Intent tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Taking the intent removes it from the shadow's queue, so each later tap sees only the
        // intent its own click started. A missing intent fails with the view's resource name.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started by " + activity.getResources().getResourceEntryName(id), next);
        return next;
    }

    private static void assertView(String url, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    @Test
    public void launcherMenuOpensThirdActivityAndTheStorePages() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolves the launcher intent through the package manager, so it checks which activity
        // the manifest marks as launcher.
        assertEquals(SecondActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(main, 0).activityInfo.name);
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        SecondActivity second = Robolectric.buildActivity(SecondActivity.class, main).setup().get();

        assertEquals(ThirdActivity.class.getName(), tap(second, R.id.start).getComponent().getClassName());
        // The rate button opens the store page for the package name written out here.
        assertView("https://play.google.com/store/apps/details?id=norrizo.dailydatausageapp", tap(second, R.id.rate));
        // The developer page URL ends with the MainAds.MoreApps value.
        assertView("https://play.google.com/store/apps/developer?id=" + MainAds.MoreApps, tap(second, R.id.more));
        assertView(MainAds.PrivacyPolicy, tap(second, R.id.privacy));
    }

    @Test
    public void thirdActivityAsksItsNinePermissionsAndStartsHome() {
        ThirdActivity third = Robolectric.buildActivity(ThirdActivity.class).setup().get();

        ShadowActivity.PermissionsRequest request = shadowOf(third).getLastRequestedPermission();
        // Request code 10 is what ThirdActivity passes with the request.
        assertEquals(10, request.requestCode);
        // Compared as lists, so both the order and the count of the nine permissions must match.
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_SETTINGS,
                Manifest.permission.READ_SMS, Manifest.permission.CHANGE_CONFIGURATION, Manifest.permission.RECEIVE_SMS,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECEIVE_BOOT_COMPLETED,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA), Arrays.asList(request.requestedPermissions));
        // The start button leads to HomeMainActivity.
        assertEquals(HomeMainActivity.class.getName(), tap(third, R.id.start).getComponent().getClassName());
    }
}
