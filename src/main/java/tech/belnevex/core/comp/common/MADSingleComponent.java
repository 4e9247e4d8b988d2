package tech.belnevex.core.comp.common;

import android.content.Context;
import android.view.ViewGroup;

import tech.belnevex.core.comp.interfaces.ContraryScreenInterface;

/**
 * A standalone component created directly into a root view instead of through list rows. getType
 * always reports "single".
 */
public abstract class MADSingleComponent extends MADComponent {
    private final String type = "single";

    public abstract void onCreate(Context context, ViewGroup rootView, Object arg);

    public String getType() {
        return type;
    }

    /**
     * Shows or hides the component's view (View.VISIBLE, View.GONE ...); does nothing by default.
     */
    public void setVisibility(int visibility) {
    }

    /**
     * 隐藏相对的屏幕
     *
     * @param contraryScreenInterface
     */
    public void hideContraryScreenView(ContraryScreenInterface contraryScreenInterface) {

    }
}
