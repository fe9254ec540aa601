/*
 * Checks the trends screen: once the panel's four trending items load into a RecyclerView grid,
 * its column count must match ScreenUtils and D-pad focus must move across and down. A click on an
 * item must open the movie or series detail screen with that item's id.
 */
package com.britetro.zoneiptv.ui.trends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.britetro.zoneiptv.IptvApplication;
import com.britetro.zoneiptv.R;
import com.britetro.zoneiptv.ui.movie_info.MovieInfoActivity;
import com.britetro.zoneiptv.ui.series_info.SeriesInfoActivity;
import com.britetro.zoneiptv.utils.GridLayoutManager;

import helpers.ScreenUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.Panel;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class TrendsActivityTest {

    @Test
    public void theGridShowsTheTrendsMovesWithTheDpadAndOpensTheirDetails() {
        ((IptvApplication) RuntimeEnvironment.getApplication()).getDataManager().saveAccount(Panel.url(), "demo", "demo123");
        TrendsActivity activity = Robolectric.buildActivity(TrendsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TrendsActivity.class)).setup().get();
        RecyclerView grid = activity.findViewById(R.id.trends_recycler_view);
        // Waits for both the adapter count and the laid-out children, since findViewByPosition
        // returns only views that are currently laid out.
        Wait.until(() -> grid.getAdapter().getItemCount() == 4 && grid.getChildCount() == 4);
        GridLayoutManager layout = (GridLayoutManager) grid.getLayoutManager();
        assertEquals(ScreenUtils.getColumnCount(activity), layout.getSpanCount());

        // The D-pad's focus search, as Android runs it for an arrow key.
        View first = layout.findViewByPosition(0);
        first.requestFocus();
        assertSame(layout.findViewByPosition(1), first.focusSearch(View.FOCUS_RIGHT));
        // Down moves one row, which is spanCount positions on: with 3 columns, position 3 sits
        // under position 0.
        assertSame(layout.findViewByPosition(layout.getSpanCount()), first.focusSearch(View.FOCUS_DOWN));

        // Position 0 is movie 21 and position 1 is series 11; each click's intent is taken from
        // the shadow queue in turn.
        first.performClick();
        Intent movie = shadowOf(activity).getNextStartedActivity();
        assertEquals(MovieInfoActivity.class.getName(), movie.getComponent().getClassName());
        assertEquals("21", movie.getStringExtra("id"));
        layout.findViewByPosition(1).performClick();
        Intent series = shadowOf(activity).getNextStartedActivity();
        assertEquals(SeriesInfoActivity.class.getName(), series.getComponent().getClassName());
        assertEquals("11", series.getStringExtra("id"));
    }
}
