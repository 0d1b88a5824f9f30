/*
 * Shows one card per period, each with Wi-Fi and per-SIM received, sent and total bytes. The model
 * gives raw byte counts; bind formats each count with ByteFormatter and works out each total by
 * adding received and sent before formatting. showSecondSim and the two SIM labels are public
 * fields the caller sets. Set showSecondSim before the RecyclerView creates its holders:
 * onCreateViewHolder reads it once per inflated view to hide the second-SIM block, while bind
 * reads it again on every bind.
 */
package norrizo.dailydatausageapp.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import norrizo.dailydatausageapp.R;
import norrizo.dailydatausageapp.data_folder.ByteFormatter;
import norrizo.dailydatausageapp.model.DataUsageModel;

import java.util.List;

public class DataUsageAdapter extends RecyclerView.Adapter<DataUsageAdapter.DataUsageViewHolder> {
    private LayoutInflater inflater;
    private List<DataUsageModel> items;
    DataUsageModel currentItem;
    private Context context;
    /**
     * Defaults to showing both SIMs with the labels SIM 1 and SIM 2 until the caller changes them.
     */
    public boolean showSecondSim = true;
    public String sim1Label = "SIM 1";
    public String sim2Label = "SIM 2";
    private SharedPreferences prefs;


    public DataUsageAdapter(Context context, List<DataUsageModel> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
        this.context = context;
        prefs = context.getSharedPreferences("MultipleSim", Context.MODE_PRIVATE);

    }

    @Override
    public int getItemCount() {
        // The list must not be null; the constructor stores it as given.
        return items.size();
    }

    @NonNull
    @Override
    public DataUsageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.data_usage_dual_sim_view, parent, false);
        // The hide is applied only when a view is inflated, so recycled holders keep the
        // visibility they were created with even if showSecondSim changes later.
        if (!showSecondSim) {
            v.findViewById(R.id.dualSimVisibility).setVisibility(View.GONE);
        }
        return new DataUsageViewHolder(this, v);
    }

    @Override
    public void onBindViewHolder(@NonNull DataUsageViewHolder holder, int position) {
        currentItem = items.get(position);
        holder.bind(currentItem, position);


    }

    /**
     * Caches the card's twelve text views once, so bind only sets text.
     */
    class DataUsageViewHolder extends RecyclerView.ViewHolder {
        final DataUsageAdapter adapter;
        TextView titleText, wifiRxText, wifiTxText, wifiTotalText,
                simOneRxText, simOneTxText, simOneTotalText,
                simTwoRxText, simTwoTxText, simTwoTotalText, simOneNameText, simTwoNameText;



        DataUsageModel model;

        int position;

        DataUsageViewHolder(DataUsageAdapter adapter, @NonNull View itemView) {
            super(itemView);
            // bind reaches the label and showSecondSim fields through this adapter reference.
            this.adapter = adapter;
            titleText = itemView.findViewById(R.id.txtDataUsageMTitle);
            wifiRxText = itemView.findViewById(R.id.txtDataUsageMWifiRx);
            wifiTxText = itemView.findViewById(R.id.txtDataUsageMWifiTx);
            wifiTotalText = itemView.findViewById(R.id.txtDataUsageMWifiTotal);
            simOneRxText = itemView.findViewById(R.id.txtDataUsageMSimOneRx);
            simOneTxText = itemView.findViewById(R.id.txtDataUsageMSimOneTx);
            simOneTotalText = itemView.findViewById(R.id.txtDataUsageMSimOneTotal);
            simTwoRxText = itemView.findViewById(R.id.txtDataUsageMSimTwoRx);
            simTwoTxText = itemView.findViewById(R.id.txtDataUsageMSimTwoTx);
            simTwoTotalText = itemView.findViewById(R.id.txtDataUsageMSimTwoTotal);
            simOneNameText = itemView.findViewById(R.id.txtDataUsageMSimOneName);
            simTwoNameText = itemView.findViewById(R.id.txtDataUsageMSimTwoName);

        }

        public void bind(DataUsageModel model, int position) {
            titleText.setText(model.getTitle());
            wifiRxText.setText(ByteFormatter.formatBytes(model.getWifiRx()));
            wifiTxText.setText(ByteFormatter.formatBytes(model.getWifiTx()));
            // The total is the two counts added before formatting; for example, 1500 received and
            // 500 sent pass 2000 to formatBytes.
            wifiTotalText.setText(ByteFormatter.formatBytes(model.getWifiRx() + model.getWifiTx()));
            simOneRxText.setText(ByteFormatter.formatBytes(model.getSimOneRx()));
            simOneTxText.setText(ByteFormatter.formatBytes(model.getSimOneTx()));
            simOneTotalText.setText(ByteFormatter.formatBytes(model.getSimOneRx() + model.getSimOneTx()));
            // The SIM 1 label is set on every bind, so a change to sim1Label shows on the next
            // rebind.
            simOneNameText.setText(adapter.sim1Label);
            // When the second SIM is off, its texts are not touched and keep whatever the layout
            // or an earlier bind left in them.
            if (adapter.showSecondSim) {
                simTwoNameText.setText(adapter.sim2Label);
                simTwoRxText.setText(ByteFormatter.formatBytes(model.getSimTwoRx()));
                simTwoTxText.setText(ByteFormatter.formatBytes(model.getSimTwoTx()));
                simTwoTotalText.setText(ByteFormatter.formatBytes(model.getSimTwoRx() + model.getSimTwoTx()));
            }

            this.position = position;
            this.model = model;
        }
    }
}
