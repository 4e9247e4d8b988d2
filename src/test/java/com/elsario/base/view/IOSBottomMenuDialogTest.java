/*
 * Robolectric tests for IOSBottomMenuDialog, shown in a BaseCommonActivity. Each test gives the
 * sheet its items and a listener, shows it through the activity's framework FragmentManager, and
 * idles the main looper so the show can run. It then reads the rows from the ListView's adapter,
 * or clicks the cancel view. The first test checks the row order and that a row's click reaches
 * the listener with that row's item. The second checks that cancel removes the sheet and never
 * calls the listener.
 */
package com.elsario.base.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elsario.base.R;
import com.elsario.base.bottommenu.MenuItem;
import com.elsario.base.bottommenu.MenuItemOnClickListener;
import com.elsario.base.commom.BaseCommonActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The bottom action sheet the login screens offer the other login ways with. */
@RunWith(RobolectricTestRunner.class)
public class IOSBottomMenuDialogTest {

    /**
     * Builds a MenuItem with only its text set. The tests tell rows and listener calls apart by
     * that text alone.
     */
    private static MenuItem item(String text) {
        MenuItem item = new MenuItem();
        item.setText(text);
        return item;
    }

    @Test
    public void theSheetListsItsRowsAndHandsTheTappedOneToTheListener() {
        ActivityController<BaseCommonActivity> page = Robolectric.buildActivity(BaseCommonActivity.class).setup();
        final List<String> chosen = new ArrayList<>();
        // Final so that the anonymous listener can dismiss this same sheet.
        final IOSBottomMenuDialog sheet = new IOSBottomMenuDialog();
        sheet.setMenuItems(Arrays.asList(item("一键登录"), item("密码登录"), item("短信登录")));
        sheet.setMenuItemOnClickListener(new MenuItemOnClickListener() {
            @Override
            public void onClickMenuItem(View clickView, MenuItem menuItem) {
                chosen.add(menuItem.getText());
                // The listener dismisses the sheet itself, and the later
                // assertFalse(sheet.isAdded()) expects the sheet to be gone after a row click.
                sheet.dismiss();
            }
        });
        sheet.showAllowingStateLoss(page.get().getFragmentManager(), "BottomMenuDialog");
        // showAllowingStateLoss does not show the dialog at once. Idling the paused main looper
        // runs the pending work, so getDialog() is non-null and showing by the next line.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sheet.getDialog().isShowing());

        ListView menu = sheet.getDialog().findViewById(R.id.lv_bottom_menu);
        ListAdapter rows = menu.getAdapter();
        assertEquals(3, rows.getCount());
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for each index. The label is
            // read from that row's menu_item view, not from a row inside the ListView.
            texts.add(((TextView) rows.getView(i, null, menu).findViewById(R.id.menu_item)).getText().toString());
        }
        assertEquals(Arrays.asList("一键登录", "密码登录", "短信登录"), texts);

        // Clicks menu_item on a row built for index 1, so the test depends on the adapter setting
        // the click handler on that view in getView.
        rows.getView(1, null, menu).findViewById(R.id.menu_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the tapped row's text is recorded, the second of the three items, so the listener
        // received the clicked MenuItem and no other.
        assertEquals(Arrays.asList("密码登录"), chosen);
        assertFalse(sheet.isAdded());
        page.close();
    }

    @Test
    public void cancelClosesTheSheetWithoutAChoice() {
        ActivityController<BaseCommonActivity> page = Robolectric.buildActivity(BaseCommonActivity.class).setup();
        final List<String> chosen = new ArrayList<>();
        IOSBottomMenuDialog sheet = new IOSBottomMenuDialog();
        sheet.setMenuItems(Arrays.asList(item("密码登录")));
        sheet.setMenuItemOnClickListener(new MenuItemOnClickListener() {
            @Override
            public void onClickMenuItem(View clickView, MenuItem menuItem) {
                chosen.add(menuItem.getText());
            }
        });
        sheet.showAllowingStateLoss(page.get().getFragmentManager(), "BottomMenuDialog");
        shadowOf(Looper.getMainLooper()).idle();

        // The cancel view is looked up on the dialog, not in the list. The idle that follows lets
        // the dismissal run before isAdded is checked.
        sheet.getDialog().findViewById(R.id.tv_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sheet.isAdded());
        // The listener never ran, so no text was recorded.
        assertTrue(chosen.isEmpty());
        page.close();
    }
}
