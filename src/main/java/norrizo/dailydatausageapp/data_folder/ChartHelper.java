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
     * load replace the old ones instead of showing next to them. A null root, or a root without
     * the list, is left alone.
     */
    public static void refreshLayout(RelativeLayout root, Context context) {
        if (root == null) {
            return;
        }
        RecyclerView recyclerView = root.findViewById(R.id.data_usage_recyclerView);
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
        }
    }
}
