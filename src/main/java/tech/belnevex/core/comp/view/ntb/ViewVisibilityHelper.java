/*
 * Toggles views between VISIBLE and GONE and ignores null; an INVISIBLE view is left unchanged by
 * both methods.
 */
package tech.belnevex.core.comp.view.ntb;

import android.view.View;

class ViewVisibilityHelper {

    static void hide(View view) {
        if (view != null && view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
        }
    }

    static void show(View view) {
        if (view != null && view.getVisibility() == View.GONE) {
            view.setVisibility(View.VISIBLE);
        }
    }
}
