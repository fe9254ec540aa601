/*
 * STAND-IN for org.videolan.libvlc.IVLCVout (LibVLC's engine can't load on the JVM): the video
 * output, which keeps the window size it is given.
 */
package org.videolan.libvlc;

/**
 * A class here, where LibVLC declares IVLCVout as an interface.
 */
public class IVLCVout {

    private int width;
    private int height;
    private boolean attached;

    public void setWindowSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    void attachViews() {
        attached = true;
    }

    public void detachViews() {
        attached = false;
    }

    public boolean areViewsAttached() {
        return attached;
    }
}
