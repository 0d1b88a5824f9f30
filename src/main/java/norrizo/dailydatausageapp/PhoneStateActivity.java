package norrizo.dailydatausageapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.startapp.android.publish.ads.banner.Banner;

import norrizo.dailydatausageapp.data_folder.PermissionChecker;
import norrizo.dailydatausageapp.data_folder.NetworkUtil;
import norrizo.dailydatausageapp.data_folder.SimPreferenceSaver;

/**
 * Asks for the phone-state permission. After a grant it records SIM info, sets default preferences
 * once, and opens UsageAccessActivity.
 */
public class PhoneStateActivity extends AppCompatActivity {

    public Activity activity;

    /**
     * Initialize the data collector by setting the default preferences.
     */
    private void initDataCollector() {
        // Set default settings
        SimPreferenceSaver.setDefaultPreferences(getApplicationContext());
    }

    /**
     * Closes the whole app when the permission has not been granted yet.
     */
    @Override
    public void onBackPressed() {
        // Without the permission, back closes every activity in the task and ends the process, so
        // the user cannot get past this screen without granting it. Once exit is called, nothing
        // after it in this method runs.
        if(!PermissionChecker.hasPhoneStatePermission(getApplicationContext())) {
            finishAffinity();
            System.exit(0);
        }
        super.onBackPressed();
    }

    /**
     * Initial method that runs when the class is created, initialize the button that will request
     * permission from the user to read phone state via the user permission button on the view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_state);
        AdLoadBanner2();

        // The click listener passes this field because inside the anonymous class "this" refers to
        // the listener, not the activity.
        activity = this;

        // Request Phone State Permission
        Button btnPermission = findViewById(R.id.btnPermission);
        btnPermission.setOnClickListener(new View.OnClickListener() {
            /**
             * Request permission from user with the PermissionChecker class if user clicks button.
             *
             * @param v -> the clicked button
             */
            @Override
            public void onClick(View v) {
                PermissionChecker.requestPermission(activity, activity);
            }
        });
    }

    /**
     * Method to save shared preferences for future use, saves user permissions and checks if it is,
     * the first time the user has seen the app to initialize data collector.
     *
     * @param requestCode  -> request code that will be checked to ensure that code exists
     * @param permissions  -> array for the permissions
     * @param grantResults -> array for granting the results
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Check permission granted for phone state
        if (requestCode == PermissionChecker.PHONE_STATE_REQUEST_CODE) {
            // Ensure request can be fulfilled
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // Record all permissions to know when all will be enabled
                SharedPreferences permissionChecker = getSharedPreferences("AllPermissions", Context.MODE_PRIVATE);

                // Check SDK version to save SIM Information
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Save sim card info now, will not collect again
                    SimPreferenceSaver.saveSimInfo(getApplicationContext());

                    // Update preferences
                    SharedPreferences.Editor editor = permissionChecker.edit();
                    editor.putBoolean("hasPermissionAndFirstTime", false);
                    editor.apply();
                }

                // Check if first time the user has seen app and trigger data collector
                SharedPreferences mainPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                // "IsFirstTime" reads as true when it was never written, so on a fresh install the
                // default preferences are set once. The flag is cleared only after they are set,
                // so later grants skip this.
                if (mainPreferences.getBoolean("IsFirstTime", true)) {
                    initDataCollector();

                    // Update preferences
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                    editor.putBoolean("IsFirstTime", false);
                    editor.apply();
                }

                // Permission granted, open next permission
                Intent intent = new Intent(this, UsageAccessActivity.class);
                // Navigation happens only on a grant. On a denial the user stays here and can tap
                // the button again.
                startActivity(intent);
            }
        }
    }

    // Facebook banner ad, falls back to a StartApp banner on error
    private void AdLoadBanner2() {
        // An ad is requested only when a network is available. Otherwise the container stays
        // empty.
        if (NetworkUtil.isNetworkConnected(this)) {
            AdView adView = new AdView(PhoneStateActivity.this,getResources().getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);

            // Find the Ad Container
            RelativeLayout adContainer = findViewById(R.id.ads2);

            // Add the ad view to your activity layout
            adContainer.addView(adView);

            // Request an ad
            adView.loadAd();

            // The listener is attached after loadAd. On error a StartApp banner is added to the
            // bottom of the same container, next to the Facebook view already placed there.
            adView.setAdListener(new AbstractAdListener() {
                @Override
                public void onError(Ad ad, AdError error) {
                    super.onError(ad, error);
                    RelativeLayout rel = findViewById(R.id.ads2);
                    Banner banner = new Banner(PhoneStateActivity.this);
                    RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    bannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    rel.addView(banner, bannerParams);
                }
            });

        }
            }

}
