/*
 * STAND-IN for org.videolan.libvlc.LibVLC: LibVLC's engine is native Android code that can't load on
 * the JVM. Only the members the app calls; it keeps the user agent its media players fetch with.
 */
package org.videolan.libvlc;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LibVLC {

    final Context context;
    final List<String> options;
    String userAgent = "LibVLC";

    public LibVLC(Context context, ArrayList<String> options) {
        this.context = context;
        this.options = new ArrayList<>(options);
    }

    public void setUserAgent(String name, String http) {
        // The name argument is dropped here, while LibVLC applies it too; only the HTTP agent is
        // kept.
        userAgent = http;
    }

    public void release() {
    }
}
