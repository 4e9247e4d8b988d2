/*
 * Adds a draggable floating image button to the current Activity. The template JSON is parsed into
 * a FloatItemModel, and its image URL is loaded into a center-cropped ImageView. Tapping the image
 * opens the model's action. FloatView then places the view as a 120-unit square with a 15dp margin
 * and a vertical offset taken from the model's height.
 */
package tech.belnevex.core.comp.components;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;

import tech.belnevex.core.comp.common.MADSingleComponent;
import tech.belnevex.core.comp.model.FloatItemModel;
import tech.belnevex.core.comp.utils.ActionTool;
import tech.belnevex.core.comp.utils.DimenTool;
import tech.belnevex.core.comp.utils.ImgTool;
import tech.belnevex.core.comp.utils.TextTool;
import tech.belnevex.core.comp.view.FloatView;

/**
 * 首页悬浮按钮
 */
public class FloatItemComponent extends MADSingleComponent {

    @Override
    public void onCreate(Context context, ViewGroup parent, Object templateJSON) {

        // FloatView is given the Activity, so a null or non-Activity context makes this call a
        // no-op.
        if (context == null || !(context instanceof Activity)) {
            return;
        }

        if (TextTool.isEmpty(templateJSON)) {
            return;
        }

        // The template goes through its string form, so any object whose toString yields JSON text
        // can be parsed.
        final FloatItemModel floatItem = JSONObject.toJavaObject(JSONObject.parseObject(templateJSON.toString()), FloatItemModel.class);

        // 设置图片
        ImageView imgView = new ImageView(context);
        imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImgTool.setImageBg(context, imgView, floatItem.getImgUrl());

        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is read from the captured model at tap time, not when the listener is
                // created.
                ActionTool.open((floatItem.getAction()));
            }
        });

        // 设置位置
        new FloatView.Builder()
                .setActivity((Activity)context)
                .setWidth(DimenTool.mad2px(120))
                .setMargin(DimenTool.dp2px(15.0F))

                .setHeight(DimenTool.mad2px(120))
                .setOffsetY(DimenTool.mad2px(floatItem.getHeight()))

                .setView(imgView)
                .setDraggable(true)
                .show();
    }
}
