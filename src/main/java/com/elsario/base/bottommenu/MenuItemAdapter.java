/*
 * Fills rows of a list widget for a bottom menu from a list of MenuItem objects. Each row is one
 * TextView that takes its text from the item. Its background depends on where the row sits, so a
 * lone item, the first row, middle rows and the last row each get their own shape. Taps go to the
 * MenuItemOnClickListener given at construction, along with the tapped view and its item.
 */
package com.elsario.base.bottommenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elsario.base.R;

import java.util.List;

public class MenuItemAdapter extends BaseAdapter {

    private LayoutInflater listContainer;
    private List<MenuItem> menuItems;
    private MenuItemOnClickListener menuItemOnClickListener;

    private Context context;//运行上下文

    /**
     * The list is kept by reference, so later changes the caller makes to it show up on the next
     * getCount or getView. A null list makes getCount throw.
     */
    public MenuItemAdapter(Context _context,List<MenuItem> _menuItems,MenuItemOnClickListener menuItemOnClickListener) {
        //创建视图容器并设置上下文
        this.context = _context;
        this.listContainer = LayoutInflater.from(_context);
        this.menuItems = _menuItems;
        this.menuItemOnClickListener = menuItemOnClickListener;
    }

    @Override
    public int getCount() {
        return menuItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions return null instead of throwing, unlike getView, which indexes
        // the list directly.
        if(position >= menuItems.size() || position < 0){
            return null;
        }
        return menuItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {
        //自定义视图
        if (convertView == null) {
            // A row is inflated only when no recycled view is offered. Text, background and click
            // listener are all reset below on every call, so a reused row never keeps state from
            // its previous item.
            convertView = listContainer.inflate(R.layout.item_buttom_menu, null);
        }
        final MenuItem menuItem = menuItems.get(position);
        TextView item_name = convertView.findViewById(R.id.menu_item);
        item_name.setText(menuItem.getText());

        // With three items, position 0 gets the top shape, 1 the middle and 2 the bottom. With two
        // there is no middle row, and a single item gets the standalone background.
        if(menuItems.size() == 1){
            item_name.setBackgroundResource(R.drawable.bottom_menu_btn_bg);
        }else{
            if(position == 0){
                item_name.setBackgroundResource(R.drawable.corners_bg_top_btn);
            }else if(position < menuItems.size() - 1){
                item_name.setBackgroundResource(R.drawable.corners_bg_mid_btn);
            }else{
                item_name.setBackgroundResource(R.drawable.corners_bg_bottom_btn);
            }
        }

        // A fresh listener is attached on each bind so it captures this row's menuItem. The null
        // check lets the adapter work without a listener, in which case taps do nothing.
        item_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(menuItemOnClickListener != null){
                    menuItemOnClickListener.onClickMenuItem(v,menuItem);
                }
            }
        });

        return convertView;
    }
}
