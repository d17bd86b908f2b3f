/*
 * Holds the app's shared constants and its mutable global settings in nested classes, which are
 * implicitly public and static because they sit inside an interface. Fields marked final are
 * fixed. The others are plain static state that any class can overwrite: the SETTING defaults are
 * replaced at startup by StartActivity's network thread, and that thread reads the two Constants
 * URLs. CommonSiteConstant pairs each of thirteen language codes with an asset icon folder, a
 * primary home-XML URL and a backup one.
 */
package com.lu.browser;

import com.lu.browser.model.CommonSiteEntity;

import java.util.List;

public interface AppConstant {

    /**
     * Only the final fields here are constants; ICON_PATH, commonSiteIconDownNum and
     * commonSiteList are writable static state that all callers share.
     */
    static class CommonSiteConstant {
        /**
         * Has no initializer, so it stays null until some code assigns it, usually one of the
         * ICON_PATH_* folders below.
         */
        public static String ICON_PATH;
        /**
         * The icon folders are relative paths of the form "ashionbrowser/commonsite/<lang>/", with
         * "zhcn" and "zhtw" used for the two Chinese variants.
         */
        public final static String ICON_PATH_EN = "ashionbrowser/commonsite/en/";
        public final static String ICON_PATH_AR = "ashionbrowser/commonsite/ar/";

        public final static String ICON_PATH_DE = "ashionbrowser/commonsite/de/";
        public final static String ICON_PATH_ES = "ashionbrowser/commonsite/es/";
        public final static String ICON_PATH_FR = "ashionbrowser/commonsite/fr/";

        public final static String ICON_PATH_IT = "ashionbrowser/commonsite/it/";
        public final static String ICON_PATH_JA = "ashionbrowser/commonsite/ja/";
        public final static String ICON_PATH_KO = "ashionbrowser/commonsite/ko/";

        public final static String ICON_PATH_PT = "ashionbrowser/commonsite/pt/";
        public final static String ICON_PATH_RU = "ashionbrowser/commonsite/ru/";
        public final static String ICON_PATH_TR = "ashionbrowser/commonsite/tr/";

        public final static String ICON_PATH_ZHCN = "ashionbrowser/commonsite/zhcn/";
        public final static String ICON_PATH_ZHTW = "ashionbrowser/commonsite/zhtw/";

        /**
         * Primary per-language home XML URLs; each language has a matching *_BACK entry on the
         * backup host.
         */
        public final static String BROWSER_XML_URL_EN = "http://www.primary.example/backgrounds/browser_home.xml";
        public final static String BROWSER_XML_URL_AR = "http://www.primary.example/backgrounds/browser_home_ar.xml";

        public final static String BROWSER_XML_URL_DE = "http://www.primary.example/backgrounds/browser_home_de.xml";
        public final static String BROWSER_XML_URL_ES = "http://www.primary.example/backgrounds/browser_home_es.xml";
        public final static String BROWSER_XML_URL_FR = "http://www.primary.example/backgrounds/browser_home_fr.xml";

        public final static String BROWSER_XML_URL_IT = "http://www.primary.example/backgrounds/browser_home_it.xml";
        public final static String BROWSER_XML_URL_JA = "http://www.primary.example/backgrounds/browser_home_ja.xml";
        public final static String BROWSER_XML_URL_KO = "http://www.primary.example/backgrounds/browser_home_ko.xml";

        public final static String BROWSER_XML_URL_PT = "http://www.primary.example/backgrounds/browser_home_pt.xml";
        public final static String BROWSER_XML_URL_RU = "http://www.primary.example/backgrounds/browser_home_ru.xml";
        public final static String BROWSER_XML_URL_TR = "http://www.primary.example/backgrounds/browser_home_tr.xml";

        public final static String BROWSER_XML_URL_ZHCN = "http://www.primary.example/backgrounds/browser_home_zhcn.xml";
        public final static String BROWSER_XML_URL_ZHTW = "http://www.primary.example/backgrounds/browser_home_zhtw.xml";

