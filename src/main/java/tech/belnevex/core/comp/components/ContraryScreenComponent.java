/*
 * Builds a full-width view holding one tappable label. Tapping the label asks a registered
 * ContraryScreenInterface to hide the view. getView creates the view, and hideContraryScreenView
 * passes the callback to the superclass and also stores it for hide() to use. Taps made before a
 * callback is registered do nothing.
 */
package tech.belnevex.core.comp.components;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import tech.belnevex.core.comp.common.MADSingleComponent;
import tech.belnevex.core.comp.interfaces.ContraryScreenInterface;

/**
 * 反向屏幕组件
 */
public class ContraryScreenComponent extends MADSingleComponent {

    /**
     * Assigned in hideContraryScreenView; until then it is null and hide() does nothing.
     */
    private ContraryScreenInterface contraryScreenInterface;

    public View getView(Context context, Object data) {
        FrameLayout relativeLayout = new FrameLayout(context);
        //创建一个 TextView
        TextView textView = new TextView(context);
        textView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        // The padding is in pixels, 100 on the left and 300 on top, and the text size of 28 is in
        // sp.
        textView.setPadding(100, 300, 0, 0);
        textView.setText("返回首页");
        textView.setTextSize(28);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });
        relativeLayout.addView(textView);

        relativeLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        return relativeLayout;
    }

    /**
     * 隐藏
     */
    protected void hide() {
        if (null != contraryScreenInterface) {
            contraryScreenInterface.hideView();
        }
    }

    @Override
    public void hideContraryScreenView(ContraryScreenInterface contraryScreenInterface) {
        super.hideContraryScreenView(contraryScreenInterface);
        this.contraryScreenInterface = contraryScreenInterface;
    }

    /**
     * Empty; this component builds its content only in getView.
     */
    @Override
    public void onCreate(Context context, ViewGroup viewGroup, Object data) {

    }
}
