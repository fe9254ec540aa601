/*
 * Grid layout manager that takes over when RecyclerView's own focus search fails. The key
 * direction becomes a position offset that depends on orientation. A move that would leave the row
 * or the item range keeps focus on the current item.
 */
package com.britetro.zoneiptv.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridLayoutManager extends androidx.recyclerview.widget.GridLayoutManager {

    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public GridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Offsets of ±1 stay within a line, so they test the index inside the line. With span 4,
     * position 7 moving +1 gives 7%4+1 = 4, which is 4 or more, so the move is refused.
     */
    private boolean isMoveOutOfBounds(int focusPosition, int offset) {
        int size = getSpanCount();

        if (Math.abs(offset) == 1) {
            return focusPosition % size + offset < 0 || focusPosition % size + offset >= size;
        } else {
            // Steps across rows are bounded by the items: up from the first row or down past the
            // last item is refused.
            return focusPosition + offset < 0 || focusPosition + offset >= getItemCount();
        }
    }

    /**
     * In vertical grids, left and right step by one and up and down step by a full row. Horizontal
     * grids swap these. Any other direction, such as FOCUS_FORWARD, gives 0, which is always in
     * range and leaves the position unchanged.
     */
    protected int getDirectionOffset(int focus) {
        int cols = getSpanCount();

        if (getOrientation() == LinearLayoutManager.VERTICAL) {
            if (focus == View.FOCUS_LEFT) {
                return -1;
            } else if (focus == View.FOCUS_UP) {
                // Example: with 4 columns, up from position 2 gives 2-4 = -2, which
                // isMoveOutOfBounds refuses.
                return -cols;
            } else if (focus == View.FOCUS_RIGHT) {
                return 1;
            } else if (focus == View.FOCUS_DOWN) {
                return cols;
            }
        } else if (getOrientation() == LinearLayoutManager.HORIZONTAL) {
            if (focus == View.FOCUS_LEFT) {
                return -cols;
            } else if (focus == View.FOCUS_UP) {
                return -1;
            } else if (focus == View.FOCUS_RIGHT) {
                return cols;
            } else if (focus == View.FOCUS_DOWN) {
                return 1;
            }
        }

        return 0;
    }

    protected int getNextPosition(int currentPosition, int focus) {
        int offset = getDirectionOffset(focus);
        if (isMoveOutOfBounds(currentPosition, offset)) {
            return currentPosition;
        } else {
            return currentPosition + offset;
        }
    }

    @Override
    public View onFocusSearchFailed(View focused, int focusDirection, RecyclerView.Recycler recycler, RecyclerView.State state) {
        final View nextFocus = super.onFocusSearchFailed(focused, focusDirection, recycler, state);

        // A null from the superclass is passed on; otherwise its result is dropped and replaced by
        // the grid-computed view.
        if (nextFocus == null) {
            return null;
        }

        // findViewByPosition returns null when the target position has no attached view.
        return findViewByPosition(getNextPosition(getPosition(focused), focusDirection));
    }
}
