/*
 * Shows a browser screen made of a WebView and a grid of shortcut sites taken from
 * AppConstant.CommonSiteConstant.commonSiteList. Tapping a grid cell loads that site's URL into
 * the WebView. The inner adapter and the click listener both read the same commonSiteList field,
 * so a grid position means the same entry in both. When the launching intent carries
 * isUpdateManger=true, an UpdateManager is built and run after the views are set up.
 */
package com.lu.browser.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lu.autoupdate.manager.UpdateManager;
import com.lu.browser.AppConstant;
import com.lu.browser.R;
import com.lu.browser.model.CommonSiteEntity;
import com.lu.ringbannermulw.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {
    private WebView webView;
    private List<CommonSiteEntity> commonSiteList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browser_main);

        webView = (WebView) findViewById(R.id.browserWebView);
        // A plain WebViewClient makes links load inside this WebView instead of being handed to
        // another app.
        webView.setWebViewClient(new WebViewClient());

        // This shares the constant's list object rather than copying it. A null list is replaced
        // with an empty one, so size and get in the adapter still work and the grid is simply
        // empty.
        commonSiteList = AppConstant.CommonSiteConstant.commonSiteList;
        if (commonSiteList == null) {
            commonSiteList = new ArrayList<CommonSiteEntity>();
        }
        GridView commonSiteGrid = (GridView) findViewById(R.id.commonSiteGrid);
        commonSiteGrid.setAdapter(new CommonSiteAdapter());
        commonSiteGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes commonSiteList directly, the same way the adapter's getItem
                // does.
                webView.loadUrl(commonSiteList.get(position).getCommonSiteUrl());
            }
        });

        Intent intent = getIntent();
        // The extra defaults to false, so the update check runs only when the launcher asked for
        // it.
        if (intent != null && intent.getBooleanExtra("isUpdateManger", false)) {
            UpdateManager updateManager = new UpdateManager(this, getPackageName(), getString(R.string.ApplicationName), R.drawable.logo_browser, StartActivity.class.getName());
            updateManager.update();
        }
    }

    private class CommonSiteAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return commonSiteList.size();
        }

        @Override
        public Object getItem(int position) {
            return commonSiteList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A cell is inflated only when no recycled view is offered; a recycled cell is
                // rebound below.
                convertView = getLayoutInflater().inflate(R.layout.browser_common_site_item, parent, false);
            }
            CommonSiteEntity commonSiteEntity = commonSiteList.get(position);
            ImageView icon = (ImageView) convertView.findViewById(R.id.commonSiteIcon);
            // The icon is read from local storage at SDPATH + ICON_PATH + the icon file name.
            // decodeFile returns null when the file is missing or unreadable, which leaves the
            // cell without an image.
            icon.setImageBitmap(BitmapFactory.decodeFile(FileUtils.SDPATH + AppConstant.CommonSiteConstant.ICON_PATH + commonSiteEntity.getCommonSiteIconName()));
            TextView name = (TextView) convertView.findViewById(R.id.commonSiteName);
            name.setText(commonSiteEntity.getCommonSiteName());
            return convertView;
        }
    }
}
