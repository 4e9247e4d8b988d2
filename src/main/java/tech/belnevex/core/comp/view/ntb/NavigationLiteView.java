/*
 * A horizontal tab bar built from a list of item models, with a matching list of NTBItemView
 * objects at the same indexes. setItems only stores the data. Children are built in onSizeChanged,
 * where any saved Bundle state is applied first. Each item's view comes from its NTBItemView and
 * gets an equal share of the width. Clicks go through selectItemAndNotify, which moves the
 * selected look and reports the item to the listener as a JSON string.
 */
package tech.belnevex.core.comp.view.ntb;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tech.belnevex.core.R;
import tech.belnevex.core.comp.model.NTBModel;
import tech.belnevex.core.comp.utils.DimenTool;
import tech.belnevex.core.utils.MADPLogger;

public class NavigationLiteView extends LinearLayout {
    private OnItemClickListener clickListener;
    /**
     * Called on long press with the item's index and name.
     */
    private OnItemChangeListener longClickListener;

    /**
     * Index of the selected item. The range checks accept -1, which selectItemAndNotify treats as
     * selected but never reported.
     */
    private int currentItem;
    private List<NTBModel.NTBItemModel> items;
    /**
     * Must have an entry for each index in items, since both lists are read by the same index.
     */
    private List<NTBItemView> itemViews;
    private HashMap<Integer, NTBModel.NTBItemModel> changedItems;

    /**
     * Read by the restore methods. While null, each of them returns without changing anything.
     */
    private Bundle savedState;
    private Context context;

    public NavigationLiteView(Context context) {
        this(context, null);
    }

    public NavigationLiteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationLiteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        getResources().getDimension(R.dimen.space_navigation_height);
        getResources().getDimension(R.dimen.main_content_height);
        getResources().getDimension(R.dimen.centre_content_width);

        this.items = new ArrayList<>();
        this.itemViews = new ArrayList<>();
        this.changedItems = new HashMap<>();
        this.currentItem = 0;
        this.context = context;

