/*
 * Shows a full-screen dialog built from a JSON params string: it reads "imgUrl" from it, loads
 * that image into the dialog and offers three actions plus cancel. Two actions pass the whole
 * params string unchanged to WxShareUtils.share, with the values 0 and 1. The third downloads the
 * image as a Bitmap and saves it to the gallery, with a toast for the result. Every action
 * dismisses the dialog right after it starts. The string is only parsed when onCreate runs
 * initView.
 */
package com.melvitix.iap.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.iap.utils.WxShareUtils;
import com.melvitix.tech.madp.R;
import com.elsario.base.tool.ImageLoaderUtils;
import com.elsario.base.view.CentralToast;
import com.galneria.loginsystem.activity.share.ImageUtil;

public class ShareDialog extends Dialog {

    private Context mContext;
    /**
     * Raw JSON text kept from the constructor; it is parsed for the image URL and forwarded as-is
     * to the share calls.
     */
    private String params;

    public ShareDialog(Context context, String params) {
        super(context, R.style.MyDialogStyle);
        this.mContext = context;
        this.params = params;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        Window window = getWindow();
        // 去掉Dialog顶部和底部的空白
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();

        // MATCH_PARENT for both sizes, together with the zero decor padding above, makes the
        // dialog fill the whole window.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        window.setAttributes(lp);
        window.getDecorView().setFocusable(true);
        setCancelable(false);
        setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView() {
        // params must be JSON object text, or the cast to JSONObject fails; the same URL is reused
        // by the save action below.
        String imgUrl = ((JSONObject)JSON.parse(params)).getString("imgUrl");

        ImageView imageview = findViewById(R.id.imageview);
        ImageLoaderUtils.loadImage(mContext, imgUrl, imageview);

        LinearLayout mLlt1 = (LinearLayout) findViewById(R.id.llt_1);
        mLlt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss follows the share call at once, so the dialog closes whatever the share
                // does next.
                WxShareUtils.share(mContext, 0, params);
                dismiss();
            }
        });
        LinearLayout mLlt2 = (LinearLayout) findViewById(R.id.llt_2);
        mLlt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WxShareUtils.share(mContext, 1, params);
                dismiss();
            }
        });
        LinearLayout mLlt3 = (LinearLayout) findViewById(R.id.llt_3);
        mLlt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bitmap arrives in a callback, usually after dismiss below has already run.
                // The toasts use the stored context rather than the dialog, so they still show. A
                // failed download runs the empty callbackFail, so no message appears.
                ImageLoaderUtils.getBitmap(mContext, imgUrl, new ImageLoaderUtils.BitmapCallBack() {
                    @Override
                    public void callbackSuccess(Bitmap resource) {
                        // saveImageToGallery's boolean result picks the success or failure toast.
                        if (ImageUtil.saveImageToGallery(mContext, resource)) {
                            CentralToast.showToast(mContext, "保存成功");
                        } else {
                            CentralToast.showToast(mContext, "保存失败");
                        }
                    }

                    @Override
                    public void callbackFail() {

                    }
                });
                dismiss();
            }
        });
        // This id comes from the push SDK's R class, so the dialog_share layout must contain it.
        TextView tvCancel = (TextView) findViewById(com.melvitix.sdk.push.R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
