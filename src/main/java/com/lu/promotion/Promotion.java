/*
 * Drives one promotion from feed to screen. loadCampaign fetches a Campaign, and the first app in
 * it that is not in sameAppsPkgNameList, is below its display limit and is not installed becomes
 * the promoted app. Its image is reused from storage when SharedPreferences record the same remote
 * URL and the file still exists; otherwise PhotoLoader downloads it. The listener then gets
 * onPromotionLoaded, or onPromotionFailedToLoad with 1 for a campaign failure, 2 for an image
 * failure or 3 when no app qualifies. Callbacks arrive on loader worker threads, setListener must
 * come before loadCampaign to hear them, and show does nothing until loading has succeeded.
 */
package com.lu.promotion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import com.lu.recommendapp.AppConstant;
import com.lu.ringbannermulw.R;
import com.lu.ringbannermulw.activites.ExitActivity;

import java.io.File;
import java.util.List;

public class Promotion {

    public interface Listener {
        public void onPromotionLoaded(Promotion promotion);

        public void onPromotionFailedToLoad(Promotion promotion, int error);
    }

    Activity activity;

    Campaign campaign;

    RecApp app;

    Listener listener;

    CampaignLoader campaignLoader;

    PhotoLoader photoLoader;

    /**
     * True only once a local image path is known; show requires it.
     */
    boolean loaded;
    String tmpImagePath;
    /**
     * Defaults to 0, which makes show open ExitActivity; only 1 opens PromotionActivity.
     */
    int type;

    public Promotion(Activity activity) {
        this.activity = activity;
        this.listener = null;
        loaded = false;
        app = null;
        campaignLoader = null;
        photoLoader = null;
        tmpImagePath = null;
    }

    /**
     * Package names to skip in addition to those Utils.isAppInstalled reports; null skips none.
     */
    private List<String> sameAppsPkgNameList;

    public Promotion(Activity activity, List<String> sameAppsPkgNameList) {
        this.activity = activity;
        this.listener = null;
        loaded = false;
        app = null;
        campaignLoader = null;
        photoLoader = null;
        tmpImagePath = null;
        this.sameAppsPkgNameList = sameAppsPkgNameList;
    }

    private void onCampaignLoaded(Campaign campaign) {
        this.campaign = campaign;
        // Example: with apps A (count 3, limit 3) and B (count 0, limit 2), neither installed, A
        // is skipped and B is chosen; apps after B are not examined.
        for (int i = 0; i < campaign.getApps().size(); i++) {
            RecApp app = campaign.getApps().get(i);
            boolean isiInstalledThisApp = false;
            if (sameAppsPkgNameList != null) {
                isiInstalledThisApp = sameAppsPkgNameList.contains(app.getPackageName());
            }
            if (!isiInstalledThisApp && app.getDisplayCount() < app.getDisplayLimit() &&
                    !Utils.isAppInstalled(activity, app.getPackageName())) {
                this.app = app;
                break;
            }
        }

        if (this.app != null) {
            // Per-app keys built from the app id live in a preferences file named after this
            // package plus .promotion.
            SharedPreferences pref = activity.getSharedPreferences(
                    activity.getPackageName() + ".promotion",
                    Context.MODE_PRIVATE);

            String localImageUrl = pref.getString(
                    app.getId() + "-localImageUrl", null);
            String remoteImageUrl = pref.getString(app.getId()
                    + "-remoteImageUrl", null);
            // The cached file is reused only if the stored remote URL equals the current one, so a
            // changed image URL in the feed forces a new download.
            if ((remoteImageUrl != null && localImageUrl != null)
                    && remoteImageUrl.equals(this.app.getImageUrl())
                    && Environment.getExternalStorageState()
                            .equals(Environment.MEDIA_MOUNTED)) {
                File file = new File(localImageUrl);
                // A missing file falls through to a fresh download.
                if (file.exists()) {
                    this.loaded = true;
                    tmpImagePath = localImageUrl;
                    if (listener != null)
                        listener.onPromotionLoaded(this);
                    return;
                }
            }
            photoLoader = new PhotoLoader(activity, this.app.getImageUrl(),
                    new PhotoLoader.Listener() {

                        @Override
                        public void onPhotoLoaded(String url, String localUrl) {
                            Log.d("Promotion", "onPhotoLoaded - " + localUrl);
                            Promotion.this.onPhotoLoaded(url, localUrl);
                            // A PhotoLoader cannot be reused, so the reference is dropped once it
                            // has reported.
                            photoLoader = null;
                        }

                        @Override
                        public void onPhotoFailedToLoad(String url, int error) {
                            Log.d("Promotion", "onPhotoLoaded");
                            if (listener != null)
                                listener.onPromotionFailedToLoad(Promotion.this,
                                        2);
                            photoLoader = null;
                        }
                    });

            photoLoader.load();
        } else if (listener != null) {
            listener.onPromotionFailedToLoad(this, 3);
        }
    }

