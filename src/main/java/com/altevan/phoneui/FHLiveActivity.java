/*
 * Runs one video call from start to end. onCreate refuses to start without a user, network, camera
 * or audio permission; otherwise it wires the surfaces and callback to FHClient and calls through
 * FHLiveClient with a 60 s answer timeout. SDK callbacks are reposted as UiEvents and handled in
 * mainEvent on the main thread, and answer swaps in the session fragment and starts video. Every
 * ending passes the closing flag once: hangUp asks the server first and endWith does not, and both
 * release FHClient and finish.
 */
package com.altevan.phoneui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.altevan.FHLiveClient;
import com.altevan.FHResource;
import com.altevan.R;
import com.altevan.adviser.bean.CallData;
import com.altevan.adviser.bean.CusCallInfo;
import com.altevan.bank.FHBankCallBack;
import com.altevan.bank.FHPermission;
import com.altevan.bank.FHSurfaceView;
import com.altevan.bank.bean.CallInfo;
import com.altevan.bank.operator.FHClient;
import com.altevan.bean.GsonUtil;
import com.altevan.bean.UiEvent;
import com.altevan.fhcommon.FHBusiCallBack;
import com.altevan.phoneui.floatt.FloatView;
import com.altevan.phoneui.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频坐席页面：打开即用 AlteVanManager 交来的 LiveData 呼叫坐席（呼叫中界面），坐席接听后开始视频（会话中界面），
 * 挂断、坐席挂断或拒接、呼叫失败时结束并关闭。SDK 的回调都转成 UiEvent 发到主线程，页面上的悬浮窗、白板和应用都按这些事件更新。
 */
public class FHLiveActivity extends FragmentActivity {

    /**
     * AlteVanManager.changeScreen 发给本页面的事件
     */
    static final String EVENT_CHANGE_SCREEN = "FHUIEvent_changeScreen";
    /**
     * 坐席在规定时间内未接听则结束呼叫
     */
    static final long CALL_TIMEOUT_MS = 60 * 1000;

    //正在显示的视频页面
    private static FHLiveActivity current;

    /**
     * Main-thread handler that holds the answer timeout and the delayed confirm post; finishLive
     * and onDestroy clear everything on it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    //坐席画面
    private FHSurfaceView remoteSurface;
    //第三方（如被邀请的坐席）画面，会话中放到 rl_video_add
    private FHSurfaceView thirdSurface;
    private View localView;
    private View audioIcon;
    private FloatView floatView;

    /**
     * Set once the teller answers; from then on, ending the page leaves the session instead of
     * cancelling the call.
     */
    private boolean answered = false;
    /**
     * Set by the first ending path. Every later hangUp, endWith, SDK error and UI event is then
     * ignored, so cleanup runs once.
     */
    private boolean closing = false;
    private boolean muted = false;

    /**
     * Fires CALL_TIMEOUT_MS after the call starts unless answer or the ending of the page removed
     * it first.
     */
    private final Runnable callTimeout = new Runnable() {
        @Override
        public void run() {
            toast(getString(R.string.fh_time_out_teller));
            hangUp();
        }
    };

    /**
     * 视频页面还在（例如应用页面盖住了它）时回到视频页面
     */
    public static void backLiveActivity(Activity activity) {
        // Does nothing when no live page exists or the page is already ending.
        if (current == null || current.closing) {
            return;
        }
        Intent intent = new Intent(activity, FHLiveActivity.class);
        // Brings the running page to the front of its task instead of creating a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set by AlteVanManager.call just before this activity was started.
        LiveData data = AlteVanManager.getInstance().getLiveData();
        // 缺用户、断网或没有相机、麦克风权限时不呼叫
        String refusal = null;
        // The checks run in order and the first failure supplies the message; for example, with a
        // valid user and no network the page shows fh_not_net even if permissions are also
        // missing.
        if (data == null || TextUtils.isEmpty(data.getUid())) {
            refusal = getString(R.string.fh_no_user_info);
        } else if (!isNetworkConnected()) {
            refusal = getString(R.string.fh_not_net);
        } else if (!FHPermission.getInstance().hasCameraPermission(this)) {
            refusal = getString(R.string.fh_camera_error);
        } else if (!FHPermission.getInstance().hasAudioPermission(this)) {
            refusal = getString(R.string.fh_audio_error);
        }
        if (refusal != null) {
            // Closing here finishes without registering or calling; onDestroy then skips cleanup
            // because remoteSurface is still null.
            closing = true;
            toast(refusal);
            finish();
            return;
        }
        current = this;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.fh_activity_live);

