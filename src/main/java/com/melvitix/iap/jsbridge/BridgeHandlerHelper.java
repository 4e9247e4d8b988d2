/*
 * Registers the native module and the JavaScript bridge action names listed below, mapping each
 * name to the handler class the bridge manager should use for it. It also supplies the reply
 * helper that the other handlers in this package share. Each handler builds a JSONObject and
 * passes it to handlerSuccess. handlerSuccess wraps the object in a "state"/"data" envelope, logs
 * it and sends its JSON text through the page's callback. initBridges has to run before a page
 * calls any of these names, because this registration is what lets the manager route a name to its
 * class.
 */
package com.melvitix.iap.jsbridge;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.iap.ui.CustomCompJSActivity;
import com.elsario.base.tool.LogU;

import tech.belnevex.core.Engine;
import tech.belnevex.core.jsbridge.BridgeHandlerManager;
import tech.belnevex.core.jsbridge.CallBackFunction;

public class BridgeHandlerHelper {
    public static final String licence = "MDIxOTE1en8vVXVqK4Ztg8O9pYtbzgb1Oh/x0qMp3+Od/+ow2rde8fk/4EHy3Hxq2Zst8tso1snrzkFk7sfn7bzl4+Ic0vxd9dTr2+Eq5fJb7mpc9+ul6+jy9Cuw0+hw7+/d7+Fw8Syf";
    /**
     * Process-wide mutable flag, false by default. This class only declares it, so every reader
     * and writer sees the one static value.
     */
    public static boolean ORCisTestMode = false;

