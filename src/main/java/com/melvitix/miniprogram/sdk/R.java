package com.melvitix.miniprogram.sdk;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int activity_close = 2130771980;
        public static final int activity_open = 2130771981;
        public static final int dialog_enter_anim = 2130771992;
        public static final int dialog_exit_anim = 2130771993;

        private anim() {
        }
    }

    public static final class attr {
        public static final int album_dropdown_count_color = 2130968613;
        public static final int album_dropdown_title_color = 2130968614;
        public static final int album_element_color = 2130968615;
        public static final int album_emptyView = 2130968616;
        public static final int album_emptyView_textColor = 2130968617;
        public static final int album_thumbnail_placeholder = 2130968618;
        public static final int bottomToolbar_apply_textColor = 2130968663;
        public static final int bottomToolbar_bg = 2130968664;
        public static final int bottomToolbar_preview_textColor = 2130968665;
        public static final int capture_textColor = 2130968687;
        public static final int civ_border_color = 2130968727;
        public static final int civ_border_overlay = 2130968728;
        public static final int civ_border_width = 2130968729;
        public static final int civ_circle_background_color = 2130968730;
        public static final int civ_fill_color = 2130968731;
        public static final int colorOnPrimary = 2130968752;
        public static final int colorOnSecondary = 2130968753;
        public static final int colorPrimaryVariant = 2130968756;
        public static final int colorSecondary = 2130968757;
        public static final int colorSecondaryVariant = 2130968758;
        public static final int item_checkCircle_backgroundColor = 2130968916;
        public static final int item_checkCircle_borderColor = 2130968917;
        public static final int item_placeholder = 2130968918;
        public static final int listPopupWindowStyle = 2130969008;
        public static final int page_bg = 2130969088;
        public static final int preview_bottomToolbar_apply_textColor = 2130969113;
        public static final int preview_bottomToolbar_back_textColor = 2130969114;
        public static final int toolbar = 2130969368;

        private attr() {
        }
    }

    public static final class color {
        public static final int background = 2131099687;
        public static final int black = 2131099704;
        public static final int c_00ff00 = 2131099722;
        public static final int c_1E8AE8 = 2131099723;
        public static final int c_242133 = 2131099724;
        public static final int c_464547 = 2131099725;
        public static final int c_4DFFFFFF = 2131099726;
        public static final int c_666666 = 2131099727;
        public static final int c_888 = 2131099728;
        public static final int c_999999 = 2131099729;
        public static final int c_A29FB3 = 2131099730;
        public static final int c_F3F4F7 = 2131099731;
        public static final int c_F6F6F9 = 2131099732;
        public static final int c_FF1F2431 = 2131099733;
        public static final int c_FF655F5B = 2131099734;
        public static final int c_FFB4B7B9 = 2131099735;
        public static final int c_FFEDEDED = 2131099736;
        public static final int c_FFFFFF = 2131099737;
        public static final int c_b8b8b7 = 2131099738;
        public static final int colorPrimary = 2131099753;
        public static final int colorPrimaryDark = 2131099754;
        public static final int colorPrimaryVariant = 2131099755;
        public static final int dracula_album_dropdown_count_text = 2131099796;
        public static final int dracula_album_dropdown_thumbnail_placeholder = 2131099797;
        public static final int dracula_album_dropdown_title_text = 2131099798;
        public static final int dracula_album_empty_view = 2131099799;
        public static final int dracula_album_popup_bg = 2131099800;
        public static final int dracula_bottom_toolbar_apply = 2131099801;
        public static final int dracula_bottom_toolbar_apply_text = 2131099802;
        public static final int dracula_bottom_toolbar_apply_text_disable = 2131099803;
        public static final int dracula_bottom_toolbar_bg = 2131099804;
        public static final int dracula_bottom_toolbar_preview = 2131099805;
        public static final int dracula_bottom_toolbar_preview_text = 2131099806;
        public static final int dracula_bottom_toolbar_preview_text_disable = 2131099807;
        public static final int dracula_capture = 2131099808;
        public static final int dracula_item_checkCircle_backgroundColor = 2131099809;
        public static final int dracula_item_checkCircle_borderColor = 2131099810;
        public static final int dracula_item_placeholder = 2131099811;
        public static final int dracula_page_bg = 2131099812;
        public static final int dracula_preview_bottom_toolbar_apply = 2131099813;
        public static final int dracula_preview_bottom_toolbar_apply_text = 2131099814;
        public static final int dracula_preview_bottom_toolbar_apply_text_disable = 2131099815;
        public static final int dracula_preview_bottom_toolbar_back_text = 2131099816;
        public static final int dracula_primary = 2131099817;
        public static final int dracula_primary_dark = 2131099818;
        public static final int preview_bottom_size = 2131099972;
        public static final int preview_bottom_toolbar_bg = 2131099973;
        public static final int textBlack = 2131100023;
        public static final int white = 2131100091;
        public static final int zhihu_album_dropdown_count_text = 2131100097;
        public static final int zhihu_album_dropdown_thumbnail_placeholder = 2131100098;
        public static final int zhihu_album_dropdown_title_text = 2131100099;
        public static final int zhihu_album_empty_view = 2131100100;
        public static final int zhihu_album_popup_bg = 2131100101;
        public static final int zhihu_bottom_toolbar_apply = 2131100102;
        public static final int zhihu_bottom_toolbar_apply_text = 2131100103;
        public static final int zhihu_bottom_toolbar_apply_text_disable = 2131100104;
        public static final int zhihu_bottom_toolbar_bg = 2131100105;
        public static final int zhihu_bottom_toolbar_preview = 2131100106;
        public static final int zhihu_bottom_toolbar_preview_text = 2131100107;
        public static final int zhihu_bottom_toolbar_preview_text_disable = 2131100108;
        public static final int zhihu_capture = 2131100109;
        public static final int zhihu_check_original_radio_disable = 2131100110;
        public static final int zhihu_item_checkCircle_backgroundColor = 2131100111;
        public static final int zhihu_item_checkCircle_borderColor = 2131100112;
        public static final int zhihu_item_placeholder = 2131100113;
        public static final int zhihu_page_bg = 2131100114;
        public static final int zhihu_preview_bottom_toolbar_apply = 2131100115;
        public static final int zhihu_preview_bottom_toolbar_apply_text = 2131100116;
        public static final int zhihu_preview_bottom_toolbar_apply_text_disable = 2131100117;
        public static final int zhihu_preview_bottom_toolbar_back_text = 2131100118;
        public static final int zhihu_primary = 2131100119;
        public static final int zhihu_primary_dark = 2131100120;

        private color() {
        }
    }

    public static final class dimen {
        public static final int album_item_height = 2131165278;
        public static final int grid_expected_size = 2131166046;
        public static final int item_margin_horizontal = 2131167141;
        public static final int item_margin_vertical = 2131167142;
        public static final int media_grid_size = 2131167151;
        public static final int media_grid_spacing = 2131167152;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int bg_search_tool = 2131230835;
        public static final int csii_shape_btn = 2131230910;
        public static final int ic_arrow_drop_down_white_24dp = 2131230947;
        public static final int ic_check_white_18dp = 2131230954;
        public static final int ic_empty_dracula = 2131230957;
        public static final int ic_empty_zhihu = 2131230958;
        public static final int ic_gif = 2131230961;
        public static final int ic_photo_camera_white_24dp = 2131230974;
        public static final int ic_play_circle_outline_white_48dp = 2131230976;
        public static final int ic_preview_radio_off = 2131230977;
        public static final int ic_preview_radio_on = 2131230978;
        public static final int shape_btn_background = 2131231119;
        public static final int shape_btn_stroke_background = 2131231120;
        public static final int shape_dialog_cancel = 2131231124;
        public static final int shape_edit_appid_background = 2131231125;
        public static final int shape_edit_content_background = 2131231126;
        public static final int shape_share_dialog_background = 2131231137;
        public static final int up = 2131231167;

        private drawable() {
        }
    }

    public static final class id {
        public static final int album_cover = 2131296361;
        public static final int album_media_count = 2131296362;
        public static final int album_name = 2131296363;
        public static final int bottom_toolbar = 2131296388;
        public static final int btn_cancel_empower = 2131296401;
        public static final int btn_sure_empower = 2131296415;
        public static final int button_apply = 2131296421;
        public static final int button_back = 2131296422;
        public static final int button_preview = 2131296426;
        public static final int canSeeLL = 2131296427;
        public static final int check_view = 2131296448;
        public static final int container = 2131296462;
        public static final int edt_content = 2131296501;
        public static final int empty_view = 2131296503;
        public static final int empty_view_content = 2131296504;
        public static final int expend_point = 2131296516;
        public static final int extend_header = 2131296517;
        public static final int gif = 2131296543;
        public static final int hint = 2131296556;
        public static final int image_view = 2131296573;
        public static final int iv_back = 2131296640;
        public static final int iv_close_core = 2131296650;
        public static final int iv_empower_back = 2131296656;
        public static final int iv_head = 2131296658;
        public static final int iv_icon = 2131296660;
        public static final int iv_main_icon = 2131296668;
        public static final int iv_program_icon = 2131296684;
        public static final int iv_shared_core = 2131296697;
        public static final int list = 2131296732;
        public static final int list1 = 2131296733;
        public static final int list2 = 2131296734;
        public static final int ll_empower = 2131296758;
        public static final int ll_item = 2131296764;
        public static final int ll_more = 2131296772;
        public static final int ll_privacy = 2131296777;
        public static final int ll_root = 2131296780;
        public static final int ll_search = 2131296784;
        public static final int ll_setting = 2131296785;
        public static final int ll_title_core = 2131296789;
        public static final int ll_webView_core = 2131296795;
        public static final int mNestedScrollView = 2131296816;
        public static final int media_thumbnail = 2131296825;
        public static final int original = 2131296854;
        public static final int originalLayout = 2131296855;
        public static final int pager = 2131296858;
        public static final int pull_extend = 2131296877;
        public static final int pull_to_refresh_header_content = 2131296878;
        public static final int rc_fun = 2131296883;
        public static final int rc_program = 2131296884;
        public static final int recyclerview = 2131296888;
        public static final int rl_info = 2131296916;
        public static final int rl_record = 2131296935;
        public static final int rl_root = 2131296936;
        public static final int rl_search_delete = 2131296937;
        public static final int root = 2131296952;
        public static final int sc_body = 2131296963;
        public static final int selected_album = 2131296982;
        public static final int size = 2131297014;
        public static final int toolbar = 2131297095;
        public static final int top_toolbar = 2131297102;
        public static final int tv_appId = 2131297127;
        public static final int tv_back = 2131297129;
        public static final int tv_cancel = 2131297141;
        public static final int tv_collect_more = 2131297156;
        public static final int tv_collect_program = 2131297157;
        public static final int tv_empower = 2131297169;
        public static final int tv_mini_title = 2131297218;
        public static final int tv_name = 2131297223;
        public static final int tv_program_name = 2131297242;
        public static final int tv_result = 2131297261;
        public static final int tv_use_more = 2131297294;
        public static final int tv_use_program = 2131297296;
        public static final int upIV = 2131297313;
        public static final int video_duration = 2131297317;
        public static final int video_play_button = 2131297318;
        public static final int webView_privacy = 2131297399;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_detail_info = 2131492899;
        public static final int activity_empower = 2131492901;
        public static final int activity_local_preview = 2131492911;
        public static final int activity_matisse = 2131492913;
        public static final int activity_media_preview = 2131492914;
        public static final int activity_privacy = 2131492919;
        public static final int activity_program_detail_core = 2131492920;
        public static final int activity_program_list = 2131492921;
        public static final int activity_program_more = 2131492922;
        public static final int activity_setting = 2131492927;
        public static final int album_list_item = 2131492932;
        public static final int dialog_share_layout = 2131493039;
        public static final int extend_footer = 2131493042;
        public static final int extend_header = 2131493043;
        public static final int fragment_local_preview = 2131493057;
        public static final int fragment_media_selection = 2131493058;
        public static final int fragment_preview_item = 2131493060;
        public static final int item_display_program = 2131493071;
        public static final int item_program = 2131493078;
        public static final int item_share_people = 2131493082;
        public static final int media_grid_content = 2131493130;
        public static final int media_grid_item = 2131493131;
        public static final int photo_capture_item = 2131493163;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int csii_icon_close_black = 2131558410;
        public static final int csii_icon_share_black = 2131558411;
        public static final int ic_direction_right = 2131558430;
        public static final int ic_launcher_round = 2131558486;
        public static final int icon = 2131558512;
        public static final int icon1 = 2131558513;
        public static final int icon_back = 2131558514;
        public static final int icon_cancel = 2131558515;
        public static final int icon_collect = 2131558516;
        public static final int icon_privacy = 2131558520;
        public static final int icon_reload = 2131558521;
        public static final int icon_search = 2131558522;
        public static final int icon_setting = 2131558523;
        public static final int icon_share = 2131558524;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int album_name_all = 2131689577;
        public static final int button_apply = 2131689596;
        public static final int button_apply_default = 2131689597;
        public static final int button_back = 2131689598;
        public static final int button_ok = 2131689599;
        public static final int button_original = 2131689600;
        public static final int button_preview = 2131689601;
        public static final int button_sure = 2131689602;
        public static final int button_sure_default = 2131689603;
        public static final int empty_text = 2131689655;
        public static final int error_file_type = 2131689656;
        public static final int error_no_video_activity = 2131689657;
        public static final int error_over_count = 2131689658;
        public static final int error_over_count_default = 2131689659;
        public static final int error_over_original_count = 2131689660;
        public static final int error_over_original_size = 2131689661;
        public static final int error_over_quality = 2131689662;
        public static final int error_type_conflict = 2131689663;
        public static final int error_under_quality = 2131689664;
        public static final int photo_grid_capture = 2131690017;

        private string() {
        }
    }

    public static final class style {
        public static final int ErrorDialogTheme = 2131755215;
        public static final int Matisse_Dracula = 2131755221;
        public static final int Matisse_Zhihu = 2131755222;
        public static final int Popup_Dracula = 2131755239;
        public static final int Popup_Zhihu = 2131755240;
        public static final int Theme_MaterialComponents_DayNight = 2131755374;
        public static final int Theme_MaterialComponents_DayNight_DarkActionBar = 2131755375;
        public static final int Toolbar_Dracula = 2131755413;
        public static final int Toolbar_Zhihu = 2131755414;
        public static final int dialogWindowAnim = 2131755540;
        public static final int share_dialog = 2131755551;

        private style() {
        }
    }

    public static final class styleable {
        public static final int CircleImageView_civ_border_color = 0;
        public static final int CircleImageView_civ_border_overlay = 1;
        public static final int CircleImageView_civ_border_width = 2;
        public static final int CircleImageView_civ_circle_background_color = 3;
        public static final int CircleImageView_civ_fill_color = 4;
        public static final int[] CircleImageView = new int[]{2130968727, 2130968728, 2130968729, 2130968730, 2130968731};

        private styleable() {
        }
    }

    public static final class xml {
        public static final int file_paths_private = 2131886081;
        public static final int file_paths_public = 2131886082;
        public static final int filepaths = 2131886083;
        public static final int network_security_config = 2131886085;

        private xml() {
        }
    }
}