        remoteSurface = new FHSurfaceView(this);
        ((FrameLayout) findViewById(R.id.fh_fl_video)).addView(remoteSurface,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Created now but kept out of any layout until attachThirdSurface places it.
        thirdSurface = new FHSurfaceView(this);
        FHSurfaceView localSurface = findViewById(R.id.sv_camera);
        localView = findViewById(viewId("fl_fh_local"));
        audioIcon = findViewById(viewId("iv_fh_audio"));
        // Chat mode 3 starts as video; any other mode starts as audio only.
        FHUIConstants.setCusIsAudio(data.getChatMode() != 3);
        showAudioIcon();

        // Registered before the SDK callback and the call, because EventBus drops events posted
        // while no subscriber is registered.
        EventBus.getDefault().register(this);
        FHClient.getInstance().setVideoCallBack(callBack);
        FHClient.getInstance().setSurface(this, remoteSurface, localSurface, thirdSurface, null);
        // The calling fragment must be in place before hints arrive, since showCallHint only
        // updates an FHCallFragment.
        showFragment(new FHCallFragment());
        call(data);
    }

    private void call(LiveData data) {
        CallData callData = new CallData();
        callData.setUid(data.getUid());
        callData.setPwd(data.getPwd());
        callData.setToken(data.getToken());
        callData.setChatMode(data.getChatMode());
        callData.setParams(data.getParams());
        callData.setExtData(data.getExtData());
        // The timeout starts before the call request is sent.
        handler.postDelayed(callTimeout, CALL_TIMEOUT_MS);
        FHLiveClient.getInstance().call(getApplicationContext(), callData, new FHBusiCallBack() {
            @Override
            public void onSuccess(String result) {
                CusCallInfo info = GsonUtil.fromJson(result, CusCallInfo.class);
                // An unparsable result shows nothing, and the current hint stays.
                if (info != null) {
                    showCallState(info.getSucctype(), info.getHintmsg());
                }
            }

            @Override
            public void onError(String error) {
                // Errors that arrive after the page began closing are ignored.
                if (closing) {
                    return;
                }
                String msg;
                // A location failure gets its own message. Otherwise an empty error gives the
                // generic text, and any other error is appended after the generic text and a
                // full-width colon.
                if (error != null && error.startsWith("getAddressLocationerror")) {
                    msg = getString(R.string.fh_location_permission);
                } else if (TextUtils.isEmpty(error)) {
                    msg = getString(R.string.fh_error);
                } else {
                    msg = getString(R.string.fh_error) + "：" + error;
                }
                endWith(msg);
            }
        });
    }

