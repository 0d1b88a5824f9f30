/*
 * Hides a floating action button while the list with id data_usage_recyclerView moves and shows it
 * again once scrolling stops, by adding a scroll listener to that RecyclerView, which is looked up
 * under the given root view.
 */
package norrizo.dailydatausageapp.data_folder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import norrizo.dailydatausageapp.R;

public class FabScrollHelper {

    public static void attachFabScrollBehavior(final FloatingActionButton floatingActionButton, View rootView) {

        RecyclerView recyclerView = rootView.findViewById(R.id.data_usage_recyclerView);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                    floatingActionButton.show();
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Because && binds tighter than ||, any downward movement hides the button, while
                // upward movement hides it only if it is currently shown; a dy of 0 leaves it as
                // it is.
                if (dy > 0 || dy < 0 && floatingActionButton.isShown())
                    floatingActionButton.hide();
            }
        });
    }
}