    /**
     * Registers classes, not instances. Each string is the key the bridge manager uses to route a
     * call to the class beside it, so the page must send exactly these spellings.
     */
    public static void initBridges() {
        // Binds the module name "jsweb" to CustomCompJSActivity through the engine, separately
        // from the handler table below.
        Engine.registerModule("jsweb", CustomCompJSActivity.class);
        // 获取用户信息
        BridgeHandlerManager.registerHandler("getUserInfo", GetUserInfoBridgeHandler.class);

        //登录
        BridgeHandlerManager.registerHandler("gotoLogin", LoginBridgeHandler.class);

        //身份证识别
        BridgeHandlerManager.registerHandler("photoManId", OrcManIdBridgeHandler.class);
        // photoCountry
        BridgeHandlerManager.registerHandler("photoCountry", OrcPhotoCountryBridgeHandler.class);
        // 活体检测（人脸识别）
        BridgeHandlerManager.registerHandler("faceRecognition", OrcFaceRecognitionBridgeHandler.class);

        // 银行卡识别 bankCardScan
        BridgeHandlerManager.registerHandler("bankCardScan", BankCardScanBridgeHandler.class);

        //开启权限 OpenPermission
        BridgeHandlerManager.registerHandler("OpenPermission", OpenPermissionBridgeHandler.class);

        //关闭权限 ClosePermission
        BridgeHandlerManager.registerHandler("ClosePermission", ClosePermissionBridgeHandler.class);

        //获取应用APP权限状态 GetPermissionsState
        BridgeHandlerManager.registerHandler("GetPermissionsState", GetPermissionsStateBridgeHandler.class);

        //获取设备基本信息 getDeviceInfoNew
        BridgeHandlerManager.registerHandler("getDeviceInfoNew", DeviceInfoBridgeHandler.class);

        //照片上传
        BridgeHandlerManager.registerHandler("IdCardPhotosUpLoad", PhotoUploadBridgeHandler.class);

        // photoRests
        BridgeHandlerManager.registerHandler("photoRests", OrcPhotoRestsBridgeHandler.class);

        // mtrackerCustomInfoJsApi
        BridgeHandlerManager.registerHandler("mtrackerCustomInfoJsApi", MtrackerCustomInfoJsApiBridgeHandler.class);

        // toast
        BridgeHandlerManager.registerHandler("toast", ToastBridgeHandler.class);

        // 弹起远程签字功能 beginRemoteSignature
        BridgeHandlerManager.registerHandler("beginRemoteSignature", BeginRemoteBridgeHandler.class);

        //拍照 takePhoto
        BridgeHandlerManager.registerHandler("takePhoto", TakePhotoBridgeHandler.class);

        // 图片压缩 compressPhoto
        BridgeHandlerManager.registerHandler("compressPhoto", CompressPhotoBridgeHandler.class);

        // 手势密码 gestureLogin
        BridgeHandlerManager.registerHandler("gestureLogin", GestureLoginBridgeHandler.class);

        //键盘 passwordKeyBoard
        BridgeHandlerManager.registerHandler("passwordKeyBoard", PwdBridgeHandler.class);

        // logoutJump
        BridgeHandlerManager.registerHandler("logoutJump", LogoutJumpBridgeHandler.class);

        //调起社会分享插件 socialShare
        BridgeHandlerManager.registerHandler("socialShare", ShareBridgeHandler.class);

        //打开外部浏览器  openweb
        BridgeHandlerManager.registerHandler("openweb", OpenWebBridgeHandler.class);

        //调起阿里插件
        BridgeHandlerManager.registerHandler("OpenAlipayApi", AlipayBridgeHandler.class);

        //显示 showLoading
        BridgeHandlerManager.registerHandler("showLoading", LoadingShowBridgeHandler.class);

        //隐藏 hideLoading
        BridgeHandlerManager.registerHandler("hideLoading", LoadingHideBridgeHandler.class);

        //获取通讯录 requestAddress
        BridgeHandlerManager.registerHandler("requestAddress", AddressBridgeHandler.class);

        //查询权限 queryPermission
        BridgeHandlerManager.registerHandler("queryPermission", QeryPermissionBridgeHandler.class);

        //recorder 录音
        BridgeHandlerManager.registerHandler("recorder", RecorderBridgeHandler.class);

        //jumpAppPage 页面跳转
        BridgeHandlerManager.registerHandler("jumpAppPage", JumpAppPageBridgeHandler.class);

        //pagerJump
        BridgeHandlerManager.registerHandler("pagerJump", PagerJumpPageBridgeHandler.class);

        //openPhone 拔打电话
        BridgeHandlerManager.registerHandler("openPhone", OpenPhoneBridgeHandler.class);

        //agreementManage 协议管理
        BridgeHandlerManager.registerHandler("agreementManage", AgreementManageBridgeHandler.class);

        //updateStatus 修改状态栏字体颜色
        BridgeHandlerManager.registerHandler("updateStatus", UpdateStatusBridgeHandler.class);

        //BurialPoint 调用埋点插件
        BridgeHandlerManager.registerHandler("BurialPoint", BuryPointBridgeHandler.class);

        //goBackRoot 返回到根部视图
        BridgeHandlerManager.registerHandler("goBackRoot", GoBackRootBridgeHandler.class);

        //navigationGradient 设置导航栏渐变颜色
        BridgeHandlerManager.registerHandler("navigationGradient", NavigationGradientBridgeHandler.class);

        //keyBoardFn 关闭键盘
        BridgeHandlerManager.registerHandler("keyBoardFn", KeyBoardFnBridgeHandler.class);

        //TouchIDOrFaceID_Permission 指纹
        BridgeHandlerManager.registerHandler("TouchIDOrFaceID_Permission", FingerPrintBridgeHandler.class);

        //tencentFace 腾讯刷脸 tencentFace
        BridgeHandlerManager.registerHandler("tencentFace", TencentFaceBridgeHandler.class);

        //megviiFace 旷世刷脸 megviiFace
        BridgeHandlerManager.registerHandler("megviiFace", KuangShiFaceBridgeHandler.class);

        //MixPanelBuryingPointJSApi 埋点 MixPanelBuryBridgeHandler
        BridgeHandlerManager.registerHandler("MixPanelBuryingPointJSApi", MixPanelBuryBridgeHandler.class);

        //jumpMiniProgram 跳转小程序 JumpMiniProgramBridgeHandler
        BridgeHandlerManager.registerHandler("jumpMiniProgram", JumpMiniProgramBridgeHandler.class);
    }

    /**
     * Wraps a handler's payload as {"state":"success","data":<data>} and passes the serialised
     * string to the callback. For example, {"state":true,"content":"abc"} is sent as
     * {"state":"success","data":{"state":true,"content":"abc"}}. The outer state is always
     * "success", so handlers report their own failure inside data, as the handlers below do with
     * state false.
     */
    public static void handlerSuccess(CallBackFunction callBackFunction, JSONObject data) {
        JSONObject returnData = new JSONObject();
        returnData.put("state", "success");
        returnData.put("data", data);
        // Logs before the null check, so a reply that is dropped still shows up in the log.
        LogU.d("handlerSuccess:" + returnData.toJSONString());
        // The reply is sent only when both data and the callback are non-null. A null payload
        // reaches the log but the page receives nothing, which is why the handlers below pass an
        // object even on their error paths.
        if (data != null && callBackFunction != null) {
            callBackFunction.onCallBack(returnData.toJSONString());
        }
    }
}
