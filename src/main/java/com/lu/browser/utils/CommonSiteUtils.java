/*
 * Chooses a locale-specific icon directory and a pair of XML feed URLs, then builds the list of
 * common sites the browser shows. getCommonSite sets those statics and calls getCommonSiteInfo.
 * That method parses the XML cached on external storage and a freshly fetched remote copy into two
 * static lists. checkLocalToWeb publishes one list into
 * AppConstant.CommonSiteConstant.commonSiteList and starts icon downloads, each of which bumps
 * commonSiteIconDownNum under the class lock. All state is static and shared, so getCommonSite
 * must run before the other methods, and overlapping calls overwrite each other's fields.
 */
package com.lu.browser.utils;

import com.lu.browser.AppConstant;
import com.lu.browser.model.CommonSiteEntity;
import com.lu.ringbannermulw.utils.FileUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class CommonSiteUtils {
	/**
	 * Read only by getCommonSite to pick the language set.
	 */
	private static Locale loc;
	private static List<CommonSiteEntity> commonSiteLocalList;
	private static List<CommonSiteEntity> commonSiteWebList;
	private static String xmlContentLocal;
	private static String xmlContentWeb;
	/**
	 * Tells parseObject which of the two static lists to create and fill.
	 */
	private static final int PARSE_FLAG_LOCAL=1;
	private static final int PARSE_FLAG_WEB=2;
	/**
	 * Primary and fallback feed URLs, assigned by getCommonSite; getWebFileContent tries the
	 * primary first.
	 */
	private static String BROWSER_XML_URL;
	private static String BROWSER_XML_URL_BACK;
	
	/**
	 * Chinese needs both language and country (zh_CN, zh_TW), while other languages match on
	 * language alone, so de_AT uses the de set. Anything unmatched, including zh_HK or a null
	 * locale, falls back to the en directory and the unsuffixed browser_home.xml. ICON_PATH also
	 * locates the cached XML, so it must be set before getCommonSiteInfo runs.
	 */
	public static void getCommonSite(){
		loc=Locale.getDefault();
		if(loc!=null){
			if(loc.getLanguage().equals("zh")&&loc.getCountry().equals("CN")){//中文简体
				AppConstant.CommonSiteConstant.ICON_PATH = "ashionbrowser/commonsite/zhcn/";
				BROWSER_XML_URL = "http://www.sites-primary.example/backgrounds/browser_home_zhcn.xml";
				BROWSER_XML_URL_BACK = "http://www.sites-backup.example/browser_home_zhcn.xml";
			}else if(loc.getLanguage().equals("zh")&&loc.getCountry().equals("TW")){//中文繁体
				AppConstant.CommonSiteConstant.ICON_PATH = "ashionbrowser/commonsite/zhtw/";
				BROWSER_XML_URL = "http://www.sites-primary.example/backgrounds/browser_home_zhtw.xml";
				BROWSER_XML_URL_BACK = "http://www.sites-backup.example/browser_home_zhtw.xml";
			}else if(loc.getLanguage().equals("de")){//德语
				AppConstant.CommonSiteConstant.ICON_PATH = "ashionbrowser/commonsite/de/";
				BROWSER_XML_URL = "http://www.sites-primary.example/backgrounds/browser_home_de.xml";
				BROWSER_XML_URL_BACK = "http://www.sites-backup.example/browser_home_de.xml";
			}else if(loc.getLanguage().equals("ar")){//阿拉伯语
				AppConstant.CommonSiteConstant.ICON_PATH = "ashionbrowser/commonsite/ar/";
				BROWSER_XML_URL = "http://www.sites-primary.example/backgrounds/browser_home_ar.xml";
				BROWSER_XML_URL_BACK = "http://www.sites-backup.example/browser_home_ar.xml";
			}else if(loc.getLanguage().equals("es")){//西班牙语
				AppConstant.CommonSiteConstant.ICON_PATH = "ashionbrowser/commonsite/es/";
				BROWSER_XML_URL = "http://www.sites-primary.example/backgrounds/browser_home_es.xml";
				BROWSER_XML_URL_BACK = "http://www.sites-backup.example/browser_home_es.xml";
			}else if(loc.getLanguage().equals("fr")){//法语
				AppConstant.CommonSiteConstant.ICON_PATH = "ashionbrowser/commonsite/fr/";
				BROWSER_XML_URL = "http://www.sites-primary.example/backgrounds/browser_home_fr.xml";
				BROWSER_XML_URL_BACK = "http://www.sites-backup.example/browser_home_fr.xml";
			}else if(loc.getLanguage().equals("it")){//意大利
				AppConstant.CommonSiteConstant.ICON_PATH = "ashionbrowser/commonsite/it/";
				BROWSER_XML_URL = "http://www.sites-primary.example/backgrounds/browser_home_it.xml";
				BROWSER_XML_URL_BACK = "http://www.sites-backup.example/browser_home_it.xml";
			}else if(loc.getLanguage().equals("ja")){//日语
				AppConstant.CommonSiteConstant.ICON_PATH = "ashionbrowser/commonsite/ja/";
				BROWSER_XML_URL = "http://www.sites-primary.example/backgrounds/browser_home_ja.xml";
				BROWSER_XML_URL_BACK = "http://www.sites-backup.example/browser_home_ja.xml";
			}else if(loc.getLanguage().equals("ko")){//韩语
				AppConstant.CommonSiteConstant.ICON_PATH = "ashionbrowser/commonsite/ko/";
				BROWSER_XML_URL = "http://www.sites-primary.example/backgrounds/browser_home_ko.xml";
				BROWSER_XML_URL_BACK = "http://www.sites-backup.example/browser_home_ko.xml";
			}else if(loc.getLanguage().equals("tr")){//土耳其
				AppConstant.CommonSiteConstant.ICON_PATH = "ashionbrowser/commonsite/tr/";
				BROWSER_XML_URL = "http://www.sites-primary.example/backgrounds/browser_home_tr.xml";
				BROWSER_XML_URL_BACK = "http://www.sites-backup.example/browser_home_tr.xml";
			}else if(loc.getLanguage().equals("pt")){//葡萄牙
				AppConstant.CommonSiteConstant.ICON_PATH = "ashionbrowser/commonsite/pt/";
				BROWSER_XML_URL = "http://www.sites-primary.example/backgrounds/browser_home_pt.xml";
				BROWSER_XML_URL_BACK = "http://www.sites-backup.example/browser_home_pt.xml";
			}else if(loc.getLanguage().equals("ru")){//俄罗斯
				AppConstant.CommonSiteConstant.ICON_PATH = "ashionbrowser/commonsite/ru/";
				BROWSER_XML_URL = "http://www.sites-primary.example/backgrounds/browser_home_ru.xml";
				BROWSER_XML_URL_BACK = "http://www.sites-backup.example/browser_home_ru.xml";
			}else{//其他
				AppConstant.CommonSiteConstant.ICON_PATH = "ashionbrowser/commonsite/en/";
				BROWSER_XML_URL = "http://www.sites-primary.example/backgrounds/browser_home.xml";
				BROWSER_XML_URL_BACK = "http://www.sites-backup.example/browser_home.xml";
			}
		}else{//其他
			AppConstant.CommonSiteConstant.ICON_PATH = "ashionbrowser/commonsite/en/";
			BROWSER_XML_URL = "http://www.sites-primary.example/backgrounds/browser_home.xml";
			BROWSER_XML_URL_BACK = "http://www.sites-backup.example/browser_home.xml";
		}
		// Runs on the caller's thread, including the remote fetch with its timeouts, so the caller
		// blocks until parsing finishes; only the icon downloads run in the background.
		getCommonSiteInfo();
	}

	private static void getCommonSiteInfo() {
		// Nulling both lists first means a source that yields no XML leaves its list null rather
		// than keeping the previous call's entries, which checkLocalToWeb treats as empty.
		commonSiteLocalList=null;
		commonSiteWebList=null;
		AppConstant.CommonSiteConstant.commonSiteIconDownNum=0;
		xmlContentLocal=getLocalFileContent();
		parseObject(xmlContentLocal,PARSE_FLAG_LOCAL);
		xmlContentWeb=getWebFileContent();
		parseObject(xmlContentWeb,PARSE_FLAG_WEB);
		// Needs both lists parsed, so it must come after both parseObject calls.
		checkLocalToWeb();
	}
	
	private static void checkLocalToWeb() {
		// When both lists exist and match, the cached list is kept and only missing icons are
		// fetched. A difference means the web list wins. With one list empty, the non-empty one is
		// used, and with both empty the published list becomes null.
		if(commonSiteWebList!=null&&commonSiteWebList.size()>0&&commonSiteLocalList!=null&&commonSiteLocalList.size()>0){//本地和网络
			boolean flag=checkLocalAndWebList();
			if(flag){
				AppConstant.CommonSiteConstant.commonSiteList=commonSiteLocalList;
				downloadIconLocal();
			}else{
				AppConstant.CommonSiteConstant.commonSiteList=commonSiteWebList;
				downloadIconWeb();
			}
		}else{//有一个为空
			if(commonSiteWebList!=null&&commonSiteWebList.size()>0){//有网络
				AppConstant.CommonSiteConstant.commonSiteList=commonSiteWebList;
				downloadIconWeb();
			}else if(commonSiteLocalList!=null&&commonSiteLocalList.size()>0){//有本地
				AppConstant.CommonSiteConstant.commonSiteList=commonSiteLocalList;
				downloadIconLocal();
			}else{//都为空
				AppConstant.CommonSiteConstant.commonSiteList=null;
			}
		}
	}
	/**
	 * Icons already on disk count as finished straight away, so the counter can reach the list
	 * size. For example, with 8 sites and 6 icons present, it starts at 6 and reaches 8 once the
	 * two downloads succeed.
	 */
	private static void downloadIconLocal(){
		for(CommonSiteEntity commonSiteEntity:AppConstant.CommonSiteConstant.commonSiteList){
			File file=new File(FileUtils.SDPATH+AppConstant.CommonSiteConstant.ICON_PATH+commonSiteEntity.getCommonSiteIconName());
			if(!file.exists()){//如果文件不存在就下载该文件
				downloadIcon(commonSiteEntity);
			}else{
				synchronized (CommonSiteUtils.class) {
					AppConstant.CommonSiteConstant.commonSiteIconDownNum++;
				}
			}
		}
	}
	/**
	 * Writing the fetched XML over the cache makes the next run's local list equal this web list,
	 * so that run takes the cheaper local path.
	 */
	private static void downloadIconWeb(){
		try {
			FileUtils.createSDdir(AppConstant.CommonSiteConstant.ICON_PATH);
			File file=new File(FileUtils.SDPATH+AppConstant.CommonSiteConstant.ICON_PATH+"common_site_xml.xml");
			if(file.exists()){
				file.delete();
			}
			FileWriter fw=new FileWriter(file);
			fw.write(xmlContentWeb);
			fw.flush();
			fw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Every icon is deleted and requested again because icon names are positional
		// (ic_common_site_0N.png), so a name may now belong to a different site.
		for(CommonSiteEntity commonSiteEntity:AppConstant.CommonSiteConstant.commonSiteList){
			File file=new File(FileUtils.SDPATH+AppConstant.CommonSiteConstant.ICON_PATH+commonSiteEntity.getCommonSiteIconName());
			if(file.exists()){
				file.delete();
			}
			downloadIcon(commonSiteEntity);
		}
	}
	/**
	 * Without external storage nothing is fetched and the counter is not incremented for this
	 * entry.
	 */
	private static void downloadIcon(CommonSiteEntity commonSiteEntity) {
		if(FileUtils.isSDcardExist()){
			if(!FileUtils.isDirExist(AppConstant.CommonSiteConstant.ICON_PATH)){
				FileUtils.createSDdir(AppConstant.CommonSiteConstant.ICON_PATH);
			}
			download(commonSiteEntity.getCommonSiteIconName(), commonSiteEntity.getCommonSiteIconUrl());
		}
	}
	/**
	 * Each call creates its own one-thread pool. shutdown right after submit still lets the queued
	 * task run, and the thread exits afterwards. A failed request only prints the stack trace and
	 * never increments the counter.
	 */
	private static void download(final String fileName,final String url){
		try {
			ExecutorService executorService = Executors.newFixedThreadPool(1);
			executorService.submit(new Runnable() {
				@Override
				public void run() {
					try {
						URL u = new URL(url);
						HttpURLConnection conn = (HttpURLConnection) u.openConnection();
						conn.setConnectTimeout(30000);
						conn.setReadTimeout(30000);
						conn.setInstanceFollowRedirects(true);
						InputStream is = conn.getInputStream();
						FileUtils.write2SD(AppConstant.CommonSiteConstant.ICON_PATH, fileName, is);
						synchronized (CommonSiteUtils.class) {
							AppConstant.CommonSiteConstant.commonSiteIconDownNum++;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			executorService.shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Compares position by position with CommonSiteEntity.equals, so the same sites in a different
	 * order count as different and trigger a full re-download.
	 */
	private static boolean checkLocalAndWebList() {
		boolean flag=false;
		if(commonSiteLocalList.size()==commonSiteWebList.size()){
			for(int i=0;i<commonSiteWebList.size();i++){
				CommonSiteEntity localEntity=commonSiteLocalList.get(i);
				CommonSiteEntity wenEntity=commonSiteWebList.get(i);
				if(!localEntity.equals(wenEntity)){
					return flag;
				}
			}
			return true;
		}
		return flag;
	}
	/**
	 * Each connection and read is limited to 3 seconds. An IOException or any non-200 reply from
	 * the primary URL falls through to the backup URL, and the primary's entity is consumed first
	 * to free the connection. The backup's status is not checked. Any exception returns an empty
	 * string, which parseObject ignores, leaving the web list null.
	 */
	private static String getWebFileContent() {
		StringBuilder builder=new StringBuilder();
		HttpClient client=null;
		try {
			BasicHttpParams params=new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, 3*1000);
			HttpConnectionParams.setSoTimeout(params, 3*1000);
			client=new DefaultHttpClient(params);
			HttpResponse response;
			try {
				response=client.execute(new HttpGet(BROWSER_XML_URL));
			} catch (IOException e) {
				response=null;
			}
			int code=response!=null?response.getStatusLine().getStatusCode():0;
			if(code!=200){
				if(response!=null){
					EntityUtils.consume(response.getEntity());
				}
				response=client.execute(new HttpGet(BROWSER_XML_URL_BACK));
			}
			InputStream is=response.getEntity().getContent();
			BufferedReader reader=new BufferedReader(new InputStreamReader(is,"utf-8"),8);
			String line=null;
			while((line=reader.readLine())!=null){
				// Lines are rejoined with a newline, so the text handed to the parser keeps its
				// line structure.
				builder.append(line+"\n");
			}
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if(client!=null){
				client.getConnectionManager().shutdown();
			}
		}
		return builder.toString();
	}
	/**
	 * A missing file and a read error both give an empty string, which leaves the local list null.
	 */
	private static String getLocalFileContent() {
		File file=new File(FileUtils.SDPATH+AppConstant.CommonSiteConstant.ICON_PATH+"common_site_xml.xml");
		try {
			if(file.exists()){
				BufferedReader reader=new BufferedReader(new FileReader(file));
				StringBuilder builder=new StringBuilder();
				String line=null;
				while((line=reader.readLine())!=null){
					builder.append(line+"\n");
				}
				reader.close();
				return builder.toString();
			}else{
				return "";
			}
		} catch (Exception e) {
			return "";
		}
	}
	
	/**
	 * Walks pull-parser events. START_DOCUMENT creates the target list and a site start tag
	 * creates an entity. Each child tag fills one field from the text event that follows it. The
	 * site end tag assigns the icon name and appends the entity. If any step throws, flag switches
	 * to skip mode until the next site end tag, so one bad entry is dropped while the rest are
	 * kept.
	 */
	private static void parseObject(String xmlContent,int parseFlag){
		if(xmlContent!=null&&xmlContent.length()>0){
			boolean flag=false;
			try {
				int num=0;
				XmlPullParserFactory factory=XmlPullParserFactory.newInstance();
				XmlPullParser pullParser=factory.newPullParser();
				// The string is re-encoded as UTF-8 and the parser is told the same encoding, so
				// non-Latin site names survive the round trip.
				pullParser.setInput(new ByteArrayInputStream(xmlContent.getBytes("UTF-8")), "UTF-8");
				int eventCode=pullParser.getEventType();
				CommonSiteEntity commonSiteEntity=null;
				while(true){
					if(eventCode==XmlPullParser.END_DOCUMENT){
						// END_DOCUMENT is the only normal exit from the loop.
						return;
					}
					try {
						if(flag){
							if(eventCode==XmlPullParser.END_TAG&&pullParser.getName().equals("site")){
								// A skipped entry never reaches the num++ below, so the next good
								// site takes its icon number. With the second of three sites
								// broken, the third becomes ic_common_site_02.png.
								flag=false;
							}
							eventCode=pullParser.next();
							continue;
						}
						switch (eventCode) {
						case XmlPullParser.START_DOCUMENT:
							if(parseFlag==PARSE_FLAG_LOCAL){
								commonSiteLocalList=new ArrayList<CommonSiteEntity>();
							}else{
								commonSiteWebList=new ArrayList<CommonSiteEntity>();
							}
							break;
						case XmlPullParser.START_TAG:
							if(pullParser.getName().equals("site")){
								commonSiteEntity=new CommonSiteEntity();
								break;
							}else if(pullParser.getName().equals("id")){
								// Advancing one event assumes the value is text. An empty element
								// such as <id/> yields the end tag with null text, and parseInt
								// then throws, sending the entry into skip mode.
								pullParser.next();
								String textId=pullParser.getText();
								// A non-numeric id throws NumberFormatException, which the inner
								// catch turns into skipping this site.
								int id=Integer.parseInt(textId);
								commonSiteEntity.setId(id);
								break;
							}else if(pullParser.getName().equals("name")){
								pullParser.next();
								String textName=pullParser.getText();
								commonSiteEntity.setCommonSiteName(textName);
								break;
							}else if(pullParser.getName().equals("icon")){
								pullParser.next();
								String textIcon=pullParser.getText();
								commonSiteEntity.setCommonSiteIconUrl(textIcon);
								break;
							}else if(pullParser.getName().equals("url")){
								pullParser.next();
								String textUrl=pullParser.getText();
								commonSiteEntity.setCommonSiteUrl(textUrl);
								break;
							}
							break;
						case XmlPullParser.END_TAG:
							if(pullParser.getName().equals("site")){
								num++;
								// The number is appended after a literal 0 with no padding. The
								// third site becomes ic_common_site_03.png, but the tenth becomes
								// ic_common_site_010.png.
								commonSiteEntity.setCommonSiteIconName("ic_common_site_0"+num+".png");
								if(parseFlag==PARSE_FLAG_LOCAL){
									commonSiteLocalList.add(commonSiteEntity);
								}else{
									commonSiteWebList.add(commonSiteEntity);
								}
								commonSiteEntity=null;
								break;
							}
							break;
						default:
							break;
						}
						eventCode=pullParser.next();
					} catch (Exception e) {
						// skip events until the end of the broken <site> entry
						flag=true;
						// The half-filled entity is never added, since only a site end tag reached
						// outside skip mode appends to the list.
						eventCode=pullParser.next();
					}
				}
				
			} catch (Exception e) {
				// Reached when the parser cannot be created or fed, or when next() fails inside
				// the inner catch. In that case the list keeps whatever entries were added before
				// the failure.
				e.printStackTrace();
			}
		}
	}
}
