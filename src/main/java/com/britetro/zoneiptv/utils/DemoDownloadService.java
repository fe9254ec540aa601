/*
 * Foreground download service built on ExoPlayer's DownloadService, using the manager and
 * notification helper supplied by DownloadUtil. While downloads run, it shows a progress
 * notification with id 1. A listener attached to the manager posts a separate notification when
 * each download completes or fails. The scheduler lets the platform restart pending downloads on
 * API 21 and above.
 */
package com.britetro.zoneiptv.utils;

import android.app.Notification;
import android.content.Context;

import com.google.android.exoplayer2.scheduler.PlatformScheduler;
import com.britetro.zoneiptv.R;

import java.util.List;

import download.DownloadUtil;

import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadService;

import com.google.android.exoplayer2.scheduler.Scheduler;

import com.google.android.exoplayer2.ui.DownloadNotificationHelper;

import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.util.NotificationUtil;

public class DemoDownloadService extends DownloadService {

    public DemoDownloadService() {
        // Arguments are foreground notification id 1, the default update interval, the channel id
        // and channel name from DownloadUtil and resources, and 0 as the channel description
        // resource.
        super(1, DEFAULT_FOREGROUND_NOTIFICATION_UPDATE_INTERVAL, DownloadUtil.DOWNLOAD_NOTIFICATION_CHANNEL_ID,
                R.string.exo_download_notification_channel_name, 0);
    }

    @Override
    protected Scheduler getScheduler() {
        // PlatformScheduler with job id 1 only when Util.SDK_INT is at least 21; otherwise null.
        return Util.SDK_INT >= 21 ? new PlatformScheduler(this, 1) : null;
    }


    @Override
    protected DownloadManager getDownloadManager() {
        // The listener's ids start at 2, so its completion and failure notifications never replace
        // the foreground notification with id 1.
        DownloadManager manager = DownloadUtil.getDownloadManager(this);
        DownloadNotificationHelper notificationHelper = DownloadUtil.getDownloadNotificationHelper(this);
        manager.addListener(new DownloadListener(this, notificationHelper,2));
        return manager;
    }

    @Override
    protected Notification getForegroundNotification(List<Download> downloads, int notMetRequirements) {
        // Rebuilt from the current download list and the bitmask of unmet requirements; no content
        // intent and no message are given.
        return DownloadUtil.getDownloadNotificationHelper(this).buildProgressNotification(this, R.drawable.ic_download_done, null, null, downloads, notMetRequirements);
    }

    /**
     * Posts a notification only for completed or failed downloads; the other callbacks forward to the interface's defaults.
     */
    private static final class DownloadListener implements DownloadManager.Listener {


        /**
         * Holds the application context, taken in the constructor, so the listener does not keep a
         * reference to the service.
         */
        private final Context context;
        private final DownloadNotificationHelper notificationHelper;

        /**
         * Next id to post under; it grows by one per notification so earlier ones stay visible.
         */
        private int notificationId;

        public DownloadListener(Context context, DownloadNotificationHelper notificationHelper, int notificationId) {
            this.context = context.getApplicationContext();
            this.notificationHelper = notificationHelper;
            this.notificationId = notificationId;

        }

        @Override
        public void onDownloadChanged(DownloadManager downloadManager, Download download, Exception finalException) {

            Notification notification;
            // Every other state returns without posting anything.
            switch (download.state) {
                case Download.STATE_COMPLETED:
                    // The notification text is the request's custom data bytes decoded as UTF-8.
                    notification = notificationHelper.buildDownloadCompletedNotification(context, R.drawable.ic_download_done, null,
                            Util.fromUtf8Bytes(download.request.data));
                    break;
                case Download.STATE_FAILED:
                    notification = notificationHelper.buildDownloadFailedNotification(context, R.drawable.ic_download_done, null,
                            Util.fromUtf8Bytes(download.request.data));
                    break;
                default:
                    return;
            }


            // Post-increment uses the current id and then advances it, so the first notification
            // takes 2 and the next takes 3.
            NotificationUtil.setNotification(context, notificationId++, notification);
        }

        @Override
        public void onWaitingForRequirementsChanged(DownloadManager downloadManager, boolean waitingForRequirements) {
            // The remaining callbacks only forward to the interface's defaults.
            DownloadManager.Listener.super.onWaitingForRequirementsChanged(downloadManager, waitingForRequirements);
        }

        @Override
        public void onIdle(DownloadManager downloadManager) {
            DownloadManager.Listener.super.onIdle(downloadManager);
        }

        @Override
        public void onInitialized(DownloadManager downloadManager) {
            DownloadManager.Listener.super.onInitialized(downloadManager);
        }

        @Override
        public void onDownloadRemoved(DownloadManager downloadManager, Download download) {
            DownloadManager.Listener.super.onDownloadRemoved(downloadManager, download);
        }

        @Override
        public void onRequirementsStateChanged(DownloadManager downloadManager, com.google.android.exoplayer2.scheduler.Requirements requirements, int notMetRequirements) {
            DownloadManager.Listener.super.onRequirementsStateChanged(downloadManager, requirements, notMetRequirements);
        }

        @Override
        public void onDownloadsPausedChanged(DownloadManager downloadManager, boolean downloadsPaused) {
            DownloadManager.Listener.super.onDownloadsPausedChanged(downloadManager, downloadsPaused);
        }
    }
}
