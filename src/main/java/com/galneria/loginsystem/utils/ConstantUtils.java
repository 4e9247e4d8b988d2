/*
 * Holds string keys, string values and integer codes for the login module. They cover preference
 * and message keys for fingerprint, gesture and password login, gesture actions and page commands,
 * the login style values "-1" for password and "0" for gesture, and three reject codes from 257 to
 * 259. Nothing here has behaviour, so changing a value changes every key or message built from it.
 */
package com.galneria.loginsystem.utils;

public class ConstantUtils {
    /**
     * String forms of the two flag values; as text, a match needs this exact lowercase spelling.
     */
    public static final String TRUE = "true";
    public static final String FALSE = "false";
    //开启指纹开关随机数
    public static final String FINGERPRINT_SWITCH = "fingerprint_switch";
    //指纹登录随机数
    public static final String FINGER_LOGIN = "finger_login";
    //密码登录随机数
    public static final String INPUT_LOGIN = "input_login";
    //开启手势开关状态
    public static final String GESTURE_SWITCH_STATUS = "gestureSwitchStatus";
    //登录方式
    public static final String LOGIN_STYLE = "login_Style";
    //密码登录
    public static final String LOGIN_STYLE_INPUT = "-1";
    //手势登录
    public static final String LOGIN_STYLE_GESTURE = "0";
    //登录类型
    public static final String GESTURE_LOGIN = "gesture_login";
    //刷新手势偏好设置
    public static final String GESTURE_TRACK = "gesture_track";
    //获取手势
    public static final String GESTURE_TRACK_GETVALUE = "gesture_track_getvalue";
    //手势状态
    public static final String GESTURE_STATE = "gesture_state";
    //手势类型
    public static final String GESTURE_TYPE = "gesture_type";
    //设备和用户密码
    public static final String DEVICEPWD = "devicepwd";
    //状态
    public static final String STATE = "state";
    //操作类型
    public static final String OPT_TYPE = "type";
    //增量bundle的项目名称
    public static final String BUNDLE = "bundle";
    /**
     * The text "status" is distinct from STATE's "state" and OPT_TYPE's "type", and the constant
     * names do not spell their values, so go by the value.
     */
    public static final String OPT_STATUS = "status";
    //发送手势消息
    public static final String GESTURE_SHOW_TRACK = "gestureShowTrack";
    //忘记手势消息
    public static final String GESTURE_FORGET = "gestureForget";
    //修改手势密码
    public static final String GESTURE_MODIFY = "gestureModify";
    //手势密码设置
    public static final String GESTURE_SETING = "gestureSeting";
    //手势密码开关
    public static final String GESTURE_SWITCH = "gestureSwitch";
    //跳转到登录界面
    public static final String GO_TO_LOGIN = "gotologin";
    //跳转到手势设置
    public static final String GO_TO_GES_SET = "gotoGestureSeting";
    //关闭指定页面
    public static final String CLOSE_PAGE = "closePage";
    //拒绝码
    public static final int REJ_CODE =257;
    //拒绝码
    public static final int REJ_CODE_BACK =258;
    //拒绝码
    public static final int REJ_CODE_GES_SET =259;
}
