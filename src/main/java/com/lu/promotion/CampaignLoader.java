/*
 * Fetches a campaign XML document over HTTP on a one-thread executor, trying url first and urlBack
 * second, then parses it with CampaignParser and reports through Listener. Error 1 means neither
 * URL produced text, and error 2 means the text did not parse into a Campaign. Both listener
 * methods are called on the worker thread, not on the caller's thread.
 */
package com.lu.promotion;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class CampaignLoader {

    public interface Listener {
        public void onCampaignLoaded(Campaign campaign);

        public void onCampaignFailedToLoad(int error);
    }

    /**
     * Weak so a pending download does not keep the activity alive; get() may return null by the
     * time the campaign is synchronized.
     */
    WeakReference<Activity> activity;
    String url, urlBack;
    Listener listener;
    ExecutorService executorService;

    public CampaignLoader(Activity activity, String url, String urlBack, Listener listener) {
        this.activity = new WeakReference<Activity>(activity);
        this.url = url;
        this.urlBack = urlBack;
        this.listener = listener;
        executorService = Executors.newFixedThreadPool(1);
    }

    /**
     * Returns the response body as text, or null when both URLs fail or any exception is thrown.
     */
    private String downloadText(String url, String urlBack) {
        try {
            HttpParams httpParameters = new BasicHttpParams();

            // Connect and read timeouts of 3000 ms apply to each request, so an unreachable
            // primary costs a few seconds before the backup is tried.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
            HttpConnectionParams.setSoTimeout(httpParameters, 3000);

            HttpClient httpclient = new DefaultHttpClient(httpParameters);
            HttpResponse response;

            try {
                // An IOException on the primary is swallowed so the backup is still tried; a
                // non-200 status leads to the backup in the same way.
                response = httpclient.execute(new HttpGet(url));
            } catch (IOException e) {
                response = null;
            }
            if (response == null || response.getStatusLine().getStatusCode() != 200) {
                // Releases the unused body so the same client can make the second request.
                if (response != null)
                    EntityUtils.consume(response.getEntity());
                // A failure on the backup is not caught here; it reaches the outer catch and
                // yields null.
                response = httpclient.execute(new HttpGet(urlBack));
                if (response.getStatusLine().getStatusCode() != 200)
                    return null;
            }

            InputStream in = response.getEntity().getContent();

            BufferedReader reader = new BufferedReader(new InputStreamReader(in,
                    "utf-8"), 8);

            StringBuilder sb = new StringBuilder();

            String line = null;
            while ((line = reader.readLine()) != null) {
                // Every line, including the last, gets a trailing newline.
                sb.append(line + "\n");
            }
            in.close();
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public void load() {
        executorService.submit(new Runnable() {

            @Override
            public void run() {
                String content = downloadText(url, urlBack);
                if (content != null) {
                    CampaignParser parser = new CampaignParser(content);
                    Campaign campaign = parser.parse();
                    if (campaign != null) {
                        campaign.synchronizeWithPreferences(activity.get());
                        listener.onCampaignLoaded(campaign);
                    } else {
                        listener.onCampaignFailedToLoad(2);
                    }
                } else {
                    listener.onCampaignFailedToLoad(1);
                }

            }
        });
        // shutdown lets the submitted task finish but rejects further submissions, so load works
        // once per instance and a second call throws RejectedExecutionException.
        executorService.shutdown();
    }
}
