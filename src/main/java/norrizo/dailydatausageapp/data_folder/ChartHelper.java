package norrizo.dailydatausageapp.data_folder;

import android.content.Context;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import norrizo.dailydatausageapp.R;

/**
 * Resets the usage list of a data usage screen before it is loaded again.
 */
public class ChartHelper {

    /**
     * Clears the list shown in data_usage_recyclerView inside root, so the results of the next
     * load replace the old ones instead of showing next to them.
     */
    public static void refreshLayout(RelativeLayout root, Context context) {
        ((RecyclerView) root.findViewById(R.id.data_usage_recyclerView)).setAdapter(null);
    }
}
