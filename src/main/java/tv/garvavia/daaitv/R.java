package tv.garvavia.daaitv;

public final class R {

    private R() {
    }

    public static final class array {
        public static int essay = 2130903040;

        private array() {
        }
    }

    public static final class bool {
        public static int portrait = 2131034116;
        public static int tablet = 2131034117;

        private bool() {
        }
    }

    public static final class color {
        public static int AliceBlue = 2131099648;
        public static int AntiqueWhite = 2131099649;
        public static int Aqua = 2131099650;
        public static int Aquamarine = 2131099651;
        public static int Azure = 2131099652;
        public static int Beige = 2131099653;
        public static int Bisque = 2131099654;
        public static int Black = 2131099655;
        public static int BlanchedAlmond = 2131099656;
        public static int Blue = 2131099657;
        public static int BlueViolet = 2131099658;
        public static int Brown = 2131099659;
        public static int BurlyWood = 2131099660;
        public static int CadetBlue = 2131099661;
        public static int Chartreuse = 2131099662;
        public static int Chocolate = 2131099663;
        public static int Coral = 2131099664;
        public static int CornflowerBlue = 2131099665;
        public static int Cornsilk = 2131099666;
        public static int Crimson = 2131099667;
        public static int Cyan = 2131099668;
        public static int DarkBlue = 2131099669;
        public static int DarkCyan = 2131099670;
        public static int DarkGoldenrod = 2131099671;
        public static int DarkGray = 2131099672;
        public static int DarkGreen = 2131099673;
        public static int DarkKhaki = 2131099674;
        public static int DarkMagenta = 2131099675;
        public static int DarkOliveGreen = 2131099676;
        public static int DarkOrange = 2131099677;
        public static int DarkOrchid = 2131099678;
        public static int DarkRed = 2131099679;
        public static int DarkSalmon = 2131099680;
        public static int DarkSeaGreen = 2131099681;
        public static int DarkSlateBlue = 2131099682;
        public static int DarkSlateGray = 2131099683;
        public static int DarkTurquoise = 2131099684;
        public static int DarkViolet = 2131099685;
        public static int DeepPink = 2131099686;
        public static int DeepSkyBlue = 2131099687;
        public static int DimGray = 2131099688;
        public static int DodgerBlue = 2131099689;
        public static int FireBrick = 2131099690;
        public static int FloralWhite = 2131099691;
        public static int ForestGreen = 2131099692;
        public static int Fuchsia = 2131099693;
        public static int Gainsboro = 2131099694;
        public static int GhostWhite = 2131099695;
        public static int Gold = 2131099696;
        public static int Goldenrod = 2131099697;
        public static int Gray = 2131099698;
        public static int Green = 2131099699;
        public static int GreenYellow = 2131099700;
        public static int Honeydew = 2131099701;
        public static int HotPink = 2131099702;
        public static int IndianRed = 2131099703;
        public static int Indigo = 2131099704;
        public static int Ivory = 2131099705;
        public static int Khaki = 2131099706;
        public static int Lavender = 2131099707;
        public static int LavenderBlush = 2131099708;
        public static int LawnGreen = 2131099709;
        public static int LemonChiffon = 2131099710;
        public static int LightBlue = 2131099711;
        public static int LightCoral = 2131099712;
        public static int LightCyan = 2131099713;
        public static int LightGoldenrodYellow = 2131099714;
        public static int LightGray = 2131099715;
        public static int LightGreen = 2131099716;
        public static int LightPink = 2131099717;
        public static int LightSalmon = 2131099718;
        public static int LightSeaGreen = 2131099719;
        public static int LightSkyBlue = 2131099720;
        public static int LightSlateGray = 2131099721;
        public static int LightSteelBlue = 2131099722;
        public static int LightYellow = 2131099723;
        public static int Lime = 2131099724;
        public static int LimeGreen = 2131099725;
        public static int Linen = 2131099726;
        public static int Magenta = 2131099727;
        public static int Maroon = 2131099728;
        public static int MediumAquamarine = 2131099729;
        public static int MediumBlue = 2131099730;
        public static int MediumOrchid = 2131099731;
        public static int MediumPurple = 2131099732;
        public static int MediumSeaGreen = 2131099733;
        public static int MediumSlateBlue = 2131099734;
        public static int MediumSpringGreen = 2131099735;
        public static int MediumTurquoise = 2131099736;
        public static int MediumVioletRed = 2131099737;
        public static int MidnightBlue = 2131099738;
        public static int MintCream = 2131099739;
        public static int MistyRose = 2131099740;
        public static int Moccasin = 2131099741;
        public static int NavajoWhite = 2131099742;
        public static int Navy = 2131099743;
        public static int OldLace = 2131099744;
        public static int Olive = 2131099745;
        public static int OliveDrab = 2131099746;
        public static int Orange = 2131099747;
        public static int OrangeRed = 2131099748;
        public static int Orchid = 2131099749;
        public static int PaleGoldenrod = 2131099750;
        public static int PaleGreen = 2131099751;
        public static int PaleTurquoise = 2131099752;
        public static int PaleVioletRed = 2131099753;
        public static int PapayaWhip = 2131099754;
        public static int PeachPuff = 2131099755;
        public static int Peru = 2131099756;
        public static int Pink = 2131099757;
        public static int Plum = 2131099758;
        public static int PowderBlue = 2131099759;
        public static int Purple = 2131099760;
        public static int Red = 2131099761;
        public static int RosyBrown = 2131099762;
        public static int RoyalBlue = 2131099763;
        public static int SaddleBrown = 2131099764;
        public static int Salmon = 2131099765;
        public static int SandyBrown = 2131099766;
        public static int SeaGreen = 2131099767;
        public static int Seashell = 2131099768;
        public static int Sienna = 2131099769;
        public static int Silver = 2131099770;
        public static int SkyBlue = 2131099771;
        public static int SlateBlue = 2131099772;
        public static int SlateGray = 2131099773;
        public static int Snow = 2131099774;
        public static int SpringGreen = 2131099775;
        public static int SteelBlue = 2131099776;
        public static int Tan = 2131099777;
        public static int Teal = 2131099778;
        public static int Thistle = 2131099779;
        public static int Tomato = 2131099780;
        public static int Turquoise = 2131099781;
        public static int Violet = 2131099782;
        public static int Wheat = 2131099783;
        public static int White = 2131099784;
        public static int WhiteSmoke = 2131099785;
        public static int Yellow = 2131099786;
        public static int YellowGreen = 2131099787;
        public static int aqua = 2131099814;
        public static int black = 2131099819;
        public static int blue = 2131099820;
        public static int colorAccent = 2131099833;
        public static int colorPrimary = 2131099834;
        public static int colorPrimaryDark = 2131099835;
        public static int dock_gray = 2131099853;
        public static int epg_blue = 2131099854;
        public static int episode_indicator = 2131099855;
        public static int episode_text = 2131099856;
        public static int fuchsia = 2131099861;
        public static int gray = 2131099862;
        public static int green = 2131099863;
        public static int grid_text_background = 2131099864;
        public static int ic_launcher_background = 2131099867;
        public static int light_blue = 2131099921;
        public static int lime = 2131099922;
        public static int live_blue = 2131099923;
        public static int live_gray = 2131099924;
        public static int live_text_focus = 2131099925;
        public static int live_text_normal = 2131099926;
        public static int main_content_gray = 2131099927;
        public static int main_list_gray = 2131099928;
        public static int maroon = 2131099929;
        public static int media_background = 2131099942;
        public static int message_date_text = 2131099943;
        public static int meta_button_background = 2131099944;
        public static int navy = 2131099971;
        public static int olive = 2131099975;
        public static int purple = 2131099984;
        public static int red = 2131099985;
        public static int seperator = 2131099992;
        public static int silver = 2131099993;
        public static int teal = 2131100000;
        public static int title_gray = 2131100001;
        public static int transparent = 2131100004;
        public static int white = 2131100005;
        public static int yellow = 2131100006;

