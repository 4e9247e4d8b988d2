/*
 * Builds one image button for the title bar from a TitleItemModel: the model's image is applied
 * through ImgTool, and a tap hands the model's action to ActionTool.open.
 */
package tech.belnevex.core.comp.components;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import tech.belnevex.core.comp.common.MADTitleItemComponent;
import tech.belnevex.core.comp.model.TitleItemModel;
import tech.belnevex.core.comp.utils.ActionTool;
import tech.belnevex.core.comp.utils.ImgTool;

/**
 * 标题栏图片按钮：显示item的image，点击打开item的action
 */
public class ImageTitleItemComponent extends MADTitleItemComponent {

    @Override
    public View createView(Context context, final TitleItemModel titleItemModel) {
        ImageView imageView = new ImageView(context);
        // FIT_CENTER keeps the whole picture visible at its own aspect ratio inside whatever size
        // the title bar gives the view.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImgTool.setImageBg(context, imageView, titleItemModel.getImage());
        // Size and position are set by TitleBarComponent from the same model.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is read from the model at each tap, not when the view is built, so a
                // later change to the model's action is what opens.
                ActionTool.open(titleItemModel.getAction());
            }
        });
        return imageView;
    }
}
