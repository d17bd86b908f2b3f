/*
 * Gathers the app's shared constants and process-wide state into nested classes of one interface.
 * The nested classes hold broadcast identifiers, integer codes, remote XML locations paired with
 * mirror locations, and runtime fields. Every member is static, so callers read it as
 * AppConstant.MSG.X with no instance. The fields in SETTING, RingtoneList, RecommendApp and
 * StaticVairable are not final, so any class can overwrite them at runtime. The values written
 * here only hold until that happens, and nothing synchronizes access to them.
 */
package com.lu.ringbannermulw;

import com.lu.ringbannermulw.adpters.ViewHolder;
import com.lu.ringbannermulw.entities.MyRingtone;
import com.lu.ringbannermulw.entities.TabRecommendAppEntity;

import java.util.List;
import java.util.Map;

/**
 * Classes nested in an interface are implicitly public and static, so each group below needs no
 * outer instance.
 */
public interface AppConstant
{
    /**
     * These fields are final compile-time String constants, so javac copies their values into each
     * class that uses them. Changing a value means recompiling those callers as well.
     */
    public class AdSetting
    {
        public static final String AD_BAIDU_UNIT_ID = "BAIDU_UNIT_ID_PLACEHOLDER";
        public static final String AD_GOOGLE_UNIT_ID = "GOOGLE_UNIT_ID_PLACEHOLDER";
    }

    /**
     * The string values act as identifiers that sender and receiver must match exactly. The int
     * codes START_BUTTON through STOP_BUTTON (1-3) and LRC_EXIST_BUTTON and LRC_DECODE_BUTTON
     * (4-5) are all distinct, so one switch can handle all five without a clash.
     */
    public class MSG
    {
        public static final String APP_EXIT_ACTION="lu.APP.EXIT.ACTION";

        public static final String LRC_ACTION="lu.lrc_action.UPDATE";
        public static final String LRC_MESSAGE="lu.lrc_message.UPDATE";
        public static final String DESKTOPLRC="lu.lrc_action.DESKTOPLRC";
        public static final String DESKTOPLRC_SKIN="lu.lrc_action.DESKTOPLRC_SKIN";
        public static final String DESKTOPLRC_FONT="lu.lrc_action.DESKTOPLRC_FONT";
        public static final String SEEKBAR_ACTION="lu.seekbar.seek";
        public static final String PLAY_STOP="lu.play.stop";
        public static final String MYLOVE_ACTION="lu.MYLOVE.ACTION";
        public static final String APPWIDGET_ACTION="lu.APPWIDGET.ACTION";
        public static final String APPWIDGET_PLAYMODE_CHANGE_ACTION="lu.APPWIDGET.PLAYMODE.CHANGE.ACTION";
        public static final String PLAYACTIVITY_PLAYMODE_CHANGE_ACTION = "lu.PLAYACTIVITY.PLAYMODE.CHANGE.ACTION";

        
        /**
         * The codes 1, 2 and 3 continue at 4 and 5 further down. A new code must avoid 1-5 to stay
         * distinct.
         */
        public static final int START_BUTTON=1;
        public static final int PAUSE_BUTTON=2;
        public static final int STOP_BUTTON=3;
        
        /**
         * The text of these two values does not follow the constant names. Code that matches a
         * received value must compare it against the constant, not against a literal derived from
         * the name.
         */
        public static final String PAUSE_ACTION="lu.ACTIVITY.PHOTO.CHANGE.ACTION";
        public static final String START_ACTION="lu.ACTIVITY.NAME.CHANGE.ACTION";
        /**
         * The value is spelled as shown, so a match has to use this exact string.
         */
        public static final String MUSIC_PLAY_END_ACTION="lu.MUSIC.PALY.END.ACTION";
        public static final String SCANSONG_ACTION="lu.SCANSONG.ACTION";
        public static final String LOCALACTIVITY_ACTION="lu.LOCALACTIVITY.ACTION";
        public static final String DIALOG_MESSAGE = "lu.dialog_message.DOWNLOAD";
        public static final String SPLASH_FINISH_ACTION="lu.SPLASH.FINISH.ACTION";
        public static final String SKIN_CHANGE="lu.SKIN.CHANGE";
        public static final String SCREEN_BACKLIGHT="lu.SCREEN.BACKLIGHT";

        public static final String SHAKE_ENABLE="lu.SHAKE.ENABLE";
        public static final int LRC_EXIST_BUTTON=4;
        public static final int LRC_DECODE_BUTTON=5;
    }
    
