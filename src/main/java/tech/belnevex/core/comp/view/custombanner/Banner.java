/*
 * Setter calls only store fields, and create() turns them into a fixed list of ImageView pages and
 * dot views, which the inner adapter hands out by index without building pages itself. When
 * looping, that list gets a copy of the last picture in front and a copy of the first at the end.
 * toRealPosition maps every page back to a picture index for loading, clicks and the dot to
 * highlight. A main-thread Handler runs the auto play step: start() arms it, and stop(), a finger
 * going down, detaching and create() cancel it. Images, padding, loop, transform and indicator
 * settings take effect only at the next create().
 */
package tech.belnevex.core.comp.view.custombanner;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import tech.belnevex.core.R;
import tech.belnevex.core.comp.view.custombanner.view.BannerViewPager;

/**
 * 轮播图：ViewPager 翻页、圆点指示器、自动播放和无限循环。
 * 先用各 set 方法配置，再 create() 建页，之后 start()/stop() 控制自动播放。
 */
public class Banner extends FrameLayout {
    /**
     * Smallest scale of a side page in TransformLayout.SCALE.
     */
    private static final float MIN_SCALE = 0.85f;

    /**
     * Pager from the inflated layout; each create() gives it a new adapter, transformer and page
     * listener.
     */
    private BannerViewPager viewPager;
    private LinearLayout indicatorLayout;

    /**
     * Picture paths indexed by real position; the list itself is passed to the click listener. It
     * starts empty, so create() without setImages builds no pages.
     */
    private List<String> images = new ArrayList<>();
    private ImageLoader imageLoader;
    private boolean singleImage = false;
    private boolean autoPlay = true;
    private boolean infiniteLoop = true;
    /**
     * Read on every auto play step, so a new value applies from the next step; zero or less keeps
     * start() from posting at all.
     */
    private int delayTime = 3000;
    private boolean indicatorShown = true;
    private int indicatorGravity = Gravity.CENTER;
    /**
     * Dot backgrounds for the selected and the other dots; a null one leaves that dot without
     * background.
     */
    private Drawable currentIndicatorDrawable;
    private Drawable normalIndicatorDrawable;
    /**
     * Copied into a new object each time a dot is styled; null falls back to wrap content.
     */
    private LinearLayout.LayoutParams currentIndicatorParams;
    private LinearLayout.LayoutParams normalIndicatorParams;
    private TransformLayout transformLayout = TransformLayout.DEFAULT;
    private int itemPaddingLeft;
    private int itemPaddingTop;
    private int itemPaddingRight;
    private int itemPaddingBottom;
    private BannerListener.OnItemClickListener onItemClickListener;

    /**
     * Number of distinct pictures shown; the pager holds two more pages when it loops.
     */
    private int realCount = 0;
    /**
     * True only when infinite loop is on and create() found more than one picture; decides whether
     * the two copy pages exist.
     */
    private boolean looping = false;
    /**
     * Every pager page, built once per create() and kept for the adapter, which adds and removes
     * these same views; its size is the page count.
     */
    private final List<ImageView> pageViews = new ArrayList<>();
    /**
     * One dot per picture, empty while the indicator row is hidden.
     */
    private final List<View> indicatorViews = new ArrayList<>();
    /**
     * -1 means no dot is highlighted, so the first selectIndicator after create() always styles
     * its dot.
     */
    private int selectedIndicator = -1;

