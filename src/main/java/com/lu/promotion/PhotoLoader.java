/*
 * Downloads one image URL into a cache file named by Utils.CreateCacheFile on a one-thread
 * executor. It reports the file's absolute path, or error 1, through Listener on that worker
 * thread. An existing cache file counts as success without any network access.
 */
package com.lu.promotion;

import android.app.Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PhotoLoader {

    public interface Listener {
        public void onPhotoLoaded(String url, String localUrl);

        public void onPhotoFailedToLoad(String url, int error);
    }

    private Listener listener;

    private WeakReference<Activity> activity;

    private String url;

    ExecutorService executorService;
    /**
     * Set by downloadImage and read right after it by the same task to build the local path.
     */
    File cacheFile;

    public PhotoLoader(Activity activity, String url, Listener listener) {
        this.activity = new WeakReference<Activity>(activity);
        this.url = url;
        this.listener = listener;
        executorService = Executors.newFixedThreadPool(1);
    }

    private boolean downloadImage(String url) {
        HttpURLConnection conn = null;
        FileOutputStream os = null;
        try {
            // The activity may already be gone, in which case get() passes null to
            // CreateCacheFile.
            cacheFile = Utils.CreateCacheFile(activity.get(), url);
            if (cacheFile.exists()) {
                return true;
            }

            URL imageUrl = new URL(url);

            conn = (HttpURLConnection) imageUrl
                    .openConnection();

            // 30-second connect and read timeouts; redirects are followed.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setInstanceFollowRedirects(true);
            InputStream is = conn.getInputStream();

            os = new FileOutputStream(cacheFile);
            Utils.copyStream(is, os);
            // Closed before returning success; closing it again in the finally block has no
            // further effect.
            os.close();

            return true;

        } catch (Exception e) {
            e.printStackTrace();
            // a partly written image must not be taken as cached next time
            if (cacheFile != null)
                cacheFile.delete();
        } finally {
            try {
                if (os != null)
                    os.close();
            } catch (Exception e) {
            }
            if (conn != null)
                conn.disconnect();
        }

        return false;
    }

    /**
     * Package-private; like CampaignLoader.load, it is usable once per instance because the
     * executor is shut down right after the submit.
     */
    void load() {
        executorService.submit(new Runnable() {

            @Override
            public void run() {
                if (downloadImage(url)) {

                    listener.onPhotoLoaded(url, cacheFile.getAbsolutePath());
                } else {
                    listener.onPhotoFailedToLoad(url, 1);
                }
            }
        });
        executorService.shutdown();
    }
}
