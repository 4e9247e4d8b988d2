/*
 * FloatingActionButton subclass that adds nothing beyond the (Context, AttributeSet) constructor,
 * which layout inflation uses to build it from XML.
 */
package tech.belnevex.core.comp.view.ntb;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * 突出组件
 */
public class SpecialButton extends FloatingActionButton {
    public SpecialButton(Context ctx, AttributeSet attr) {
        super(ctx, attr);
    }

}
