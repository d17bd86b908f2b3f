/*
 * Fragment whose whole view is a WebView that loads AppConstant.SETTING.FLASHLIGHT_REC_BTN_WEBSITE
 * with JavaScript enabled.
 */
package com.lu.ringbannermulw.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lu.ringbannermulw.AppConstant;

/**
 * 彩铃页面：在WebView中显示彩铃网站
 */
public class ColorRingToneFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		WebView webView = new WebView(getActivity());
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// the browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(AppConstant.SETTING.FLASHLIGHT_REC_BTN_WEBSITE);
		return webView;
	}
}
