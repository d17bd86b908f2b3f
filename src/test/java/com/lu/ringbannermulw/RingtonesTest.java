/*
 * Drives the ringtone app end to end under Robolectric against the stub server. Each test launches
 * real activities, clicks their views, then polls shared static state until the expected result
 * shows: the app's ringtone lists, the play service's player and the current ringtone. setUp
 * resets that state and deletes downloaded files before each test, so no test depends on another's
 * leftovers. Robolectric only records started-service intents; waitFor hands them to the one
 * service instance built in setUp, which is how a tap on a play button reaches playback.
 */
package com.lu.ringbannermulw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lu.ringbannermulw.activites.CategoryActivity;
import com.lu.ringbannermulw.activites.MainActivity;
import com.lu.ringbannermulw.activites.MyDownloadActivity;
import com.lu.ringbannermulw.activites.SearchRingtonesActivity;
import com.lu.ringbannermulw.activites.StartActivity;
import com.lu.ringbannermulw.fragment.RingtoneListFragment;
import com.lu.ringbannermulw.service.RingtonePlayService;
import com.lu.ringbannermulw.utils.FileUtils;
import com.lu.ringbannermulw.utils.RingtoneDownUtils;
import com.lu.stubserver.StubServer;

import java.io.File;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Ringtone tabs, playback, downloads, "set as"; categories, search, my downloads. */
@RunWith(RobolectricTestRunner.class)
public class RingtonesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Saved so tearDown can restore the default locale after tests that switch to Chinese.
     */
    private final Locale locale = Locale.getDefault();
    /**
     * The single service instance that waitFor feeds every queued start intent to; rebuilt for
     * each test.
     */
    private RingtonePlayService service;

    @BeforeClass
    public static void server() {
        // Started once for the whole class; tests reach it over the network like the real app
        // would.
        StubServer.start();
    }

    @Before
    public void setUp() {
        // Every data source reports a 1000 ms duration and no preparation delay, so a track
        // finishes after one second of looper time; the continuous-play tests rely on this when
        // they idle 1100 ms.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // These statics outlive a single test, so each is reset here; otherwise one test's lists,
        // paused state or current ringtone would leak into the next.
        AppConstant.RingtoneList.isLoadParams = true;
        AppConstant.RingtoneList.downloadRingtoneList = null;
        AppConstant.RingtoneList.holderBefore = null;
        RingtoneListFragment.clearRingList();
        RingtonePlayService.stop();
        RingtoneDownUtils.myRingtone = null;
        // Clears earlier downloads so file checks see fresh ones and the my-downloads screen
        // starts empty.
        deleteAll(new File(FileUtils.SDPATH + "PhoneRing"));
        service = Robolectric.setupService(RingtonePlayService.class);
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    /**
     * Depth-first: children go first, because a directory can only be deleted once it is empty.
     */
    private static void deleteAll(File f) {
        // Null for a plain file or a missing path, which ends the recursion; a failed delete is
        // ignored.
        File[] children = f.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            deleteAll(children[i]);
        }
        f.delete();
    }

    /** Idles the main looper, hands started-service intents to the service, until the condition holds. */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 200 rounds of 50 ms, about ten seconds, since downloads and server calls
        // run on other threads.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Intent started;
            // Drains every queued intent each round, because one tap can queue several commands.
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                service.onStartCommand(started, 0, 0);
            }
            Thread.sleep(50);
        }
        // Fails the test with the condition still false when the rounds run out.
        assertTrue(condition.getAsBoolean());
    }

    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static ListView tab(MainActivity main, int page) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        // Page 0 is the category list, 1 featured, 2 recent and 3 popular, as the tests use them.
        return ((ListFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(page)).getListView();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int icon(View row) {
        // Reads back the drawable resource id, so rows can be compared with play_btn or pause_btn.
        return shadowOf(((ImageButton) row.findViewById(R.id.playButton)).getDrawable()).getCreatedFromResId();
    }

    /**
     * True only when a player exists, is playing, and the current ringtone has this name; a paused
     * or released player fails it.
     */
    private static boolean playing(String name) {
        return RingtonePlayService.mp3Player != null && RingtonePlayService.mp3Player.isPlaying()
                && RingtoneDownUtils.myRingtone != null && name.equals(RingtoneDownUtils.myRingtone.getName());
    }

    private void tapPlay(ListView list, int position) throws InterruptedException {
        // Waits until the row is laid out and is a ringtone row with a play button, not the
        // loading footer.
        waitFor(() -> list.getChildCount() > position && list.getChildAt(position).findViewById(R.id.playButton) != null);
        list.getChildAt(position).findViewById(R.id.playButton).performClick();
    }

    private void toEnd(ListView list) throws InterruptedException {
        // Selects the last ringtone row, skipping the footer; idling then lets the scroll reach
        // the list and ask for the next page.
        list.setSelection(list.getCount() - list.getFooterViewsCount() - 1);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void tabsListServerPagesUntilTheEnd() throws Exception {
        // The start screen prefetches the first page of featured and recent, 25 each by the stub
        // server's page size.
        Robolectric.buildActivity(StartActivity.class).setup();
        waitFor(() -> AppConstant.RingtoneList.featuredRingList.size() == 25
                && AppConstant.RingtoneList.recentRingList.size() == 25);
        MainActivity main = launch();
        ListView featured = tab(main, 1);
        assertEquals(25 + 1, featured.getCount()); // the prefetched page, plus the "loading" footer
        waitFor(() -> featured.getChildCount() > 0);
        View first = featured.getChildAt(0);
        assertEquals("Bird Song", text(first, R.id.nameTextView));
        assertEquals("Anna Lee", text(first, R.id.artistTextView));
        assertEquals("Animal", text(first, R.id.categoryTextView));

        toEnd(featured);
        // Page 2 of featured holds only the 15 remaining matches, so the list stops at 25 + 15 =
        // 40 and the footer is removed.
        waitFor(() -> AppConstant.RingtoneList.featuredRingList.size() == 40 && featured.getFooterViewsCount() == 0);
        // A second scroll with no footer must not fetch again; the count stays 40 after the sleep
        // and idle.
        toEnd(featured);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(40, featured.getCount());

        main.findViewById(R.id.recentButton).performClick();
        ListView recent = tab(main, 2);
        toEnd(recent);
        // Recent's second page is full: 25 + 50 = 75.
        waitFor(() -> AppConstant.RingtoneList.recentRingList.size() == 75);

        main.findViewById(R.id.popularButton).performClick();
        ListView popular = tab(main, 3);
        waitFor(() -> popular.getChildCount() > 0 && popular.getChildAt(0).findViewById(R.id.nameTextView) != null);
        // The server sorts newest first, so this is the popular ringtone with the highest id.
        assertEquals("Dog Bark", text(popular.getChildAt(0), R.id.nameTextView));
    }

    @Test
    public void noNetworkShowsRetryWhoseButtonLoadsAgain() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept to restore the network before the retry click.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = launch();
        View retry = main.findViewById(R.id.netInfoLayout);
        ListView featured = tab(main, 1);
        // With an empty list, position 0 is the footer spinner, held here to check it hides and
        // then returns.
        View footerSpinner = featured.getAdapter().getView(0, null, featured);
        waitFor(() -> retry.isShown());
        assertEquals(0, AppConstant.RingtoneList.featuredRingList.size());
        assertEquals(View.GONE, footerSpinner.getVisibility());

        assertEquals(app.getString(R.string.network_setting), ((TextView) main.findViewById(R.id.noNetButton)).getText());
        shadowOf(cm).setActiveNetworkInfo(network);
        main.findViewById(R.id.noNetButton).performClick();
        // The retry button loads the first page again once the network is back.
        waitFor(() -> AppConstant.RingtoneList.featuredRingList.size() == 25 && !retry.isShown());
        assertEquals(View.VISIBLE, footerSpinner.getVisibility());
    }

    @Test
    public void playPauseSwitchRowsAndContinuousPlay() throws Exception {
        MainActivity main = launch();
        ListView featured = tab(main, 1);
        tapPlay(featured, 0);
        waitFor(() -> playing("Bird Song"));
        // English ringtones are stored under PhoneRing/en; playing a row downloads its file first.
        assertTrue(new File(FileUtils.SDPATH + "PhoneRing/en/Bird Song.mp3").isFile());
        waitFor(() -> icon(featured.getChildAt(0)) == R.drawable.pause_btn);

        // A second tap on the playing row pauses instead of restarting.
        tapPlay(featured, 0);
        waitFor(() -> RingtonePlayService.isPause);
        assertEquals(R.drawable.play_btn, icon(featured.getChildAt(0)));

        tapPlay(featured, 0);
        waitFor(() -> playing("Bird Song"));
        // Kept to check that switching rows ends the old player rather than leaving it running.
        MediaPlayer firstPlayer = RingtonePlayService.mp3Player;
        tapPlay(featured, 1);
        waitFor(() -> playing("Classic Ring"));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(firstPlayer).getState());
        // The icons swap: the old row goes back to play, the new row shows pause.
        waitFor(() -> icon(featured.getChildAt(0)) == R.drawable.play_btn
                && icon(featured.getChildAt(1)) == R.drawable.pause_btn);

        assertTrue(AppConstant.RingtoneList.isContinuousPlay);
        // Past the 1000 ms track length, so Classic Ring completes and continuous play moves on to
        // the next row.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        waitFor(() -> playing("Waltz of Flowers"));
    }

    @Test
    public void downloadIsRecordedForMyDownloadsInChinese() throws Exception {
        // A Chinese locale makes the app ask for Chinese ringtones and store them under
        // PhoneRing/cn.
        Locale.setDefault(Locale.TAIWAN);
        MainActivity main = launch();
        tapPlay(tab(main, 1), 0);
        waitFor(() -> playing("公鸡打鸣"));
        assertTrue(new File(FileUtils.SDPATH + "PhoneRing/cn/公鸡打鸣.mp3").isFile());
        // The downloaded name is also recorded in preferences, which the my-downloads screen
        // lists.
        assertEquals("公鸡打鸣", app.getSharedPreferences("pref", 0).getString("downloadRingtonesCN", ""));
    }

    @Test
    public void setAsDefaultRingtoneAndContactRingtone() throws Exception {
        MainActivity main = launch();
        ListView featured = tab(main, 1);
        waitFor(() -> featured.getChildCount() > 0);
        featured.getChildAt(0).findViewById(R.id.setAsButton).performClick();
        ShadowAlertDialog dialog = shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog());
        // Dialog items are indexed by the AppConstant.RING constants.
        assertEquals("Contact ringtone", dialog.getItems()[AppConstant.RING.CONTACT].toString());
        dialog.clickOnItem(AppConstant.RING.RINGTONE);
        Uri file = Uri.fromFile(new File(FileUtils.SDPATH + "PhoneRing/en/Bird Song.mp3"));
        // Choosing the ringtone item makes the downloaded file the system default ringtone.
        waitFor(() -> file.equals(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE)));

        featured.getChildAt(0).findViewById(R.id.setAsButton).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(AppConstant.RING.CONTACT);
        // The contact item opens a contact picker for a result instead of setting anything right
        // away.
        waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri contact = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7");
        // Returning contact 7 must write the file URI into that contact's custom ringtone field.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
        assertEquals(contact, shadowOf(app.getContentResolver()).getUpdateStatements().get(0).getUri());
        assertEquals(file.toString(), shadowOf(app.getContentResolver()).getUpdateStatements().get(0)
                .getContentValues().getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE));
    }

    @Test
    public void callPausesHomeAndScreenOffStop() throws Exception {
        MainActivity main = launch();
        ListView featured = tab(main, 1);
        tapPlay(featured, 0);
        waitFor(() -> playing("Bird Song"));
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        assertTrue(RingtonePlayService.isPause);

        tapPlay(featured, 0);
        waitFor(() -> playing("Bird Song"));
        // A close-system-dialogs broadcast with reason "homekey" stops playback and releases the
        // player.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        waitFor(() -> RingtonePlayService.mp3Player == null);

        tapPlay(featured, 0);
        waitFor(() -> playing("Bird Song"));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        waitFor(() -> RingtonePlayService.mp3Player == null);
        // After the screen-off stop, the row's icon goes back to play.
        assertEquals(R.drawable.play_btn, icon(featured.getChildAt(0)));
    }

    @Test
    public void openCategoryAndPlay() throws Exception {
        MainActivity main = launch();
        main.findViewById(R.id.categoriesButton).performClick();
        ListView categories = tab(main, 0);
        assertEquals(12, categories.getCount());
        waitFor(() -> categories.getChildCount() > 2);
        // The third row carries category id 3 in the intent for the category screen.
        categories.performItemClick(categories.getChildAt(2), 2, 2);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(3, intent.getIntExtra("categoryId", 0));
        CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        assertEquals("Rock", ((TextView) category.findViewById(R.id.titleTextView)).getText().toString());
        ListView list = (ListView) category.findViewById(android.R.id.list);
        // All 13 English rock ringtones fit in the first page of 25.
        waitFor(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.categoryTextView) != null
                && AppConstant.RingtoneList.categoryRingListMap.get(3).size() == 13);
        assertEquals("Rock", text(list.getChildAt(0), R.id.categoryTextView));
        tapPlay(list, 0);
        waitFor(() -> playing("Fire Guitar"));
    }

    @Test
    public void categoryAndSearchScreensSurviveRotation() throws Exception {
        Intent rock = new Intent(app, CategoryActivity.class).putExtra("categoryName", "Rock").putExtra("categoryId", 3);
        // recreate() rebuilds the activity as a rotation does; the list comes from the new
        // instance and must still load.
        ListView list = (ListView) Robolectric.buildActivity(CategoryActivity.class, rock).setup().recreate().get()
                .findViewById(android.R.id.list);
        waitFor(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.categoryTextView) != null);
        assertEquals("Rock", text(list.getChildAt(0), R.id.categoryTextView));

        ActivityController<SearchRingtonesActivity> search = Robolectric.buildActivity(SearchRingtonesActivity.class).setup();
        ((EditText) search.get().findViewById(R.id.keywordEditText)).setText("song");
        search.get().findViewById(R.id.searchButton).performClick();
        ShadowLooper.idleMainLooper();
        // The typed keyword must survive recreation.
        search.recreate();
        assertEquals("song", ((EditText) search.get().findViewById(R.id.keywordEditText)).getText().toString());
    }

    @Test
    public void searchKeywordAndEmptyKeyword() throws Exception {
        MainActivity main = launch();
        main.findViewById(R.id.searchLinearLayout).performClick();
        SearchRingtonesActivity search = Robolectric.buildActivity(SearchRingtonesActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // With no keyword, the search shows a toast and adds no result list.
        search.findViewById(R.id.searchButton).performClick();
        assertEquals(app.getString(R.string.search_keyword_empty), ShadowToast.getTextOfLatestToast());
        assertNull(search.getSupportFragmentManager().findFragmentById(R.id.ringListLayout));

        ((EditText) search.findViewById(R.id.keywordEditText)).setText("song");
        search.findViewById(R.id.searchButton).performClick();
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) search.findViewById(android.R.id.list);
        waitFor(() -> list.getChildCount() > 1 && list.getChildAt(1).findViewById(R.id.nameTextView) != null);
        String name = text(list.getChildAt(1), R.id.nameTextView);
        // The server matches the keyword in the name or the artist, ignoring case, so either may
        // hold it.
        assertTrue(name.toLowerCase().contains("song") || text(list.getChildAt(1), R.id.artistTextView).toLowerCase().contains("song"));
        tapPlay(list, 1);
        waitFor(() -> playing(name));
    }

    @Test
    public void myDownloadsEmptyThenPlayAndContinue() throws Exception {
        MainActivity main = launch();
        main.findViewById(R.id.myDownloadView).performClick();
        MyDownloadActivity empty = Robolectric.buildActivity(MyDownloadActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Nothing has been downloaded yet, so the empty-list text shows.
        assertTrue(empty.findViewById(R.id.noRingtoneTextView).isShown());

        ListView featured = tab(main, 1);
        tapPlay(featured, 0);
        waitFor(() -> playing("Bird Song"));
        tapPlay(featured, 1);
        waitFor(() -> playing("Classic Ring"));
        // Stops playback so the my-downloads screen starts with no ringtone playing.
        RingtonePlayService.stop();

        main.findViewById(R.id.myDownloadView).performClick();
        MyDownloadActivity downloads = Robolectric.buildActivity(MyDownloadActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = (ListView) downloads.findViewById(R.id.downloadListView);
        // The two ringtones just played were downloaded and recorded, with the first-played one at
        // the top.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("Bird Song", text(list.getChildAt(0), R.id.nameTextView));
        tapPlay(list, 0);
        waitFor(() -> playing("Bird Song"));
        // Past one track length, so continuous play moves to the second download.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        waitFor(() -> playing("Classic Ring"));
    }
}
