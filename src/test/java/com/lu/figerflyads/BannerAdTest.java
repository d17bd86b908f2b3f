/*
 * Checks MainActivity's banner area with ad_switch stored as "on", where a self ad ends up shown
 * and tapping it installs an apk. setUp resets the locale, the static ad list and package map,
 * turns the house-ad switch off and points external storage at FileUtils.SDPATH. Each test builds
 * MainActivity and calls tapSelfAdAndGetInstalledApk, which polls adLayout for an ImageView, taps
 * it and maps the install intent's URI back to a file. Polling and started-intent helpers come
 * from RecommendAppTest and the thread counter from BrowserStartTest.
 */
package com.lu.figerflyads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lu.browser.BrowserStartTest;
import com.lu.figerflyads.setting.AdsSetting;
import com.lu.recommendapp.RecommendAppTest;
import com.lu.ringbannermulw.AppConstant;
import com.lu.ringbannermulw.activites.MainActivity;
import com.lu.ringbannermulw.utils.FileUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/** Banner area of MainActivity with ad_switch "on": the AdMob stand-in fails, a self ad shows; a tap installs it. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class BannerAdTest {

    @BeforeClass
    public static void server() {
        com.lu.stubserver.StubServer.start();
    }

    @Before
    public void setUp() {
        Locale.setDefault(Locale.US);
        AppConstant.RingtoneList.isLoadParams = true;
        AppConstant.SETTING.REC_HOUSEAD_SWITCH = "off";
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(FileUtils.SDPATH)); // one folder for FileUtils.SDPATH and the install URIs' root
        AdsSetting.StaticVriable.adsList = null;
        ProduceSelfAds.samePkgMap = null;
        RuntimeEnvironment.getApplication().getSharedPreferences("pref", Context.MODE_PRIVATE).edit()
                .putString("ad_switch", "on").commit();
    }

    /** Waits for the self ad in MainActivity's banner area, taps it and returns the apk the install intent opens. */
    private static String tapSelfAdAndGetInstalledApk(MainActivity main) throws Exception {
        LinearLayout adLayout = (LinearLayout) main.findViewById(com.lu.ringbannermulw.R.id.adLayout);
        // A one-element array lets the lambda store the view it finds.
        ImageView[] ad = new ImageView[1];
        RecommendAppTest.waitFor(() -> {
            for (int i = 0; i < adLayout.getChildCount(); i++) {
                // The last ImageView child wins if there are several.
                if (adLayout.getChildAt(i) instanceof ImageView) {
                    ad[0] = (ImageView) adLayout.getChildAt(i);
                }
            }
            return ad[0] != null;
        });
        assertTrue(ad[0].getDrawable() != null);
        ad[0].performClick();
        Intent install = RecommendAppTest.nextStarted();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install URI's path is relative to fingerFly/app, e.g.
        // /downloads/bannerad_plane/bannerad_plane.apk maps to FileUtils.SDPATH plus
        // fingerFly/app/downloads/bannerad_plane/bannerad_plane.apk.
        String apk = FileUtils.SDPATH + "fingerFly/app" + install.getData().getPath();
        assertTrue(new File(apk).length() > 0);
        return apk;
    }

    @Test
    public void downloadedSelfAdShowsAndTapInstallsItsApp() throws Exception {
        // Executor threads counted before the activity starts, so the later wait knows when the
        // download thread has ended.
        long pools = BrowserStartTest.poolThreads();
        String apk = tapSelfAdAndGetInstalledApk(Robolectric.buildActivity(MainActivity.class).setup().get());
        RecommendAppTest.waitFor(() -> BrowserStartTest.poolThreads() <= pools); // the download's thread ends when it is done
        // The backreference requires the folder and file names to match, e.g.
        // bannerad_block/bannerad_block.apk; the server lists four ads.
        assertTrue(apk, apk.matches(".*/fingerFly/app/downloads/(bannerad_\\w+)/\\1\\.apk"));
        assertEquals(4, AdsSetting.StaticVriable.adsList.size());
    }

    @Test
    public void tapDownloadsAgainOverAFileThatIsNotTheAdsApp() throws Exception {
        // Every ad's apk path is seeded with bytes that are not an apk, so whichever ad is shown,
        // the tap must download over the file.
        for (String ad : new String[] {"plane", "block", "2048", "wallpaper"}) {
            File apk = new File(FileUtils.SDPATH + "fingerFly/app/downloads/bannerad_" + ad + "/bannerad_" + ad + ".apk");
            apk.getParentFile().mkdirs();
            Files.write(apk.toPath(), "other".getBytes());
        }
        String apk = tapSelfAdAndGetInstalledApk(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertTrue(!"other".equals(new String(Files.readAllBytes(new File(apk).toPath()))));
    }

    @Test
    public void zhCnTriesBaiduThenShowsDownloadedSelfAd() throws Exception {
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String apk = tapSelfAdAndGetInstalledApk(main);
        // In zh-CN only the zhcn apks of plane or block can be served.
        assertTrue(apk, apk.matches(".*/bannerad_(plane|block)_zhcn\\.apk"));
        LinearLayout adLayout = (LinearLayout) main.findViewById(com.lu.ringbannermulw.R.id.adLayout);
        // The Baidu view stays as the first child but is hidden, and the self ad follows it.
        assertTrue(adLayout.getChildAt(0) instanceof com.baidu.mobads.AdView);
        assertEquals(android.view.View.GONE, adLayout.getChildAt(0).getVisibility());
    }

    @Test
    public void builtInSelfAdWithoutNetwork() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the ad comes from built-in drawables; the apk is named
        // ads_<drawable id>.apk, so the id is parsed back out and checked against the English
        // range, and no ad list is fetched.
        shadowOf(cm).setActiveNetworkInfo(null);
        String apk = tapSelfAdAndGetInstalledApk(Robolectric.buildActivity(MainActivity.class).setup().get());
        int drawableId = Integer.parseInt(apk.replaceAll(".*/ads_(\\d+)\\.apk", "$1"));
        assertTrue(drawableId >= R.drawable.ads_en_01 && drawableId <= R.drawable.ads_en_03);
        assertEquals(null, AdsSetting.StaticVriable.adsList);
    }
}
