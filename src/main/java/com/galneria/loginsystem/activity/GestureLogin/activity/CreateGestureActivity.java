/*
 * Runs the screen where a user draws a gesture pattern to set, reset, change or switch off gesture
 * login, with the flow chosen by the "gesture_type" extra. Each finished drawing goes to
 * patternListener, which turns it into a Status and passes it to updateStatus. updateStatus sets
 * the on-screen message and, depending on the flow, calls verifyHandPwd, setLockPatternSuccess or
 * enableHandPassword. These network calls chain together: a verification either moves a modify
 * flow on to drawing a new pattern or switches gesture login off, and saving a confirmed pattern
 * switches it on. Fields carry state between steps: mChosenPattern holds the first drawing,
 * gestureType and gestureState pick branches and can be rewritten mid-flow, and firstTime and
 * lastTime feed analytics durations.
 */
package com.galneria.loginsystem.activity.GestureLogin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.csiiburypointsdk.tracker.CSIIAutoPageTracker;
import com.elsario.base.buriedpoint.BuriedPointUtil;
import com.elsario.base.commom.BaseCommonActivity;
import com.elsario.base.http.NetWorkUtil;
import com.elsario.base.sp.APSharedPreferences;
import com.elsario.base.sp.SharedPreferencesManager;
import com.elsario.base.tool.FontCache;
import com.elsario.base.tool.LogU;
import com.elsario.base.tool.MixpanelManager;
import com.elsario.base.tool.SystemUtil;
import com.galneria.loginsystem.R;
import com.galneria.loginsystem.activity.GestureLogin.util.LockPatternUtil;
import com.galneria.loginsystem.activity.GestureLogin.util.cache.ACache;
import com.galneria.loginsystem.activity.GestureLogin.widget.LockPatternIndicator;
import com.galneria.loginsystem.activity.GestureLogin.widget.LockPatternView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreateGestureActivity extends BaseCommonActivity implements CSIIAutoPageTracker {
    private static final long DELAYTIME = 600L;
    LockPatternIndicator lockPatternIndicator;
    LockPatternView lockPatternView;

    Button btnReset;
    Button btnSkip;
    TextView tvMsg;//提示信息
    TextView tvGesture;
    ImageView imageClose;
    ImageView imageHeader;
    /**
     * Null while the screen waits for a first drawing. Once a drawing of at least four cells is
     * accepted, it holds a copy of that drawing, and the next drawing is compared against it as
     * the confirmation.
     */
    private List<LockPatternView.Cell> mChosenPattern = null;
    private String gesturePassword;
    /**
     * Used by the gestureSwitch flow, where "true" means the screen turns gesture login on and
     * "false" means it checks the existing pattern before turning it off. A modify flow that
     * passes verification sets it to "true".
     */
    private String gestureState = "";
    /**
     * Flow selector read from the intent: gestureSwitch, gestureForget, gestureModify or
     * gestureSeting. verifyHandPwd rewrites gestureModify to gestureForget once the original
     * pattern checks out.
     */
    private String gestureType = "";
    private ACache aCache;
    /**
     * Set once the first pattern is accepted in the gestureSeting flow, so that onPause reports
     * the confirmation-phase timer instead of the first-drawing timer. It is cleared by a reset.
     */
    private boolean isConformGesture = false;
    private long firstAgainTime;
    /**
     * Sent as PwdOperationType when the pattern is saved. init sets it to "1" for the modify flow
     * and "0" for every other flow.
     */
    private String pwdOperationType = "0";
    private static final String TAG = "CreateGestureActivity";
    private long endAgainTime;
    TextView tvMobileNo;
    private Bundle bundle;
    private APSharedPreferences mAPSharedPreferences;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_gesture);
        // initView must run before init, because init writes text and visibility on the views that
        // initView looks up.
        initView();
        init();
        // FLAG_SECURE keeps the window content out of screenshots and off non-secure displays
        // while patterns are drawn. onDestroy clears it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    protected void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        super.onDestroy();
    }

    private void init() {
        pwdOperationType = "0";
        mAPSharedPreferences = SharedPreferencesManager.getInstance(this, "gesture_state");
        // Falls back to the literal "loginId" when nothing is stored. The regex masks the middle
        // five digits of any eleven-digit run, so 12345678901 becomes 123*****901. A value without
        // such a run is shown unchanged.
        String loginId = mAPSharedPreferences.getString("loginId", "loginId");
        tvMobileNo.setText(loginId.replaceAll("(\\d{3})\\d{5}(\\d{3})", "$1*****$2"));
        aCache = ACache.get(this);
        // The extras must carry gesture_type, and the gestureSwitch flow also reads gesture_state
        // from them.
        bundle = getIntent().getExtras();
        LogU.d("JSAPI activity 接收值 ", "bundle" + bundle.toString());
        gestureType = bundle.getString("gesture_type");
        // Each branch sets the header and prompt for its flow. A gestureSwitch with state "false"
        // and a gestureModify both start by asking for the existing pattern.
        if ("gestureSwitch".equals(gestureType)) {//手势密码开关
            gestureState = bundle.getString("gesture_state");
            if ("true".equals(gestureState)) {
                tvGesture.setText("设置手势密码");
            } else if ("false".equals(gestureState)) {
                tvGesture.setText("请绘制手势密码");
                tvMsg.setText("请绘制原手势密码，验证身份");
            }
        } else if ("gestureForget".equals(gestureType)) {
            tvGesture.setText("设置手势密码");
            BuriedPointUtil.addEventView(this, "PatternReset_ForgetPattern_View", "忘记手势密码时重绘新手势密码页面", "MessageVerify_ForgetPattern");
        } else if ("gestureModify".equals(gestureType)) {//修改手势密码
            pwdOperationType = "1";
            tvGesture.setText("请绘制手势密码");
            tvMsg.setText("请绘制原手势密码，验证身份");
            BuriedPointUtil.addEventView(this, "OriginalPatternConfirm_View", "确认原手势密码页面", "LogType");
        } else if ("gestureSeting".equals(gestureType)) {//设置手势密码
            tvGesture.setText("设置手势密码");
            tvMobileNo.setVisibility(View.GONE);
            imageHeader.setVisibility(View.GONE);
            btnSkip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the confirmation-phase timer that onPause reports in the gestureSeting flow.
        firstAgainTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the gestureSeting flow reports page time here. It reports either the
        // confirmation-phase span that starts at firstAgainTime, or the first-drawing span from
        // firstTime to lastTime.
        if ("gestureSeting".equals(gestureType)) {
            if (isConformGesture) {
                endAgainTime = System.currentTimeMillis();
                MixpanelManager.getInstance(this).commonTrackTime("Login_GesturePasswordAgainSet_APP_Page_view", firstAgainTime, endAgainTime);
            } else {
                MixpanelManager.getInstance(this).commonTrackTime("Login_GesturePasswordSet_APP_Page_view", firstTime, lastTime);
            }
        }
    }

    private void initView() {
        lockPatternIndicator = (LockPatternIndicator) findViewById(R.id.lockPatterIndicator);
        lockPatternView = (LockPatternView) findViewById(R.id.lockPatternView);
        btnReset = (Button) findViewById(R.id.btn_reset);
        btnSkip = (Button) findViewById(R.id.btn_skip);
        tvMsg = (TextView) findViewById(R.id.tv_msg);
        tvGesture = (TextView) findViewById(R.id.tv_gesture);
        imageClose = (ImageView) findViewById(R.id.image_close);
        tvMobileNo = (TextView) findViewById(R.id.tv_mobile_no);
        imageHeader = (ImageView) findViewById(R.id.image_header);
        tvGesture.setTypeface(FontCache.getTypeface("FTDIN-Medium", this));
        // Closing goes through H5Result with back set to true, which reports a cancelled outcome
        // and finishes.
        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                H5Result(true);
            }
        });

        // Discards the first drawing and returns the screen to its initial prompt. The skip button
        // comes back only in the gestureSeting flow.
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetLockPattern();
                btnReset.setVisibility(View.GONE);
                if ("gestureSeting".equals(gestureType)) {
                    btnSkip.setVisibility(View.VISIBLE);
                }
            }
        });
        // Skip records a click event and finishes without setting any result.
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MixpanelManager.getInstance(CreateGestureActivity.this).commonTrack("Login_GesturePasswordSet_APP_PassButton_click");
                finish();
            }
        });
        lockPatternView.setOnPatternListener(patternListener);
    }

    /**
     * Turns each finished drawing into a Status. Fewer than four cells gives LESSERROR. With no
     * stored first drawing, the pattern is copied into mChosenPattern and reported as CORRECT, or
     * as AUTHENTICATE when switching off. Otherwise it is compared with the stored drawing to give
     * CONFIRMCORRECT or CONFIRMERROR.
     */
    private LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {
        @Override
        public void onPatternStart() {

            // Cancels any pending clear left by a failed confirmation, so it does not wipe the
            // drawing that has just begun.
            lockPatternView.removePostClearPatternRunnable();
            lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);

        }

        @Override
        public void onPatternComplete(List<LockPatternView.Cell> pattern) {

            if (pattern.size() < 4) {
                updateStatus(Status.LESSERROR, pattern);
            } else {
                if (mChosenPattern == null && pattern.size() >= 4) {
                    mChosenPattern = new ArrayList<>();
                    mChosenPattern.addAll(pattern);
                    if ("gestureSwitch".equals(gestureType)) {
                        if ("false".equals(gestureState)) {
                            updateStatus(Status.AUTHENTICATE, pattern);
                        } else {
                            updateStatus(Status.CORRECT, pattern);
                        }
                    } else {
                        updateStatus(Status.CORRECT, pattern);
                    }
                    // Returning here stops the first drawing from also being compared against
                    // itself as a confirmation.
                    return;
                }
                if (mChosenPattern != null) {
                    // List.equals compares element by element in order, using each cell's equals,
                    // so the same cells drawn in a different order fail confirmation.
                    if (mChosenPattern.equals(pattern)) {
                        updateStatus(Status.CONFIRMCORRECT, pattern);
                    } else {
                        updateStatus(Status.CONFIRMERROR, pattern);
                    }
                }
            }

        }

    };

    /**
     * Applies a Status to the message text, its colour and the pattern view, and for some states
     * starts the matching network step. pattern may be null only for DEFAULT, which never reads
     * it.
     */
    private void updateStatus(Status status, final List<LockPatternView.Cell> pattern) {
        switch (status) {
            case DEFAULT:
            case LESSERROR:
                tvMsg.setTextColor(getResources().getColor(status.colorId));
                tvMsg.setText(status.strId);
                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                // DEFAULT comes only from resetLockPattern, so the timers and isConformGesture
                // restart as they would for a fresh first drawing.
                if (status == Status.DEFAULT) {
                    firstTime = System.currentTimeMillis();
                    firstAgainTime = 0;
                    endAgainTime = 0;
                    isConformGesture = false;
                }
                break;
            case CORRECT:
                // In the modify flow the first drawing is the existing pattern, so it is sent to
                // the server for checking instead of being shown as accepted.
                if ("gestureModify".equals(gestureType)) {
                    verifyHandPwd(pattern, gestureType);
                    return;
                }
                tvMsg.setTextColor(getResources().getColor(status.colorId));
                tvMsg.setText(status.strId);
                // Shows the first drawing on the small indicator as a guide for the confirmation.
                updateLockPatternIndicator();
                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                btnReset.setVisibility(View.VISIBLE);
                // Closes and reports the first-drawing timer, then starts the confirmation-phase
                // timer that onPause reports.
                if ("gestureSeting".equals(gestureType)) {
                    btnSkip.setVisibility(View.GONE);
                    lastTime = System.currentTimeMillis();
                    MixpanelManager.getInstance(CreateGestureActivity.this).commonTrackTime("Login_GesturePasswordSet_APP_Page_view", firstTime, lastTime);
                    firstTime = System.currentTimeMillis();
                    lastTime = 0;
                    firstAgainTime = System.currentTimeMillis();
                    isConformGesture = true;
                }

                // gestureState separates a real forget flow from a modify flow that was rewritten
                // to gestureForget after verification, so each one sends its own analytics events.
                if ("gestureForget".equals(gestureType)) {
                    if ("true".equals(gestureState)) {
                        BuriedPointUtil.addEventDuration(this, "PatternReset_ModifyPattern_Duration", "修改手势密码时重绘新手势密码页面", "OriginalPatternConfirm", String.valueOf(lastTime - firstTime));
                        BuriedPointUtil.addEventView(this, "PatternResetConfirm_ModifyPattern_View", "修改手势密码时二次重绘新手势密码页面", "PatternReset_ModifyPattern");
                    } else {
                        BuriedPointUtil.addEventDuration(this, "PatternReset_ForgetPattern_Duration", "忘记手势密码时重绘新手势密码页面", "MessageVerify_ForgetPattern", String.valueOf(lastTime - firstTime));
                        BuriedPointUtil.addEventView(this, "PatternResetConfirm_ForgetPattern_View", "忘记手势密码时二次重绘新手势密码页面", "PatternReset_ForgetPattern");
                    }
                }
                break;
            case CONFIRMERROR:
                tvMsg.setTextColor(getResources().getColor(status.colorId));
                tvMsg.setText(status.strId);
                // Shows the mismatch in error mode and clears it after 600 ms. mChosenPattern is
                // kept, so the user can try the confirmation again.
                lockPatternView.setPattern(LockPatternView.DisplayMode.ERROR);
                lockPatternView.postClearPatternRunnable(600);
                break;
            case CONFIRMCORRECT:
                tvMsg.setTextColor(getResources().getColor(status.colorId));
                // Order matters here: the pattern must be cached before setLockPatternSuccess
                // runs, because that method reads it back from aCache under the same key.
                saveChosenPattern(pattern);
                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                setLockPatternSuccess();
                btnReset.setVisibility(View.GONE);
                if ("gestureSeting".equals(gestureType)) {
                    btnSkip.setVisibility(View.VISIBLE);
                }
                break;
            case AUTHENTICATE:
                tvMsg.setTextColor(getResources().getColor(status.colorId));
                tvMsg.setText(status.strId);
                // In the switch-off flow, the drawing is checked against the server before gesture
                // login is disabled.
                verifyHandPwd(pattern, gestureType);
                break;
        }
    }

    /**
     * Posts the drawn pattern as a string, with the device id and type "3", for server
     * verification, and treats RespCode "000000" as success. In the modify flow, success turns the
     * screen into a new-pattern flow by rewriting gestureType and gestureState and clearing
     * mChosenPattern. In every other flow, success disables gesture login through
     * enableHandPassword("0").
     */
    private void verifyHandPwd(List<LockPatternView.Cell> pattern, final String gestureTypes) {
        showLoading();
        String patternString = LockPatternUtil.patternToString(pattern);
        Map<String, String> map = new HashMap<>();
        map.put("DeviceId", SystemUtil.getIMEI(this));
        map.put("DevicePwdType", "3");
        map.put("DevicePwd", patternString);
        NetWorkUtil.getInstance(this).requestPost("/pmobile/mobile-ploan.VerifyGesturePwd.do", map, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object object) {
                JSONObject object1 = (JSONObject) object;
                hideLoading();
                if (object1.get("RespCode").equals("000000")) {
                    if ("gestureModify".equals(gestureTypes)) {
                        tvMsg.setText("请绘制新手势密码");
                        // From here on, the rest of the modify flow runs through the gestureForget
                        // branches, and gestureState "true" selects their modify variants.
                        gestureType = "gestureForget";
                        gestureState = "true";
                        mChosenPattern = null;
                        lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                        lastTime = System.currentTimeMillis();
                        BuriedPointUtil.addEventDuration(CreateGestureActivity.this, "OriginalPatternConfirm_Duration", "确认原手势密码页面", "LogType", String.valueOf(lastTime - firstTime));
                        firstTime = System.currentTimeMillis();
                        BuriedPointUtil.addEventView(CreateGestureActivity.this, "PatternReset_ModifyPattern_View", "修改手势密码时重绘新手势密码页面", "OriginalPatternConfirm");
                    } else {
                        enableHandPassword("0");
                    }
                } else {
                    // A rejected pattern shows the server's message and clears mChosenPattern, so
                    // the next drawing is treated as a first drawing again.
                    tvMsg.setText(object1.get("RespMessage").toString());
                    mChosenPattern = null;
                    lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                }
            }

            @Override
            public void onError(int errorCode, Object object) {
                hideLoading();
                // When the request fails, the first drawing is also dropped, so the user starts
                // over.
                mChosenPattern = null;
                showNormalToast(object.toString());
            }
        });
    }

    private void updateLockPatternIndicator() {
        if (mChosenPattern == null) {
            return;
        }
        lockPatternIndicator.setIndicator(mChosenPattern);
    }

    /**
     * Returns the screen to its initial state. Clearing mChosenPattern makes the next drawing
     * count as a first drawing, and DEFAULT also restarts the timers.
     */
    public void resetLockPattern() {
        mChosenPattern = null;
        lockPatternIndicator.setDefaultIndicator();
        updateStatus(Status.DEFAULT, null);
        lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
    }

    /**
     * Reads the pattern string that saveChosenPattern cached and sends it as both DevicePwd and
     * ConfirmDevicePwd, with pwdOperationType telling the server whether this is a modify. Success
     * goes on to enable gesture login. A server rejection shows its message and brings back the
     * reset button so the user can draw again.
     */
    private void setLockPatternSuccess() {
        showLoading();
        gesturePassword = aCache.getAsString("GesturePassword");
        Map<String, String> map2 = new HashMap<>();
        map2.put("ConfirmDevicePwd", gesturePassword);
        map2.put("DeviceId", SystemUtil.getIMEI(this));
        map2.put("DevicePwdType", "3");
        map2.put("DevicePwd", gesturePassword);
        map2.put("PwdOperationType", pwdOperationType);
        NetWorkUtil.getInstance(this).requestPost("/pmobile/mobile-ploan.setGesturePwd.do", map2, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object object) {
                JSONObject object1 = (JSONObject) object;
                hideLoading();
                if (object1.get("RespCode").equals("000000")) {
                    enableHandPassword("1");
                } else {
                    tvMsg.setText(object1.get("RespMessage").toString());
                    showErrorToast(object1.get("RespMessage").toString());
                    btnReset.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(int errorCode, Object object) {
                hideLoading();
                showNormalToast(object.toString());
            }
        });
    }

    /**
     * OperateType "0" turns gesture login off and "1" turns it on, as the request comment notes.
     * On success it shows a flow-specific toast, stores a JSON record of login_Style and
     * gesture_state in the gesture_state preferences under the user's loginId, and finishes
     * through H5Result(false). On a server rejection only a message is shown and the activity
     * stays open.
     */
    private void enableHandPassword(final String OperateType) {
        showLoading();
        Map<String, String> map3 = new HashMap<>();
        map3.put("DeviceId", SystemUtil.getIMEI(this));
        map3.put("DevicePwdType", "3");
        map3.put("OperateType", OperateType);//0停用，1启用
        NetWorkUtil.getInstance(this).requestPost("/pmobile/mobile-ploan.switchGesturePwd.do", map3, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object object) {
                JSONObject object1 = (JSONObject) object;
                hideLoading();
                String msg = null;
                APSharedPreferences sharedPreferences = SharedPreferencesManager.getInstance(CreateGestureActivity.this, "gesture_state");
                String loginId = sharedPreferences.getString("loginId", "");
                JSONObject jsonObject = new JSONObject();
                if (object1.get("RespCode").equals("000000")) {
                    if (OperateType.equals("0")) {
                        jsonObject.put("login_Style", "-1");
                        jsonObject.put("gesture_state", "false");
                        msg = "手势密码关闭成功";
                    } else {
                        // Chooses the success message and analytics by flow. A gestureForget with
                        // gestureState "true" is a modify that passed verification.
                        if ("gestureForget".equals(gestureType)) {
                            lastTime = System.currentTimeMillis();
                            if ("true".equals(gestureState)) {
                                BuriedPointUtil.addEventDuration(CreateGestureActivity.this, "PatternResetConfirm_ModifyPattern_Duration", "修改手势密码时二次重绘新手势密码页面", "PatternReset_ModifyPattern", String.valueOf(lastTime - firstTime));
                                msg = "修改手势密码成功";
                            } else {
                                BuriedPointUtil.addEventDuration(CreateGestureActivity.this, "PatternResetConfirm_ForgetPattern_Duration", "忘记手势密码时二次重绘新手势密码页面", "PatternReset_ForgetPattern", String.valueOf(lastTime - firstTime));
                                msg = "重置手势密码成功";
                            }
                        } else if ("gestureSeting".equals(gestureType)) {
                            MixpanelManager.getInstance(CreateGestureActivity.this).commonTrack("Login_GesturePasswordSet_APP_success");
                            msg = "设置手势密码成功";
                        } else {
                            msg = "手势密码开启成功";
                        }
                        jsonObject.put("login_Style", "0");
                        jsonObject.put("gesture_state", "true");
                    }
                    showNormalToast(msg);
                    sharedPreferences.putString(loginId, jsonObject.toJSONString());
                    sharedPreferences.commit();
                    H5Result(false);
                } else {
                    showErrorToast(object1.get("RespMessage").toString());
                }
            }

            @Override
            public void onError(int errorCode, Object object) {
                hideLoading();
                showNormalToast(object.toString());
            }
        });
    }

    /**
     * Caches the pattern's string form under GesturePassword, which is the key
     * setLockPatternSuccess reads.
     */
    private void saveChosenPattern(List<LockPatternView.Cell> cells) {
        String patternString = LockPatternUtil.patternToString(cells);
        aCache.put("GesturePassword", patternString);
    }

    /**
     * Builds the result for the caller and finishes. state is "false" after a back or close, and
     * "true" after success. In the gestureSwitch flow, the gestureSwitch extra reports whether
     * gesture login ends up on: turning it on reports "true" only on success, and turning it off
     * reports "false" only on success.
     */
    private void H5Result(boolean back) {
        Intent intent = new Intent();
        if (back) {
            intent.putExtra("state", "false");
            if ("gestureSwitch".equals(gestureType)) {
                if ("true".equals(gestureState)) {
                    setResult(0x103, intent.putExtra("gestureSwitch", "false"));
                } else {
                    setResult(0x103, intent.putExtra("gestureSwitch", "true"));
                }
            }
        } else {
            intent.putExtra("state", "true");
            if ("gestureSwitch".equals(gestureType)) {
                if ("true".equals(gestureState)) {
                    setResult(0x103, intent.putExtra("gestureSwitch", "true"));
                } else {
                    setResult(0x103, intent.putExtra("gestureSwitch", "false"));
                }
            }
        }
        // A modify that succeeded has already been rewritten to gestureForget, so it reports
        // gestureForget here rather than gestureModify. The gestureSeting flow sets no result.
        if ("gestureForget".equals(gestureType)) {
            setResult(0x103, intent.putExtra("gestureForget", "true"));
        } else if ("gestureModify".equals(gestureType)) {
            setResult(0x103, intent.putExtra("gestureModify", "false"));
        }
        finish();
    }


    @Override
    public void onBackPressed() {
        // H5Result sets the result and calls finish before the default back handling runs.
        H5Result(true);
        super.onBackPressed();
    }


    @Override
    public Map<String, Object> registerPageProperties() {
        Map<String, Object> properties = new HashMap<>();
        properties.put("$title", "设置手势密码");
        return properties;
    }

    @Override
    public String registerPageUrl() {
        return "CreateGestureActivity";
    }

    /**
     * Each state pairs a prompt string resource with a text colour resource. updateStatus reads
     * strId and colorId for each state, except CONFIRMCORRECT, which uses only the colour.
     */
    private enum Status {
        //默认的状态
        DEFAULT(R.string.create_gesture_default, R.color.black),
        //密码输入正确
        CORRECT(R.string.create_gesture_correct, R.color.black),
        //密码输入错误，输入密码长度小于最小长度
        LESSERROR(R.string.create_gesture_less_error, R.color.red_FB6F62),
        //确认密码错误
        CONFIRMERROR(R.string.create_gesture_confirm_error, R.color.red_FB6F62),
        //密码设置成功
        CONFIRMCORRECT(R.string.create_gesture_confirm_correct, R.color.black),
        //认证密码中
        AUTHENTICATE(R.string.create_gesture_verify, R.color.black);

        private Status(int strId, int colorId) {
            this.strId = strId;
            this.colorId = colorId;
        }

        private int strId;
        private int colorId;
    }

}
