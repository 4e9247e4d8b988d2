package com.galneria.loginsystem.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.elsario.base.AppBaseConstant;
import com.elsario.base.http.Api;
import com.elsario.base.http.NetWorkUtil;
import com.elsario.base.sp.APSharedPreferences;
import com.elsario.base.sp.SharedPreferencesManager;
import com.elsario.base.tool.SystemUtil;
import com.elsario.base.view.IOSDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * The user agreement and privacy policy consent. showPrivacy asks at first start (SplashActivity
 * starts nothing before it is accepted): accepting stores privacy.FIRST_PRIVACYSTATE. The server
 * keeps this device's consent (AgreementFlag "1"): reqUpdateAgreementFlag records it,
 * reqQryAgreementFlag asks for it and asks the user again when the server has none.
 */
public class MainPrivacyUtils {

    private static final String TITLES = "《用户注册协议》和《隐私政策》";

    private static MainPrivacyUtils instance;

    /**
     * Told whether the user accepted.
     */
    public interface PrivacyResultCallback {
        void onResult(boolean isAgree);
    }

    public static MainPrivacyUtils getInstance() {
        synchronized (MainPrivacyUtils.class) {
            if (instance == null) {
                instance = new MainPrivacyUtils();
            }
        }
        return instance;
    }

    private MainPrivacyUtils() {
    }

    public void showPrivacy(final Activity activity, final PrivacyResultCallback callback) {
        String text = "感谢您信任并使用我们的服务！我们依据相关法律法规制定了" + TITLES
                + "，请您在使用前仔细阅读并充分理解。点击“同意”即表示您已阅读并同意上述协议的全部内容。";
        SpannableString content = new SpannableString(text);
        int registration = text.indexOf("《用户注册协议》");
        int privacy = text.indexOf("《隐私政策》");
        content.setSpan(link(activity, AppBaseConstant.REGISTER_URL), registration, registration + "《用户注册协议》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setSpan(link(activity, AppBaseConstant.getPrivacyUrl()), privacy, privacy + "《隐私政策》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        IOSDialog dialog = new IOSDialog();
        dialog.init("用户协议与隐私政策", "同意", "不同意", content, false);
        dialog.setMsgMovementMethod(LinkMovementMethod.getInstance());
        dialog.setListener(new IOSDialog.OnTipsClickListener() {
            @Override
            public void onClickOK() {
                APSharedPreferences privacyPrefs = SharedPreferencesManager.getInstance(activity, "privacy");
                privacyPrefs.putBoolean(AppBaseConstant.FIRST_PRIVACYSTATE, true);
                privacyPrefs.putBoolean(AppBaseConstant.CANCEL_AUTHORIZATION, false);
                privacyPrefs.commit();
                callback.onResult(true);
            }

            @Override
            public void onClickCancel() {
                callback.onResult(false);
            }
        });
        dialog.showAllowingStateLoss(activity.getFragmentManager(), "privacy");
    }

    /**
     * A link to an agreement page, opened in the app's web page (WebActivity, jumpUrl).
     */
    private static ClickableSpan link(final Activity activity, final String url) {
        return new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.setClassName(activity, "com.melvitix.iap.ui.WebActivity");
                intent.putExtra("jumpUrl", url);
                activity.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#EF4034"));
            }
        };
    }

    /**
     * Records on the server that this device's user accepted the agreements.
     */
    public static void reqUpdateAgreementFlag(Activity activity) {
        Map<String, String> params = new HashMap<>();
        params.put("AgreementFlag", "1");
        params.put("DeviceId", SystemUtil.getIMEI(activity));
        NetWorkUtil.getInstance(activity).requestPost(Api.UpdateAgreementFlag, params, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object response) {
            }

            @Override
            public void onError(int code, Object errorMessage) {
            }
        });
    }

    /**
     * Asks the server whether this device's user accepted the agreements; when not, asks the user
     * again and records an acceptance.
     */
    public static void reqQryAgreementFlag(final Activity activity) {
        Map<String, String> params = new HashMap<>();
        params.put("DeviceId", SystemUtil.getIMEI(activity));
        NetWorkUtil.getInstance(activity).requestPost(Api.QryAgreementFlag, params, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object response) {
                JSONObject json = (JSONObject) response;
                if ("000000".equals(json.getString("RespCode")) && !"1".equals(json.getString("AgreementFlag"))
                        && !activity.isFinishing()) {
                    getInstance().showPrivacy(activity, new PrivacyResultCallback() {
                        @Override
                        public void onResult(boolean isAgree) {
                            if (isAgree) {
                                reqUpdateAgreementFlag(activity);
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(int code, Object errorMessage) {
            }
        });
    }
}
