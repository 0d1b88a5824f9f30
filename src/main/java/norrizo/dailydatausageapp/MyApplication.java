/*
 * At application start, initializes the Audience Network and Mobile Ads SDKs, then creates three
 * Google interstitials and two Facebook interstitials, starts loading them, and keeps all five in
 * static fields. Each static dialog helper shows an "Ads Load" progress dialog in the caller's
 * context and starts a timer. After three seconds the timer closes the dialog if it is still on
 * screen and shows one particular interstitial, so onCreate must have run before any helper is
 * called. All helpers share one static dialog field, which each call replaces and each timer reads
 * when it fires.
 */
package norrizo.dailydatausageapp;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.CountDownTimer;
import android.util.Base64;
import android.util.Log;

import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

import norrizo.dailydatausageapp.data_folder.LocaleHelper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MyApplication extends Application {

    /**
     * interstitialAd is shown by FBTimerDialog and interstitialAd1 by FBTimerDialog1.
     */
    public static com.facebook.ads.InterstitialAd interstitialAd;
    /**
     * Shown by ADMOBTimerDialog, ADMOBTimerDialog1 and ADMOBTimerDialog2 respectively.
     */
    public static com.google.android.gms.ads.InterstitialAd mInterstitialAd,mInterstitialAd1,mInterstitialAd2;
    public static com.facebook.ads.InterstitialAd interstitialAd1;


    @Override
    public void onCreate() {
        super.onCreate();

        // Both SDKs are initialized before any ad object is created; MobileAds takes its app id
        // from the admob_app_id string resource.
        AudienceNetworkAds.initialize(getApplicationContext());

        MobileAds.initialize(this, getResources().getString(R.string.admob_app_id));

        // Each Google interstitial takes its ad unit id from a string resource and starts loading
        // at once, ahead of any timer calling show().
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_1));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mInterstitialAd1 = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAd1.setAdUnitId(getResources().getString(R.string.admob_interstitial_2));
        mInterstitialAd1.loadAd(new AdRequest.Builder().build());

        mInterstitialAd2 = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAd2.setAdUnitId(getResources().getString(R.string.admob_interstitial_3));
        mInterstitialAd2.loadAd(new AdRequest.Builder().build());

        // The Facebook interstitials take their placement id in the constructor and start loading
        // immediately.
        interstitialAd = new com.facebook.ads.InterstitialAd(this, getResources().getString(R.string.fb_interstitial1));
        interstitialAd.loadAd();


        interstitialAd1 = new com.facebook.ads.InterstitialAd(this, getResources().getString(R.string.fb_interstitial2));
        interstitialAd1.loadAd();

        try {
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_SIGNATURES);
            for (android.content.pm.Signature signature : packageInfo.signatures) {
                MessageDigest messageDigest = MessageDigest.getInstance("SHA");
                messageDigest.update(signature.toByteArray());
                String keyHash = new String(Base64.encode(messageDigest.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e1) {
            Log.e("name not found", e1.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("no such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("exception", e.toString());
        }
    }

    /**
     * Runs before onCreate; the context returned by LocaleHelper.setLocale for "en" becomes this
     * application's base context.
     */
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.setLocale(base, "en"));
    }

    /**
     * Shared by all five helpers: each call overwrites it, and a timer that fires reads the
     * current value, not necessarily the dialog its own call created.
     */
    static ProgressDialog dialog;

    /**
     * Shows the wait dialog, then hands off to FBTimerDialog, which shows interstitialAd three
     * seconds later.
     */
    public static void FBADSDialog(Activity context) {

        dialog = new ProgressDialog(context);
        dialog.setMessage("Ads Load");
        dialog.show();

        FBTimerDialog();
    }

    public static void FBADSDialog1(Activity context) {

        dialog = new ProgressDialog(context);
        dialog.setMessage("Ads Load");
        dialog.show();

        FBTimerDialog1();
    }
    /**
     * Same sequence for mInterstitialAd. It takes a plain Context, which still has to be one that
     * can show a dialog window, such as an activity.
     */
    public static void ADSDialog(Context context) {

        dialog = new ProgressDialog(context);
        dialog.setMessage("Ads Load");
        dialog.show();

        ADMOBTimerDialog();
    }

    public static void ADSDialog1(Activity context) {

        dialog = new ProgressDialog(context);
        dialog.setMessage("Ads Load");
        dialog.show();

        ADMOBTimerDialog1();
    }

    public static void ADSDialog2(Activity context) {

        dialog = new ProgressDialog(context);
        dialog.setMessage("Ads Load");
        dialog.show();

        ADMOBTimerDialog2();


    }

    /**
     * onTick fires every 1,000 ms and does nothing; onFinish runs once after 3,000 ms.
     */
    public static void ADMOBTimerDialog() {
        new CountDownTimer(3000, 1000) {
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // The dialog may already be closed, or gone with its activity, by the time the wait
                // ends.
                if (dialog.isShowing() && dialog.getWindow().getDecorView().isAttachedToWindow()) {
                    dialog.dismiss();
                }
                // Called whether or not the dialog was still open when the timer ended.
                mInterstitialAd.show();
            }
        }.start();
    }

    /**
     * Same three-second wait and dismissal check as ADMOBTimerDialog, ending with
     * mInterstitialAd1.show().
     */
    public static void ADMOBTimerDialog1() {
        new CountDownTimer(3000, 1000) {
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if (dialog.isShowing() && dialog.getWindow().getDecorView().isAttachedToWindow()) {
                    dialog.dismiss();
                }

                mInterstitialAd1.show();

            }
        }.start();
    }

    /**
     * Same three-second wait and dismissal check, ending with mInterstitialAd2.show().
     */
    public static void ADMOBTimerDialog2() {
        new CountDownTimer(3000, 1000) {
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if (dialog.isShowing() && dialog.getWindow().getDecorView().isAttachedToWindow()) {
                    dialog.dismiss();
                }

                mInterstitialAd2.show();


            }
        }.start();
    }



    /**
     * Same three-second wait and dismissal check, ending with the Facebook interstitialAd.show().
     */
    public static void FBTimerDialog() {
        new CountDownTimer(3000, 1000) {
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if (dialog.isShowing() && dialog.getWindow().getDecorView().isAttachedToWindow()) {
                    dialog.dismiss();
                }
                interstitialAd.show();
            }
        }.start();
    }

    /**
     * Same three-second wait and dismissal check, ending with interstitialAd1.show().
     */
    public static void FBTimerDialog1() {
        new CountDownTimer(3000, 1000) {
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if (dialog.isShowing() && dialog.getWindow().getDecorView().isAttachedToWindow()) {
                    dialog.dismiss();
                }
                interstitialAd1.show();
            }
        }.start();
    }
}
