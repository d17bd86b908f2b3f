/*
 * Shows a download progress notification with a custom layout and keeps it up to date.
 * createNotification must run first: it sets the manager, id and notification, and until then
 * updateNotificationProgress and updateNotificationOnEnd do nothing.
 */
package com.lu.autoupdate.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.lu.autoupdate.R;

import java.util.Random;

/**
 * notification
 *
 */
public class NotificationEntity {

    private NotificationManager mNotificationManager;

    private Notification mNotification;

    private Context context;

    private int mNotificationId;

    public NotificationEntity(Context context) {
        this.context = context;
    }

    @SuppressWarnings("deprecation")
    public void createNotification(String downloadFileName) {
        Random r = new Random();
        // A random id, so each download gets its own notification.
        mNotificationId = r.nextInt();
        mNotification = null;
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        mNotification = new Notification(R.anim.download_anim, context.getString(R.string.download_start),
                System.currentTimeMillis());

        // notification view
        mNotification.contentView = new RemoteViews(context.getPackageName(), R.layout.download_notification);
        mNotification.contentView.setTextViewText(R.id.DownloadFileName,
                downloadFileName);
        mNotification.contentView.setTextViewText(R.id.DownloadFilePercent, "0%");
        mNotification.contentView.setProgressBar(R.id.DownloadProgress, 100, 0, false);
        // Tapping opens the class of the context that created this object.
        Intent notificationIntent = new Intent(context, context.getClass());
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
        mNotification.contentIntent = contentIntent;
        mNotificationManager.notify(mNotificationId, mNotification);
    }

    public void updateNotificationOnEnd() {
        if (mNotification != null) {
            // Removes the notification at either end of the download.
            mNotificationManager.cancel(mNotificationId);
        }
    }

    public void updateNotificationProgress(int progress) {
        if (mNotification != null) {
            mNotification.contentView.setProgressBar(R.id.DownloadProgress, 100, progress, false);
            mNotification.contentView.setTextViewText(R.id.DownloadFilePercent, progress + "%");
            // Posting again under the same id replaces the shown notification with the new
            // percent.
            mNotificationManager.notify(mNotificationId, mNotification);
        }
    }
}
