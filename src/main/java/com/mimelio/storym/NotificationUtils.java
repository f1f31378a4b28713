/*
 * Drives a single download notification identified by the id given to the constructor. onPre must
 * run first, since it creates the manager and builder that every other method uses. After that,
 * onProgress updates the bar, onPost switches the text to completed, setPending attaches a tap
 * action and reposts, and cancel removes the notification.
 */
package com.mimelio.storym;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

public class NotificationUtils {
    private Context mContext;
    // ID of the notification, so it can be updated
    private int id;
    private NotificationManager notifManager;
    private NotificationCompat.Builder builder;

    public NotificationUtils(Context mContext, int id) {
        this.mContext = mContext;
        this.id = id;
    }

    public void onPre() {
        notifManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        builder = new NotificationCompat.Builder(mContext);

        builder.setContentTitle(mContext.getResources().getString(R.string.app_name))
                .setContentText("Download on Progress")
                .setSmallIcon(R.drawable.ic_file_download_black_24dp);
        // A zero max with the indeterminate flag set shows a moving bar until real progress
        // arrives.
        builder.setProgress(0, 0, true);
        builder.setTicker("Download Started");
        notifManager.notify(id, builder.build());

    }

    public void onProgress(int max, int progress, boolean clear) {
        // For example, onProgress(100, 40, false) shows "40%" and a bar filled 40 of 100; the
        // third argument is the indeterminate flag.
        builder.setContentInfo(progress + "%");
        builder.setProgress(max, progress, clear);
        notifManager.notify(id, builder.build());

    }

    /**
     * Only edits the builder; the completed state becomes visible when setPending next calls
     * notify.
     */
    public void onPost() {
        builder.setProgress(0, 0, false);
        builder.setContentInfo("");
        builder.setContentText("Download Completed");
        builder.setTicker("Download Completed");
        builder.setSmallIcon(R.drawable.ic_file_download_black_24dp);
        builder.setAutoCancel(true);
    }

    public void setPending(PendingIntent pi) {
        builder.setContentIntent(pi);
        notifManager.notify(id, builder.build());
    }

    public void cancel() {
        notifManager.cancel(id);

    }
}
