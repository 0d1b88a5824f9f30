/*
 * Shows usage statistics for one app picked elsewhere, identified by the intent extras Uid,
 * PackageName and AppName. onCreate sets the title, icon and an app-info button. It then builds
 * five usage fragments that share one Bundle carrying the uid as PackageId, and places them in a
 * tabbed ViewPager in the order Custom, Today, Yesterday, Week, Month. The base context goes
 * through LocaleHelper with "en" before the layout is inflated. With a network connection a banner
 * ad loads into the ads2 container, and a second banner is added there if the first reports an
 * error.
 */
package norrizo.dailydatausageapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.startapp.android.publish.ads.banner.Banner;

import norrizo.dailydatausageapp.data_folder.LocaleHelper;
import norrizo.dailydatausageapp.data_folder.NetworkUtil;
import norrizo.dailydatausageapp.fragment.MonthUsageView;
import norrizo.dailydatausageapp.fragment.TodayUsageView;
import norrizo.dailydatausageapp.fragment.WeekUsageView;
import norrizo.dailydatausageapp.fragment.YesterdayUsageView;
import norrizo.dailydatausageapp.fragment.CustomDataUsageFragment;

import java.util.ArrayList;
import java.util.List;

public class AppUsageStatisticsActivity extends AppCompatActivity {
    private PackageManager packageManager;
    private int uid;
    private TextView appNameText;
    private ImageView appIcon;
    public String packageName;
    public Button appInfoButton;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TodayUsageView todayFragment;
    private MonthUsageView monthFragment;
    private WeekUsageView weekFragment;
    private YesterdayUsageView yesterdayFragment;
    private CustomDataUsageFragment customFragment;

    /**
     * Keeps fragments and titles in two parallel lists, so index i of each describes tab i. The
     * order of addFragment calls is the tab order, and the pager gets back the same instances
     * built in onCreate rather than new ones.
     */
    class StatisticsPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        final AppUsageStatisticsActivity activity;

        StatisticsPagerAdapter(AppUsageStatisticsActivity appUsageStatisticsActivity, FragmentManager manager) {
            super(manager);
            activity = appUsageStatisticsActivity;
        }

        public void addFragment(Fragment fragment, String title) {
            this.fragments.add(fragment);
            this.titles.add(title);
        }

        public CharSequence getPageTitle(int position) {
            return this.titles.get(position);
        }

        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        public int getCount() {
            return this.fragments.size();
        }
    }

    /**
     * Runs before onCreate, so every resource and string this screen reads comes from the context
     * returned by LocaleHelper.setLocale for "en".
     */
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase, "en"));
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_usage_statistics);
        AdLoadBanner2();
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_usage);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);

        // On API 23 and up the title colour is set again through the theme-aware getColor
        // overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            toolbar.setTitleTextColor(getResources().getColor(R.color.white, null));
        }
        ActionBar ab = getSupportActionBar();

        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        getSupportActionBar().setDisplayShowTitleEnabled(true);
        this.packageManager = getPackageManager();
        this.appNameText = findViewById(R.id.txtAppStatisticAppName);
        // A missing Uid extra gives 0 and a missing PackageName gives null; neither is checked
        // before use below.
        this.uid = getIntent().getIntExtra("Uid", 0);
        this.packageName = getIntent().getStringExtra("PackageName");
        this.appNameText.setText(getIntent().getStringExtra("AppName"));
        this.viewPager = findViewById(R.id.appStatisticViewPager);

        // One Bundle instance goes to all five fragments, so each reads the same PackageId. The
        // arguments are set here, before setupViewPager hands the fragments to the pager.
        Bundle bundle = new Bundle();
        bundle.putInt("PackageId", this.uid);
        this.customFragment = new CustomDataUsageFragment();
        this.todayFragment = new TodayUsageView();
        this.weekFragment = new WeekUsageView();
        this.monthFragment = new MonthUsageView();
        this.yesterdayFragment = new YesterdayUsageView();
        this.weekFragment.setArguments(bundle);
        this.monthFragment.setArguments(bundle);
        this.todayFragment.setArguments(bundle);
        this.yesterdayFragment.setArguments(bundle);
        this.customFragment.setArguments(bundle);
        setupViewPager(this.viewPager);
        this.tabLayout = findViewById(R.id.tabs);
        this.tabLayout.setupWithViewPager(viewPager);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.white, null));
        } else {
            this.tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.white));
        }
        this.appIcon = findViewById(R.id.appStatisticAppIcon);
        // If the package is not found, the stack trace is printed and the icon keeps what the
        // layout shows.
        try {
            this.appIcon.setImageDrawable(this.packageManager.getApplicationIcon(packageName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        this.appInfoButton = findViewById(R.id.btnAppStatisticAppInfo);
        this.appInfoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The package: URI picks this app's page in the system app-details settings.
                Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                i.setData(Uri.parse("package:" + AppUsageStatisticsActivity.this.packageName));
                AppUsageStatisticsActivity.this.startActivity(i);
            }
        });
    }

    private void setupViewPager(ViewPager viewPager) {
        StatisticsPagerAdapter adapter = new StatisticsPagerAdapter(this, getSupportFragmentManager());
        // Custom is added first, so it is tab 0 and the pager opens on it; Today is tab 1.
        adapter.addFragment(this.customFragment, getResources().getString(R.string.custom));
        adapter.addFragment(this.todayFragment, getResources().getString(R.string.today));
        adapter.addFragment(this.yesterdayFragment, getResources().getString(R.string.yesterday));
        adapter.addFragment(this.weekFragment, getResources().getString(R.string.week));
        adapter.addFragment(this.monthFragment, getResources().getString(R.string.month));
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    private void AdLoadBanner2() {

        // No ad is requested without a connection, so the ads2 container stays empty.
        if (NetworkUtil.isNetworkConnected(this)) {
            // Instantiate an AdView view
            AdView adView = new AdView(this, getResources().getString(R.string.fb_banner1), AdSize.BANNER_HEIGHT_50);
            RelativeLayout relativeLayout = findViewById(R.id.ads2);
            // Add the ad view to your activity layout
            relativeLayout.addView(adView);
            // Request an ad
            adView.loadAd();

            // The failed ad view is not removed, so after an error both views sit in ads2.
            adView.setAdListener(new AbstractAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    super.onError(ad, adError);
                    // Fall back to a StartApp banner at the bottom of the same container
                    RelativeLayout relativeLayoutFallBack = findViewById(R.id.ads2);
                    Banner startAppBanner = new Banner(AppUsageStatisticsActivity.this);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    relativeLayoutFallBack.addView(startAppBanner, params);
                }
            });
        }
    }
}