    /**
     * SDK 回调可能不在主线程：都转成 UiEvent，由 mainEvent 在主线程处理；悬浮窗、白板和应用也收这些事件
     */
    private final FHBankCallBack callBack = new FHBankCallBack() {
        @Override
        public void onCallEvent(String action, String info) {
            post(action, info);
        }

        @Override
        public void onVideoEvent(String action, String info) {
            // 悬浮窗收到事件时读这个状态，所以先记下再转发
            if ("INTERACT_EVENT_UPT_CUSTOMER_VIDEO_TYPE".equals(action)) {
                // Only "audio" or "video" changes the state; other values are forwarded without
                // changing it.
                if ("audio".equals(info)) {
                    FHUIConstants.setCusIsAudio(true);
                } else if ("video".equals(info)) {
                    FHUIConstants.setCusIsAudio(false);
                }
            }
            post(action, info);
        }

        @Override
        public void onMsgEvent(String action, String info) {
            post(action, info);
        }

        @Override
        public void onTransEvent(String info) {
            // Transfer info goes out as FHUIEvent_showTrans, which mainEvent's switch does not
            // handle.
            post("FHUIEvent_showTrans", info);
        }

        private void post(String type, String msg) {
            // A null info becomes an empty message, so subscribers never get null.
            EventBus.getDefault().post(new UiEvent(msg == null ? "" : msg, type));
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void mainEvent(UiEvent event) {
        // Once closing, the page ignores all events, including late answers.
        if (event == null || event.getType() == null || closing) {
            return;
        }
        String msg = event.getMsg();
        switch (event.getType()) {
            case "CALL_EVENT_QUEUE":
            case "CALL_EVENT_RING":
            case "CALL_EVENT_BUSY":
            case "CALL_EVENT_REGAIN":
                // These four events carry CallInfo JSON; unparsable JSON falls back to the
                // built-in hint for the type.
                CallInfo callInfo = GsonUtil.fromJson(msg, CallInfo.class);
                showCallState(event.getType(), callInfo == null ? null : callInfo.getHintmsg());
                break;
            case "onCallError":
                // A call error only changes the hint; it does not end the page here.
                showCallHint(msg);
                break;
            case "CALL_EVENT_REFUSE":
                // A refusal ends the page without a server request, as does the teller closing the
                // session.
                endWith(getString(R.string.fh_teller_busy));
                break;
            case "CALL_EVENT_ANSWER":
                // Duplicate answer events are filtered inside answer().
                answer();
                break;
            case "SESSION_EVENT_CLOSE":
                endWith(getString(R.string.fh_hang_up_hint_teller));
                break;
            case "INTERACT_EVENT_UPT_CUSTOMER_VIDEO_TYPE":
                showAudioIcon();
                break;
            case "INTERACT_EVENT_NETWORK_STATUS":
                // Only a "false" network status shows the error toast.
                if ("false".equals(msg)) {
                    toast(getString(R.string.fh_net_error));
                }
                break;
            case "weakNet":
                toast(getString(R.string.fh_net_weak));
                break;
            case "INTERACT_EVENT_RTC_ERROR":
                toast(msg);
                break;
            case "INTERACT_EVENT_USER_LEAVE":
                toast(getString(R.string.fh_other_leave));
                break;
            case EVENT_CHANGE_SCREEN:
                showFloat();
                break;
            default:
                break;
        }
    }

    /**
     * 呼叫结果：succtype 是 CALL_EVENT_BUSY / RING / QUEUE / REGAIN，服务端有提示语时显示提示语
     */
    private void showCallState(String succtype, String hintmsg) {
        // The server hint wins. Without one, BUSY and QUEUE have their own texts, and RING or
        // REGAIN with an empty hintmsg show fh_wait_hint.
        if (!TextUtils.isEmpty(hintmsg)) {
            showCallHint(hintmsg);
        } else if ("CALL_EVENT_BUSY".equals(succtype)) {
            showCallHint(getString(R.string.fh_busy));
        } else if ("CALL_EVENT_QUEUE".equals(succtype)) {
            showCallHint(getString(R.string.fh_waiting));
        } else {
            showCallHint(getString(R.string.fh_wait_hint));
        }
    }

    private void showCallHint(String hint) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(viewId("fl_fh_fragment"));
        // Hints are dropped once FHLiveFragment has replaced the calling fragment, and an empty
        // hint leaves the old text in place.
        if (fragment instanceof FHCallFragment && !TextUtils.isEmpty(hint)) {
            ((FHCallFragment) fragment).setHint(hint);
        }
    }

    /**
     * 坐席接听：换成会话中界面，本地画面缩到右上角，开始视频
     */
    private void answer() {
        if (answered) {
            return;
        }
        answered = true;
        // Answering stops the timeout, so an answered call is never hung up by it.
        handler.removeCallbacks(callTimeout);
        float density = getResources().getDisplayMetrics().density;
        // The local preview becomes 120x160 dp, 60 dp from the top with a 12 dp right margin; at
        // density 3.0 that is 360x480 px with margins of 180 and 36 px.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (120 * density), (int) (160 * density));
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_END);
        params.topMargin = (int) (60 * density);
        params.rightMargin = (int) (12 * density);
        localView.setLayoutParams(params);
        showFragment(new FHLiveFragment());
        FHClient.getInstance().startVideo(new FHBusiCallBack() {
            @Override
            public void onSuccess(String data) {
            }

            @Override
            public void onError(String error) {
                if (closing) {
                    return;
                }
                // A failed video start hangs up; since answered is already true, hangUp leaves the
                // session.
                toast(getString(R.string.fh_server_error) + (TextUtils.isEmpty(error) ? "" : "：" + error));
                hangUp();
            }
        });
    }

