/*
 * Downloads an update package on a single worker thread to a file named after its package and
 * version code. Whole-percent progress goes to a NotificationEntity and the outcome to a
 * DownLoadListener. downloadApk builds the target path and download does the transfer. Both
 * callbacks run on the worker thread, and a failed transfer deletes the partial file.
 */
package com.lu.autoupdate.utils;

import com.lu.autoupdate.entity.AppInfoEntity;
import com.lu.ringbannermulw.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadUtils {

    public interface DownLoadListener {
        void onDownLoadSuccess();

        void onDownLoadFail();
    }

    /**
     * Download the apk
     *
     * @param appInfoEntity
     */
    public static void downloadApk(AppInfoEntity appInfoEntity, NotificationEntity notificationEntity, DownLoadListener downLoadListener) {
        // This is the same path UpdateManager.updateApp checks; e.g. package game with version 7
        // gives game_7.apk.
        File file = new File(FileUtils.SDPATH + "fingerFly/app/downloads/"
                + appInfoEntity.getPackageName() + "_" + appInfoEntity.getVersionCode() + ".apk");
        download(file, appInfoEntity, notificationEntity, downLoadListener);
    }

    /**
     * Open a new thread to download, asynchronous call
     *
     * @param downloadedFile
     * @param appInfoEntity
     * @param downLoadListener
     */
    private static void download(final File downloadedFile, final AppInfoEntity appInfoEntity, final NotificationEntity notificationEntity, final DownLoadListener downLoadListener) {
        try {
            // A new one-thread pool per call; shutdown right after submit lets the queued task
            // finish and the thread end afterwards.
            ExecutorService exec = Executors.newFixedThreadPool(1);
            exec.submit(new Runnable() {

                @Override
                public void run() {
                    HttpURLConnection conn = null;
                    InputStream is = null;
                    FileOutputStream fos = null;
                    try {
                        conn = (HttpURLConnection) new URL(appInfoEntity.getUrl())
                                .openConnection();
                        // set time-out
                        conn.setConnectTimeout(3000);
                        // 3 s to connect and 30 s between reads.
                        conn.setReadTimeout(30000);
                        // solve 302
                        conn.setInstanceFollowRedirects(true);

                        is = conn.getInputStream();
                        File fileSD = new File(FileUtils.SDPATH + "fingerFly/app/downloads/");
                        if (!fileSD.exists()) {
                            // Created before the output stream is opened, which would fail if the
                            // folder were missing.
                            fileSD.mkdirs();
                        }
                        fos = new FileOutputStream(downloadedFile);
                        int lenghtOfFile = conn.getContentLength();
                        long total = 0;
                        int temp;
                        byte[] buff = new byte[1024];
                        int curProgress = 0;
                        int lastProgress = 0;
                        while ((temp = is.read(buff)) > 0) {
                            total += temp;
                            // no progress when the server sends no content length (-1)
                            curProgress = lenghtOfFile > 0 ? (int) (total * 100 / lenghtOfFile) : 0;
                            // Inform the current progress every 1%
                            if (curProgress - lastProgress > 0) {
                                // Posting only on a change caps updates at about 100 instead of
                                // one per 1 KB read.
                                lastProgress = curProgress;
                                notificationEntity.updateNotificationProgress(lastProgress);
                            }
                            fos.write(buff, 0, temp);
                        }
                        is.close();
                        fos.close();
                        // Called only after both streams are closed, so the file is complete. An
                        // exception thrown here also lands in the catch below, which deletes the
                        // file and reports failure.
                        downLoadListener.onDownLoadSuccess();
                    } catch (Exception e) {
                        // Removing the partial file keeps updateApp from installing a truncated
                        // package on the next try.
                        if (downloadedFile.exists()) {
                            downloadedFile.delete();
                        }
                        downLoadListener.onDownLoadFail();
                        e.printStackTrace();
                    } finally {
                        try {
                            if (fos != null) fos.close();
                            if (is != null) is.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (conn != null) conn.disconnect();
                    }
                }
            });
            exec.shutdown();
        } catch (Exception e) {
            // Reached only if the task cannot be handed to the pool; the failure is then reported
            // on the calling thread.
            downLoadListener.onDownLoadFail();
            e.printStackTrace();
        }
    }

}
