package cm.pass.sdk;

public final class R {
    private R() {
    }

    /**
     * 动画播放资源类
     */
    public static final class anim {

        /**
         * loading 的动画
         */
        public static final int umcsdk_anim_loading = 2130772016;

        private anim() {
        }
    }

    /**
     * 尺寸资源类
     */
    public static final class dimen {

        /**
         * 登陆的按钮高度
         */
        public static final int umcsdk_btn_height = 2131167304;

        public static final int umcsdk_capaids_margin = 2131167305;

        public static final int umcsdk_dimen_eight = 2131167306;

        public static final int umcsdk_dimen_fifteen = 2131167307;

        /**
         * 常用的间距
         */
        public static final int umcsdk_dimen_ten = 2131167308;

        /**
         * 常用的间距
         */
        public static final int umcsdk_dimen_twenty = 2131167309;

        /**
         * 18号字
         */
        public static final int umcsdk_font_eighteen = 2131167310;

        /**
         * 11号字
         */
        public static final int umcsdk_font_eleven = 2131167311;

        /**
         * 14号字
         */
        public static final int umcsdk_font_fourteen =  2131167312;

        /**
         * 17号字
         */
        public static final int umcsdk_font_seventeen = 2131167313;

        public static final int umcsdk_font_sixteen = 2131167314;

        public static final int umcsdk_font_ten = 2131167315;

        public static final int umcsdk_font_thirteen = 2131167316;

        public static final int umcsdk_font_twenteen = 2131167317;

        public static final int umcsdk_loginbtn_left = 2131167318;

        public static final int umcsdk_loginbtn_margin  = 2131167319;

        public static final int umcsdk_min_width  = 2131167320;

        public static final int umcsdk_mobilelogo_margin = 2131167321;

        public static final int umcsdk_padding_account = 2131167322;

        public static final int umcsdk_padding_container = 2131167323;

        public static final int umcsdk_server_checkbox_size = 2131167324;

        public static final int umcsdk_server_clause_margin = 2131167325;

        /**
         * 短信登陆的边距
         */
        public static final int umcsdk_smscode_login_margin = 2131167326;

        public static final int umcsdk_smscode_margin = 2131167327;

        /**
         * 标题栏的高度
         */
        public static final int umcsdk_title_height = 2131167328;

        public static final int umcsdk_version_margin = 2131167329;

        private dimen() {
        }
    }

    /**
     * 图片资源类
     */
    public static final class drawable {

        public static final int umcsdk_check_image = 2131231146;

        public static final int umcsdk_dialog_loading = 2131231147;

        public static final int umcsdk_exception_bg = 2131231148;

        public static final int umcsdk_exception_icon = 2131231149;

        public static final int umcsdk_get_smscode_btn_bg = 2131231150;

        public static final int umcsdk_load_complete_w = 2131231151;

        public static final int umcsdk_load_dot_white = 2131231152;

        public static final int umcsdk_loading = 2131231153;

        public static final int umcsdk_login_btn_bg = 2131231154;

        public static final int umcsdk_login_btn_normal = 2131231155;

        /**
         * 登录按钮按下状态的资源
         */
        public static final int umcsdk_login_btn_press = 2131231156;

        public static final int umcsdk_login_btn_unable = 2131231157;

        /**
         * 登录页面上的图标资源
         */
        public static final int umcsdk_mobile_logo = 2131231158;

        public static final int umcsdk_return_bg = 2131231159;

        public static final int umcsdk_shape_input = 2131231160;

        public static final int umcsdk_sms_normal = 2131231161;

        public static final int umcsdk_sms_press = 2131231162;

        public static final int umcsdk_sms_unable = 2131231163;

        public static final int umcsdk_toast_bg = 2131231164;

        public static final int umcsdk_uncheck_image = 2131231165;

        private drawable() {
        }
    }

    /**
     * 字符串资源类。
     */
    public static final class string {

        /**
         * 账号登录字样
         */
        public static final int umcsdk_account_login = 2131690072;

