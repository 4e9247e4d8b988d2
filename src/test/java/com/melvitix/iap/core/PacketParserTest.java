/*
 * Checks how PacketParser turns JSON into a Navigator for the boot packet and into a PagerPacket
 * for a tab's page, using inline strings and feeds fetched from the local server through the app's
 * network utility. Each test builds a BaseCommonActivity in startPage after the host is
 * configured. closePage closes it and clears sticky EventBus events, because the elder title
 * floor's bean is read back as a sticky event and would otherwise carry into later tests. The feed
 * helper turns the asynchronous GET into a blocking call. classes reduces a floor list to its bean
 * classes, so a whole floor order can be compared in one assertion.
 */
package com.melvitix.iap.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elsario.base.BaseHost;
import com.elsario.base.commom.BaseCommonActivity;
import com.elsario.base.http.NetWorkUtil;
import com.melvitix.iap.bean.AdvertisementBean;
import com.melvitix.iap.bean.ArticlesBean;
import com.melvitix.iap.bean.CardViewBean;
import com.melvitix.iap.bean.ConsumerProtectionBean;
import com.melvitix.iap.bean.HotProductBean;
import com.melvitix.iap.bean.ImageBean;
import com.melvitix.iap.bean.MarqueeTextBean;
import com.melvitix.iap.bean.OldManCardBean;
import com.melvitix.iap.bean.OldManCommonQuestionBean;
import com.melvitix.iap.bean.OldManTitleBean;
import com.melvitix.iap.bean.RichTextBean;
import com.melvitix.iap.core.bean.Navigator;
import com.melvitix.iap.core.bean.PagerPacket;
import com.melvitix.iap.core.bean.Tabs;

import host.server.HomeFeedEndpoints;
import host.server.LocalServer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The boot packet (tabs) and a tab's page packet (title bar buttons, floors) as the app parses them. */
@RunWith(RobolectricTestRunner.class)
public class PacketParserTest {

    /**
     * The activity under test; feed uses it as the request context, and closePage closes it after
     * every test.
     */
    private ActivityController<BaseCommonActivity> page;

    @Before
    public void startPage() throws Exception {
        // The host is configured before the activity is built, so feeds fetched later come from
        // the local server whose origin the tests compare addresses against.
        BaseHost.useLocalServer();
        BaseHost.bootEngine();
        page = Robolectric.buildActivity(BaseCommonActivity.class).setup();
    }

