/*
 * Builds a title bar from a JSON container model and cross-fades between two stacked title layouts
 * as a list scrolls. onCreate inflates the layout and parses the model, then initTitleBar fills
 * the default title and the scroll title through the shared initTitle. initTitle creates each item
 * component, which is kept in titleItems so that resume, refresh and pull-down calls reach it.
 * handleScroll sets the alpha of both layouts from the scroll distance, then makes the scroll
 * layout's visibility match its alpha.
 */
package tech.belnevex.core.comp.components;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import tech.belnevex.core.R;
import tech.belnevex.core.comp.CompManage;
import tech.belnevex.core.comp.common.MADSingleComponent;
import tech.belnevex.core.comp.common.MADTitleItemComponent;
import tech.belnevex.core.comp.interfaces.ListScrollListener;
import tech.belnevex.core.comp.model.ContainerModel;
import tech.belnevex.core.comp.model.TitleItemModel;
import tech.belnevex.core.comp.model.TitleModel;
import tech.belnevex.core.comp.utils.DimenTool;
import tech.belnevex.core.comp.utils.ImgTool;
import tech.belnevex.core.comp.utils.TextTool;
import tech.belnevex.core.utils.MADPLogger;

/**
 * TitleBar标题栏
 */
public class TitleBarComponent extends MADSingleComponent implements ListScrollListener {

    private ContainerModel containerModel;

    /**
     * Item components built by initTitle. An item is kept even when it makes no view, so it still
     * gets lifecycle and refresh calls.
     */
    private List<MADTitleItemComponent> titleItems = new ArrayList<>();
    private FrameLayout titleDefaultLayout;
    private FrameLayout titleScrollLayout;
    private View rootView;

    @Override
    public void onCreate(Context context, ViewGroup rootViewParent, Object model) {
        // Clearing the parent first keeps a repeated onCreate from stacking a second title bar
        // over the old one.
        if (rootViewParent == null) return;
        int size = rootViewParent.getChildCount();
        if (size > 0) {
            // 如果容器下还有View，先删除
            rootViewParent.removeAllViews();
        }
        // With a non-null root, inflate attaches the layout and returns that root, so rootView is
        // the parent container itself, and hiding it hides the whole slot.
        rootView = LayoutInflater.from(context).inflate(R.layout.comp_titlebar,
                rootViewParent);
        containerModel = JSONObject.toJavaObject(
                JSONObject.parseObject(model.toString()), ContainerModel.class);

        initTitleBar();
    }

    /**
     * Applies one TitleModel to one layout: title text, bar height, background, then item views.
     * The items are added after the layout's own children.
     */
    private void initTitle(FrameLayout titleLayout, TextView tvTitle, TitleModel titleDefault) {
        if (null == titleLayout || null == tvTitle || null == titleDefault) {
            MADPLogger.w("TitleBarComponent", "initTitle: params has null : titleLayout = " + titleLayout + ", tvTitle = " + tvTitle + ", titleDefault = " + titleDefault);
            return;
        }

        // 标题
        if (TextTool.isEmpty(titleDefault.getTitle())) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(titleDefault.getTitle());
            // 文字颜色
            if (TextTool.isColorString(titleDefault.getTitleColor())) {
                tvTitle.setTextColor(Color.parseColor(titleDefault.getTitleColor()));
            }
            // 文字大小
            if (TextTool.isIntString(titleDefault.getTitleSize())) {
                tvTitle.setTextSize(DimenTool.mad2sp(titleDefault.getTitleSize()));
            }
        }

        // 标题栏高度 = 状态栏高度 + title高度（设计稿）
        int titleHeigh = DimenTool.mad2px(containerModel.getTitleHeight()) + DimenTool.getStatusBarHeight();
        MADPLogger.d("TitleBarComponent.initTitle: titleHeigh = " + titleHeigh);
        // The cast assumes that each title layout's parent in comp_titlebar is a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
        layoutParams.height = titleHeigh;
        titleLayout.setLayoutParams(layoutParams);
        // 顶部留出状态栏高度的padding
        titleLayout.setPadding(0, DimenTool.getStatusBarHeight(), 0, 0);

