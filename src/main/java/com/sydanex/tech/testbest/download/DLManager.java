/*
 * Queues a download through the Android DownloadManager system service, saving it under one fixed
 * .apk name at the external storage root, with a notification that stays after completion.
 */
package com.sydanex.tech.testbest.download;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class DLManager {

    public static void startDownload(String DOWNLOAD_URI, Context context) {
        DownloadManager.Request request1 = new DownloadManager.Request(
                Uri.parse(DOWNLOAD_URI));
        request1.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request1.setTitle("testbest_class_android");
        request1.setDescription("TestBest Class for Android");
        File file = new File(Environment.getExternalStorageDirectory(), "testbest_class_android.apk");
        request1.setDestinationUri(Uri.fromFile(file));
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue returns at once and the system service performs the transfer; the download id it
        // returns is not kept here.
        dm.enqueue(request1);
    }
}
