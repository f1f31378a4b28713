package com.esafirm.rxdownloader;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/**
 * Stand-in for RxDownloader (not served here): hands each download to Android's DownloadManager,
 * into the public Downloads folder under the given name.
 */
public class RxDownloader {
    private final DownloadManager downloadManager;

    private RxDownloader(Context context) {
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public static RxDownloader getInstance(Context context) {
        return new RxDownloader(context);
    }

    /**
     * Returns the DownloadManager id of the queued download.
     */
    public long download(String url, String name, String mimeType) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setMimeType(mimeType).setTitle(name)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        return downloadManager.enqueue(request);
    }
}
