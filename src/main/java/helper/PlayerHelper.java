/*
 * Builds the pieces the ExoPlayer screens assemble a player from: a data source that reads the
 * shared download cache first, a renderers factory, and a lookup of finished downloads, all tied
 * to DownloadUtil's single instances.
 */
package helper;

import android.content.Context;

import com.britetro.zoneiptv.IptvApplication;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;

import download.DownloadUtil;

/**
 * What the ExoPlayer screens build their players from.
 */
public final class PlayerHelper {

    private PlayerHelper() {
    }

    /** HTTP with the stored user agent, read through the download cache, so a downloaded stream plays from it. */
    public static DataSource.Factory getDataSourceFactory(Context context) {
        // Read on every call, so a changed user agent applies to the next player built.
        String userAgent = ((IptvApplication) context.getApplicationContext()).getDataManager().getUserAgent();
        DataSource.Factory upstream = new DefaultDataSource.Factory(context,
                new DefaultHttpDataSource.Factory().setUserAgent(userAgent));
        return new CacheDataSource.Factory()
                .setCache(DownloadUtil.getDownloadCache(context))
                .setUpstreamDataSourceFactory(upstream)
                .setCacheWriteDataSinkFactory(null)
                .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
    }

    public static RenderersFactory buildRenderersFactory(Context context, boolean preferExtensionDecoders) {
        // PREFER tries extension decoders before the platform ones; ON keeps platform decoders
        // first and uses extensions only as a fallback.
        return new DefaultRenderersFactory(context.getApplicationContext())
                .setExtensionRendererMode(preferExtensionDecoders
                        ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
                        : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON);
    }

    public static MetadataProvider getMetadataProvider(Context context) {
        return new MetadataProvider(DownloadUtil.getDownloadManager(context));
    }
}
