/*
 * Launches a WeChat mini program from the web page through the WeChat Open SDK: it creates an API
 * object for the app id, registers that id, and sends a launch request for a fixed follow page. In
 * production mode the production mini program id and release type 0 are used; otherwise the test
 * id and preview type 2.
 */
package com.melvitix.iap.jsbridge;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.elsario.base.AppBaseConstant;
import com.elsario.base.tool.LogU;

import tech.belnevex.core.jsbridge.BaseBridgeHandler;
import tech.belnevex.core.jsbridge.CallBackFunction;

/*miniprogramType: 0 正式版本, 2 体验版本*/
public class JumpMiniProgramBridgeHandler extends BaseBridgeHandler {
    private String WX_APPID  = "YOUR_WX_APP_ID";
    @Override
    public void handler(String data, CallBackFunction callBackFunction) {
        LogU.d("调用插件：jumpMiniProgram");
        final JSONObject s = (JSONObject) JSON.parse(data);

        IWXAPI api = WXAPIFactory.createWXAPI(mActivity, WX_APPID);
        // 将应用的appId注册到微信
        api.registerApp(WX_APPID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = AppBaseConstant.isPrdModel ? "YOUR_PRD_MINI_PROGRAM_ID" : "YOUR_TEST_MINI_PROGRAM_ID"; // 填小程序原始id
        req.path = "handleCommonFunction/pages/followWeChat/index"; //拉起的小程序的path
        req.miniprogramType = AppBaseConstant.isPrdModel == true ? 0 : 2;// 生产环境打开正式版，否则打开体验版
        // An empty extData passes no extra data to the mini program.
        req.extData = "";
        api.sendReq(req);
    }
}
