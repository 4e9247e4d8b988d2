/*
 * Builds a prominent tab cell from a layout holding a single image button. It sizes the button
 * from the model and shows either the selected image or the normal image, cropped to a circle.
 * Unlike the normal cell, it sets no layout params, background, id or label.
 */
package tech.belnevex.core.comp.view.ntb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import tech.belnevex.core.R;
import tech.belnevex.core.comp.model.NTBModel;
import tech.belnevex.core.comp.utils.DimenTool;
import tech.belnevex.core.comp.utils.ImgTool;

/**
 * 突出组件实现类
 */
public class SpecialNTBItemView extends NTBItemView {
    private ImageView iconView;
    private Context context;
    private NTBModel.NTBItemModel itemModel;

    @Override
    public View createView(ViewGroup parent, NTBModel.NTBItemModel mdoel, boolean selected) {
        context = parent.getContext();
        this.itemModel = mdoel;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(R.layout.comp_ntb_special_item_view, parent, false);
        iconView = relativeLayout.findViewById(R.id.bt_special);
        // 调整大小
        ViewGroup.LayoutParams param = iconView.getLayoutParams();
        // Uses the same sizing rule as the normal cell: 0 px after conversion means WRAP_CONTENT,
        // and any other value gives a square of that size.
        param.height = param.width = DimenTool.mad2px(mdoel.getImgSize()) == 0 ?
                ViewGroup.LayoutParams.WRAP_CONTENT : DimenTool.mad2px(mdoel.getImgSize());
        iconView.setLayoutParams(param);
        setSelected(selected);
        return relativeLayout;
    }

    @Override
    public void setSelected(boolean isSelected) {
        // There is no null check here, so createView must have run first, since context, iconView
        // and itemModel are only set there.
        if (isSelected) {
            ImgTool.setImageBgCircle(context, iconView, itemModel.getSelectedImg());
        } else {
            ImgTool.setImageBgCircle(context, iconView, itemModel.getImg());
        }
    }
}
