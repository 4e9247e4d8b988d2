/*
 * Builds one tab cell by inflating a layout that holds an icon and a label, then filling both from
 * the item model. The model, context and both views are kept in fields so that setSelected can
 * later swap the text color and icon between the selected and unselected looks. createView must
 * run first, because setSelected returns early while the icon view is null.
 */
package tech.belnevex.core.comp.view.ntb;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tech.belnevex.core.R;
import tech.belnevex.core.comp.model.NTBModel;
import tech.belnevex.core.comp.utils.ColorTool;
import tech.belnevex.core.comp.utils.DimenTool;
import tech.belnevex.core.comp.utils.ImgTool;
import tech.belnevex.core.comp.utils.TextTool;

/**
 * 常规组件实现类
 */
public class NormalNTBItemView extends NTBItemView {
    private NTBModel.NTBItemModel itemModel;
    private Context context;
    private ImageView iconView;
    private TextView nameText;

    @Override
    public View createView(ViewGroup parent, NTBModel.NTBItemModel model, boolean selected) {
        context = parent.getContext();
        this.itemModel = model;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Width 0 with weight 1 gives each cell an equal share of a horizontal LinearLayout, and
        // the height comes from the model.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,
                model.getTabHeight(),
                1);
        // Inflated with attachToRoot set to false, so the caller must add the returned view to the
        // parent itself.
        RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(R.layout.comp_ntb_normal_item_view, parent, false);
        relativeLayout.setLayoutParams(layoutParams);
        relativeLayout.setBackgroundColor(ColorTool.toColorInt(model.getBackgroundColor(), Color.WHITE));
        iconView = relativeLayout.findViewById(R.id.space_icon);
        nameText = relativeLayout.findViewById(R.id.space_text);
        //赋值基本信息
        ImgTool.setImageBg(this.context, iconView, model.getImg());
        nameText.setText(model.getName());
        nameText.setTextSize(model.getFontsizeSP());
        // 赋值id
        if (model.getIndexID() != -1) {
            relativeLayout.setId(model.getIndexID());
        }
        // 如果没图片。隐藏该图片
        if (TextTool.isEmpty(model.getImg())) {
            ViewVisibilityHelper.hide(iconView);
        }
        // 调整大小
        ViewGroup.LayoutParams param = iconView.getLayoutParams();
        // A size that converts to 0 px leaves the icon at WRAP_CONTENT. Any other value sets both
        // width and height to the converted value, which keeps the icon square.
        param.height = param.width = DimenTool.mad2px(model.getImgSize()) == 0 ?
                ViewGroup.LayoutParams.WRAP_CONTENT : DimenTool.mad2px(model.getImgSize());
        iconView.setLayoutParams(param);
        if (TextTool.isEmpty(model.getName())) {
            ViewVisibilityHelper.hide(nameText);
        }
        // Runs last so that the text color and icon match the selected state; it replaces the
        // image set from getImg above.
        setSelected(selected);
        return relativeLayout;
    }

    @Override
    public void setSelected(boolean isSelected) {
        if (iconView == null || iconView == null) return;
        if (isSelected) {
            nameText.setTextColor(ColorTool.toColorInt(itemModel.getSelectedColor()));
            ImgTool.setImageBg(context, iconView, itemModel.getSelectedImg());
        } else {
            nameText.setTextColor(ColorTool.toColorInt(itemModel.getUnselectedColor()));
            ImgTool.setImageBg(context, iconView, itemModel.getImg());
        }
    }
}
