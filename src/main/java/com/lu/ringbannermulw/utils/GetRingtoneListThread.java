/*
 * Loads ringtone lists off the main thread and, until one fetch succeeds, fetches remote settings.
 * Built with the isStartInit flag, it fills the shared featured and recent lists with page 1 each,
 * and only if those lists are still null. Built with a list, parameters and a listener, it loads
 * one page into that list through GetRingtoneListUtils.parse and reports to the listener. Settings
 * are fetched on a separate thread until a 200 answer sets AppConstant.RingtoneList.isLoadParams.
 * They end up in AppConstant.SETTING fields or in the "pref" shared preferences.
 */
package com.lu.ringbannermulw.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lu.downloadapp.utils.NetworkUtils;
import com.lu.ringbannermulw.AppConstant;
import com.lu.ringbannermulw.entities.MyRingtone;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class GetRingtoneListThread extends Thread {
    /**
     * True only through the two-argument constructor, which leaves ringList, paramMap and listener
     * null.
     */
    private boolean isStartInit;
    private Context context;
    private List<MyRingtone> ringList;
    private Map<String, Object> paramMap;
    private GetRingtoneListUtils.GetContentListener listener;

    /**
     * Used for loading one page on request; isStartInit stays false, so run() takes the caller's
     * list path.
     */
    public GetRingtoneListThread(Context context, List<MyRingtone> ringList, Map<String, Object> paramMap,
            GetRingtoneListUtils.GetContentListener listener) {
        this.context = context;
        this.ringList = ringList;
        this.paramMap = paramMap;
        this.listener = listener;
    }

    public GetRingtoneListThread(Context context, boolean isStartInit) {
        this.context = context;
        this.isStartInit = isStartInit;
    }

    @Override
    public void run() {
        // Without a network, only a caller that passed a listener hears about the failure; the
        // init path returns silently.
        if (!NetworkUtils.isNetworkConnected(context)) {
            if (listener != null) {
                listener.onFailedToLoad();
            }
        } else {
            if (!AppConstant.RingtoneList.isLoadParams) {
                // The settings request runs on its own thread so the list loading below is not
                // held up by its 30-second timeouts. isLoadParams is set only after a 200 answer,
                // so two threads started close together can both send the request.
                new Thread() {
                    public void run() {
                        getNetParams("http://www.ringtones.example/backgrounds/adswitch",
                                "http://backup.ringtones.example/adswitch");
                    }
                }.start();
            }
            if (isStartInit) {
                // The list is created before parsing, so a later caller sees a non-null list and
                // skips this block, and parse fills it under a lock on the list itself.
                if (AppConstant.RingtoneList.featuredRingList == null) {
                    AppConstant.RingtoneList.featuredRingList = new ArrayList<MyRingtone>();
                    Map<String, Object> paramMapFeatured = new HashMap<String, Object>();
                    paramMapFeatured.put("requestType", AppConstant.WebReqConstant.TYPE_REQUEST_FEATURED);// 请求类型 1:最新 2：精选
                    paramMapFeatured.put("pageIndex", 1);// 页面索引
                    // Any zh locale, whatever its country, requests Chinese entries; every other
                    // language requests English.
                    if (isChinaContainsTWUser()) {
                        paramMapFeatured.put("language", "chinese");// 语言 chinese or english
                    } else {
                        paramMapFeatured.put("language", "english");
                    }
                    // A null listener means the init path gets no callback, and screens learn of
                    // the result only from the list contents.
                    GetRingtoneListUtils.parse(context, AppConstant.RingtoneList.featuredRingList, paramMapFeatured,
                            null);
                }
                if (AppConstant.RingtoneList.recentRingList == null) {
                    AppConstant.RingtoneList.recentRingList = new ArrayList<MyRingtone>();
                    Map<String, Object> paramMapRecent = new HashMap<String, Object>();
                    paramMapRecent.put("requestType", AppConstant.WebReqConstant.TYPE_REQUEST_RECENT);// 请求类型 1:最新 2：精选
                    paramMapRecent.put("pageIndex", 1);// 页面索引
                    if (isChinaContainsTWUser()) {
                        paramMapRecent.put("language", "chinese");// 语言 chinese or english
                    } else {
                        paramMapRecent.put("language", "english");
                    }
                    GetRingtoneListUtils.parse(context, AppConstant.RingtoneList.recentRingList, paramMapRecent, null);
                }
            } else {
                // Here the request type and page index come from the caller's map, and parse uses
                // pageIndex to decide whether the page is appended.
                GetRingtoneListUtils.parse(context, ringList, paramMap, listener);
            }
        }
    }

    /**
     * The first address is tried first and the second serves as a fallback; both requests share
     * 30-second connect and read timeouts.
     */
    private void getNetParams(String xmlUrl, String xmlUrlBack) {
        HttpClient httpclient = null;
        try {
            // 创建请求参数
            BasicHttpParams httpParams = new BasicHttpParams();
            // 设置连接超时和 Socket 超时
            HttpConnectionParams.setConnectionTimeout(httpParams, 30 * 1000);
            HttpConnectionParams.setSoTimeout(httpParams, 30 * 1000);
            // 创建HttpClient对象
            httpclient = new DefaultHttpClient(httpParams);
            // 用post方式发送
            HttpPost httpReqest = new HttpPost(xmlUrl);
            // 执行www请求
            HttpResponse response = null;
            try {
                response = httpclient.execute(httpReqest);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The backup request, also sent when the first one throws, reuses the same client once
            // the first answer is read. If it also fails, nothing changes.
            if (response == null || response.getStatusLine().getStatusCode() != 200) {
                if (response != null) {
                    EntityUtils.consume(response.getEntity());
                }
                httpReqest = new HttpPost(xmlUrlBack);
                response = httpclient.execute(httpReqest);
            }
            // isLoadParams is set before the body is parsed, so a body that is not the expected
            // JSON still stops later fetches.
            if (response.getStatusLine().getStatusCode() == 200) {
                AppConstant.RingtoneList.isLoadParams = true;
                // 获取响应的输入流对象
                HttpEntity entity = response.getEntity();
                BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent()));
                StringBuffer sb = new StringBuffer();
                String line = "";
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();
                String responseText = sb.toString();
                // getString throws when any of the seven keys is missing, so one missing key
                // leaves every setting below unchanged.
                if (responseText != null && !responseText.equals("")) {
                    JSONObject jobj = new JSONObject(responseText);
                    String rec_housead_switch = jobj.getString("REC_HOUSEAD_SWITCH");
                    String rec_market_switch = jobj.getString("REC_MARKET_SWITCH");
                    String more_market_switch = jobj.getString("MORE_MARKET_SWITCH");
                    String ad_switch = jobj.getString("AD_SWITCH_RINGBANNERMULW_210");
                    String ad_package_name = jobj.getString("AD_PACKAGE_NAME");
                    String flashlight_rec_btn_text = jobj.getString("FLASHLIGHT_REC_BTN_TEXT");
                    String flashlight_rec_btn_website = jobj.getString("FLASHLIGHT_REC_BTN_WEBSITE");
                    // Empty values are skipped so the current values in AppConstant.SETTING or in
                    // the stored preferences stay in place.
                    if (rec_housead_switch != null && !rec_housead_switch.equals("")) {
                        AppConstant.SETTING.REC_HOUSEAD_SWITCH = rec_housead_switch;
                    }
                    if (rec_market_switch != null && !rec_market_switch.equals("")) {
                        AppConstant.SETTING.REC_MARKET_SWITCH = rec_market_switch;
                    }
                    if (more_market_switch != null && !more_market_switch.equals("")) {
                        AppConstant.SETTING.MORE_MARKET_SWITCH = more_market_switch;
                    }
                    if (ad_switch != null && !ad_switch.equals("")) {
                        // These three values go into shared preferences through commit(), which
                        // writes synchronously on this background thread, so they persist. The
                        // other three live only in static fields for this process.
                        SharedPreferences sp = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("ad_switch", ad_switch);
                        editor.commit();
                    }
                    if (ad_package_name != null && !ad_package_name.equals("")) {
                        AppConstant.SETTING.AD_PACKAGE_NAME = ad_package_name;
                    }
                    if (flashlight_rec_btn_text != null && !flashlight_rec_btn_text.equals("")) {
                        SharedPreferences sp = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("flashlight_rec_btn_text", flashlight_rec_btn_text);
                        editor.commit();
                    }
                    if (flashlight_rec_btn_website != null && !flashlight_rec_btn_website.equals("")) {
                        SharedPreferences sp = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("flashlight_rec_btn_website", flashlight_rec_btn_website);
                        editor.commit();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // 用完后关闭连接，出错时也关闭
            if (httpclient != null) {
                // Shutting down the connection manager closes every connection of this client,
                // including the one opened by a backup request.
                httpclient.getConnectionManager().shutdown();
            }
        }
    }

    private boolean isChinaContainsTWUser() {
        Locale loc = Locale.getDefault();
        // Only the language code is checked, so the country part of the locale makes no
        // difference.
        if (loc != null && loc.getLanguage().equals("zh")) {
            return true;
        }
        return false;
    }

}
