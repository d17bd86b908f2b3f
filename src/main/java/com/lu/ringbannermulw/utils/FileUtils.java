/*
 * Static helpers for files under external storage. Paths are built by joining SDPATH, a folder
 * that ends with "/" and a file name. write2SD creates the folder and copies a stream into the
 * file, and getApkUri chooses the URI form that the installer accepts.
 */
package com.lu.ringbannermulw.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SD卡文件操作工具类
 */
public class FileUtils {

	// SD卡根目录,以"/"结尾
	public static String SDPATH = Environment.getExternalStorageDirectory() + "/";

	// 交给安装程序的apk地址：SDK 24起为FileProvider的content URI（需加FLAG_GRANT_READ_URI_PERMISSION），之前为file URI
	public static Uri getApkUri(Context context, File file) {
		return Build.VERSION.SDK_INT >= 24
				? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file)
				: Uri.parse("file://" + file.toString());
	}

	// 判断SD卡是否存在
	public static boolean isSDcardExist() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	// 判断SD卡上的目录是否存在
	public static boolean isDirExist(String dir) {
		// dir is relative to SDPATH, for example "PhoneRing/cn/" becomes SDPATH + "PhoneRing/cn/".
		File file = new File(SDPATH + dir);
		return file.exists();
	}

	// 在SD卡上创建目录
	public static File createSDdir(String dir) {
		File file = new File(SDPATH + dir);
		file.mkdirs();
		// Returns the File for the folder whether or not mkdirs created it.
		return file;
	}

	// 把输入流写入SD卡上的文件
	public static File write2SD(String dir, String fileName, InputStream in) {
		// Errors are only printed, so the returned File can point to a partial or missing file.
		// The input stream is not closed here; the caller owns it.
		File file = null;
		OutputStream out = null;
		try {
			createSDdir(dir);
			file = new File(SDPATH + dir + fileName);
			out = new FileOutputStream(file);
			// Copies in 1024-byte chunks until read returns -1 at the end of the stream.
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return file;
	}
}
