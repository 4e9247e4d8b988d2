/*
 * Renders an AdvertisementBean as an auto-rotating image banner inside a RecyclerView row. On each
 * bind it copies the sub items and keeps those whose title suffix allows them for the current
 * login state, stripping the suffix. It then sizes the banner to the screen width at the
 * configured aspect ratio and replaces the row's content with a new Banner. The image list and the
 * filtered item list share indices, so a click position picks the matching item's jump data and an
 * analytics event chosen by the home screen's current tab title.
 */
package com.melvitix.iap.component;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melvitix.iap.bean.AdvertisementBean;
import com.melvitix.iap.bean.AdvertisementSubBean;
import com.melvitix.iap.bean.ImageSizeBean;
import com.melvitix.iap.core.IComPonent;
import com.melvitix.iap.ui.HomeActivity;
import com.melvitix.iap.utils.AppIntentUtils;
import com.melvitix.iap.viewholder.AdvertisementViewHolder;
import com.melvitix.tech.madp.R;
import com.elsario.base.sp.SharedPreferencesManager;
import com.elsario.base.tool.LogU;
import com.elsario.base.tool.MixpanelManager;
import com.elsario.base.user.UserInfo;
import com.elsario.base.view.banner.Banner;
import com.elsario.base.view.banner.listener.OnBannerListener;
import com.elsario.base.view.banner.loader.ImageLoader;
import com.elsario.base.view.banner.transformer.ZoomInTransformer;

import java.util.ArrayList;
import java.util.List;

public class AdvertisementComponent implements IComPonent {
    /**
     * Reassigned on every bind, so it refers to the banner of the most recently bound row.
     */
    private Banner banner;

    @Override
    public boolean isSupportType(List<Object> mList, int i) {
        return mList.get(i) instanceof AdvertisementBean;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final Context context, ViewGroup parent) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.item_view_advertisement, parent, false);
        return new AdvertisementViewHolder(contentView);
    }

    @Override
    public void onBindViewHolder(final Context context, final List<Object> mList, int i, RecyclerView.ViewHolder holder) {
        if (!(mList.get(i) instanceof AdvertisementBean)) {
            return;
        }
        AdvertisementBean bean = (AdvertisementBean) mList.get(i);
        // Rows with no items or no image size keep their current content, and no banner is built.
        if (bean == null || bean.getList() == null || bean.getList().size() == 0 || bean.getImageSize() == null) {
            return;
        }
        final AdvertisementViewHolder advertisementViewHolder = (AdvertisementViewHolder) holder;

        List<String> images = new ArrayList<>();

        // Activity IDs stored as a JSON array string; they decide which activity ads a logged-in
        // user may see.
        String actList = SharedPreferencesManager.getInstance(context, "BANNER_ACTIVITY_LIST").getString("ActivityList", "");
        final ArrayList<AdvertisementSubBean> advertisementSubList = bean.getList();
        final ArrayList<AdvertisementSubBean> tempAdvertmentList = new ArrayList<>();

        JSONArray jsonArray = JSON.parseArray(actList);
        // A null parse result becomes an empty array so the add and contains calls below work.
        if (jsonArray == null) {
            jsonArray = new JSONArray();
        }
        for (int s = 0; s < advertisementSubList.size(); s++) {
            AdvertisementSubBean advertisementSubBean = advertisementSubList.get(s);
            // A JSON round trip gives a separate copy, so the setters below leave the bean's own
            // items, and their suffixed titles, unchanged for later binds.
            AdvertisementSubBean subBean = JSON.parseObject(JSON.toJSONString(advertisementSubBean), AdvertisementSubBean.class);
            String title = advertisementSubBean.getTitle();
            // 标题格式：标题_活动ID&活动类型
            String activityId = title.substring(title.indexOf("_") + 1);
            boolean isShow = false;
            if (activityId.contains("&")) {
                activityId = activityId.substring(0, activityId.indexOf("&"));
                subBean.setActivityType(title.substring(title.indexOf("&") + 1));
                // IDs carrying a type are added to the list, so for a logged-in user they always
                // pass the contains check below.
                jsonArray.add(activityId);
            }
            if (UserInfo.getInstance().isLogin()) {
                if (!title.contains("_") || "public".equals(activityId) || jsonArray.contains(activityId)) {
                    isShow = true;
                }
            } else {
                // Logged-out users see only titles without an underscore or with the ID public.
                if (!title.contains("_") || "public".equals(activityId)) {
                    isShow = true;
                }
            }
            if (isShow) {
                subBean.setActivityId(activityId);
                subBean.setImageUrl(advertisementSubBean.getImageUrl());
                if (title.contains("_")) {
                    // The display title drops everything from the first underscore, so
                    // "Summer_A12&lottery" shows "Summer".
                    title = title.substring(0, title.indexOf("_"));
                }
                subBean.setTitle(title);
                tempAdvertmentList.add(subBean);
            }
        }

        ImageSizeBean imageSizeBean = bean.getImageSize();
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        final int width = dm.widthPixels;
        final int imgWidth = Integer.parseInt(imageSizeBean.getWidth());
        final int imgHeight = Integer.parseInt(imageSizeBean.getHeight());
        // Integer math with the multiplication first; for a 750x300 image on a 1080-pixel screen
        // the height is 300*1080/750 = 432. A width of "0" throws ArithmeticException.
        int height = imgHeight * width / imgWidth;
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams((int) (width * 1.0), height);
        banner = new Banner(context);
        // Clearing the row first stops a recycled holder from stacking banners.
        advertisementViewHolder.llRootView.removeAllViews();
        advertisementViewHolder.llRootView.addView(banner, param);
        for (int j = 0; j < tempAdvertmentList.size(); j++) {
            images.add(tempAdvertmentList.get(j).getImageUrl());
        }
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, final ImageView imageView) {
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Glide decodes at the banner's width and computed height; RGB_565 uses two bytes
                // per pixel instead of four.
                RequestBuilder requestBuilder = Glide.with(context).load(path).format(DecodeFormat.PREFER_RGB_565)//图片Bitmap.Config
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                ((RequestBuilder) requestBuilder.override(width, imgHeight * width / imgWidth)).into(imageView);
            }
        }).setDelayTime(3000)
                .setViewPagerIsScroll(true)
                .setBannerStyle(0)
                .setIndicatorGravity(6)
                .setPageTransformer(true, new ZoomInTransformer())
                .setImages(images).setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                AppIntentUtils.startH5AndNativeApp(context, tempAdvertmentList.get(position).getJumpData());
                if (context != null && context instanceof HomeActivity) {
                    // The event depends on the current tab title: the first fixed title gets a
                    // per-position event, the second a single fixed event, and any other title
                    // none.
                    if ("\u9996\u9875".equals(((HomeActivity) context).getCurrentTitle())) {
                        // Position 0 produces Home_MiddleBanner1_APP_Button_click, since the event
                        // number is one-based.
                        String action = String.format("Home_MiddleBanner%s_APP_Button_click", (position + 1));
                        MixpanelManager.getInstance(context).commonTrack(action);
                    } else if ("\u53d1\u73b0".equals(((HomeActivity) context).getCurrentTitle())) {
                        MixpanelManager.getInstance(context).commonTrack("Discover_TopBanner1_APP_Button_click");
                    }
                } else {
                    LogU.d(AdvertisementComponent.class.getName(), "mixpanel error : context is null or context is not from HomeActivity");
                }
            }
        }).start();
    }

    @Override
    public boolean isLoadMore(List<Object> mList, int i) {
        return false;
    }

    @Override
    public boolean isRefreshed(List<Object> mList, int i) {
        return false;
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
