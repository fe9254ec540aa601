/*
 * Exposes the trends layout's RecyclerView, found by id. No adapter or layout manager is set here,
 * and setVariable wires nothing.
 */
package databinding;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.britetro.zoneiptv.R;

/**
 * Binding of activity_trends: the grid.
 */
public class ActivityTrendsBinding extends ViewDataBinding {

    public final RecyclerView trendsRecyclerView;

    public ActivityTrendsBinding(View root) {
        super(root);
        trendsRecyclerView = root.findViewById(R.id.trends_recycler_view);
    }
}
