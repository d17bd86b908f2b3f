/*
 * Places one banner ad into a caller-supplied LinearLayout. productAds picks the path. Offline
 * devices go to ProduceFigerFlyAdsUtils, and so do zh-CN locales that lack coarse-location
 * permission, unless a stored flag already records that permission. Every other case goes to
 * productWebAds, which adds a Baidu view for zh-CN or an AdMob view elsewhere. Both ad-network
 * listeners handle a failed load by hiding their view and switching to the ProduceFigerFlyAdsUtils
 * path, so produceFigerFlyAdsUtils is shared state that productWebAds later hides. The context
 * must be an Activity whenever a network ad is built, because it is cast.
 */
package com.lu.figerflyads.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.lu.downloadapp.utils.NetworkUtils;

import java.lang.ref.WeakReference;
import java.util.Locale;

import org.json.JSONObject;

public class ProduceAdUtils {

    private Context context;
    private LinearLayout adLayout;
    private String adBaiduUnitId, adGoogleUnitId;
    private AdView baiduAdView;
    private AdSize adSize;
    private com.google.ads.AdView admobAdView;
    private ProduceFigerFlyAdsUtils produceFigerFlyAdsUtils;

    public ProduceAdUtils(Context context, LinearLayout adLayout,
            String adBaiduUnitId, String adGoogleUnitId) {
        this.context = context;
        this.adLayout = adLayout;
        this.adBaiduUnitId = adBaiduUnitId;
        this.adGoogleUnitId = adGoogleUnitId;
        // The plain constructor uses AdMob's smart banner size; only the AdMob branch of
        // productWebAds reads adSize.
        this.adSize = AdSize.SMART_BANNER;
    }

    // Any value of type selects the medium-rectangle ad size.
    public ProduceAdUtils(Context context, LinearLayout adLayout,
            String adBaiduUnitId, String adGoogleUnitId, int type) {
        this.context = context;
        this.adLayout = adLayout;
        this.adBaiduUnitId = adBaiduUnitId;
        this.adGoogleUnitId = adGoogleUnitId;
        this.adSize = AdSize.IAB_MRECT;
    }

    /**
     * Starts a new thread on each call and returns at once; nothing waits for the
     * XmlUtils.parseAds call or reports its result.
     */
    public static void preLoadFigerFlyAds(final Context context) {
        new Thread() {
            public void run() {
                XmlUtils.parseAds(context, null);
            };
        }.start();
    }

    public void productAds() {
        // Example: online with the stored flag true goes straight to productWebAds; online with
        // locale zh_CN, flag false and the permission not granted goes to ProduceFigerFlyAdsUtils;
        // offline always goes there.
        if (NetworkUtils.isNetworkConnected(context)) {
            SharedPreferences sp = context.getSharedPreferences("pref",
                    Context.MODE_PRIVATE);
            boolean hasLocationPermisson = sp.getBoolean(
                    "hasLocationPermisson", false);
            if (hasLocationPermisson) {
                productWebAds();
            } else {
                if (isChinaMainlandUser()
                        && !havePermission("android.permission.ACCESS_COARSE_LOCATION")) {

                    produceFigerFlyAdsUtils = new ProduceFigerFlyAdsUtils(
                            context, new WeakReference<LinearLayout>(adLayout));
                    produceFigerFlyAdsUtils.productFigerFlyAds();
                } else {
                    // Records a granted permission in the pref so later calls take the first
                    // branch without rechecking locale or permission.
                    if (!hasLocationPermisson
                            && havePermission("android.permission.ACCESS_COARSE_LOCATION")) {
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putBoolean("hasLocationPermisson", true);
                        editor.commit();
                    }
                    productWebAds();
                }
            }
        } else {
            produceFigerFlyAdsUtils = new ProduceFigerFlyAdsUtils(context,new WeakReference<LinearLayout>(adLayout));
            produceFigerFlyAdsUtils.productFigerFlyAds();
        }
    }

