/*
 * The scroll offset holds the whole state: scrollY equal to the header height hides the header,
 * and 0 shows it fully. onInterceptTouchEvent decides when to take over a vertical drag, and
 * onTouchEvent moves the scroll with damping while the finger is down. On release, a Scroller
 * animates to open or closed, driven frame by frame from computeScroll. Every scroll change,
 * whether from a drag or from the animation, is passed to the header's onPull through
 * onScrollChanged.
 */
package com.melvitix.miniprogram.sdk.widget.pullextend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * A vertical layout whose first child, an ExtendListHeader, sits hidden above the content (the
 * other child): pulling the content down while it is at its top reveals the header; released past
 * a third of the header's height it opens fully, else it closes again. Pulling up closes an open
 * header.
 */
public class PullExtendLayout extends LinearLayout {

    /**
     * Share of the finger's travel that moves the layout.
     */
    private static final float DAMPING = 0.5f;

    private ExtendListHeader mHeader;
    private View mContent;
    private final Scroller mScroller;
    private final int mTouchSlop;
    /**
     * Starts at -1 so the first layout always sees a change, even for a zero-height header, and
     * applies the initial scrollTo.
     */
    private int mHeaderHeight = -1;
    private float mDownY;
    private float mLastY;
    private boolean mDragging;

    public PullExtendLayout(Context context) {
        this(context, null);
    }

    public PullExtendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ExtendListHeader) {
                mHeader = (ExtendListHeader) child;
            } else {
                // When there are several non-header children, the last one becomes the content.
                mContent = child;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // the content fills the layout; the header adds its height above it
        if (mContent != null) {
            ViewGroup.LayoutParams lp = mContent.getLayoutParams();
            // The content is remeasured to exactly the layout's own height, so once the header is
            // scrolled out of view above, the content fills the visible area.
            mContent.measure(getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), lp.width),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int headerHeight = mHeader != null ? mHeader.getHeight() : 0;
        if (headerHeight != mHeaderHeight) {
            mHeaderHeight = headerHeight;
            // Whenever the header height changes, on first layout or on a resize, the scroll
            // resets to the hidden position, which also closes an open header.
            scrollTo(0, mHeaderHeight);
        }
    }

    /**
     * How far the header is pulled out, 0 (hidden) to its height (open).
     */
    public int getPullDistance() {
        // For example, a header of 300 at scrollY 200 is pulled out 100. The max(0) keeps the -1
        // used before the first layout out of the result.
        return Math.max(mHeaderHeight, 0) - getScrollY();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With no header, or a header of zero height, touches always go to the children.
        if (mHeader == null || mHeaderHeight <= 0) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                mDragging = false;
                // A new touch stops a running settle animation, so the finger takes over from the
                // current position.
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                // The distance is measured from the down point. A pull down is taken only while
                // the content is at its top; a push up is taken only while part of the header is
                // showing.
                boolean pullDown = dy > mTouchSlop && !canContentScrollUp();
                boolean pushUp = dy < -mTouchSlop && getPullDistance() > 0;
                if (pullDown || pushUp) {
                    mDragging = true;
                    // mLastY is reset to the point where the drag is claimed, so the first move
                    // does not jump by the touch slop.
                    mLastY = ev.getY();
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = event.getY();
                // The down event is consumed only when a header exists, so the later move and up
                // events come to this view.
                return mHeader != null;
            case MotionEvent.ACTION_MOVE:
                float dy = (event.getY() - mLastY) * DAMPING;
                mLastY = event.getY();
                // Example: a finger moving 40 px down gives dy 20, taking scrollY from 300 to 280.
                // The result is clamped to the range 0 to the header height.
                int target = Math.max(0, Math.min(mHeaderHeight, (int) (getScrollY() - dy)));
                scrollTo(0, target);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                // With a 300 px header, a release more than 100 px out settles open at scroll 0;
                // otherwise it settles closed. The third uses integer division.
                settle(getPullDistance() > mHeaderHeight / 3 ? 0 : mHeaderHeight);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void settle(int scrollY) {
        // The animation runs for 250 ms from the current scroll position to the target.
        mScroller.startScroll(0, getScrollY(), 0, scrollY - getScrollY(), 250);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        // While the animation runs, each frame moves to the Scroller's position and asks for
        // another frame.
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mHeader != null && mHeaderHeight > 0) {
            mHeader.onPull(getPullDistance(), mHeaderHeight);
        }
    }

    /**
     * Whether the content (or the first scrolling view in it) can still scroll towards its top.
     */
    private boolean canContentScrollUp() {
        return canScrollUp(mContent);
    }

    private static boolean canScrollUp(View view) {
        if (view == null) {
            return false;
        }
        // The search is depth-first: any descendant that can still scroll up, such as a nested
        // list not at its top, blocks the pull-down.
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScrollUp(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
