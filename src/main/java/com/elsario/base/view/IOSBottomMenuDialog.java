package com.elsario.base.view;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;

import com.elsario.base.R;
import com.elsario.base.bottommenu.MenuItem;
import com.elsario.base.bottommenu.MenuItemAdapter;
import com.elsario.base.bottommenu.MenuItemOnClickListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * iOS-style action sheet at the bottom of the screen: the menu rows, and a cancel row that closes
 * it. A row click goes to the listener, which closes the sheet itself.
 */
public class IOSBottomMenuDialog extends DialogFragment {

    /**
     * Held only in fields, not in the arguments bundle, so a fragment the system recreates starts
     * with no rows and no listener.
     */
    private List<MenuItem> menuItems = new ArrayList<>();
    private MenuItemOnClickListener menuItemOnClickListener;

    /**
     * Set before the sheet is shown; the rows appear in list order.
     */
    public void setMenuItems(List<MenuItem> menuItems) {
        // The list is kept as given, not copied, so changes made to it before onCreateDialog still
        // show.
        this.menuItems = menuItems;
    }

    public void setMenuItemOnClickListener(MenuItemOnClickListener menuItemOnClickListener) {
        this.menuItemOnClickListener = menuItemOnClickListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog root = new Dialog(getActivity(), R.style.TipsDialog);
        root.requestWindowFeature(Window.FEATURE_NO_TITLE);
        root.setContentView(R.layout.dialog_ios_bottom_menu);
        // A tap outside the sheet cancels it, as the cancel row does.
        root.setCanceledOnTouchOutside(true);
        ListView menuList = root.findViewById(R.id.lv_bottom_menu);
        menuList.setAdapter(new MenuItemAdapter(getActivity(), menuItems, menuItemOnClickListener));
        root.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Full width at the bottom of the screen.
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        // mDismissed and mShownByMe are private to DialogFragment and are reached by name. Where a
        // system lacks them, the exception is only printed, the flags stay unset and the sheet is
        // still added.
        try {
            // The flags show() would set, so that dismiss() later removes the fragment.
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(this, false);
            Field shown = DialogFragment.class.getDeclaredField("mShownByMe");
            shown.setAccessible(true);
            shown.set(this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // Unlike commit, this doesn't throw once the activity has saved its state. The add is then
        // lost if the activity is recreated.
        ft.commitAllowingStateLoss();
    }
}
