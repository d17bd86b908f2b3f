/*
 * Constants for the recommended-app feature, grouped in two nested classes of an interface.
 * RecommendAppSetting holds the feed XML addresses, each with a _BACK mirror and per-language
 * variants. It also holds the logo name, download path and file extension, plus a shared mutable
 * list of recommended apps. AdPlace holds analytics event names and one mutable field that
 * Utils.openStore reads to pick between Start_ and Exit_ events.
 */
package com.lu.recommendapp;

import com.lu.downloadapp.entity.RecommendAppEntity;

import java.util.List;

public interface AppConstant {
	
	/**
	 * Fields here are ordinary static fields of a nested class. The final ones are constants,
	 * while recommendAppList is shared mutable state that stays null until assigned.
	 */
	public static class RecommendAppSetting {
        
        /**
         * [推荐应用]XML下载路径
         */
        public static final String RECOMMEND_APP_XML_URL = "http://www.ads-primary.example/backgrounds/adwall.xml";
        /**
         * Each feed address has a _BACK partner on a second host with the same file name but
         * without the backgrounds directory.
         */
        public static final String RECOMMEND_APP_XML_URL_BACK = "http://www.ads-mirror.example/adwall.xml";
        
        /**
         * The suffixed pairs repeat the default pair, with the code from the constant's name added
         * to the file name.
         */
        public static final String RECOMMEND_APP_XML_URL_AR = "http://www.ads-primary.example/backgrounds/adwall_ar.xml";
        public static final String RECOMMEND_APP_XML_URL_AR_BACK = "http://www.ads-mirror.example/adwall_ar.xml";
        
        public static final String RECOMMEND_APP_XML_URL_DE = "http://www.ads-primary.example/backgrounds/adwall_de.xml";
        public static final String RECOMMEND_APP_XML_URL_DE_BACK = "http://www.ads-mirror.example/adwall_de.xml";
        
        public static final String RECOMMEND_APP_XML_URL_ES = "http://www.ads-primary.example/backgrounds/adwall_es.xml";
        public static final String RECOMMEND_APP_XML_URL_ES_BACK = "http://www.ads-mirror.example/adwall_es.xml";
        
        public static final String RECOMMEND_APP_XML_URL_EN = "http://www.ads-primary.example/backgrounds/adwall_en.xml";
        public static final String RECOMMEND_APP_XML_URL_EN_BACK = "http://www.ads-mirror.example/adwall_en.xml";
        
        public static final String RECOMMEND_APP_XML_URL_FR = "http://www.ads-primary.example/backgrounds/adwall_fr.xml";
        public static final String RECOMMEND_APP_XML_URL_FR_BACK = "http://www.ads-mirror.example/adwall_fr.xml";
        
        public static final String RECOMMEND_APP_XML_URL_IT = "http://www.ads-primary.example/backgrounds/adwall_it.xml";
        public static final String RECOMMEND_APP_XML_URL_IT_BACK = "http://www.ads-mirror.example/adwall_it.xml";
        
        public static final String RECOMMEND_APP_XML_URL_JA = "http://www.ads-primary.example/backgrounds/adwall_ja.xml";
        public static final String RECOMMEND_APP_XML_URL_JA_BACK = "http://www.ads-mirror.example/adwall_ja.xml";
        
        public static final String RECOMMEND_APP_XML_URL_KO = "http://www.ads-primary.example/backgrounds/adwall_ko.xml";
        public static final String RECOMMEND_APP_XML_URL_KO_BACK = "http://www.ads-mirror.example/adwall_ko.xml";
        
        public static final String RECOMMEND_APP_XML_URL_PT = "http://www.ads-primary.example/backgrounds/adwall_pt.xml";
        public static final String RECOMMEND_APP_XML_URL_PT_BACK = "http://www.ads-mirror.example/adwall_pt.xml";
        
        public static final String RECOMMEND_APP_XML_URL_RU = "http://www.ads-primary.example/backgrounds/adwall_ru.xml";
        public static final String RECOMMEND_APP_XML_URL_RU_BACK = "http://www.ads-mirror.example/adwall_ru.xml";
        
        public static final String RECOMMEND_APP_XML_URL_TR = "http://www.ads-primary.example/backgrounds/adwall_tr.xml";
        public static final String RECOMMEND_APP_XML_URL_TR_BACK = "http://www.ads-mirror.example/adwall_tr.xml";
        
        public static final String RECOMMEND_APP_XML_URL_ZHTW = "http://www.ads-primary.example/backgrounds/adwall_zhtw.xml";
        public static final String RECOMMEND_APP_XML_URL_ZHTW_BACK = "http://www.ads-mirror.example/adwall_zhtw.xml";

        
        /**
         * [推荐应用]Logo图片名称
         */
        public static final String RECOMMEND_APP_LOGO_NAME = "logo";// 图片名称

        /**
         * [推荐应用]APP 下载路径
         */
        public static final String APP_DOWNLOAD_PATH = "promoSuite/app/downloads/";

        /**
         * [推荐应用]APP 文件类型
         */
        public static final String APP_FILE_TYPE = ".apk";
        
        /**
         * [推荐应用]保存图片集合
         */
        public static List<RecommendAppEntity> recommendAppList;
    }
	
	/**
	 * Install-success event names for each ad placement. Utils logs its own Start_ and Exit_ click
	 * and download names, and checks only the START value from this class.
	 */
	public static class AdPlace {
		/**
		 * Utils tests AD_INSTALL_SUCCESS_PLACE against this exact String object, so assigning this
		 * constant switches its events to the Start_ names.
		 */
		public static final String AD_INSTALL_SUCCESS_START = "Start_InstallSuccess";
		public static final String AD_INSTALL_SUCCESS_EXIT = "Exit_InstallSuccess";
		public static final String AD_INSTALL_SUCCESS_BANNER = "BannerAdInstallSuccess";
		public static final String AD_INSTALL_SUCCESS_TABAD = "TabAdInstallSuccess";
		public static final String AD_INSTALL_SUCCESS_ADWALL = "AdWallInstallSuccess";
		
		/**
		 * Not final, and its initial value differs from AD_INSTALL_SUCCESS_START, so Utils logs
		 * Exit_ events until code assigns that constant here.
		 */
		public static String AD_INSTALL_SUCCESS_PLACE = "AdInstallSuccess";
	}
}
