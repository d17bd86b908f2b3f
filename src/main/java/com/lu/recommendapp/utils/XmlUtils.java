/*
 * Downloads a locale-specific XML list of recommended apps and fills the shared
 * AppConstant.RecommendAppSetting.recommendAppList with the apps that are not installed yet. The
 * public parseRecommendApp does everything on the calling thread. When connected, download fetches
 * the main address and falls back to the backup address, and the private parseRecommendApp turns
 * the text into RecommendAppEntity objects. Finally the listener is told loaded or failed, based
 * only on whether the shared list is non-null. getXmlUrl and getXmlUrlBack use matching locale
 * rules, so both addresses serve the same language file.
 */
package com.lu.recommendapp.utils;

import android.content.Context;

import com.lu.downloadapp.entity.RecommendAppEntity;
import com.lu.downloadapp.utils.NetworkUtils;
import com.lu.recommendapp.AppConstant;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlUtils {

	/**
	 * Result callback of parseRecommendApp, called on whichever thread ran the download, not
	 * necessarily the UI thread.
	 */
	public interface GetContentListener {
		public void onLoaded();

		public void onFailedToLoad();
	}

	/**
	 * Blocks on network I/O, so it must run off the Android main thread. The list is not reset
	 * here, so a list left by an earlier run still reports onLoaded when this download fails.
	 */
	public static void parseRecommendApp( Context context,
			GetContentListener recommendAppDownloadListener) {
		if (NetworkUtils.isNetworkConnected(context)) {
			String content = download(context,getXmlUrl(), getXmlUrlBack());
			parseRecommendApp(context,content);
		}
		if (recommendAppDownloadListener != null) {
			if (AppConstant.RecommendAppSetting.recommendAppList == null) {
				recommendAppDownloadListener.onFailedToLoad();
			} else {
				recommendAppDownloadListener.onLoaded();
			}
		}
	}

	/**
	 * Returns the response body as text, or null when offline, when both addresses fail, or on any
	 * exception.
	 */
	private static String download(Context context,String url, String backUrl) {
		String content = null;
		if (NetworkUtils.isNetworkConnected(context)) {
			HttpClient httpClient = null;
			try {
				HttpParams httpParameters = new BasicHttpParams();
				// Set the timeout in milliseconds until a connection is
				// established.
				int timeoutConnection = 3000;
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						timeoutConnection);
				// Set the default socket timeout (SO_TIMEOUT)
				// in milliseconds which is the timeout for waiting for data.
				int timeoutSocket = 3000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
				httpClient = new DefaultHttpClient(
						httpParameters);
				HttpResponse response = null;
				// An exception on the main request leaves response null, so the backup address is
				// tried next.
				try {
					response = httpClient.execute(new HttpGet(url));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// For example, if the main address answers 404, its body is consumed and the
				// backup is requested; a backup answer of 200 falls through to the read below.
				if (response == null
						|| response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					if (response != null) {
						EntityUtils.consume(response.getEntity()); // 先读完主地址的应答，客户端才能再发请求
					}
					// An exception from the backup request goes to the outer catch, so the method
					// returns null.
					response = httpClient.execute(new HttpGet(backUrl));
					if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
						return content; // 备用地址也失败，content 仍为 null
					}
				}
				InputStream is = response.getEntity().getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is, HTTP.UTF_8), 8);
				StringBuilder builder = new StringBuilder();
				// Every line gets a trailing newline appended, so the text always ends with one,
				// whether or not the response did.
				for (String line = null; (line = reader.readLine()) != null;) {
					builder.append(line + "\n");
				}
				is.close();
				content = builder.toString();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (httpClient != null) {
					// The connection manager is shut down on every path, including the early
					// return when the backup fails.
					httpClient.getConnectionManager().shutdown();
				}
			}
		}
		return content;
	}

	/**
	 * Null or empty content leaves the shared list unchanged. Otherwise the START_DOCUMENT event
	 * replaces the list with a new empty one before any entries are added.
	 */
	private static void parseRecommendApp(Context context,String content) {
		if (content != null && content.length() > 0) {
			try {
				XmlPullParserFactory factory = XmlPullParserFactory
						.newInstance();
				XmlPullParser parser = factory.newPullParser();
				InputStream in = new ByteArrayInputStream(
						content.getBytes("UTF-8"));
				parser.setInput(in, "UTF-8");
				int eventType = parser.getEventType();
				RecommendAppEntity recommendAppEntity = null;
				boolean isExceptionCite = false;
				// An app start tag creates an entity, each known child tag fills one field from
				// the text event that follows it, and the app end tag finishes the entity; unknown
				// tags are ignored.
				while (eventType != XmlPullParser.END_DOCUMENT) {
					try{
						if (!isExceptionCite) {
							switch (eventType) {
							case XmlPullParser.START_DOCUMENT:
								AppConstant.RecommendAppSetting.recommendAppList = new ArrayList<RecommendAppEntity>();
								break;
							case XmlPullParser.START_TAG:
								if (parser.getName().equals("app")) {
									recommendAppEntity = new RecommendAppEntity();
								} else if (parser.getName().equals("id")) {
									// Moves the parser to the element's text content before
									// reading it.
									eventType = parser.next();
									String id = parser.getText();
									recommendAppEntity.setId(id);
								} else if (parser.getName().equals("name")) {
									eventType = parser.next();
									String name = parser.getText();
									recommendAppEntity.setName(name);
								} else if (parser.getName().equals(
										"packagename")) {
									eventType = parser.next();
									String packagename = parser.getText();
									recommendAppEntity
											.setPackagename(packagename);
								} else if (parser.getName().equals("icon")) {
									eventType = parser.next();
									String appLogoDownloadUrl = parser.getText();
									recommendAppEntity
											.setAppLogoDownloadUrl(appLogoDownloadUrl);
								} else if (parser.getName().equals("des")) {
									eventType = parser.next();
									String appDescriptionContent = parser
											.getText();
									recommendAppEntity
											.setAppDescriptionContent(appDescriptionContent);
								} else if (parser.getName().equals("url")) {
									eventType = parser.next();
									String apkDownloadUrl = parser.getText();
									recommendAppEntity
											.setApkDownloadUrl(apkDownloadUrl);
								}else if (parser.getName().equals("bakurl")) {
									eventType = parser.next();
									String apkBakDownloadUrl = parser.getText();
									recommendAppEntity
											.setApkBakDownloadUrl(apkBakDownloadUrl);
								}
								break;
							case XmlPullParser.END_TAG:
								if (parser.getName().equals("app")) {
									// Apps whose package is already installed are dropped. For
									// example, three app elements with one installed package leave
									// two entries.
									if (!Utils.isAppInstalled(context, recommendAppEntity.getPackagename())) {
										AppConstant.RecommendAppSetting.recommendAppList
												.add(recommendAppEntity);
									}
									recommendAppEntity = null;
								}
								break;
							}
						} else {
							// skip events until the end of the current campaign
							if (eventType == XmlPullParser.END_TAG
									&& parser.getName().equals("campaign")) {
								isExceptionCite = false;
							}
						}
						eventType = parser.next();
						
					}catch(Exception e) {
						// After an error, events are skipped until the closing campaign tag, so
						// one bad entry does not end parsing. If next() throws here, the outer
						// catch stops parsing, and the entries added so far remain.
						isExceptionCite = true;
						eventType = parser.next();
					}
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Picks the main-address file from the default locale: zh matches only with country CN or TW,
	 * and ten other languages match by language alone. For example, zh with HK falls through to
	 * the English file, as does a null locale.
	 */
	private static String getXmlUrl() {
		String url;
		Locale loc = Locale.getDefault();

		if (loc != null) {
			if (loc.getLanguage().equals("zh")
					&& loc.getCountry().equals("CN")) {
				url = "http://www.adwall-main.example/backgrounds/adwall.xml";
			} else if (loc.getLanguage().equals("zh")
					&& loc.getCountry().equals("TW")) {
				url = "http://www.adwall-main.example/backgrounds/adwall_zhtw.xml";
			} else if (loc.getLanguage().equals("de")) {
				url = "http://www.adwall-main.example/backgrounds/adwall_de.xml";
			} else if (loc.getLanguage().equals("ar")) {
				url = "http://www.adwall-main.example/backgrounds/adwall_ar.xml";
			} else if (loc.getLanguage().equals("es")) {
				url = "http://www.adwall-main.example/backgrounds/adwall_es.xml";
			} else if (loc.getLanguage().equals("fr")) {
				url = "http://www.adwall-main.example/backgrounds/adwall_fr.xml";
			} else if (loc.getLanguage().equals("it")) {
				url = "http://www.adwall-main.example/backgrounds/adwall_it.xml";
			} else if (loc.getLanguage().equals("ja")) {
				url = "http://www.adwall-main.example/backgrounds/adwall_ja.xml";
			} else if (loc.getLanguage().equals("ko")) {
				url = "http://www.adwall-main.example/backgrounds/adwall_ko.xml";
			} else if (loc.getLanguage().equals("tr")) {
				url = "http://www.adwall-main.example/backgrounds/adwall_tr.xml";
			} else if (loc.getLanguage().equals("pt")) {
				url = "http://www.adwall-main.example/backgrounds/adwall_pt.xml";
			} else if (loc.getLanguage().equals("ru")) {
				url = "http://www.adwall-main.example/backgrounds/adwall_ru.xml";
			} else {
				url = "http://www.adwall-main.example/backgrounds/adwall_en.xml";
			}
		} else {
			url = "http://www.adwall-main.example/backgrounds/adwall_en.xml";
		}
		return url;
	}

	/**
	 * Backup-address counterpart of getXmlUrl, with the same locale rules, so a fallback fetches
	 * the same language.
	 */
	private static String getXmlUrlBack() {
		String url;
		Locale loc = Locale.getDefault();

		if (loc != null) {
			if (loc.getLanguage().equals("zh")
					&& loc.getCountry().equals("CN")) {
				url = "http://www.adwall-backup.example/adwall.xml";
			} else if (loc.getLanguage().equals("zh")
					&& loc.getCountry().equals("TW")) {
				url = "http://www.adwall-backup.example/adwall_zhtw.xml";
			} else if (loc.getLanguage().equals("de")) {
				url = "http://www.adwall-backup.example/adwall_de.xml";
			} else if (loc.getLanguage().equals("ar")) {
				url = "http://www.adwall-backup.example/adwall_ar.xml";
			} else if (loc.getLanguage().equals("es")) {
				url = "http://www.adwall-backup.example/adwall_es.xml";
			} else if (loc.getLanguage().equals("fr")) {
				url = "http://www.adwall-backup.example/adwall_fr.xml";
			} else if (loc.getLanguage().equals("it")) {
				url = "http://www.adwall-backup.example/adwall_it.xml";
			} else if (loc.getLanguage().equals("ja")) {
				url = "http://www.adwall-backup.example/adwall_ja.xml";
			} else if (loc.getLanguage().equals("ko")) {
				url = "http://www.adwall-backup.example/adwall_ko.xml";
			} else if (loc.getLanguage().equals("tr")) {
				url = "http://www.adwall-backup.example/adwall_tr.xml";
			} else if (loc.getLanguage().equals("pt")) {
				url = "http://www.adwall-backup.example/adwall_pt.xml";
			} else if (loc.getLanguage().equals("ru")) {
				url = "http://www.adwall-backup.example/adwall_ru.xml";
			} else {
				url = "http://www.adwall-backup.example/adwall_en.xml";
			}
		} else {
			url = "http://www.adwall-backup.example/adwall_en.xml";
		}
		return url;
	}
}
