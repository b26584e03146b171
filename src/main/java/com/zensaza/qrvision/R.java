package com.zensaza.qrvision;

/**
 * Wrapper class for the application resources. Contains a collection of static interface classes that hold resource IDs
 * for the specific resource types.
 */
public final class R {
    /**
     * Default constructor is overridden to be private to prevent its use.
     */
    private R() {
    }

    /**
     * Defines resource IDs representing raw files in the Android application.
     */
    public static final class raw {
        public static int beep = 0x7f120001;
        public static int arrow_animation = 0x7f120000;

        /**
         * Default constructor is overridden to be private to prevent its use.
         */
        private raw() {
        }
    }

    /**
     * Defines resource IDs representing layout files in the Android application.
     */
    public static final class layout {
        public static int activity_create_qr = 0x7f0d001c;
        public static int activity_custom_scanner = 0x7f0d001d;
        public static int activity_main = 0x7f0d001e;
        public static int activity_onboarding = 0x7f0d001f;
        public static int activity_scan_detail = 0x7f0d0020;
        public static int activity_settings = 0x7f0d0021;
        public static int activity_splash_screen = 0x7f0d0022;
        public static int dialog_save_qr = 0x7f0d0033;
        public static int input_contact = 0x7f0d0036;
        public static int input_email = 0x7f0d0037;
        public static int input_text = 0x7f0d0038;
        public static int input_url = 0x7f0d0039;
        public static int input_wifi = 0x7f0d003a;
        public static int item_history = 0x7f0d003b;
        public static int nav_header = 0x7f0d006f;
        public static int onboarding_screen1 = 0x7f0d0076;
        public static int onboarding_screen2 = 0x7f0d0077;
        public static int onboarding_screen3 = 0x7f0d0078;
        public static int onboarding_screen4 = 0x7f0d0079;

        /**
         * Default constructor is overridden to be private to prevent its use.
         */
        private layout() {
        }
    }

    /**
     * Defines string array resources in the Android application.
     */
    public static final class array {
        public static int camera_options = 0x7f030000;
        public static int qr_types = 0x7f030001;
        public static int theme_options = 0x7f030002;

        /**
         * Default constructor is overridden to be private to prevent its use.
         */
        private array() {
        }
    }

    /**
     * Defines resource IDs representing menu items in the Android application.
     */
    public static final class menu {
        public static int drawer_menu = 0x7f0f0000;

        /**
         * Default constructor is overridden to be private to prevent its use.
         */
        private menu() {
        }
    }

    /**
     * Defines resource IDs representing mipmap files in the Android application.
     */
    public static final class mipmap {
        public static int ic_launcher = 0x7f100000;
        public static int ic_launcher_adaptive_back = 0x7f100001;
        public static int ic_launcher_adaptive_fore = 0x7f100002;
        public static int ic_launcher_round = 0x7f100003;
        public static int ic_launcher_round_adaptive_back = 0x7f100004;
        public static int ic_launcher_round_adaptive_fore = 0x7f100005;

        /**
         * Default constructor is overridden to be private to prevent its use.
         */
        private mipmap() {
        }
    }

    /**
     * Defines resource IDs representing drawable files in the Android application.
     */
    public static final class drawable {
        public static int bg_card_rounded = 0x7f08007a;
        public static int bg_header_card = 0x7f08007b;
        public static int dot_selected = 0x7f08009e;
        public static int dot_unselected = 0x7f08009f;
        public static int four = 0x7f0800a0;
        public static int ic_add = 0x7f0800a3;
        public static int ic_back = 0x7f0800a5;
        public static int ic_company_logo = 0x7f0800ae;
        public static int ic_contact = 0x7f0800af;
        public static int ic_copy = 0x7f0800b0;
        public static int ic_delete = 0x7f0800b1;
        public static int ic_email = 0x7f0800b2;
        public static int ic_flash_off = 0x7f0800b3;
        public static int ic_flash_on = 0x7f0800b4;
        public static int ic_import = 0x7f0800b5;
        public static int ic_launcher_background = 0x7f0800b7;
        public static int ic_launcher_foreground = 0x7f0800b8;
        public static int ic_link = 0x7f0800b9;
        public static int ic_lock = 0x7f0800ba;
        public static int ic_name = 0x7f0800c2;
        public static int ic_open_link = 0x7f0800c3;
        public static int ic_phone = 0x7f0800c4;
        public static int ic_playstore = 0x7f0800c5;
        public static int ic_privacy_policy = 0x7f0800c6;
        public static int ic_qr = 0x7f0800c7;
        public static int ic_qr_vision_logo = 0x7f0800c8;
        public static int ic_rating = 0x7f0800c9;
        public static int ic_remove = 0x7f0800ca;
        public static int ic_save = 0x7f0800cb;
        public static int ic_scan = 0x7f0800cc;
        public static int ic_search = 0x7f0800cd;
        public static int ic_send_email = 0x7f0800cf;
        public static int ic_settings = 0x7f0800d0;
        public static int ic_share = 0x7f0800d1;
        public static int ic_support = 0x7f0800d2;
        public static int ic_text = 0x7f0800d3;
        public static int ic_wifi = 0x7f0800d4;
        public static int ic_wifi_name = 0x7f0800d5;
        public static int one = 0x7f080120;
        public static int scanner_frame = 0x7f080121;
        public static int splash_background = 0x7f080122;
        public static int three = 0x7f080124;
        public static int two = 0x7f080127;

