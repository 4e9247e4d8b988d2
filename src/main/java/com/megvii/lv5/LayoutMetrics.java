package com.megvii.lv5;

/**
 * Where the detection screen's face circle and its tips sit, from the preview surface's size: the
 * circle is centred at 40% of the height (lower when the top tips reach into it).
 */
public class LayoutMetrics {
    public static final LayoutMetrics INSTANCE = new LayoutMetrics();

    /**
     * Written by measure under the lock; volatile so the UI can read them without locking.
     */
    public volatile float circleCenterY;
    public volatile float circleRadius;
    public volatile float finishTipTop;
    public volatile float verticalTipTop;
    public volatile float verticalBgTop;
    public volatile float verticalBgWidth;
    public volatile float verticalBgHeight;
    private int width;
    private int height;
    private float topLimit;

    /** The preview surface's size. */
    public synchronized void update(int width, int height) {
        this.width = width;
        this.height = height;
        measure();
    }

    /** The bottom of the top tips: the circle stays below it. */
    public synchronized void setTopLimit(float bottom) {
        this.topLimit = bottom;
        measure();
    }

    /** Top of a tip placed margin below the circle. */
    public float tipTopMargin(int margin) {
        // Unlike finishTipTop, this takes the caller's margin instead of the 5% gap, and it reads
        // without the lock.
        return circleCenterY + circleRadius + margin;
    }

    private void measure() {
        // Example: a 1080x1920 surface gives radius 378, gap 54 and centre max(768, topLimit+432);
        // with topLimit 0, finishTipTop is 1200.
        float radius = width * 0.35f;
        float gap = width * 0.05f;
        circleRadius = radius;
        // Pushes the circle down so its top stays one gap below topLimit, but never higher than
        // 40% of the height.
        circleCenterY = Math.max(height * 0.4f, topLimit + gap + radius);
        finishTipTop = circleCenterY + radius + gap;
        verticalBgWidth = radius * 2;
        verticalBgHeight = radius * 2;
        verticalBgTop = circleCenterY - radius;
        verticalTipTop = circleCenterY - radius / 3;
    }
}
