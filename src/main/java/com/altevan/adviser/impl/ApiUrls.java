/*
 * Holds the server API paths as string constants, grouped by user, customer, session, one-sided
 * recording and teller. Each path is joined to the server address to form a request URL, which is
 * why every path begins with "/vc/".
 */
package com.altevan.adviser.impl;

/**
 * The paths of the video-teller server's API, appended to the server address (URLCons).
 */
public final class ApiUrls {
    /**
     * The private constructor blocks instances; only the static constants are used.
     */
    private ApiUrls() {
    }

    // 用户
    public static final String LOGIN = "/vc/user/login";
    public static final String LOGOUT = "/vc/user/logout";
    /**
     * USER_INFO (keyinfo) and the next constant (getkey) are two separate user-key paths; callers
     * pick one.
     */
    public static final String USER_INFO = "/vc/user/keyinfo";
    public static final String USER_INFO_LEGACY = "/vc/user/getkey";
    public static final String LOG_UPLOAD = "/vc/user/uploadlog";

    // 客户
    public static final String CALL = "/vc/customer/call";
    public static final String CANCEL_CALL = "/vc/customer/cancelcall";
    public static final String CUSTOM_ID = "/vc/customer/online";
    public static final String CUSTOMER_ON_PHONE = "/vc/customer/onphone";
    public static final String SEND_CUSTOMER_MSG = "/vc/customer/sendmsg";
    public static final String INVITE_SESSION = "/vc/customer/invitesession";
    public static final String MULTI_JOINED = "/vc/customer/multijoined";
    public static final String WATER_STAIN = "/vc/customer/waterstain";
    public static final String AI_RECALL = "/vc/customer/ai/recall";
    public static final String AI_TRANS = "/vc/customer/ai/trans";
    public static final String AI_LEAVE = "/vc/customer/ai/leave";

    // 会话
    public static final String SESSION_SAFE = "/vc/session/join";
    public static final String CHANNEL_ID = "/vc/session/channel";
    public static final String CHATROOM_ID = "/vc/session/members";
    public static final String QUERY_CHATROOM = "/vc/session/chatroom";
    public static final String CLOSE_SESSION = "/vc/session/close";
    public static final String CLOSE_MULTI_SESSION = "/vc/session/closemulti";
    public static final String TELLER_SAFE = "/vc/session/end";
    public static final String SEND_MESSAGE = "/vc/session/sendmsg";
    public static final String SEND_CHAT_MESSAGE = "/vc/session/chatmsg";
    public static final String MESSAGE_TYPE = "/vc/session/messagetype";
    public static final String STATIC_RESOURCE_CONFIRM = "/vc/session/resourceconfirm";
    public static final String LIVING_CHECK_START = "/vc/session/livingcheck";
    public static final String QUERY_TRANSACTION = "/vc/session/transaction";
    public static final String QUERY_TRANSACTION_STATUS = "/vc/session/transactionstatus";
    /**
     * videoSessionKey is in camel case, as are waterStainUrl, closeSessionUrl and valetCall below;
     * they are constants all the same.
     */
    public static final String videoSessionKey = "/vc/session/videokey";
    public static final String SESSION_RECORDS = "/vc/session/records";

    // 单边录制
    public static final String OPEN_SESSION = "/vc/record/open";
    public static final String JOIN_SESSION = "/vc/record/join";
    public static final String RECORD_CUSTOMER = "/vc/record/customer";
    public static final String RECORD_TELLER = "/vc/record/teller";

    // 座席
    public static final String STATE_OFFLINE = "/vc/teller/stat/offline";
    public static final String SESSION_OPEN_URL = "/vc/teller/session/open";
    public static final String ROOM_CREATED_URL = "/vc/teller/session/roomcreated";
    public static final String ROOM_JOINED_URL = "/vc/teller/session/roomjoined";
    public static final String SESSION_END_URL = "/vc/teller/session/end";
    public static final String INVITE_TELLER = "/vc/teller/invite";
    /**
     * The three paths under /vc/teller/invite/ (answer, refuse, leave) are held by waterStainUrl,
     * TIMEOUT and closeSessionUrl.
     */
    public static final String waterStainUrl = "/vc/teller/invite/answer";
    public static final String TIMEOUT = "/vc/teller/invite/refuse";
    public static final String closeSessionUrl = "/vc/teller/invite/leave";
    public static final String FINISH_SUMMARY = "/vc/teller/summary";
    /**
     * finishlastsession and finishlatestsession are distinct paths that differ by one word; check
     * which one a caller needs.
     */
    public static final String FINISH_LAST_SESSION = "/vc/teller/finishlastsession";
    public static final String FINISH_LATEST_SESSION = "/vc/teller/finishlatestsession";
    public static final String INVITE_CODE = "/vc/teller/invitecode";
    public static final String PAUSE_SESSION = "/vc/teller/pause";
    public static final String RESUME_SESSION = "/vc/teller/resume";
    public static final String valetCall = "/vc/teller/valetcall";
}