        /**
         * Default constructor is overridden to be private to prevent its use.
         */
        private drawable() {
        }
    }

    /**
     * Defines resource IDs for color resources in the Android application.
     */
    public static final class color {
        public static int Red = 0x7f060000;
        public static int backgroundColor = 0x7f06001e;
        public static int black = 0x7f060023;
        public static int colorAccent = 0x7f060032;
        public static int colorPrimary = 0x7f060033;
        public static int colorPrimaryDark = 0x7f060034;
        public static int my_switch_thumb = 0x7f0602fe;
        public static int my_switch_track = 0x7f0602ff;
        public static int switch_active = 0x7f060310;
        public static int switch_inactive = 0x7f060311;
        public static int switch_thumb = 0x7f060312;

        /**
         * Default constructor is overridden to be private to prevent its use.
         */
        private color() {
        }
    }

    /**
     * Defines resource IDs for font resources in the Android application.
     */
    public static final class font {
        public static int lato = 0x7f090000;
        public static int lato_bold = 0x7f090001;
        public static int roboto = 0x7f090002;

        /**
         * Default constructor is overridden to be private to prevent its use.
         */
        private font() {
        }
    }

    /**
     * Defines resource IDs for style resources in the Android application.
     */
    public static final class style {
        public static int Base_Theme_QRVision = 0x7f140078;
        public static int CircularFab = 0x7f14012a;
        public static int CustomSwitch = 0x7f14012b;
        public static int LottieAnimationStyle = 0x7f14012c;
        public static int NavigationDrawerTextStyle = 0x7f140141;
        public static int OutlinedInputStyle = 0x7f140142;
        public static int Theme_MaterialComponents_Light_Dialog = 0x7f140274;
        public static int Theme_QRVision = 0x7f140281;
        public static int Theme_QRVision_Splash = 0x7f140282;

        /**
         * Default constructor is overridden to be private to prevent its use.
         */
        private style() {
        }
    }

    /**
     * Defines resource IDs for string resources in the Android application.
     */
    public static final class string {
        public static int action_add_contact = 0x7f13001b;
        public static int action_connect = 0x7f13001c;
        public static int action_open_link = 0x7f13001d;
        public static int action_search_web = 0x7f13001e;
        public static int app_name = 0x7f130020;
        public static int navigation_drawer_close = 0x7f1300bc;
        public static int navigation_drawer_open = 0x7f1300bd;
        public static int qr_details = 0x7f1300c3;
        public static int title_activity_settings = 0x7f1300cb;

        /**
         * Default constructor is overridden to be private to prevent its use.
         */
        private string() {
        }
    }