        /**
         * The backup URLs keep the primary file names but drop the "/backgrounds" path segment.
         */
        public final static String BROWSER_XML_URL_EN_BACK = "http://www.backup.example/browser_home.xml";
        public final static String BROWSER_XML_URL_AR_BACK = "http://www.backup.example/browser_home_ar.xml";
        public final static String BROWSER_XML_URL_DE_BACK = "http://www.backup.example/browser_home_de.xml";
        public final static String BROWSER_XML_URL_ES_BACK = "http://www.backup.example/browser_home_es.xml";
        public final static String BROWSER_XML_URL_FR_BACK = "http://www.backup.example/browser_home_fr.xml";
        public final static String BROWSER_XML_URL_IT_BACK = "http://www.backup.example/browser_home_it.xml";
        public final static String BROWSER_XML_URL_JA_BACK = "http://www.backup.example/browser_home_ja.xml";
        public final static String BROWSER_XML_URL_KO_BACK = "http://www.backup.example/browser_home_ko.xml";
        public final static String BROWSER_XML_URL_PT_BACK = "http://www.backup.example/browser_home_pt.xml";
        public final static String BROWSER_XML_URL_RU_BACK = "http://www.backup.example/browser_home_ru.xml";
        public final static String BROWSER_XML_URL_TR_BACK = "http://www.backup.example/browser_home_tr.xml";
        public final static String BROWSER_XML_URL_ZHCN_BACK = "http://www.backup.example/browser_home_zhcn.xml";
        public final static String BROWSER_XML_URL_ZHTW_BACK = "http://www.backup.example/browser_home_zhtw.xml";

        public static final String BROWSER_XML_NAME = "common_site_xml.xml";
        /**
         * 常用网址图标文件名的前缀和后缀
         */
        public static final String COMMON_ICON_NAME_HEAD = "ic_common_site_0";
        public static final String COMMON_ICON_NAME_LAST = ".png";

        /**
         * Mutable counter that starts at 0; it is not final, so it keeps its value across uses for
         * the life of the process.
         */
        public static int commonSiteIconDownNum = 0;
        /**
         * Starts as null until something assigns a list, so callers must handle the null case.
         */
        public static List<CommonSiteEntity> commonSiteList;


    }

    /**
     * Folder names are bare segments with no slashes; APPLICATION_FOLDER matches the first segment
     * of the icon asset paths above.
     */
    class IOUtilsConstant {
        public static final String DOWNLOAD_FOLDER = "downloads";
        public static final String BOOKMARKS_EXPORT_FOLDER = "bookmarks-exports";
        public static final String APPLICATION_FOLDER = "ashionbrowser";
    }

    /**
     * String actions are intent or broadcast action names, and the int codes are separate button
     * or state identifiers.
     */
    class MSG {
        /**
         * 播放器相关Action
         */
        public static final String LRC_ACTION = "lu.lrc_action.UPDATE";

        public static final String DESKTOPLRC = "lu.lrc_action.DESKTOPLRC";

        public final static String START_ACTION = "lu.ACTIVITY.NAME.CHANGE.ACTION";

        public static final String APPWIDGET_ACTION = "lu.APPWIDGET.ACTION";

        public static final String MUSIC_PLAY_END_ACTION = "lu.MUSIC.PALY.END.ACTION";

        public static final String DIALOG_MESSAGE = "lu.dialog_message.DOWNLOAD";

        public static final String LRC_MESSAGE = "lu.lrc_message.UPDATE";

        public static final String MYLOVE_ACTION = "lu.MYLOVE.ACTION";

        public static final String SCANSONG_ACTION = "lu.SCANSONG.ACTION";

        public static final String SEEKBAR_ACTION = "lu.seekbar.seek";

        public static final String PAUSE_ACTION = "lu.ACTIVITY.PHOTO.CHANGE.ACTION";

        public static final String APP_EXIT_ACTION = "lu.APP.EXIT.ACTION";

