/*
 * Renders a free-form canvas item from JSON. The canvas is a sized, optionally centred FrameLayout
 * with a background colour or image, and text and image elements are placed on it at absolute
 * offsets and made clickable through ActionTool. onCreateViewHolder inflates the layout, builds
 * CanvasViewHolder and immediately calls initCanvas. initCanvas parses the data into a CanvasModel
 * and then runs applyLayout, applyBackground and addItems in that order. Binding only logs, so a
 * holder keeps the canvas it was built with.
 */
package tech.belnevex.core.comp.components;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;

import tech.belnevex.core.R;
import tech.belnevex.core.comp.common.MADComponent;
import tech.belnevex.core.comp.model.CanvasModel;
import tech.belnevex.core.comp.model.CanvasModel.Title;
import tech.belnevex.core.comp.utils.ActionTool;
import tech.belnevex.core.comp.utils.ColorTool;
import tech.belnevex.core.comp.utils.DimenTool;
import tech.belnevex.core.comp.utils.ImgTool;
import tech.belnevex.core.comp.utils.TextTool;
import tech.belnevex.core.utils.MADPLogger;

public class CanvasComponent extends MADComponent {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object data) {
        // Only logs; the content is built once when the holder is created.
        MADPLogger.d("PlaceHolderComponent", "onBindViewHolder: viewHolder = " + viewHolder + ", data = " + data);
        if (viewHolder instanceof CanvasViewHolder) {

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, Object data) {
        MADPLogger.d("PlaceHolderComponent", "CanvasComponent.onCreateViewHolder: viewGroup = " + viewGroup + ", data = " + data);
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.comp_canvas,
                viewGroup,
                false
        );
        // initCanvas must run after the constructor, because the constructor only looks up
        // canvasLayout and initCanvas depends on it.
        CanvasViewHolder viewHolder = new CanvasViewHolder(view, data);
        viewHolder.initCanvas(data);
        return viewHolder;
    }

    public class CanvasViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout canvasLayout;

        public CanvasViewHolder(View itemView, Object data) {
            super(itemView);
            MADPLogger.d("PlaceHolderComponent", "CanvasViewHolder: data = " + data);
            canvasLayout = itemView.findViewById(R.id.canvas_layout);
        }


        public void initCanvas(Object data){
            MADPLogger.d("PlaceHolderComponent", "CanvasViewHolder.init: data = " + data);
            // Building only into an empty layout keeps a repeated call from adding every element
            // twice; a missing canvas_layout skips everything.
            if (canvasLayout != null && canvasLayout.getChildCount() <= 0){
                // data's toString must be JSON. A model that converts to null stops before any
                // layout change.
                JSONObject jsonObject = JSONObject.parseObject(data.toString());
                CanvasModel canvasModel = JSONObject.toJavaObject(jsonObject, CanvasModel.class);
                if (canvasModel == null) {
                    return;
                }

                applyLayout(canvasModel);
                applyBackground(canvasModel.getBackgroundColor(), canvasModel.getBackgroundImage());
                addItems(canvasModel);
            }
        }

        private void applyLayout(CanvasModel canvasModel) {
            // The cast requires the canvas layout's params to be RecyclerView.LayoutParams. Width
            // goes through mad2px, but height goes through getSize.
            RecyclerView.LayoutParams canvasLayoutParams = (RecyclerView.LayoutParams) canvasLayout.getLayoutParams();
            canvasLayoutParams.width = DimenTool.mad2px(canvasModel.getWidth());
            canvasLayoutParams.height = DimenTool.getSize(canvasModel.getHeight());
            // A canvas narrower than 750 model units is centred: width 690 gives (750 - 690) / 2 =
            // 30 units on each side, which are then converted to pixels.
            if (canvasModel.getWidth() < 750) {
                canvasLayoutParams.rightMargin = DimenTool.mad2px((750 - canvasModel.getWidth()) / 2);
                canvasLayoutParams.leftMargin = DimenTool.mad2px((750 - canvasModel.getWidth()) / 2);
            }
            canvasLayout.setLayoutParams(canvasLayoutParams);
        }

        private void applyBackground(String backgroundColor, String backgroundImg) {
            // The colour is applied first, so a background image, when present, is set after it;
            // an invalid colour string is skipped.
            if (TextTool.isColorString(backgroundColor)) {
                canvasLayout.setBackgroundColor(Color.parseColor(backgroundColor));
            }
            if (!TextTool.isEmpty(backgroundImg)) {
                ImgTool.setViewBg(
                        canvasLayout.getContext(),
                        canvasLayout,
                        backgroundImg
                );
            }
        }

        private void addItems(CanvasModel canvasModel) {
            // Children are added in list order, so where elements overlap a later one draws above
            // an earlier one. Null entries and items that are neither text nor image are skipped.
            for (CanvasModel.CanvasListItem canvasItem : canvasModel.getCanvasList()) {
                if (canvasItem == null) {
                    continue;
                }
                if (canvasItem.isTextView()) {
                    addTextItem(canvasItem);
                } else if (canvasItem.isImageView()) {
                    addImageItem(canvasItem);
                }

            }
        }

        private void addTextItem(CanvasModel.CanvasListItem canvasItem) {
            Title title = canvasItem.getTitle();
            // An item flagged as text but without a title adds nothing.
            if (title == null) {
                return;
            }

            TextView textView = new TextView(canvasLayout.getContext());
            canvasLayout.addView(textView);

            // Size and offsets come from the item in model units; the top and left margins
            // position it inside the canvas.
            FrameLayout.LayoutParams textViewLayoutParams = new FrameLayout.LayoutParams(
                    DimenTool.mad2px(canvasItem.getWidth()),
                    DimenTool.mad2px(canvasItem.getHeight())
            );
            textViewLayoutParams.topMargin = DimenTool.mad2px(canvasItem.getTop());
            textViewLayoutParams.leftMargin = DimenTool.mad2px(canvasItem.getLeft());

            textView.setLayoutParams(textViewLayoutParams);

            applyTitleText(textView, title);
            applyTitleBackground(textView, title);

            bindClick(textView, canvasItem.getAction());
        }

        private void applyTitleText(TextView textView, Title title) {
            // Left and right alignment also centre the text vertically; any other value centres it
            // both ways.
            if (title.isLeftAlignment()) {
                textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            } else if (title.isRightAlignment()) {
                textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            } else {
                textView.setGravity(Gravity.CENTER);
            }
            if (TextTool.isColorString(title.getTitleColor())) {
                textView.setTextColor(Color.parseColor(title.getTitleColor()));
            }
            // The font size is read in model units and set in dip through mad2dp, and only when it
            // parses as a number.
            if (TextTool.isFloatString(title.getTitleFont())) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DimenTool.mad2dp(title.getTitleFont()));
            }
            textView.setText(title.getContent());
        }

        private void applyTitleBackground(TextView textView, Title title) {
            // A border needs a non-empty colour and a width of at least one pixel. Stroke, fill
            // and corner radius are then combined in one GradientDrawable.
            if (!TextTool.isEmpty(title.getBorderColor())
                    && DimenTool.mad2px(title.getBorderWidth()) > 0) {
                GradientDrawable gradientDrawable;
                if (textView.getBackground() != null) {
                    // An existing background is mutated before restyling so the change stays on
                    // this view; the cast requires that background to be a GradientDrawable.
                    gradientDrawable = (GradientDrawable) textView.getBackground().mutate();
                    gradientDrawable.setStroke(
                            DimenTool.mad2px(title.getBorderWidth()),
                            ColorTool.toColorInt(title.getBorderColor())
                    );
                } else {
                    gradientDrawable = new GradientDrawable();
                    gradientDrawable.setStroke(
                            DimenTool.mad2px(title.getBorderWidth()),
                            ColorTool.toColorInt(title.getBorderColor())
                    );
                }

                if (TextTool.isColorString(title.getBackgroundColor())) {
                    gradientDrawable.setColor(Color.parseColor(title.getBackgroundColor()));
                }

                // The corner radius is applied only when it is positive and the device runs
                // Lollipop or later.
                if (title.getRadius() > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    gradientDrawable.setCornerRadius(DimenTool.mad2px(title.getRadius()));
                }

                textView.setBackground(gradientDrawable);

            } else if (TextTool.isColorString(title.getBackgroundColor())) {
                // Without a border, a valid background colour is set as a plain fill with no
                // rounded corners.
                textView.setBackgroundColor(Color.parseColor(title.getBackgroundColor()));
            }
        }

        private void addImageItem(CanvasModel.CanvasListItem canvasItem) {
            CanvasModel.Image image = canvasItem.getImage();
            // Missing image data or a missing path adds no view.
            if (image == null || image.getImgPath() == null) {
                return;
            }
            ImageView imageView = new ImageView(canvasLayout.getContext());
            canvasLayout.addView(imageView);

            FrameLayout.LayoutParams imageLayoutParams = new FrameLayout.LayoutParams(
                    DimenTool.mad2px(canvasItem.getWidth()),
                    DimenTool.mad2px(canvasItem.getHeight())
            );
            imageLayoutParams.topMargin = DimenTool.mad2px(canvasItem.getTop());
            imageLayoutParams.leftMargin = DimenTool.mad2px(canvasItem.getLeft());

            imageView.setLayoutParams(imageLayoutParams);
            // FIT_XY stretches the image to fill the item's box, ignoring its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            ImgTool.setImageBg(
                    canvasLayout.getContext(),
                    imageView,
                    image.getImgPath()
            );

            bindClick(imageView, canvasItem.getAction());
        }

        private void bindClick(View view, final String action) {
            // An empty action or a null view leaves the view without a click listener.
            if (TextTool.isEmpty(action) || view == null) {
                return;
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionTool.open(action);
                }
            });
        }
    }

}
