/*
 * Fills a RecyclerView with one card per app, showing a single usage figure, a percentage text, a
 * progress bar and an icon. The AppUsageModel supplies the text already formatted, so bind copies
 * the values into the views without computing anything. Card inflation, holder binding and the tap
 * that opens AppUsageStatisticsActivity follow the same path as the background and foreground card
 * adapter. The difference is this card layout and its card_lin1 container.
 */
package norrizo.dailydatausageapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import norrizo.dailydatausageapp.AppUsageStatisticsActivity;
import norrizo.dailydatausageapp.R;
import norrizo.dailydatausageapp.model.AppUsageModel;

import java.util.List;

public class AppUsageSimpleAdapter extends RecyclerView.Adapter<AppUsageSimpleAdapter.AppUsageSimpleViewHolder> {


    private LayoutInflater inflater;
    public List<AppUsageModel> items;
    public Context context;
    /**
     * Overwritten on every bind, so it holds only the most recently bound item.
     */
    private AppUsageModel currentItem;

    public AppUsageSimpleAdapter(Context context, List<AppUsageModel> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // The list must not be null; the constructor stores whatever list it is given.
        return items.size();
    }

    @NonNull
    @Override
    public AppUsageSimpleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the card itself.
        View v = inflater.inflate(R.layout.n_app_usage_single_card_view, parent, false);
        return new AppUsageSimpleViewHolder(this, v);
    }

    @Override
    public void onBindViewHolder(@NonNull AppUsageSimpleViewHolder holder, int position) {
        currentItem = items.get(position);
        holder.bind(currentItem, position);

        // LOLLIPOP_MR1 is API 22, so only API 23 and above get a click listener; on older devices
        // the cards are bound but cannot be tapped.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            holder.card_lin1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, AppUsageStatisticsActivity.class);
                    // The Uid, AppName and PackageName keys must stay in step with what
                    // AppUsageStatisticsActivity reads from its intent.
                    intent.putExtra("Uid", items.get(position).getUid());
                    intent.putExtra("AppName", items.get(position).getAppName());
                    intent.putExtra("PackageName", items.get(position).getPackageName());
                    // Lets startActivity succeed even when the stored context is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
        }
    }

    class AppUsageSimpleViewHolder extends RecyclerView.ViewHolder {

        /**
         * Gives bind access to the adapter's context for Glide.
         */
        final AppUsageSimpleAdapter adapter;

        AppUsageModel model;
        LinearLayout card_lin1;
        TextView nameText, usageText, percentageText;
        ImageView iconView;
        ProgressBar progressBar;

        int position;


        AppUsageSimpleViewHolder(AppUsageSimpleAdapter adapter, @NonNull View itemView) {
            super(itemView);
            this.adapter = adapter;
            card_lin1 = itemView.findViewById(R.id.card_lin1);
            nameText = itemView.findViewById(R.id.txtApplicationName);
            usageText = itemView.findViewById(R.id.txtAppUsageData);
            iconView = itemView.findViewById(R.id.imageappUsageIcon);
            progressBar = itemView.findViewById(R.id.appUsageProgressBar);
            percentageText = itemView.findViewById(R.id.appUsagePercentage);
        }

        public void bind(AppUsageModel model, int position) {
            nameText.setText(model.getAppName());
            // The byte figure and the percentage text arrive already formatted, so no unit
            // conversion happens here.
            usageText.setText(model.getFormattedBytes());
            percentageText.setText(model.getPercentText());
            // ProgressBar clamps values outside its 0 to max range, so a percent above max shows
            // as a full bar.
            progressBar.setProgress(model.getPercent());
            // Glide shows the placeholder until the icon loads, and it replaces any earlier
            // request left on a recycled iconView.
            Glide.with(adapter.context).load(model.getIcon()).
                    placeholder(R.drawable.ic_android_black_24dp).into(iconView);

            this.position = position;
            this.model = model;
        }
    }
}
