/*
 * Builds a MediaItem holding only the uri, with no mime type, metadata or subtitles set.
 */
package helper;

import android.net.Uri;

import com.google.android.exoplayer2.MediaItem;

/**
 * The MediaItem the players play for a stream.
 */
public final class MediaItemFactory {

    private MediaItemFactory() {
    }

    public static MediaItem create(Uri uri) {
        return new MediaItem.Builder().setUri(uri).build();
    }
}
