/*
 * Fetches one URL on its own thread and saves the body to a target file, then reports success or
 * failure to an optional listener. run streams the connection in 4096-byte chunks into a sibling
 * temporary file and only then renames it onto the target. Any exception, including a refused
 * rename, deletes the temporary file and calls onRingFailedToLoad instead of onRingLoaded.
 */
package com.lu.ringbannermulw.utils;

import com.lu.ringbannermulw.AppConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载铃声：先写入 .temp 文件，下载完成后改名，再通知监听者。失败时删除临时文件。
 */
public class MyDownloadThread extends Thread {
	private String fileName;
	private File file;
	private String url;
	private RingDownLoadListener listener;

	public MyDownloadThread(String fileName, File file, String url) {
		this.fileName = fileName;
		this.file = file;
		this.url = url;
	}

	@Override
	public void run() {
		// The temporary file sits in the target's parent folder and is named from fileName plus
		// the suffix constant, so the rename below stays within one folder.
		File fileTemp = new File(file.getParentFile(), fileName + AppConstant.URL.APP_FILE_TEMP);
		try {
			// The mkdirs result is ignored, because an existing folder also returns false.
			file.getParentFile().mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(fileTemp);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
			// renameTo reports failure by returning false rather than throwing, so the exception
			// is raised here to reach the same cleanup and failure callback.
			if (!fileTemp.renameTo(file)) {
				throw new Exception("rename failed: " + fileTemp);
			}
			if (listener != null) {
				listener.onRingLoaded();
			}
		} catch (Exception e) {
			e.printStackTrace();
			fileTemp.delete();
			if (listener != null) {
				listener.onRingFailedToLoad();
			}
		}
	}

	public void registRingDownLoadListener(RingDownLoadListener listener) {
		this.listener = listener;
	}

	public void unRegistRingDownLoadListener() {
		this.listener = null;
	}

	public interface RingDownLoadListener {
		public void onRingLoaded();

		public void onRingFailedToLoad();
	}
}
