/*
 * Gates the way into HomeMainActivity on the usage access permission. onCreate shows a banner ad,
 * wires the button that asks for access, and forwards to the home screen at once when access
 * already exists. onRestart repeats that check after the user returns from the system settings,
 * then finishes this screen. Pressing back without access closes the whole app instead of
 * returning to an earlier screen.
 */
package norrizo.dailydatausageapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.startapp.android.publish.ads.banner.Banner;

import norrizo.dailydatausageapp.data_folder.PermissionChecker;
import norrizo.dailydatausageapp.data_folder.NetworkUtil;

public class UsageAccessActivity extends AppCompatActivity {

    /**
     * Holds this instance once onCreate assigns it, for use by the button listener and onRestart;
     * it is null before onCreate runs.
     */
    public Activity activity;

    @Override
    public void onBackPressed() {
        // Without usage access the app cannot work, so leave it entirely
        if (!PermissionChecker.hasUsageAccess(getApplicationContext())) {
            // finishAffinity removes this activity and the ones below it with the same affinity,
            // and System.exit then ends the process, so super.onBackPressed is reached only when
            // access is granted.
            finishAffinity();
            System.exit(0);
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usage_access);
        // Runs before the activity field is assigned, so AdLoadBanner2 uses this directly rather
        // than that field.
        AdLoadBanner2();
        activity = UsageAccessActivity.this;

        findViewById(R.id.btnUsageAccess).setOnClickListener(v -> {

            // A tap after access is already granted does nothing.
            if (!PermissionChecker.hasUsageAccess(getApplicationContext())) {
                PermissionChecker.requestUsageAccess(activity);
            }
        });
        // Checked at creation, where this activity is not finished, so it stays beneath
        // HomeMainActivity on the back stack; onRestart checks again.
        if (PermissionChecker.hasUsageAccess(activity)) {
            startActivity(new Intent(this, HomeMainActivity.class));
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from the usage access settings: once access is granted, go on to the home screen.
        if (PermissionChecker.hasUsageAccess(activity)) {
            startActivity(new Intent(this, HomeMainActivity.class));
            finish();
        }
    }

    /**
     * Adds ads only while a network is connected; otherwise the ads2 layout stays empty.
     */
    private void AdLoadBanner2() {
        if (NetworkUtil.isNetworkConnected(this)) {

            // The placement id comes from the fb_banner string resource, and the banner height is
            // fixed at 50.
            AdView adView = new AdView(this, getResources().getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
            final RelativeLayout adLayout = findViewById(R.id.ads2);
            adLayout.addView(adView);
            adView.loadAd();

            AdListener adListener = new AbstractAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    super.onError(ad, adError);
                    //show StartApp banner as backup incase FB failed.
                    Banner startAppBanner = new Banner(UsageAccessActivity.this);
                    // The backup banner goes into the same ads2 layout as the failed AdView,
                    // pinned to the bottom edge of that layout.
                    RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    bannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    RelativeLayout rl = findViewById(R.id.ads2);
                    rl.addView(startAppBanner, bannerParams);
                }
            };
            adView.setAdListener(adListener);
        }
    }
}
