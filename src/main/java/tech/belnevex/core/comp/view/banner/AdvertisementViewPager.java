/*
 * Shows a set of remote images in a ViewPager, with a row of indicator dots laid over the bottom
 * edge, and can turn the page on a timer. setData sizes and colours the dots, builds one image
 * view per image, and builds one dot per image when there are two or more. It then calls setView
 * to inflate the pager and create the dot row, and installs the adapter and a page listener that
 * moves the selected look from dot to dot. startAutoScroll runs a task on a background scheduler
 * that advances currentPage and posts to the handler, so the page change itself happens on the
 * handler's thread.
 */
package tech.belnevex.core.comp.view.banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import tech.belnevex.core.R;
import tech.belnevex.core.comp.model.BannerModel;
import tech.belnevex.core.comp.utils.ColorTool;
import tech.belnevex.core.comp.utils.DimenTool;
import tech.belnevex.core.comp.utils.ImgTool;
import tech.belnevex.core.comp.utils.TextTool;

public class AdvertisementViewPager extends RelativeLayout {
    private View bannerView;
    private ViewPager viewPager;
    private LinearLayout indicatorLayout;

    /**
     * Index of the page shown or about to be shown. The page listener writes it on the UI side,
     * and AutoScrollTask writes it on the scheduler thread.
     */
    private int currentPage = 0;
    /**
     * The page whose dot was last drawn as selected, so that onPageSelected can turn it back into
     * a normal dot.
     */
    private int lastPage = 0;

    private OnActionClickListener actionListener;

    /**
     * One dot per image, in page order; it stays empty when there is only one image.
     */
    private List<View> indicatorViews;
    private int dotSize;
    private int selectedDotSize;
    private LinearLayout.LayoutParams dotParams;
    private LinearLayout.LayoutParams selectedDotParams;
    private GradientDrawable dotDrawable;
    private GradientDrawable selectedDotDrawable;



    private List<RecyclableImageView> imageViews;
    private Context context;
    private ScheduledExecutorService scheduler;
    /**
     * Built with no looper argument, so it binds to the looper of the thread that creates this
     * view. AutoScrollTask sends empty messages here, so setCurrentItem runs on that thread and
     * not on the scheduler thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            viewPager.setCurrentItem(currentPage);
        }

    };

    public AdvertisementViewPager(Context context) {
        super(context);
        this.context = context;
    }

    public AdvertisementViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Replaces any running scheduler with a new single thread. The first tick comes five seconds
     * after the call and then every five seconds, so calling this twice does not stack two timers.
     */
    public void startAutoScroll() {
        if (scheduler != null) {
            scheduler.shutdown();
            scheduler = null;
        }
        scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.scheduleAtFixedRate(new AutoScrollTask(), 5, 5, TimeUnit.SECONDS);
    }

    /**
     * Does nothing when no scheduler is running; afterwards startAutoScroll can start a fresh one.
     */
    public void stopAutoScroll() {
        if (scheduler != null) {
            scheduler.shutdown();
            scheduler = null;
        }
    }

    /**
     * Must run after the dot views exist and before they are added, because it replaces
     * indicatorLayout with a new, empty row. Each call adds another banner layout and dot row to
     * this view.
     */
    private void setView(BannerModel banner) {
        // 获取屏幕宽度
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // 根据banner尺寸比例，合成适合的banner样式
        int w = DimenTool.getSize(Integer.valueOf(banner.getWidth()));
        int h = DimenTool.getSize(Integer.valueOf(banner.getHeight()));
        // vpH is the banner height scaled to the screen width: a 1080-pixel screen with w 750 and
        // h 300 gives 1080*300/750 = 432, truncated by integer division. It only sets the dot row
        // height, at 15% (here 64); if w comes out zero, the division throws.
        int vpH = width * h / w;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        bannerView = layoutInflater.inflate(R.layout.comp_banner_item_layout, null);
        viewPager = bannerView.findViewById(R.id.viewPager);
        indicatorLayout = bannerView.findViewById(R.id.lineIndicator);
        //设置viewPager的宽高
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, h);
        lp.setMargins(0, 0, 0, 0);
        viewPager.setLayoutParams(lp);
        viewPager.setPageMargin(0);

