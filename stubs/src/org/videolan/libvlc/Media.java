/*
 * STAND-IN for org.videolan.libvlc.Media (LibVLC's engine can't load on the JVM): a url to play,
 * which holds no native object to release.
 */
package org.videolan.libvlc;

import android.net.Uri;

public class Media {

    final LibVLC libVlc;
    final Uri uri;

    public Media(LibVLC libVlc, Uri uri) {
        this.libVlc = libVlc;
        this.uri = uri;
    }

    public void release() {
    }
}
