package com.elsario.base.view.banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elsario.base.view.banner.listener.OnBannerListener;
import com.elsario.base.view.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Image carousel: pages of images that turn by themselves every delay time and in an endless loop,
 * with a row of dots for the current page. Set it up with the setters, then start().
 * <p>
 * The pager holds one page more at each end (the last image before the first, the first after the
 * last); on reaching one of them it jumps without animation to the real page, so the loop has no
 * seam.
 */
public class Banner extends FrameLayout implements ViewPager.OnPageChangeListener {

    /** setBannerStyle: a row of dots, one per image (the default). */
    private static final int CIRCLE_INDICATOR = 1;
    /** setIndicatorGravity: where the dots sit at the bottom. */
    private static final int LEFT = 5;
    private static final int CENTER = 6;
    private static final int RIGHT = 7;

    /**
     * Milliseconds; the same wait applies again after a finger lifts.
     */
    private int delayTime = 2000;
    private int bannerStyle = CIRCLE_INDICATOR;
    private int indicatorGravity = CENTER;
    private boolean isScroll = true;
    private List<?> images = new ArrayList<>();
    private ImageLoader imageLoader;
    private OnBannerListener listener;

    private final BannerViewPager viewPager;
    private final LinearLayout indicator;
    private final List<View> pages = new ArrayList<>();
    private final List<View> dots = new ArrayList<>();
    private int count;
    private int currentItem;
    /**
     * Page 1 is the first image, the page start shows; onPageSelected unmarks the dot of this
     * page.
     */
    private int lastPosition = 1;
    /**
     * Main looper: the task runs on the UI thread, which setCurrentItem needs.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            // With 0 or 1 images nothing turns, and the task is not posted again.
            if (count > 1) {
                // Pages 1..count are the images: after page count+1 (the first image again) comes
                // page 1, reached without animation.
                currentItem = currentItem % (count + 1) + 1;
                // Page 1 shows the same image as page count+1. So the next step is posted at once,
                // not after delayTime, and 1→2 then animates without a pause. For 3 images:
                // 1→2→3→4 animated, then 4%4+1 = 1 silently, then 2.
                if (currentItem == 1) {
                    viewPager.setCurrentItem(currentItem, false);
                    handler.post(task);
                } else {
                    viewPager.setCurrentItem(currentItem);
                    handler.postDelayed(task, delayTime);
                }
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new BannerViewPager(context);
        viewPager.addOnPageChangeListener(this);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        params.bottomMargin = dp(10);
        addView(indicator, params);
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    /**
     * The images, each given as it is to the ImageLoader.
     */
    public Banner setImages(List<?> images) {
        this.images = images;
        return this;
    }

    /**
     * Milliseconds each page stays before the next one comes.
     */
    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    /**
     * false: pages turn only by themselves, not by a swipe.
     */
    public Banner setViewPagerIsScroll(boolean isScroll) {
        this.isScroll = isScroll;
        return this;
    }

