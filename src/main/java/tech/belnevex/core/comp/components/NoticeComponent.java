/*
 * Shows a rotating notice banner whose size, corner radius, background and contents all come from
 * the card data, all set up in onCreateViewHolder. Binding does nothing, so a holder keeps the
 * notices it was created with. Rotation starts and stops as the holder attaches to and detaches
 * from the window, and again on activity resume and pause. The noticeSwitcher field holds only the
 * most recently created switcher, so the activity callbacks and destroy act on that one alone.
 */
package tech.belnevex.core.comp.components;

import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;

import tech.belnevex.core.comp.common.MADComponent;
import tech.belnevex.core.comp.model.NoticeModel;
import tech.belnevex.core.comp.utils.ColorTool;
import tech.belnevex.core.comp.utils.DimenTool;
import tech.belnevex.core.comp.utils.ImgTool;
import tech.belnevex.core.comp.utils.TextTool;
import tech.belnevex.core.comp.view.viewswitcher.AdvertSwitcher;
import tech.belnevex.core.comp.view.viewswitcher.NoticeAdapter2;
import tech.belnevex.core.utils.MADPLogger;

/**
 * 系统公告组件
 */
public class NoticeComponent extends MADComponent {
    /**
     * The switcher from the last onCreateViewHolder call, or null after destroy.
     */
    AdvertSwitcher noticeSwitcher = null;

    @Override
    public void onViewAttachedToWindow(Context cxt, RecyclerView.ViewHolder holder) {
        MADPLogger.d("NoticeComponent", "NoticeComponent.onViewAttachedToWindow: context = " + cxt + ", holder = " + holder);
        // Restarts rotation whenever RecyclerView shows the holder again.
        if ((holder instanceof NoticeViewHolder) && holder != null) {
            ((NoticeViewHolder) holder).switcher.start();
        }
        super.onViewAttachedToWindow(cxt, holder);
    }

    @Override
    public void onViewDetachedFromWindow(Context cxt, RecyclerView.ViewHolder holder) {
        MADPLogger.d("NoticeComponent", "NoticeComponent.onViewDetachedFromWindow: context = " + cxt + ", holder = " + holder);
        // Stops rotation while the holder is off screen.
        if ((holder instanceof NoticeViewHolder) && holder != null) {
            ((NoticeViewHolder) holder).switcher.stop();
        }

        super.onViewDetachedFromWindow(cxt, holder);
    }

    @Override
    public void destroy() {
        if (noticeSwitcher != null) {
            noticeSwitcher.stop();
            noticeSwitcher.clearAnimation();
            noticeSwitcher = null;
        }
    }

    @Override
    public void onActivityPause() {
        MADPLogger.d("NoticeComponent", "NoticeComponent.onActivityPause: ");
        if (noticeSwitcher != null) {
            noticeSwitcher.stop();
        }
    }

    @Override
    public void onActivityResume() {
        MADPLogger.d("NoticeComponent", "NoticeComponent.onActivityResume: ");
        if (noticeSwitcher != null) {
            noticeSwitcher.start();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, Object data) {
        MADPLogger.d("NoticeComponent", "onCreateViewHolder: viewGroup = " + viewGroup + ", data = " + data);

        NoticeModel noticeModel = JSONObject.toJavaObject(JSONObject.parseObject(data.toString()), NoticeModel.class);
        noticeSwitcher = new AdvertSwitcher(viewGroup.getContext());
        // Width and height are in the same design units as the 750 below, and mad2px converts them
        // to pixels.
        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(DimenTool.mad2px(noticeModel.getWidth()), DimenTool.mad2px(noticeModel.getHeight()));
        // Centers a narrower banner in the 750-unit width with equal side margins. For example,
        // width 690 gives (750 − 690) / 2 = 30 on each side. Integer division rounds down, so
        // width 691 gives 29 on each side.
        if (noticeModel.getWidth() < 750) {
            final int space = (750 - noticeModel.getWidth()) / 2;
            marginLayoutParams.leftMargin = DimenTool.mad2px(space);
            marginLayoutParams.rightMargin = DimenTool.mad2px(space);
        }
        noticeSwitcher.setForegroundGravity(Gravity.CENTER);
        noticeSwitcher.setLayoutParams(marginLayoutParams);

        // 没有公告，没有背景设置
        if (noticeModel.getAvailableNoticeList().size() == 0) {
            // With no notices the banner is returned with zero height, before any adapter is set
            // and before start() is called.
            marginLayoutParams.height = 0;
            return new NoticeViewHolder(noticeSwitcher);
        }

        final int radius = noticeModel.getRadius();
        MADPLogger.d("NoticeComponent", "onCreateViewHolder: radius = " + radius);
        // Rounded clipping needs the outline API from Lollipop on.
        if (radius > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            noticeSwitcher.setClipToOutline(true);
            noticeSwitcher.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // The outline uses the view's current size each time it is asked for, so the
                    // rounded corners follow any resize.
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DimenTool.mad2px(radius));
                }
            });
        }

        NoticeAdapter2 advertAdapter = new NoticeAdapter2(viewGroup.getContext(), noticeModel);
        noticeSwitcher.setAdapter(advertAdapter);

        // The background color is applied only when the string passes TextTool.isColorString.
        if (TextTool.isColorString(noticeModel.getBackgroundColor())) {
            noticeSwitcher.setBackgroundColor(ColorTool.toColorInt(noticeModel.getBackgroundColor()));
        }

        // A background image is applied after the color, so both calls run when both are given.
        if (!TextTool.isEmpty(noticeModel.getBackgroundImage())) {
            ImgTool.setViewBg(viewGroup.getContext(), noticeSwitcher, noticeModel.getBackgroundImage());
        }

        noticeSwitcher.start();

        return new NoticeViewHolder(noticeSwitcher);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object data) {

    }

    /**
     * An inner class, not a nested static one, so each holder keeps a reference to its component;
     * the switcher field lets the attach and detach callbacks reach the switcher.
     */
    public class NoticeViewHolder extends RecyclerView.ViewHolder {
        AdvertSwitcher switcher;

        public NoticeViewHolder(AdvertSwitcher v) {
            super(v);
            switcher = v;
        }
    }
}
