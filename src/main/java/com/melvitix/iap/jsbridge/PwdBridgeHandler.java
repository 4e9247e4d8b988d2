package com.melvitix.iap.jsbridge;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galneria.loginsystem.utils.PasswordUtil;
import com.melvitix.powerenter.PEEditText;
import com.melvitix.powerenter.listener.PEKeyboardState;
import com.elsario.base.tool.LogU;
import com.elsario.base.tool.Util;

import tech.belnevex.core.jsbridge.BaseBridgeHandler;
import tech.belnevex.core.jsbridge.CallBackFunction;

/**
 * 安全键盘输入密码 {timeStamp}：弹出安全键盘的密码框，用户输完收起键盘后返回
 * {state, content{password(按服务端时间戳加密的密文), length}}；关闭弹框未输入时state为false
 */
public class PwdBridgeHandler extends BaseBridgeHandler {

    @Override
    public void handler(String data, final CallBackFunction callBackFunction) {
        LogU.d("调用插件：passwordKeyBoard");
        JSONObject obj = JSON.parseObject(data);
        final String timeStamp = obj == null ? null : obj.getString("timeStamp");
        if (TextUtils.isEmpty(timeStamp)) {
            answer(callBackFunction, null, 0);
            return;
        }
        final Dialog dialog = new Dialog(mActivity);
        final PEEditText editText = new PEEditText(mActivity);
        editText.initialise(PasswordUtil.getLoginPwdAttrset("PwdBridgeHandler"), mActivity);
        editText.setHint("请输入密码");
        LinearLayout content = new LinearLayout(mActivity);
        int padding = Util.dip2px(mActivity, 16);
        content.setPadding(padding, padding, padding, padding);
        content.addView(editText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(content);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        final boolean[] answered = new boolean[1];
        editText.setKeyboardStateListener(new PEKeyboardState() {
            @Override
            public void onKeyboardHided(int width, int height) {
                if (!answered[0] && editText.getLength() > 0) {
                    answered[0] = true;
                    answer(callBackFunction, editText.getValue(timeStamp), editText.getLength());
                    dialog.dismiss();
                }
            }

            @Override
            public void onKeyboardShowed() {
            }

            @Override
            public void onTextChanged(int length) {
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (!answered[0]) {
                    answered[0] = true;
                    answer(callBackFunction, null, 0);
                }
                editText.onDestroy();
            }
        });
        dialog.show();
        editText.openKeyboard();
    }

    private static void answer(CallBackFunction callBackFunction, String password, int length) {
        JSONObject content = new JSONObject();
        content.put("password", password);
        content.put("length", length);
        JSONObject result = new JSONObject();
        result.put("state", password != null);
        result.put("content", content);
        BridgeHandlerHelper.handlerSuccess(callBackFunction, result);
    }
}
