/*
 * Fills a RecyclerView with one card per app, each showing the app's background and foreground
 * usage, a percentage text, a progress bar and an icon. onCreateViewHolder inflates a card and
 * passes the adapter to the holder, whose bind reads the shared context through it.
 * onBindViewHolder binds the item and, above API 22, makes the card open
 * AppUsageStatisticsActivity for that app. The constructor keeps the caller's list itself, so
 * later changes to that list show up in getItemCount and in binding.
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
import norrizo.dailydatausageapp.model.BackgroundForegroundModel;

import java.util.List;

public class AppUsageAdapter extends RecyclerView.Adapter<AppUsageAdapter.AppUsageViewHolder> {


    private LayoutInflater inflater;
    public List<BackgroundForegroundModel> items;
    public Context context;
    /**
     * Overwritten on every bind, so it holds only the most recently bound item.
     */
    private BackgroundForegroundModel currentItem;

    public AppUsageAdapter(Context context, List<BackgroundForegroundModel> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // The list must not be null; a null list passed to the constructor fails here on the first
        // layout pass.
        return items.size();
    }

    @NonNull
    @Override
    public AppUsageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; passing parent still
        // lets the card's root layout params take effect.
        View v = inflater.inflate(R.layout.card_view_background_foreground, parent, false);
        return new AppUsageViewHolder(this, v);
    }

    @Override
    public void onBindViewHolder(@NonNull AppUsageViewHolder holder, int position) {
        currentItem = items.get(position);
        holder.bind(currentItem, position);


        // LOLLIPOP_MR1 is API 22, so only API 23 and above get a click listener; on older devices
        // the cards are bound but do nothing when tapped.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            holder.card_lin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, AppUsageStatisticsActivity.class);
                    // These three key strings are the contract with AppUsageStatisticsActivity;
                    // renaming one here alone changes what that screen receives.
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

    class AppUsageViewHolder extends RecyclerView.ViewHolder {

        /**
         * Gives bind access to the adapter's context for string resources and Glide.
         */
        final AppUsageAdapter adapter;

        BackgroundForegroundModel model;
        LinearLayout card_lin;
        TextView nameText, backgroundText, foregroundText, percentageText;
        ImageView iconView;
        ProgressBar progressBar;

        int position;


        AppUsageViewHolder(AppUsageAdapter adapter, @NonNull View itemView) {
            super(itemView);
            this.adapter = adapter;
            card_lin = itemView.findViewById(R.id.card_lin);
            nameText = itemView.findViewById(R.id.txtApplicationName);
            backgroundText = itemView.findViewById(R.id.txtBackGroundData);
            foregroundText = itemView.findViewById(R.id.txtForegroundData);
            iconView = itemView.findViewById(R.id.imageappUsageIcon);
            progressBar = itemView.findViewById(R.id.appUsageProgressBar);
            percentageText = itemView.findViewById(R.id.appUsagePercentage);
        }

        public void bind(BackgroundForegroundModel model, int position) {
            nameText.setText(model.getAppName());
            backgroundText.setText(String.format(
                    "%s%s%s", adapter.context.getString(R.string.background), " ", model.getBackgroundUsage()));
            foregroundText.setText(String.format(
                    "%s%s%s", adapter.context.getString(R.string.foreground), " ", model.getForegroundUsage()));
            percentageText.setText(model.getPercentage());
            // ProgressBar clamps values outside its 0 to max range, so an out-of-range progress
            // shows as an empty or full bar.
            progressBar.setProgress(model.getProgress());
            // Glide shows the placeholder until the icon loads, and starting a new load into
            // iconView replaces the request left over from a recycled card.
            Glide.with(adapter.context).load(model.getIcon()).
                    placeholder(R.drawable.ic_android_black_24dp).into(iconView);

            this.position = position;
            this.model = model;
        }
    }
}
