/*
 * Exercises the download service end to end. A request is handed to DemoDownloadService as an
 * add-download intent, and the test waits for the service's notification. It then checks that the
 * metadata provider stored the request and that the cached bytes can be read with the server
 * stopped. A failing URL must give a failed notification and leave no stored request.
 * DownloadUtil's static singletons are cleared before each test, and a validated network is faked
 * so that the download manager's requirement is met.
 */
package com.britetro.zoneiptv.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Looper;

import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.offline.DownloadService;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSourceUtil;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.util.Util;

import download.DownloadUtil;

import helper.PlayerHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import testing.Panel;

@RunWith(RobolectricTestRunner.class)
public class DemoDownloadServiceTest {

    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * Robolectric's shadow records posted notifications by id, which is how download() sees the
     * service's result.
     */
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) context.getSystemService(NotificationManager.class));

    /**
     * Created by the first download() call and reused after that, so the second request goes to
     * the same service.
     */
    private ServiceController<DemoDownloadService> service;

    /** Hands the service an add-download intent, as Android does, and waits for its notification. */
    private Notification download(Uri uri, String name, int notificationId) throws InterruptedException {
        // The display name travels as the request's UTF-8 data bytes. It comes back both in the
        // notification text and in the stored request.
        DownloadRequest request = new DownloadRequest.Builder(uri.toString(), uri).setData(Util.getUtf8Bytes(name)).build();
        Intent intent = DownloadService.buildAddDownloadIntent(context, DemoDownloadService.class, request, false);
        // One service, as on a device: a later intent reaches the running service.
        if (service == null) {
            service = Robolectric.buildService(DemoDownloadService.class, intent).create();
        }
        service.withIntent(intent).startCommand(0, notificationId);
        // Idles the main looper and sleeps in real time for up to 60 s, since the download does
        // not progress on looper time alone. On timeout the result is null, and title() then
        // throws.
        long deadline = System.currentTimeMillis() + 60_000;
        while (notifications.getNotification(notificationId) == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return notifications.getNotification(notificationId);
    }

    private static String title(Notification notification) {
        // Throws if the title extra is missing.
        return notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    @Before
    public void freshProcess() {
        // Each test is a new process: the download singletons of an earlier test's application go.
        for (String field : new String[] {"databaseProvider", "downloadCache", "downloadManager", "downloadNotificationHelper"}) {
            // These names must match DownloadUtil's static fields, because setStaticField throws
            // on a field that does not exist.
            ReflectionHelpers.setStaticField(DownloadUtil.class, field, null);
        }
        validatedNetwork();
    }

    private void validatedNetwork() {
        // A device on a working network: the download manager's network requirement is met.
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // The capabilities are attached to the active network, which is the one whose state the
        // download's network requirement is checked against.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }

    @Test
    public void aStreamIsDownloadedIntoTheCacheAndPlaysFromItWithTheServerStopped() throws Exception {
        // A server of its own on a separate port, not the shared Panel one, because this test
        // stops it to prove that reading comes from the cache.
        int port = Panel.freePort();
        Process server = Panel.launch(port);
        Uri movie = Uri.parse("http://127.0.0.1:" + port + "/movie/demo/demo123/22.mp3");
        // Nothing is stored for the URI before the download.
        assertNull(PlayerHelper.getMetadataProvider(context).getRequest(movie));

        Notification completed = download(movie, "Small Film", 2);
        assertEquals("Download completed", title(completed));
        assertEquals("Small Film", completed.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        DownloadRequest stored = PlayerHelper.getMetadataProvider(context).getRequest(movie);
        assertNotNull(stored);
        assertArrayEquals(Util.getUtf8Bytes("Small Film"), stored.data);

        server.destroy();
        // waitFor makes sure the process has ended before reading, so every byte read afterwards
        // must come from the cache.
        server.waitFor();
        // Reading the whole stream through this factory's source with the server down succeeds
        // only if the download left all the bytes in the cache.
        DataSource dataSource = PlayerHelper.getDataSourceFactory(context).createDataSource();
        dataSource.open(new DataSpec(movie));
        byte[] stream = DataSourceUtil.readToEnd(dataSource);
        // 30 s of 36-byte MPEG audio frames of 576 samples at 16 kHz.
        assertEquals((30 * 16000 + 575) / 576 * 36, stream.length);

        // Panel.url() starts or reuses the shared server, which is still running. The test expects
        // the download of 99.mp3 from it to fail.
        Notification failed = download(Uri.parse(Panel.url() + "/movie/demo/demo123/99.mp3"), "No Film", 3);
        assertEquals("Download failed", title(failed));
        assertNull(PlayerHelper.getMetadataProvider(context).getRequest(Uri.parse(Panel.url() + "/movie/demo/demo123/99.mp3")));
    }
}
