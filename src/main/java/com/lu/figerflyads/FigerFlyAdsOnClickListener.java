/*
 * Handles a tap on an own-ad banner. If an APK for the ad's app already sits in the download
 * folder and its package name matches, it is installed at once. Otherwise the file is deleted, a
 * notification is created and AppDownloadUtils downloads the APK. A successful download is then
 * installed, and a failed one opens the app's market page.
 */
package com.lu.figerflyads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.lu.autoupdate.utils.NotificationEntity;
import com.lu.downloadapp.entity.RecommendAppEntity;
import com.lu.downloadapp.utils.AppDownloadUtils;
import com.lu.figerflyads.setting.AdsSetting;
import com.lu.ringbannermulw.CommonUtil;
import com.lu.ringbannermulw.utils.FileUtils;

import java.io.File;

/**
 * @Description:  自有广告的点击事件：已下载则安装，否则下载后安装，下载失败时打开市场页面
 */
public class FigerFlyAdsOnClickListener implements View.OnClickListener {
	
	/**
	 * Must be an Activity whenever a download can fail, because the failure path casts it to reach
	 * runOnUiThread.
	 */
	private Context context;
	
	private RecommendAppEntity recommendAppEntity;

	public FigerFlyAdsOnClickListener(Context context, RecommendAppEntity recommendAppEntity) {
		this.context = context;
		this.recommendAppEntity = recommendAppEntity;
	}

	@Override
	public void onClick(View v) {
		//AppDownloadUtils保存apk的位置
		final File file = new File(FileUtils.SDPATH + "fingerFly/app/downloads/" + recommendAppEntity.getId() + "/"
				+ recommendAppEntity.getId() + AdsSetting.Constant.APP_FILE_TYPE);
		// getPackageArchiveInfo parses the file as an APK. An unparsable or half-written file
		// yields null, so control falls through to a fresh download.
		PackageInfo packageInfo = file.exists() ? context.getPackageManager().getPackageArchiveInfo(file.getPath(), 0) : null;
		if (packageInfo != null && packageInfo.packageName.equals(recommendAppEntity.getPackagename())) {
			installApk(file);
		} else {
			// This also runs when no file exists, and delete then does nothing.
			file.delete(); //不是该应用的安装包则重新下载
			final NotificationEntity notificationEntity = new NotificationEntity(context);
			// The notification is titled with the APK file name, not with the app's display name.
			notificationEntity.createNotification(file.getName());
			AppDownloadUtils.downloadApk(recommendAppEntity, notificationEntity, new AppDownloadUtils.DownLoadListener() {
				
				@Override
				public void onDownLoadSuccess() {
					notificationEntity.updateNotificationOnEnd();
					installApk(file);
				}
				
				@Override
				public void onDownLoadFail() {
					notificationEntity.updateNotificationOnEnd();
					((Activity) context).runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							CommonUtil.LinkToMarket(context, recommendAppEntity.getPackagename());
						}
					});
				}
			});
		}
	}
	
	private void installApk(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(FileUtils.getApkUri(context, file), "application/vnd.android.package-archive");
		// NEW_TASK is needed because context may not be an Activity. READ_URI_PERMISSION lets the
		// installer read the URI returned by getApkUri.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(intent);
	}
}