        // 背景
        String backgroundImg = titleDefault.getBackgroundImg();
        MADPLogger.d("TitleBarComponent.initTitle: backgroundImg = " + backgroundImg);
        // A background image takes precedence. The color is used only when there is no image, and
        // only if it is a valid color string. Otherwise the layout keeps the background from the
        // XML.
        if (!TextTool.isEmpty(backgroundImg)) {
            ImgTool.setViewBg(titleLayout.getContext(), titleLayout, backgroundImg);
        } else {
            String backgroundColor = titleDefault.getBackgroundColor();
            if (TextTool.isColorString(backgroundColor)) {
                titleLayout.setBackgroundColor(Color.parseColor(backgroundColor));
            }
        }

        // 添加子项
        for (TitleItemModel item : titleDefault.getItem()) {
            MADTitleItemComponent titleItem = CompManage.getTitleItem(item.getType());
            if (null == titleItem) {
                continue;
            }
            titleItem.setMadContainer(getMadContainer());
            View itemView = titleItem.createView(titleLayout.getContext(), item);
            // The item is registered before the null-view check, so a view-less item still
            // receives onActivityResume, refresh and downToRefresh.
            titleItems.add(titleItem);

            if (null == itemView) {
                continue;
            }
            FrameLayout.LayoutParams paramsItem = (FrameLayout.LayoutParams) itemView.getLayoutParams();
            // Existing params are reused when the item view has them. Either way, width, height
            // and the left margin come from design units converted by mad2px, and the item is
            // centred vertically.
            if (null == paramsItem) {
                paramsItem = new FrameLayout.LayoutParams(DimenTool.mad2px(item.getWidth()), DimenTool
                        .mad2px(item.getHeight()));
            } else {
                paramsItem.width = DimenTool.mad2px(item.getWidth());
                paramsItem.height = DimenTool.mad2px(item.getHeight());
            }
            paramsItem.leftMargin = DimenTool.mad2px(item.getLeft());
            paramsItem.gravity = Gravity.CENTER_VERTICAL;
            itemView.setLayoutParams(paramsItem);
            titleLayout.addView(itemView);
        }

    }

    private void initDefaultTitle() {
        TextView tvTitleDefault = titleDefaultLayout.findViewById(R.id.tv_title_def);
        initTitle(titleDefaultLayout, tvTitleDefault, containerModel.getTitleDefault());
    }

    private void initScrollTitle() {
        TextView tvTitleScroll = titleScrollLayout.findViewById(R.id.tv_title_scroll);
        initTitle(titleScrollLayout, tvTitleScroll, containerModel.getTitleScroll());
        // 滚动标题栏默认不显示
        titleScrollLayout.setAlpha(0f);
        titleScrollLayout.setVisibility(View.GONE);
    }

    /**
     * Keeps visibility in step with alpha: GONE at alpha 0 and VISIBLE above 0. A layout that is
     * already in the matching state is left alone.
     */
    private void updateScrollVisibility() {
        float alpha = titleScrollLayout.getAlpha();
        if (0f == alpha && View.VISIBLE == titleScrollLayout.getVisibility()) {
            titleScrollLayout.setVisibility(View.GONE);
        } else if (0f < alpha && View.GONE == titleScrollLayout.getVisibility()) {
            titleScrollLayout.setVisibility(View.VISIBLE);
        }
    }

    public void initTitleBar() {
        // A fresh list stops items from an earlier call from piling up. If the method returns
        // early, the list stays empty, so resume and refresh become no-ops.
        titleItems = new ArrayList<>();
        if (containerModel == null || rootView == null) {
            MADPLogger.d("TitleBarComponent", "TitleBar: containerModel or rootView is null");
            return;
        }

        // Both layouts are looked up before the titleShow check, so handleScroll can still reach
        // them when the bar is hidden.
        titleDefaultLayout = rootView.findViewById(R.id.title_default);
        titleScrollLayout = rootView.findViewById(R.id.title_scroll);

        // 是否显示：titleShow
        if (!containerModel.isTitleShow()) {
            // rootView is the parent container, so this hides the entire title area. No items are
            // created in this case.
            rootView.setVisibility(View.GONE);
            return;
        }

        // 默认标题
        initDefaultTitle();

        // 滚动标题
        initScrollTitle();
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        if (titleItems.size() == 0) return;
        for (MADTitleItemComponent titleBarItem : titleItems) {
            if (null != titleBarItem) {
                titleBarItem.onActivityResume();
            }
        }
    }

    @Override
    public void refresh(String flag, Object model) {
        MADPLogger.d("TitleBarComponent.refresh: flag = " + flag);
        // Each item decides through its own isRefresh whether a flag concerns it. The base class
        // is refreshed after the items.
        if (titleItems.size() == 0) return;
        for (MADTitleItemComponent titleBarItem : titleItems) {
            if (null != titleBarItem && titleBarItem.isRefresh(flag, model)) {
                titleBarItem.refresh(flag, model);
            }
        }
        super.refresh(flag, model);
    }

    @Override
    public void downToRefresh() {
        super.downToRefresh();
        MADPLogger.d("TitleBarComponent.refresh: downToRefresh = ");
        if (titleItems.size() == 0) return;
        for (MADTitleItemComponent titleBarItem : titleItems) {
            if (null != titleBarItem) {
                titleBarItem.downToRefresh();
            }
        }
    }

    /**
     * Accepts every flag, so the filtering happens per item inside refresh.
     */
    @Override
    public boolean isRefresh(String flag, Object model) {
        // 全部放行
        return true;
    }

    @Override
    public void setVisibility(int visibility) {
        rootView.setVisibility(visibility);
    }

    @Override
    public void destroy() {
        if (null != titleItems) {
            // The list is emptied and then dropped. After destroy, no item receives any more calls
            // from this component.
            titleItems.clear();
            titleItems = null;
        }
        super.destroy();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        // Only the vertical distance is used, with a fixed fade range of 500.
        handleScroll(dy, 500);
    }

    /**
     * Splits distanceY into bands, with MAX_2 = max / 2. With max 500: below -50 the default bar
     * is hidden, and from -50 to 49 the default bar is opaque while the scroll bar is transparent.
     * From 50 to 249 the default bar fades, so at 100 its alpha is 1 - 100/250 = 0.6. From 251 to
     * 499 the scroll bar fades in, so at 375 its alpha is (375 - 250)/250 = 0.5. Above 500 the
     * scroll bar fully replaces the default bar.
     */
    public void handleScroll(int distanceY, int max) {
        final String TAG = "TitleBarComponent";
        MADPLogger.d(TAG, "scroll: distanceY = " + distanceY + ", max = " + max);
        if (null == titleDefaultLayout || null == titleScrollLayout) {
            return;
        }
        final int MAX_2 = max / 2;
        if (distanceY < -50) {
            titleDefaultLayout.setAlpha(0.0f);
        } else if (distanceY >= -50 && distanceY < 50) {
            titleDefaultLayout.setAlpha(1.0f);
            titleScrollLayout.setAlpha(0.0f);
        } else if (distanceY >= 50 && distanceY < MAX_2) {
            // 透明度融合：TitleBar
            Float progressDefault = new Float(distanceY) / MAX_2;
            Float alpha = 1.0f - progressDefault;
            titleDefaultLayout.setAlpha(alpha);
            MADPLogger.d(TAG, "scroll: distanceY = " + distanceY + ", max = " + max + ", progress = " + alpha);
        } else if (distanceY > MAX_2 && distanceY < max) {
            // 透明度融合：TitleScroll
            Float alpha = new Float(distanceY - MAX_2) / MAX_2;
            titleScrollLayout.setAlpha(alpha);
            MADPLogger.d(TAG, "scroll: distanceY = " + distanceY + ", max = " + max + ", progress = " + alpha);
        } else if (distanceY > max) {
            // 超过设定值：显示滚动标题栏
            titleDefaultLayout.setAlpha(0.0f);
            titleScrollLayout.setAlpha(1.0f);
        }

        // Runs after the alpha change so that a scroll bar faded to 0 becomes GONE, and one faded
        // above 0 becomes VISIBLE.
        syncScrollVisibility();
        updateScrollVisibility();
    }

    private void syncScrollVisibility() {
        float alpha = titleScrollLayout.getAlpha();
        if (0f == alpha && View.VISIBLE == titleScrollLayout.getVisibility()) {
            titleScrollLayout.setVisibility(View.GONE);
        } else if (0f < alpha && View.GONE == titleScrollLayout.getVisibility()) {
            titleScrollLayout.setVisibility(View.VISIBLE);
        }
    }
}
