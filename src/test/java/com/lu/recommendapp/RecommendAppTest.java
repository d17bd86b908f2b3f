/*
 * Tests the recommended-app list, both in RecommendAppActivity opened from the drawer and in
 * MainActivity's apps tab, against the stub server. The system property stubserver.failHost makes
 * the stub fail one host and is cleared after every test. checkListedApps holds the shared checks:
 * three apps, the first row's texts and logo, download leading to an install intent, then a faked
 * installation that turns the button into an open button. waitFor and nextStarted are public
 * static because BannerAdTest polls with them too.
 */
package com.lu.recommendapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;

import com.lu.recommendapp.activity.RecommendAppActivity;
import com.lu.recommendapp.utils.GetRecommendAppThread;
import com.lu.ringbannermulw.activites.MainActivity;
import com.lu.ringbannermulw.utils.FileUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Drawer "more apps" and the apps tab list the server's apps; download, open, the no-network retry and the backup host. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class RecommendAppTest {

    @BeforeClass
    public static void server() {
        com.lu.stubserver.StubServer.start();
    }

    @Before
    public void reset() {
        Locale.setDefault(Locale.US);
        // These two are fully qualified because the unqualified AppConstant in this package is a
        // different class, the one holding recommendAppList.
        com.lu.ringbannermulw.AppConstant.RingtoneList.isLoadParams = true;
        com.lu.ringbannermulw.AppConstant.SETTING.REC_HOUSEAD_SWITCH = "off";
        // Cleared so every test loads the list instead of reusing one from an earlier test.
        AppConstant.RecommendAppSetting.recommendAppList = null;
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(FileUtils.SDPATH)); // one folder for FileUtils.SDPATH and the install URIs' root
    }

    @After
    public void hostsUp() {
        // Cleared after every test so a failing host does not leak into the next one.
        System.clearProperty("stubserver.failHost");
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Checked once before looping, so an already-met condition costs no idling.
        boolean met = condition.call();
        // Up to 100 rounds; each advances the main looper's clock by 100 ms, so delayed posts run
        // too, then sleeps 50 ms of real time for the worker threads.
        for (int i = 0; i < 100 && !met; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            met = condition.call();
        }
        assertTrue(met);
    }

    public static Intent nextStarted() throws Exception {
        final Intent[] next = new Intent[1];
        // The assignment inside the lambda keeps the intent; getNextStartedActivity removes what
        // it returns, so each call consumes one started intent.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The server's apps with logo, name and description; download installs, an installed app opens. */
    private static void checkListedApps(Activity activity, ListView list) throws Exception {
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        // A null convertView builds a fresh row from the adapter's current data.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Flashlight", ((TextView) row.findViewById(R.id.AppName)).getText().toString());
        assertEquals("A bright flashlight in your pocket",
                ((TextView) row.findViewById(R.id.AppDescriptionContent)).getText().toString());
        // The logo arrives after the row is built, so it is polled.
        waitFor(() -> ((ImageView) row.findViewById(R.id.AppLogo)).getDrawable() != null);
        Button button = (Button) row.findViewById(R.id.AppDownload);
        assertEquals(activity.getString(R.string.download), button.getText().toString());

        button.performClick();
        Intent install = nextStarted();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install URI's path is relative to fingerFly/app, so it is mapped back to the file
        // under FileUtils.SDPATH.
        assertTrue(new File(com.lu.ringbannermulw.utils.FileUtils.SDPATH + "fingerFly/app" + install.getData().getPath()).exists());

        String pkg = "com.lu.flashlightbanner";
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // The package is registered with a launcher activity so that it counts as installed and
        // can be opened.
        shadowOf(activity.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, filter);
        // The row is built again because the button's label is chosen when the row is made; now it
        // must read start_app.
        View installedRow = list.getAdapter().getView(0, null, list);
        Button open = (Button) installedRow.findViewById(R.id.AppDownload);
        assertEquals(activity.getString(R.string.start_app), open.getText().toString());
        open.performClick();
        assertEquals(main, nextStarted().getComponent());
    }

    @Test
    public void drawerMoreAppsListsServerApps() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(com.lu.ringbannermulw.R.id.greateAppView).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(RecommendAppActivity.class.getName(), intent.getComponent().getClassName());
        RecommendAppActivity activity = Robolectric.buildActivity(RecommendAppActivity.class, intent).setup().get();
        checkListedApps(activity, (ListView) activity.findViewById(android.R.id.list));
    }

    @Test
    public void appsTabListsServerApps() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(com.lu.ringbannermulw.R.id.recommendAppButton).performClick();
        ViewPager pager = (ViewPager) main.findViewById(com.lu.ringbannermulw.R.id.viewpager);
        // Page 4 of the pager holds the apps tab; its view exists only after the fragment is
        // created, hence the wait.
        ListFragment tab = (ListFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(4);
        waitFor(() -> tab.getView() != null);
        checkListedApps(main, tab.getListView());
    }

    @Test
    public void noNetworkShowsRetryWhoseButtonLoads() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, so the activity shows the no-network layout with its settings button.
        shadowOf(cm).setActiveNetworkInfo(null);
        RecommendAppActivity activity = Robolectric.buildActivity(RecommendAppActivity.class).setup().get();
        View info = activity.findViewById(R.id.netInfoLayout);
        waitFor(() -> info.getVisibility() == View.VISIBLE);
        Button retry = (Button) activity.findViewById(R.id.noNetButton);
        assertEquals(activity.getString(R.string.network_setting), retry.getText().toString());
        retry.performClick();
        // Without a network the button opens the wireless settings.
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, nextStarted().getAction());

        // After a Wi-Fi connection is reported, the same button loads the list and hides the info
        // layout.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        retry.performClick();
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals(View.GONE, info.getVisibility());
    }

    @Test
    public void bothUrlsNotFoundShowsRetry() throws Exception {
        Locale.setDefault(Locale.GERMANY); // adwall_de.xml is on neither host: both answer 404
        RecommendAppActivity activity = Robolectric.buildActivity(RecommendAppActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.netInfoLayout).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.click_try_again),
                ((Button) activity.findViewById(R.id.noNetButton)).getText().toString());
        // With both hosts failing, no adapter is ever set.
        assertEquals(null, ((ListView) activity.findViewById(android.R.id.list)).getAdapter());
    }

    @Test
    public void primaryHostDownListsBackupApps() throws Exception {
        // The primary host fails, so the three apps must come from the backup host.
        System.setProperty("stubserver.failHost", "www.adwall-main.example");
        RecommendAppActivity activity = Robolectric.buildActivity(RecommendAppActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
    }

    @Test
    public void leavingWhileAppsTabLoadsDoesNotCrash() throws Exception {
        System.setProperty("stubserver.failHost", "www.adwall-main.example"); // the list takes a second
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(com.lu.ringbannermulw.R.id.recommendAppButton).performClick();
        Thread[] worker = new Thread[1];
        // The loading thread is found by its type among all live threads.
        waitFor(() -> (worker[0] = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t instanceof GetRecommendAppThread).findFirst().orElse(null)) != null);
        Throwable[] crash = new Throwable[1];
        // Captures any exception the thread throws after the activity is gone, since nothing else
        // would fail the test.
        worker[0].setUncaughtExceptionHandler((t, e) -> crash[0] = e);
        main.pause().stop().destroy();
        // Joining waits for the thread to end, and idling then runs anything it posted to the main
        // thread after destroy.
        worker[0].join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, crash[0]);
    }

    /** An apk already at the download path installs at once only if it is the listed app; else it is downloaded. */
    @Test
    public void existingApkInstallsOnlyIfItIsTheListedApp() throws Exception {
        RecommendAppActivity activity = Robolectric.buildActivity(RecommendAppActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter() != null);
        File apk = new File(FileUtils.SDPATH + "fingerFly/app/downloads/adwall_flashlight/adwall_flashlight.apk");
        apk.getParentFile().mkdirs();
        Button button = (Button) list.getAdapter().getView(0, null, list).findViewById(R.id.AppDownload);
        // The unrelated package comes first, so its file is replaced by a download; the listed
        // package's file then installs unchanged.
        for (String pkg : new String[] {"com.other.app", "com.lu.flashlightbanner"}) {
            // The file's bytes are the package name, so reading them after the click tells whether
            // the file was replaced.
            Files.write(apk.toPath(), pkg.getBytes());
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            // Declares the file at this exact path as an archive of pkg.
            shadowOf(activity.getPackageManager()).setPackageArchiveInfo(apk.getPath(), info);
            button.performClick();
            assertEquals("application/vnd.android.package-archive", nextStarted().getType());
            // the other app's file is replaced by the download, the listed app's file installs as it is
            assertEquals(pkg.equals("com.lu.flashlightbanner"), pkg.equals(new String(Files.readAllBytes(apk.toPath()))));
        }
    }
}