        // The dot row is added straight to this RelativeLayout, so ALIGN_PARENT_BOTTOM places it
        // against this view's bottom edge rather than inside the inflated layout.
        indicatorLayout = new LinearLayout(context);
        LayoutParams indicatorLP = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (vpH * 0.15));
        indicatorLP.addRule(ALIGN_PARENT_BOTTOM);
        indicatorLP.setMargins(0, 0, 0, dp2px(8));
        indicatorLayout.setLayoutParams(indicatorLP);
        indicatorLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        // The banner is added first so that the dot row, added after it, draws over the pager.
        addView(bannerView);
        addView(indicatorLayout);

    }

    public void setData(final BannerModel model, OnActionClickListener listener) {
        // Dot diameters grow with the scaling ratio. A ratio of 0.5 gives 6*1.5 = 9 dp for a
        // normal dot and 8*1.5 = 12 dp for the selected one, each truncated to whole dp before
        // dp2px.
        dotSize = dp2px((int) (6 * (1 + DimenTool.parseFloat(model.getPageControlScalingRatio()))));
        selectedDotSize = dp2px((int) (8 * (1 + DimenTool.parseFloat(model.getPageControlScalingRatio()))));
        // 指示圆点 lp
        dotParams = new LinearLayout.LayoutParams(dotSize, dotSize);
        selectedDotParams = new LinearLayout.LayoutParams(selectedDotSize, selectedDotSize);
        // 指示圆点 Drawable
        dotDrawable = new GradientDrawable();
        // When the tint string is not a colour, the drawable is left with no colour set.
        if (TextTool.isColorString(model.getPageIndicatorTintColor())) {
            dotDrawable.setColor(ColorTool.toColorInt(model.getPageIndicatorTintColor()));
        }
        // A corner radius as large as the side rounds the square background into a circle.
        dotDrawable.setCornerRadius(dotSize);
        selectedDotDrawable = new GradientDrawable();
        if (TextTool.isColorString(model.getCurrentPageIndicatorTintColor())) {
            selectedDotDrawable.setColor(ColorTool.toColorInt(model.getCurrentPageIndicatorTintColor()));
        }
        selectedDotDrawable.setCornerRadius(selectedDotSize);

        // With no images, nothing is built or added; the dot sizes and drawables above have
        // already been set.
        if (model == null || model.getImages() == null || model.getImages().size() == 0) return;
        this.actionListener = listener;
        imageViews = new ArrayList<>();
        indicatorViews = new ArrayList<>();
        final List<BannerModel.ImagesDTO> images = model.getImages();
        final int w = DimenTool.getSize(Integer.valueOf(model.getWidth()) - 200);
        final int h = DimenTool.getSize(Integer.valueOf(model.getHeight()));
        ImageView imageView;
        for (int i = 0; i < images.size(); i++) {
            final BannerModel.ImagesDTO image = images.get(i);
            imageView = new RecyclableImageView(context);
            // Each click reports the action of the image captured for that page. actionListener is
            // read at click time, so it reflects the latest setData call.
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onAction(image.getAction());
                    }
                }
            });
            ImgTool.setImageBg(context, imageView, image.getImageUrl());
            imageViews.add((RecyclableImageView) imageView);

            View indicator;
            if (images.size() > 1) {// 多个，才设置指示控件
                // The first dot starts out selected, matching page 0 and the initial lastPage of
                // 0.
                if (i == 0) {
                    indicator = new View(context);
                    indicator.setLayoutParams(selectedDotParams);
                    indicator.setBackground(selectedDotDrawable);
                    indicatorViews.add(indicator);
                } else {
                    indicator = new View(context);
                    indicator.setLayoutParams(dotParams);
                    indicator.setBackground(dotDrawable);
                    indicatorViews.add(indicator);
                }
            }
        }
        setView(model);
        // Dots can only be added here, after setView has created the new indicatorLayout.
        indicatorLayout.removeAllViews();
        for (int i = 0; i < indicatorViews.size(); i++) indicatorLayout.addView(indicatorViews.get(i));
        // Pages map one to one onto imageViews, so swiping does not wrap around; only the modulo
        // in AutoScrollTask brings the pager from the last page back to the first.
        viewPager.setAdapter(new MyPagerAdapter(imageViews));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Enlarges and recolours the new page's dot and shrinks the previous one. lastPage
                // and currentPage are updated even when the dots are not touched.
                if (indicatorViews != null && position <= indicatorViews.size() && lastPage < indicatorViews.size()) {
                    indicatorViews.get(position).setLayoutParams(selectedDotParams);
                    indicatorViews.get(lastPage).setLayoutParams(dotParams);
                    indicatorViews.get(position).setBackground(selectedDotDrawable);
                    indicatorViews.get(lastPage).setBackground(dotDrawable);
                }
                lastPage = position;
                currentPage = position;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

    }

    /**
     * Converts dp to pixels with the screen density, adding 0.5 to round to the nearest pixel: 5
     * dp at density 1.5 is 7.5, plus 0.5 gives 8.
     */
    public int dp2px(int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public interface OnActionClickListener {
        void onAction(String action);
    }

    /**
     * Pager adapter over a fixed list of views, where each view serves as its own page key.
     */
    public class MyPagerAdapter extends PagerAdapter {

        private List<? extends View> pageViews;

        public MyPagerAdapter(List<? extends View> pageViews) {
            this.pageViews = pageViews;
        }

        /**
         * Removes the page's view by index; the modulo keeps any position within the list.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(pageViews.get(position % pageViews.size()));
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        /**
         * Detaches the view from any pager still holding it, then adds it at index 0 and swallows
         * any exception from addView. The returned view is the key that isViewFromObject compares
         * against.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (pageViews.size() > 0 && pageViews.get(position % pageViews.size()).getParent() != null) {
                ((ViewPager) pageViews.get(position % pageViews.size()).getParent()).removeView(pageViews.get(position % pageViews.size()));
            }
            try {
                ((ViewPager) container).addView(pageViews.get(position % pageViews.size()), 0);
            } catch (Exception e) {
            }
            return pageViews.get(position % pageViews.size());
        }
    }

    /**
     * Advances currentPage with wraparound, so with 3 images page 2 becomes 0, and leaves the
     * actual page change to the handler. Does nothing until setData has built imageViews.
     */
    class AutoScrollTask implements Runnable {

        @Override
        public void run() {
            if (imageViews != null) {
                currentPage = (currentPage + 1) % imageViews.size();
                handler.obtainMessage().sendToTarget();
            }
        }
    }
}
