package com.melvitix.iap.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.elsario.base.tool.ImageLoaderUtils;
import com.elsario.base.view.CentralToast;

/**
 * 微信分享：把params中imgUrl的图片分享给微信好友(scene 0)或朋友圈(scene 1)
 */
public class WxShareUtils {

    private static final String WX_APPID = "YOUR_WX_APP_ID";
    private static final int THUMB_SIZE = 150;

    public static void share(final Context context, final int scene, String params) {
        final IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APPID, true);
        if (!api.isWXAppInstalled()) {
            CentralToast.showToast(context, "您还未安装微信客户端");
            return;
        }
        api.registerApp(WX_APPID);
        JSONObject paramsObj = JSON.parseObject(params);
        String imgUrl = paramsObj == null ? null : paramsObj.getString("imgUrl");
        if (TextUtils.isEmpty(imgUrl)) {
            CentralToast.showToast(context, "分享内容为空");
            return;
        }
        ImageLoaderUtils.getBitmap(context, imgUrl, new ImageLoaderUtils.BitmapCallBack() {
            @Override
            public void callbackSuccess(Bitmap resource) {
                WXMediaMessage message = new WXMediaMessage(new WXImageObject(resource));
                message.setThumbImage(Bitmap.createScaledBitmap(resource, THUMB_SIZE,
                        Math.max(1, THUMB_SIZE * resource.getHeight() / Math.max(1, resource.getWidth())), true));
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = "img" + System.currentTimeMillis();
                req.message = message;
                req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                api.sendReq(req);
            }

            @Override
            public void callbackFail() {
                CentralToast.showToast(context, "分享图片加载失败");
            }
        });
    }
}
