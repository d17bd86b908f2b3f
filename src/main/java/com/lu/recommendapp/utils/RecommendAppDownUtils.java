/*
 * Provides the two downloads for recommended apps. getAppLogo caches each app's logo in a folder
 * per id and decodes it. downloadApk reuses a matching APK already on disk, or downloads one with
 * a progress notification, and then opens the system installer. RecommendAppDownloadListener is
 * the loaded-or-failed callback used when fetching the recommended list.
 */
package com.lu.recommendapp.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.lu.autoupdate.utils.NotificationEntity;
import com.lu.downloadapp.entity.RecommendAppEntity;
import com.lu.downloadapp.utils.AppDownloadUtils;
import com.lu.recommendapp.AppConstant;
import com.lu.recommendapp.R;
import com.lu.ringbannermulw.utils.FileUtils;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 推荐应用的下载：应用Logo和apk
 */
public class RecommendAppDownUtils {

	public interface RecommendAppDownloadListener {
		public void onLoaded();

		public void onFailedToLoad();
	}

	/**
	 * 取应用Logo，本地没有时先下载保存。在后台线程调用
	 */
	public static Bitmap getAppLogo(RecommendAppEntity recommendAppEntity) {
		String dir = AppConstant.RecommendAppSetting.APP_DOWNLOAD_PATH
				+ recommendAppEntity.getId() + "/";
		String logoName = AppConstant.RecommendAppSetting.RECOMMEND_APP_LOGO_NAME;
		// The path is SDPATH + APP_DOWNLOAD_PATH + id + "/" + RECOMMEND_APP_LOGO_NAME, so each app
		// id has its own logo file.
		File file = new File(FileUtils.SDPATH + dir + logoName);
		// The network is used only when no cached file exists, so a cached logo is never
		// refreshed.
		if (!file.exists()) {
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(
						recommendAppEntity.getAppLogoDownloadUrl())
						.openConnection();
				connection.setConnectTimeout(3000);
				connection.setReadTimeout(30000);
				InputStream is = connection.getInputStream();
				FileUtils.write2SD(dir, logoName, is);
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Returns null when the file is missing or cannot be decoded.
		return BitmapFactory.decodeFile(file.getPath());
	}

	/**
	 * 下载apk（通知栏显示进度），完成后安装
	 */
	public static void downloadApk(final Activity activity,
			final RecommendAppEntity recommendAppEntity) {
		// AppDownloadUtils保存apk的位置
		final File file = new File(FileUtils.SDPATH + "fingerFly/app/downloads/"
				+ recommendAppEntity.getId() + "/" + recommendAppEntity.getId()
				+ AppConstant.RecommendAppSetting.APP_FILE_TYPE);
		// An existing file whose parsed package name matches the entity is installed without
		// downloading.
		PackageInfo packageInfo = file.exists() ? activity.getPackageManager()
				.getPackageArchiveInfo(file.getPath(), 0) : null;
		if (packageInfo != null
				&& packageInfo.packageName.equals(recommendAppEntity.getPackagename())) {
			installApk(activity, file);
			return;
		}
		file.delete(); // 不是该应用的安装包则重新下载
		// A Toast and a notification are created here, so this method must be called on the UI
		// thread.
		Toast.makeText(activity, R.string.download_start, Toast.LENGTH_SHORT)
				.show();
		final NotificationEntity notificationEntity = new NotificationEntity(
				activity);
		notificationEntity.createNotification(recommendAppEntity.getName());
		AppDownloadUtils.downloadApk(recommendAppEntity, notificationEntity,
				new AppDownloadUtils.DownLoadListener() {

					@Override
					public void onDownLoadSuccess() {
						notificationEntity.updateNotificationOnEnd();
						installApk(activity, file);
					}

					@Override
					public void onDownLoadFail() {
						notificationEntity.updateNotificationOnEnd();
						// The failure toast is posted to the UI thread from the download callback.
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(activity,
										R.string.download_failed,
										Toast.LENGTH_SHORT).show();
							}
						});
					}
				});
	}

	private static void installApk(Activity activity, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(FileUtils.getApkUri(activity, file), "application/vnd.android.package-archive");
		// No NEW_TASK flag is needed because an Activity starts the installer. READ_URI_PERMISSION
		// lets the installer read the URI.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		activity.startActivity(intent);
	}
}
