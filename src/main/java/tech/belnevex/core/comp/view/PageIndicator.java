/*
 * Shows one small circle per page in a horizontal row and marks the selected one in a darker grey.
 * It keeps the selected index in selectedPage, where -1 means none. initIndicator rebuilds the row
 * and then selects page 0. setSelectedPage swaps the background of only the old dot and the new
 * one.
 */
package tech.belnevex.core.comp.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

import tech.belnevex.core.comp.utils.DimenTool;

/**
 * 分页指示器：一行小圆点，当前页的圆点为深色
 */
public class PageIndicator extends LinearLayout {
    private static final int DOT_COLOR_NORMAL = Color.parseColor("#D8D8D8");
    private static final int DOT_COLOR_SELECTED = Color.parseColor("#888888");

    private int selectedPage = -1;

    public PageIndicator(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    /**
     * Rebuilds the row with one dot per page and selects the first page.
     */
    public void initIndicator(int pageCount) {
        removeAllViews();
        // The reset is needed because, if page 0 was selected before the rebuild,
        // setSelectedPage(0) would otherwise match the old value and leave the new first dot
        // unmarked. With zero pages nothing gets selected and the value stays -1.
        selectedPage = -1;
        int size = DimenTool.dp2px(6);
        int margin = DimenTool.dp2px(4);
        // Each dot is a 6dp square, which the oval drawable turns into a circle, with 4dp on each
        // side, so dots are 8dp apart.
        for (int i = 0; i < pageCount; i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            dot.setLayoutParams(lp);
            dot.setBackground(createDot(DOT_COLOR_NORMAL));
            addView(dot);
        }
        setSelectedPage(0);
    }

    /**
     * Pages outside the dot row are ignored.
     */
    public void setSelectedPage(int page) {
        if (page < 0 || page >= getChildCount() || page == selectedPage) {
            return;
        }
        // The check skips restoring an old dot when nothing was selected yet.
        if (selectedPage >= 0 && selectedPage < getChildCount()) {
            getChildAt(selectedPage).setBackground(createDot(DOT_COLOR_NORMAL));
        }
        getChildAt(page).setBackground(createDot(DOT_COLOR_SELECTED));
        selectedPage = page;
    }

    /**
     * Returns a new drawable on every call, so no two dots share one background.
     */
    private GradientDrawable createDot(int color) {
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(color);
        return dot;
    }
}
