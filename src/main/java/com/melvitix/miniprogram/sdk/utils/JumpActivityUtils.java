package com.melvitix.miniprogram.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.melvitix.miniprogram.sdk.EmpowerActivity;
import com.melvitix.miniprogram.sdk.PrivacyActivity;
import com.melvitix.miniprogram.sdk.ProgramCoreActivity;
import com.melvitix.miniprogram.sdk.R;
import com.melvitix.miniprogram.sdk.SettingActivity;
import com.melvitix.miniprogram.sdk.ui.LocalPreViewActivity;

import tech.belnevex.core.jsbridge.LogUtils;

/**
 * Starts the SDK's screens (and the host's login and the system's dialer and share sheet) from the
 * context it is made with; from a context that is not an activity they open in a new task.
 */
public class JumpActivityUtils {

    /**
     * Request code of the host's login screen; its result carries the user id in the extra "data".
     */
    public static final int LOGIN_REQUEST_CODE = 1000;

    private final Context mContext;

    /**
     * The context is kept as given, not its application context, so an activity caller can receive
     * results, override the transition and keep the new screen in its own task.
     */
    private JumpActivityUtils(Context context) {
        mContext = context;
    }

    /**
     * A new instance on every call; callers share nothing.
     */
    public static JumpActivityUtils getInstance(Context context) {
        return new JumpActivityUtils(context);
    }

    /**
     * openAnimation has to follow start, because overridePendingTransition only applies to the
     * transition just started.
     */
    public void jumpProgramCoreActivity(String appSeq, String procSeq, String userId) {
        Intent intent = new Intent(mContext, ProgramCoreActivity.class);
        intent.putExtra("appSeq", appSeq);
        intent.putExtra("procSeq", procSeq);
        intent.putExtra("userId", userId);
        start(intent);
        openAnimation();
    }

    /**
     * The same as the three-argument overload, plus the code type, version and scan flag for
     * ProgramCoreActivity.
     */
    public void jumpProgramCoreActivity(String appSeq, String procSeq, String userId, String codeType, String procVersionSeq, boolean isScan) {
        Intent intent = new Intent(mContext, ProgramCoreActivity.class);
        intent.putExtra("appSeq", appSeq);
        intent.putExtra("procSeq", procSeq);
        intent.putExtra("userId", userId);
        intent.putExtra("codeType", codeType);
        intent.putExtra("procVersionSeq", procVersionSeq);
        intent.putExtra("isScan", isScan);
        start(intent);
        openAnimation();
    }

    public void jumpEmpowerActivity(String appSeq, String procSeq, String userId) {
        Intent intent = new Intent(mContext, EmpowerActivity.class);
        intent.putExtra("appSeq", appSeq);
        intent.putExtra("procSeq", procSeq);
        intent.putExtra("userId", userId);
        start(intent);
    }

    public void jumpPrivacyActivity() {
        start(new Intent(mContext, PrivacyActivity.class));
    }

    public void jumpSettingActivity(String procSeq) {
        Intent intent = new Intent(mContext, SettingActivity.class);
        intent.putExtra("procSeq", procSeq);
        start(intent);
    }

    public void jumpLocalPreViewActivity(String type, int current) {
        Intent intent = new Intent(mContext, LocalPreViewActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("current", current);
        start(intent);
    }

    public void jumpCallPhone(String phoneNumber) {
        // ACTION_CALL dials at once and needs the CALL_PHONE permission, without which
        // startActivity throws a SecurityException. A null number becomes "tel:null".
        start(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber)));
    }

    /**
     * The system share sheet with title as subject and the content and url as text.
     */
    public void jumpShare(String title, String content, String url) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        // Content "Hi" with url "x/y" gives "Hi x/y"; a null or empty url leaves just the content.
        send.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(url) ? content : content + " " + url);
        // The chooser shows the picker every time, titled with title, instead of going to a
        // default app.
        start(Intent.createChooser(send, title));
    }

    /**
     * Opens the host's login screen by its action (MINIEngine.setLoginAction) for the result
     * LOGIN_REQUEST_CODE; nothing opens while the host has set none.
     */
    public void jumpMainLoginActivityAndResult(String action) {
        if (TextUtils.isEmpty(action)) {
            LogUtils.d(JumpActivityUtils.class, "no login action set");
            return;
        }
        // An implicit intent: startActivity throws ActivityNotFoundException when no app handles
        // the action.
        Intent intent = new Intent(action);
        // Only an activity can receive the LOGIN_REQUEST_CODE result; from any other context the
        // screen opens in a new task and its result never comes back here.
        if (mContext instanceof Activity) {
            ((Activity) mContext).startActivityForResult(intent, LOGIN_REQUEST_CODE);
        } else {
            start(intent);
        }
    }

    /**
     * Starting from a context that is not an activity requires FLAG_ACTIVITY_NEW_TASK, or the
     * platform throws. The flag is added to the caller's own intent.
     */
    private void start(Intent intent) {
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }

    private void openAnimation() {
        // Only an activity can override its transition; other contexts keep the default animation.
        if (mContext instanceof Activity) {
            ((Activity) mContext).overridePendingTransition(R.anim.activity_open, 0);
        }
    }
}
