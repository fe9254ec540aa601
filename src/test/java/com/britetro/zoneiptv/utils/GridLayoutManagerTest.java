package com.britetro.zoneiptv.utils;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GridLayoutManagerTest {

    private final GridLayoutManager grid = new GridLayoutManager(
            RuntimeEnvironment.getApplication(), 4, RecyclerView.VERTICAL, false);

    @Test
    public void singleStepsStayInsideTheRow() {
        assertEquals(3, grid.getNextPosition(3, View.FOCUS_RIGHT));
        assertEquals(4, grid.getNextPosition(4, View.FOCUS_LEFT));
        assertEquals(6, grid.getNextPosition(5, View.FOCUS_RIGHT));
        assertEquals(4, grid.getNextPosition(5, View.FOCUS_LEFT));
    }

    @Test
    public void upAndDownCrossRows() {
        assertEquals(5, grid.getNextPosition(1, View.FOCUS_DOWN));
        assertEquals(1, grid.getNextPosition(5, View.FOCUS_UP));
    }
}