    /**
     * These fields are mutable static defaults. Any assignment elsewhere changes them for the
     * whole process.
     */
    public class SETTING
    {
        public static int SHAKE_THRESHOLD=5000;
        public static int LRC_DECODE_COUNT=0;
        /**
         * Holds a charset name as plain text. Wherever it is passed to a decoder, it must be a
         * name that the runtime's Charset lookup accepts.
         */
        public static String LRC_CODEC="gbk";
        public static int DESKTOPLRC_SKIN=0;
        public static int DESKTOPLRC_FONT=1;
        /**
         * The three package-name fields are plain strings and are not checked against installed
         * packages here.
         */
        public static String REC_APP_PACKAGE_NAME="com.lu.flashlightbanner";
        public static String REC_APP_PACKAGE_NAME_CN="com.lu.block";
        public static String REC_WALLPAPER_APP_PACKAGE_NAME="com.lu.freewallpaperbanner";

        //seller id
        public static String REC_SELLER_ID="SELLER_ID_PLACEHOLDER";
        public static String REC_SELLER_NAME_GP="Appmaker";
        /**
         * The switches are stored as the strings "on" and "off", not booleans. Tests must compare
         * the exact text, and any other value matches neither state.
         */
        public static String REC_HOUSEAD_SWITCH="off";
        public static String REC_HOUSEAD_ON_EXIT_SWITCH="on";
        public static String REC_MARKET_SWITCH="off";
        public static String MORE_MARKET_SWITCH="off";
        public static String MORE_SWITCH="on";
        public static String AD_SWITCH="off";

        /**
         * This is the only boolean among the SETTING switches. It starts true, unlike the string
         * switches above it.
         */
        public static boolean isLoadExitPromotion=true;

        /**
         * Several package names are packed into one string, separated by ';'. A reader has to
         * split on ';', which here yields two names. An empty string yields one empty entry.
         */
        public static String AD_PACKAGE_NAME="com.hzsj.dsjy;com.huizheng.tcyyhz";
        public static String FLASHLIGHT_REC_BTN_TEXT="彩铃";
        public static String FLASHLIGHT_REC_BTN_WEBSITE="http://m.ringpartner.example/friend/REFERRAL_ID_PLACEHOLDER";
    }
    
    /**
     * Each language has a primary URL and a _BACK URL with the same file name on a second host, so
     * a failed fetch can retry the mirror. English has no language suffix in its file name. Every
     * other language appends one, for example _es.
     */
    public class Constants{
        public static final String START_AD_URI_EN = "http://www.appmaker.example/backgrounds/housead.xml";
        public static final String START_AD_URI_ES = "http://www.appmaker.example/backgrounds/housead_es.xml";
        public static final String START_AD_URI_DE = "http://www.appmaker.example/backgrounds/housead_de.xml";
        public static final String START_AD_URI_FR = "http://www.appmaker.example/backgrounds/housead_fr.xml";
        public static final String START_AD_URI_IT = "http://www.appmaker.example/backgrounds/housead_it.xml";
        public static final String START_AD_URI_RU = "http://www.appmaker.example/backgrounds/housead_ru.xml";
        public static final String START_AD_URI_ZHTW = "http://www.appmaker.example/backgrounds/housead_zhtw.xml";
        public static final String START_AD_URI_TR = "http://www.appmaker.example/backgrounds/housead_tr.xml";
        public static final String START_AD_URI_KO = "http://www.appmaker.example/backgrounds/housead_ko.xml";
        public static final String START_AD_URI_JA = "http://www.appmaker.example/backgrounds/housead_ja.xml";
        public static final String START_AD_URI_AR = "http://www.appmaker.example/backgrounds/housead_ar.xml";
        public static final String START_AD_URI_ZHCN = "http://www.appmaker.example/backgrounds/housead_zhcn.xml";
        public static final String START_AD_URI_PT = "http://www.appmaker.example/backgrounds/housead_pt.xml";

