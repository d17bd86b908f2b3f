/*
 * An in-app browser screen that loads one start page chosen by the device language, with back,
 * forward, reload, home and close buttons and a progress bar. Two ad unit ids passed in the
 * launching Intent turn on an ad strip only when both are non-empty. A page load error swaps the
 * WebView for a network-info panel whose button either reloads or opens network settings. A
 * connectivity broadcast receiver registered in onCreate reloads the start page when a connection
 * appears, using networkStateBefore, which it shares with onCreate, to decide when. onDestroy
 * unregisters the receiver and drops the view references.
 */
package com.lu.taobao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lu.downloadapp.utils.NetworkUtils;
import com.lu.figerflyads.utils.ProduceAdUtils;

import java.util.Locale;

public class ShowWeb extends Activity{

    private WebView webkit;
    private ProgressBar progressBar;
    private ImageButton back;
    private ImageButton forward;
    private ImageButton refresh;
    private ImageButton home;
    private ImageButton close;
    private RelativeLayout netInfoLayout;
	
	/**
	 * Start page URL, filled lazily by getURL on first use and then reused by every home, retry
	 * and reconnect load.
	 */
	private String daogou_url;//代购链接
	
	private String adBaiduUnitId;
	private String adGoogleUnitId;
	private ProduceAdUtils produceAdUtils;
	
	private NetConnectReceiver netConnectReceiver;
	
