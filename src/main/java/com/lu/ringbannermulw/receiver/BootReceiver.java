/*
 * Listens for package installs only between registerReceiver and unRegisterReceiver, using one
 * static receiver instance. Each install is reported to Umeng analytics as the
 * AD_INSTALL_SUCCESS_PLACE event with the installed package name.
 */
package com.lu.ringbannermulw.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lu.recommendapp.AppConstant;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 程序运行期间监听应用安装，按最后一次广告点击的位置上报友盟统计
 */
public class BootReceiver extends BroadcastReceiver {
	/**
	 * The same instance is needed to unregister, so it is kept statically between the two calls.
	 */
	private static BootReceiver bootReceiver;

	public static void registerReceiver(Context context) {
		bootReceiver = new BootReceiver();
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		// Package broadcasts carry a "package:" data URI, so without this scheme the filter would
		// match none of them.
		filter.addDataScheme("package");
		context.registerReceiver(bootReceiver, filter);
	}

	public static void unRegisterReceiver(Context context) {
		context.unregisterReceiver(bootReceiver);
		bootReceiver = null;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
			HashMap<String, String> map = new HashMap<String, String>();
			// The scheme-specific part of the "package:" URI is the installed package name.
			map.put("包名", intent.getData().getSchemeSpecificPart());
			MobclickAgent.onEvent(context, AppConstant.AdPlace.AD_INSTALL_SUCCESS_PLACE, map);
		}
	}
}