        /**
         * Every _BACK constant mirrors the start URL of the same language above, one for one.
         */
        public static final String START_AD_URI_EN_BACK = "http://www.backgrounds-mirror.example/housead.xml";
        public static final String START_AD_URI_ES_BACK = "http://www.backgrounds-mirror.example/housead_es.xml";
        public static final String START_AD_URI_DE_BACK = "http://www.backgrounds-mirror.example/housead_de.xml";
        public static final String START_AD_URI_FR_BACK = "http://www.backgrounds-mirror.example/housead_fr.xml";
        public static final String START_AD_URI_IT_BACK = "http://www.backgrounds-mirror.example/housead_it.xml";
        public static final String START_AD_URI_RU_BACK = "http://www.backgrounds-mirror.example/housead_ru.xml";
        public static final String START_AD_URI_ZHTW_BACK = "http://www.backgrounds-mirror.example/housead_zhtw.xml";
        public static final String START_AD_URI_TR_BACK = "http://www.backgrounds-mirror.example/housead_tr.xml";
        public static final String START_AD_URI_KO_BACK = "http://www.backgrounds-mirror.example/housead_ko.xml";
        public static final String START_AD_URI_JA_BACK = "http://www.backgrounds-mirror.example/housead_ja.xml";
        public static final String START_AD_URI_AR_BACK = "http://www.backgrounds-mirror.example/housead_ar.xml";
        public static final String START_AD_URI_ZHCN_BACK = "http://www.backgrounds-mirror.example/housead_zhcn.xml";
        public static final String START_AD_URI_PT_BACK = "http://www.backgrounds-mirror.example/housead_pt.xml";

        //xml for exit promotion
        public static final String EXIT_AD_URI_EN = "http://www.appmaker.example/backgrounds/housead_exit.xml";
        /**
         * Exit-promotion files follow the same per-language and _BACK pairing as the start files,
         * with _exit inserted into each file name.
         */
        public static final String EXIT_AD_URI_ES = "http://www.appmaker.example/backgrounds/housead_exit_es.xml";
        public static final String EXIT_AD_URI_DE = "http://www.appmaker.example/backgrounds/housead_exit_de.xml";
        public static final String EXIT_AD_URI_FR = "http://www.appmaker.example/backgrounds/housead_exit_fr.xml";
        public static final String EXIT_AD_URI_IT = "http://www.appmaker.example/backgrounds/housead_exit_it.xml";
        public static final String EXIT_AD_URI_RU = "http://www.appmaker.example/backgrounds/housead_exit_ru.xml";
        public static final String EXIT_AD_URI_ZHTW = "http://www.appmaker.example/backgrounds/housead_exit_zhtw.xml";
        public static final String EXIT_AD_URI_TR = "http://www.appmaker.example/backgrounds/housead_exit_tr.xml";
        public static final String EXIT_AD_URI_KO = "http://www.appmaker.example/backgrounds/housead_exit_ko.xml";
        public static final String EXIT_AD_URI_JA = "http://www.appmaker.example/backgrounds/housead_exit_ja.xml";
        public static final String EXIT_AD_URI_AR = "http://www.appmaker.example/backgrounds/housead_exit_ar.xml";
        public static final String EXIT_AD_URI_ZHCN = "http://www.appmaker.example/backgrounds/housead_exit_zhcn.xml";
        public static final String EXIT_AD_URI_PT = "http://www.appmaker.example/backgrounds/housead_exit_pt.xml";

        /**
         * Every exit _BACK constant mirrors the exit URL of the same language.
         */
        public static final String EXIT_AD_URI_EN_BACK = "http://www.backgrounds-mirror.example/housead_exit.xml";
        public static final String EXIT_AD_URI_ES_BACK = "http://www.backgrounds-mirror.example/housead_exit_es.xml";
        public static final String EXIT_AD_URI_DE_BACK = "http://www.backgrounds-mirror.example/housead_exit_de.xml";
        public static final String EXIT_AD_URI_FR_BACK = "http://www.backgrounds-mirror.example/housead_exit_fr.xml";
        public static final String EXIT_AD_URI_IT_BACK = "http://www.backgrounds-mirror.example/housead_exit_it.xml";
        public static final String EXIT_AD_URI_RU_BACK = "http://www.backgrounds-mirror.example/housead_exit_ru.xml";
        public static final String EXIT_AD_URI_ZHTW_BACK = "http://www.backgrounds-mirror.example/housead_exit_zhtw.xml";
        public static final String EXIT_AD_URI_TR_BACK = "http://www.backgrounds-mirror.example/housead_exit_tr.xml";
        public static final String EXIT_AD_URI_KO_BACK = "http://www.backgrounds-mirror.example/housead_exit_ko.xml";
        public static final String EXIT_AD_URI_JA_BACK = "http://www.backgrounds-mirror.example/housead_exit_ja.xml";
        public static final String EXIT_AD_URI_AR_BACK = "http://www.backgrounds-mirror.example/housead_exit_ar.xml";
        public static final String EXIT_AD_URI_ZHCN_BACK = "http://www.backgrounds-mirror.example/housead_exit_zhcn.xml";
        public static final String EXIT_AD_URI_PT_BACK = "http://www.backgrounds-mirror.example/housead_exit_pt.xml";

