/*
 * Shows data usage for the last seven days, loaded in the background. A floating button reloads
 * it, and a menu item opens a pie chart. loadUsage builds the seven periods, cancels any earlier
 * DailyUsageTask and starts a new one that reports progress on the ring bar. onCreateView binds
 * the views, starts the first load and sets up the button, which clears the layout through
 * ChartHelper before reloading. A banner ad is requested when the network is up, and another
 * banner is added if that one fails.
 */
package norrizo.dailydatausageapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.startapp.android.publish.ads.banner.Banner;

import norrizo.dailydatausageapp.data_folder.NetworkUtil;
import norrizo.dailydatausageapp.PiChartActivity;
import norrizo.dailydatausageapp.R;
import norrizo.dailydatausageapp.data_folder.ChartHelper;
import norrizo.dailydatausageapp.data_folder.UsagePeriodBuilder;
import norrizo.dailydatausageapp.data_folder.DailyUsageTask;
import norrizo.dailydatausageapp.data_folder.FabScrollHelper;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

public class DailyDataUsageFragment extends Fragment {

    private RingProgressBar ringProgress;
    private FloatingActionButton fab;
    View inflate;
    public RelativeLayout rootLayout;

    private DailyUsageTask usageTask;

public void loadUsage(View view)
{
    if(getActivity()!=null) {
        // A load still running is cancelled, so only the new one fills the list.
        if(usageTask!=null)
            usageTask.cancel(true);
        // UsagePeriodBuilder gives the last 7 days from the application context. The task also
        // receives the view to fill and ringProgress, so ringProgress must be bound before the
        // first call.
        usageTask = new DailyUsageTask(view, getActivity().getApplicationContext(), ringProgress, UsagePeriodBuilder.getLastDays(7, getActivity().getApplicationContext()), 1);
        usageTask.execute();
    }

}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate =   inflater.inflate(R.layout.fragment_daily_data_usage, container, false);

        // Called after inflate is assigned, because the ad code looks up its container in that
        // view.
        AdLoadBanner2();


        ringProgress = inflate.findViewById(R.id.dataUsageMProgressBar);

    loadUsage(inflate);


        fab = inflate.findViewById(R.id.datUsageMFab);

        rootLayout = inflate.findViewById(R.id.dataUsageRootView);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Looked up again on each click from the same inflated view, then cleared by
                // ChartHelper before the reload fills it.
                rootLayout = inflate.findViewById(R.id.dataUsageRootView);
                ChartHelper.refreshLayout(rootLayout,rootLayout.getContext());

                    loadUsage(inflate);



            }
        });

        FabScrollHelper.attachFabScrollBehavior(fab, inflate);

        return inflate;
    }

    public DailyDataUsageFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu main_menu) {

        // findItem is used without a null check, so the menu must contain both the graph and the
        // pieChart items.
        main_menu.findItem(R.id.graph).setVisible(true);
        main_menu.findItem(R.id.pieChart).setVisible(true);
        super.onPrepareOptionsMenu(main_menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.pieChart) {


            Intent pieChartIntent = new Intent(getActivity(), PiChartActivity.class);
            // The chart activity receives Interval 1, the same value given to DailyUsageTask.
            pieChartIntent.putExtra("Interval",1);
            startActivity(pieChartIntent);
        }
        // The superclass still runs for every item, including pieChart.
        return super.onOptionsItemSelected(item);
    }



    @Override
    public void onDestroy()
    {
        if(usageTask!=null)
            usageTask.cancel(true);

        usageTask = null;

        super.onDestroy();


    }

    private void AdLoadBanner2(){


        // Without a network, no banner is added at all, neither the first one nor the fallback.
        if (NetworkUtil.isNetworkConnected(getActivity())) {
            AdView adView = new AdView(getActivity(), getResources().getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
            RelativeLayout adContainer = inflate.findViewById(R.id.ads2);
           adContainer.addView(adView);
            adView.loadAd();
            adView.setAdListener(new AbstractAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    super.onError(ad, adError);
                    // No banner once the fragment has left its activity.
                    if (getActivity() == null) return;

                    RelativeLayout adsContainer =
                            inflate.findViewById(R.id.ads2);
                    // make banner and add
                    Banner startAppBanner = new Banner(getActivity());
                    // The fallback banner goes into the same ads2 container, aligned to its
                    // bottom. The failed banner view is not removed.
                    RelativeLayout.LayoutParams bannerParameters =
                            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT);
                    bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    adsContainer.addView(startAppBanner, bannerParameters);
                }
            });
        }
    }

}
