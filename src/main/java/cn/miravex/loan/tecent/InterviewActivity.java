/*
 * Hosts a remote video interview with a teller. onCreate copies the teller, customer and
 * application ids from the intent into the static Constrant fields, sets up the video SDK, call
 * parameters and notifications, and then asks for camera, microphone and phone-state permissions.
 * When those are granted, login() signs in through FHLiveHelper, fills the shared LiveData with
 * credentials and JSON ext data, and calls the teller. EventBus UI events arrive on the main
 * thread and open the live screen, show hints, switch screens or finish the activity, with isFront
 * deciding which of them act.
 */
package cn.miravex.loan.tecent;

import android.Manifest;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import cn.miravex.loan.tecent.bean.CallExtData;
import cn.miravex.loan.tecent.bean.NotifyObject;

import com.alibaba.fastjson.JSONObject;
import com.altevan.bank.FHPermission;
import com.altevan.bean.GsonUtil;
import com.altevan.bean.UiEvent;
import com.altevan.fhcommon.FHBusiCallBack;
import com.altevan.fhcommon.utils.StringUtil;
import com.altevan.phoneui.CallParams;
import com.altevan.phoneui.FHLiveActivity;
import com.altevan.phoneui.AlteVanManager;
import com.altevan.phoneui.LiveData;
import com.altevan.phoneui.utils.ToastUtil;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.elsario.base.commom.BaseCommonActivity;
import com.elsario.base.tool.AndPermissionUtil;
import com.elsario.base.tool.LogU;
import com.elsario.base.user.UserInfo;
import com.elsario.base.view.IOSDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InterviewActivity extends BaseCommonActivity {
	private static final String TAG = "InterviewActivity";
	/**
	 * Set to this in onCreate before EventBus registration, and used as the context inside
	 * callbacks and dialogs.
	 */
	private InterviewActivity mActivity;
	private LiveData demoData = null;

	private String uid;
	private String token = "token";
	/**
	 * Copied into the LiveData on a successful login.
	 */
	private int chatMode = 3;
	private String userName;

	/**
	 * True only between onResume and onPause; it gates hint dialogs and the screen-change events.
	 */
	private boolean isFront = false;
	/**
	 * Time of the last back press that opened a two-second window. It starts at 0, so the first
	 * press always falls outside the window.
	 */
	private long firsttime = 0;
	/**
	 * Payload of the last FHUIEvent_showTrans event that triggered a screen change, later handed
	 * to handleEvent on confirmation.
	 */
	private JSONObject transBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A missing or empty tellerId falls back to a fixed default. Constrant is static state
		// read later by uptCallParams and login, so it must be filled before they run.
		if(TextUtils.isEmpty(getIntent().getStringExtra("tellerId"))){
			Constrant.tellerId = "jsyuat";
		}else{
			Constrant.tellerId = getIntent().getStringExtra("tellerId");
		}

		Constrant.customerId = getIntent().getStringExtra("customerId");

		Constrant.applyNo = getIntent().getStringExtra("applyNo");

		LogU.d(TAG,"applyNo:"+getIntent().getStringExtra("applyNo")+"--customerId:"+getIntent().getStringExtra("customerId"));

		// 初始化平台的视频SDK
		FHLiveHelper.getHelper().initSDK(getApplication());

		// 防手机锁屏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Pins the window to the top-left corner at 2x2 pixels. FLAG_NOT_TOUCH_MODAL lets touches
		// outside the window reach the windows behind it.
		Window window = getWindow();
		window.setGravity(Gravity.LEFT | Gravity.TOP);
		android.view.WindowManager.LayoutParams params = window.getAttributes();
		// 以下属性在类android.view.WindowManager.LayoutParams中
		params.x = 1;
		params.y = 1;
		params.width = 2;
		params.height = 2;
		params.type = WindowManager.LayoutParams.TYPE_PHONE;// 窗口类型
		params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		window.setAttributes(params);

		LogU.e(TAG, "onCreate: 显示");

		mActivity = this;

		// 获取用户基本信息
		uid = UserInfo.getInstance().getCifSeq();
		// login() falls back to the login id if this cif sequence is empty.
		userName = UserInfo.getInstance().getUserSeq();

		// 模拟的extdata数据(该数据需要用户自定义)
		demoData = new LiveData();
		// 订阅消息的注册
		EventBus.getDefault().register(mActivity);
		// 更新callParams到平台的sdk
		uptCallParams();

		//权限判断
		AndPermissionUtil.requestPermission(mActivity, new PermissionListener() {
			@Override
			public void onSucceed(int requestCode, List<String> grantPermissions) {
				LogU.e(TAG, "requestPermission: onSucceed");
				login();
			}

			@Override
			public void onFailed(int requestCode, List<String> deniedPermissions) {
				if (AndPermission.hasAlwaysDeniedPermission(mActivity, deniedPermissions)) {
					// 拒绝前往设置权限
					LogU.e(TAG, "onCreate: hasAlwaysDeniedPermission yes");
					IOSDialog mUpDialog = new IOSDialog();
					mUpDialog.init("请开启权限", "去开启", "取消", "部分功能已关闭，您可以通过系统设置重新开启后重试", false);
					mUpDialog.setContentGravity(Gravity.CENTER);
					mUpDialog.setListener(new IOSDialog.OnTipsClickListener() {
						@Override
						public void onClickOK() {
							Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							Uri uri = Uri.fromParts("package", mActivity.getPackageName(), null);
							intent.setData(uri);
							mActivity.startActivity(intent);
							finish();
						}

						@Override
						public void onClickCancel() {
							finish();
						}
					});
					mUpDialog.showAllowingStateLoss(mActivity.getFragmentManager(), "DILOG_PERMISSION_SETTING");
				} else {
					finish();
					LogU.e(TAG, "onCreate: hasAlwaysDeniedPermission no");
				}
			}
		}, 10027, "“示例应用”想访问您的相机、录音权限", "用于进行远程面签功能", Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);

		// A failure while checking or starting location services is only logged, so onCreate still
		// goes on to setNoti.
		try {
			if (!FHPermission.getInstance().isLocServiceEnable(mActivity)) {
				FHPermission.getInstance().startLocService(mActivity, 10012);
				LogU.e(TAG, "onCreate: 333333");
			}
		}catch (Exception e){
			LogU.e(TAG,"---"+e.getMessage());
		}

		// 设置投屏参数及通知栏
		setNoti();

	}

	// 根据返回的权限值进行处理
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// 先判断是否已经获取到三个权限了
		if (FHPermission.getInstance().hasCameraPermission(this) && FHPermission.getInstance().hasAudioPermission(this) && hasPhoneStatePermission(this)) {
			// 如果获取到权限，就登录
			this.login();
		} else {
			// 如果没有获取到权限，关闭当前页面
			finish();
		}
		// Ignores requestCode and grantResults and checks all three permissions again directly: if
		// all are held it logs in, otherwise it finishes.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	public boolean hasPhoneStatePermission(Context context) {
		// Below API 23, permissions are granted at install time, so the method returns true
		// without checking.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			List<String> permissionInfo = new ArrayList<>();
			//READ_PHONE_STATE
			if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
					!= PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Builds the call parameters from the teller id and link type "3". The same object is stored
	 * in demoData as Gson JSON and passed to the helper.
	 */
	private void uptCallParams() {
		// 封装呼叫参数
		CallParams params = new CallParams();
		params.setTellerid(Constrant.tellerId);
		params.setLinktype("3");
		demoData.setParams(GsonUtil.toJson(params));
		FHLiveHelper.getHelper().setCallParams(params);
	}


	/**
	 * On success the callback fills demoData, sets FHLiveHelper.isLogin, hands the data to the
	 * helper and only then calls the teller. On error the activity finishes.
	 */
	private void login() {
		LogU.e(TAG, "login 1111111111111:");
		if(TextUtils.isEmpty(uid))
			uid = UserInfo.getInstance().getLoginId();

		LogU.e(TAG, "login 22222 uid:"+uid);

		FHLiveHelper.getHelper().login(uid, 0, "token", new FHBusiCallBack() {
			@Override
			public void onSuccess(String result) {
				// 登录成功
				LogU.e(TAG, "onSuccess:" + result);
				demoData.setUid(uid);
				demoData.setPwd("123456");
				demoData.setChatMode(chatMode);
				demoData.setToken(token);

				// 封装extdata数据
				CallExtData data = new CallExtData();
				data.setApplyNo(Constrant.applyNo);
				data.setCustomerId(uid);
				data.setTellerId(Constrant.tellerId);
				data.setUserName(userName);
				demoData.setExtData(GsonUtil.toJson(data) + "");
				LogU.e(TAG, "login 1111111111111 uid:"+uid+ " tellerId:"+Constrant.tellerId+"--Constrant.applyNo:"+Constrant.applyNo);

				// 设置平台sdk静态参数
				FHLiveHelper.isLogin = true;
				// 设置demodata到平台sdk里面
				FHLiveHelper.getHelper().setLiveData(demoData);

				// 呼叫坐席
				FHLiveHelper.getHelper().callTeller(InterviewActivity.this);
			}

			@Override
			public void onError(String error) {
				// 登录失败
				LogU.e(TAG, "ERROR InterviewActivity:" + error);
				finish();
			}
		});


	}

	/**
	 * 配置投屏白名单，以及投屏、会话时展示的通知栏
	 */
	private void setNoti() {
		// 投屏白名单
		List<String> otherList = new ArrayList<>();
		// Only this app's own package is put on the screen-sharing whitelist.
		otherList.add("cn.miravex.loan.tecent");
		AlteVanManager.getInstance().setWhiteListScreen(otherList);

		// 投屏通知栏
		NotifyObject notifyObject = new NotifyObject();
		notifyObject.content = "投屏内容";
		notifyObject.title = "投屏标题";
		notifyObject.subText = "";
		notifyObject.param = "";

		Notification screenNoti = NotificationUtil.createScreenNotification(getApplicationContext(), notifyObject);

		AlteVanManager.getInstance().setScreenNotification(screenNoti);

		// 会话通知栏
		NotifyObject notifyObjectSession = new NotifyObject();
		notifyObjectSession.content = "会话内容";
		notifyObjectSession.title = "会话标题";
		notifyObjectSession.subText = "";
		notifyObjectSession.param = "";

		// Both notifications come from the same builder: the first is used while the screen is
		// shared, and this one is the foreground notification of the live session.
		Notification sessionNoti = NotificationUtil.createScreenNotification(getApplicationContext(), notifyObjectSession);

		AlteVanManager.getInstance().setLiveForegroundNotification(sessionNoti);


	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void mainEvent(UiEvent event) {
		// Events with no type are dropped before the switch.
		if (event == null || StringUtil.isEmpty(event.getType())) {
			return;
		}
		switch (event.getType()) {
			case "backToLive":
				// 跳到人视通讯页面
				startActivity(new Intent(mActivity, FHLiveActivity.class));
				break;
			case "showHint":

				if (isFront) {
					showHint(event.getMsg());
				}

				break;
			case "FHUIEvent_changeScreenConfirm":
				// Passes the payload stored by an earlier FHUIEvent_showTrans event, or null if
				// the activity has been paused since then.
				handleEvent(transBean);
				break;
			case "FHUIEvent_showTrans":
				// 判断转跳页面
				Log.e("lmc=============", event.getMsg());
				// msg is expected to be JSON object text with a businessType field.
				JSONObject jsonObject = JSONObject.parseObject(event.getMsg());
				String businessType = jsonObject.getString("businessType");
				if ("NoticeConfirm".equals(businessType)) {
					// The return exits mainEvent entirely. While the activity is in front,
					// NoticeConfirm and ShowContract do nothing, and a SignatureFinish event is
					// likewise skipped by its own check.
					if (isFront) {
						return;
					}
					AlteVanManager.getInstance().changeScreen();
					transBean = jsonObject;
				} else if ("ShowContract".equals(businessType)) {
					if (isFront) {
						return;
					}
					AlteVanManager.getInstance().changeScreen();
					transBean = jsonObject;
				} else if ("SignatureFinish".equals(businessType)) {
					if (!isFront) {
						AlteVanManager.getInstance().changeScreen();
						transBean = jsonObject;
					}
				}
				break;
			case "FHUIEvent_onDestroyLive":
				finish();
				break;
			default:
				break;
		}
	}

	private void handleEvent(JSONObject transBean) {
		if (transBean != null && "NoticeConfirm".equals(transBean.getString("businessType"))) {
			Bundle bundle = new Bundle();
		} else if (transBean != null && "ShowContract".equals(transBean.getString("businessType"))) {
			Bundle bundle = new Bundle();
		} else if (transBean != null && "SignatureFinish".equals(transBean.getString("businessType"))) {
			Bundle bundle = new Bundle();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate so the destroyed activity stops receiving
		// events.
		EventBus.getDefault().unregister(mActivity);
	}

	// 展示Dialog，屏幕上
	private void showHint(final String msg) {
		// What OK does depends on the exact message text: the missing-permission text starts a
		// permission check, and the return-to-session text opens FHLiveActivity. Any other text,
		// or Cancel, just closes the dialog.
		IOSDialog mUpDialog = new IOSDialog();
		mUpDialog.init("提示", "确定", "取消", msg, false);
		mUpDialog.setContentGravity(Gravity.CENTER);
		mUpDialog.setListener(new IOSDialog.OnTipsClickListener() {
			@Override
			public void onClickOK() {
				if (msg.equals("缺少必要权限，是否立即申请！")) {
					FHPermission.getInstance().checkPermission(mActivity);
				}
				if (msg.equals("是否返回视频会话")) {
					Intent intent = new Intent(mActivity, FHLiveActivity.class);
					startActivity(intent);
				}
			}

			@Override
			public void onClickCancel() {
			}
		});
		mUpDialog.showAllowingStateLoss(getFragmentManager(), "DIALOG_SHOWHINT");
	}

	@Override
	protected void onResume() {
		super.onResume();
		isFront = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		isFront = false;
		// A payload stored while in the background survives only until the activity next leaves
		// the foreground.
		transBean = null;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// 返回视频会话页面
		FHLiveActivity.backLiveActivity(mActivity);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed. During a meeting it only shows a toast. Otherwise, with
		// firsttime 5000 ms, a press at 6500 ms gives 1500 < 2000 and shows the return dialog,
		// while a press at 8000 ms gives 3000, so a toast is shown and firsttime becomes 8000.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 监控/拦截/屏蔽返回键
			// 如果正在跟坐席视频，提示不要切后台；否则两秒内连按返回键时询问是否返回视频会话
			if (FHLiveHelper.getHelper().isMetting()) {
				ToastUtil.getInatance(mActivity).show("请不要切后台！");
				return true;
			} else {
				long secondtime = new Date().getTime();

				if (secondtime - firsttime < 2 * 1000) {
					showHint("是否返回视频会话");
				} else {
					// 差值大于两秒钟则不退出
					firsttime = secondtime;
					ToastUtil.getInatance(mActivity).show("请不要切后台！");
				}
				return true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			// Home is consumed only during a meeting; otherwise the default handling runs.
			if (FHLiveHelper.getHelper().isMetting()) {
				ToastUtil.getInatance(mActivity).show("请不要切后台！");
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
