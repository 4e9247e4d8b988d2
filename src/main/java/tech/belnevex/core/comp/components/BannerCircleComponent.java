/*
 * Renders a looping image carousel as a RecyclerView item from a JSON banner description.
 * onCreateViewHolder inflates the layout, parses the data into a BannerModel and hands both to
 * BannerCircleViewHolder, whose constructor does all the setup: sizing and centring the item,
 * building the image and action lists, styling the indicator dots, configuring and starting the
 * Banner, and wiring clicks to ActionTool. Binding does nothing, so a holder shows whatever data
 * it was created with. The attach and detach callbacks start and stop playback. Every holder
 * created by one component instance appends to the same actionList field.
 */
package tech.belnevex.core.comp.components;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import tech.belnevex.core.R;
import tech.belnevex.core.comp.common.MADComponent;
import tech.belnevex.core.comp.model.BannerModel;
import tech.belnevex.core.comp.utils.ActionTool;
import tech.belnevex.core.comp.utils.ColorTool;
import tech.belnevex.core.comp.utils.DimenTool;
import tech.belnevex.core.comp.utils.TextTool;
import tech.belnevex.core.comp.view.custombanner.Banner;
import tech.belnevex.core.comp.view.custombanner.BannerListener;
import tech.belnevex.core.comp.view.custombanner.ImageLoader;
import tech.belnevex.core.comp.view.custombanner.TransformLayout;
import tech.belnevex.core.utils.MADPLogger;

public class BannerCircleComponent extends MADComponent {

    /**
     * Used only as the log tag in onViewDetachedFromWindow.
     */
    private String modelClassName = BannerModel.class.getName();
    /**
     * Overwritten by each holder's constructor from the model's auto-scroll interval, before the
     * constructor passes it to the Banner; the initial true is not what reaches the Banner.
     */
    private boolean autoPlay = true;

    /**
     * Click actions in image order. This is a component field, not a holder field, so every holder
     * this instance creates appends its entries here and nothing clears them.
     */
    private List<String> actionList = new ArrayList<>();


