/*
 * Works in three AsyncTask steps. On the main thread, onPreExecute reads the "MultipleSim"
 * preferences into prefs and swaps the result area for the spinner. doInBackground reads the
 * dual-SIM flag and subscriber ids from prefs and queries NetworkStatsQuery for the ranges.
 * onPostExecute swaps the area back and hands the rows to showUsageList. The fields besides the
 * references and inputs are scratch state written during the background step.
 */
package norrizo.dailydatausageapp.data_folder;

import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.ProgressBar;

import norrizo.dailydatausageapp.R;
import norrizo.dailydatausageapp.model.DataUsageModel;
import norrizo.dailydatausageapp.model.DeviceUsageTotals;
import norrizo.dailydatausageapp.model.UidUsageTotals;
import norrizo.dailydatausageapp.model.UsagePeriod;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import static norrizo.dailydatausageapp.fragment.CustomDataUsageFragment.showUsageList;

/**
 * Loads one usage row per period, for one app's uid or (packageId 0) for the whole device, and
 * shows them through CustomDataUsageFragment.showUsageList. It holds the view, context and
 * progress bar only through weak references, so a running query does not keep a destroyed
 * fragment alive. The view must contain containerRelativeLayout and data_usage_recyclerView.
 */
public class UsageLoadTask extends AsyncTask<Integer,Integer,List<DataUsageModel>>
{
    private final WeakReference<View> viewRef;
    private final WeakReference<Context> contextRef;
    private final WeakReference<ProgressBar> progressRef;
    /**
     * With a package id only the first entry is used. With 0, every entry gives one row, in list
     * order.
     */
    private List<UsagePeriod> ranges;
    /**
     * 0 selects whole-device totals. Any other value is passed to queryUidUsage as the id to
     * query.
     */
    private int packageId;
    private String imsiSimOne,imsiSimTwo;
    /**
     * Reassigned to a fresh model for each row before it is filled and added, so the rows do not
     * share state.
     */
    private   DataUsageModel usageModel;
    private DeviceUsageTotals usageResult;
    private SharedPreferences prefs;
    /**
     * Boxed Boolean, set from prefs at the start of doInBackground before any branch reads it.
     */
    private Boolean isDualSim;
    public UsageLoadTask(View view, Context context, ProgressBar progressBar, List<UsagePeriod> ranges, int packageId)
    {
        contextRef = new WeakReference<Context>(context);
        viewRef = new WeakReference<View>(view);
        progressRef  = new WeakReference<ProgressBar>(progressBar);
        this.ranges = ranges;
        this.packageId = packageId;

    }

