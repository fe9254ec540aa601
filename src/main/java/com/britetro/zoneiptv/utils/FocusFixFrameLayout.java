/*
 * Frame layout whose clearFocus does nothing while the view has no parent, and otherwise clears
 * focus as usual.
 */
package com.britetro.zoneiptv.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FocusFixFrameLayout extends FrameLayout {
    public FocusFixFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void clearFocus() {
        if (getParent() == null) {
            //don't clear
            return;
        }
        super.clearFocus();
    }
}
