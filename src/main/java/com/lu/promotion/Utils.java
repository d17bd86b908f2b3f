/*
 * Helpers for the promotion flow: stream copying, bitmap decoding, cache file naming, an
 * installed-package check, and opening a promoted app. openStore logs an analytics click. With a
 * non-empty URL it installs an APK already on storage if it parses as the expected package, or
 * else downloads it with a notification and installs it on success. Without a URL it opens a store
 * page chosen by a setting and the locale. openStore sets a static context that downloadApkHttp,
 * installApk and isApkCanInstall read, so those work only after openStore has run.
 */
package com.lu.promotion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.lu.autoupdate.utils.NotificationEntity;
import com.lu.downloadapp.entity.RecommendAppEntity;
import com.lu.downloadapp.utils.AppDownloadUtils;
import com.lu.recommendapp.AppConstant;
import com.lu.ringbannermulw.CommonUtil;
import com.lu.ringbannermulw.utils.FileUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Locale;

public class Utils {
	
	/**
	 * Copies in 1 KB chunks until read returns -1; neither stream is flushed or closed here.
	 */
	public static void copyStream(InputStream input, OutputStream output) throws IOException {
		byte[] stuff = new byte[1024];
		int read = 0;
		while ((read = input.read(stuff, 0, stuff.length)) != -1)
			output.write(stuff, 0, read);
	}

	public static Bitmap getBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes at full size with default options; BitmapFactory returns null when the file is
		// missing or is not an image.
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Returns null unless external storage is mounted. The file name is the decimal
	 * url.hashCode(), which can be negative, and only the CacheImages directory is created here,
	 * not the file.
	 */
	public static File CreateCacheFile(Context context, String url) {
		
		File file = null;
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			File sdDir = Environment.getExternalStorageDirectory();
			File cacheDir = new File(sdDir, "CacheImages");
			if (!cacheDir.exists())
				cacheDir.mkdirs();
			file = new File(cacheDir, String.valueOf(url.hashCode()));
		}
		return file;
	}

	public static boolean isAppInstalled(Context context, String packageName) {

		PackageManager pm = context.getPackageManager();
		boolean installed = false;
		// getPackageInfo throws when the package is not installed, so any exception maps to false.
		try {
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (Exception e) {
			installed = false;
		}
		return installed;
	}
	
	/**
	 * Holds the application context from the latest openStore call and stays null before the first
	 * call.
	 */
	static Context context = null;
	public static void openStore(final Activity activity, final String packageName, String url){
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("包名", packageName);
		context = activity.getApplicationContext();
		
		// The == test compares references, so Start_ is logged only when AD_INSTALL_SUCCESS_PLACE
		// holds the START constant itself; any other value logs Exit_.
		if (AppConstant.AdPlace.AD_INSTALL_SUCCESS_PLACE == AppConstant.AdPlace.AD_INSTALL_SUCCESS_START)
			MobclickAgent.onEvent(context, "Start_ClickAd", map);
		else
			MobclickAgent.onEvent(context, "Exit_ClickAd", map);
		if(url!=null&&url.length()>0){
			
			//caculate apk path
	        RecommendAppEntity app = new RecommendAppEntity();
	        app.setPackagename(packageName);
	        app.setApkDownloadUrl(url);
	        // The id is the package name's hashCode as text, so an id of 123 gives a path ending
	        // in 123/123.apk under FileUtils.SDPATH.
	        app.setId(packageName.hashCode()+"");
	        
	        String savePath = FileUtils.SDPATH + "fingerFly/app/downloads/" + app.getId() + "/" + app.getId() + AppConstant.RecommendAppSetting.APP_FILE_TYPE;
	        
	        File file = new File(savePath);
	    	// A file rejected by isApkCanInstall has already been deleted when the download branch
	    	// runs.
	    	if (file.exists() && isApkCanInstall(savePath, packageName)) {
	    		installApk(file);
	    	}
	    	else
	    		downloadApkHttp(activity, app, file);	
	        
			return;
		}
		
		Locale loc = Locale.getDefault();
		// With the switch set to off, the product-page link is always used. Otherwise zh-CN and a
		// null locale use the product page, and every other locale uses LinkToMarket.
		if (com.lu.ringbannermulw.AppConstant.SETTING.REC_MARKET_SWITCH.equals("off"))
		{
			CommonUtil.LinkToSamsungAppsProductPage(activity, packageName);
		}
		else
		{
			if (loc != null) {
				if(loc.getLanguage().equals("zh") && loc.getCountry().equals("CN")) {
					CommonUtil.LinkToSamsungAppsProductPage(activity, packageName);
				}
				else
				{
					CommonUtil.LinkToMarket(activity, packageName);
				}
			}
			else
			{
				CommonUtil.LinkToSamsungAppsProductPage(activity, packageName);
			}
		}
	}
	
	private static void downloadApkHttp(final Activity activity, final RecommendAppEntity app, final File file) {
		
        final NotificationEntity notification = new NotificationEntity(context);
        notification.createNotification(file.getName());
        
		AppDownloadUtils.downloadApk(app, notification, new AppDownloadUtils.DownLoadListener() {
			
			@Override
			public void onDownLoadSuccess() {
				
				HashMap<String, String> map = new HashMap<String, String>();
        		map.put("包名", app.getPackagename());
        		
        		if (AppConstant.AdPlace.AD_INSTALL_SUCCESS_PLACE == AppConstant.AdPlace.AD_INSTALL_SUCCESS_START)
        			MobclickAgent.onEvent(context, "Start_DownloadSuccess", map);
        		else
        			MobclickAgent.onEvent(context, "Exit_DownloadSuccess", map);
				
				installApk(file);
				notification.updateNotificationOnEnd();
			}
			
			@Override
			public void onDownLoadFail() {
				// A failed download falls back to LinkToMarket, posted to the UI thread whichever
				// thread reports the failure.
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						
						CommonUtil.LinkToMarket(activity, app.getPackagename());
					}
				});
				notification.updateNotificationOnEnd();
				
			}
		});
	}
	
	static void installApk(File file){
		if(file.exists()){
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(FileUtils.getApkUri(context, file), "application/vnd.android.package-archive");
			// FLAG_ACTIVITY_NEW_TASK is needed because the start uses the application context. The
			// read grant lets the installer open the URI from FileUtils.getApkUri.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
	
	private static boolean isApkCanInstall(String savePath, String packageName){
		boolean canInstall = true;
		try{
			PackageInfo pi = context.getPackageManager().getPackageArchiveInfo(savePath, PackageManager.GET_ACTIVITIES);
			// A null result means the archive did not parse, as with a partial download. A
			// different package is also rejected, and in either case the file is deleted.
			if(pi==null || !packageName.equals(pi.packageName)){
				new File(savePath).delete();
				canInstall = false;
			}
			
		} catch (Exception e) {
			new File(savePath).delete();
			canInstall = false;
		}
		
		return canInstall;
	}
}