    /**
     * Empty, because all configuration happens once in the holder constructor; binding new data to
     * a reused holder changes nothing on screen.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object data) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, Object data) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.comp_banner_circle_view_layout,
                viewGroup,
                false
        );
        // fastjson parses the string form of data, so data must be a JSON string or an object
        // whose toString yields the banner JSON.
        BannerModel bannerModel = JSONObject.parseObject(String.valueOf(data), BannerModel.class);
        return new BannerCircleViewHolder(view, bannerModel);
    }

    @Override
    public void onViewAttachedToWindow(Context context, RecyclerView.ViewHolder holder) {
        // Restarts playback when the item scrolls back on screen; the instanceof check ignores
        // holders from other components.
        if (holder instanceof BannerCircleViewHolder) {
            ((BannerCircleViewHolder) holder).banner.start();
        }
        super.onViewAttachedToWindow(context, holder);
    }

    @Override
    public void onViewDetachedFromWindow(Context context, RecyclerView.ViewHolder holder) {
        MADPLogger.d(modelClassName, "BannerComponent.onViewDetachedFromWindow: holder = " + holder);
        // Stops playback while the item is off screen, paired with the restart in
        // onViewAttachedToWindow.
        if (holder instanceof BannerCircleViewHolder) {
            ((BannerCircleViewHolder) holder).banner.stop();
        }
        super.onViewDetachedFromWindow(context, holder);
    }

    @Override
    public View viewComponent(Context app, Object data) {
        return super.viewComponent(app, data);
    }

    public class BannerCircleViewHolder extends RecyclerView.ViewHolder {

        Banner banner;

        public BannerCircleViewHolder(View itemView, BannerModel bannerModel) {
            super(itemView);
            banner = itemView.findViewById(R.id.banner);

            // A null or empty image list hides the item and returns before the Banner is
            // configured, so no layout params, images or click listener are set.
            if (bannerModel.getImages() == null) {
                itemView.setVisibility(View.GONE);
                return;
            }
            if (bannerModel.getImages().size() == 0) {
                itemView.setVisibility(View.GONE);
                return;
            }

            // Width and height come from the model in its own units and are converted to pixels by
            // mad2px.
            RecyclerView.LayoutParams bannerLayoutParams = new RecyclerView.LayoutParams(
                    DimenTool.mad2px(bannerModel.getWidth()),
                    DimenTool.mad2px(bannerModel.getHeight()));


            // A narrower banner is centred by splitting the spare width evenly: a 1080 px screen
            // and a 900 px banner give 90 px on each side, and integer division drops an odd
            // leftover pixel.
            if (DimenTool.mad2px(bannerModel.getWidth()) < DimenTool.getScreenWidth()) {
                bannerLayoutParams.leftMargin = (DimenTool.getScreenWidth() - DimenTool.mad2px(bannerModel.getWidth())) / 2;
                bannerLayoutParams.rightMargin = (DimenTool.getScreenWidth() - DimenTool.mad2px(bannerModel.getWidth())) / 2;
            }

            itemView.setLayoutParams(bannerLayoutParams);

            List<String> imgList = new ArrayList<>();

            // With one image, its URL is added twice and the Banner is told it holds a single
            // image, while actionList gets only one entry for this holder.
            if (bannerModel.getImages().size() == 1) {
                imgList.add(bannerModel.getImages().get(0).getImageUrl());
                // Banner 只配置了一张图时，这里复制 1 张
                imgList.add(bannerModel.getImages().get(0).getImageUrl());
                banner.setSingleImage(true);
                actionList.add(bannerModel.getImages().get(0).getAction());
            } else {
                banner.setSingleImage(false);
                // With several images, order is kept and each image's action is appended in the
                // same order as its URL.
                for (BannerModel.ImagesDTO image : bannerModel.getImages()) {
                    imgList.add(image.getImageUrl());
                    actionList.add(image.getAction());
                }
            }

            // indicator 点的小圆点
            int indicatorSize = (int) (6 * (DimenTool.parseFloat(bannerModel.getPageControlScalingRatio()) + 1));
            // Dot sizes scale with the page-control ratio: a base of 6 dp for normal dots and 8 dp
            // for the current one, times ratio + 1, truncated to int. A ratio of 0.5 gives 9 dp
            // and 12 dp.
            int currentIndicatorSize = (int) (8 * (DimenTool.parseFloat(bannerModel.getPageControlScalingRatio()) + 1));

            // The dp sizes are converted to pixels only after the truncation above.
            indicatorSize = DimenTool.dp2px(indicatorSize);
            currentIndicatorSize = DimenTool.dp2px(currentIndicatorSize);

            GradientDrawable gradientDrawable = new GradientDrawable();
            // A missing or invalid tint colour leaves the drawable with no fill colour set.
            if (TextTool.isColorString(bannerModel.getPageIndicatorTintColor())) {
                gradientDrawable.setColor(ColorTool.toColorInt(bannerModel.getPageIndicatorTintColor()));
            }
            // A corner radius equal to the dot's side rounds the square drawable into a dot.
            gradientDrawable.setCornerRadius(indicatorSize);

            GradientDrawable currentGradientDrawable = new GradientDrawable();
            if (TextTool.isColorString(bannerModel.getCurrentPageIndicatorTintColor())) {
                currentGradientDrawable.setColor(ColorTool.toColorInt(bannerModel.getCurrentPageIndicatorTintColor()));
            }
            currentGradientDrawable.setCornerRadius(currentIndicatorSize);

            LinearLayout.LayoutParams normalParams =
                    new LinearLayout.LayoutParams(indicatorSize, indicatorSize);

            LinearLayout.LayoutParams currentParams =
                    new LinearLayout.LayoutParams(currentIndicatorSize, currentIndicatorSize);

            // Both kinds of dot get a 10 dp gap on their right.
            normalParams.setMargins(0, 0, DimenTool.dp2px(10.0F), 0);
            currentParams.setMargins(0, 0, DimenTool.dp2px(10.0F), 0);

            // A zero or negative interval turns auto-play off. The same interval is taken as
            // seconds and becomes the delay in milliseconds below, so 3 gives 3000.
            autoPlay = bannerModel.getAutoScrollInterval() > 0;

            // 处理其他属性的映射
            if ("0".equals(bannerModel.getTransformLayouType())) {
                // Only "1" selects the scaling transform; "0", any other value or null falls back
                // to DEFAULT.
                banner.setTransformLayout(TransformLayout.DEFAULT);
            } else if ("1".equals(bannerModel.getTransformLayouType())) {
                banner.setTransformLayout(TransformLayout.SCALE);
            } else {
                banner.setTransformLayout(TransformLayout.DEFAULT);
            }


            // Item spacing becomes equal left and right padding on each page.
            int contentMargin = DimenTool.mad2px(bannerModel.getItemSpacing());

            if (bannerModel.getPageControlHidden() == true) {
                banner.setIndicatorVisibility(0);
            }

            banner.setItemPadding(contentMargin, 0, contentMargin, 0);
            // Indicator drawables and layout params are both passed with the current dot first and
            // the normal dot second.
            banner.setAutoPlay(autoPlay)
                    .setInfiniteLoop(bannerModel.getIsInfiniteLoop())
                    .setIndicatorGravity(17)
                    .setIndicatorDrawables(currentGradientDrawable, gradientDrawable)
                    .setIndicatorLayoutParams(currentParams, normalParams)
                    .setImages(imgList, new ImageLoader.DefaultLoader())
                    .setDelayTime(bannerModel.getAutoScrollInterval() * 1000)
                    .create();

            // Playback starts here at construction as well as on every attach.
            banner.start();


            banner.setOnItemClickListener(new BannerListener.OnItemClickListener() {
                @Override
                public void onItemClick(List datas, int position) {
                    // A list holding a single action opens it for any clicked position, which
                    // covers the one-image case where two pages share one action.
                    if (actionList.size() == 1) {
                        ActionTool.open(actionList.get(0));
                        return;
                    }

                    // Otherwise the action at the clicked position opens; an empty action does
                    // nothing.
                    if (actionList.size() > 0 && !TextTool.isEmpty(actionList.get(position))) {
                        ActionTool.open(actionList.get(position));
                    }
                }
            });
        }

    }
}
