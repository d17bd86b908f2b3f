/*
 * Checks connectivity on each broadcast it receives and starts preloading own ads only when a
 * network is connected.
 */
package com.lu.figerflyads.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lu.downloadapp.utils.NetworkUtils;
import com.lu.figerflyads.utils.ProduceAdUtils;

/**
 * @Description:  网络连通时预先加载自有广告
 */
public class NetworkConnectReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (NetworkUtils.isNetworkConnected(context)) {
			ProduceAdUtils.preLoadFigerFlyAds(context);
		}
	}
}