    /**
     * Bound to the main looper, so the auto play step runs on the UI thread whichever thread calls
     * start().
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Advances one page and reposts itself until removed. With looping, the step from page
     * realCount to the copy at realCount + 1 animates, and the idle listener set in create() then
     * jumps to page 1. Example with 3 pictures: pages go 1, 2, 3, 4, then back to 1 without
     * animation.
     */
    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            int next = viewPager.getCurrentItem() + 1;
            // Without the loop pages the last picture wraps straight back to the first.
            if (next >= pageViews.size()) {
                next = 0;
            }
            // Only the wrap to page 0 is instant, so it does not scroll back across every page.
            viewPager.setCurrentItem(next, next != 0);
            handler.postDelayed(this, delayTime);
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
        // attachToRoot adds the inflated layout as a child of this banner, so the lookups below
        // find the pager and indicator row inside it.
        LayoutInflater.from(context).inflate(R.layout.comp_banner_item_layout, this, true);
        viewPager = findViewById(R.id.viewPager);
        indicatorLayout = findViewById(R.id.lineIndicator);
    }

    /**
     * A single picture (the caller may pass it twice) shows as one still page: no paging, no
     * auto play and no indicator.
     */
    public Banner setSingleImage(boolean singleImage) {
        this.singleImage = singleImage;
        return this;
    }

    public Banner setTransformLayout(TransformLayout transformLayout) {
        this.transformLayout = transformLayout;
        return this;
    }

    /**
     * 0 hides the indicator row, any other value shows it (the default).
     */
    public Banner setIndicatorVisibility(int visibility) {
        this.indicatorShown = visibility != 0;
        return this;
    }

    /**
     * Padding inside every page, so neighbouring pictures are spaced apart.
     */
    public Banner setItemPadding(int left, int top, int right, int bottom) {
        this.itemPaddingLeft = left;
        this.itemPaddingTop = top;
        this.itemPaddingRight = right;
        this.itemPaddingBottom = bottom;
        return this;
    }

    public Banner setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public Banner setInfiniteLoop(Boolean infiniteLoop) {
        this.infiniteLoop = infiniteLoop;
        return this;
    }

    public Banner setIndicatorGravity(int gravity) {
        this.indicatorGravity = gravity;
        return this;
    }

    public Banner setIndicatorDrawables(Drawable current, Drawable normal) {
        this.currentIndicatorDrawable = current;
        this.normalIndicatorDrawable = normal;
        return this;
    }

    public Banner setIndicatorLayoutParams(LinearLayout.LayoutParams current, LinearLayout.LayoutParams normal) {
        this.currentIndicatorParams = current;
        this.normalIndicatorParams = normal;
        return this;
    }

    /**
     * The list is kept as given and read again by create() and by each click; nothing is loaded
     * until create().
     */
    public Banner setImages(List<String> images, ImageLoader imageLoader) {
        this.images = images;
        this.imageLoader = imageLoader;
        return this;
    }

    /**
     * @param delayTime 自动播放间隔，毫秒
     */
    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    /**
     * Read at click time, so it may be set before or after create().
     */
    public void setOnItemClickListener(BannerListener.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Builds the pages and dots from the settings made so far and shows the first picture.
     */
    public Banner create() {
        // Any pending step would move pages that are about to be replaced; start() must be called
        // again afterwards.
        stop();
        // Example: 4 images with singleImage give realCount 1, so only the first is shown; an
        // empty list gives 0.
        realCount = singleImage ? Math.min(1, images.size()) : images.size();
        looping = infiniteLoop && realCount > 1;
        createPages();
        createIndicators();

        viewPager.setScrollable(realCount > 1);
        // Only SCALE gets a transformer; null clears one left by an earlier create().
        viewPager.setPageTransformer(false, transformLayout == TransformLayout.SCALE ? new ScaleTransformer() : null);
        viewPager.setAdapter(new BannerPagerAdapter());
        // Listeners from an earlier create() are removed so they do not fire twice.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Copy pages map to the picture they show, so the right dot stays lit while a copy
                // is on screen.
                selectIndicator(toRealPosition(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The extra first and last pages are copies; once one is reached the pager jumps
                // to the real page without animation.
                if (looping && state == ViewPager.SCROLL_STATE_IDLE) {
                    int current = viewPager.getCurrentItem();
                    if (current == 0) {
                        // Example with 3 pictures: settling on page 0 (copy of picture 2) moves to
                        // page 3, settling on page 4 (copy of picture 0) moves to page 1.
                        viewPager.setCurrentItem(realCount, false);
                    } else if (current == realCount + 1) {
                        viewPager.setCurrentItem(1, false);
                    }
                }
            }
        });
        // Page 1 is the first real picture when looping, page 0 otherwise.
        viewPager.setCurrentItem(looping ? 1 : 0, false);
        // Lights the first dot without relying on onPageSelected; if that callback also fires,
        // selectIndicator ignores the repeat.
        selectIndicator(0);
        return this;
    }

    /**
     * Starts or restarts auto play; does nothing until create() made more than one picture.
     */
    public void start() {
        // Removing first keeps at most one step pending, so repeated calls, such as one on every
        // finger lift, do not speed up the timer.
        handler.removeCallbacks(autoPlayTask);
        if (autoPlay && realCount > 1 && delayTime > 0) {
            handler.postDelayed(autoPlayTask, delayTime);
        }
    }

    public void stop() {
        handler.removeCallbacks(autoPlayTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Auto play pauses while a finger is down and resumes when it lifts.
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            stop();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            start();
        }
        // The event still goes on to the pager, so swiping works as usual.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The handler outlives the view, so without this a detached banner would keep posting
        // steps.
        stop();
        super.onDetachedFromWindow();
    }

    /**
     * Each page loads the picture at its real position, so a copy page loads the same path as the
     * page it copies, and a tap on it reports that picture's index.
     */
    private void createPages() {
        pageViews.clear();
        int pageCount = looping ? realCount + 2 : realCount;
        for (int page = 0; page < pageCount; page++) {
            final int realPosition = toRealPosition(page);
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setPadding(itemPaddingLeft, itemPaddingTop, itemPaddingRight, itemPaddingBottom);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // With no loader the pages stay empty but still clickable.
            if (imageLoader != null) {
                imageLoader.displayImage(getContext(), images.get(realPosition), imageView);
            }
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(images, realPosition);
                    }
                }
            });
            pageViews.add(imageView);
        }
    }

    /**
     * Old dots are removed and the selection reset on every call, so a later create() with fewer
     * pictures leaves none behind.
     */
    private void createIndicators() {
        indicatorLayout.removeAllViews();
        indicatorViews.clear();
        selectedIndicator = -1;
        indicatorLayout.setGravity(indicatorGravity);
        if (!indicatorShown || realCount < 2) {
            indicatorLayout.setVisibility(GONE);
            return;
        }
        indicatorLayout.setVisibility(VISIBLE);
        for (int i = 0; i < realCount; i++) {
            View dot = new View(getContext());
            applyIndicatorStyle(dot, false);
            indicatorViews.add(dot);
            indicatorLayout.addView(dot);
        }
    }

    /**
     * Skips a repeated selection and any index without a dot, which is every index while the row
     * is hidden; otherwise restyles the old dot as normal and the new one as current.
     */
    private void selectIndicator(int realPosition) {
        if (realPosition == selectedIndicator || realPosition >= indicatorViews.size()) {
            return;
        }
        if (selectedIndicator >= 0 && selectedIndicator < indicatorViews.size()) {
            applyIndicatorStyle(indicatorViews.get(selectedIndicator), false);
        }
        applyIndicatorStyle(indicatorViews.get(realPosition), true);
        selectedIndicator = realPosition;
    }

    private void applyIndicatorStyle(View dot, boolean current) {
        LinearLayout.LayoutParams params = current ? currentIndicatorParams : normalIndicatorParams;
        dot.setLayoutParams(params != null ? new LinearLayout.LayoutParams(params)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dot.setBackground(current ? currentIndicatorDrawable : normalIndicatorDrawable);
    }

    /**
     * Maps a pager page to its picture; with looping, page 0 shows the last picture and page
     * realCount + 1 the first. Example with 3 pictures: pages 0..4 show 2, 0, 1, 2, 0.
     */
    private int toRealPosition(int page) {
        if (!looping) {
            return page;
        }
        // Adding realCount before the modulo keeps page 0 from giving -1: with 3 pictures, (0 - 1
        // + 3) % 3 = 2.
        return (page - 1 + realCount) % realCount;
    }

    /**
     * Since isViewFromObject compares identity, the object returned for each page is its own
     * prebuilt view.
     */
    private class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = pageViews.get(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Position is the page's offset from the centre in page widths; scale falls from 1 at the
     * centre to MIN_SCALE one page away and stays there. Example: position 0.5 gives 1 - 0.5 *
     * 0.15 = 0.925.
     */
    private static class ScaleTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            float scale = Math.max(MIN_SCALE, 1 - Math.abs(position) * (1 - MIN_SCALE));
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
