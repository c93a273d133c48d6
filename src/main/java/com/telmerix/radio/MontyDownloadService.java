package com.telmerix.radio;

import android.app.Notification;

import androidx.media3.exoplayer.offline.Download;
import androidx.media3.exoplayer.offline.DownloadManager;
import androidx.media3.exoplayer.offline.DownloadNotificationHelper;
import androidx.media3.exoplayer.offline.DownloadService;
import androidx.media3.exoplayer.scheduler.Scheduler;

import app.actions.CatalogueStore;

import java.util.List;

/**
 * Saves tracks offline: runs the add and remove requests on the shared download manager, with a
 * progress notification while downloads run.
 */
public final class MontyDownloadService extends DownloadService {
    public static final String CHANNEL_ID = "monty_downloads";

    public MontyDownloadService() {
        super(1, DEFAULT_FOREGROUND_NOTIFICATION_UPDATE_INTERVAL, CHANNEL_ID, R.string.download_channel_name, 0);
    }

    @Override
    protected DownloadManager getDownloadManager() {
        return CatalogueStore.getDownloadManager(this);
    }

    @Override
    protected Scheduler getScheduler() {
        // Downloads resume when the app runs again; nothing restarts them in the background.
        return null;
    }

    @Override
    protected Notification getForegroundNotification(List<Download> downloads, int notMetRequirements) {
        return new DownloadNotificationHelper(this, CHANNEL_ID).buildProgressNotification(
                this, R.drawable.ic_offline, null, null, downloads, notMetRequirements);
    }
}
