/*
 * Shows a screen listing recommended apps from the shared static
 * AppConstant.RecommendAppSetting.recommendAppList, with an optional ad strip and a retry panel.
 * onCreate reads two ad unit ids from the launching intent, starts ads only when both are
 * non-empty, calls showProgressBar and registers a connectivity receiver. showProgressBar waits
 * 200 ms and starts a GetRecommendAppThread. Each listener callback returns to the UI thread to
 * hide the spinner and run createView, which picks the list or the retry panel by whether the
 * shared list is null. onBackPressed clears the shared list, and onDestroy unregisters the
 * receiver.
 */
package com.lu.recommendapp.activity;

import android.app.Activity;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lu.downloadapp.utils.NetworkUtils;
import com.lu.figerflyads.utils.ProduceAdUtils;
import com.lu.recommendapp.AppConstant;
import com.lu.recommendapp.R;
import com.lu.recommendapp.adapter.MyRecommendAppAdapter;
import com.lu.recommendapp.utils.GetRecommendAppThread;
import com.lu.recommendapp.utils.RecommendAppDownUtils;

public class RecommendAppActivity extends ListActivity {

	private String adBaiduUnitId;
	private String adGoogleUnitId;
	/**
	 * Last connectivity state seen, set in onCreate and updated by NetConnectReceiver, so a reload
	 * happens only when the connection goes from lost to connected, not on every broadcast.
	 */
	private boolean networkStateBefore;

	private NetConnectReceiver netConnectReceiver;
	/**
	 * Stays null unless both ad unit ids are non-empty, which is why the receiver checks it before
	 * producing ads again.
	 */
	private ProduceAdUtils produceAdUtils;
	private MyRecommendAppAdapter adapter;
	private RelativeLayout netInfoLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommendappmain);
		Intent i = getIntent();
		if (i != null) {
			adBaiduUnitId = i.getStringExtra("adBaiduUnitId");
			adGoogleUnitId = i.getStringExtra("adGoogleUnitId");
		}
		// For example, a missing or empty adGoogleUnitId extra skips the ad setup entirely and
		// leaves produceAdUtils null.
		if (isNotNull(adBaiduUnitId) && isNotNull(adGoogleUnitId)) {
			LinearLayout adLayout = (LinearLayout) findViewById(R.id.adLayout);
			produceAdUtils = new ProduceAdUtils(this, adLayout, adBaiduUnitId,
					adGoogleUnitId);
			produceAdUtils.productAds();
		}

		LinearLayout backLinearLayout = (LinearLayout) findViewById(R.id.backLinearLayout);
		backLinearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		showProgressBar();

		// Set from the current state before registering, so a broadcast that arrives while already
		// connected does not start a second load.
		networkStateBefore = NetworkUtils.isNetworkConnected(this);
		netConnectReceiver = new NetConnectReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(netConnectReceiver, intentFilter);
	}

	/**
	 * Both the success and failure callbacks end the same way, because createView decides from the
	 * shared list itself what to show. The Handler is bound to the calling thread, so this must be
	 * called from the UI thread.
	 */
	public void showProgressBar() {
		findViewById(R.id.netProgressBar).setVisibility(View.VISIBLE);
		Handler han = new Handler();
		han.postDelayed(new Runnable() {

			@Override
			public void run() {
				Thread netTestThread = new GetRecommendAppThread(
						RecommendAppActivity.this,
						new RecommendAppDownUtils.RecommendAppDownloadListener() {

							@Override
							public void onFailedToLoad() {
								// The listener is called from the worker thread, so the view
								// changes are posted to the UI thread.
								RecommendAppActivity.this.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										findViewById(R.id.netProgressBar)
												.setVisibility(View.GONE);
										createView();
									}
								});

							}

							@Override
							public void onLoaded() {
								RecommendAppActivity.this.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										findViewById(R.id.netProgressBar)
												.setVisibility(View.GONE);
										createView();
									}
								});

							}
						});

				netTestThread.start();

			}
		}, 200);
	}

	/**
	 * A non-null list, even an empty one, shows the list with a new adapter. A null list shows the
	 * retry panel; its button label and click action follow connectivity at the time it is set.
	 */
	private void createView() {
		try {

			netInfoLayout = (RelativeLayout) findViewById(R.id.netInfoLayout);

			if (AppConstant.RecommendAppSetting.recommendAppList != null) {
				netInfoLayout.setVisibility(View.GONE);
				findViewById(R.id.listLinearLayout).setVisibility(
						View.VISIBLE);
				adapter = new MyRecommendAppAdapter(
						RecommendAppActivity.this,
						AppConstant.RecommendAppSetting.recommendAppList);
				setListAdapter(adapter);
			} else {
				netInfoLayout.setVisibility(View.VISIBLE);
				Button noNetPicBtn = (Button) findViewById(R.id.noNetButton);
				if (NetworkUtils.isNetworkConnected(this)) {
					noNetPicBtn.setText(R.string.click_try_again);
				} else {
					noNetPicBtn.setText(R.string.network_setting);
				}
				noNetPicBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Connectivity is checked again at click time, because it may have changed
						// since the label was chosen: connected reloads, disconnected calls
						// NetworkUtils.connectNetworkDirect.
						if (NetworkUtils.isNetworkConnected(RecommendAppActivity.this)) {
							findViewById(R.id.netInfoLayout).setVisibility(
									View.GONE);
							showProgressBar();
						} else {
							NetworkUtils.connectNetworkDirect(RecommendAppActivity.this);
						}
					}
				});
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void onBackPressed() {
		super.onBackPressed();
		// Clearing the shared static list means that a RecommendAppFragment created later finds it
		// null and downloads again instead of showing these entries.
		AppConstant.RecommendAppSetting.recommendAppList = null;
		finish();
	}

	public void onDestroy() {
		super.onDestroy();
		if (netConnectReceiver != null) {
			try {
				// Any exception from unregistering is ignored. The fields below are cleared
				// afterwards either way.
				unregisterReceiver(netConnectReceiver);
			} catch (Exception e) {

			}
		}
		netInfoLayout = null;
		netConnectReceiver = null;
		produceAdUtils = null;
		adBaiduUnitId = null;
		adGoogleUnitId = null;
		adapter = null;
	}

	/**
	 * Acts only on the change from disconnected to connected: it hides the retry panel, reloads
	 * the list and, if ads were set up, produces them again. While the state stays the same,
	 * broadcasts do nothing.
	 */
	private class NetConnectReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (NetworkUtils.isNetworkConnected(context)) {
				if (!networkStateBefore) {
					networkStateBefore = true;
					((Activity) context)
							.findViewById(R.id.netInfoLayout).setVisibility(
									View.GONE);
					showProgressBar();
					if (produceAdUtils != null)
						produceAdUtils.productAds();
				}
			} else {
				networkStateBefore = false;
			}

		}
	}

	/**
	 * Returns false for null or for a string of length zero.
	 */
	private boolean isNotNull(String str) {
		if (str == null || str.length() <= 0)
			return false;
		return true;
	}

	/**
	 * Redraws the existing rows when the activity resumes, without downloading again. adapter
	 * stays null until createView has shown the list.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		
	}
}