    /**
     * Storing both URLs is what lets the cache check in onCampaignLoaded succeed on a later run.
     */
    private void onPhotoLoaded(String url, String localUrl) {
        this.loaded = true;
        tmpImagePath = localUrl;
        SharedPreferences pref = activity.getSharedPreferences(
                activity.getPackageName() + ".promotion", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(app.getId() + "-localImageUrl", localUrl);
        editor.putString(app.getId() + "-remoteImageUrl", app.getImageUrl());
        // commit writes synchronously; here that happens on the PhotoLoader worker thread, not the
        // main thread.
        editor.commit();
        if (this.listener != null)
            this.listener.onPromotionLoaded(this);
    }

    public boolean hasPromotion() {
        // True as soon as an app is chosen, even while its image is still downloading; check
        // isLoaded before show.
        return app != null;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void loadCampaign(String url, String urlBack) {
        // Each call creates a fresh CampaignLoader, since one can load only once.
        campaignLoader = new CampaignLoader(activity, url, urlBack,
                new CampaignLoader.Listener() {

                    @Override
                    public void onCampaignLoaded(Campaign campaign) {
                        Log.d("Promotion", "onCampaignLoaded");
                        Promotion.this.onCampaignLoaded(campaign);
                        campaignLoader = null;
                    }

                    @Override
                    public void onCampaignFailedToLoad(int error) {
                        Log.d("Promotion", "onCampaignFailedToLoad");
                        if (listener != null)
                            listener.onPromotionFailedToLoad(Promotion.this,
                                    1);
                        campaignLoader = null;
                    }
                });

        campaignLoader.load();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void show() {
        if (loaded && app != null) {

            // Called before launching, so each show goes through Campaign.increaseDisplayCount
            // once.
            this.campaign.increaseDisplayCount(activity, this.app);
            Intent intent = null;
            if (type == 1) {
                intent = new Intent(activity.getApplicationContext(),
                        PromotionActivity.class);
                // Sets a shared static field to match the chosen screen before the activity
                // starts.
                AppConstant.AdPlace.AD_INSTALL_SUCCESS_PLACE = "Start_InstallSuccess";
            } else {
                intent = new Intent(activity.getApplicationContext(),
                        ExitActivity.class);
                AppConstant.AdPlace.AD_INSTALL_SUCCESS_PLACE = "Exit_InstallSuccess";
            }
            // The started activity receives the local image path, package name and package URL
            // under these extra keys.
            intent.putExtra("com.lu.EXTRA_TMP_IMAGE_PATH",
                    tmpImagePath);
            intent.putExtra("com.lu.EXTRA_PACKAGE_NAME",
                    app.getPackageName());
            intent.putExtra("com.lu.EXTRA_PACKAGE_URL", app.getUrl());
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.fade_in,
                    R.anim.fade_out);
        }
    }
}