    /**
     * 第三方画面放进会话界面的容器
     */
    void attachThirdSurface(ViewGroup container) {
        // A view can have only one parent, so the surface is taken out of its previous container
        // first.
        if (thirdSurface.getParent() != null) {
            ((ViewGroup) thirdSurface.getParent()).removeView(thirdSurface);
        }
        container.addView(thirdSurface, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 挂断：未接听时取消呼叫，会话中结束会话，服务端答复后释放并关闭页面
     */
    void hangUp() {
        if (closing) {
            return;
        }
        closing = true;
        handler.removeCallbacks(callTimeout);
        FHBusiCallBack done = new FHBusiCallBack() {
            @Override
            public void onSuccess(String data) {
                finishLive();
            }

            @Override
            public void onError(String error) {
                finishLive();
            }
        };
        // An answered session is left and a pending call is cancelled. Success and error both
        // finish, so the page closes even when the server request fails.
        if (answered) {
            FHClient.getInstance().leave(done);
        } else {
            FHClient.getInstance().hangUp(done);
        }
    }

    /**
     * 呼叫或会话已在另一端结束：提示后释放并关闭
     */
    private void endWith(String msg) {
        // Sends no server request before releasing, unlike hangUp.
        if (closing) {
            return;
        }
        closing = true;
        toast(msg);
        finishLive();
    }

    private void finishLive() {
        // Drops the pending timeout and any confirm post not yet sent.
        handler.removeCallbacksAndMessages(null);
        FHClient.getInstance().release();
        finish();
    }

    boolean toggleMute() {
        // Flips and returns the new mute state; the first call returns true.
        muted = !muted;
        FHClient.getInstance().setMute(muted);
        return muted;
    }

    /**
     * 在视频和纯音频之间切换本地画面，返回切换后是否纯音频
     */
    boolean toggleCamera() {
        // Reads the shared audio flag, flips it, tells FHClient the new mode and then updates the
        // icon; starting in audio mode, it returns false and switches to video.
        boolean audio = !FHUIConstants.isCusIsAudio();
        FHClient.getInstance().switchMediaType(audio ? "audio" : "video");
        FHUIConstants.setCusIsAudio(audio);
        showAudioIcon();
        return audio;
    }

    void switchCamera() {
        FHClient.getInstance().switchCamera();
    }

    private void showAudioIcon() {
        // The icon shows while the shared flag says audio only.
        audioIcon.setVisibility(FHUIConstants.isCusIsAudio() ? View.VISIBLE : View.GONE);
    }

    /**
     * 缩成悬浮窗：坐席画面移到悬浮窗里，随后发出 FHUIEvent_changeScreenConfirm 让应用展示业务页面；
     * 回到本页面（onResume）时收起悬浮窗
     */
    private void showFloat() {
        if (floatView == null) {
            // When checkFloat fails no float window is made, but the confirm event is still
            // posted.
            if (FHPermission.getInstance().checkFloat(this)) {
                floatView = new FloatView(this);
                // The float is put into video mode only when the page is not in audio mode.
                if (!FHUIConstants.isCusIsAudio()) {
                    floatView.setVideo(true);
                }
            } else {
                toast(getString(R.string.fh_float_error));
            }
        }
        // 应用在 changeScreen 返回后才记下要展示的内容，所以确认事件排到之后再发
        handler.post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new UiEvent("", "FHUIEvent_changeScreenConfirm"));
            }
        });
    }

    private void removeFloat() {
        if (floatView == null) {
            return;
        }
        // Released before removal from the window manager; floatView is then set to null, so this
        // runs once per float.
        floatView.release();
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(floatView);
        floatView = null;
        if (!closing) {
            // While the call continues, the remote video returns to this page and the app is told
            // with FHUIEvent_onClickFloat.
            FHClient.getInstance().changeSurface(remoteSurface);
            EventBus.getDefault().post(new UiEvent("", "FHUIEvent_onClickFloat"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first, when there is no float and nothing happens.
        removeFloat();
    }

    @Override
    public void onBackPressed() {
        // 返回键不结束视频，只能点挂断
        toast(getString(R.string.fh_hang_up_hint));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 没有开始呼叫就关闭时 remoteSurface 为空
        if (remoteSurface != null) {
            // Cleared only if no newer page has replaced it.
            if (current == this) {
                current = null;
            }
            // Pending timeout and confirm posts are dropped so that none runs on a destroyed page.
            handler.removeCallbacksAndMessages(null);
            EventBus.getDefault().unregister(this);
            removeFloat();
            // Not closing means neither hangUp nor endWith ran, so the server request is made and
            // FHClient is released without calling finish.
            if (!closing) {
                // 页面被系统关闭时不留下呼叫或会话
                closing = true;
                FHBusiCallBack release = new FHBusiCallBack() {
                    @Override
                    public void onSuccess(String data) {
                        FHClient.getInstance().release();
                    }

                    @Override
                    public void onError(String error) {
                        FHClient.getInstance().release();
                    }
                };
                if (answered) {
                    FHClient.getInstance().leave(release);
                } else {
                    FHClient.getInstance().hangUp(release);
                }
            }
        }
        // Posted on every destroy, including pages refused in onCreate.
        EventBus.getDefault().post(new UiEvent("", "FHUIEvent_onDestroyLive"));
    }

    private void showFragment(Fragment fragment) {
        // State loss is allowed so that a swap triggered by an event after onSaveInstanceState
        // does not throw.
        getSupportFragmentManager().beginTransaction()
                .replace(viewId("fl_fh_fragment"), fragment)
                .commitAllowingStateLoss();
    }

    private int viewId(String name) {
        // Ids are resolved by name at runtime through FHResource.
        return FHResource.getInstance().getId(this, "id", name);
    }

    private void toast(String msg) {
        ToastUtil.getInatance(this).show(msg);
    }

    private boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network counts as disconnected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
