/*
 * Places a caller's view over an activity's content and, when draggable, lets the user drag it.
 * Builder.show wraps the view in a FloatView and adds it to android.R.id.content at the
 * bottom-right corner. All movement is done with translation, so translation (0, 0) is always that
 * start spot. The two touch handlers share the down position and the dragging flag. A drag is
 * clamped to the parent by moveTo, and on release only X animates, to the left or right side,
 * while Y stays where it was dropped.
 */
package tech.belnevex.core.comp.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 悬浮在页面内容之上的视图：初始位于右下角（距右边margin，距底部offsetY），
 * 可拖动时松手后贴向较近的左边或右边。点击仍交给内部的view处理。
 */
public class FloatView extends FrameLayout {
    /**
     * Gap kept from the right edge at the start spot and from the left edge when the view is
     * clamped or snapped left.
     */
    private final int margin;
    private final boolean draggable;
    /**
     * How far in pixels the finger must move before a touch counts as a drag rather than a tap.
     */
    private final int touchSlop;

    /**
     * Screen coordinates and translation at ACTION_DOWN. Raw coordinates do not shift as the view
     * moves, so each move is the finger's total offset added to the starting translation.
     */
    private float downRawX;
    private float downRawY;
    private float downTranslationX;
    private float downTranslationY;
    /**
     * Set once the slop is passed, cleared on each down and on release.
     */
    private boolean dragging = false;

    private FloatView(Context context, int margin, boolean draggable) {
        super(context);
        this.margin = margin;
        this.draggable = draggable;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Taps stay with the child; the gesture is taken over only once it moves past the slop.
        if (!draggable) {
            return false;
        }
        switch (ev.getActionMasked()) {
            // The down is recorded here too because, when a child takes it, onTouchEvent never
            // sees the down.
            case MotionEvent.ACTION_DOWN:
                startDrag(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && isBeyondSlop(ev)) {
                    dragging = true;
                }
                // Returning true sends the child an ACTION_CANCEL, and the rest of the gesture
                // goes to onTouchEvent.
                return dragging;
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!draggable) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startDrag(ev);
                // Claims the gesture when no child took the down, so the moves and the release
                // still arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && isBeyondSlop(ev)) {
                    dragging = true;
                }
                if (dragging) {
                    // Example: down at rawX 500 with translation 0, finger now at 380, gives
                    // moveTo(-120, …), so the view has moved 120 px left.
                    moveTo(downTranslationX + ev.getRawX() - downRawX, downTranslationY + ev.getRawY() - downRawY);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap that never passed the slop releases without snapping.
                if (dragging) {
                    dragging = false;
                    snapToEdge();
                }
                return true;
            default:
                return true;
        }
    }

    private void startDrag(MotionEvent ev) {
        downRawX = ev.getRawX();
        downRawY = ev.getRawY();
        downTranslationX = getTranslationX();
        downTranslationY = getTranslationY();
        dragging = false;
    }

    private boolean isBeyondSlop(MotionEvent ev) {
        return Math.abs(ev.getRawX() - downRawX) > touchSlop || Math.abs(ev.getRawY() - downRawY) > touchSlop;
    }

    /**
     * Keeps the view inside its parent; translation 0 is the start position at the right edge.
     */
    private void moveTo(float translationX, float translationY) {
        View parent = (View) getParent();
        if (parent == null) {
            return;
        }
        // Example: the view's left is 900 and margin is 30, so minX is -870, which puts the left
        // edge 30 px from the parent's left. maxX 0 stops the view at its right-edge start spot.
        float minX = -(getLeft() - margin);
        float maxX = 0;
        // Vertically the view may reach the parent's top and bottom; offsetY does not limit the
        // drag.
        float minY = -getTop();
        float maxY = parent.getHeight() - getBottom();
        setTranslationX(Math.max(minX, Math.min(maxX, translationX)));
        setTranslationY(Math.max(minY, Math.min(maxY, translationY)));
    }

    private void snapToEdge() {
        View parent = (View) getParent();
        if (parent == null) {
            return;
        }
        // Uses the current on-screen centre, translation included. Example: left 900, width 150,
        // translation -600 gives 375, which is below 540 for a 1080-wide parent, so the view snaps
        // left to -870.
        float centerX = getLeft() + getTranslationX() + getWidth() / 2f;
        float targetX = centerX < parent.getWidth() / 2f ? -(getLeft() - margin) : 0;
        animate().translationX(targetX).setDuration(200).start();
    }

    /**
     * 构建并显示FloatView
     */
    public static class Builder {
        private Activity activity;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int margin;
        private int offsetY;
        private View view;
        private boolean draggable = false;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        /**
         * @param margin 与左右边的距离，px
         */
        public Builder setMargin(int margin) {
            this.margin = margin;
            return this;
        }

        /**
         * @param offsetY 与内容区底部的距离，px
         */
        public Builder setOffsetY(int offsetY) {
            this.offsetY = offsetY;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setDraggable(boolean draggable) {
            this.draggable = draggable;
            return this;
        }

        /**
         * Adds the view over the activity's content; without an activity or a view nothing is
         * shown and null is returned.
         */
        public FloatView show() {
            if (activity == null || view == null) {
                return null;
            }
            // The activity's content container is a FrameLayout, which is why FrameLayout params
            // with gravity and margins work here.
            ViewGroup content = activity.findViewById(android.R.id.content);
            FloatView floatView = new FloatView(activity, margin, draggable);
            // The wrapped view fills the FloatView, so the builder's width and height set the size
            // of the floating area.
            floatView.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // Gravity and margins fix the start spot that translation 0 stands for, offsetY up
            // from the bottom and margin in from the right.
            LayoutParams lp = new LayoutParams(width, height, Gravity.END | Gravity.BOTTOM);
            lp.rightMargin = margin;
            lp.bottomMargin = offsetY;
            content.addView(floatView, lp);
            return floatView;
        }
    }
}