    /**
     * Last connectivity state seen; onCreate sets it and NetConnectReceiver uses it to decide
     * whether a broadcast should reload the page.
     */
    private boolean networkStateBefore;
	
	
	private final String daogou_url_cn = "http://ai.m.taobao.com?pid=YOUR_PID_PLACEHOLDER";
	private final String daogou_url_en = "http://m.ebay.com";
	
	
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.showweb);
		
		Intent intent = getIntent();
		if(intent != null){
			adBaiduUnitId = intent.getStringExtra("adBaiduUnitId");
			adGoogleUnitId = intent.getStringExtra("adGoogleUnitId");
		}
		
		// Ads are built only when both ids are non-null and non-empty. With either missing,
		// produceAdUtils stays null and the receiver skips its ad refresh.
		if(isNotNull(adBaiduUnitId) && isNotNull(adGoogleUnitId)){
			LinearLayout adLayout = (LinearLayout)findViewById(R.id.adLayout);
			produceAdUtils = new ProduceAdUtils(this,adLayout,adBaiduUnitId,adGoogleUnitId);
			produceAdUtils.productAds();
		}
		
		webkit = (WebView) findViewById(R.id.webkit);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		
		back =(ImageButton) findViewById(R.id.back);
		forward =(ImageButton) findViewById(R.id.forword);
		refresh = (ImageButton) findViewById(R.id.refresh);
		home =(ImageButton) findViewById(R.id.home);
		close = (ImageButton) findViewById(R.id.close);
		netInfoLayout = (RelativeLayout)findViewById(R.id.netInfoLayout);
		
		// Start with the page visible and the error panel hidden; onReceivedError reverses this.
		netInfoLayout.setVisibility(View.GONE);
		webkit.setVisibility(View.VISIBLE);
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
				// hideButton runs right after navigation so the button alpha reflects the new
				// history; the progress callback updates it again as the page loads.
				hideButton();
			}
		});
		
		forward.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goForward();
				hideButton();
			}
		});
		
		refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			   refresh();
			}
		});
		
		home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			   goHome();
			}
		});
		
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			   close();
			}
		});
		
		webkit.setWebChromeClient(new MyWebChromeClient());
        webkit.setWebViewClient(new MyWebViewClient());
        
        WebSettings webSettings = webkit.getSettings();
        webSettings.setJavaScriptEnabled(true);//打开JS功能
        // getURL picks and caches the start URL here, so later home presses reuse the same value
        // even if the locale changes afterwards.
        webkit.loadUrl(getURL());
        
        // The flag is read before registering, so the receiver reloads only when it sees a
        // connection while the flag is still false. It is set to true there and back to false
        // when the connection is lost.
        networkStateBefore = NetworkUtils.isNetworkConnected(this);
        netConnectReceiver = new NetConnectReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netConnectReceiver, filter);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware Back key walks WebView history first, and only falls through to super,
		// which closes the activity, when there is no earlier page.
		if (keyCode == KeyEvent.KEYCODE_BACK && webkit.canGoBack()) {  
			webkit.goBack(); 
	        return true;
	    }
		return super.onKeyDown(keyCode, event);
	}
	
	private void goBack() {
		if(webkit.canGoBack()) {
			webkit.goBack(); //返回上一页面
		}
	}

	
	private void goForward() {
		if(webkit.canGoForward()) {
			webkit.goForward();//前进下一页面
		}
	}

	
	private void refresh() {
		webkit.reload();// 刷新当前页面
	}

	
	private void goHome() {
		webkit.loadUrl(getURL());// 跳转到主页
	}

	
	private void close() {
		finish();
	}
	
    
    @SuppressLint("NewApi")
	private void hideButton(){
    	// View.setAlpha exists from API level 11, so on older devices the buttons keep their look
    	// whatever the history.
    	if (Build.VERSION.SDK_INT >= 11) {
    		if(webkit.canGoBack()){
			    back.setAlpha(1.0f);
			}else{
				// An alpha of 0.3 dims a button whose direction has no history; 1.0 restores it.
				back.setAlpha(0.3f);
			}
    		
			if(webkit.canGoForward()){
				forward.setAlpha(1.0f);
			}else{
				forward.setAlpha(0.3f);
			}
    	}
    }
	
	
	private class MyWebChromeClient extends WebChromeClient {
		@Override 
		public void onProgressChanged(WebView view, int newProgress) {
			if(progressBar != null){
				// At 100 the load is done, so the bar is hidden. Any lower value shows it again,
				// so a new load after a finished one makes the bar reappear.
				if(newProgress == 100){  
					progressBar.setVisibility(View.GONE);
					hideButton();
				}else{
					if(progressBar.getVisibility() == View.GONE){
					    progressBar.setVisibility(View.VISIBLE);
					}  
					progressBar.setProgress(newProgress);
					hideButton();
				}
				super.onProgressChanged(view, newProgress);
			}
		}
    }
	
	private class MyWebViewClient extends WebViewClient{

		 @Override
		 public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			 try{
				// Hide the page and show the panel. The button label depends on whether a network
				// is present at the moment of the error.
				webkit.setVisibility(View.GONE);
				Button noNetPicBtn = (Button)findViewById(R.id.noNetButton);
				if(NetworkUtils.isNetworkConnected(ShowWeb.this)){
					noNetPicBtn.setText(R.string.click_try_again);
				}else{
					noNetPicBtn.setText(R.string.network_setting);
				}
				
				netInfoLayout.setVisibility(View.VISIBLE);
				
				// The listener is set again on each error, replacing the earlier one. When
				// connected it restores the page and loads the start URL; when not, it hands off
				// to NetworkUtils.connectNetworkDirect.
				noNetPicBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(NetworkUtils.isNetworkConnected(ShowWeb.this)){
							netInfoLayout.setVisibility(View.GONE);
							webkit.setVisibility(View.VISIBLE);
							webkit.loadUrl(getURL());
							hideButton();
						}else{
							NetworkUtils.connectNetworkDirect(ShowWeb.this);
						}
					}
				});
			 
				super.onReceivedError(view, errorCode, description, failingUrl);
			   }catch (Exception e) {
				e.printStackTrace();
			  }
		 }
		
	}
	
	private class NetConnectReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Example: the activity starts offline, so the flag is false. A connectivity broadcast
			// then arrives with a network up, so the page reloads, the ads are rebuilt if present,
			// and the flag becomes true. Further broadcasts while still online skip this branch.
			if(NetworkUtils.isNetworkConnected(context) && !networkStateBefore){
				networkStateBefore = true;
				netInfoLayout.setVisibility(View.GONE);
				webkit.setVisibility(View.VISIBLE);
				webkit.loadUrl(getURL());
				hideButton();
				
				if(produceAdUtils != null){
				    produceAdUtils.productAds();
				}
			}else{
				// This runs when still offline, or when the flag is already true. It only
				// refreshes the label and loads nothing; offline, it clears the flag so that the
				// next connection reloads the page.
				Button noNetPicBtn = (Button)findViewById(R.id.noNetButton);
				if(NetworkUtils.isNetworkConnected(ShowWeb.this)){
					noNetPicBtn.setText(R.string.click_try_again);
				}else{
					noNetPicBtn.setText(R.string.network_setting);
					networkStateBefore = false;
				}
			}
		}
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered. The try keeps that from escaping onDestroy.
		if(netConnectReceiver != null){
		    try{
		        unregisterReceiver(netConnectReceiver);
		    }catch(Exception e){
		    	
		    }
		}
		
		webkit = null;
		progressBar = null;
		back = null;
		forward = null;
		refresh = null;
		home = null;
		close = null;
		daogou_url = null;

		adBaiduUnitId = null;
		adGoogleUnitId = null;
		produceAdUtils = null;
		netInfoLayout = null;
		netConnectReceiver = null;
	}
	
	/**
	 * True only for a non-null string with at least one character; getURL uses the opposite test
	 * through TextUtils.isEmpty.
	 */
	private boolean isNotNull(String str) {
		return str != null && str.length() > 0;
	}
	
	
	private String getURL(){
		// Null or empty means no URL has been chosen yet. The language check picks the
		// Chinese-language URL for "zh" and the other URL for any other language.
		if(TextUtils.isEmpty(daogou_url)){
			if(isChinaContainsTWUser()){
			    daogou_url = daogou_url_cn;
			}else{
				daogou_url = daogou_url_en;
			}
		}
		return daogou_url;
	}
	
	
	// True when the default locale's language is Chinese ("zh")
	private boolean isChinaContainsTWUser() {
		Locale loc = Locale.getDefault();
		if (loc != null) {
			if (loc.getLanguage().equals("zh")){
				return true;
			}
		}
		return false;
	}
}