        /**
         * 账号字样
         */
        public static final int umcsdk_account_name = 2131690073;

        public static final int umcsdk_auto_login = 2131690074;

        public static final int umcsdk_auto_login_ing = 2131690075;

        /**
         * 能力
         */
        public static final int umcsdk_capability = 2131690076;

        public static final int umcsdk_capaids_text = 2131690077;

        /**
         * 移动 Wap
         */
        public static final int umcsdk_cmcc_wap = 2131690079;

        /**
         * 移动 WIFI
         */
        public static final int umcsdk_cmcc_wifi = 2131690080;

        /**
         * 获取 字样
         */
        public static final int umcsdk_get = 2131690081;

        /**
         * 获取 短信 验证码
         */
        public static final int umcsdk_get_sms_code = 2131690082;

        public static final int umcsdk_getphonenumber_timeout = 2131690083;

        /**
         * 获取 短信验证码 失败
         */
        public static final int umcsdk_getsmscode_failure = 2131690084;

        /**
         * 密码输入提示
         */
        public static final int umcsdk_hint_passwd = 2131690085;

        /**
         * 账号输入提示
         */
        public static final int umcsdk_hint_username = 2131690086;

        /**
         * 本机号码
         */
        public static final int umcsdk_local_mobile = 2131690087;

        public static final int umcsdk_login = 2131690088;

        /**
         * 账号信息过期
         */
        public static final int umcsdk_login_account_info_expire = 2131690089;

        /**
         * 登录失败
         */
        public static final int umcsdk_login_failure = 2131690090;

        /**
         * 登录中
         */
        public static final int umcsdk_login_ing = 2131690091;

        public static final int umcsdk_login_limit = 2131690092;

        public static final int umcsdk_login_other_number = 2131690093;

        public static final int umcsdk_login_owner_number = 2131690094;

        /**
         * 登录成功
         */
        public static final int umcsdk_login_success = 2131690095;

        /**
         * 网络错误
         */
        public static final int umcsdk_network_error = 2131690096;

        /**
         * 版本号名称
         */
        public static final int umcsdk_oauth_version_name = 2131690097;

        public static final int umcsdk_openapi_error = 2131690098;

        public static final int umcsdk_other_wap = 2131690099;

        public static final int umcsdk_other_wifi = 2131690100;

        /**
         * 手机权限
         */
        public static final int umcsdk_permission = 2131690101;

        /**
         * 拒绝
         */
        public static final int umcsdk_permission_no = 2131690102;

        /**
         * 允许
         */
        public static final int umcsdk_permission_ok = 2131690103;

        /**
         * 权限提示
         */
        public static final int umcsdk_permission_tips = 2131690104;

        /**
         * 获取手机号码失败
         */
        public static final int umcsdk_phonenumber_failure = 2131690105;

        public static final int umcsdk_pref_about = 2131690106;

        public static final int umcsdk_pref_item1 = 2131690107;

        public static final int umcsdk_pref_item2 = 2131690108;

        public static final int umcsdk_pref_value1 = 2131690109;

        public static final int umcsdk_pref_value2 = 2131690110;

        /**
         * 短信验证码登录
         */
        public static final int umcsdk_sms_login = 2131690111;

        /**
         * 短信验证码错误
         */
        public static final int umcsdk_smscode_error = 2131690112;

        /**
         * 验证码停留等待时间
         */
        public static final int umcsdk_smscode_wait_time = 2131690113;

        /**
         * 短信登录失败
         */
        public static final int umcsdk_smslogin_failure = 2131690114;

        /**
         * 确定
         */
        public static final int umcsdk_sure = 2131690115;

        /**
         * 切换账号
         */
        public static final int umcsdk_switch_account = 2131690116;

        /**
         * 验证身份
         */
        public static final int umcsdk_verify_identity = 2131690117;

        /**
         * 当前应用版本名称
         */
        public static final int umcsdk_version_name = 2131690118;

        private string() {
        }
    }
}
