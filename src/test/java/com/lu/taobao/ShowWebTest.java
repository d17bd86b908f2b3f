/*
 * Checks the shop screen the main screen opens: which home page it loads for the locale, its back,
 * forward, refresh, home and close buttons over the web view's history, and the retry view a load
 * error swaps in for the page. The shadow web view records loads and reloads, and its history is
 * filled by hand.
 */
package com.lu.taobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.lu.ringbannermulw.activites.MainActivity;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

/** The aitaobao button opens the shop page: nav buttons, and a load error shows the retry view. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ShowWebTest {

    @Test
    public void aitaobaoOpensShopPageWithNavButtonsAndRetry() {
        // A US locale selects the non-Chinese home page.
        Locale.setDefault(Locale.US);
        com.lu.ringbannermulw.AppConstant.RingtoneList.isLoadParams = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(com.lu.ringbannermulw.R.id.aitaobao).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ShowWeb.class.getName(), intent.getComponent().getClassName());
        ShowWeb activity = Robolectric.buildActivity(ShowWeb.class, intent).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.webkit);
        ShadowWebView shadow = shadowOf(web);
        String home = "http://m.ebay.com";
        assertEquals(home, shadow.getLastLoadedUrl());

        // Builds a two-entry history so the back and forward buttons have pages to move between.
        shadow.pushEntryToHistory(home);
        shadow.pushEntryToHistory(home + "/deals");
        activity.findViewById(R.id.back).performClick();
        assertEquals(home, web.getUrl());
        activity.findViewById(R.id.forword).performClick();
        assertEquals(home + "/deals", web.getUrl());
        activity.findViewById(R.id.refresh).performClick();
        // Refresh reloads the current page rather than loading a URL.
        assertEquals(1, shadow.getReloadInvocations());
        activity.findViewById(R.id.home).performClick();
        assertEquals(home, web.getUrl());

        // Reporting a load error hides the page and shows the retry view.
        shadow.getWebViewClient().onReceivedError(web, -2, "host lookup", home);
        View info = activity.findViewById(R.id.netInfoLayout);
        assertEquals(View.VISIBLE, info.getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        Button retry = (Button) activity.findViewById(R.id.noNetButton);
        assertEquals(activity.getString(R.string.click_try_again), retry.getText().toString());
        // Loads another page first, so the check below proves the retry loaded the home page
        // again.
        web.loadUrl("about:blank");
        retry.performClick();
        assertEquals(View.GONE, info.getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(home, shadow.getLastLoadedUrl());

        activity.findViewById(R.id.close).performClick();
        // Close finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void chineseLocaleOpensTheTaobaoShop() {
        Locale.setDefault(Locale.TRADITIONAL_CHINESE);
        // Built without an intent; with a Chinese locale, the screen loads the other shop as its
        // home page.
        ShowWeb activity = Robolectric.buildActivity(ShowWeb.class).setup().get();
        assertEquals("http://ai.m.taobao.com?pid=YOUR_PID_PLACEHOLDER",
                shadowOf((WebView) activity.findViewById(R.id.webkit)).getLastLoadedUrl());
    }
}