    private void productWebAds() {
        // Hides any view left by an earlier ProduceFigerFlyAdsUtils so it does not show beside the
        // network ad; each call still adds a new ad view to adLayout.
        if (produceFigerFlyAdsUtils != null
                && produceFigerFlyAdsUtils.getView() != null) {
            produceFigerFlyAdsUtils.getView().setVisibility(View.GONE);
        }
        Locale loc = Locale.getDefault();
        // Same exact zh/CN match as isChinaMainlandUser: zh_TW or a bare zh locale takes the AdMob
        // branch.
        if (loc != null && loc.getLanguage().equals("zh")
                && loc.getCountry().equals("CN")) {
            AdView.setAppSid((Activity) context,
                    adBaiduUnitId);
            AdView.setAppSec((Activity) context,
                    adBaiduUnitId);
            baiduAdView = new AdView((Activity) context);
            adLayout.addView(baiduAdView);
            baiduAdView.setListener(BaiduAdListener);
        } else {
            admobAdView = new com.google.ads.AdView(
                    (Activity) context, adSize,
                    adGoogleUnitId);
            adLayout.addView(admobAdView);
            admobAdView.loadAd(new AdRequest());
            admobAdView.setAdListener(AdmobAdListener);
        }
    }

    /**
     * Asks PackageManager about this app's own package and returns true only for
     * PERMISSION_GRANTED.
     */
    private boolean havePermission(String permissionName) {
        boolean flag = false;
        PackageManager pm = context.getPackageManager();
        if (pm.checkPermission(permissionName, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            flag = true;
        } else {
            flag = false;
        }
        if (!flag) {
            return false;
        } else {
            return true;
        }
    }

    private boolean isChinaMainlandUser() {
        Locale loc = Locale.getDefault();
        if (loc != null && loc.getLanguage().equals("zh")
                && loc.getCountry().equals("CN")) {
            return true;
        }
        return false;
    }

    /**
     * Only onAdFailed does any work; every other Baidu callback is empty.
     */
    AdViewListener BaiduAdListener = new AdViewListener() {

        @Override
        public void onVideoStart() {
        }

        @Override
        public void onVideoFinish() {
        }

        @Override
        public void onVideoError() {
        }

        @Override
        public void onVideoClickReplay() {
        }

        @Override
        public void onVideoClickClose() {
        }

        @Override
        public void onVideoClickAd() {
        }

        @Override
        public void onAdSwitch() {
        }

        @Override
        public void onAdShow(JSONObject arg0) {
        }

        @Override
        public void onAdReady(AdView arg0) {
        }

        @Override
        public void onAdFailed(String arg0) {
            if (baiduAdView != null) {
                baiduAdView.setVisibility(View.GONE);
            }
            // Replaces any earlier produceFigerFlyAdsUtils, so a later productWebAds hides only
            // this newest one.
            produceFigerFlyAdsUtils = new ProduceFigerFlyAdsUtils(context,
                    new WeakReference<LinearLayout>(adLayout));
            produceFigerFlyAdsUtils.productFigerFlyAds();
        }

        @Override
        public void onAdClick(JSONObject arg0) {
        }
    };

    /**
     * Mirrors the Baidu listener: only a failed AdMob load acts, hiding the view and falling back
     * the same way.
     */
    AdListener AdmobAdListener = new AdListener() {
        @Override
        public void onDismissScreen(Ad arg0) {
        }

        @Override
        public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
            if (admobAdView != null) {
                admobAdView.setVisibility(View.GONE);
            }
            produceFigerFlyAdsUtils = new ProduceFigerFlyAdsUtils(context,
                    new WeakReference<LinearLayout>(adLayout));
            produceFigerFlyAdsUtils.productFigerFlyAds();
        }

        @Override
        public void onLeaveApplication(Ad arg0) {
        }

        @Override
        public void onPresentScreen(Ad arg0) {
        }

        @Override
        public void onReceiveAd(Ad arg0) {
        }
    };
}
