/*
 * Two static helpers built on system services: one asks ConnectivityManager whether an active
 * network is connected, and the other opens the system wireless settings screen.
 */
package com.lu.downloadapp.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

/**
* @Description:  网络状态的工具类
 */
public class NetworkUtils {

	/**判断网络是否连接*/
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// With no active network this is null, which counts as disconnected.
		return networkInfo != null && networkInfo.isConnected();
	}

	/**打开系统的网络设置界面*/
	public static void connectNetworkDirect(Context context) {
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		// NEW_TASK lets a non-Activity context, such as a receiver, start the settings screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
