/*
 * Opening screen: shows two banner ads, asks for runtime permissions on API 23 and up, and wires a
 * start button and a rate button. onCreate loads the banner in adView1, then calls AdLoadBanner2
 * for a second banner in the ads2 container. If that banner's network reports an error, a StartApp
 * banner goes in its place. The start button opens HomeMainActivity and then shows a StartApp ad;
 * the rate button opens this package's store page.
 */
package norrizo.dailydatausageapp;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;

import norrizo.dailydatausageapp.data_folder.NetworkUtil;

public class ThirdActivity extends AppCompatActivity {

    ImageView Start,RateApp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_third);
        AdView adView = findViewById(R.id.adView1);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        AdLoadBanner2();

        // Runtime permission checks exist only from API 23. If any one of the nine permissions is
        // missing, all nine are requested together with request code 10. The request is
        // asynchronous, so onCreate goes on to wire the buttons without waiting for an answer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_SETTINGS)
                            != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_SMS)
                            != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CHANGE_CONFIGURATION)
                            != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECEIVE_SMS)
                            != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE)
                            != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECEIVE_BOOT_COMPLETED)
                            != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_SETTINGS,
                                Manifest.permission.READ_SMS, Manifest.permission.CHANGE_CONFIGURATION, Manifest.permission.RECEIVE_SMS,
                                Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECEIVE_BOOT_COMPLETED, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA},
                        10);
            }
        }

        Start=findViewById(R.id.start);
        RateApp=findViewById(R.id.rate);


        Start.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The home screen is started first and the ad shows over it. This activity stays
                // on the back stack, since finish() is not called.
                startActivity(new Intent(ThirdActivity.this, HomeMainActivity.class));
                StartAppAd.showAd(ThirdActivity.this);
            }
        });

        RateApp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // getPackageName() makes the store query name this app's own package, whichever
                // build is installed.
                final String appPackageName = getPackageName();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                startActivity(intent);
            }
        });

    }

    /**
     * Runs only when NetworkUtil reports a connection; offline, the ads2 container stays empty.
     */
    private void AdLoadBanner2() {


        if (NetworkUtil.isNetworkConnected(this)){

            // The placement id comes from the fb_banner string resource, and the banner is a fixed
            // 50dp tall.
            final com.facebook.ads.AdView adView = new com.facebook.ads.AdView(ThirdActivity.this, getResources().getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);

            // Add the bannerFb to your activity layout
            RelativeLayout adContainer = findViewById(R.id.ads2);
            adContainer.addView(adView);

            adView.loadAd();

            adView.setAdListener(new AbstractAdListener() {

                @Override
                public void onError(Ad ad, AdError adError) {
                    super.onError(ad, adError);
                    // Ad failed to load, show Startapp bannerFb ad
                    RelativeLayout rootll = findViewById(R.id.ads2);
                    // The fallback banner goes into the same ads2 container as the failed one and
                    // is pinned to the container's bottom by ALIGN_PARENT_BOTTOM.
                    Banner startAppBanner = new Banner(ThirdActivity.this);
                    RelativeLayout.LayoutParams bannerParameters =
                            new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT);
                    bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    rootll.addView(startAppBanner,bannerParameters);
                }
            });
        }
    }
}
