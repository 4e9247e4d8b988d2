/*
 * Holds the SDK's shared numeric and string codes: upload image kinds, server and SDK version
 * codes, media types, teller work states, camera facing, video resolution codes, user roles,
 * channel keys and call types. Nothing here is computed; callers compare their own values against
 * these fields. Values are distinct within each group, except that the FH_SERVER_ and V_ version
 * series repeat the same codes. Version codes grow in the same order as the versions named, so
 * plain integer comparison orders them.
 */
package com.altevan;

/**
 * FH Live SDK Global Params
 */
public class FHLiveMacro {

    /**
     * The two upload image kinds are told apart only by value, 1 and 2, so branching code must
     * compare against these constants.
     */
    public static final int FH_LIVE_UPLOAD_IMAGE_TYPE_DEAL = 1;

    public static final int FH_LIVE_UPLOAD_IMAGE_TYPE_SESSION = 2;

    /**
     * At -1 this sits below every version code in the class, so it never collides with a listed
     * version, and a greater-than test against any listed version is false for it.
     */
    public static final int FH_CURRENT_VERSION = -1;

    /**
     * Codes follow the names digit by digit: 2.8.4 with suffix 01 maps to 280401, and a name with
     * no suffix, such as 2.8.3, ends in 00 and gives 280300.
     */
    public static final int FH_SERVER_V_2_8_3 = 280300;

    public static final int FH_SERVER_V_2_8_4 = 280400;

    public static final int FH_SERVER_V_2_8_4_01 = 280401;

    public static final int FH_SERVER_V_2_8_4_02 = 280402;

    public static final int FH_SERVER_V_2_8_4_03 = 280403;

    public static final int FH_SERVER_V_2_8_4_04 = 280404;

    public static final int FH_SERVER_V_2_8_5_01 = 280501;

    public static final int FH_SERVER_V_2_8_5_02 = 280502;

    public static final int FH_SERVER_V_2_8_5_03 = 280503;

    public static final int FH_SERVER_V_2_8_6_01 = 280601;

    public static final int FH_SERVER_V_2_8_6_02 = 280602;

    public static final int FH_SERVER_V_2_8_6_03 = 280603;

    /**
     * The V_ series repeats every FH_SERVER_ value, for example V_2_8_3 and FH_SERVER_V_2_8_3 are
     * both 280300. It also adds codes the other series lacks: 280405, 280500, 280600 and 280701 to
     * 280703.
     */
    public static final int V_2_8_3 = 280300;

    public static final int V_2_8_4 = 280400;

    public static final int V_2_8_4_01 = 280401;

    public static final int V_2_8_4_02 = 280402;

    public static final int V_2_8_4_03 = 280403;

    public static final int V_2_8_4_04 = 280404;

    public static final int V_2_8_4_05 = 280405;

    public static final int V_2_8_5 = 280500;

    public static final int V_2_8_5_01 = 280501;

    public static final int V_2_8_5_02 = 280502;

    public static final int V_2_8_5_03 = 280503;

    public static final int V_2_8_6 = 280600;

    public static final int V_2_8_6_01 = 280601;

    public static final int V_2_8_6_02 = 280602;

    public static final int V_2_8_6_03 = 280603;

    /**
     * The 2.8.7 codes are the highest here, so a test such as version >= V_2_8_7_01 is false for
     * every other code in this class.
     */
    public static final int V_2_8_7_01 = 280701;

    public static final int V_2_8_7_02 = 280702;

    public static final int V_2_8_7_03 = 280703;

    /**
     * Media type : audio.
     */
    public static final int FH_LIVE_MEDIA_TYPE_AUDIO = 1;

    /**
     * Media type : video.
     */
    public static final int FH_LIVE_MEDIA_TYPE_VIDEO = 3;

    /**
     * Teller work state : ready state.
     */
    public static final int FH_LIVE_TELLER_STATE_READY = 0;

    /**
     * Teller work state : busy state.
     */
    public static final int FH_LIVE_TELLER_STATE_BUSY = 1;

    /**
     * Teller work state : checkin state.
     */
    public static final int FH_LIVE_TELLER_STATE_CHECKIN = 2;

    /**
     * Teller work state : checkout state.
     */
    public static final int FH_LIVE_TELLER_STATE_CHECKOUT = 3;

    /**
     * Camera facing : front camera.
     */
    public static final int FH_LIVE_CAMERA_TYPE_FRONT = 1;

    /**
     * Camera facing : back camera.
     */
    public static final int FH_LIVE_CAMERA_TYPE_BACK = 0;

    /**
     * Device resolution : 640*360.
     */
    public static final int FH_LIVE_VIDEO_RESOLUTION_640_360 = 3;

    /**
     * Device resolution : 960*540.
     */
    public static final int FH_LIVE_VIDEO_RESOLUTION_960_540 = 5;

    /**
     * Device resolution : 1280*720.
     */
    public static final int FH_LIVE_VIDEO_RESOLUTION_1280_720 = 7;

    /**
     * Device resolution : 1920*1080.
     */
    public static final int FH_LIVE_VIDEO_RESOLUTION_1920_1080 = 10;

    /**
     * User type : customer
     */
    public static final String FH_LIVE_USER_TYPE_CUSTOMER = "customer";
    /**
     * User type : teller
     */
    public static final String FH_LIVE_USER_TYPE_TELLER = "teller";
    /**
     * User type : third teller
     */
    public static final String FH_LIVE_USER_TYPE_THIRD_TELLER = "other";

    /**
     * Channel type
     */
    public static final String FH_LIVE_CHANNEL_TYPE_N = "netease";

    /**
     * Channel keys are lowercase tags compared by value. T2's value is T1's value plus a suffix,
     * so a prefix test would match both; matching must be exact.
     */
    public static final String FH_LIVE_CHANNEL_TYPE_J = "zego";

    public static final String FH_LIVE_CHANNEL_TYPE_T1 = "qq";

    public static final String FH_LIVE_CHANNEL_TYPE_T2 = "qq_in";

    /**
     * Call type
     */
    public static final String FH_LIVE_CALL_TYPE_NORMAL = "FH_LIVE_CALL_TYPE_NORMAL";

    /**
     * Each call type's value is its own constant name, so a logged call type reads back as the
     * field name. METTING is spelled that way in both the name and the value.
     */
    public static final String FH_LIVE_CALL_TYPE_METTING = "FH_LIVE_CALL_TYPE_METTING";

    public static final String FH_LIVE_CALL_TYPE_AI = "FH_LIVE_CALL_TYPE_AI";

    public static final String FH_LIVE_CALL_TYPE_MORE_CUSTOM = "FH_LIVE_CALL_TYPE_MORE_CUSTOM";

    public static final String FH_LIVE_CALL_TYPE_INVITE_CODE = "FH_LIVE_CALL_TYPE_INVITE_CODE";
}
