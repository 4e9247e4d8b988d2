/*
 * Defines the string names of events the live SDK reports. INTERACT_EVENT_ names cover in-session
 * changes such as users joining or leaving, media state, drawing board state and ID card
 * recognition, while CALL_EVENT_ names cover call progress such as queueing, answer, refusal and
 * busy. Every value is the exact text of its constant name, and all values are distinct, including
 * those added by the subclass FHLiveClientParams. Because the bare INTERACT_EVENT value is a
 * prefix of every INTERACT_EVENT_ value, matching must use equals, not startsWith. The class is
 * Serializable but declares only static constants.
 */
package com.altevan;

import java.io.Serializable;

/**
 * FH Live Wrapper Manager Params.
 */
public class FHLiveParams implements Serializable {

    /**
     * Interact event (Remote user audio track : audio unmuted ).
     */
    public static final String INTERACT_EVENT_MUTE_AVALABLE = "INTERACT_EVENT_MUTE_AVALABLE";
    /**
     * Interact event (Remote user : network status change).
     */
    public static final String INTERACT_EVENT_NETWORK_STATUS = "INTERACT_EVENT_NETWORK_STATUS";
    /**
     * Interact event (Remote user status : enter to room).
     */
    public static final String INTERACT_EVENT_USER_JOIN = "INTERACT_EVENT_USER_JOIN";
    /**
     * Interact event (Remote user status : leave room).
     */
    public static final String INTERACT_EVENT_USER_LEAVE = "INTERACT_EVENT_USER_LEAVE";
    /**
     * Interact event (Videoframe : main stream).
     */
    public static final String INTERACT_EVENT_VIDEO_ON = "INTERACT_EVENT_VIDEO_ON";
    /**
     * 主流视频没有
     */
    public static final String INTERACT_EVENT_VIDEO_STOP = "INTERACT_EVENT_VIDEO_STOP";
    /**
     * Interact event (Remote user audio track : audio muted).
     */
    public static final String INTERACT_EVENT_AUDIO_ON = "INTERACT_EVENT_AUDIO_ON";
    /**
     * 暂停音屏
     */
    public static final String INTERACT_EVENT_PAUSE = "INTERACT_EVENT_PAUSE";
    /**
     * 恢复音屏
     */
    public static final String INTERACT_EVENT_RESUME = "INTERACT_EVENT_RESUME";
    /**
     * 业务受理中
     */
    public static final String CALL_EVENT_RING = "CALL_EVENT_RING";
    /**
     * 排队中
     */
    public static final String CALL_EVENT_QUEUE = "CALL_EVENT_QUEUE";
    /**
     * 业务同意办理
     */
    public static final String CALL_EVENT_ANSWER = "CALL_EVENT_ANSWER";
    /**
     * 业务拒绝办理
     */
    public static final String CALL_EVENT_REFUSE = "CALL_EVENT_REFUSE";
    /**
     * 业务重新呼叫办理
     */
    public static final String CALL_EVENT_REGAIN = "CALL_EVENT_REGAIN";
    /**
     * 坐席忙
     */
    public static final String CALL_EVENT_BUSY = "CALL_EVENT_BUSY";
    /**
     * Interact event (Remote user : substream).
     */
    public static final String INTERACT_EVENT_SUBSTREAM_AVAILABLE = "INTERACT_EVENT_SUBSTREAM_AVAILABLE";
    /**
     * Interact event (讯飞识别到身份证国徽面).
     */
    public static final String INTERACT_EVENT_IDCARD_NATIONAL_EMBLEM = "INTERACT_EVENT_IDCARD_NATIONAL_EMBLEM";
    /**
     * Interact event (讯飞识别到身份证人像面).
     */
    public static final String INTERACT_EVENT_IDCARD_FACE = "INTERACT_EVENT_IDCARD_FACE";
    /**
     * Interact event (第一帧画面）
     */
    public static final String INTERACT_EVENT_FIRST_FRAME = "INTERACT_EVENT_FIRST_FRAME";
    /**
     * 坐席视频状态变化
     */
    public static final String INTERACT_EVENT_TELLER_VIDEO_STATE_CHANGE = "INTERACT_EVENT_TELLER_VIDEO_STATE_CHANGE";
    /**
     * 顾客视频类型切换
     */
    public static final String INTERACT_EVENT_UPT_CUSTOMER_VIDEO_TYPE = "INTERACT_EVENT_UPT_CUSTOMER_VIDEO_TYPE";
    /**
     * 坐席视频类型切换
     */
    public static final String INTERACT_EVENT_UPT_TELLER_VIDEO_TYPE = "INTERACT_EVENT_UPT_TELLER_VIDEO_TYPE";
    /**
     * 画板状态切换
     */
    public static final String INTERACT_EVENT_UPT_BOARD_STATE = "INTERACT_EVENT_UPT_BOARD_STATE";
    /**
     * 画板备注状态切换
     */
    public static final String INTERACT_EVENT_UPT_BOARD_NOTE_STATE = "INTERACT_EVENT_UPT_BOARD_NOTE_STATE";
    /**
     * 画板暂停讲评
     */
    public static final String INTERACT_EVENT_UPT_BOARD_PAUSECOMMENT = "INTERACT_EVENT_UPT_BOARD_PAUSECOMMENT";
    /**
     * 画板恢复\切换词句级讲评
     */
    public static final String INTERACT_EVENT_UPT_BOARD_UPSCALECOMMENT = "INTERACT_EVENT_UPT_BOARD_UPSCALECOMMENT";
    /**
     * SDK使用方发生切换坐席事件
     */
    public static final String INTERACT_EVENT_UPT_TELLERID = "INTERACT_EVENT_UPT_TELLERID";
    /**
     * RTC Error
     */
    public static final String INTERACT_EVENT_RTC_ERROR = "INTERACT_EVENT_RTC_ERROR";