    @After
    public void closePage() {
        page.close();
        // Sticky events stay in the default EventBus after the activity closes, so the
        // OldManTitleBean from the oldman feed is removed here and no later test can read a stale
        // title.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** A tab's feed, fetched as HomePager fetches its tab's FeedUrl. */
    static String feed(BaseCommonActivity activity, String name) throws InterruptedException {
        // A one-element array lets the anonymous callback hand the body back to this method; null
        // means no answer has arrived yet.
        final String[] body = new String[1];
        NetWorkUtil.getInstance(activity).requestGet(HomeFeedEndpoints.url(name), activity, null, new NetWorkUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object result) {
                // Success stores the response's string form, which is what parsePagerPacket takes.
                body[0] = result.toString();
            }

            @Override
            public void onError(int code, Object result) {
                // Errors are stored with an "error" prefix instead of being left null, so the wait
                // below ends and the next assertion fails with the code and message.
                body[0] = "error " + code + ": " + result;
            }
        });
        // Waits until either callback has stored something; the first argument labels the wait
        // with the feed's name.
        BaseHost.until(name + " feed", () -> body[0] != null);
        // The body doubles as the failure message, so an error response shows its code and text.
        assertFalse(body[0], body[0].startsWith("error"));
        return body[0];
    }

    /**
     * Maps each bean to its runtime class in list order, so an expected list of classes can be
     * compared with assertEquals; an empty input gives an empty list.
     */
    private static List<Class<?>> classes(List<Object> beans) {
        List<Class<?>> classes = new ArrayList<>();
        for (Object bean : beans) {
            classes.add(bean.getClass());
        }
        return classes;
    }

    @Test
    public void bootPacketGivesTheTabsWithTheirAddressesMadeAbsolute() {
        // In the first tab, FeedUrl and ImageUrl are relative and SelectedImageUrl is absolute.
        // The middle element of Tabs is a string, not an object. The last tab is fully absolute
        // and carries LoginFlag 1 and a RealNameFlag.
        Navigator navigator = PacketParser.parseNavigator("{\"BootPage\":{\"AppName\":\"消费金融\",\"BaseUrl\":\"http://pages.test\","
                + "\"SplashImgUrl\":\"/img/splash.png\",\"SplashUrl\":\"/splash.html\",\"LoginBgImg\":\"https://img.test/login.png\"},"
                + "\"Tabs\":[{\"FeedUrl\":\"/home/index.json?tab=home\",\"ImageUrl\":\"/img/home.png\",\"SelectedImageUrl\":\"https://img.test/home_on.png\","
                + "\"FontColor\":\"#999999\",\"SelectedFontColor\":\"#F99216\",\"Title\":\"首页\",\"Tag\":\"home\",\"LoginFlag\":\"0\"},"
                + "\"not a tab\",{\"FeedUrl\":\"https://feeds.test/mine.json\",\"Title\":\"我的\",\"LoginFlag\":\"1\",\"RealNameFlag\":\"weakauth\"}]}");

        assertEquals("消费金融", navigator.getAppName());
        assertEquals("http://pages.test/img/splash.png", navigator.getSplashImgUrl());
        assertEquals("/img/splash.png", navigator.getNewSplashUrl());
        assertNull("a relative splash page is not kept", navigator.getSplashUrl());
        // An address that already has a scheme is kept as given.
        assertEquals("https://img.test/login.png", navigator.getLoginBgImg());
        // Two tabs, not three: the string element of Tabs is skipped without failing the parse.
        assertEquals(2, navigator.getTabs().size());
        Tabs home = navigator.getTabs().get(0);
        // The query string survives the join with BaseUrl.
        assertEquals("http://pages.test/home/index.json?tab=home", home.getFeedUrl());
        assertEquals("http://pages.test/img/home.png", home.getImageUrl());
        assertEquals("https://img.test/home_on.png", home.getSelectedImageUrl());
        assertEquals("首页", home.getTitle());
        assertEquals("#F99216", home.getSelectedFontColor());
        Tabs mine = navigator.getTabs().get(1);
        // An absolute FeedUrl is kept unchanged.
        assertEquals("https://feeds.test/mine.json", mine.getFeedUrl());
        assertEquals("1", mine.getLoginFlag());
        assertEquals("weakauth", mine.getRealNameFlag());
    }

    @Test
    public void bootPacketWithoutBootPageIsEmptyAndNoPacketIsNone() {
        // Tabs are present but there is no BootPage: a Navigator still comes back, but without
        // tabs.
        Navigator navigator = PacketParser.parseNavigator("{\"Tabs\":[{\"Title\":\"首页\"}]}");
        assertNotNull(navigator);
        assertFalse(navigator.hasTabs());
        // An empty string gives null, not an empty Navigator.
        assertNull(PacketParser.parseNavigator(""));
    }

    @Test
    public void homeFeedGivesTheTitleBarButtonsAndOneBeanPerFloor() throws Exception {
        // Parses the home feed fetched from the local server, the same path a tab's page takes.
        PagerPacket packet = PacketParser.parsePagerPacket(feed(page.get(), "index"));

        String origin = LocalServer.origin();
        // The feed's base URL is the server origin, and the relative image addresses below are
        // joined to it.
        assertEquals(origin, packet.getBaseUrl());
        assertEquals("首页", packet.getCenterWord().getTitle());
        assertEquals(origin + "/home/img/icon.png", packet.getRightMenu1().getImageUrl());
        assertEquals("22", packet.getRightMenu1().getWidth());
        // JumpData stays a JSON string; the test only looks for the quoted code inside it.
        assertTrue("scan", packet.getRightMenu1().getJumpData().contains("\"50000004\""));
        assertTrue("messages", packet.getRightMenu2().getJumpData().contains("\"50000005\""));
        // The feed has no left button, so that slot stays null.
        assertNull(packet.getLeftMenu1());

        List<Class<?>> floors = new ArrayList<>();
        floors.add(CardViewBean.class);
        floors.add(MarqueeTextBean.class);
        floors.add(AdvertisementBean.class);
        floors.add(RichTextBean.class);
        // Four floors in feed order, each parsed to its own bean class.
        assertEquals(floors, classes(packet.getContents()));
        assertEquals("温馨提示：请认准官方渠道，谨防诈骗。", ((MarqueeTextBean) packet.getContents().get(1)).getNoticeContent());
        AdvertisementBean ads = (AdvertisementBean) packet.getContents().get(2);
        assertEquals(origin + "/home/img/banner.png", ads.getList().get(0).getImageUrl());
        // ImageSize values are kept as strings.
        assertEquals("750", ads.getImageSize().getWidth());
        assertTrue(ads.getList().get(0).getJumpData().contains("\"30000022\""));
    }

    @Test
    public void userDefinedFloorsAreTypedByTheirDefinedNameAndTheElderTitleGoesToItsPage() throws Exception {
        // The oldman feed's floors use user-defined type names, and the beans keep those names in
        // getType.
        PagerPacket packet = PacketParser.parsePagerPacket(feed(page.get(), "oldman"));

        // Only two floors land in the contents; the title floor's bean is read from the event bus
        // below.
        assertEquals(2, packet.getContents().size());
        OldManCardBean card = (OldManCardBean) packet.getContents().get(0);
        assertEquals("OldManVersionCardView", card.getType());
        // User-defined floors also carry the page's base URL.
        assertEquals(LocalServer.origin(), card.getBaseUrl());
        OldManCommonQuestionBean questions = (OldManCommonQuestionBean) packet.getContents().get(1);
        assertEquals("OldManVersionCommonQuestion", questions.getType());
        assertEquals("常见问题", questions.getTitle());
        // the title floor draws nothing: its images go to the elder page on the event bus
        OldManTitleBean title = EventBus.getDefault().getStickyEvent(OldManTitleBean.class);
        // The title's background image is joined to the origin like other relative addresses.
        assertEquals(LocalServer.origin() + "/home/img/banner.png", title.getTitleBgUrl());
    }

    @Test
    public void searchResultsStandInForContentsUnknownFloorsDropOutAndButtonsGetDefaultSize() {
        // There is no Contents key, so the floors come from PublisherSearchResult, whose first
        // entry has an unknown Type. Of the two buttons, only leftButton1 names a known slot.
        PagerPacket packet = PacketParser.parsePagerPacket("{\"BaseUrl\":\"http://pages.test\","
                + "\"buttons\":[{\"ButtonName\":\"leftButton1\",\"ImageUrl\":\"/img/back.png\"},{\"ButtonName\":\"nowhere\",\"Title\":\"x\"}],"
                + "\"PublisherSearchResult\":[{\"Type\":\"NoSuchFloor\"},{\"Type\":\"Msg\",\"List\":[{\"noticeContent\":\"公告\"}]}]}");

        // leftButton1 fills getLeftMenu1, with its relative image joined to BaseUrl.
        assertEquals("http://pages.test/img/back.png", packet.getLeftMenu1().getImageUrl());
        // The button gave no Width or Height, so both take 26.
        assertEquals("26", packet.getLeftMenu1().getWidth());
        assertEquals("26", packet.getLeftMenu1().getHeight());
        // NoSuchFloor is dropped, leaving only the Msg floor.
        assertEquals(1, packet.getContents().size());
        assertEquals("公告", ((MarqueeTextBean) packet.getContents().get(0)).getNoticeContent());
        // Here getContents is null, not an empty list.
        assertNull("no floor array: no contents", PacketParser.parsePagerPacket("{\"BaseUrl\":\"http://pages.test\"}").getContents());
    }

    @Test
    public void floorsWithoutTheirOptionalPartsKeepThePageWhole() {
        // ImageMap has a List of frames, Image has a relative AppUrl, and Articles has a null
        // List. Card_View carries its settings as an escaped JSON string in ContentJson, and
        // WaterFall has consumer items but no titles.
        PagerPacket packet = PacketParser.parsePagerPacket("{\"BaseUrl\":\"http://pages.test\",\"Contents\":["
                + "{\"Type\":\"ImageMap\",\"ImageUrl\":\"/img/map.png\",\"List\":[{\"Type\":\"rect\",\"Frame\":\"0,0,10,10\"}]},"
                + "{\"Type\":\"Image\",\"ImageUrl\":\"/img/one.png\",\"AppUrl\":\"/one.html\"},"
                + "{\"Type\":\"Articles\",\"List\":null},"
                + "{\"Type\":\"Card_View\",\"ContentJson\":\"{\\\"cardBgPath\\\":\\\"/img/card.png\\\",\\\"cardMarginTop\\\":\\\"12\\\"}\"},"
                + "{\"Type\":\"WaterFall\",\"List\":[{\"Title\":\"防诈骗\",\"Flag\":\"1\"}]},"
                + "{\"Type\":\"Msg\",\"List\":[{\"noticeContent\":\"公告\"}]}]}");

        List<Class<?>> floors = new ArrayList<>();
        floors.add(HotProductBean.class);
        floors.add(ImageBean.class);
        floors.add(ArticlesBean.class);
        floors.add(CardViewBean.class);
        floors.add(ConsumerProtectionBean.class);
        floors.add(MarqueeTextBean.class);
        assertNotNull("the page keeps its floors", packet.getContents());
        // Some type names map to beans with different names: ImageMap gives HotProductBean,
        // WaterFall gives ConsumerProtectionBean and Msg gives MarqueeTextBean.
        assertEquals(floors, classes(packet.getContents()));
        assertEquals("http://pages.test/one.html", ((ImageBean) packet.getContents().get(1)).getAppUrl());
        // A null List becomes an empty list.
        assertTrue(((ArticlesBean) packet.getContents().get(2)).getList().isEmpty());
        CardViewBean card = (CardViewBean) packet.getContents().get(3);
        // ContentJson is parsed as a second JSON document, and its cardBgPath is joined to BaseUrl
        // like any other relative address.
        assertEquals("http://pages.test/img/card.png", card.getCardBgPath());
        assertEquals("12", card.getCardMarginTop());
        ConsumerProtectionBean protection = (ConsumerProtectionBean) packet.getContents().get(4);
        assertNotNull("a floor without titles has none, not a null list", protection.getTitleList());
        assertTrue(protection.getTitleList().isEmpty());
        // WaterFall's List items become the consumer list.
        assertEquals("防诈骗", protection.getConsumerList().get(0).getTitle());
        assertEquals("公告", ((MarqueeTextBean) packet.getContents().get(5)).getNoticeContent());
    }
}