        public static final String DESKTOPLRC_FONT = "lu.lrc_action.DESKTOPLRC_FONT";
        public static final String DESKTOPLRC_SKIN = "lu.lrc_action.DESKTOPLRC_SKIN";
        public static final String PLAY_STOP = "lu.play.stop";
        public static final String LOCALACTIVITY_ACTION = "lu.LOCALACTIVITY.ACTION";

        public static final String SPLASH_FINISH_ACTION = "lu.SPLASH.FINISH.ACTION";

        public static final String PLAYACTIVITY_PLAYMODE_CHANGE_ACTION = "lu.PLAYACTIVITY.PLAYMODE.CHANGE.ACTION";

        public static final String APPWIDGET_PLAYMODE_CHANGE_ACTION = "lu.APPWIDGET.PLAYMODE.CHANGE.ACTION";

        /**
         * 播放状态相关Action
         */
        public static final int START_BUTTON = 0x0001;
        public static final int PAUSE_BUTTON = 0x0002;
        public static final int STOP_BUTTON = 0x0003;
        public static final int LRC_EXIST_BUTTON = 0x0004;
        public static final int LRC_DECODE_BUTTON = 0x0005;


        /**
         * 传感器相关Action
         */
        public static final String SHAKE_ENABLE = "lu.SHAKE.ENABLE";

        /**
         * 屏幕背光亮度变化
         */
        public static final String SCREEN_BACKLIGHT = "lu.SCREEN.BACKLIGHT";

        /**
         * 皮肤改变
         */
        public static final String SKIN_CHANGE = "lu.SKIN.CHANGE";
    }

    /**
     * Defaults used until StartActivity's GetNetParamThread replaces the remote-controlled fields;
     * these fields are not final, so readers see whichever value was written last.
     */
    class SETTING {
        // 缺省桌面歌词字体
        public static int DESKTOPLRC_FONT = 1;
        // 缺省桌面歌词透明度
        public static int DESKTOPLRC_SKIN = 0;
        // 歌词解码错误次数
        public static int LRC_DECODE_COUNT = 0;
        // 晃动阀值
        public static int SHAKE_THRESHOLD = 5000;

        // 歌词编码
        public static String LRC_CODEC = "gbk";

        /**
         * The REC_*, *_SWITCH, REC_BROWSER_PACKAGE_NAME and AD_PACKAGE_NAME fields can each be
         * overwritten by the JSON key of the same name, but only when the server sends a non-empty
         * value.
         */
        public static String REC_APP_PACKAGE_NAME = "com.lu.flashlightbanner";
        public static String REC_APP_PACKAGE_NAME_CN = "com.lu.block";
        public static String REC_WALLPAPER_APP_PACKAGE_NAME = "com.lu.freewallpaperbanner";

        // gp seller id
        public static String REC_SELLER_ID = "YOUR_SELLER_ID";
        public static String REC_SELLER_NAME_GP = "Sample Seller";

        /**
         * Switches are the text values "on" and "off", not booleans, so callers compare strings.
         */
        public static String REC_HOUSEAD_SWITCH = "off";
        public static String REC_HOUSEAD_ON_EXIT_SWITCH = "on";
        public static String REC_MARKET_SWITCH = "off";

        public static String MORE_MARKET_SWITCH = "off";
        public static String MORE_SWITCH = "on";
        public static String ADFREE_SWITCH = "on";
        // 默认开启
        public static boolean isLoadExitPromotion = true;
        //浏览器包名 默认
        public static String REC_BROWSER_PACKAGE_NAME = "com.lu.browser";
        public static String AD_PACKAGE_NAME = "com.hzsj.dsjy";
    }

    /**
     * GetNetParamThread POSTs to SETTING_XML first and turns to SETTING_XML_BACK only when the
     * primary call throws an IOException or returns a status other than 200.
     */
    class Constants {
        public final static String SETTING_XML = "http://www.primary.example/backgrounds/guestbook";
        public final static String SETTING_XML_BACK = "http://www.backup.example/guestbook";
    }

}
