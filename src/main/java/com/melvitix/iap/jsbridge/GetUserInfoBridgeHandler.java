/*
 * Returns the current user's profile to the web page: a real-name flag from the "getUserInfo"
 * preference store plus login id, customer sequence, login state, user sequence and combination
 * flag from the UserInfo singleton, wrapped with state true. The request data is not read.
 */
package com.melvitix.iap.jsbridge;

import com.alibaba.fastjson.JSONObject;
import com.elsario.base.sp.APSharedPreferences;
import com.elsario.base.sp.SharedPreferencesManager;
import com.elsario.base.tool.LogU;
import com.elsario.base.user.UserInfo;

import tech.belnevex.core.jsbridge.BaseBridgeHandler;
import tech.belnevex.core.jsbridge.CallBackFunction;

public class GetUserInfoBridgeHandler  extends BaseBridgeHandler {

    @Override
    public void handler(String data, CallBackFunction callBackFunction) {

        LogU.d("调用插件：getUserInfo");
        JSONObject contentJson = new JSONObject();
        APSharedPreferences spf = SharedPreferencesManager.getInstance(mActivity, "getUserInfo");
        // An absent RealNameFlg becomes an empty string; LoginBridgeHandler and
        // LogoutJumpBridgeHandler empty this store, after which the field comes back empty.
        contentJson.put("RealNameFlg", spf.getString("RealNameFlg",""));
        contentJson.put("MobilePhone", UserInfo.getInstance().getLoginId());
        contentJson.put("CustomId", UserInfo.getInstance().getCifSeq());

        contentJson.put("isLogin", UserInfo.getInstance().isLogin());
        contentJson.put("userName", UserInfo.getInstance().getUserSeq());

        contentJson.put("isCombination", UserInfo.getInstance().getIsCombination());

        JSONObject resultJson = new JSONObject();
        resultJson.put("state", true);
        resultJson.put("content", contentJson);
        BridgeHandlerHelper.handlerSuccess(callBackFunction, resultJson);
    }
}
