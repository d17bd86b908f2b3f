package com.lu.ringbannermulw;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;

import com.lu.browser.R;
import com.lu.browser.model.CommonSiteEntity;
import com.lu.browser.ui.activities.MainActivity;
import com.lu.browser.ui.activities.StartActivity;
import com.lu.stubserver.StubServer;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's run command for the browser launcher, not part of the test suite: starts the stub server, launches
 * the browser's StartActivity under Robolectric, waits out its splash into the browser's MainActivity, prints the
 * common sites it shows and saves the screen as target/browser-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class LaunchBrowser {

    @Test
    public void run() throws Exception {
        StubServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent next = null;
        // the splash's 3 s pass in real time too, as the common sites load meanwhile
        for (int i = 0; i < 100 && next == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
            next = shadowOf(start).getNextStartedActivity();
        }
        System.out.println("Splash opened: " + next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        GridView grid = (GridView) main.findViewById(R.id.commonSiteGrid);
        System.out.println("Common sites:");
        for (int i = 0; i < grid.getCount(); i++) {
            CommonSiteEntity site = (CommonSiteEntity) grid.getItemAtPosition(i);
            System.out.println("  " + site.getCommonSiteName() + "  " + site.getCommonSiteUrl());
        }
        LaunchApp.screenshot(main.getWindow().getDecorView(), new File("target/browser-screen.png"));
    }
}