    /**
     * Like every event here, the value repeats the constant name. A raw string arriving from
     * elsewhere matches this field only through an exact equals comparison, never through the
     * shorter INTERACT_EVENT value it begins with.
     */
    public static final String INTERACT_EVENT_TEXT = "INTERACT_EVENT_TEXT";
    /**
     * This is distinct from INTERACT_EVENT_IDCARD_FACE and from
     * FHLiveClientParams.USER_EVENT_DETECT_FACE. All three names mention faces, so handlers must
     * test the exact constant rather than a substring such as FACE.
     */
    public static final String INTERACT_EVENT_FACE_RECOGNITION = "INTERACT_EVENT_FACE_RECOGNITION";

    /**
     * This differs from INTERACT_EVENT_PPT_ON in spelling as well as state, because the SCREEN_
     * part appears only here. An on/off pair therefore cannot be found by swapping ON for OFF in a
     * name.
     */
    public static final String INTERACT_EVENT_SCREEN_PPT_OFF = "INTERACT_EVENT_SCREEN_PPT_OFF";
    /**
     * This is separate from FHLiveClientParams' INTERACT_EVENT_SCREEN_START and
     * INTERACT_EVENT_SCREEN_STOP. Each has its own value, so code reacting to screen events must
     * list every one it handles.
     */
    public static final String INTERACT_EVENT_SCREEN_ON = "INTERACT_EVENT_SCREEN_ON";

    /**
     * 键盘开关事件
     */
    public static final String INTERACT_EVENT = "INTERACT_EVENT";
    /**
     * 音视频权限申请
     */
    public static final String INTERACT_EVENT_LOCAL_USER_JOIN = "INTERACT_EVENT_LOCAL_USER_JOIN";
    /**
     * 业务办理状态改变中 关闭卡片
     */
    public static final String INTERACT_EVENT_CLOSE_CARD = "INTERACT_EVENT_CLOSE_CARD";
    /**
     * 查询交易卡包
     */
    public static final String INTERACT_EVENT_BANK_CARD = "INTERACT_EVENT_BANK_CARD";
    /**
     * 新的一条消息
     */
    public static final String INTERACT_EVENT_NEW_NOTI_MSG = "INTERACT_EVENT_NEW_NOTI_MSG";
    /**
     * 订阅远端视频
     */
    public static final String INTERACT_EVENT_ONUSER_SUBSTREAM_AVAILABLE = "INTERACT_EVENT_ONUSER_SUBSTREAM_AVAILABLE";
    /**
     * 既 PPT
     */
    public static final String INTERACT_EVENT_PPT_ON = "INTERACT_EVENT_PPT_ON";
    /**
     * pull 流取消订阅
     */
    public static final String INTERACT_EVENT_PUSH = "INTERACT_EVENT_PUSH";
    /**
     * 顾客侧显视地图 卡片等回调
     */
    public static final String INTERACT_EVENT_CUSTOMER_ON_SYSTEM_PHONE = "INTERACT_EVENT_CUSTOMER_ON_SYSTEM_PHONE";

    /**
     * 音视频质量回调
     */
    public static final String INTERACT_EVENT_NETWORK_QUALITY_ARRAY = "INTERACT_EVENT_NETWORK_QUALITY_ARRAY";

}
