/*
 * Exercises the browser's start screen against the stub server: a splash chosen by locale,
 * settings fetched from the web, a launcher shortcut added once, and the common-site list with
 * icons cached under FileUtils.SDPATH in ashionbrowser/commonsite/<language>/. setUp wipes that
 * folder and the static site list so each test fetches afresh. The work runs on background
 * threads, so tests poll static fields in AppConstant: the site list and commonSiteIconDownNum,
 * the number of icons handled. runStart resets those two fields and starts StartActivity again,
 * letting one test observe repeated starts against a cache left by the previous one.
 */
package com.lu.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lu.browser.ui.activities.MainActivity;
import com.lu.browser.ui.activities.StartActivity;
import com.lu.ringbannermulw.utils.FileUtils;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class BrowserStartTest {

    @BeforeClass
    public static void server() {
        com.lu.stubserver.StubServer.start();
    }

    @Before
    public void setUp() throws Exception {
        // External storage is reported as mounted for every test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A missing folder is fine: listFiles returns null and delete just returns false.
        delete(new File(FileUtils.SDPATH + "ashionbrowser"));
        AppConstant.CommonSiteConstant.commonSiteList = null;
    }

    @Test
    public void startShowsSplashAppliesSettingsAddsShortcutOnceAndOpensSites() throws Exception {
        // The default locale picks the zh-CN splash drawable and the Chinese site names such as
        // "百度".
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        // Set to a value other than the fetched one, so the wait below can only pass once the
        // fetched "7001" has replaced it.
        AppConstant.SETTING.REC_SELLER_ID = "YOUR_SELLER_ID";
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ImageView splash = (ImageView) start.findViewById(R.id.startImage);
        assertEquals(R.drawable.browser_splash_zhcn, shadowOf(splash.getDrawable()).getCreatedFromResId());

        // Waits until settings, exactly one shortcut broadcast, the site list and all four icons
        // are done.
        waitFor(() -> "7001".equals(AppConstant.SETTING.REC_SELLER_ID) && shortcuts().size() == 1
                && AppConstant.CommonSiteConstant.commonSiteList != null
                && AppConstant.CommonSiteConstant.commonSiteIconDownNum == 4);
        assertEquals("com.lu.ashionbrowser", AppConstant.SETTING.REC_BROWSER_PACKAGE_NAME);
        assertEquals("on", AppConstant.SETTING.REC_HOUSEAD_SWITCH);
        assertEquals("Browser", shortcuts().get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));

        // Advances the main looper's clock by 3 seconds so the delayed start of MainActivity runs
        // and StartActivity finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        GridView grid = (GridView) main.findViewById(R.id.commonSiteGrid);
        ShadowLooper.idleMainLooper();
        assertEquals(4, grid.getCount());
        assertEquals("百度", ((TextView) grid.getChildAt(0).findViewById(R.id.commonSiteName)).getText().toString());
        assertTrue(((ImageView) grid.getChildAt(0).findViewById(R.id.commonSiteIcon)).getDrawable() != null);
        // Clicking position 1 loads the second site's URL in the activity's WebView.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals("http://www.sina.com.cn/", shadowOf((WebView) main.findViewById(R.id.browserWebView)).getLastLoadedUrl());

        // a second run adds no second shortcut
        runStart(4);
        assertEquals(1, shortcuts().size());
    }

    @Test
    public void webListIconsDownloadedAndCachedThenKeptWhenEqualAndReplacedWhenChanged() throws Exception {
        Locale.setDefault(Locale.US);
        String dir = FileUtils.SDPATH + "ashionbrowser/commonsite/en/";
        File xml = new File(dir + "common_site_xml.xml");
        File icon = new File(dir + "ic_common_site_01.png");
        // Counts the executor threads alive before the start, so the wait below can tell when the
        // icon download threads have ended.
        long pools = poolThreads();
        runStart(4);
        waitFor(() -> poolThreads() <= pools); // each icon's download thread ends when it is done
        assertTrue(new File(dir + "ic_common_site_04.png").length() > 0);
        // The web list is cached on disk as it was received.
        String cached = read(xml);
        assertTrue(cached.contains("<name>Amazon</name>"));

        // equal web list: the cached icons stay
        Files.write(icon.toPath(), "cached".getBytes());
        runStart(4);
        assertEquals("cached", read(icon));

        // changed web list: the cache and the icons are replaced
        Files.write(xml.toPath(), cached.replace("Amazon", "eBay").getBytes());
        runStart(4);
        assertTrue(icon.length() > 0 && !"cached".equals(read(icon)));
        assertEquals(cached, read(xml));
        assertEquals("Amazon", AppConstant.CommonSiteConstant.commonSiteList.get(3).getCommonSiteName());
    }

    @Test
    public void noWebAnswerUsesCachedList() throws Exception {
        Locale.setDefault(Locale.GERMANY);
        String dir = FileUtils.SDPATH + "ashionbrowser/commonsite/de/";
        new File(dir).mkdirs();
        // A German cache holding one site; the web gives no list for this locale, so the cached
        // entry is used and its icon is still downloaded.
        Files.write(new File(dir + "common_site_xml.xml").toPath(), ("<sites><site><id>1</id><name>Spiegel</name>"
                + "<icon>http://www.sites-primary.example/icons/de_spiegel.png</icon>"
                + "<url>http://www.spiegel.de/</url></site></sites>").getBytes("UTF-8"));
        runStart(1);
        List<com.lu.browser.model.CommonSiteEntity> list = AppConstant.CommonSiteConstant.commonSiteList;
        assertEquals(1, list.size());
        assertEquals("Spiegel", list.get(0).getCommonSiteName());
        assertTrue(new File(dir + "ic_common_site_01.png").length() > 0);
    }

    private void runStart(int icons) throws Exception {
        // Both fields are reset so the wait cannot pass on values left by an earlier start.
        AppConstant.CommonSiteConstant.commonSiteList = null;
        AppConstant.CommonSiteConstant.commonSiteIconDownNum = 0;
        Robolectric.buildActivity(StartActivity.class).setup();
        waitFor(() -> AppConstant.CommonSiteConstant.commonSiteList != null
                && AppConstant.CommonSiteConstant.commonSiteIconDownNum == icons);
    }

    public static long poolThreads() {
        // Threads from Executors' default thread factory are named "pool-N-thread-M", so this
        // counts executor threads of every pool in the process.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("pool-")).count();
    }

    private static List<Intent> shortcuts() {
        // Copied because removeIf changes the list it is called on.
        List<Intent> sent = new ArrayList<>(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents());
        sent.removeIf(i -> !"com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction()));
        return sent;
    }

    private static String read(File f) {
        try {
            return new String(Files.readAllBytes(f.toPath()), "UTF-8");
        } catch (Exception e) {
            // A missing or unreadable file reads as "", so comparisons fail instead of throwing.
            return "";
        }
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds of idling and 50 ms sleep; the final assertion fails the test if the
        // condition never held.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
