/*
 * Fetches the update list over HTTP and looks in it for the entry of one package, reporting a
 * match or a failure to a listener. getXmlAppInfo picks the zh-CN or general address pair by the
 * default locale. getXmlContent downloads the text, falling back to the backup address, and
 * parseObject walks it with a pull parser. All of it runs on the calling thread and blocks on the
 * network, which is why UpdateManager calls it from a new thread.
 */
package com.lu.autoupdate.utils;

import static com.lu.autoupdate.AppConstant.AUTO_UPDATE_XML_URL;
import static com.lu.autoupdate.AppConstant.AUTO_UPDATE_XML_URL_BACK;
import static com.lu.autoupdate.AppConstant.AUTO_UPDATE_XML_URL_ZHCN;
import static com.lu.autoupdate.AppConstant.AUTO_UPDATE_XML_URL_ZHCN_BACK;

import com.lu.autoupdate.entity.AppInfoEntity;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlUtils {

    public interface XmlParseListener {
        void onXmlParseSuccess(AppInfoEntity appInfo);

        void onXmlParseFail();
    }

    /**
     * Read info about update.xml to know whether or not upgrade or download
     *
     * @param xmlParseListener
     */
    public static void getXmlAppInfo(String packageName, XmlParseListener xmlParseListener) {
        String respose;
        Locale loc = Locale.getDefault();
        // Only a language of zh with country CN picks the Chinese list; zh-TW or plain zh get the
        // general one.
        if (loc != null && loc.getLanguage().equals("zh") && loc.getCountry().equals("CN")) {
            // user language is Chinese
            respose = getXmlContent(AUTO_UPDATE_XML_URL_ZHCN, AUTO_UPDATE_XML_URL_ZHCN_BACK);
        } else {
            respose = getXmlContent(AUTO_UPDATE_XML_URL, AUTO_UPDATE_XML_URL_BACK);
        }
        // An empty string from a failed fetch makes parseObject report failure.
        parseObject(respose, packageName, xmlParseListener);
    }

    private static String getXmlContent(String urlPath, String urlBackPath) {
        // Stays empty when any step throws, including the backup request.
        String result = "";
        HttpClient httpclient = null;
        try {
            BasicHttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
            // 3 s to connect and 3 s between reads.
            HttpConnectionParams.setSoTimeout(httpParams, 3000);
            httpclient = new DefaultHttpClient(httpParams);
            HttpResponse response = null;
            try {
                // An error thrown here is caught so that the backup address is still tried.
                response = httpclient.execute(new HttpGet(urlPath));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The backup is tried when the main request threw or answered with anything other than
            // 200, e.g. 404.
            if (response == null || response.getStatusLine().getStatusCode() != 200) {
                // if connect main url failed, connect back url (a main answer is read first, which frees the client)
                if (response != null) EntityUtils.consume(response.getEntity());
                response = httpclient.execute(new HttpGet(urlBackPath));
            }
            InputStream is = response.getEntity().getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"), 8);
            StringBuilder builder = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                builder.append(line + "\n");
            }
            is.close();
            result = builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // also closes the response stream left open by an error while reading
            if (httpclient != null) httpclient.getConnectionManager().shutdown();
        }
        return result;
    }

    /**
     * Parsing xml, reports the app entry matching packageName to the listener, otherwise reports a failure
     *
     * @param result
     * @param packageName
     * @param xmlParseListener
     */
    private static void parseObject(String result, String packageName, XmlParseListener xmlParseListener) {
        AppInfoEntity appInfoEntity = null;
        // Null or empty input skips parsing and ends in onXmlParseFail.
        if (null != result && result.length() > 0) {
            // True while skipping a broken entry: every event is ignored until an end tag named
            // site.
            boolean isParseingAppSite = false;
            try {
                XmlPullParser pullParser = XmlPullParserFactory.newInstance().newPullParser();
                pullParser.setInput(new ByteArrayInputStream(result.getBytes("UTF-8")), "UTF-8");
                int event = pullParser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {
                    try {
                        if (isParseingAppSite) {
                            if (event == XmlPullParser.END_TAG && pullParser.getName().equals("site")) {
                                isParseingAppSite = false;
                            }
                        } else {
                            switch (event) {
                                case XmlPullParser.START_DOCUMENT:
                                    break;
                                case XmlPullParser.START_TAG:
                                    // Each app element starts a fresh entry, which version, url
                                    // and package then fill.
                                    if (pullParser.getName().equals("app")) {
                                        appInfoEntity = new AppInfoEntity();
                                    } else if (pullParser.getName().equals("version")) {
                                        // Moves to the text right after the start tag, so a
                                        // version element holding 7 yields 7. A non-number makes
                                        // parseInt throw, which lands in the catch below.
                                        pullParser.next();
                                        String version = pullParser.getText();
                                        // A version element outside an app element hits a null
                                        // entry and throws, which also switches to skipping.
                                        appInfoEntity.setVersionCode(Integer.parseInt(version));
                                    } else if (pullParser.getName().equals("url")) {
                                        pullParser.next();
                                        String url = pullParser.getText();
                                        appInfoEntity.setUrl(url);
                                    } else if (pullParser.getName().equals("package")) {
                                        pullParser.next();
                                        String pn = pullParser.getText();
                                        appInfoEntity.setPackageName(pn);
                                    }
                                    break;
                                case XmlPullParser.END_TAG:
                                    if (pullParser.getName().equals("app")) {
                                        // The first matching entry wins and later ones are never
                                        // read; a non-matching one is dropped.
                                        if (packageName.equals(appInfoEntity.getPackageName())) {
                                            // Parsed target app, exit parsing
                                            xmlParseListener.onXmlParseSuccess(appInfoEntity);
                                            return;
                                        } else {
                                            appInfoEntity = null;
                                        }
                                    }
                                    break;
                            }
                        }
                        event = pullParser.next();
                    } catch (Exception e) {
                        // broken entry: drop it and skip events until the closing "site" tag
                        appInfoEntity = null;
                        isParseingAppSite = true;
                        // If this next call throws too, the outer catch ends parsing with a
                        // failure.
                        event = pullParser.next();
                    }
                }
            } catch (Exception e) {
                // Any error outside a single entry, such as malformed input, ends in failure.
                appInfoEntity = null;
                e.printStackTrace();
            }
        }
        // A match has already returned, so this reports only the no-match, empty-input or error
        // cases.
        if (appInfoEntity == null) {
            xmlParseListener.onXmlParseFail();
        }
    }
}
