/*
 * Exercises the launch flow and main screen under Robolectric, against the stub server started
 * once for the class. Before each test, setUp resets static switches and mounts external storage
 * at FileUtils.SDPATH, and afterwards restoreLocale puts the default locale back. Tests build
 * activities, run the looper and read back what the app produced: shown dialogs, started intents,
 * the "pref" shared preferences, logs and toasts. waitFor polls work the app finishes
 * asynchronously. started consumes the intents it passes over, so the order of its calls matters.
 */
package com.lu.ringbannermulw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lu.promotion.PromotionActivity;
import com.lu.promotion.Utils;
import com.lu.recommendapp.activity.RecommendAppActivity;
import com.lu.ringbannermulw.activites.MainActivity;
import com.lu.ringbannermulw.activites.StartActivity;
import com.lu.ringbannermulw.receiver.BootReceiver;
import com.lu.ringbannermulw.service.RingtonePlayService;
import com.lu.ringbannermulw.utils.FileUtils;
import com.lu.stubserver.StubServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Launch, main screen tabs, guide and rating prompt, launch promotion, drawer, remote settings, exit. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test, so this captures the locale from before that test
     * changed it.
     */
    private final Locale locale = Locale.getDefault();

    /**
     * Static, so the server is started once before all tests of the class.
     */
    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void setUp() {
        // AppConstant fields are static and outlive a test in the same JVM. Resetting them here
        // stops a change from leaking into the next test, such as remoteSettings setting
        // isLoadParams false or the promotion tests turning house ads on.
        AppConstant.RingtoneList.isLoadParams = true;
        AppConstant.SETTING.REC_HOUSEAD_SWITCH = "off";
        AppConstant.SETTING.AD_SWITCH = "off";
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(FileUtils.SDPATH)); // one folder for FileUtils.SDPATH and the install URIs' root
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /**
     * Tries the condition up to 200 times, idling the main looper and sleeping 50 ms of real time
     * between tries, about 10 s in all. The assignment inside the loop test keeps the last result
     * for the assertion, and a condition with side effects, such as one that calls started, runs
     * on every try.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        boolean holds = false;
        for (int i = 0; i < 200 && !(holds = condition.getAsBoolean()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(holds);
    }

    /**
     * setup runs create, start and resume and makes the window visible; each call is a new
     * MainActivity, which the tests below count as one more app start.
     */
    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private SharedPreferences pref() {
        return app.getSharedPreferences("pref", Context.MODE_PRIVATE);
    }

    /**
     * Tab texts come back in the order of the id array, and only VISIBLE tabs are kept.
     */
    private static List<String> visibleTabs(MainActivity main) {
        List<String> tabs = new ArrayList<String>();
        for (int id : new int[] { R.id.categoriesButton, R.id.featuredButton, R.id.recentButton, R.id.popularButton,
                R.id.colorRingToneButton, R.id.recommendAppButton, R.id.beautifulGirlLiveButton }) {
            TextView tab = (TextView) main.findViewById(id);
            if (tab.getVisibility() == View.VISIBLE) {
                tabs.add(tab.getText().toString());
            }
        }
        return tabs;
    }

    /**
     * A tab counts as selected when the pager shows its page and the tab text has the checked
     * colour.
     */
    private void assertSelected(MainActivity main, int page, int tabId) {
        assertEquals(page, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(app.getResources().getColor(R.color.tab_text_chk_color),
                ((TextView) main.findViewById(tabId)).getCurrentTextColor());
    }

    /** Draws frames so that animations (drawer, pager scroll) run as on a device. */
    private static void drawFrames(MainActivity main) {
        View root = main.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // 30 frames, each a draw followed by 20 ms of looper time, 600 ms in all, so that
        // frame-driven animations advance step by step.
        for (int i = 0; i < 30; i++) {
            root.draw(canvas);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * The drawer state is read only after the frames ran, so an animated open counts.
     */
    private static boolean drawerOpens(MainActivity main) {
        drawFrames(main);
        return ((DrawerLayout) main.findViewById(R.id.drawerlayout)).isDrawerOpen(Gravity.LEFT);
    }

    /** The showing alert dialog with this title or message. */
    private static AlertDialog dialog(String text) {
        // Shown dialogs stay in this list after they close, so isShowing filters out dismissed
        // ones; String.valueOf turns a missing message or title into the text "null" instead of
        // throwing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            AlertDialog alert = (AlertDialog) dialog;
            if (alert.isShowing() && (text.equals(String.valueOf(shadowOf(alert).getMessage()))
                    || text.equals(String.valueOf(shadowOf(alert).getTitle())))) {
                return alert;
            }
        }
        return null;
    }

    /** The next started activity intent for this class or with this data. */
    private static Intent started(String classOrData) {
        // Pops the application's started intents until one matches, by data string or by component
        // class. Every intent passed over is consumed and a later call will not see it, and null
        // means the queue ran empty.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
            if (classOrData.equals(intent.getDataString())
                    || intent.getComponent() != null && intent.getComponent().getClassName().equals(classOrData)) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void splashOpensMainOnFeaturedTabAndTabsSwitchPages() throws Exception {
        Locale.setDefault(Locale.US);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Three seconds of looper time is enough for the splash to start MainActivity and finish
        // itself.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The default is true, so this passes only if the extra is present and false.
        assertFalse(next.getBooleanExtra("isUpdateManger", true));
        assertTrue(start.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // With the US locale and no qualifiers, the colour ringtone and Live tabs are hidden.
        assertEquals(List.of("Categories", "Featured", "Recent", "Popular", "Apps"), visibleTabs(main));
        // Featured is page 1, counting Categories as page 0.
        assertSelected(main, 1, R.id.featuredButton);
        main.findViewById(R.id.recentButton).performClick();
        assertSelected(main, 2, R.id.recentButton);
        // Lets the smooth scroll to page 2 finish, so the swipe starts from a settled pager.
        drawFrames(main);

        View pager = main.findViewById(R.id.viewpager);
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f, w = pager.getWidth();
        // Right-to-left swipe across 80% of the width: down at 0.9w, eight moves 0.1w apart at 10
        // ms steps down to 0.1w, then up at 90 ms. The fling moves one page forward, from 2 to 3.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
        for (int i = 1; i <= 8; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (0.9f - i * 0.1f), y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
        // One second of looper time lets the page settle and the Popular tab take the checked
        // colour.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertSelected(main, 3, R.id.popularButton);
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void mainlandChinaHasColourRingtoneAndLiveTabs() {
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        MainActivity main = launch();
        // In mainland China the fourth tab shows the colour ringtone text from AppConstant in
        // place of Popular, and a sixth Live tab appears.
        assertEquals(List.of("Categories", "Featured", "Recent", AppConstant.SETTING.FLASHLIGHT_REC_BTN_TEXT, "Apps", "Live"),
                visibleTabs(main));
        main.findViewById(R.id.beautifulGirlLiveButton).performClick();
        // Live is page 5, the last of the six pages.
        assertSelected(main, 5, R.id.beautifulGirlLiveButton);
    }

    @Test
    @Config(qualifiers = "zh-rTW")
    public void taiwanHasPopularAndLiveTabs() {
        Locale.setDefault(Locale.TRADITIONAL_CHINESE);
        // In Taiwan, Popular stays in fourth place and Live is added after Apps.
        assertEquals(List.of("Categories", "Featured", "Recent", "Popular", "Apps", "Live"), visibleTabs(launch()));
    }

    @Test
    public void guideOnFirstLaunchOnlyAndRatingPromptEveryThirdStart() {
        String review = app.getString(R.string.review);
        // The first start in a fresh test shows the guide overlay.
        MainActivity first = launch();
        View guide = first.findViewById(R.id.slideScreenLayout);
        View logo = first.findViewById(R.id.logoSmall);
        assertEquals(View.VISIBLE, guide.getVisibility());
        // An up event just right of the small logo, 20 px past its right edge and 5 px below its
        // top, dismisses the guide and opens the drawer.
        guide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, logo.getRight() + 20, logo.getTop() + 5, 0));
        assertEquals(View.GONE, guide.getVisibility());
        assertTrue(drawerOpens(first));
        assertNull(dialog(review));

        // On the second start the guide stays hidden and there is still no rating prompt.
        assertEquals(View.GONE, launch().findViewById(R.id.slideScreenLayout).getVisibility());
        assertNull(dialog(review));

        // The third start shows the prompt; accepting it starts a store link built from the
        // package name.
        launch();
        dialog(review).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(started("samsungapps://ProductDetail/" + app.getPackageName()) != null);
        assertEquals(-2, pref().getInt("startCount", 0));

        // Three more starts after the rating was accepted show no prompt, even though this reaches
        // a third start again.
        for (int i = 0; i < 3; i++) {
            launch();
        }
        assertNull(dialog(review));
    }

    @Test
    public void launchPromotionEverySecondOfThreeLaunchesUntilRepeatLimit() throws Exception {
        // With house ads on, the app can start a launch promotion.
        AppConstant.SETTING.REC_HOUSEAD_SWITCH = "on";
        // Of two launches only the second shows a promotion, and it starts asynchronously, hence
        // the polling.
        launch();
        launch();
        Intent[] shown = new Intent[1];
        waitFor(() -> (shown[0] = started(PromotionActivity.class.getName())) != null);
        // The first promoted app in the rotation is the flashlight banner.
        assertEquals("com.lu.flashlightbanner", shown[0].getStringExtra("com.lu.EXTRA_PACKAGE_NAME"));
        // Runs the looper for about 1 s more of real time, so a late promotion would already be
        // started before the check below.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertNull(started(PromotionActivity.class.getName())); // none from the first launch

        // Replays the captured intent; a banner bitmap with a width shows that the image extra
        // pointed to a loaded file.
        PromotionActivity promotion = Robolectric.buildActivity(PromotionActivity.class, shown[0]).setup().get();
        ImageView banner = (ImageView) promotion.findViewById(com.lu.browser.R.id.banner_image);
        assertTrue(((BitmapDrawable) banner.getDrawable()).getBitmap().getWidth() > 0);
        promotion.findViewById(com.lu.browser.R.id.validateBtn).performClick();
        // The download folder and apk are named after the decimal String.hashCode of the promoted
        // package name.
        String id = String.valueOf("com.lu.flashlightbanner".hashCode());
        File apk = new File(FileUtils.SDPATH + "fingerFly/app/downloads/" + id + "/" + id + ".apk");
        waitFor(() -> started("content://com.lu.ringbannermulw.fileprovider/downloads/" + id + "/" + apk.getName()) != null); // downloaded, then handed to the installer

        // the flashlight banner's repeat is 1: the next promotion launch shows the next app
        pref().edit().putInt("recCount", 4).commit();
        // A single launch with recCount preset to 4 is expected to show a promotion, so the stored
        // counter decides this, not the number of launches in this test.
        launch();
        waitFor(() -> (shown[0] = started(PromotionActivity.class.getName())) != null);
        assertEquals("com.lu.freewallpaperbanner", shown[0].getStringExtra("com.lu.EXTRA_PACKAGE_NAME"));
    }

    @Test
    public void cutOffPromotionImageIsNotKeptAsCached() throws Exception {
        AppConstant.SETTING.REC_HOUSEAD_SWITCH = "on";
        // The cached file for the banner URL is removed first, so the image has to be fetched from
        // the server.
        File cache = Utils.CreateCacheFile(app, "http://www.promo-two.example/files/promo_flashlight.png");
        cache.delete();
        // The property names the path whose response is cut off; it is checked as cleared after
        // the load.
        System.setProperty("stubserver.cutOff", "/files/promo_flashlight.png");
        launch();
        launch();
        // A Promotion log message that begins with onPhotoLoaded marks the end of the image load
        // attempt.
        waitFor(() -> ShadowLog.getLogsForTag("Promotion").stream().anyMatch(l -> l.msg.startsWith("onPhotoLoaded")));
        assertNull(System.getProperty("stubserver.cutOff"));
        // The partial image is not kept in the cache, and no promotion is started from it.
        assertFalse(cache.exists());
        assertNull(started(PromotionActivity.class.getName()));

        // On the next promotion launch the full file is served, so the temporary image path in the
        // extra decodes to a bitmap.
        pref().edit().putInt("recCount", 4).commit();
        launch();
        Intent[] shown = new Intent[1];
        waitFor(() -> (shown[0] = started(PromotionActivity.class.getName())) != null);
        assertTrue(Utils.getBitmap(shown[0].getStringExtra("com.lu.EXTRA_TMP_IMAGE_PATH")).getWidth() > 0);
    }

    @Test
    public void promotionDownloadsAgainOverAnotherPackageAtTheApkPath() throws Exception {
        String id = String.valueOf("com.lu.flashlightbanner".hashCode());
        File apk = new File(FileUtils.SDPATH + "fingerFly/app/downloads/" + id + "/" + id + ".apk");
        // Puts a file at the exact apk path and makes the package manager report it as the archive
        // of another package.
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), "other".getBytes());
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), other);
        Intent intent = new Intent(app, PromotionActivity.class).putExtra("com.lu.EXTRA_TMP_IMAGE_PATH", "")
                .putExtra("com.lu.EXTRA_PACKAGE_NAME", "com.lu.flashlightbanner")
                .putExtra("com.lu.EXTRA_PACKAGE_URL", "http://www.promo-two.example/files/flashlightbanner.apk");
        Robolectric.buildActivity(PromotionActivity.class, intent).setup().get()
                .findViewById(com.lu.browser.R.id.validateBtn).performClick();
        // not installed as it is: downloaded again
        waitFor(() -> ShadowLog.getLogsForTag("MobclickAgent").stream().anyMatch(l -> l.msg.contains("_DownloadSuccess")));
    }

    @Test
    public void drawerEntriesAndMenuKey() {
        MainActivity main = launch();
        // The menu key opens the drawer, checked after the animation frames have run.
        main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertTrue(drawerOpens(main));

        main.findViewById(R.id.feedbackView).performClick();
        // The feedback entry is seen through the FeedbackAgent log, not through a started intent.
        assertTrue(ShadowLog.getLogsForTag("FeedbackAgent").stream().anyMatch(l -> l.msg.startsWith("startFeedbackActivity")));

        main.findViewById(R.id.greateAppView).performClick();
        assertTrue(started(RecommendAppActivity.class.getName()) != null);

        // Continuous play starts on, so the label offers to close it; one tap turns it off in the
        // label, the toast, the static flag and the stored preference, whose default of true
        // proves a false was written.
        TextView label = (TextView) main.findViewById(R.id.continuousTextView);
        assertEquals(app.getString(R.string.menu_continuous_close), label.getText().toString());
        main.findViewById(R.id.continuousView).performClick();
        assertEquals(app.getString(R.string.menu_continuous_open), label.getText().toString());
        assertEquals(app.getString(R.string.text_continuous_close), ShadowToast.getTextOfLatestToast());
        assertFalse(AppConstant.RingtoneList.isContinuousPlay);
        assertFalse(pref().getBoolean("isContinuousPlay", true));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void remoteSettingsFetchedAtLaunchTakeEffect() throws Exception {
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        // With isLoadParams false the splash fetches the remote parameters; REC_MARKET_SWITCH
        // starts on so that the fetched off can be seen to overwrite it.
        AppConstant.RingtoneList.isLoadParams = false;
        AppConstant.SETTING.REC_MARKET_SWITCH = "on";
        Robolectric.buildActivity(StartActivity.class).setup();
        // The website key appearing in the preferences marks the fetch as done.
        waitFor(() -> pref().contains("flashlight_rec_btn_website"));
        assertEquals("off", AppConstant.SETTING.REC_MARKET_SWITCH); // stubs/data/adswitch
        assertEquals("on", pref().getString("ad_switch", null));

        MainActivity main = launch();
        // setUp had set AD_SWITCH off, so reading on here shows the new MainActivity took the
        // stored ad switch.
        assertEquals("on", AppConstant.SETTING.AD_SWITCH);
        assertEquals(pref().getString("flashlight_rec_btn_text", null),
                ((TextView) main.findViewById(R.id.colorRingToneButton)).getText().toString());
        main.findViewById(R.id.colorRingToneButton).performClick();
        ShadowLooper.idleMainLooper();
        // Page 3 belongs to the colour ringtone tab; its fragment's view is expected to be a
        // WebView that loaded the stored website.
        Fragment page = ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter()).getItem(3);
        assertEquals(pref().getString("flashlight_rec_btn_website", null), shadowOf((WebView) page.getView()).getLastLoadedUrl());
    }

    @Test
    public void rotationRebuildsMainAndReleasesTheOldReceivers() {
        ActivityController<MainActivity> rotated = Robolectric.buildActivity(MainActivity.class).setup();
        // Five receivers are registered on the application after setup; recreate destroys the old
        // activity and builds a new one, and the count staying at five shows the old activity's
        // receivers were unregistered.
        assertEquals(5, shadowOf(rotated.get().getApplication()).getRegisteredReceivers().size());
        rotated.recreate();
        assertEquals(List.of("Categories", "Featured", "Recent", "Popular", "Apps"), visibleTabs(rotated.get()));
        assertEquals(5, shadowOf(rotated.get().getApplication()).getRegisteredReceivers().size()); // only the new screen's
    }

    @Test
    public void backAsksToConfirmExitThenCleansUp() throws Exception {
        // Lets the service's MediaPlayer prepare with a 1000 ms duration.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Starts playback through the service with the START_BUTTON message and a file path, so
        // the exit cleanup has something to stop.
        Robolectric.buildService(RingtonePlayService.class, new Intent().putExtra("MSG", AppConstant.MSG.START_BUTTON).putExtra("filePath", "a.mp3"))
                .create().startCommand(0, 1);
        assertTrue(RingtonePlayService.isPlaying);
        MainActivity main = launch();
        // Sets static ringtone state away from its cleared values, so the exit's reset can be
        // seen.
        AppConstant.RingtoneList.downloadRingtoneList = new ArrayList<String>();
        AppConstant.RingtoneList.categoryIndex = 2;

        String confirm = app.getString(R.string.confirm_exit);
        // On this first launch the guide is showing, so the first back only hides it and asks
        // nothing; the second back asks to confirm the exit.
        main.onBackPressed();
        assertEquals(View.GONE, main.findViewById(R.id.slideScreenLayout).getVisibility());
        assertNull(dialog(confirm));
        main.onBackPressed();
        // Confirming finishes the activity, stops playback, sets the list to null and the category
        // to -1, and unregisters the boot receiver and every receiver registered with this
        // activity as context.
        dialog(confirm).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(main.isFinishing());
        assertFalse(RingtonePlayService.isPlaying);
        assertNull(AppConstant.RingtoneList.downloadRingtoneList);
        assertEquals(-1, AppConstant.RingtoneList.categoryIndex);
        assertTrue(shadowOf(main.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(r -> r.getBroadcastReceiver() instanceof BootReceiver || r.getContext() == main));
    }
}
