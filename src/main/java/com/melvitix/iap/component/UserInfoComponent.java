/*
 * Renders the profile header row for a UserInfoBean and wires its taps. On bind it reads the
 * UserInfo login state and records it as an isLogin flag in the getUserInfo preferences. When
 * logged in, it shows the masked phone, a masked name, and card and coupon counts fetched from
 * MyHomepage; when logged out, it shows a login prompt with zero counts. The background image
 * loads in both cases. Taps start the login flow when logged out, and otherwise open H5 apps for
 * the personal center, coupons or card pack, with the card pack gated by RealNameCheckUtil.
 */
package com.melvitix.iap.component;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.iap.bean.UserInfoBean;
import com.melvitix.iap.core.IComPonent;
import com.elsario.base.listener.FastClickControllerListener;
import com.melvitix.iap.utils.AppIntentUtils;
import com.melvitix.iap.utils.RealNameCheckUtil;
import com.melvitix.iap.viewholder.UserInfoViewHolder;
import com.melvitix.tech.madp.R;
import com.elsario.base.http.NetWorkUtil;
import com.elsario.base.logincallback.LoginResultCallback;
import com.elsario.base.logincallback.LoginResultCallbackManager;
import com.elsario.base.sp.APSharedPreferences;
import com.elsario.base.sp.SharedPreferencesManager;
import com.elsario.base.tool.FontCache;
import com.elsario.base.tool.ImageLoaderUtils;
import com.elsario.base.tool.MixpanelManager;
import com.elsario.base.user.UserInfo;
import com.galneria.loginsystem.LoginSystemEntry;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserInfoComponent implements IComPonent {
    /**
     * Reassigned on every bind; the MyHomepage callback writes its counts through this field.
     */
    private UserInfoViewHolder userInfoViewHolder;
    private APSharedPreferences mAPSharedPreferences;

    /**
     * Static, so it is shared by every instance and holds the nav TextView of the most recently
     * inflated row.
     */
    public static TextView phone;

    @Override
    public boolean isSupportType(List<Object> dataList, int position) {
        return dataList.get(position) instanceof UserInfoBean;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(Context mContext, ViewGroup parent) {
        //加载item布局
        View view = LayoutInflater.from(mContext).inflate(R.layout.component_user_info_layout, parent, false);

        phone = (TextView) view.findViewById(R.id.tv_user_info_nav);
        return new UserInfoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final Context mContext, List<Object> dataList, int position, RecyclerView.ViewHolder holder) {
        userInfoViewHolder = (UserInfoViewHolder) holder;

        UserInfoBean bean = (UserInfoBean) dataList.get(position);
        // The same cached typeface is applied to both count views in either login state.
        Typeface typeFace = FontCache.getTypeface("FTDIN-Medium", mContext);
        userInfoViewHolder.tvCardCount.setTypeface(typeFace);
        userInfoViewHolder.tvCouponCount.setTypeface(typeFace);
        //判断是否登录
        boolean isLogin = UserInfo.getInstance().isLogin();
        if (isLogin) {
            mAPSharedPreferences = SharedPreferencesManager.getInstance(mContext, "getUserInfo");
            // The flag is stored on every bind, so it follows the login state seen at the most
            // recent bind.
            mAPSharedPreferences.putBoolean("isLogin", true);
            mAPSharedPreferences.commit();
            userInfoViewHolder.ll_login_yes.setVisibility(View.VISIBLE);
            userInfoViewHolder.ll_login_no.setVisibility(View.GONE);

            //手机号中间四位打码
            userInfoViewHolder.tv_user_info_phone.setText(UserInfo.getInstance().getLoginId().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));

            // A null or empty user sequence hides the name view. Otherwise the sequence is passed
            // through getDisplayName.
            if (UserInfo.getInstance().getUserSeq() == null || UserInfo.getInstance().getUserSeq().equals("")) {
                userInfoViewHolder.tv_user_info_name.setVisibility(View.GONE);
            } else {
                userInfoViewHolder.tv_user_info_name.setVisibility(View.VISIBLE);
                userInfoViewHolder.tv_user_info_name.setText(getDisplayName(UserInfo.getInstance().getUserSeq()));
            }

            // 查询卡包和优惠券数量
            Map<String, String> param = new HashMap<>();
            // Scope "my" is the only parameter sent.
            param.put("Scope", "my");// 我的页面scope传"my"

            NetWorkUtil.getInstance(mContext).requestPost("/pmobile/mobile-ploan.MyHomepage.do", param, new NetWorkUtil.ResultCallBack() {
                @Override
                public void onSuccess(Object obj) {

                    JSONObject respStr = (JSONObject) obj;
                    Object code = respStr.get("RespCode");
                    // Counts update only on RespCode 000000, and an empty or missing count shows
                    // "0". On any other code, or on error, the count views keep their current
                    // text.
                    if (code.equals("000000")) {
                        JSONObject data = respStr.getJSONObject("RespDataMap");
                        String cardCount = data.getString("cardCount");
                        String couponCount = data.getString("couponCount");
                        userInfoViewHolder.tvCardCount.setText(TextUtils.isEmpty(cardCount)?"0":cardCount);
                        userInfoViewHolder.tvCouponCount.setText(TextUtils.isEmpty(couponCount)?"0":couponCount);
                    }

                }

                @Override
                public void onError(int i, Object obj) {
                }
            });

        } else {
            // A logged-out row resets both counts to "0" at once, since no request is made.
            userInfoViewHolder.tvCardCount.setText("0");
            userInfoViewHolder.tvCouponCount.setText("0");
            mAPSharedPreferences = SharedPreferencesManager.getInstance(mContext, "getUserInfo");
            mAPSharedPreferences.putBoolean("isLogin", false);
            mAPSharedPreferences.commit();
            userInfoViewHolder.ll_login_yes.setVisibility(View.GONE);
            userInfoViewHolder.ll_login_no.setVisibility(View.VISIBLE);
        }

        // The background image loads whether or not the user is logged in.
        ImageLoaderUtils.loadImage(mContext, bean.getTitleBgBottomPath(), userInfoViewHolder.ivMineBg);

        userInfoViewHolder.ll_login_no.setOnClickListener(new FastClickControllerListener() {

            @Override
            protected void onNoDoubleClick(View view) {

                //跳到登录
                LoginResultCallbackManager.getInstance().put(new LoginResultCallback(false) {
                    @Override
                    public void onResultBack(String resultCode) {
                    }
                });
                LoginSystemEntry.getInstance(mContext).starLogin(new Bundle());
            }
        });

        //点击头像进入个人中心
        userInfoViewHolder.ll_login_yes.setOnClickListener(new FastClickControllerListener() {

            @Override
            protected void onNoDoubleClick(View view) {
                /**
                 * mxpanel数据埋点
                 */
                MixpanelManager.getInstance(mContext).commonTrack("My_PersonalCenter_APP_Button_click");
                //个人中心AppId 30000001
                AppIntentUtils.startH5App(mContext, "30000001");

            }
        });

        //点击我的优惠券
        userInfoViewHolder.couponLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Login state is read again at tap time rather than taken from bind time, so a
                // login that happened after binding is honoured.
                if (UserInfo.getInstance().isLogin()) {
                    /**
                     * 数据埋点
                     */
                    MixpanelManager.getInstance(mContext).commonTrack("My_Coupon_APP_Button_click");
                    //跳到优惠券列表
                    Bundle bundle = new Bundle();
                    AppIntentUtils.startH5App(mContext, "30000022&MyCoupon");
                } else {
                    //未登录，跳到登录
                    LoginResultCallbackManager.getInstance().put(new LoginResultCallback(false) {
                        @Override
                        public void onResultBack(String resultCode) {
                        }
                    });
                    LoginSystemEntry.getInstance(mContext).starLogin(new Bundle());
                }

            }
        });

        //点击我的卡包
        userInfoViewHolder.cardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the other two login paths, the logged-out branch here starts login
                // without registering a LoginResultCallback.
                if (UserInfo.getInstance().isLogin()) {
                    //跳到卡包列表前做实名认证判断
                    if (!RealNameCheckUtil.isCanRepay(mContext)) {


                        AppIntentUtils.startH5App(mContext, "10000099&IdWeakIndex");
                    } else {
                        /**
                         * 数据埋点
                         */
                        MixpanelManager.getInstance(mContext).commonTrack("My_BankCard_APP_Button_click");


                        //跳转到卡包H5页面
                        AppIntentUtils.startH5App(mContext, "40000001");
                    }
                } else {
                    //跳到登录
                    LoginSystemEntry.getInstance(mContext).starLogin(new Bundle());
                }

            }
        });
    }

    @Override
    public boolean isLoadMore(List<Object> dataList, int position) {
        return false;
    }

    @Override
    public boolean isRefreshed(List<Object> dataList, int position) {
        return true;
    }

    @Override
    public void onViewAttachedToWindow(Context mContext, RecyclerView.ViewHolder holder) {

    }

    @Override
    public void onViewDetachedFromWindow(Context mContext, RecyclerView.ViewHolder holder) {

    }

    @Override
    public void onViewRecycled(Context mContext, RecyclerView.ViewHolder holder) {

    }

    private String getDisplayName(String useName) {
        String displayName = "";

        //如果为空
        if (TextUtils.isEmpty(useName)) {
            return displayName;
        }

        //如果只有一个字
        int length = useName.codePointCount(0, useName.length());
        if (length == 1) {
            displayName = useName;
            return displayName;
        }

        // split("") may or may not produce a leading empty element, so the indexes below shift by
        // one when it does.
        String[] tempArray = useName.split("");
        //两个字的名字，只显示最后一个字
        if (length == 2) {
            if (tempArray.length <= length) {
                displayName = "**" + tempArray[1];
            } else {
                displayName = "**" + tempArray[2];
            }

            return displayName;
        }

        // Three or more characters: only the second character is kept between masks, so both "ABC"
        // and "ABCD" give **B**.
        if (!TextUtils.isEmpty(tempArray[0])) {
            //一般情况，去除姓氏和末尾字符
            displayName = "**" + tempArray[1] + "**";
        } else {
            displayName = "**" + tempArray[2] + "**";
        }
        return displayName;
    }
}