        /**
         * The settings location has the same primary and mirror pair as the promotion files.
         */
        public static final String SETTING_XML="http://www.appmaker.example/backgrounds/adswitch";
        public static final String SETTING_XML_BACK="http://www.backgrounds-mirror.example/adswitch";

    }
    
   

    /**
     * Holds mutable process-wide ringtone state. Its collections stay null until some caller
     * assigns them, so readers must check for null first.
     */
    public class RingtoneList
    {
        public static final String RINGTONE_WEB_URL="http://www.appmaker.example/getRingToneList";
        /**
         * Starts at -1, below every valid list index.
         */
        public static int categoryIndex=-1;
        /**
         * The map is keyed by Integer and is null until set, so a lookup before assignment throws
         * NullPointerException.
         */
        public static Map<Integer,List<MyRingtone>> categoryRingListMap;
        /**
         * The explicit null is the same as the default value for a static field.
         */
        public static List<String> downloadRingtoneList=null;
        public static List<MyRingtone> popularRingList;
        public static List<MyRingtone> recentRingList;
        public static List<MyRingtone> featuredRingList;

        /**
         * Both flags start false and change only when another class assigns them.
         */
        public static boolean isLoadParams=false;
        public static boolean isContinuousPlay=false;

        /**
         * Holds a single ViewHolder shared by every caller. It is null until set, and each
         * assignment replaces the previous holder.
         */
        public static ViewHolder holderBefore;
    }

    public class URL
    {
        /**
         * These relative paths end in '/' so that a file name can be appended directly.
         */
        public static final String SONGLIST_CN="PhoneRing/cn/";
        public static final String SONGLIST_EN="PhoneRing/en/";
        public static final String APP_FILE_TEMP=".temp";
    }
    /**
     * tabRecommendAppEntity starts null and is shared globally. A download target is built as
     * APP_DOWNLOAD_PATH plus a name plus APP_FILE_TYPE: "appmaker/app/downloads/" + "x" + ".apk"
     * gives "appmaker/app/downloads/x.apk".
     */
    public class RecommendApp{
        public static TabRecommendAppEntity tabRecommendAppEntity=null;
        public static final String APP_DOWNLOAD_PATH="appmaker/app/downloads/";
        public static final String APP_FILE_TYPE=".apk";
        /**
         * The recommendation list has the same primary and mirror pairing as the promotion files.
         */
        public static final String RECOMMEND_APP_XML_URL="http://www.appmaker.example/backgrounds/ad.xml";
        public static final String RECOMMEND_APP_XML_URL_BACK="http://www.backgrounds-mirror.example/ad.xml";
        /**
         * These are base names without an extension, used to name the logo and screenshot files.
         */
        public static final String RECOMMEND_APP_LOGO_NAME="logo";
        public static final String RECOMMEND_APP_SCREENSHOT1_NAME="screenshot1";
        public static final String RECOMMEND_APP_SCREENSHOT2_NAME="screenshot2";
    }


    public class WebReqConstant{
        //webservice return data type
        public static final int TYPE_REQUEST_RECENT=1;
        public static final int TYPE_REQUEST_FEATURED=2;
        public static final int TYPE_REQUEST_POPULAR=3;
        public static final int TYPE_REQUEST_CATEGORY=4;
        public static final int TYPE_REQUEST_SEARCH=5;

        /**
         * The language strings are compared as exact text, which is lowercase here.
         */
        public static final String LANGUAGE_CHINESE = "chinese";
        public static final String LANGUAGE_ENGLISH = "english";
    }

    /**
     * The target codes 0-3 are distinct and contiguous, so they also fit an array index of length
     * 4.
     */
    public class RING
    {
        public final static int RINGTONE = 0;
        public final static int NOTIFICATION = 1;
        public final static int ALARM = 2;
        public final static int CONTACT = 3;
    }
    public class StaticVairable{
        /**
         * Null until some caller assigns it, so readers must check for null before use.
         */
        public static String urlRecommendUpdate;
    }
}
