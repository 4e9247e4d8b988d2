/*
 * Builds CoreComponentAdapter from a parsed PagerPacket and shows it in a plain RecyclerView in a
 * bare BaseCommonActivity. It then checks the view holder at each adapter position and what it
 * draws. startPage points the base layer at the local server, boots the engine and clears the
 * login before building the activity; closePage clears the login again and closes the activity.
 * show sizes the list tall enough that every floor is bound at once. textIn searches a view tree
 * depth-first for a TextView with an exact text.
 */
package com.melvitix.iap.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elsario.base.BaseHost;
import com.elsario.base.commom.BaseCommonActivity;
import com.elsario.base.user.UserInfo;
import com.elsario.base.view.banner.Banner;
import com.melvitix.iap.core.bean.PagerPacket;
import com.melvitix.iap.view.homeitems.HomeItemB0;
import com.melvitix.iap.viewholder.AdvertisementViewHolder;
import com.melvitix.iap.viewholder.CardViewViewHolder;
import com.melvitix.iap.viewholder.EmptyViewHolder;
import com.melvitix.iap.viewholder.LogoutViewHolder;
import com.melvitix.iap.viewholder.MarqueeTextViewHolder;
import com.melvitix.iap.viewholder.RichTextViewHolder;
import com.melvitix.tech.madp.R;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A page's floors drawn by the components res/xml/component_config.xml names for their types. */
@RunWith(RobolectricTestRunner.class)
public class CoreComponentAdapterTest {

    /**
     * Kept so closePage can close the activity after each test.
     */
    private ActivityController<BaseCommonActivity> page;

    @Before
    public void startPage() throws Exception {
        // The local server is chosen before the engine boots, so the engine starts with it.
        BaseHost.useLocalServer();
        BaseHost.bootEngine();
        // Cleared before the activity is built, so floors that follow the login state bind logged
        // out.
        UserInfo.getInstance().clearLogin();
        page = Robolectric.buildActivity(BaseCommonActivity.class).setup();
    }

    @After
    public void closePage() {
        UserInfo.getInstance().clearLogin();
        page.close();
    }

    /** The floors in a list as tall as they need, as HomePager shows them. */
    private RecyclerView show(CoreComponentAdapter adapter) {
        RecyclerView list = new RecyclerView(page.get());
        list.setLayoutManager(new LinearLayoutManager(page.get()));
        list.setAdapter(adapter);
        // 20000 px tall, so every floor is laid out and findViewHolderForAdapterPosition finds a
        // holder for each.
        page.get().setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 20000));
        // Runs the pending layout and binding before the caller reads the holders.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static TextView textIn(View view, String text) {
        // Returns the view itself when its text equals the given text exactly; otherwise it
        // searches children in order and returns the first hit, or null when none matches.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = textIn(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void homeFeedFromTheServerIsDrawnFloorByFloor() throws Exception {
        // The "index" feed parsed the way a page parses a server feed.
        PagerPacket packet = PacketParser.parsePagerPacket(PacketParserTest.feed(page.get(), "index"));
        RecyclerView list = show(new CoreComponentAdapter(page.get(), packet.getContents()));

        // Four floors, in feed order: Card_View, Msg, Ads and RichText at positions 0 to 3.
        assertEquals(4, list.getChildCount());
        // Card_View: a logged-out user gets the 好客贷 tab's card from the floor's own config
        CardViewViewHolder cards = (CardViewViewHolder) list.findViewHolderForAdapterPosition(0);
        assertEquals(View.VISIBLE, cards.haoKeDaiView.getVisibility());
        // The other product tab is INVISIBLE, not GONE, so it keeps its place in the layout.
        assertEquals(View.INVISIBLE, cards.xinYiDaiView.getVisibility());
        HomeItemB0 card = (HomeItemB0) cards.viewPager.getChildAt(0);
        assertEquals("200,000", card.tvMoney.getText().toString());
        assertEquals("立即登录", ((TextView) card.findViewById(R.id.btn_login_now)).getText().toString());
        // Msg
        MarqueeTextViewHolder notice = (MarqueeTextViewHolder) list.findViewHolderForAdapterPosition(1);
        assertEquals("温馨提示：请认准官方渠道，谨防诈骗。", notice.tv_content.getText().toString());
        // Ads: a banner over the floor's width
        AdvertisementViewHolder ads = (AdvertisementViewHolder) list.findViewHolderForAdapterPosition(2);
        assertTrue(ads.llRootView.getChildAt(0) instanceof Banner);
        // RichText: a block per ContentList row, its placeholders filled from the row
        RichTextViewHolder richText = (RichTextViewHolder) list.findViewHolderForAdapterPosition(3);
        assertTrue("text block drawn", textIn(richText.getContainer(), "新手专享 低至7.2%年化") != null);
    }

    @Test
    public void aFloorWithoutComponentIsDrawnEmptyAndRefreshReachesTheFloorsAfterIt() {
        // An Image floor, which has no component, followed by a Logout floor.
        PagerPacket packet = PacketParser.parsePagerPacket("{\"BaseUrl\":\"http://pages.test\",\"Contents\":["
                + "{\"Type\":\"Image\",\"ImageUrl\":\"/img/a.png\",\"ImageSize\":{\"Width\":\"750\",\"Height\":\"100\"}},"
                + "{\"Type\":\"Logout\",\"PointImageUrl\":\"/img/logout.png\",\"Width\":\"690\",\"Height\":\"88\"}]}");
        CoreComponentAdapter adapter = new CoreComponentAdapter(page.get(), packet.getContents());
        RecyclerView list = show(adapter);

        // The floor without a component still takes position 0 as an empty row, so the Logout
        // floor stays at position 1.
        assertTrue(list.findViewHolderForAdapterPosition(0) instanceof EmptyViewHolder);
        LogoutViewHolder logout = (LogoutViewHolder) list.findViewHolderForAdapterPosition(1);
        assertEquals("logged out: no button", View.GONE, logout.getTv_btn().getVisibility());

        // after a login the page refreshes the floors that follow the login state
        UserInfo.getInstance().setLogin(true);
        // notifyPartComponent rebinds the floors that follow the login state. The empty row before
        // the Logout floor does not stop that rebind from reaching it.
        adapter.notifyPartComponent();
        shadowOf(Looper.getMainLooper()).idle();
        // Fetched again, since the rebind can give position 1 a different holder.
        logout = (LogoutViewHolder) list.findViewHolderForAdapterPosition(1);
        assertEquals(View.VISIBLE, logout.getTv_btn().getVisibility());
    }
}
