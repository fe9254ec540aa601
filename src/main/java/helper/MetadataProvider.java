/*
 * Looks up a finished download by its uri in the DownloadManager's index.
 */
package helper;

import android.net.Uri;

import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadCursor;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadRequest;

import java.io.IOException;

/**
 * The stored requests of the completed downloads.
 */
public class MetadataProvider {

    private final DownloadManager downloadManager;

    public MetadataProvider(DownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }

    /** The stored DownloadRequest of a completed download of that uri, else null. */
    public DownloadRequest getRequest(Uri uri) {
        // try-with-resources closes the cursor on every return. Only completed downloads are read,
        // so a queued or partial one is never returned.
        try (DownloadCursor cursor = downloadManager.getDownloadIndex().getDownloads(Download.STATE_COMPLETED)) {
            while (cursor.moveToNext()) {
                DownloadRequest request = cursor.getDownload().request;
                // A linear scan that returns the first match; Uri.equals compares the whole uri
                // string, so a differing scheme or query counts as another download.
                if (request.uri.equals(uri)) {
                    return request;
                }
            }
        } catch (IOException e) {
            // A failed index read is reported the same way as no match.
            return null;
        }
        return null;
    }
}
