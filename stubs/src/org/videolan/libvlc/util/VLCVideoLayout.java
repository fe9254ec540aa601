/*
 * STAND-IN for org.videolan.libvlc.util.VLCVideoLayout (LibVLC's engine can't load on the JVM): the
 * layout the video is drawn in.
 */
package org.videolan.libvlc.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class VLCVideoLayout extends FrameLayout {

    /**
     * No video surfaces are added here, while LibVLC's layout inflates its surface views when it
     * is built.
     */
    public VLCVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
