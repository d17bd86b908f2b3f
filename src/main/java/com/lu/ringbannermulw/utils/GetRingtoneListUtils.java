/*
 * Fetches one page of ringtones by posting form parameters to a web endpoint, parses the JSON
 * array reply into MyRingtone objects and appends them to a caller's list. parse runs the request
 * and then, under a lock on the list, decides from pageIndex and the current size whether the page
 * fits. It then reports one of three outcomes through GetContentListener. Network and JSON errors
 * are caught and turn into a null page, which the listener receives as a failed load.
 */
package com.lu.ringbannermulw.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.lu.downloadapp.utils.NetworkUtils;
import com.lu.ringbannermulw.R;
import com.lu.ringbannermulw.entities.MyRingtone;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRingtoneListUtils {

    public static void parse(Context context, List<MyRingtone> ringList, Map<String, Object> paramMap,
            GetContentListener listener) {
        if (ringList != null) {
            // The size before the request is what the final growth check compares against.
            int listSizeBak = ringList.size();
            // Without a network no listener method is called at all.
            if (NetworkUtils.isNetworkConnected(context)) {
                String jsonContent = getJsonArrayFromWeb("http://www.ringtones.example/getRingToneList", paramMap);
                synchronized (ringList) {
                    List<MyRingtone> myRingtoneList = parseJsonArray(context, jsonContent);
                    if (myRingtoneList != null) {
                        // The size checks drop duplicate or out-of-order pages: page 1 is added
                        // only to an empty list, and page n only when the list holds exactly
                        // (n-2)*50+25 items. Example: page 2 needs 25 items and page 3 needs 75,
                        // which matches a first page of 25 items and later pages of 50.
                        int pageIndex = (Integer) paramMap.get("pageIndex");
                        if (pageIndex == 1) {
                            if (ringList.size() == 0) {
                                ringList.addAll(myRingtoneList);
                            }
                        } else {
                            if (ringList.size() == (pageIndex - 2) * 50 + 25) {
                                ringList.addAll(myRingtoneList);
                            }
                        }
                    }
                    if (listener != null) {
                        if (myRingtoneList != null && ringList.size() != 0) {
                            // Growth means new data. No growth on a non-empty list means the end
                            // was reached. A failed request or an empty list means failure.
                            if (listSizeBak < ringList.size()) {
                                listener.onLoaded();
                            } else {
                                listener.onFinishLoaded();
                            }
                        } else {
                            listener.onFailedToLoad();
                        }
                    }
                }
            }
        }
    }

    private static String getJsonArrayFromWeb(String xmlUrl, Map<String, Object> paramsMap) {
        HttpURLConnection conn = null;
        try {
            StringBuilder params = new StringBuilder();
            if (paramsMap != null) {
                Iterator<Entry<String, Object>> iter = paramsMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Entry<String, Object> entry = iter.next();
                    params.append(entry.getKey());
                    params.append('=');
                    params.append(entry.getValue());
                    params.append('&');
                }
                // Removes the trailing '&'. An empty map leaves nothing to delete, so this throws
                // and the method returns null.
                params.deleteCharAt(params.length() - 1);
            }
            // The body is encoded in the platform default charset, and Content-Length is its byte
            // count, not its character count.
            byte[] paramsBytes = params.toString().getBytes();
            URL url = new URL(xmlUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("Content-Length", String.valueOf(paramsBytes.length));
            OutputStream outStream = conn.getOutputStream();
            outStream.write(paramsBytes);
            outStream.flush();
            outStream.close();
            InputStream inputStream = conn.getInputStream();
            // The reply is read as UTF-8 line by line. Each line gets a newline back, which JSON
            // parsing ignores.
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"), 8);
            StringBuilder result = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                result.append(line).append("\n");
            }
            inputStream.close();
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // 用完后断开连接（连同其输入输出流），出错时也断开
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Any failure, including an error status that makes getInputStream throw, yields null.
        return null;
    }

    private static List<MyRingtone> parseJsonArray(Context context, String jsonContent) {
        List<MyRingtone> myRingtoneList = null;
        // A null or empty reply gives null. A reply that fails while parsing gives the items read
        // before the error, possibly an empty list.
        if (!TextUtils.isEmpty(jsonContent)) {
            try {
                myRingtoneList = new ArrayList<MyRingtone>();
                JSONArray jsonArray = new JSONArray(jsonContent);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    MyRingtone myRingtone = parseMyRingtone(context, jsonObject);
                    myRingtoneList.add(myRingtone);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return myRingtoneList;
    }

    private static MyRingtone parseMyRingtone(Context context, JSONObject jsonObject) throws JSONException {
        MyRingtone myRingtone = new MyRingtone();
        myRingtone.setId(jsonObject.getInt("id"));
        // Double quotes are stripped from the name.
        myRingtone.setName(jsonObject.getString("name").replaceAll("\"", ""));
        int categoryId = Integer.parseInt(jsonObject.getString("category"));
        myRingtone.setCategoryId(categoryId + "");
        // 分类名称的字符串资源按分类ID顺序连续排列，本地没有的分类ID不显示分类名称
        String category = "";
        try {
            // Example: category 1 maps to categories_name_recommend and category 3 to the resource
            // two ids after it. An id with no matching resource throws NotFoundException and
            // leaves the name empty.
            category = context.getString(R.string.categories_name_recommend + categoryId - 1);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        myRingtone.setCategory(category);
        myRingtone.setUrl(jsonObject.getString("url"));
        myRingtone.setArtist(jsonObject.getString("artist"));
        myRingtone.setFeatured(jsonObject.getBoolean("featured"));
        myRingtone.setPopular(jsonObject.getBoolean("popular"));
        return myRingtone;
    }

    /**
     * With a network, each parse calls exactly one method. onLoaded means the list grew,
     * onFinishLoaded means a non-empty list did not grow, and onFailedToLoad covers everything
     * else.
     */
    public interface GetContentListener {
        public void onLoaded();

        public void onFailedToLoad();

        public void onFinishLoaded();
    }

}
