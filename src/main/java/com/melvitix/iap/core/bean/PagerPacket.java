/*
 * Carries a parsed page packet from PacketParser.parsePagerPacket: BaseUrl, NextPageUrl, the feed
 * item list and the title-bar buttons. There are two parallel sets of menu slots. The
 * MenuBean-typed LeftButton, LeftButton2, RightButton, RightButton2 and the two center menus are
 * never set by the parser. The TitleBarMenuBean slots LeftMenu1 through RightMenu2 are filled by
 * ButtonName. The has* helpers check only the first set, so code reading parser output must
 * null-check the TitleBarMenuBean getters itself.
 */
package com.melvitix.iap.core.bean;

import java.io.Serializable;
import java.util.ArrayList;

/***
 * 图文、我的界面内容
 *
 *
 */

public class PagerPacket extends BaseBean implements Serializable{
    private static final long serialVersionUID = -6773111350624758701L;
    /**
     * The packet's top-level BaseUrl. parsePagerPacket also copies it into the BaseInfo passed to
     * each item parse.
     */
    private String BaseUrl; //应用服务器地址
    /**
     * Stored as received, not resolved against BaseUrl.
     */
    private String NextPageUrl;   // 下一页面地址
    /**
     * Objects returned by the item parser, in packet order. It is null when the packet had no
     * Contents or PublisherSearchResult array or when parsing stopped early.
     */
    private ArrayList<Object> Contents;  // 界面内容
    private LeftMenuBean LeftButton;
    private RightMenuBean RightButton;
    private RightMenu2Bean RightButton2;
    private LeftMenu2Bean LeftButton2;
    /**
     * Not filled by parsePagerPacket, which uses CenterImage and CenterWord instead.
     */
    private CenterMenuBean centerImageMenu = null;
    private CenterMenuBean centerWordMenu = null;

    //标题栏菜单
    private TitleBarMenuBean LeftMenu1;

    private TitleBarMenuBean LeftMenu2;

    private TitleBarMenuBean CenterImage;

    private TitleBarMenuBean CenterWord;

    private TitleBarMenuBean RightMenu1;

    private TitleBarMenuBean RightMenu2;

    public String getBaseUrl() {
        return BaseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        BaseUrl = baseUrl;
    }

    public String getNextPageUrl() {
        return NextPageUrl;
    }

    public void setNextPageUrl(String nextPageUrl) {
        NextPageUrl = nextPageUrl;
    }

    public ArrayList<Object> getContents() {
        return Contents;
    }

    public void setContents(ArrayList<Object> contents) {
        Contents = contents;
    }

    public LeftMenuBean getLeftButton() {
        return LeftButton;
    }

    public void setLeftButton(LeftMenuBean leftButton) {
        LeftButton = leftButton;
    }

    public RightMenuBean getRightButton() {
        return RightButton;
    }

    public void setRightButton(RightMenuBean rightButton) {
        RightButton = rightButton;
    }

    /**
     * Checks LeftButton only; LeftMenu1, which the parser fills, is not considered.
     */
    public boolean hasLeftMenu(){
        if(LeftButton == null){
            return false;
        }

        return true;
    }

    /**
     * Checks RightButton only, independent of RightMenu1.
     */
    public boolean hasRightMenu(){
        if(RightButton == null){
            return false;
        }

        return true;
    }

    /**
     * Checks RightButton2 only, independent of RightMenu2.
     */
    public boolean hasRightMenu2(){
        if(RightButton2 == null){
            return false;
        }

        return true;
    }

    public RightMenu2Bean getRightButton2() {
        return RightButton2;
    }

    public void setRightButton2(RightMenu2Bean rightButton2) {
        RightButton2 = rightButton2;
    }

    public LeftMenu2Bean getLeftButton2() {
        return LeftButton2;
    }

    public void setLeftButton2(LeftMenu2Bean leftButton2) {
        LeftButton2 = leftButton2;
    }

    public CenterMenuBean getCenterImageMenu() {
        return centerImageMenu;
    }

    public void setCenterImageMenu(CenterMenuBean centerImageMenu) {
        this.centerImageMenu = centerImageMenu;
    }

    public CenterMenuBean getCenterWordMenu() {
        return centerWordMenu;
    }

    public void setCenterWordMenu(CenterMenuBean centerWordMenu) {
        this.centerWordMenu = centerWordMenu;
    }

    public TitleBarMenuBean getLeftMenu1() {
        return LeftMenu1;
    }

    public void setLeftMenu1(TitleBarMenuBean leftMenu1) {
        LeftMenu1 = leftMenu1;
    }

    public TitleBarMenuBean getLeftMenu2() {
        return LeftMenu2;
    }

    public void setLeftMenu2(TitleBarMenuBean leftMenu2) {
        LeftMenu2 = leftMenu2;
    }

    public TitleBarMenuBean getCenterImage() {
        return CenterImage;
    }

    public void setCenterImage(TitleBarMenuBean centerImage) {
        CenterImage = centerImage;
    }

    public TitleBarMenuBean getCenterWord() {
        return CenterWord;
    }

    public void setCenterWord(TitleBarMenuBean centerWord) {
        CenterWord = centerWord;
    }

    public TitleBarMenuBean getRightMenu1() {
        return RightMenu1;
    }

    public void setRightMenu1(TitleBarMenuBean rightMenu1) {
        RightMenu1 = rightMenu1;
    }

    public TitleBarMenuBean getRightMenu2() {
        return RightMenu2;
    }

    public void setRightMenu2(TitleBarMenuBean rightMenu2) {
        RightMenu2 = rightMenu2;
    }
}
