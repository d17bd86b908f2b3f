/*
 * Fragment form of the recommended-app list, using the same shared
 * AppConstant.RecommendAppSetting.recommendAppList, retry panel and connectivity receiver, but
 * with no ads and without clearing the list. onCreate registers the receiver on the host activity,
 * and onCreateView inflates the layout and calls showProgressBar at once. After 200 ms,
 * showProgressBar shows an existing shared list directly; otherwise it starts
 * GetRecommendAppThread, and both callbacks run createView on the UI thread. viewTemp also serves
 * as an alive flag: onDestroy nulls it, and each delayed or posted step returns early when it is
 * null.
 */
package com.lu.recommendapp.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lu.downloadapp.utils.NetworkUtils;
import com.lu.recommendapp.AppConstant;
import com.lu.recommendapp.R;
import com.lu.recommendapp.adapter.MyRecommendAppAdapter;
import com.lu.recommendapp.utils.GetRecommendAppThread;
import com.lu.recommendapp.utils.RecommendAppDownUtils;

public class RecommendAppFragment extends ListFragment {
	/**
	 * Connectivity at creation, updated by NetConnectReceiver so that only a return of the
	 * connection after a loss reloads the list.
	 */
	private boolean networkStateBefore;
	private NetConnectReceiver netConnectReceiver;

	private MyRecommendAppAdapter adapter;
	private ProgressBar netProgressBar;
	private RelativeLayout netInfoLayout;
	private LinearLayout listLinearLayout;
	private Button noNetPicBtn;
	/**
	 * Root view from onCreateView; all view lookups go through it, and null means the fragment has
	 * been destroyed.
	 */
	private View viewTemp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		networkStateBefore = NetworkUtils
				.isNetworkConnected(this.getActivity());
		netConnectReceiver = new NetConnectReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		this.getActivity().registerReceiver(netConnectReceiver, intentFilter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		viewTemp = inflater.inflate(R.layout.recommendappfragment, container,
				false);
		showProgressBar();
		return viewTemp;
	}

	/**
	 * Requires viewTemp, so it can only run once onCreateView has inflated the layout.
	 */
	public void showProgressBar() {
		netProgressBar = (ProgressBar) viewTemp
				.findViewById(R.id.netProgressBar);
		netProgressBar.setVisibility(View.VISIBLE);
		Handler han = new Handler();
		han.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (viewTemp == null) {
					return; // 已销毁
				}
				// A list left by an earlier load is shown without downloading; only a null list
				// starts a fetch.
				if (AppConstant.RecommendAppSetting.recommendAppList != null) {
					netProgressBar.setVisibility(View.GONE);
					createView();
				} else {
					// The activity is captured before the thread starts, so the callbacks post to
					// that same activity even if getActivity() later returns null.
					final Activity activity = getActivity();
					Thread netTestThread = new GetRecommendAppThread(
							RecommendAppFragment.this.getActivity(),
							new RecommendAppDownUtils.RecommendAppDownloadListener() {

								@Override
								public void onLoaded() {
									activity.runOnUiThread(new Runnable() {

										@Override
										public void run() {
											if (viewTemp == null) {
												return; // 已销毁
											}
											netProgressBar
													.setVisibility(View.GONE);
											createView();
										}
									});
								}

								@Override
								public void onFailedToLoad() {
									activity.runOnUiThread(new Runnable() {

										@Override
										public void run() {
											if (viewTemp == null) {
												return; // 已销毁
											}
											netProgressBar
													.setVisibility(View.GONE);
											createView();
										}
									});

								}
							});

					netTestThread.start();

				}

			}
		}, 200);
	}

	/**
	 * Makes the same choice as in the activity: a non-null list shows the list rows, and a null
	 * list shows the retry panel, whose label and click action follow connectivity.
	 */
	private void createView() {
		try {

			netInfoLayout = (RelativeLayout) viewTemp
					.findViewById(R.id.netInfoLayout);
			listLinearLayout = (LinearLayout) viewTemp
					.findViewById(R.id.listLinearLayout);
			noNetPicBtn = (Button) viewTemp.findViewById(R.id.noNetButton);

			if (AppConstant.RecommendAppSetting.recommendAppList != null) {
				netInfoLayout.setVisibility(View.GONE);
				listLinearLayout.setVisibility(View.VISIBLE);
				adapter = new MyRecommendAppAdapter(this.getActivity(),
						AppConstant.RecommendAppSetting.recommendAppList);
				setListAdapter(adapter);
			} else {
				netInfoLayout.setVisibility(View.VISIBLE);
				if (NetworkUtils.isNetworkConnected(this.getActivity())) {
					noNetPicBtn.setText(R.string.click_try_again);
				} else {
					noNetPicBtn.setText(R.string.network_setting);
				}
				noNetPicBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Connectivity is checked again on click: connected hides the panel and
						// reloads, disconnected calls NetworkUtils.connectNetworkDirect.
						if (NetworkUtils.isNetworkConnected(RecommendAppFragment.this
								.getActivity())) {
							netInfoLayout.setVisibility(View.GONE);
							showProgressBar();
						} else {
							NetworkUtils
									.connectNetworkDirect(RecommendAppFragment.this
											.getActivity());
						}
					}
				});
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void onDestroy() {
		super.onDestroy();
		if (netConnectReceiver != null) {
			try {
				// Unregisters from the host activity it was registered on and logs any failure
				// instead of throwing.
				this.getActivity().unregisterReceiver(netConnectReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		netProgressBar = null;
		netInfoLayout = null;
		listLinearLayout = null;
		noNetPicBtn = null;
		// Once viewTemp is null, pending delayed and posted steps stop at their null checks
		// instead of touching views.
		viewTemp = null;
		adapter = null;
		netConnectReceiver = null;
	}

	/**
	 * Reloads only on the change from disconnected to connected; further broadcasts while still
	 * connected do nothing.
	 */
	private class NetConnectReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (NetworkUtils.isNetworkConnected(context)) {
				if (!networkStateBefore) {
					networkStateBefore = true;
					netInfoLayout.setVisibility(View.GONE);
					showProgressBar();
				}
			} else {
				networkStateBefore = false;
			}

		}
	}
}
