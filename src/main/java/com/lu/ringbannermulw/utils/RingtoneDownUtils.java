/*
 * Static entry point the list screens use to download a ringtone file and to send play and pause
 * commands to RingtonePlayService. It remembers the ringtone, adapter and position of the current
 * playback in static fields. The service reads them to update the row's playing state and to
 * continue with the next item.
 */
package com.lu.ringbannermulw.utils;

import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

import com.lu.downloadapp.utils.NetworkUtils;
import com.lu.ringbannermulw.AppConstant;
import com.lu.ringbannermulw.entities.MyRingtone;
import com.lu.ringbannermulw.service.RingtonePlayService;

import java.io.File;
import java.util.Locale;

public class RingtoneDownUtils {
	private static MyDownloadThread myDownloadThread;
	public static MyRingtone myRingtone;
	public static BaseAdapter baseAdapter;
	public static int position;
	public static boolean isCategory;
	
	/**
	 * 文件下载 
	 * @param fileName 完整文件名
	 * @param url http url
	 * @param context
	 * @param listener
	 */
	public static void download(String fileName, String url, Context context, final MyDownloadThread.RingDownLoadListener listener) {
		try {
			// 判断SD卡是否存在
			if (FileUtils.isSDcardExist()) {
				Locale loc = Locale.getDefault();
				File file;
				// Files are kept in a per-language folder, so a zh locale and any other locale
				// download separate copies.
				if (loc.getLanguage().equals("zh")) {
					file = new File(FileUtils.SDPATH + "PhoneRing/cn/" + fileName);
				} else {
					file = new File(FileUtils.SDPATH + "PhoneRing/en/" + fileName);
				}
				// An existing file is reported as loaded at once, with no network check.
				if (!file.exists()) {
					if (!NetworkUtils.isNetworkConnected(context)) {
						if (listener != null) {
							listener.onRingFailedToLoad();
						}
					} else {
						// Only the latest thread is kept, so stopDownload detaches the listener
						// from that thread alone.
						myDownloadThread = new MyDownloadThread(fileName, file, url);
						myDownloadThread.registRingDownLoadListener(listener);
						myDownloadThread.start();
					}
				} else {
					listener.onRingLoaded();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void playRingtone(Context context, String filePath, MyRingtone myRingtone, BaseAdapter baseAdapter, int position) {
		// The previous ringtone is marked as not playing before it is replaced, so only the new
		// one shows as playing.
		if (RingtoneDownUtils.myRingtone != null) {
			RingtoneDownUtils.myRingtone.setPlaying(false);
			RingtoneDownUtils.myRingtone = null;
		}
		RingtoneDownUtils.myRingtone = myRingtone;
		RingtoneDownUtils.baseAdapter = baseAdapter;
		RingtoneDownUtils.position = position;
		Intent intent = new Intent();
		intent.putExtra("MSG", AppConstant.MSG.START_BUTTON);
		intent.putExtra("filePath", filePath);
		intent.setClass(context, RingtonePlayService.class);
		context.startService(intent);
	}
	
	public static void pauseRingtone(Context context) {
		// With the adapter cleared, the service's completion listener no longer advances to a next
		// item after a resume.
		if (myRingtone != null) {
			myRingtone.setPlaying(false);
			myRingtone = null;
			baseAdapter = null;
			position = 0;
		}
		// The service toggles on PAUSE_BUTTON, so this same call resumes a paused player.
		Intent intent = new Intent();
		intent.putExtra("MSG", AppConstant.MSG.PAUSE_BUTTON);
		intent.setClass(context, RingtonePlayService.class);
		context.startService(intent);
	}
	
	/**
	 * 停止下载
	 */
	public static void stopDownload() {
		if (myDownloadThread != null) {
			// Only the thread's listener is removed here; the thread itself is not interrupted.
			myDownloadThread.unRegistRingDownLoadListener();
		}
	}
	
}