    /**
     * Returns one row per range for the device, or a single row for the app. An exception inside
     * the try stops the work, and the rows built so far are still returned. An empty ranges list
     * with a package id therefore yields an empty list instead of a crash.
     */
    @Override
    public  List<DataUsageModel> doInBackground(Integer... params)
    {
        // prefs is assigned in onPreExecute, which AsyncTask runs before this method.
        isDualSim = prefs.getBoolean("IsDualSim", false);

        // An id is null when it was never saved, and the null is passed on to the SIM queries as
        // it is.
        imsiSimOne = prefs.getString("ImsiSimOne", null);
        imsiSimTwo = prefs.getString("ImsiSimTwo", null);

        // NetworkStatsManager exists only from API 23. Below that the task returns null
        // instead of a list.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }
        // The context is used without a check, so it must still be alive when the background step
        // starts.
        NetworkStatsManager manager = (NetworkStatsManager) contextRef.get().getSystemService(Context.NETWORK_STATS_SERVICE);

        List<DataUsageModel> usage = new ArrayList<>();
        UsagePeriod singleRange;
        int rangesSize = ranges.size();
        try
        {
            // With a package id only the first range is queried, and only for that app's uid.
            // Background and foreground bytes are added together for each network.
            if(packageId!=0)
            {
                // A new period with only the start, end and label of the first range, so the
                // caller's range object is not the one passed to the queries.
                singleRange = new UsagePeriod();
                singleRange.setStart(ranges.get(0).getStart());
                singleRange.setEnd(ranges.get(0).getEnd());
                singleRange.setLabel(ranges.get(0).getLabel());

                // The second SIM is queried only when "IsDualSim" is set. Otherwise the
                // SIM-two fields are left unset.
                if(isDualSim){
                    usageModel = new DataUsageModel();

                    // Wi-Fi is queried with no subscriber id. Each network's value adds background
                    // and foreground bytes, so 300 background plus 700 foreground received gives
                    // 1,000.
                    UidUsageTotals uidUsageDownloadOne = NetworkStatsQuery.queryUidUsage(ConnectivityManager.TYPE_WIFI,singleRange,packageId,manager,null);
                    usageModel.setWifiRx(uidUsageDownloadOne.getBackgroundRxBytes()+uidUsageDownloadOne.getForegroundRxBytes());
                    usageModel.setWifiTx(uidUsageDownloadOne.getBackgroundTxBytes()+uidUsageDownloadOne.getForegroundTxBytes());
                    UidUsageTotals uidUsageDownloadSimOne = NetworkStatsQuery.queryUidUsage(ConnectivityManager.TYPE_MOBILE,singleRange,packageId,manager,imsiSimOne);
                    usageModel.setSimOneRx(uidUsageDownloadSimOne.getBackgroundRxBytes()+uidUsageDownloadSimOne.getForegroundRxBytes());
                    usageModel.setSimOneTx(uidUsageDownloadSimOne.getBackgroundTxBytes()+uidUsageDownloadSimOne.getForegroundTxBytes());
                    // Same query as for SIM one, with the second subscriber id.
                    UidUsageTotals uidUsageDownloadSimTwo = NetworkStatsQuery.queryUidUsage(ConnectivityManager.TYPE_MOBILE,singleRange,packageId,manager,imsiSimTwo);
                    usageModel.setSimTwoRx(uidUsageDownloadSimTwo.getBackgroundRxBytes()+uidUsageDownloadSimTwo.getForegroundRxBytes());
                    usageModel.setSimTwoTx(uidUsageDownloadSimTwo.getBackgroundTxBytes()+uidUsageDownloadSimTwo.getForegroundTxBytes());
                    usageModel.setTitle(singleRange.getLabel());
                    usage.add(usageModel);
                }
                else{
                    // Same as the dual-SIM branch without the SIM-two query, so the SIM-two fields
                    // are never set here.
                    usageModel = new DataUsageModel();

                    UidUsageTotals uidUsageDownloadOne = NetworkStatsQuery.queryUidUsage(ConnectivityManager.TYPE_WIFI,singleRange,packageId,manager,null);
                    usageModel.setWifiRx(uidUsageDownloadOne.getBackgroundRxBytes()+uidUsageDownloadOne.getForegroundRxBytes());
                    usageModel.setWifiTx(uidUsageDownloadOne.getBackgroundTxBytes()+uidUsageDownloadOne.getForegroundTxBytes());
                    UidUsageTotals uidUsageDownloadSimOne = NetworkStatsQuery.queryUidUsage(ConnectivityManager.TYPE_MOBILE,singleRange,packageId,manager,imsiSimOne);
                    usageModel.setSimOneRx(uidUsageDownloadSimOne.getBackgroundRxBytes()+uidUsageDownloadSimOne.getForegroundRxBytes());
                    usageModel.setSimOneTx(uidUsageDownloadSimOne.getBackgroundTxBytes()+uidUsageDownloadSimOne.getForegroundTxBytes());
                    usageModel.setTitle(singleRange.getLabel());
                    usage.add(usageModel);

                }

            }

            else {
                // Each range gives a row with Wi-Fi from queryDeviceTotal and each SIM from
                // queryDeviceTotalForSim with its subscriber id. Three ranges give three rows in
                // the same order.
                if(isDualSim) {
                    for (int i = 0; i < rangesSize; i++) {
                        usageModel = new DataUsageModel();
                        // usageResult is overwritten by each query, so its values are copied into
                        // the model before the next call.
                        usageResult = NetworkStatsQuery.queryDeviceTotal(ranges.get(i).getStart(), ranges.get(i).getEnd(), manager);
                        usageModel.setWifiRx(usageResult.getRxBytes());
                        usageModel.setWifiTx(usageResult.getTxBytes());
                        usageResult = NetworkStatsQuery.queryDeviceTotalForSim(ranges.get(i).getStart(), ranges.get(i).getEnd(), imsiSimOne, manager);
                        usageModel.setSimOneRx(usageResult.getRxBytes());
                        usageModel.setSimOneTx(usageResult.getTxBytes());
                        usageResult = NetworkStatsQuery.queryDeviceTotalForSim(ranges.get(i).getStart(), ranges.get(i).getEnd(), imsiSimTwo, manager);
                        usageModel.setSimTwoRx(usageResult.getRxBytes());
                        usageModel.setSimTwoTx(usageResult.getTxBytes());
                        usageModel.setTitle(ranges.get(i).getLabel());
                        usage.add(usageModel);
                    }

                }
                else
                {
                    // Single-SIM loop, the same as the loop above without the SIM-two query.
                    for (int i = 0; i < rangesSize; i++) {
                        usageModel = new DataUsageModel();
                        usageResult = NetworkStatsQuery.queryDeviceTotal(ranges.get(i).getStart(), ranges.get(i).getEnd(), manager);
                        usageModel.setWifiRx(usageResult.getRxBytes());
                        usageModel.setWifiTx(usageResult.getTxBytes());
                        usageResult = NetworkStatsQuery.queryDeviceTotalForSim(ranges.get(i).getStart(), ranges.get(i).getEnd(), imsiSimOne, manager);
                        usageModel.setSimOneRx(usageResult.getRxBytes());
                        usageModel.setSimOneTx(usageResult.getTxBytes());
                        usageModel.setTitle(ranges.get(i).getLabel());
                        usage.add(usageModel);
                    }
                }

            }

        }catch (Exception e)
        {
            // The failure is only logged, and the list built up to that point is still returned.
            e.printStackTrace();
        }
        return usage;
    }

    @Override
    public void onPostExecute(List<DataUsageModel> usageList)
    {
        // The view may already be gone when the query ends. In that case nothing on screen is
        // updated.
        if (viewRef.get()!=null) {

            // Reverses the hide done in onPreExecute before the rows are drawn.
            viewRef.get().findViewById(R.id.containerRelativeLayout).setVisibility(View.VISIBLE);

            showUsageList(viewRef.get(),usageList);
            // The spinner is hidden only after the list has been handed over.
            progressRef.get().setVisibility(View.GONE);
        }
        super.onPostExecute(usageList);
    }

    @Override
    public void onPreExecute()
    {
        // Hides the result area and shows the spinner until onPostExecute reverses both.
        prefs = contextRef.get().getSharedPreferences("MultipleSim", Context.MODE_PRIVATE);
        // The view and the progress bar are read without checks here, so both must exist when the
        // task starts.
        viewRef.get().findViewById(R.id.containerRelativeLayout).setVisibility(View.GONE);
        progressRef.get().setVisibility(View.VISIBLE);
        super.onPreExecute();
    }
}