        private color() {
        }
    }

    public static final class dimen {
        public static int box_episode_preview_height = 2131165259;
        public static int episode_detail_date_size = 2131165316;
        public static int episode_detail_desc_size = 2131165317;
        public static int episode_detail_name_size = 2131165318;
        public static int episode_detail_thumb_height = 2131165319;
        public static int list_date_size = 2131165571;
        public static int list_image_height = 2131165572;
        public static int list_image_width = 2131165573;
        public static int list_name_size = 2131165574;
        public static int media_button_controller_height = 2131165575;
        public static int media_button_live_padding = 2131165576;
        public static int media_button_padding = 2131165577;
        public static int media_controller_height = 2131165578;
        public static int media_meta_data_size = 2131165579;
        public static int media_meta_title_size = 2131165580;
        public static int media_time_padding = 2131165581;
        public static int media_time_size = 2131165582;
        public static int media_time_width = 2131165583;
        public static int media_title_height = 2131165584;
        public static int media_title_size = 2131165585;
        public static int message_detail_date_size = 2131165586;
        public static int message_detail_message_size = 2131165587;
        public static int message_list_date_size = 2131165588;
        public static int message_list_message_size = 2131165589;
        public static int program_guide_text_size = 2131165657;
        public static int splash_left_margin = 2131165658;
        public static int splash_progress_bottom_margin = 2131165659;
        public static int splash_progress_left_margin = 2131165660;
        public static int splash_progress_right_margin = 2131165661;
        public static int splash_right_margin = 2131165662;
        public static int splash_text_size = 2131165663;
        public static int switch_text_size = 2131165668;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int daai_app_iconxxxhdpi = 2131230813;
        public static int daai_banner = 2131230814;
        public static int dock_default = 2131230821;
        public static int dock_focused = 2131230822;
        public static int ic_info = 2131230823;
        public static int ic_launcher_background = 2131230824;
        public static int ic_launcher_foreground = 2131230825;
        public static int landing = 2131230829;
        public static int list_background = 2131230880;
        public static int list_foreground = 2131230881;
        public static int media_background = 2131230882;
        public static int media_foreground = 2131230883;
        public static int media_logo = 2131230884;
        public static int splashbar_background = 2131230900;
        public static int splashbar_horizontal = 2131230901;
        public static int splashbar_normal = 2131230902;