        readStyleAttributes(attrs);
    }


    private void readStyleAttributes(AttributeSet attrs) {
        if (attrs != null) {
            Resources resources = getResources();
            TypedArray styleAttributes = context.obtainStyledAttributes(attrs, R.styleable.SpaceNavigationView);
            styleAttributes.getColor(R.styleable.SpaceNavigationView_space_background_color, resources.getColor(R.color.space_default_color));
            styleAttributes.getBoolean(R.styleable.SpaceNavigationView_centre_part_linear, false);

            styleAttributes.recycle();
        }
    }

    /**
     * 设置当前位置
     *
     * @param position
     */
    public void setCurrentItem(int position) {
        // Accepts positions from -1 up to items.size() inclusive and throws for anything else.
        if (position < -1 || position > items.size()) {
            throw new ArrayIndexOutOfBoundsException("Please be more careful, we do't have such item : " + position);
        }

        // Reselecting the current item does nothing here, and no listener is called.
        if (currentItem == position) {
            return;
        }

        // Only two views are touched: the new position is selected and the old one deselected. For
        // example, moving from 1 to 3 selects view 3 and deselects view 1, leaving the rest
        // unchanged.
        for (int i = 0; i < itemViews.size(); i++) {
            NTBModel.NTBItemModel spaceItem = items.get(i);

            if (i == position) {
                itemViews.get(i).setSelected(true);
            } else if (i == currentItem) {
                itemViews.get(i).setSelected(false);
            }
        }
        currentItem = position;

    }

    /**
     * Rebuilds all children from items and itemViews. It runs inside onSizeChanged through
     * restoreState, so it needs setItems to have been called first.
     */
    private void addSpaceItems() {
        if (getChildCount() > 0) {
            removeAllViews();
        }
        final LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        MADPLogger.d("NavigationLiteView", "addSpaceItems: spaceItems.size = " + items.size());
        LinearLayout linearLayout = new LinearLayout(context);
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            NTBModel.NTBItemModel item = items.get(i);

            MADPLogger.d("NavigationLiteView", "addSpaceItems: spaceItems.[" + i + "] = " + item.toString());
            try {
                NTBItemView itemView = itemViews.get(i);
                // The item's own NTBItemView builds the view, with this bar as parent and a flag
                // saying whether it is currently selected.
                View v = itemView.createView(this, item, i == currentItem);
                // Zero width with weight 1 splits the bar evenly. For example, four items each
                // take a quarter, and their height comes from each item model.
                LinearLayout.LayoutParams params = new LayoutParams(0, item.getTabHeight(), 1f);
                if ("special".equals(item.getType())) {
                    // A "special" item is lifted by its bottom margin converted to pixels plus its
                    // font size, with the sum truncated to int.
                    params.bottomMargin = ((int) (DimenTool.dp2px(item.getBottomMargin()) + item.getFontsizeSP()));
                }
                v.setLayoutParams(params);
                v.setBackgroundColor(ContextCompat.getColor(this.context, R.color.space_transparent));
                addView(v);
                v.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (itemView.onItemClick()) {
                            return;
                        }

                        selectItemAndNotify(index);
                    }
                });

                // Returning true consumes the long press, so the click handler does not also fire
                // for the same touch.
                v.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (longClickListener != null) {
                            longClickListener.onItemChanged(index, items.get(index).getName());
                        }
                        return true;
                    }
                });
            } catch (Exception e) {
                // Any failure while building an item, such as itemViews being shorter than items,
                // is rethrown unchecked and aborts the rebuild.
                throw new RuntimeException(e);
            }

        }
    }


    public void setSpaceBackgroundColor(int color) {

    }

    public void setBackgroundImage(String url) {
    }

    /**
     * A tap on the already selected item reports onItemSelected, while a tap on another item moves
     * the selection and reports onItemClick. With position -1, the current item is deselected,
     * currentItem becomes -1 and no listener is called.
     */
    private void selectItemAndNotify(int position) {
        if (currentItem == position) {
            if (clickListener != null && position >= 0) {
                NTBModel.NTBItemModel spaceItem = items.get(position);
                clickListener.onItemSelected(position, JSON.toJSONString(spaceItem));
            }
        } else {
            // move the selection from the current item to the new one
            for (int i = 0; i < itemViews.size(); i++) {
                NTBModel.NTBItemModel spaceItem = items.get(i);

                if (i == position) {
                    itemViews.get(i).setSelected(true);

                } else if (i == currentItem) {
                    itemViews.get(i).setSelected(false);
                }
            }

            currentItem = position;

            if (clickListener != null && position >= 0) {
                NTBModel.NTBItemModel spaceItem = items.get(position);
                clickListener.onItemClick(position, JSON.toJSONString(spaceItem));
            }
        }
    }

    /**
     * Same range check as setCurrentItem, but it delegates to selectItemAndNotify, so listeners
     * are notified.
     */
    public void selectItem(int position){
        if (position < -1 || position > items.size()) {
            throw new ArrayIndexOutOfBoundsException("Please be more careful, we do't have such item : " + position);
        }
        selectItemAndNotify(position);
    }

    public void setNTBOnClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setSpaceOnLongClickListener(OnItemChangeListener listener){
        this.longClickListener = listener;
    }

    /**
     * Changed names and icons are copied onto the models before the views are created, so the new
     * views show them.
     */
    private void restoreState() {
        restoreChangedItems();
        addSpaceItems();
    }

    private void restoreChangedItems() {
        if (savedState == null) {
            return;
        }
        if (savedState.containsKey("changedIconAndText")) {
            changedItems = (HashMap<Integer, NTBModel.NTBItemModel>) savedState.getSerializable("changedIconAndText");
            if (changedItems != null) {
                // For each index from 0 to the map's size minus 1, copies image, selected image
                // and name from that index's entry onto the item at the same index.
                for (int i = 0; i < changedItems.size(); i++) {
                    NTBModel.NTBItemModel item = changedItems.get(i);
                    items.get(i).setImg(item.getImg());
                    items.get(i).setSelectedImg(item.getSelectedImg());
                    items.get(i).setName(item.getName());
                }
            }
        }

        if (savedState.containsKey("backgroundColorKey")) {
            savedState.getInt("backgroundColorKey");
        }
    }

    private void restoreCurrentItem() {
        if (savedState == null) {
            return;
        }
        if (savedState.containsKey("currentItem")) {
            // Falls back to 0 if the stored value is not an int.
            currentItem = savedState.getInt("currentItem", 0);
        }
    }

    private void restoreVisibility() {
        if (savedState == null) {
            return;
        }
        if (savedState.containsKey("visibilty")) {
            // The stored value is applied as a vertical translation in pixels.
            float visibility = savedState.getFloat("visibilty");
            setTranslationY(visibility);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Requires layout params from the parent. Each measure forces full width and content
        // height.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        setBackgroundColor(ContextCompat.getColor(context, R.color.space_transparent));
        setLayoutParams(params);
    }

    /**
     * Order matters: the current item is restored before the views are built, so the right one is
     * created as selected. More than 6 items throws outside edit mode.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        restoreCurrentItem();
        if (items.size() < 0 && !isInEditMode())
            throw new NullPointerException("Your space item count must be greater than 1 , your current items count isa : " + items.size());

        if (items.size() > 6 && !isInEditMode())
            throw new IndexOutOfBoundsException("Your items count maximum can be 4, your current items count is : " + items.size());

        removeAllViews();
        restoreState();
        requestLayoutDeferred();
        restoreVisibility();
    }

    /**
     * Posted to the view's handler so the new children are laid out on a later pass rather than
     * during this size change. This needs the view to be attached, since getHandler is used.
     */
    private void requestLayoutDeferred() {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    /**
     * Stores the given lists and index without building views. Children appear on the next
     * onSizeChanged.
     */
    public void setItems(List<NTBModel.NTBItemModel> items, int currentItem, List<NTBItemView> itemViews) {
        this.items = items;
        this.currentItem = currentItem;
        this.itemViews = itemViews;
    }

    public void setFont(Typeface typeface) {

    }
}