    /**
     * Defines resource IDs for ID resources in the Android application.
     */
    public static final class id {
        public static int adContainer = 0x7f0a0047;
        public static int app_bar = 0x7f0a0054;
        public static int app_logo = 0x7f0a0055;
        public static int barcode_scanner = 0x7f0a005f;
        public static int bottomContainer = 0x7f0a0068;
        public static int btnNext = 0x7f0a006d;
        public static int btnSkip = 0x7f0a006e;
        public static int btn_action = 0x7f0a006f;
        public static int btn_action_text = 0x7f0a0070;
        public static int btn_cancel = 0x7f0a0071;
        public static int btn_copy = 0x7f0a0072;
        public static int btn_delete = 0x7f0a0073;
        public static int btn_import = 0x7f0a0074;
        public static int btn_import_2 = 0x7f0a0075;
        public static int btn_main = 0x7f0a0076;
        public static int btn_save = 0x7f0a0077;
        public static int btn_save_qr = 0x7f0a0078;
        public static int btn_scan = 0x7f0a0079;
        public static int btn_share = 0x7f0a007a;
        public static int button_generate = 0x7f0a007c;
        public static int button_layout = 0x7f0a007d;
        public static int camera_spinner = 0x7f0a0080;
        public static int contact_support = 0x7f0a0098;
        public static int descOnboarding = 0x7f0a00ae;
        public static int dialogTitle = 0x7f0a00b4;
        public static int dotLayout = 0x7f0a00be;
        public static int drawer_layout = 0x7f0a00c7;
        public static int empty_state = 0x7f0a00d2;
        public static int et_email = 0x7f0a00d9;
        public static int et_name = 0x7f0a00da;
        public static int et_password = 0x7f0a00db;
        public static int et_phone = 0x7f0a00dc;
        public static int et_qr_title = 0x7f0a00dd;
        public static int et_ssid = 0x7f0a00de;
        public static int et_text = 0x7f0a00df;
        public static int et_url = 0x7f0a00e0;
        public static int ett_email = 0x7f0a00e1;
        public static int fab_hint_animation = 0x7f0a00e5;
        public static int fab_overlay = 0x7f0a00e6;
        public static int heading_text = 0x7f0a0102;
        public static int imageOnboarding = 0x7f0a0111;
        public static int image_view_qr = 0x7f0a0112;
        public static int input_container = 0x7f0a0117;
        public static int input_layout = 0x7f0a0118;
        public static int main_content = 0x7f0a0143;
        public static int nav_create_contact = 0x7f0a017f;
        public static int nav_create_qr = 0x7f0a0180;
        public static int nav_create_text = 0x7f0a0181;
        public static int nav_create_url = 0x7f0a0182;
        public static int nav_create_wifi = 0x7f0a0183;
        public static int nav_email_qr = 0x7f0a0184;
        public static int nav_settings = 0x7f0a0185;
        public static int nav_view = 0x7f0a0186;
        public static int privacy_policy = 0x7f0a01bc;
        public static int qr_detail_card = 0x7f0a01bf;
        public static int qr_detail_text = 0x7f0a01c0;
        public static int qr_image = 0x7f0a01c1;
        public static int rate_app = 0x7f0a01c3;
        public static int scan_history_recycler_view = 0x7f0a01d4;
        public static int scan_line = 0x7f0a01d5;
        public static int scrollView = 0x7f0a01da;
        public static int startAppBanner = 0x7f0a0207;
        public static int subtitle = 0x7f0a0211;
        public static int switch_auto_copy = 0x7f0a0213;
        public static int switch_auto_open = 0x7f0a0214;
        public static int switch_beep_sound = 0x7f0a0215;
        public static int switch_url_confirmation = 0x7f0a0216;
        public static int switch_vibrate = 0x7f0a0217;
        public static int text_scan_data = 0x7f0a0230;
        public static int til_email = 0x7f0a0237;
        public static int til_name = 0x7f0a0238;
        public static int til_password = 0x7f0a0239;
        public static int til_phone = 0x7f0a023a;
        public static int til_ssid = 0x7f0a023b;
        public static int til_url = 0x7f0a023c;
        public static int till_email = 0x7f0a023d;
        public static int title = 0x7f0a023f;
        public static int titleOnboarding = 0x7f0a0241;
        public static int title_link = 0x7f0a0242;
        public static int toggle_flash = 0x7f0a0245;
        public static int toolbar = 0x7f0a0246;
        public static int toolbar_detail = 0x7f0a0247;
        public static int toolbar_settings = 0x7f0a0248;
        public static int toolbar_title = 0x7f0a0249;
        public static int tv_heading = 0x7f0a0258;
        public static int tv_wifi_title = 0x7f0a0259;
        public static int viewPager = 0x7f0a0261;

        /**
         * Default constructor is overridden to be private to prevent its use.
         */
        private id() {
        }
    }

    /**
     * Defines resource IDs for XML resources in the Android application.
     */
    public static final class xml {
        public static int backup_rules = 0x7f160000;
        public static int data_extraction_rules = 0x7f160001;
        public static int file_paths = 0x7f160002;

        /**
         * Default constructor is overridden to be private to prevent its use.
         */
        private xml() {
        }
    }

}
