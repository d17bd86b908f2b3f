/*
 * Opens store pages through ACTION_VIEW intents with custom schemes: an app's Samsung Apps page,
 * an app's market page, or the developer's list of apps. Each intent uses NEW_TASK so any Context
 * can start it. When no installed app handles the link, a toast is shown instead of letting the
 * exception escape.
 */
package com.lu.ringbannermulw;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class CommonUtil {

	// 打开三星应用商店中该应用的页面
	public static void LinkToSamsungAppsProductPage(Context context, String pkg) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("samsungapps://ProductDetail/" + pkg));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, R.string.samsungapps_notfound, Toast.LENGTH_SHORT).show();
		}
	}

	// 打开电子市场中该应用的详情页
	public static void LinkToMarket(Context context, String pkg) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, R.string.market_notfound, Toast.LENGTH_SHORT).show();
		}
	}

	// 打开开发者的全部应用页面
	public static void loadMoreApps(Context context) {
		Intent intent;
		// A MORE_MARKET_SWITCH of exactly "on" picks the market publisher search by
		// REC_SELLER_NAME_GP. Any other value, including "On", picks the Samsung seller page by
		// REC_SELLER_ID.
		if (AppConstant.SETTING.MORE_MARKET_SWITCH.equals("on")) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + AppConstant.SETTING.REC_SELLER_NAME_GP));
		} else {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("samsungapps://SellerDetail/" + AppConstant.SETTING.REC_SELLER_ID));
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// The same switch picks the toast, so the message names the store that was tried.
			if (AppConstant.SETTING.MORE_MARKET_SWITCH.equals("on")) {
				Toast.makeText(context, R.string.market_notfound, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, R.string.samsungapps_notfound, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
