/*
 * Lazily builds, once per process, the download pieces that playback and downloading share: a
 * database provider, a cache in the app's files folder that never evicts, the DownloadManager and
 * the notification helper. The manager is built on that same provider and cache, so whatever it
 * downloads is what PlayerHelper's cache-reading data source finds. Every getter is synchronized
 * on the class, so a first call from two threads still creates one instance. The nested getter
 * calls inside getDownloadManager re-enter the same lock.
 */
package download;

import android.content.Context;

import com.britetro.zoneiptv.IptvApplication;
import com.google.android.exoplayer2.database.DatabaseProvider;
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.ui.DownloadNotificationHelper;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;
import java.util.concurrent.Executors;

/**
 * The app's one download cache (in its files), download database, DownloadManager and the
 * notification helper on DemoDownloadService's channel.
 */
public final class DownloadUtil {

    public static final String DOWNLOAD_NOTIFICATION_CHANNEL_ID = "download_channel";

    private static DatabaseProvider databaseProvider;
    /**
     * SimpleCache allows only one instance per folder at a time, so this single shared instance
     * must be the one used everywhere; a second SimpleCache on the same "downloads" folder throws.
     */
    private static Cache downloadCache;
    private static DownloadManager downloadManager;
    private static DownloadNotificationHelper downloadNotificationHelper;

    private DownloadUtil() {
    }

    public static synchronized Cache getDownloadCache(Context context) {
        if (downloadCache == null) {
            File directory = new File(context.getApplicationContext().getFilesDir(), "downloads");
            // NoOpCacheEvictor never removes content, so downloaded media stays until its download
            // is removed.
            downloadCache = new SimpleCache(directory, new NoOpCacheEvictor(), getDatabaseProvider(context));
        }
        return downloadCache;
    }

    public static synchronized DownloadManager getDownloadManager(Context context) {
        if (downloadManager == null) {
            Context application = context.getApplicationContext();
            // The application must be an IptvApplication or this cast throws. The user agent is
            // read only when the manager is first built, so a later change reaches new players
            // through PlayerHelper but not this manager.
            String userAgent = ((IptvApplication) application).getDataManager().getUserAgent();
            downloadManager = new DownloadManager(application, getDatabaseProvider(context),
                    getDownloadCache(context), new DefaultHttpDataSource.Factory().setUserAgent(userAgent),
                    Executors.newFixedThreadPool(2));
        }
        return downloadManager;
    }

    public static synchronized DownloadNotificationHelper getDownloadNotificationHelper(Context context) {
        if (downloadNotificationHelper == null) {
            downloadNotificationHelper = new DownloadNotificationHelper(context.getApplicationContext(),
                    DOWNLOAD_NOTIFICATION_CHANNEL_ID);
        }
        return downloadNotificationHelper;
    }

    private static synchronized DatabaseProvider getDatabaseProvider(Context context) {
        if (databaseProvider == null) {
            databaseProvider = new StandaloneDatabaseProvider(context.getApplicationContext());
        }
        return databaseProvider;
    }
}
