/*
 * Tests the app's own GridLayoutManager focus rule on a four-column vertical grid of eight items.
 * Positions 0 to 3 form the first row and 4 to 7 the second. getNextPosition takes the focused
 * position and a direction and returns where focus moves. It returns the same position when the
 * move would leave the row sideways or leave the grid vertically.
 */
package com.britetro.zoneiptv.utils;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.britetro.zoneiptv.adapter.TrendsAdapter;

import java.util.Collections;

import model.Trend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GridLayoutManagerTest {

    /**
     * Four spans, vertical and not reversed, so row = position / 4 and column = position % 4.
     */
    private final GridLayoutManager grid = new GridLayoutManager(
            RuntimeEnvironment.getApplication(), 4, RecyclerView.VERTICAL, false);

    /** Eight trends: two rows of four. */
    @Before
    public void eightItems() {
        TrendsAdapter adapter = new TrendsAdapter(RuntimeEnvironment.getApplication(), null);
        adapter.setTrends(Collections.nCopies(8, new Trend()));
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(grid);
        // Attaching the manager and the adapter to a RecyclerView gives the grid its eight items
        // before any test asks it for a position.
        list.setAdapter(adapter);
    }

    @Test
    public void singleStepsStayInsideTheRow() {
        // 3 is the right end of row 0 and 4 is the left end of row 1, so a sideways step there
        // stays put instead of wrapping. Inside the row, 5 moves to 6 or to 4.
        assertEquals(3, grid.getNextPosition(3, View.FOCUS_RIGHT));
        assertEquals(4, grid.getNextPosition(4, View.FOCUS_LEFT));
        assertEquals(6, grid.getNextPosition(5, View.FOCUS_RIGHT));
        assertEquals(4, grid.getNextPosition(5, View.FOCUS_LEFT));
    }

    @Test
    public void upAndDownCrossRows() {
        // Vertical moves step by the column count: 1 + 4 = 5, and back again.
        assertEquals(5, grid.getNextPosition(1, View.FOCUS_DOWN));
        assertEquals(1, grid.getNextPosition(5, View.FOCUS_UP));
    }

    @Test
    public void upFromTheFirstRowAndDownFromTheLastStay() {
        // 2 is in the top row and 6 in the bottom row, so moving up or down from them returns the
        // same position.
        assertEquals(2, grid.getNextPosition(2, View.FOCUS_UP));
        assertEquals(6, grid.getNextPosition(6, View.FOCUS_DOWN));
    }
}
