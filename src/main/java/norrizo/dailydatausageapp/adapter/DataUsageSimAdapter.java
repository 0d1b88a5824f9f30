/*
 * Shows one card per period with Wi-Fi and per-SIM received, sent and total figures, using the
 * same dual-SIM layout as the raw-byte data adapter. Here DataUsageTextModel supplies every figure
 * already formatted, totals included, so bind copies strings into the views without any arithmetic
 * or ByteFormatter call. showSecondSim and the two SIM labels are public fields the caller sets.
 * showSecondSim must be set before holders are created, because onCreateViewHolder applies the
 * hide only when it inflates a view, while bind checks it each time.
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
import norrizo.dailydatausageapp.model.DataUsageTextModel;

import java.util.List;

public class DataUsageSimAdapter extends RecyclerView.Adapter<DataUsageSimAdapter.DataUsageSimViewHolder> {
    private LayoutInflater inflater;
    private List<DataUsageTextModel> items;
    private DataUsageTextModel currentItem;
    private Context context;
    /**
     * Defaults to showing both SIMs with the labels SIM 1 and SIM 2 until the caller changes them.
     */
    public boolean showSecondSim = true;
    public String sim1Label = "SIM 1";
    public String sim2Label = "SIM 2";
    private SharedPreferences prefs;


    public DataUsageSimAdapter(Context context, List<DataUsageTextModel> items) {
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

    public DataUsageSimViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.data_usage_dual_sim_view, parent, false);
        // The hide is applied only at inflation, so holders created before a change to
        // showSecondSim keep their old visibility when recycled.
        if (!showSecondSim) {
            v.findViewById(R.id.dualSimVisibility).setVisibility(View.GONE);
        }
        return new DataUsageSimViewHolder(this, v);
    }

    @Override
    public void onBindViewHolder(@NonNull DataUsageSimViewHolder holder, int position) {
        currentItem = items.get(position);
        holder.bind(currentItem, position);


    }

    /**
     * Caches the card's twelve text views once, so bind only sets text.
     */
    class DataUsageSimViewHolder extends RecyclerView.ViewHolder {
        final DataUsageSimAdapter adapter;
        TextView titleText, wifiRxText, wifiTxText, wifiTotalText,
                simOneRxText, simOneTxText, simOneTotalText,
                simTwoRxText, simTwoTxText, simTwoTotalText, simOneNameText, simTwoNameText;

        DataUsageTextModel model;

        int position;

        DataUsageSimViewHolder(DataUsageSimAdapter adapter, @NonNull View itemView) {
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

        public void bind(DataUsageTextModel model, int position) {
            titleText.setText(model.getTitle());
            wifiRxText.setText(model.getWifiRx());
            wifiTxText.setText(model.getWifiTx());
            // The total comes from the model rather than being added here, so it matches the
            // received and sent texts only if the model keeps them consistent.
            wifiTotalText.setText(model.getWifiTotal());
            simOneRxText.setText(model.getSimOneRx());
            simOneTxText.setText(model.getSimOneTx());
            simOneTotalText.setText(model.getSimOneTotal());
            // The SIM 1 label is set on every bind, so a change to sim1Label shows on the next
            // rebind.
            simOneNameText.setText(adapter.sim1Label);
            // When the second SIM is off, its texts are left untouched and keep whatever the
            // layout or an earlier bind put there.
            if (adapter.showSecondSim) {
                simTwoNameText.setText(adapter.sim2Label);
                simTwoRxText.setText(model.getSimTwoRx());
                simTwoTxText.setText(model.getSimTwoTx());
                simTwoTotalText.setText(model.getSimTwoTotal());
            }
            this.position = position;
            this.model = model;
        }
    }
}