        private drawable() {
        }
    }

    public static final class id {
        public static int coordinator_layout = 2131361900;
        public static int daai_landing = 2131361905;
        public static int daai_logo = 2131361906;
        public static int essay = 2131361952;
        public static int jingsi = 2131362019;
        public static int nonVideoLayout = 2131362092;
        public static int progressbar = 2131362123;
        public static int splash_layout = 2131362172;
        public static int videoLayout = 2131362232;
        public static int webView = 2131362237;

        private id() {
        }
    }

    public static final class integer {
        public static int main_grid_column = 2131427370;
        public static int main_guide_weight = 2131427371;
        public static int main_media_weight = 2131427372;

        private integer() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131558428;
        public static int all_splash = 2131558429;
        public static int img_splash = 2131558444;
        public static int view_loading_video = 2131558526;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_foreground = 2131623937;
        public static int ic_launcher_round = 2131623938;

        private mipmap() {
        }
    }

    public static final class string {
        public static int Reload = 2131755008;
        public static int about_copyright = 2131755048;
        public static int about_opensource = 2131755049;
        public static int about_version = 2131755050;
        public static int about_website = 2131755051;
        public static int app_name = 2131755052;
        public static int back = 2131755054;
        public static int back_history = 2131755055;
        public static int cancel = 2131755057;
        public static int confirm = 2131755060;
        public static int dock_event = 2131755061;
        public static int dock_home = 2131755062;
        public static int dock_message = 2131755063;
        public static int dock_section = 2131755064;
        public static int dock_settings = 2131755065;
        public static int dock_vod = 2131755066;
        public static int error_code_1001 = 2131755067;
        public static int error_code_1001_detail = 2131755068;
        public static int error_code_1002 = 2131755069;
        public static int error_code_1002_detail = 2131755070;
        public static int error_code_1003_1006 = 2131755071;
        public static int error_code_1003_1006_detail = 2131755072;
        public static int error_code_1007_1011 = 2131755073;
        public static int error_code_1007_1011_detail = 2131755074;
        public static int error_code_2001 = 2131755075;
        public static int error_code_2001_detail = 2131755076;
        public static int error_code_2002_2003 = 2131755077;
        public static int error_code_2002_2003_detail = 2131755078;
        public static int error_code_3001 = 2131755079;
        public static int error_code_3001_detail = 2131755080;
        public static int error_code_3002 = 2131755081;
        public static int error_code_3002_detail = 2131755082;
        public static int error_code_3003 = 2131755083;
        public static int error_code_3003_detail = 2131755084;
        public static int error_code_3004 = 2131755085;
        public static int error_code_3004_detail = 2131755086;
        public static int error_code_3005 = 2131755087;
        public static int error_code_3005_detail = 2131755088;
        public static int error_code_3006 = 2131755089;
        public static int error_code_3006_detail = 2131755090;
        public static int error_code_4001 = 2131755091;
        public static int error_code_4001_detail = 2131755092;
        public static int error_code_5001 = 2131755093;
        public static int error_code_5001_detail = 2131755094;
        public static int error_code_5002 = 2131755095;
        public static int error_code_5002_detail = 2131755096;
        public static int error_code_5003 = 2131755097;
        public static int error_code_5003_detail = 2131755098;
        public static int exit = 2131755099;
        public static int facebook_app_id = 2131755102;
        public static int jingsi = 2131755104;
        public static int live_broadcast = 2131755143;
        public static int live_daai_1 = 2131755144;
        public static int live_daai_2 = 2131755145;
        public static int live_daai_3 = 2131755146;
        public static int live_daai_radio = 2131755147;
        public static int loading_page = 2131755148;
        public static int loading_video = 2131755149;
        public static int media_share = 2131755150;
        public static int menu_facebook = 2131755151;
        public static int menu_grid = 2131755152;
        public static int menu_line = 2131755153;
        public static int menu_list = 2131755154;
        public static int menu_media_type = 2131755155;
        public static int menu_octo = 2131755156;
        public static int menu_refresh = 2131755157;
        public static int menu_serverroom = 2131755158;
        public static int menu_shoutcast = 2131755159;
        public static int menu_wechat = 2131755160;
        public static int menu_youtube = 2131755161;
        public static int no = 2131755163;
        public static int no_back_history = 2131755164;
        public static int no_permission = 2131755165;
        public static int ok = 2131755166;
        public static int program_live = 2131755173;
        public static int program_live_short = 2131755174;
        public static int program_timback = 2131755175;
        public static int program_timback_short = 2131755176;
        public static int section_live = 2131755178;
        public static int section_ondemand = 2131755179;
        public static int section_setting = 2131755180;
        public static int setting_about = 2131755181;
        public static int setting_version = 2131755182;
        public static int stream_live = 2131755184;
        public static int sure_to_quit = 2131755185;
        public static int thank_you = 2131755186;
        public static int tv_device = 2131755187;
        public static int yes = 2131755188;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 2131820550;

        private style() {
        }
    }
}
