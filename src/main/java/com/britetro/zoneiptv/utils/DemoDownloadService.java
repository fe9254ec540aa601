package com.britetro.zoneiptv.utils;

import android.app.Notification;
import android.content.Context;

import com.google.android.exoplayer2.scheduler.PlatformScheduler;
import com.britetro.zoneiptv.R;

import java.util.List;

import download.DownloadUtil;

import v3.j_2;
import v3.l_2;
import v3.o_2;

import w3.g_2;

import w4.f_2;

import z4.b1_2;
import z4.g0_2;

public class DemoDownloadService extends o_2 {

    public DemoDownloadService() {
        super(1, 1000,"download_channel",
                R.string.exo_download_notification_channel_name, 0);
    }

    @Override
    protected g_2 l() {
        // PlatformScheduler with job id 1 only when b1_2.a is at least 21; otherwise null.
        return b1_2.a >= 21 ? new PlatformScheduler(this, 1) : null;
    }


    @Override
    protected j_2 i() {
        j_2 manager = DownloadUtil.getDownloadManager(this);
        f_2 notificationHelper = DownloadUtil.getDownloadNotificationHelper(this);
        // A new listener is added on every call, with notification ids starting at 2.
        manager.d(new DownloadListener(this, notificationHelper,2));
        return manager;
    }

    @Override
    protected Notification j(List<v3.c_2> jsons, int i) {
        return DownloadUtil.getDownloadNotificationHelper(this).e(this, R.drawable.ic_download_done, null, null, jsons, i);
    }

    /**
     * Posts a notification only for downloads in state 3 or 4; the other callbacks forward to l_2.
     */
    private static final class DownloadListener implements j_2.d_2 {


        private final Context context;
        private final f_2 notificationHelper;

        private int notificationId;

        public DownloadListener(Context context, f_2 notificationHelper, int notificationId) {
            // Application context, so the listener does not keep the service itself.
            this.context = context.getApplicationContext();
            this.notificationHelper = notificationHelper;
            this.notificationId = notificationId;

        }

        @Override
        public void a(j_2 downloadManager, v3.c_2 download, Exception finalException) {

            Notification notification;
            // Every state other than 3 or 4 returns without posting anything.
            switch (download.b) {
                case 3:
                    notification = notificationHelper.a(context, R.drawable.ic_download_done, null,
                            b1_2.D(download.a.h));
                    break;
                case 4:
                    notification = notificationHelper.b(context, R.drawable.ic_download_done, null,
                            b1_2.D(download.a.h));
                    break;
                default:
                    return;
            }


            // Post-increment gives 2, then 3, and so on, so each notification gets its own id
            // instead of replacing the last. The counter is never reset.
            g0_2.b(context, notificationId++, notification);
        }

        @Override
        public void b(j_2 downloadManager, boolean waitingForRequirements) {
            // The remaining callbacks only forward to l_2 with this listener.
            l_2.f(this, downloadManager, waitingForRequirements);
        }

        @Override
        public void c(j_2 downloadManager) {
            l_2.c(this, downloadManager);
        }

        @Override
        public void d(j_2 downloadManager) {
            l_2.d(this, downloadManager);
        }

        @Override
        public void e(j_2 downloadManager, v3.c_2 download) {
            l_2.a(this, downloadManager, download);
        }

        @Override
        public void f(j_2 downloadManager, w3.c_2 requirements, int finalStats) {
            l_2.e(this, downloadManager, requirements, finalStats);
        }

        @Override
        public void g(j_2 downloadManager, boolean isIdle) {
            l_2.b(this, downloadManager, isIdle);
        }
    }
}
