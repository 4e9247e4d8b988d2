package com.altevan;

public final class R {
    private R() {

    }

    public static final class layout {
        private layout() {
        
        }
        public static final int fh_fragment_call = 0x7f0c00b9;
        public static final int fh_fragment_live_new = 0x7f0c00bb;
        public static final int fh_activity_live = 0x7f0c00b5;
    }

    public static final class id {
        private id() {
        
        }
        public static final int rl_video_add = 0x7f0902b3;
        public static final int fh_fl_video = 0x7f090108;
        public static final int sv_camera = 0x7f090317;
        public static final int rl_fh_call = 0x7f09028d;
    }

    public static final class mipmap {
        private mipmap() {
        
        }
        public static final int ic_fh_audio_ing = 0x7f0d0025;
    }

    public static final class string {
        private string() {
        
        }
        public static final int fh_metting = 0x7f0f0108;
        public static final int fh_custom_net_error = 0x7f0f00f9;
        public static final int fh_custom_net_weak = 0x7f0f00fa;
        public static final int fh_time_out_teller = 0x7f0f012f;
        public static final int fh_busy = 0x7f0f00ed;
        public static final int fh_hang_up_hint = 0x7f0f0100;
        public static final int fh_reagain = 0x7f0f011b;
        public static final int fh_open_file_error = 0x7f0f0115;
        public static final int fh_float_error = 0x7f0f00fe;
        public static final int fh_net_error = 0x7f0f010d;
        public static final int fh_location_permission = 0x7f0f0106;
        public static final int fh_hang_up_hint_teller = 0x7f0f0101;
        public static final int fh_camera_error = 0x7f0f00f1;
        public static final int fh_audio_error = 0x7f0f00e9;
        public static final int fh_login_success = 0x7f0f0107;
        public static final int fh_not_net = 0x7f0f0114;
        public static final int fh_down_file_error = 0x7f0f00fb;
        public static final int fh_error = 0x7f0f00fd;
        public static final int fh_no_user_info = 0x7f0f0113;
        public static final int fh_teller_busy = 0x7f0f0127;
        public static final int fh_screen_permission = 0x7f0f011e;
        public static final int fh_no_session_info = 0x7f0f0112;
        public static final int fh_wait_hint = 0x7f0f0133;
        public static final int fh_server_error = 0x7f0f0121;
        public static final int fh_other_leave = 0x7f0f0116;
        public static final int fh_phone_not_support = 0x7f0f0117;
        public static final int fh_waiting = 0x7f0f0134;
        public static final int fh_cus_try_again = 0x7f0f00f8;
        public static final int fh_net_weak = 0x7f0f010e;
        public static final int fh_cancel_screen = 0x7f0f00f3;
    }
}
