/*
 * Fetches the own-banner ad list. It downloads an XML from a primary URL chosen by locale, falling
 * back to a backup URL. Each ad element is parsed into an AdsInfo linked to a RecommendAppEntity,
 * icons not yet on disk are downloaded, and the list is published in
 * AdsSetting.StaticVriable.adsList. The public parseAds is synchronized on the class, so
 * concurrent callers run one at a time. Results reach the optional listener as success or failure.
 */
package com.lu.figerflyads.utils;

import android.content.Context;

import com.lu.downloadapp.entity.RecommendAppEntity;
import com.lu.downloadapp.utils.NetworkUtils;
import com.lu.figerflyads.bean.AdsInfo;
import com.lu.figerflyads.listener.TaskExecListener;
import com.lu.figerflyads.setting.AdsSetting;
import com.lu.ringbannermulw.utils.FileUtils;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * @Description:  下载并解析自有横幅广告的XML
 */
public class XmlUtils {
	
	/**
	 * 下载广告XML，解析到AdsSetting.StaticVriable.adsList，并下载缺少的广告图标
	 * @param listener 可为null
	 */
	public static synchronized void parseAds(Context context, TaskExecListener listener) {
		List<AdsInfo> adsList = null;
		if (NetworkUtils.isNetworkConnected(context)) {
			// The backup URL is tried whenever the primary yields no list, which covers both a
			// failed download and a parse error.
			adsList = parseAds(download(getXmlUrl()));
			if (adsList == null) {
				adsList = parseAds(download(getXmlUrlBack()));
			}
		}
		// Being offline, or getting a list with no ads, counts as failure and leaves the
		// previously published adsList unchanged.
		if (adsList != null && adsList.size() > 0) {
			for (AdsInfo adsInfo : adsList) {
				if (!new File(adsInfo.getIconPath() + adsInfo.getIconName()).exists()) {
					// Icons download one after another on the calling thread before success is
					// reported. A failed icon does not stop the list from being published.
					DownloadUtils.downloadIcon(adsInfo);
				}
			}
			AdsSetting.StaticVriable.adsList = adsList;
			if (listener != null) {
				listener.onTaskExecSuccess();
			}
		} else {
			if (listener != null) {
				listener.onTaskExecFail();
			}
		}
	}
	
	private static InputStream download(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(3000);
			// Any status other than 200, and any exception, makes this return null.
			connection.setReadTimeout(3000);
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				return connection.getInputStream();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/** 解析 <ad><id/><name/><packagename/><icon/><url/><bakurl/></ad>*/
	private static List<AdsInfo> parseAds(InputStream in) {
		if (in == null) {
			return null;
		}
		List<AdsInfo> adsList = null;
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(in, "UTF-8");
			int eventType = parser.getEventType();
			AdsInfo adsInfo = null;
			RecommendAppEntity recommendAppEntity = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_DOCUMENT) {
					// The list is created at the start of the document, so a well-formed file with
					// no ad elements returns an empty list rather than null.
					adsList = new ArrayList<AdsInfo>();
				} else if (eventType == XmlPullParser.START_TAG) {
					String name = parser.getName();
					if (name.equals("ad")) {
						adsInfo = new AdsInfo();
						recommendAppEntity = new RecommendAppEntity();
						adsInfo.setRecommendAppEntity(recommendAppEntity);
						// All ads share one icon folder and are told apart by iconName.
						adsInfo.setIconPath(FileUtils.SDPATH + AdsSetting.Constant.ADS_DOWNLOAD_PATH);
					} else if (name.equals("id")) {
						// Child tags rely on an enclosing ad tag having created the objects.
						// Without one, the resulting NullPointerException is caught below and the
						// whole parse returns null.
						recommendAppEntity.setId(parser.nextText());
					} else if (name.equals("name")) {
						recommendAppEntity.setName(parser.nextText());
					} else if (name.equals("packagename")) {
						String packagename = parser.nextText();
						adsInfo.setPackagename(packagename);
						recommendAppEntity.setPackagename(packagename);
					} else if (name.equals("icon")) {
						String iconUrl = parser.nextText();
						adsInfo.setIconUrl(iconUrl);
						// The icon file name is the text after the last slash; for example, a URL
						// ending in /img/b.png gives b.png. A URL without any slash gives the
						// whole string, because lastIndexOf returns -1 and adding 1 gives 0.
						adsInfo.setIconName(iconUrl.substring(iconUrl.lastIndexOf("/") + 1));
					} else if (name.equals("url")) {
						recommendAppEntity.setApkDownloadUrl(parser.nextText());
					} else if (name.equals("bakurl")) {
						recommendAppEntity.setApkBakDownloadUrl(parser.nextText());
					}
				} else if (eventType == XmlPullParser.END_TAG && parser.getName().equals("ad")) {
					// An ad is added only at its closing tag, after all of its children have been
					// read.
					adsList.add(adsInfo);
				}
				eventType = parser.next();
			}
			in.close();
		} catch (Exception e) {
			// Any parse error discards the partly built list, so the caller either falls back to
			// the backup URL or reports failure.
			adsList = null;
			e.printStackTrace();
		}
		return adsList;
	}
	
	private static String getXmlUrl() {
		Locale loc = Locale.getDefault();
		// Only language zh with country CN gets ADS_XML_URL. Every other locale, for example zh-TW
		// or en-US, gets ADS_XML_URL_EN.
		if (loc != null && loc.getLanguage().equals("zh") && loc.getCountry().equals("CN")) {
			return AdsSetting.Constant.ADS_XML_URL;
		}
		return AdsSetting.Constant.ADS_XML_URL_EN;
	}
	
	private static String getXmlUrlBack() {
		Locale loc = Locale.getDefault();
		// Applies the same locale rule as getXmlUrl but picks the backup constants.
		if (loc != null && loc.getLanguage().equals("zh") && loc.getCountry().equals("CN")) {
			return AdsSetting.Constant.ADS_XML_URL_BACK;
		}
		return AdsSetting.Constant.ADS_XML_URL_EN_BACK;
	}
}
