/*
 * Helpers walk the view tree depth first: one finds the first shown list with rows and another
 * gathers each row's visible text. screenshot renders a laid-out decor view into a PNG, and the
 * browser launcher uses it too. The run method reuses the intent the splash starts to build
 * MainActivity, because Robolectric records that intent but does not start the activity itself.
 */
package com.lu.ringbannermulw;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lu.ringbannermulw.activites.MainActivity;
import com.lu.ringbannermulw.activites.StartActivity;
import com.lu.stubserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The README's run command, not part of the test suite: starts the stub server, launches the app's launcher
 * StartActivity under Robolectric, waits out the splash into MainActivity, prints what the screen shows and
 * saves it as target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class LaunchApp {

    @Test
    public void run() throws Exception {
        StubServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Every media source reports a 1000 ms duration and no preparation delay, so any
        // MediaPlayer the app creates can prepare under the shadow.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent next = null;
        // Up to 200 steps of 100 ms of simulated looper time, 20 s in all, stopping as soon as the
        // splash has started its next activity.
        for (int i = 0; i < 200 && next == null; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            next = shadowOf(start).getNextStartedActivity();
        }
        System.out.println("Splash opened: " + next.getComponent().getClassName());
        // Building MainActivity from the recorded intent carries over the extras the splash put on
        // it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        View decor = main.getWindow().getDecorView();
        // Waits up to about 10 s of real time, idling the looper and then sleeping, so that work
        // off the main thread can post its results until a shown list has rows.
        for (int i = 0; i < 100 && firstList(decor) == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        ShadowLooper.idleMainLooper();
        System.out.println("Tabs:");
        for (int id : new int[] { R.id.categoriesButton, R.id.featuredButton, R.id.recentButton, R.id.popularButton,
                R.id.colorRingToneButton, R.id.recommendAppButton, R.id.beautifulGirlLiveButton }) {
            // A tab hidden for the current locale is not VISIBLE and is left out; the null check
            // lets an id that is absent from the layout pass.
            TextView tab = (TextView) main.findViewById(id);
            if (tab != null && tab.getVisibility() == View.VISIBLE) {
                System.out.println("  " + tab.getText());
            }
        }
        ListView list = firstList(decor);
        System.out.println("First rows:");
        // Prints at most five rows, fewer if the list has fewer attached child views, and none if
        // the wait ran out and list is null.
        for (int i = 0; list != null && i < Math.min(5, list.getChildCount()); i++) {
            System.out.println("  " + texts(list.getChildAt(i), new StringBuilder()).toString().trim());
        }
        screenshot(decor, new File("target/main-screen.png"));
    }

    static void screenshot(View decor, File png) throws Exception {
        // The decor view must already be laid out, because its width and height size the bitmap;
        // the PNG format ignores the quality of 100.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * A hidden or empty ListView fails the first test but is a ViewGroup, so lists nested inside
     * it are still searched; children are tried in index order and the first match wins.
     */
    private static ListView firstList(View view) {
        if (view instanceof ListView && view.isShown() && ((ListView) view).getChildCount() > 0) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = firstList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Collects the text of each visible TextView in depth-first order, each followed by two spaces
     * that the caller trims at the end. A ViewGroup's own visibility is not checked, so text
     * inside a hidden group is still collected.
     */
    private static StringBuilder texts(View view, StringBuilder out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.append(((TextView) view).getText()).append("  ");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
