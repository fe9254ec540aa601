/*
 * STAND-IN for org.videolan.libvlc.util.DisplayManager (LibVLC's engine can't load on the JVM): the
 * display that the video goes to, this activity's.
 */
package org.videolan.libvlc.util;

import android.app.Activity;

public class DisplayManager {

    private final Activity activity;

    /**
     * Only the activity is kept; the renderer and the texture, clone and benchmark flags are
     * ignored, while LibVLC uses them.
     */
    public DisplayManager(Activity activity, Object selectedRenderer, boolean textureView, boolean cloneMode, boolean benchmark) {
        this.activity = activity;
    }
}
