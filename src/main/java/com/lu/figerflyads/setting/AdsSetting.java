/*
 * Holds the ad-feed settings: a primary and a backup XML URL for each of two feed variants, the
 * matching local file names, a download folder with its file suffixes, and a static list of
 * AdsInfo shared between classes.
 */
package com.lu.figerflyads.setting;

import com.lu.figerflyads.bean.AdsInfo;

import java.util.List;

public interface AdsSetting {

    public static class Constant {
        public static final String ADS_XML_URL_EN = "http://www.ads-origin.example/files/bannerad.xml";
        public static final String ADS_XML_URL_EN_BACK = "http://www.ads-mirror.example/bannerad.xml";
        public static final String ADS_XML_URL = "http://www.ads-origin.example/files/bannerad_zhcn.xml";
        public static final String ADS_XML_URL_BACK = "http://www.ads-mirror.example/bannerad_zhcn.xml";
        public static final String XML_FILE_NAME = "self_banner_ad";
        public static final String XML_FILE_NAME_EN = "self_banner_ad_en";
        public static final String ADS_DOWNLOAD_PATH = "fingerFly/app/downloads/ads/bannerad/";
        public static final String APP_FILE_TYPE = ".apk";
        public static final String FILE_TEMP_SUFFIX = ".temp";
    }

    public static class StaticVriable {
        /**
         * Null until some code assigns it, and shared by every reader with no locking.
         */
        public static List<AdsInfo> adsList;
    }
}
