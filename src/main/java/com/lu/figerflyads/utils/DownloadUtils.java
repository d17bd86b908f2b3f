/*
 * Downloads an ad icon over HTTP into iconPath. The data goes to a temporary file first, which is
 * then renamed to iconName, so a partial download never appears under the final name. downAdsIcon
 * runs the same work on a new thread and discards the result.
 */
package com.lu.figerflyads.utils;

import com.lu.figerflyads.bean.AdsInfo;
import com.lu.figerflyads.setting.AdsSetting;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * @Description:  下载广告图标的工具类
 */
public class DownloadUtils {
	
	/** 在后台下载广告图标*/
	public static void downAdsIcon(final AdsInfo adsInfo) {
		new Thread() {
			public void run() {
				downloadIcon(adsInfo);
			};
		}.start();
	}
	
	/** 下载广告图标，先写临时文件，完成后改名*/
	public static boolean downloadIcon(AdsInfo adsInfo) {
		// The temporary name is iconPath + iconName + FILE_TEMP_SUFFIX. It sits in the same folder
		// as the final file, so the rename stays within one directory.
		File fileTemp = new File(adsInfo.getIconPath() + adsInfo.getIconName() + AdsSetting.Constant.FILE_TEMP_SUFFIX);
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(adsInfo.getIconUrl()).openConnection();
			connection.setConnectTimeout(3000);
			connection.setReadTimeout(30000);
			connection.setInstanceFollowRedirects(true);
			InputStream inputStream = connection.getInputStream();
			File dir = new File(adsInfo.getIconPath());
			if (!dir.exists()) {
				// The folder is created only after the connection has opened, so a failed request
				// leaves no new folder behind.
				dir.mkdirs();
			}
			FileOutputStream outputStream = new FileOutputStream(fileTemp);
			int bytesRead;
			byte data[] = new byte[1024];
			while ((bytesRead = inputStream.read(data)) > 0) {
				outputStream.write(data, 0, bytesRead);
			}
			inputStream.close();
			outputStream.close();
			return fileTemp.renameTo(new File(adsInfo.getIconPath() + adsInfo.getIconName()));
		} catch (Exception e) {
			// On any failure, including an HTTP error status that makes getInputStream throw, the
			// partial temporary file is removed and the method returns false.
			if (fileTemp.exists()) {
				fileTemp.delete();
			}
			e.printStackTrace();
		}
		return false;
	}
}
