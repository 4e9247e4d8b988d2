/*
 * Robolectric tests that put a TitleBarView straight in as the content of a newly set-up
 * BaseCommonActivity, drive it only through its public setters, and read its child views back
 * through getters or by id. The first test checks that every part starts hidden, what visibility
 * and colour each setter gives, the back-button listener, and the top padding that leaves room for
 * the status bar. The second switches the bar into search mode, wires its four click hooks, and
 * checks how setTransState splits alpha between the normal and search heads. Each test builds and
 * closes its own activity, so the tests share no view state.
 */
package com.elsario.base.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.elsario.base.R;
import com.elsario.base.commom.BaseCommonActivity;
import com.elsario.base.tool.StatusBarUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The title bar of the app's pages, set up as a page sets it. */
@RunWith(RobolectricTestRunner.class)
public class TitleBarViewTest {

    @Test
    public void aPageSetsItsTitleBackButtonAndLine() {
        // setup() takes the activity through create, start and resume, so the bar sits in a live
        // window before its padding is compared with the status bar height.
        ActivityController<BaseCommonActivity> page = Robolectric.buildActivity(BaseCommonActivity.class).setup();
        BaseCommonActivity activity = page.get();
        TitleBarView titleBar = new TitleBarView(activity);
        activity.setContentView(titleBar);
        // Each click of the back image adds one entry, so the list's size counts how many times
        // the listener ran.
        final List<String> clicks = new ArrayList<>();

        // all parts are hidden until a page sets them
        assertEquals(View.GONE, titleBar.getCenterTitleTextView().getVisibility());
        assertEquals(View.GONE, titleBar.getLeftImageView().getVisibility());
        assertEquals(View.GONE, titleBar.getBottomLine().getVisibility());

        // These calls set up the bar the way a page does; the title text is shown unchanged, so
        // the assertion below compares it with the same literal.
        titleBar.setCenterTitleText("修改登录密码");
        titleBar.setLeftDrawable(R.drawable.ic_newcome_gift_close);
        titleBar.setLeftDrawableOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks.add("back");
            }
        });
        titleBar.showBottomLine();
        // An empty right title must keep the right text view hidden rather than show a blank
        // label, as the GONE check below requires.
        titleBar.setRightTitleText("");

        assertEquals(View.VISIBLE, titleBar.getCenterTitleTextView().getVisibility());
        assertEquals("修改登录密码", titleBar.getCenterTitleTextView().getText().toString());
        // The centre title must use the base_black colour resource, resolved through ContextCompat
        // so that both sides compare the same colour int.
        assertEquals(ContextCompat.getColor(activity, R.color.base_black), titleBar.getCenterTitleTextView().getCurrentTextColor());
        assertEquals(View.VISIBLE, titleBar.getLeftImageView().getVisibility());
        assertEquals(View.VISIBLE, titleBar.getBottomLine().getVisibility());
        assertEquals(View.GONE, titleBar.getRightTitleTextView().getVisibility());
        // performClick runs the listener at once on this thread, so the next line sees exactly one
        // entry.
        titleBar.getLeftImageView().performClick();
        assertEquals(1, clicks.size());

        // the bar starts below the status bar, which the page draws under
        int statusBar = StatusBarUtil.getStatusBarHeight(activity);
        // A zero height would let the padding check pass for no reason, so the test first requires
        // a positive status bar height.
        assertTrue(statusBar > 0);
        // The padding is on the bar's first child, not on the bar itself.
        assertEquals(statusBar, titleBar.getChildAt(0).getPaddingTop());
        page.close();
    }

    @Test
    public void theHomePagesSearchBarTakesTheBarsPlaceAndFadesIntoItOnScroll() {
        ActivityController<BaseCommonActivity> page = Robolectric.buildActivity(BaseCommonActivity.class).setup();
        TitleBarView titleBar = new TitleBarView(page.get());
        page.get().setContentView(titleBar);
        View normal = titleBar.findViewById(R.id.ll_head_normal);
        View search = titleBar.findViewById(R.id.ll_head_search);
        final List<String> clicks = new ArrayList<>();
        // One listener serves all four hooks and records the resource entry name of the clicked
        // view's id, so the list shows which views fired and in what order.
        View.OnClickListener click = v -> clicks.add(v.getResources().getResourceEntryName(v.getId()));

        titleBar.setSearchTitle(true);
        titleBar.setLocationComponentClick(click);
        titleBar.setSearchBarClick(click);
        titleBar.setSearchRightIconClick(click);
        titleBar.setSwitchSimpleIconClick(click);
        // The colour ends up on image_search_bg as a ColorDrawable, which the cast below depends
        // on.
        titleBar.setSearchBarBg(Color.RED);
        assertEquals(View.VISIBLE, search.getVisibility());
        assertEquals(View.GONE, normal.getVisibility());
        // The views are clicked in the same order the hooks were wired, so the list can be
        // compared as an ordered sequence.
        for (int id : new int[]{R.id.ll_address_container, R.id.bar_search, R.id.icon_search_right, R.id.icon_switch_simple}) {
            titleBar.findViewById(id).performClick();
        }
        assertEquals(Arrays.asList("ll_address_container", "bar_search", "icon_search_right", "icon_switch_simple"), clicks);
        assertEquals(Color.RED, ((ColorDrawable) titleBar.findViewById(R.id.image_search_bg).getBackground()).getColor());

        // 30 works as a percentage: the normal head becomes visible at alpha 0.3 and the search
        // head keeps 1 − 0.3 = 0.7, within 0.001.
        titleBar.setTransState(30);
        assertEquals(View.VISIBLE, normal.getVisibility());
        assertEquals(0.3f, normal.getAlpha(), 0.001f);
        assertEquals(0.7f, search.getAlpha(), 0.001f);
        // Leaving search mode hides the search head and leaves the normal head visible.
        titleBar.setSearchTitle(false);
        assertEquals(View.GONE, search.getVisibility());
        assertEquals(View.VISIBLE, normal.getVisibility());
        page.close();
    }
}
