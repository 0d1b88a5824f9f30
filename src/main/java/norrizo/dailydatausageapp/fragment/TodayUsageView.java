/*
 * A fragment that shows today's data usage for the package id given in its arguments, inside a
 * shared single-item layout. onCreateView inflates the layout and starts a banner ad. Inside one
 * try block it then reads a saved permission flag, calls loadData and wires the floating button.
 * loadData launches a UsageLoadTask for UsagePeriodBuilder.getToday or asks PermissionChecker for
 * permission. A button press reloads, first refreshing the layout on Lollipop and later, and
 * onDestroy cancels the last task started.
 */
package norrizo.dailydatausageapp.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.startapp.android.publish.ads.banner.Banner;

import norrizo.dailydatausageapp.data_folder.NetworkUtil;
import norrizo.dailydatausageapp.R;
import norrizo.dailydatausageapp.data_folder.ChartHelper;
import norrizo.dailydatausageapp.data_folder.UsagePeriodBuilder;
import norrizo.dailydatausageapp.data_folder.UsageLoadTask;
import norrizo.dailydatausageapp.data_folder.PermissionChecker;

import java.util.Collections;

public class TodayUsageView extends Fragment {

    private FloatingActionButton fab;
    /**
     * Only the newest task is kept; a reload overwrites the reference, so onDestroy cancels that
     * one alone.
     */
    private UsageLoadTask loadTask;
    public RelativeLayout rootView;
    /**
     * Cached from the AllPermissions preferences; when true, the live permission check in loadData
     * is skipped.
     */
    private boolean hasPermission;
    private ProgressBar progressBar;
    /**
     * Taken from the PackageId argument at each load, 0 if the key is absent; unchanged when there
     * are no arguments.
     */
    private int packageId;

    /**
     * Inflated root, kept so the click listener and the ad error callback can find views later.
     */
    View inflate;

    public void loadData(View view) {
        // Loads only with permission and an attached activity. Without an activity nothing
        // happens. Without permission the user is asked and nothing loads until loadData runs
        // again.
        if (hasPermission || PermissionChecker.isPermissionGranted(getContext())) {
            if (getActivity() != null) {
                if (getArguments() != null) {
                    this.packageId = getArguments().getInt("PackageId", 0);
                }
                // The today period is built from getContext(), while the task gets the application
                // context.
                loadTask = new UsageLoadTask(view, getActivity().getApplicationContext(), this.progressBar, Collections.singletonList(UsagePeriodBuilder.getToday(getContext())), this.packageId);
                loadTask.execute();
                return;
            }
            return;
        }
        PermissionChecker.requestPermission(getContext(), getActivity());
    }

    @androidx.annotation.Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {
        inflate = inflater.inflate(R.layout.fragment_single_item_data_usage, container, false);

        // Needs inflate already assigned, since it looks up the ads2 container in it.
        AdLoadBanner2();

        // Any exception in this block is caught and dropped, ending the remaining steps. For
        // example, a null getActivity() on the next lines skips the load and the button listener,
        // yet the inflated view is still returned.
        try {
            this.progressBar = inflate.findViewById(R.id.dataUsageMProgressBar);
            this.hasPermission = getActivity().getSharedPreferences("AllPermissions", Context.MODE_PRIVATE).getBoolean("HasNetworkStatAndPhoneCallPermission", false);
            loadData(inflate);
            this.fab = inflate.findViewById(R.id.datUsageMFab);
            this.rootView = inflate.findViewById(R.id.dataUsageRootView);
            this.fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        rootView = inflate.findViewById(R.id.dataUsageRootView);
                        // Below Lollipop there is no layout refresh, only the reload.
                        ChartHelper.refreshLayout(rootView, getActivity());
                    }
                    loadData(inflate);
                }
            });
        } catch (Exception e) {

        }
        return inflate;
    }

    @Override
    public void onDestroy() {
        // Null if no load was ever started, such as when permission was missing.
        if (this.loadTask != null) {
            this.loadTask.cancel(true);
            this.loadTask = null;
        }
        super.onDestroy();
    }

    // Shows a Facebook banner, falling back to a StartApp banner on error
    private void AdLoadBanner2() {
        // No ad view is created or added when offline.
        if (NetworkUtil.isNetworkConnected(getActivity())) {
            final AdView adView = new AdView(getActivity(), getResources().getString(R.string.fb_banner1), AdSize.BANNER_HEIGHT_50);
            ((RelativeLayout) inflate.findViewById(R.id.ads2)).addView(adView);
            // The ad view already sits in ads2; on error the fallback banner is added to the same
            // container at its bottom.
            adView.loadAd();
            adView.setAdListener(new AbstractAdListener() {
                @Override
                public void onError(final Ad ad, final AdError adError) {
                    super.onError(ad, adError);
                    // No banner once the fragment has left its activity.
                    if (getActivity() == null) return;
                    RelativeLayout adViewContainer = inflate.findViewById(R.id.ads2);
                    Banner banner = new Banner(getActivity());
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    adViewContainer.addView(banner, params);
                }
            });
        }
    }
}
