/*
 * Turns a RelativeLayout into a badge. It makes the layout visible, paints it with a filled circle
 * in the item's badge color, and picks the badge text from the item.
 */
package tech.belnevex.core.comp.view.ntb;

import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.widget.RelativeLayout;
import android.widget.TextView;

class BadgeViewHelper {
    static void applyBadge(RelativeLayout relativeLayout, BadgeItem item, boolean isRedDot) {
        ViewVisibilityHelper.show(relativeLayout);
        // setBackground exists only from API 16 on, so older releases fall back to the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            relativeLayout.setBackground(createCircleDrawable(item.getBadgeColor()));
        } else {
            relativeLayout.setBackgroundDrawable(createCircleDrawable(item.getBadgeColor()));
        }
        TextView textView = new TextView(relativeLayout.getContext());
        // When isRedDot is true the display text is used; otherwise the count text is used.
        if (isRedDot) {
            textView.setText(item.getDisplayText());
        } else {
            textView.setText(item.getCountText());
        }
    }

    static ShapeDrawable createCircleDrawable(int circleColor) {
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        int strokeWidth = 10;
        // Width and height are both 10 px, so the oval is a circle and only its fill color varies.
        circle.setIntrinsicWidth(strokeWidth);
        circle.setIntrinsicHeight(strokeWidth);
        Paint paintOuter = circle.getPaint();
        paintOuter.setColor(circleColor);
        return circle;
    }
}
