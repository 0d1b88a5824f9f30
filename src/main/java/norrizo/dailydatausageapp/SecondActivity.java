/*
 * Start screen with four image buttons and a native ad. Start opens ThirdActivity: if
 * MyApplication holds a loaded interstitial, that is shown first; otherwise the fallback ad
 * library shows one. Rate and More open store pages, and Privacy opens the MainAds.PrivacyPolicy
 * address. The native ad is requested in onCreate and added to its container only once it loads.
 */
package norrizo.dailydatausageapp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.startapp.android.publish.adsCommon.StartAppAd;

public class SecondActivity extends AppCompatActivity {
    ImageView Start,RateApp,MoreApp,PrivacyPolicy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second);
        AdLoadNative();
        Start=findViewById(R.id.start);
        RateApp=findViewById(R.id.rate);
        MoreApp=findViewById(R.id.more);
        PrivacyPolicy=findViewById(R.id.privacy);
        Start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a loaded interstitial, navigation waits for the ad to be dismissed; the
                // listener then reloads the ad so a later click can show one again, and starts
                // ThirdActivity.
                if (MyApplication.interstitialAd.isAdLoaded()) {
                    MyApplication.FBADSDialog(SecondActivity.this);
                    MyApplication.interstitialAd.setAdListener(new AbstractAdListener() {
                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            super.onInterstitialDismissed(ad);
                            MyApplication.interstitialAd.loadAd();
                            startActivity(new Intent(SecondActivity.this,ThirdActivity.class));
                        }
                    });
                }else {
                    // Without a loaded interstitial, ThirdActivity starts at once and the fallback
                    // ad library is asked to show an ad.
                    startActivity(new Intent(SecondActivity.this,ThirdActivity.class));
                    StartAppAd.showAd(SecondActivity.this);
                }
            }
        });
        RateApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The store address is built from this app's own package name, so it follows
                // whatever package is installed.
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(rateAppIntent);
            }
        });

        MoreApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                // The developer page id comes from MainAds.MoreApps.
                i.setData(Uri.parse("https://play.google.com/store/apps/developer?id=" + MainAds.MoreApps));
                startActivity(i);
            }
        });

        PrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(MainAds.PrivacyPolicy));
                startActivity(browserIntent);
            }
        });
    }
    private void AdLoadNative() {
        NativeAd nativeAd = new NativeAd(this, getResources().getString(R.string.fb_native1));
        // Load errors are ignored, so the container simply stays empty.
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Rendered only after loading, into the 300-height template, then added to the
                // nativeAds container.
                View adView = NativeAdView.render(SecondActivity.this, nativeAd, NativeAdView.Type.HEIGHT_300);
                RelativeLayout nativead = findViewById(R.id.nativeAds);
                nativead.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }
        });
      // The listener is attached before loading starts so that onAdLoaded can render the result.
      nativeAd.loadAd();
    }
}
