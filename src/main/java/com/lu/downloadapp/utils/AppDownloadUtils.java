/*
 * Downloads an app's APK on a one-thread executor into a per-id folder under FileUtils.SDPATH. It
 * writes to "<id>.apk.temp" and renames that to "<id>.apk" once the stream ends. Rising
 * percentages go to the NotificationEntity, and the DownLoadListener hears success or failure; on
 * failure the temp file is deleted. The caller returns at once, because all network and file work
 * runs on the pool thread.
 */
package com.lu.downloadapp.utils;

import com.lu.autoupdate.utils.NotificationEntity;
import com.lu.ringbannermulw.utils.FileUtils;
import com.lu.downloadapp.entity.RecommendAppEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
* @Description:  下载应用的工具类
 */
public class AppDownloadUtils {

	public static void downloadApk(final RecommendAppEntity recommendAppEntity,NotificationEntity notificationEntity,DownLoadListener listener){
		// For example, id "42" gives ".../downloads/42/42.apk.temp". The same path is later
		// deleted on failure or renamed on success.
		File fileTemp = new File(FileUtils.SDPATH + "fingerFly/app/downloads/" + recommendAppEntity.getId() + "/" + recommendAppEntity.getId() + ".apk" + ".temp");
		download(fileTemp, recommendAppEntity,notificationEntity,listener);
	}

	/**下载功能*/
	private static void download(final File fileTemp,final RecommendAppEntity recommendAppEntity,final NotificationEntity notificationEntity,final DownLoadListener listener) {
		try {
			// Each call creates its own pool. shutdown() below still lets the submitted task run
			// to the end, then frees the thread.
			ExecutorService downloadExector = Executors.newFixedThreadPool(1);
			downloadExector.submit(new Runnable() {
				@Override
				public void run() {
					HttpURLConnection connection = null;
					InputStream inputStream = null;
					FileOutputStream outputStream = null;
					try {
						String downloadUrl = recommendAppEntity.getApkDownloadUrl();
						// HttpURLConnection cannot open store links starting with "samsungapps" or
						// "market", so the backup URL is fetched instead.
						if (downloadUrl.startsWith("samsungapps") || downloadUrl.startsWith("market")) { // market://
							downloadUrl = recommendAppEntity.getApkBakDownloadUrl();
						}
						URL url = new URL(downloadUrl);
						connection = (HttpURLConnection) url.openConnection();
						connection.setConnectTimeout(3000);
						connection.setReadTimeout(30000);
						connection.setInstanceFollowRedirects(true);
						inputStream = connection.getInputStream();
						// The folder must exist before FileOutputStream opens the temp file inside
						// it; otherwise the open throws and the failure path runs.
						File dir = new File(FileUtils.SDPATH + "fingerFly/app/downloads/" + recommendAppEntity.getId()+"/");
						if (!dir.exists()) {
							dir.mkdirs();
						}
						outputStream = new FileOutputStream(fileTemp);
						int lenghtOfFile = connection.getContentLength();
						int bytesRead;
						int progressBak = 0;
						long total = 0;
						byte data[] = new byte[1024];
						while ((bytesRead = inputStream.read(data)) > 0) {
							total += bytesRead;
							// 服务器未给出长度（-1）时不计算进度
							int progress = lenghtOfFile > 0 ? (int) (total * 100 / lenghtOfFile) : 0;
							// The notification is updated only when the whole-number percentage
							// rises. For example, a 10,000-byte file read in 1024-byte chunks
							// reports 10, 20, 30, and so on. When the length is unknown, progress
							// stays 0 and nothing is reported.
							if (progress - progressBak > 0) {
								progressBak= progress;
								notificationEntity.updateNotificationProgress(progress);
							}
							outputStream.write(data, 0, bytesRead);
						}
						inputStream.close();
						outputStream.close();
						File file = new File(FileUtils.SDPATH + "fingerFly/app/downloads/" + recommendAppEntity.getId()+"/" + recommendAppEntity.getId() + ".apk");
						// The rename happens only after both streams are closed, so a partial
						// download never carries the final name.
						fileTemp.renameTo(file);
						listener.onDownLoadSuccess();
					} catch (Exception e) {
						// A bad URL, an HTTP error from getInputStream or a write error all land
						// here. The partial temp file is removed before the listener is told.
						if (fileTemp.exists()) {
							fileTemp.delete();
						}
						listener.onDownLoadFail();
						e.printStackTrace();
					} finally {
						// Closing again covers the paths where an exception skipped the explicit
						// closes above.
						try {
							if (outputStream != null) outputStream.close();
							if (inputStream != null) inputStream.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (connection != null) connection.disconnect();
					}

				}
			});
			downloadExector.shutdown();
		} catch (Exception e) {
			// This handles failures while creating the executor or submitting the task.
			listener.onDownLoadFail();
			e.printStackTrace();
		}
	}
	
	/**
	 * Both callbacks run on the download thread, not on the caller's thread.
	 */
	public interface DownLoadListener{
		
		public void onDownLoadFail();
		
		public void onDownLoadSuccess();
	}
}
