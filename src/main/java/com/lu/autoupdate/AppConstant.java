/*
 * Holds the updater's fixed strings: a main and a backup address for the update XML, each in a
 * general and a zh-CN form, plus the download folder and the file extension.
 */
package com.lu.autoupdate;

public class AppConstant {

    public static final String AUTO_UPDATE_XML_URL = "http://www.update-host.example/files/update.xml";
    public static final String AUTO_UPDATE_XML_URL_BACK = "http://www.update-mirror.example/update.xml";
    public static final String AUTO_UPDATE_XML_URL_ZHCN = "http://www.update-host.example/files/update_zhcn.xml";
    public static final String AUTO_UPDATE_XML_URL_ZHCN_BACK = "http://www.update-mirror.example/update_zhcn.xml";
    public static final String APP_DOWNLOAD_PATH = "fingerFly/app/downloads/";
    public static final String APP_FILE_TYPE = ".apk";
}
