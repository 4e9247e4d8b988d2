/*
 * Shows a logout button for logged-in users, sized from the bean's image dimensions.
 * onBindViewHolder hides the button for logged-out users and checks the width and height strings.
 * It then scales the button to the screen width minus side spacing, keeping the image's aspect
 * ratio. The button is shown with a click listener only when an image URL is present. A click
 * records a tracking event and opens the bean's jump data through RouterControl.
 */
package com.melvitix.iap.component;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.melvitix.iap.bean.LogoutBean;
import com.melvitix.iap.core.IComPonent;
import com.elsario.base.listener.FastClickControllerListener;
import com.melvitix.iap.router.RouterControl;
import com.melvitix.iap.utils.RegularUtils;
import com.melvitix.iap.utils.ScreenUtil;
import com.melvitix.iap.viewholder.LogoutViewHolder;
import com.melvitix.tech.madp.R;
import com.elsario.base.tool.LogU;
import com.elsario.base.tool.MixpanelManager;
import com.elsario.base.user.UserInfo;

import java.util.List;

/**
 * 退出登录的组件
 * */
public class LogoutComponent implements IComPonent {

    @Override
    public boolean isSupportType(List<Object> list, int position) {
        return list.get(position) instanceof LogoutBean;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_view_logout,parent,false);
        return new LogoutViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final Context context, List<Object> list, int position, RecyclerView.ViewHolder holder) {
        LogoutViewHolder logoutViewHolder = (LogoutViewHolder) holder;
        final LogoutBean logoutBean = (LogoutBean) list.get(position);

        // Logged-out users never see the button; returning here also skips the sizing and the
        // listener.
        if (!UserInfo.getInstance().isLogin()) {
            logoutViewHolder.getTv_btn().setVisibility(View.GONE);
            return;
        }

        // Width and height must both be numeric strings. Otherwise the row keeps whatever state a
        // previous bind left. A zero width is rejected too, since the division below would throw.
        if (logoutBean.getImageSize() == null || TextUtils.isEmpty(logoutBean.getImageSize().getHeight())
            || TextUtils.isEmpty(logoutBean.getImageSize().getWidth())
            || !RegularUtils.isNumber(logoutBean.getImageSize().getWidth())
            || !RegularUtils.isNumber(logoutBean.getImageSize().getHeight())
            || Integer.parseInt(logoutBean.getImageSize().getWidth()) == 0) {
            LogU.d("分隔符阶段:ImageSize字段数据异常");
            return;
        }

        //获取手机减去两边间距后的宽度
        int deviceWidth = ScreenUtil.getDeviceWidthWithSubtractSpace(context);
        //得到图片宽高比及高度
        int imagHeight = deviceWidth * Integer.parseInt(logoutBean.getImageSize().getHeight())
                / Integer.parseInt(logoutBean.getImageSize().getWidth());
        //根据图片宽高比设置宽高
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) logoutViewHolder.getTv_btn().getLayoutParams();
        // The height keeps the image's aspect ratio with integer division, so a 1000-pixel width
        // and a 750 by 100 image give 1000 * 100 / 750 = 133, with the remainder dropped.
        lp.width = deviceWidth;
        lp.height = imagHeight;
        // Layout params are applied before the URL check, so the size is set even when the button
        // ends up hidden.
        logoutViewHolder.getTv_btn().setLayoutParams(lp);

        // Without an image URL the button is hidden; with one it is shown and gets a new listener
        // on each bind, replacing the previous one.
        if (!TextUtils.isEmpty(logoutBean.getImageUrl())) {
            logoutViewHolder.getTv_btn().setVisibility(View.VISIBLE);
            logoutViewHolder.getTv_btn().setOnClickListener(new FastClickControllerListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    // Tracking is recorded before routing, and the route uses the bean captured at
                    // bind time.
                    MixpanelManager.getInstance(context).commonTrack("Install_Quit_APP_Button_click");
                    RouterControl.getInstance(context).open(context, logoutBean.getJumpData());
                }
            });
        } else {
            logoutViewHolder.getTv_btn().setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isLoadMore(List<Object> items, int position) {
        return false;
    }


    @Override
    public boolean isRefreshed(List<Object> list, int position) {
        // isRefreshed answers true for any position, while isLoadMore answers false.
        return true;
    }

    @Override
    public void onViewAttachedToWindow(Context context, RecyclerView.ViewHolder holder) {

    }

    @Override
    public void onViewDetachedFromWindow(Context context, RecyclerView.ViewHolder holder) {

    }

    @Override
    public void onViewRecycled(Context context, RecyclerView.ViewHolder holder) {

    }
}
