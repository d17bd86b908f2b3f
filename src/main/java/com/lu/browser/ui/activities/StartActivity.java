/*
 * Shows a splash screen, then opens MainActivity after a fixed 3-second delay, forwarding the
 * "isUpdateManger" flag and finishing itself. During that delay, three background threads start at
 * once and nothing waits for them. One fetches remote JSON settings into AppConstant.SETTING, one
 * calls CommonSiteUtils.getCommonSite, and one adds a home-screen shortcut on first run. Because
 * the hand-off does not wait for these threads, MainActivity may start while they are still
 * running and see default settings. The back key is ignored, and onNewIntent keeps getIntent
 * current for the delayed hand-off.
 */
package com.lu.browser.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.widget.ImageView;

import com.lu.browser.AppConstant;
import com.lu.browser.R;
import com.lu.browser.utils.CommonSiteUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class StartActivity extends Activity {
    /**
     * Captured once in onCreate and used only to choose the splash image.
     */
    Locale loc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browser_start);

        loc = Locale.getDefault();

        ImageView im = (ImageView) findViewById(R.id.startImage);
        // Both the language and the country must match. For example, zh_TW has language "zh" but
        // country "TW", so it gets the English image. The null check guards the locale even though
        // Locale.getDefault normally returns one.
        if (loc != null && loc.getLanguage().equals("zh") && loc.getCountry().equals("CN")) {
            im.setImageResource(R.drawable.browser_splash_zhcn);
        } else {
            im.setImageResource(R.drawable.browser_splash_en);
        }

        // The Handler is created on the main thread, so the Runnable runs on the UI thread 3000 ms
        // later.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                /* Start the main activity after the splash delay. */
                Intent mainIntent = new Intent(StartActivity.this, MainActivity.class);
                // getIntent is called when the delay ends, not in onCreate, so an intent that
                // arrived through onNewIntent in the meantime is the one read.
                Intent intent = getIntent();
                if (intent != null) {
                    // Defaults to false when the launching intent lacks the extra.
                    mainIntent.putExtra("isUpdateManger", intent.getBooleanExtra("isUpdateManger", false));
                }
                StartActivity.this.startActivity(mainIntent);
                // Must come right after startActivity so that the fade animations replace the
                // default transition.
                StartActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                // Finishing removes the splash from the back stack, so Back in MainActivity does
                // not return here.
                StartActivity.this.finish();
            }
        }, 3000);
        // Runs in parallel with the 3-second timer; the settings it writes reach other code only
        // if it finishes before they are read.
        new GetNetParamThread().start();

        new Thread() {
            public void run() {
                CommonSiteUtils.getCommonSite();
            }
        }.start();

        new Thread() {
            public void run() {
                getSharedParam();
            }
        }.start();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics failures are caught and printed so that they cannot crash the lifecycle
        // callback.
        try {
            MobclickAgent.onPause(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            MobclickAgent.onResume(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The empty body consumes Back without calling super, so the splash cannot be dismissed before
     * the timer fires.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Runs on a worker thread, so the synchronous commit does not block the UI. The shortcut is
     * added before the flag is saved, so if addShortcut throws, the flag stays false and the next
     * launch tries again.
     */
    private void getSharedParam() {
        SharedPreferences sp = this.getSharedPreferences("pref", Activity.MODE_PRIVATE);

        if (!sp.getBoolean("shortcut", false)) {
            // 第一次运行程序，添加Launcher
            addShortcut();
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("shortcut", true);
            editor.commit();
        }


    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so the delayed Runnable reads the extras of the newest
        // launch.
        setIntent(intent);
    }

    /**
     * Sends the legacy launcher broadcast; whether a shortcut appears depends on the launcher
     * handling that action.
     */
    private void addShortcut() {
        //创建快捷方式的Intent
        Intent addShortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // 不允许重复创建
        addShortcutintent.putExtra("duplicate", false);
        // 需要现实的名称
        addShortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, this.getString(R.string.ApplicationName));

        // 快捷方式的图标
        Parcelable icon = Intent.ShortcutIconResource.fromContext(this, R.drawable.logo_browser);
        addShortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        //快捷启动的Intent
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // The shortcut targets this activity's own class, so tapping it shows the splash first.
        intent.setClass(this, this.getClass());
        // 设置快捷方式的Intent，即使用快捷方式要启动的Activity
        addShortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        // 发送添加快捷方式的广播
        this.sendBroadcast(addShortcutintent);
    }

    /**
     * The whole run is wrapped in one try/finally, so any failure is only printed and the client
     * is still shut down.
     */
    private class GetNetParamThread extends Thread {
        @Override
        public void run() {
            HttpClient httpclient = null;
            try {
                HttpPost httpReqest;
                HttpResponse httpResponse;
                BasicHttpParams httpParams = new BasicHttpParams();
                // Both the connect timeout and the read timeout are 3000 ms, so one host can take
                // a few seconds before the fallback starts.
                HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
                HttpConnectionParams.setSoTimeout(httpParams, 3000);
                httpclient = new DefaultHttpClient(httpParams);
                httpReqest = new HttpPost(AppConstant.Constants.SETTING_XML);
                try {
                    httpResponse = httpclient.execute(httpReqest);
                } catch (IOException e) {
                    // Only an IOException from the primary host is turned into null, which sends
                    // control to the backup request.
                    httpResponse = null;
                }
                if (httpResponse == null || httpResponse.getStatusLine().getStatusCode() != 200) {
                    //失败 备用地址
                    if (httpResponse != null) {
                        // Consumes the failed response body so its connection is released before
                        // the same client sends the backup request.
                        EntityUtils.consume(httpResponse.getEntity());
                    }
                    httpReqest = new HttpPost(AppConstant.Constants.SETTING_XML_BACK);
                    // Exceptions from the backup request are not caught here; they skip to the
                    // outer catch, and no settings change.
                    httpResponse = httpclient.execute(httpReqest);
                }
                // If the backup also returns a status other than 200, this block is skipped and
                // the defaults stay in place.
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    // 请求和响应都成功了
                    HttpEntity entity = httpResponse.getEntity();
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(entity.getContent()));
                    StringBuffer sb = new StringBuffer();
                    String str = "";
                    // readLine drops line breaks and the lines are joined directly, which is
                    // harmless for JSON.
                    while ((str = reader.readLine()) != null) {
                        sb.append(str);
                    }
                    reader.close();
                    String Sbstring = sb.toString();
                    if (Sbstring == null || Sbstring.equals("")) {
                        // An empty body returns early, and the finally block still shuts the
                        // client down.
                        return;
                    }

                    JSONObject jobj = new JSONObject(Sbstring);
                    // Every key is read before any field is assigned, so getString throws if even
                    // one key is missing, and then no setting changes at all.
                    String rec_app_package_name = jobj
                            .getString("REC_APP_PACKAGE_NAME");
                    String rec_app_package_name_cn = jobj
                            .getString("REC_APP_PACKAGE_NAME_CN");
                    String rec_seller_id = jobj.getString("REC_SELLER_ID");
                    String rec_seller_name_gp = jobj
                            .getString("REC_SELLER_NAME_GP");
                    String rec_housead_switch = jobj
                            .getString("REC_HOUSEAD_SWITCH");
                    String rec_housead_on_exit_switch = jobj
                            .getString("REC_HOUSEAD_ON_EXIT_SWITCH");
                    String rec_market_switch = jobj
                            .getString("REC_MARKET_SWITCH");
                    String more_market_switch = jobj
                            .getString("MORE_MARKET_SWITCH");
                    String more_switch = jobj.getString("MORE_SWITCH");
                    String adfree_switch = jobj.getString("ADFREE_SWITCH");
                    String rec_browser_package_name=jobj.getString("REC_BROWSER_PACKAGE_NAME");
                    String ad_package_name=jobj.getString("AD_PACKAGE_NAME");

                    // An empty string leaves the field at its current value; any non-empty string
                    // replaces it without further checks.
                    if (rec_app_package_name != null
                            && !rec_app_package_name.equals("")) {
                        AppConstant.SETTING.REC_APP_PACKAGE_NAME = rec_app_package_name;
                    }
                    if (rec_app_package_name_cn != null
                            && !rec_app_package_name_cn.equals("")) {
                        AppConstant.SETTING.REC_APP_PACKAGE_NAME_CN = rec_app_package_name_cn;
                    }

                    if (rec_seller_id != null && !rec_seller_id.equals("")) {
                        AppConstant.SETTING.REC_SELLER_ID = rec_seller_id;
                    }
                    if (rec_seller_name_gp != null
                            && !rec_seller_name_gp.equals("")) {
                        AppConstant.SETTING.REC_SELLER_NAME_GP = rec_seller_name_gp;
                    }

                    if (rec_housead_switch != null
                            && !rec_housead_switch.equals("")) {
                        AppConstant.SETTING.REC_HOUSEAD_SWITCH = rec_housead_switch;
                    }
                    if (rec_housead_on_exit_switch != null
                            && !rec_housead_on_exit_switch.equals("")) {
                        AppConstant.SETTING.REC_HOUSEAD_ON_EXIT_SWITCH = rec_housead_on_exit_switch;
                    }
                    if (rec_market_switch != null
                            && !rec_market_switch.equals("")) {
                        AppConstant.SETTING.REC_MARKET_SWITCH = rec_market_switch;
                    }

                    if (more_market_switch != null
                            && !more_market_switch.equals("")) {
                        AppConstant.SETTING.MORE_MARKET_SWITCH = more_market_switch;
                    }
                    if (more_switch != null && !more_switch.equals("")) {
                        AppConstant.SETTING.MORE_SWITCH = more_switch;
                    }
                    if (adfree_switch != null && !adfree_switch.equals("")) {
                        AppConstant.SETTING.ADFREE_SWITCH = adfree_switch;
                    }
                    if (rec_browser_package_name != null && !rec_browser_package_name.equals("")) {
                        AppConstant.SETTING.REC_BROWSER_PACKAGE_NAME = rec_browser_package_name;
                    }
                    if(ad_package_name != null && !ad_package_name.equals("")){
                        AppConstant.SETTING.AD_PACKAGE_NAME = ad_package_name;
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (httpclient != null) {
                    // Runs on every path, including the early return and any exception, to release
                    // the client's connections.
                    httpclient.getConnectionManager().shutdown();
                }
            }
        }
    }

}
