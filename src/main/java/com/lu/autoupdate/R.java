package com.lu.autoupdate;

public final class R {

    public static final class anim {
        public static final int download_anim = 2130968576;
    }

    public static final class drawable {
        public static final int icon = 2130838257;
        public static final int stat_sys_download = 2130838295;
        public static final int stat_sys_download_anim0 = 2130838296;
        public static final int stat_sys_download_anim1 = 2130838297;
        public static final int stat_sys_download_anim2 = 2130838298;
        public static final int stat_sys_download_anim3 = 2130838299;
        public static final int stat_sys_download_anim4 = 2130838300;
        public static final int stat_sys_download_anim5 = 2130838301;
    }

    public static final class id {
        public static final int DownloadFileName = 2131099830;
        public static final int DownloadFilePercent = 2131099831;
        public static final int DownloadLogo = 2131099829;
        public static final int DownloadProgress = 2131099832;
    }

    public static final class layout {
        public static final int download_notification = 2130903060;
    }

    public static final class string {
        public static final int already_Newest = 2131559042;
        public static final int app_download_update = 2131559041;
        public static final int app_has_update = 2131559040;
        public static final int check_update = 2131559047;
        public static final int collect_none = 2131559044;
        public static final int collect_ok = 2131559043;
        public static final int delete_complete = 2131559052;
        public static final int download_complete = 2131558979;
        public static final int download_failed = 2131558976;
        public static final int download_in_progress = 2131558978;
        public static final int download_start = 2131558977;
        public static final int feedback_suggestion = 2131559048;
        public static final int menu = 2131559053;
        public static final int my_collect = 2131559046;
        public static final int my_download = 2131559045;
        public static final int no_picture_text = 2131559054;
        public static final int no_ringtone_text = 2131559057;
        public static final int samsungapps_notfound = 2131558980;
        public static final int select_delete_item = 2131559050;
        public static final int select_delete_none = 2131559051;
        public static final int select_delete_ringtone_item = 2131559055;
        public static final int select_delete_ringtone_none = 2131559056;
        public static final int soft_update_info = 2131558973;
        public static final int soft_update_later = 2131558975;
        public static final int soft_update_title = 2131558972;
        public static final int soft_update_updatebtn = 2131558974;
        public static final int undelete = 2131559049;
    }
}
