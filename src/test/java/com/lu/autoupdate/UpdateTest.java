/*
 * Drives the update flow under Robolectric against a stub HTTP server that is started once for the
 * class. Before each test, clean removes the downloaded apk, clears the recorded notifications and
 * the stored recommended-update URL, and declares this app and both downloadable apks as signed
 * with certificate "0a". A test then launches MainActivity with a stored updateCheckCount and
 * polls the main looper until a dialog, notification, toast or install intent appears.
 * assertInstalls checks the FileProvider URI, the read-permission flag, the apk MIME type and a
 * non-empty file. Tests that need a different signature, version code or download URL set it
 * before launching.
 */
package com.lu.autoupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.lu.autoupdate.manager.UpdateManager;
import com.lu.ringbannermulw.AppConstant;
import com.lu.ringbannermulw.R;
import com.lu.ringbannermulw.activites.MainActivity;
import com.lu.ringbannermulw.activites.StartActivity;
import com.lu.ringbannermulw.utils.FileUtils;
import com.lu.stubserver.StubServer;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

/** The update check and the update downloads, through MainActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = UpdateTest.RecordingNotificationManager.class)
public class UpdateTest {
    /** Keeps every notification posted: the download's progress notification goes as soon as the download ends. */
    @Implements(NotificationManager.class)
    public static class RecordingNotificationManager extends ShadowNotificationManager {
        /**
         * Static and shared by every shadow instance, and emptied by clean before each test. A
         * copy-on-write list lets a post from another thread add to it while the test thread reads
         * it.
         */
        static final List<Notification> posted = new CopyOnWriteArrayList<>();

        @Implementation
        @Override
        protected void notify(String tag, int id, Notification notification) {
            // The notification is recorded before the shadow's own bookkeeping, so it stays here
            // even after a cancel removes it from getAllNotifications.
            posted.add(notification);
            super.notify(tag, id, notification);
        }
    }

    /**
     * Relative to FileUtils.SDPATH, as are all paths passed to signed and assertInstalls.
     */
    private static final String APK = "fingerFly/app/downloads/com.lu.ringbannermulw_2.apk";

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void clean() {
        // The delete result is ignored, so a missing file is fine.
        new File(FileUtils.SDPATH + APK).delete();
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(FileUtils.SDPATH)); // one folder for FileUtils.SDPATH and the install URIs' root
        RecordingNotificationManager.posted.clear();
        AppConstant.StaticVairable.urlRecommendUpdate = null;
        // The installed app's certificate becomes "0a" so that a downloaded apk declared with "0a"
        // matches it and one declared with another certificate does not.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.lu.ringbannermulw").signatures = new Signature[] {new Signature("0a")};
        // Both apks the tests download get the app's certificate by default;
        // downloadedUpdateSignedOtherwiseIsNotInstalledAndIsRemoved overrides this one with "0b".
        signed(APK, "0a");
        signed("fingerFly/app/downloads/flashlightbanner_1.apk", "0a");
    }

    /** Declares the package at path (the stub's apks do not parse) as signed with the certificate cert; this app's is 0a. */
    private static void signed(String path, String cert) {
        PackageInfo info = new PackageInfo();
        info.signatures = new Signature[] {new Signature(cert)};
        // The archive info is keyed by the full path string, so the code under test must ask for
        // exactly FileUtils.SDPATH plus path to get it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackageArchiveInfo(FileUtils.SDPATH + path, info);
    }

    private static MainActivity launch(int updateCheckCount, Intent intent) {
        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the stored count is in place before the activity is
        // created.
        app.getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putInt("updateCheckCount", updateCheckCount)
                .putBoolean("isGuideMenu", false).commit();
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static <T> T waitFor(Supplier<T> s) throws InterruptedException {
        T t = null;
        // Up to 200 rounds of idling plus 50 ms of sleep, which is at least 10 seconds; on timeout
        // it returns null and the caller's assertion fails.
        for (int i = 0; i < 200 && t == null; i++) {
            // Work posted to the main thread by background threads runs only when the looper is
            // idled, so every round idles it before checking.
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            t = s.get();
        }
        return t;
    }

    private static List<AlertDialog> updateDialogs() {
        String title = RuntimeEnvironment.getApplication().getString(R.string.soft_update_title);
        List<AlertDialog> found = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only dialogs titled with the update title count, so an exit confirmation or other
            // dialog is skipped; String.valueOf turns a missing title into "null", which never
            // matches.
            if (d instanceof AlertDialog && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
                found.add((AlertDialog) d);
            }
        }
        return found;
    }

    private static AlertDialog updateDialog() {
        List<AlertDialog> found = updateDialogs();
        return found.isEmpty() ? null : found.get(0);
    }

    /** Waits for the install intent the update starts once the apk is saved. */
    private static Intent install(MainActivity main) throws InterruptedException {
        return waitFor(() -> {
            Intent i = shadowOf(main).getNextStartedActivity();
            // getNextStartedActivity removes each intent it returns, so started activities that
            // are not ACTION_VIEW are consumed and dropped while waiting.
            return i != null && Intent.ACTION_VIEW.equals(i.getAction()) ? i : null;
        });
    }

    private static void assertInstalls(Intent install, String path) {
        assertNotNull("install intent", install);
        assertEquals("content://com.lu.ringbannermulw.fileprovider/" + path.substring("fingerFly/app/".length()), install.getData().toString());
        // A bitmask test, so other flags on the intent do not matter.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(FileUtils.SDPATH + path).length() > 0);
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void drawerCheckWithNewerVersionAsksThenDownloadsWithProgressAndInstalls() throws Exception {
        MainActivity main = launch(1, null);
        // The check is started from the drawer's update item rather than by the launch itself.
        main.findViewById(R.id.checkUpdateView).performClick();
        AlertDialog dialog = waitFor(UpdateTest::updateDialog);
        assertNotNull("update dialog", dialog);

        // The positive button starts the download; the first recorded notification is the progress
        // one, built from the custom download_notification layout.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Notification progress = waitFor(() -> RecordingNotificationManager.posted.isEmpty() ? null : RecordingNotificationManager.posted.get(0));
        assertEquals(R.layout.download_notification, progress.contentView.getLayoutId());

        assertInstalls(install(main), APK);
    }

    @Test
    public void downloadedUpdateSignedOtherwiseIsNotInstalledAndIsRemoved() throws Exception {
        // Overrides clean's "0a", so the downloaded apk's certificate no longer matches the app's.
        signed(APK, "0b");
        // The isUpdateManger extra makes the launch download at once without a dialog, as
        // notificationLaunchWithIsUpdateMangerUpdatesWithoutAsking also shows.
        MainActivity main = launch(1, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("isUpdateManger", true));
        // the progress notification is posted before the download and cancelled after the install step
        assertNotNull(waitFor(() -> !RecordingNotificationManager.posted.isEmpty()
                && shadowOf(notifications()).getAllNotifications().isEmpty() ? true : null));
        // After the mismatch no install intent was started and the saved apk was deleted.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(new File(FileUtils.SDPATH + APK).exists());
    }

    @Test
    public void updateNotificationIsPostedWhenTargetingSdk24OrLater() {
        Context app = RuntimeEnvironment.getApplication();
        // The target SDK is set on the application's shared ApplicationInfo, and
        // createNotification is called on a bare UpdateManager with no activity in place.
        app.getApplicationInfo().targetSdkVersion = 24;
        new UpdateManager(app, app.getPackageName(), "Ringtones", R.drawable.logo, StartActivity.class.getName()).createNotification();
        assertEquals(1, shadowOf(notifications()).getAllNotifications().size());
    }

    @Test
    public void drawerCheckWithoutNewerVersionToastsAlreadyNewest() throws Exception {
        // With the installed version code raised to 2, the server's offer is not newer, so the
        // check ends with the "already newest" toast and shows no dialog.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.lu.ringbannermulw").versionCode = 2;
        MainActivity main = launch(1, null);
        main.findViewById(R.id.checkUpdateView).performClick();
        String newest = main.getString(R.string.already_Newest);
        // The lambda returns newest only once the latest toast matches; a timeout returns null and
        // fails the assertion.
        assertEquals(newest, waitFor(() -> newest.equals(ShadowToast.getTextOfLatestToast()) ? newest : null));
        assertNull(updateDialog());
    }

    @Test
    public void launchChecksOnlyEveryThirdStart() throws Exception {
        launch(2, null);
        // the first launch stored 3: the next one checks unasked and offers the update
        Robolectric.buildActivity(MainActivity.class).setup();
        // ShadowDialog keeps dialogs from both activities, so exactly one update dialog proves
        // that the first launch did not ask.
        assertNotNull(waitFor(UpdateTest::updateDialog));
        assertEquals("only the third start asked", 1, updateDialogs().size());
    }

    @Test
    public void notificationLaunchWithIsUpdateMangerUpdatesWithoutAsking() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("isUpdateManger", true);
        MainActivity main = launch(1, intent);
        assertInstalls(install(main), APK);
        assertNull(updateDialog());
    }

    @Test
    public void laterThenExitPostsUpdateNotificationThatUpdatesOnTap() throws Exception {
        // A stored count of 0 makes the launch check by itself, so the update dialog appears
        // without a click.
        MainActivity main = launch(0, null);
        AlertDialog dialog = waitFor(UpdateTest::updateDialog);
        // The negative button postpones the update, and no notification may be posted yet.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());

        // Back shows an exit confirmation, which is the latest dialog; confirming it finishes the
        // activity and posts the update notification.
        main.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());
        Notification n = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("Ringtones has a new version", shadowOf(n).getContentTitle());
        assertEquals("Tap to download and install it", shadowOf(n).getContentText());
        // The notification's PendingIntent opens StartActivity with the isUpdateManger extra,
        // which leads to the unasked download.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(StartActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("isUpdateManger", false));
    }

    @Test
    public void storedRecommendedUpdateUrlDownloadsThatApkInsteadOfChecking() throws Exception {
        // Removed first, so the install can only come from a fresh download of the stored URL.
        new File(FileUtils.SDPATH + "fingerFly/app/downloads/flashlightbanner_1.apk").delete();
        // With a stored recommended URL, launching downloads that apk as flashlightbanner_1.apk
        // and shows no update dialog.
        AppConstant.StaticVairable.urlRecommendUpdate = "http://www.update-host.example/files/flashlightbanner.apk";
        MainActivity main = launch(0, null);
        assertInstalls(install(main), "fingerFly/app/downloads/flashlightbanner_1.apk");
        assertNull(updateDialog());
    }

    @Test
    public void failedDownloadToastsAndLeavesNoFile() throws Exception {
        // A URL the stub server does not serve makes the download fail; the expected results are
        // the failure toast, no apk left behind and no install intent.
        AppConstant.StaticVairable.urlRecommendUpdate = "http://www.update-host.example/files/missing_update.bin";
        MainActivity main = launch(0, null);
        String failed = main.getString(R.string.download_failed);
        assertEquals(failed, waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()) ? failed : null));
        assertFalse(new File(FileUtils.SDPATH + "fingerFly/app/downloads/missing_update_1.apk").exists());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
