/*
 * Runs one device-usage load in three AsyncTask steps. On the main thread, onPreExecute opens the
 * "MultipleSim" preferences and shows the ring. doInBackground queries through
 * UsageHistoryLoader.loadDeviceUsage and saves each row as JSON. onPostExecute turns the rows into
 * formatted text and installs a DataUsageSimAdapter in data_usage_recyclerView. simPrefs is the
 * state carried from the first step to the last, and the view, context and ring are held weakly,
 * so a closed screen just ends the task without drawing.
 */
package norrizo.dailydatausageapp.data_folder;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

import norrizo.dailydatausageapp.R;
import norrizo.dailydatausageapp.adapter.DataUsageSimAdapter;
import norrizo.dailydatausageapp.model.DataUsageModel;
import norrizo.dailydatausageapp.model.DataUsageTextModel;
import norrizo.dailydatausageapp.model.UsagePeriod;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Device totals for Wi-Fi, SIM one and SIM two over each period, shown through
 * DataUsageSimAdapter and kept as JSON under the period's label in the interval's preferences
 * (1 "DailyUsage", 2 "WeeklyUsage", 3 "MonthlyUsage", 4 "YearlyUsage"), where the charts read them.
 */
public class DailyUsageTask extends AsyncTask<Void, Void, List<DataUsageModel>> {

    /**
     * Indexed by interval - 1, so interval must be 1 to 4. Any other value throws in
     * doInBackground.
     */
    private static final String[] PREFS_NAMES = {"DailyUsage", "WeeklyUsage", "MonthlyUsage", "YearlyUsage"};

    private final WeakReference<View> viewRef;
    private final WeakReference<Context> contextRef;
    private final WeakReference<RingProgressBar> progressRef;
    private final List<UsagePeriod> periods;
    private final int interval;
    private SharedPreferences simPrefs;

    public DailyUsageTask(View view, Context context, RingProgressBar progressBar, List<UsagePeriod> periods, int interval) {
        viewRef = new WeakReference<>(view);
        contextRef = new WeakReference<>(context);
        progressRef = new WeakReference<>(progressBar);
        this.periods = periods;
        this.interval = interval;
    }

    @Override
    public void onPreExecute() {
        // The context is read here without a null check, so it must still be alive when the task
        // starts.
        simPrefs = contextRef.get().getSharedPreferences("MultipleSim", Context.MODE_PRIVATE);
        if (progressRef.get() != null) {
            progressRef.get().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public List<DataUsageModel> doInBackground(Void... voids) {
        Context context = contextRef.get();
        // If the context was collected, nothing is queried or saved and an empty list goes to
        // onPostExecute.
        if (context == null) {
            return new ArrayList<>();
        }
        List<DataUsageModel> usage = UsageHistoryLoader.loadDeviceUsage(context, periods);
        // For interval 3 this opens "MonthlyUsage". apply schedules the write without waiting for
        // the disk.
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAMES[interval - 1], Context.MODE_PRIVATE).edit();
        Gson gson = new Gson();
        for (DataUsageModel model : usage) {
            // The keys are period labels, so two periods with the same label leave only the later
            // row stored.
            editor.putString(model.getTitle(), gson.toJson(model));
        }
        editor.apply();
        return usage;
    }

    @Override
    public void onPostExecute(List<DataUsageModel> usage) {
        View view = viewRef.get();
        // The ring is hidden before the view check, so it stops even when the result is not shown.
        if (progressRef.get() != null) {
            progressRef.get().setVisibility(View.GONE);
        }
        if (view == null || view.getContext() == null) {
            return;
        }
        List<DataUsageTextModel> rows = new ArrayList<>();
        for (DataUsageModel model : usage) {
            DataUsageTextModel row = new DataUsageTextModel();
            row.setTitle(model.getTitle());
            row.setWifiRx(ByteFormatter.formatBytes(model.getWifiRx()));
            row.setWifiTx(ByteFormatter.formatBytes(model.getWifiTx()));
            // Totals add the raw bytes before formatting: 1,024 received and 512 sent give "1.50
            // KB".
            row.setWifiTotal(ByteFormatter.formatBytes(model.getWifiRx() + model.getWifiTx()));
            row.setSimOneRx(ByteFormatter.formatBytes(model.getSimOneRx()));
            row.setSimOneTx(ByteFormatter.formatBytes(model.getSimOneTx()));
            row.setSimOneTotal(ByteFormatter.formatBytes(model.getSimOneRx() + model.getSimOneTx()));
            row.setSimTwoRx(ByteFormatter.formatBytes(model.getSimTwoRx()));
            row.setSimTwoTx(ByteFormatter.formatBytes(model.getSimTwoTx()));
            row.setSimTwoTotal(ByteFormatter.formatBytes(model.getSimTwoRx() + model.getSimTwoTx()));
            rows.add(row);
        }
        DataUsageSimAdapter adapter = new DataUsageSimAdapter(view.getContext(), rows);
        // Each label keeps the adapter's own default when the preferences hold no name. The second
        // SIM's column shows only when "IsDualSim" is true.
        adapter.showSecondSim = simPrefs.getBoolean("IsDualSim", false);
        adapter.sim1Label = simPrefs.getString("SimOneName", adapter.sim1Label);
        adapter.sim2Label = simPrefs.getString("SimTwoName", adapter.sim2Label);
        RecyclerView recycler = view.findViewById(R.id.data_usage_recyclerView);
        recycler.setLayoutManager(new LinearLayoutManager(view.getContext()));
        recycler.setItemAnimator(new DefaultItemAnimator());
        recycler.setAdapter(adapter);
    }
}
