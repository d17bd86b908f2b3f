/*
 * Static helpers over PackageManager that check whether apps are installed and launch an app by
 * its package name.
 */
package com.lu.recommendapp.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class Utils {
	
	/**
	 * 判断packageName应用是否安装
	 * 
	 * @param packageName
	 * @return True表示已安装，False表示未安装
	 */
	public static boolean isAppInstalled(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		boolean installed = true;
		// Any exception from getPackageInfo, such as the package not being found, counts as not
		// installed.
		try {
			pm.getPackageInfo(packageName,
					PackageManager.GET_ACTIVITIES);
		} catch (Exception e) {
			e.printStackTrace();
			installed = false;
		}
		return installed;
	}
	

	/**
	 * Returns silently when the package has no launch intent. FLAG_ACTIVITY_NEW_TASK lets a
	 * context that is not an activity start the app.
	 */
	public static void startApp(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		Intent launchIntent = pm
				.getLaunchIntentForPackage(packageName);
		// no launchable activity for this package
		if (launchIntent == null) {
			return;
		}
		launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(launchIntent);
	}
	
	/**
	 * Stops at the first installed package; an empty array returns false.
	 */
	public static boolean isAnyPkgInstalled(Context context, String[] packageNames) {
		boolean isInstalled = false;
		for (String pkgName : packageNames) {
			if (isAppInstalled(context, pkgName)) {
				isInstalled = true;
				break;
			}
		}
		return isInstalled;
	}
}