    /**
     * 0: no indicator; 1: dots.
     */
    public Banner setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        return this;
    }

    /**
     * 5: left; 6: centre; 7: right.
     */
    public Banner setIndicatorGravity(int indicatorGravity) {
        this.indicatorGravity = indicatorGravity;
        return this;
    }

    public Banner setPageTransformer(boolean reverseDrawingOrder, ViewPager.PageTransformer transformer) {
        viewPager.setPageTransformer(reverseDrawingOrder, transformer);
        return this;
    }

    public Banner setOffscreenPageLimit(int limit) {
        viewPager.setOffscreenPageLimit(limit);
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Builds the pages from the images set and shows the first one; with more than one image they
     * begin to turn. Calling it again rebuilds the banner from the current settings.
     */
    public Banner start() {
        // A pending turn is dropped first, so a second start() doesn't leave two tasks running.
        handler.removeCallbacks(task);
        count = images == null ? 0 : images.size();
        createPages();
        createIndicator();
        // A single image can't be swiped; with isScroll false only the task turns pages.
        viewPager.setScrollable(count > 1 && isScroll);
        // A new adapter makes the pager rebuild from the new pages list.
        viewPager.setAdapter(new BannerPagerAdapter());
        // Both point at page 1 before setCurrentItem, since onPageSelected reads lastPosition.
        currentItem = 1;
        lastPosition = 1;
        if (count > 0) {
            // With no images there are no pages, so there is no page 1.
            viewPager.setCurrentItem(1, false);
        }
        if (count > 1) {
            handler.postDelayed(task, delayTime);
        }
        return this;
    }

    private void createPages() {
        pages.clear();
        if (count == 0) {
            return;
        }
        // count+2 pages. For images A, B, C the pages are [C, A, B, C, A].
        for (int i = 0; i <= count + 1; i++) {
            Object image;
            if (i == 0) {
                image = images.get(count - 1);
            } else if (i == count + 1) {
                image = images.get(0);
            } else {
                image = images.get(i - 1);
            }
            // imageLoader must be set before start() whenever there are images.
            ImageView page = imageLoader.createImageView(getContext());
            page.setScaleType(ImageView.ScaleType.CENTER_CROP);
            page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageLoader.displayImage(getContext(), image, page);
            // A click reports the image index, so an extra page reports the image it copies: page
            // 0 gives count-1, and page count+1 gives 0.
            final int position = toRealPosition(i);
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.OnBannerClick(position);
                    }
                }
            });
            pages.add(page);
        }
    }

    private void createIndicator() {
        indicator.removeAllViews();
        dots.clear();
        // With fewer than 2 images dots stays empty, and onPageSelected relies on that.
        if (bannerStyle != CIRCLE_INDICATOR || count < 2) {
            indicator.setVisibility(GONE);
            return;
        }
        indicator.setVisibility(VISIBLE);
        switch (indicatorGravity) {
            case LEFT:
                indicator.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                break;
            case RIGHT:
                indicator.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                break;
            default:
                indicator.setGravity(Gravity.CENTER);
                break;
        }
        int size = dp(6);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = dp(3);
            params.rightMargin = dp(3);
            dot.setBackground(dot(i == 0));
            indicator.addView(dot, params);
            dots.add(dot);
        }
    }

    private GradientDrawable dot(boolean selected) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        // White for the current page; 0x80 alpha, about half transparent, for the others.
        drawable.setColor(selected ? 0xFFFFFFFF : 0x80FFFFFF);
        return drawable;
    }

    /**
     * The image index of pager page i (page 0 shows the last image, page count+1 the first).
     */
    private int toRealPosition(int i) {
        // Java's % keeps the sign, so count is added back: with 3 images, page 0 gives -1 → 2 and
        // page 4 gives 3 % 3 = 0. count must not be 0.
        int position = (i - 1) % count;
        return position < 0 ? position + count : position;
    }

    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A finger on the banner holds the turning until it is lifted.
        if (count > 1) {
            // ACTION_DOWN drops the pending turn; lifting restarts a full delay.
            int action = ev.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                handler.removeCallbacks(task);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                    || action == MotionEvent.ACTION_OUTSIDE) {
                // Removing first keeps just one turn pending.
                handler.removeCallbacks(task);
                handler.postDelayed(task, delayTime);
            }
        }
        // The event always goes on, so swipes and page clicks still work.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the turning when shown again; detaching dropped the task so none runs off
        // screen.
        if (count > 1) {
            handler.removeCallbacks(task);
            handler.postDelayed(task, delayTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(task);
        super.onDetachedFromWindow();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the task in step with swipes: the next automatic turn goes on from this page.
        currentItem = position;
        if (!dots.isEmpty()) {
            // Both extra pages map to their real dot, so the silent jump from page count+1 to 1
            // leaves the same dot marked.
            dots.get(toRealPosition(lastPosition)).setBackground(dot(false));
            dots.get(toRealPosition(position)).setBackground(dot(true));
        }
        lastPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Landing on an extra end page, or starting to drag from one: jump to the real page.
        if (count > 1 && (state == ViewPager.SCROLL_STATE_IDLE || state == ViewPager.SCROLL_STATE_DRAGGING)) {
            // For 3 images: resting on page 0 jumps to 3, and on page 4 to 1. That setCurrentItem
            // calls onPageSelected, which updates currentItem.
            if (currentItem == 0) {
                viewPager.setCurrentItem(count, false);
            } else if (currentItem == count + 1) {
                viewPager.setCurrentItem(1, false);
            }
        }
    }

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Either count+2 or 0.
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = pages.get(position);
            // Each page view exists once and is reused, so destroyItem must remove it before it
            // can be added again.
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * ViewPager whose swiping can be turned off.
     */
    private static class BannerViewPager extends ViewPager {

        private boolean scrollable = true;

        BannerViewPager(Context context) {
            super(context);
        }

        void setScrollable(boolean scrollable) {
            this.scrollable = scrollable;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // When swiping is off, every touch is refused and none is intercepted, so the pages
            // still get their clicks.
            return scrollable && super.onTouchEvent(ev);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return scrollable && super.onInterceptTouchEvent(ev);
        }
    }
}
