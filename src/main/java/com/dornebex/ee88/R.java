package com.dornebex.ee88;

public final class R {

    public static final class color {
        public static int black = 2131034145;
        public static int colorBlueLink = 2131034164;
        public static int colorDivide = 2131034174;
        public static int colorPrimary = 2131034175;
        public static int colorPrimaryDark = 2131034176;
        public static int colorTransparent = 2131034177;
        public static int color_button = 2131034178;
        public static int color_default = 2131034179;
        public static int color_line = 2131034180;
        public static int color_text = 2131034181;
        public static int ic_launcher_l_background = 2131034241;
        public static int ic_launcher_main_background = 2131034242;
        public static int purple_200 = 2131034876;
        public static int purple_500 = 2131034877;
        public static int purple_700 = 2131034878;
        public static int selector_item_primary_color = 2131034885;
        public static int teal_200 = 2131034906;
        public static int teal_700 = 2131034907;
        public static int transparent = 2131034910;
        public static int white = 2131034911;
    }

    public static final class dimen {
        public static int activity_horizontal_margin = 2131099729;
        public static int activity_vertical_margin = 2131099730;
    }

    public static final class drawable {
        public static int bg_background_none = 2131165324;
        public static int bg_background_white = 2131165325;
        public static int ic_launcher_background = 2131165370;
        public static int ic_launcher_foreground = 2131165371;
        public static int j88_start = 2131165381;
        public static int layer_progress = 2131165382;
        public static int ripple = 2131165456;
        public static int selector_bg_layout = 2131165457;
        public static int start_page = 2131165503;
        public static int web_forward = 2131165507;
        public static int web_goback = 2131165508;
        public static int web_home = 2131165509;
        public static int web_refresh = 2131165510;
    }

    public static final class id {
        public static int contentT = 2131230861;
        public static int imageM = 2131230986;
        public static int iv_forward = 2131231011;
        public static int iv_goback = 2131231012;
        public static int iv_home = 2131231013;
        public static int iv_refresh = 2131231014;
        public static int layoutDetail = 2131231019;
        public static int layoutParent = 2131231020;
        public static int line = 2131231025;
        public static int progressBar = 2131231130;
        public static int progressBarHorizontal = 2131231131;
        public static int progress_bar = 2131231132;
        public static int progress_text = 2131231135;
        public static int textCancel = 2131231260;
        public static int textProgress = 2131231262;
        public static int titleT = 2131231279;
        public static int v_bottom = 2131231298;
        public static int webView = 2131231308;
        public static int webView1 = 2131231309;
    }

    public static final class layout {
        public static int activity_main = 2131427357;
        public static int dialog_action_update = 2131427380;
        public static int dialog_progress_download = 2131427381;
        public static int dialog_progressbar_waiting = 2131427382;
        public static int fragment_mwebview = 2131427385;
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_l = 2131623937;
        public static int ic_launcher_l_foreground = 2131623938;
        public static int ic_launcher_l_round = 2131623939;
        public static int ic_launcher_round = 2131623940;
    }

    public static final class string {
        public static int app_name = 2131820572;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131820593;
        public static int content_update_app = 2131820613;
        public static int default_notification_channel_id = 2131820615;
        public static int firebase_database_url = 2131820629;
        public static int gcm_defaultSenderId = 2131820630;
        public static int google_api_key = 2131820631;
        public static int google_app_id = 2131820632;
        public static int google_crash_reporting_api_key = 2131820633;
        public static int google_storage_bucket = 2131820634;
        public static int message_allow_vpn = 2131820679;
        public static int message_contact_cskh = 2131820680;
        public static int msg_action_update = 2131820681;
        public static int msg_event_allow_notification = 2131820682;
        public static int no = 2131820746;
        public static int notification = 2131820747;
        public static int project_id = 2131820757;
        public static int smg_success_image = 2131820791;
        public static int sms_all_link_error = 2131820792;
        public static int sms_no_internet = 2131820793;
        public static int sms_out_session = 2131820794;
        public static int str_error_save_image = 2131820796;
        public static int str_success_save_image = 2131820797;
        public static int title_cancel = 2131820799;
        public static int title_content_base = 2131820800;
        public static int title_continute = 2131820801;
        public static int title_dashboard = 2131820802;
        public static int title_error_out_of_memory = 2131820803;
        public static int title_home = 2131820804;
        public static int title_notifications = 2131820805;
        public static int title_update_app = 2131820806;
        public static int yes = 2131820807;
    }

    public static final class style {
        public static int Theme_EE88 = 2131886623;
        public static int TransparentDialog = 2131886809;
    }

    public static final class xml {
        public static int backup_rules = 2132082688;
        public static int data_extraction_rules = 2132082689;
        public static int provider_paths = 2132082692;
    }
}
