/*
 * Serializable badge data for a tab: a count, a limit and a colour, with the count rendered as
 * text.
 */
package tech.belnevex.core.comp.view.ntb;

import java.io.Serializable;

class BadgeItem implements Serializable {
    private int count;

    private int limit;

    private int badgeColor;

    int getBadgeColor() {
        return badgeColor;
    }

    int getLimit() {
        return limit;
    }

    /**
     * Caps the shown count at two characters: 12 gives "9+", 9 gives "9".
     */
    String getDisplayText() {
        if (count > 9) {
            return "9+";
        } else {
            return String.valueOf(count);
        }
    }

    String getCountText() {
        return String.valueOf(count);
    }
}
