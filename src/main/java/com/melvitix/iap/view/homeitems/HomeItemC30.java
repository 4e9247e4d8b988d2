/*
 * Shows a home card with title, content and details texts, a material button and an invite-spouse
 * image. initView binds the views and sets their typefaces. When the bean's group type is "2",
 * initData shows the details text and sets the invite image's visibility. initEvent routes clicks
 * on the details text and the image to onBaseItemClickListener. A details click opens an H5 entry
 * with the product code and application id. An image click opens a full-screen popup showing a QR
 * bitmap decoded from the bean's Base64 string.
 */
package com.melvitix.iap.view.homeitems;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.iap.bean.CardViewBodyBean;
import com.melvitix.iap.utils.AppIntentUtils;
import com.melvitix.iap.utils.Base64BitmapUtil;
import com.melvitix.iap.view.InviteSpousePopupWindow;
import com.elsario.base.R;
import com.elsario.base.tool.FontCache;

public class HomeItemC30 extends BaseItem implements BaseItemOnClickListener {

    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvDetails;

    private Button btnMaterial;
    private ImageView imgInviteSpouse;



    /**
     * Set in initData. The image click reads the QR image from this field, while the details click
     * calls getParamData again.
     */
    private CardViewBodyBean bodyBean;

    public HomeItemC30(Context context) {
        super(context);
    }

    public HomeItemC30(Context context, CardViewBodyBean paramData, String paramCardID) {
        super(context, paramData, paramCardID);
    }

    public HomeItemC30(Context context, AttributeSet atts) {
        super(context, atts);
    }

    public HomeItemC30(Context context, AttributeSet atts, int defstyle) {
        super(context, atts, defstyle);
    }



    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void initView() {
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(com.melvitix.tech.madp.R.id.tv_content);
        tvDetails = findViewById(com.melvitix.tech.madp.R.id.tv_details);
        btnMaterial = findViewById(com.melvitix.tech.madp.R.id.btn_material);
        imgInviteSpouse = findViewById(com.melvitix.tech.madp.R.id.img_invite_spouse);
        Typeface typeFaceMedium = FontCache.getTypeface("FTDIN-Medium", getAppContext());
        Typeface typeFaceRegular = FontCache.getTypeface("FTDIN-Regular", getAppContext());
        tvTitle.setTypeface(typeFaceMedium);
        tvContent.setTypeface(typeFaceRegular);
        tvDetails.setTypeface(typeFaceRegular);
    }

    @Override
    protected void initData() {
        bodyBean = getParamData();
        if (null != bodyBean) {
            // With a null bean or any other group type, the details text and invite image keep the
            // visibility the layout gives them.
            if ("2".equals(bodyBean.getGroupType())) {
                tvDetails.setVisibility(View.VISIBLE);
                isShowInviteSpouse(bodyBean.getSupportSpoApply());
            }
        }
    }

    @Override
    protected void initEvent() {
        tvDetails.setOnClickListener(this);
        imgInviteSpouse.setOnClickListener(this);
    }

    @Override
    public void onBaseItemClickListener(View view) {
        if (view.getId() == com.melvitix.tech.madp.R.id.tv_details) {
            JSONObject contentJson = new JSONObject();
            JSONObject params = new JSONObject();
            // The payload takes the shape {"scan": {"productCode": ..., "applicationId": ...}},
            // built inner object first.
            params.put("productCode", getParamData().getProdCode());
            params.put("applicationId", getParamData().getApplyNo());
            contentJson.put("scan", params);
            AppIntentUtils.startH5App(mContext, "10000004", contentJson);
        } else if (view.getId() == com.melvitix.tech.madp.R.id.img_invite_spouse) {
            new InviteSpousePopupWindow.Builder(getContext())
                    .setContentView(com.melvitix.tech.madp.R.layout.layout_pop_invite_spouse_view)
                    .setwidth(ViewGroup.LayoutParams.MATCH_PARENT).setheight(ViewGroup.LayoutParams.MATCH_PARENT)
                    .setBitmap(Base64BitmapUtil.base64ToBitmap(bodyBean.getQrCodeImage()))
                    .build()
                    .showAtLocation(imgInviteSpouse, Gravity.NO_GRAVITY, 0,
                            Gravity.CENTER);
        }
    }

    /**
     * Only "1" shows the image. Any other value, including null, sets INVISIBLE, which keeps the
     * image's layout space so neighbouring views do not shift.
     */
    private void isShowInviteSpouse(String isShowInviteSpouse){
        //根据接口获取邀请配偶按钮是否展示
        if("1".equals(isShowInviteSpouse)){
            imgInviteSpouse.setVisibility(View.VISIBLE);
        }else{
            imgInviteSpouse.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return com.melvitix.tech.madp.R.layout.data_view_item_home_c30;
    }

    @Override
    public View[] needScalesView() {
        return null;
    }
}
