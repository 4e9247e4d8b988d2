/*
 * Renders a home-screen card item inside a RecyclerView: a background image banner on top, two
 * selectable tabs, and a ViewPager of loan cards with dot indicators under it. onBindViewHolder
 * reads the item's content JSON, sets up the banner, tabs and pager, then calls getCardInfo. When
 * the user is logged in, getCardInfo posts a request and splits the returned card list into two
 * groups by groupType. setCardData then fills the pager's list from the group picked by cardType,
 * or adds one fallback card built from the content JSON. Each tab click switches cardType through
 * changeHaoKeLoanBg or changeXinYiLoanBg and calls setCardData again.
 */
package com.melvitix.iap.component;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.iap.adapter.CardViewPagerAdapter;
import com.melvitix.iap.bean.CardViewBean;
import com.melvitix.iap.bean.CardViewBodyBean;
import com.melvitix.iap.core.IComPonent;
import com.melvitix.iap.enums.CardEnum;
import com.melvitix.iap.ui.HomeActivity;
import com.melvitix.iap.utils.AppIntentUtils;
import com.melvitix.iap.viewholder.CardViewViewHolder;
import com.melvitix.tech.madp.R;
import com.elsario.base.buriedpoint.Utils;
import com.elsario.base.http.NetWorkUtil;
import com.elsario.base.sp.APSharedPreferences;
import com.elsario.base.sp.SharedPreferencesManager;
import com.elsario.base.tool.FontCache;
import com.elsario.base.tool.ImageLoaderUtils;
import com.elsario.base.tool.LogU;
import com.elsario.base.tool.MixpanelManager;
import com.elsario.base.tool.Util;
import com.elsario.base.user.UserInfo;
import com.elsario.base.view.banner.listener.OnBannerListener;
import com.elsario.base.view.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CardViewComponent implements IComPonent {
    private static final String TAG = CardViewComponent.class.getName();
    private Context mContext;
    /**
     * Chooses which group setCardData shows. It starts as HAOKELOAN, and both tab styling methods
     * and the parsing in getCardInfo overwrite it.
     */
    public CardEnum cardType = CardEnum.HAOKELOAN;
    /**
     * Parsed in onBindViewHolder and read by setCardData and getCardInfo, so neither can run
     * before a bind.
     */
    private JSONObject contentJson;
    /**
     * Static and public, so every instance shares it; it holds the "haoKeLoan" string from
     * whichever item was bound last.
     */
    public static String DEFAULT_HAOKEDAIDATA = "";
    private CardViewBean cardViewBean;
    private CardViewPagerAdapter cardViewPagerAdapter;
    private CardViewViewHolder viewHolder;
    /**
     * A null or empty list makes setCardData show the fallback card for that group; both lists are
     * set to null on logout.
     */
    private ArrayList<CardViewBodyBean> haoKeLoanList;
    private ArrayList<CardViewBodyBean> xinYiLoanListList;
    /**
     * The same list instance is handed to CardViewPagerAdapter, so setCardData clears and refills
     * it in place rather than replacing it.
     */
    private List<CardViewBodyBean> bodyList = new ArrayList<>();
    private LinearLayout.LayoutParams selectLayoutParams;
    private LinearLayout.LayoutParams unSelectLayoutParams;
    private List<String> imagList;
    private String notifyCode, notifyProductCode, NotifyApplicationId,RealNameFlg,RealNameWeightMark;
    private APSharedPreferences mAPSharedPreferences;
    /**
     * One dot view per page, rebuilt by setCardData only when there is more than one page;
     * onPageSelected restyles these views.
     */
    private ArrayList<View> indicatorList;
    private Typeface typeface;

    @Override
    public boolean isSupportType(List<Object> typeModels, int position) {
        // Claims any position whose model is a CardViewBean, whatever its contents.
        if (typeModels.get(position) instanceof CardViewBean) {
            return true;
        }
        return false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(Context context, ViewGroup parent) {
        // mContext is only set here, and onBindViewHolder, setCardData and the tab methods use it,
        // so this must run on this instance before any bind.
        this.mContext = context;
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_card_view_component, parent, false);
        return new CardViewViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final Context context, final List<Object> typeModels, final int position, RecyclerView.ViewHolder viewHolder) {
        this.viewHolder = (CardViewViewHolder) viewHolder;
        if (typeModels.get(position) instanceof CardViewBean) {
            cardViewBean = (CardViewBean) typeModels.get(position);
            typeface = FontCache.getTypeface("FTDIN-Medium", context);
            //这个是轮循点点
            selectLayoutParams = new LinearLayout.LayoutParams(Util.dip2px(mContext, 20), Util.dip2px(mContext, 3));
            unSelectLayoutParams = new LinearLayout.LayoutParams(Util.dip2px(mContext, 9), Util.dip2px(mContext, 3));
            String marginTop = cardViewBean.getCardMarginTop();

            // An empty margin string falls back to 221, so "" gives a top margin of 221 dp after
            // dip2px; a value such as "180" gives 180 dp, and a non-numeric value makes parseInt
            // throw NumberFormatException.
            int fourNumMarginTop = Integer.parseInt(("".equals(marginTop) ? "221" : marginTop));

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(Util.dip2px(context, 13), Util.dip2px(mContext, fourNumMarginTop),
                    Util.dip2px(context, 13), Util.dip2px(context, 5));
            this.viewHolder.layout_ll.setLayoutParams(layoutParams);
            contentJson = JSON.parseObject(cardViewBean.getContentJson());
            //好可贷兜底数据
            DEFAULT_HAOKEDAIDATA = contentJson.getString("haoKeLoan");

            // 轮播图(兜底)
            final JSONArray backGroundImgList = contentJson.getJSONArray("backGroundImgList");
            // The banner is only configured when the array has at least one entry; otherwise it
            // keeps whatever state it had before.
            if (backGroundImgList != null && backGroundImgList.size() > 0) {
                imagList = new ArrayList<String>();
                for (int i = 0; i < backGroundImgList.size(); i++) {
                    JSONObject jsonObject = backGroundImgList.getJSONObject(i);
                    // Each image URL is the bean's base URL with the entry's cardBgPath appended,
                    // in array order, so banner position i maps to array entry i.
                    imagList.add(cardViewBean.getBaseUrl() + jsonObject.getString("cardBgPath"));
                }
                this.viewHolder.banner.setImageLoader(new ImageLoader() {
                    @Override
                    public void displayImage(Context context, Object path, ImageView imageView) {
                        ImageLoaderUtils.loadImage(context, path.toString(), imageView);
                    }
                })
                        .setImages(imagList)
                        .setDelayTime(3333)
                        .setOffscreenPageLimit(imagList.size())
                        .setOnBannerListener(new OnBannerListener() {
                            @Override
                            public void OnBannerClick(int position) {
                                // Tracking only happens inside HomeActivity when its current title
                                // matches the fixed home title; the page navigation below runs in
                                // every case.
                                if (context != null && context instanceof HomeActivity) {
                                    String title = ((HomeActivity) context).getCurrentTitle();
                                    if ("首页".equals(title)) {
                                        // The tracked name is one-based: a tap on position 0
                                        // records "Home_TopBanner1_APP_Button_click".
                                        String trackName = String.format("Home_TopBanner%s_APP_Button_click", (position + 1));
                                        MixpanelManager.getInstance(context).commonTrack(trackName);
                                    }
                                } else {
                                    LogU.d(TAG, "tracking point error : context is null or context is not from HomeActivity");
                                }
                                // The tapped entry's full JSON object is passed on as the
                                // navigation payload.
                                AppIntentUtils.startH5AndNativeApp(context, backGroundImgList.getJSONObject(position).toString());
                            }
                        })
                        .start();
            }

            this.viewHolder.tvHaoKeDai.setTypeface(typeface);
            this.viewHolder.tvXinYiDai.setTypeface(typeface);

            this.viewHolder.rlHaoKeDaiContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The style method runs first because it sets cardType, which setCardData then
                    // reads to choose the group.
                    changeHaoKeLoanBg();
                    setCardData();
                }
            });
            this.viewHolder.rlXinYiDaiContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeXinYiLoanBg();
                    setCardData();
                }
            });

            cardViewPagerAdapter = new CardViewPagerAdapter(context, bodyList);
            // Keeps three pages on each side of the current one built, so small card lists are not
            // rebuilt while swiping.
            this.viewHolder.viewPager.setOffscreenPageLimit(3);
            this.viewHolder.viewPager.setAdapter(cardViewPagerAdapter);
            this.viewHolder.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Only runs when dots exist, which setCardData guarantees only for two or more
                    // pages; the matching dot gets the wide selected style and all others the
                    // narrow one.
                    if (indicatorList != null && indicatorList.size() > 1) {
                        for (int i = 0; i < indicatorList.size(); i++) {
                            View view = indicatorList.get(i);
                            if (i == position) {
                                view.setLayoutParams(selectLayoutParams);
                                view.setBackground(ContextCompat.getDrawable(context, R.drawable.select_rectangle));
                            } else {
                                view.setLayoutParams(unSelectLayoutParams);
                                view.setBackground(ContextCompat.getDrawable(context, R.drawable.unselect_rectangle));
                            }
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // Runs last, once the adapter, listeners and contentJson are all ready, because
            // setCardData depends on each of them.
            getCardInfo();
        }
    }

    @Override
    public boolean isLoadMore(List<Object> typeModels, int position) {
        return false;
    }

    @Override
    public boolean isRefreshed(List<Object> typeModels, int position) {
        // Returns true for every item, and isLoadMore above returns false for every item.
        return true;
    }

    /**
     * Attach, detach and recycle do no work; all setup happens in onBindViewHolder.
     */
    @Override
    public void onViewAttachedToWindow(Context context, RecyclerView.ViewHolder holder) {

    }

    @Override
    public void onViewDetachedFromWindow(Context context, RecyclerView.ViewHolder holder) {

    }

    @Override
    public void onViewRecycled(Context context, RecyclerView.ViewHolder holder) {

    }

    /**
     * Styles the first tab as active and sets cardType to HAOKELOAN; it only changes views and
     * state, so the caller must call setCardData to refill the pager.
     */
    private void changeHaoKeLoanBg() {
        viewHolder.llContainer.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.haokedai_choose_bg));
        //好可贷字体样式
        viewHolder.tvHaoKeDai.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_deep));
        // setTextSize(float) takes scaled pixels, so the active tab is 18 sp and the other 16 sp.
        viewHolder.tvHaoKeDai.setTextSize(18);
        TextPaint tp1 = viewHolder.tvHaoKeDai.getPaint();
        tp1.setFakeBoldText(true);
        viewHolder.haoKeDaiView.setVisibility(View.VISIBLE);
        //信易贷字体样式
        viewHolder.tvXinYiDai.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_gray));
        viewHolder.tvXinYiDai.setTextSize(16);

        viewHolder.xinYiDaiView.setVisibility(View.INVISIBLE);
        cardType = CardEnum.HAOKELOAN;

        // The typeface is set again on both tabs after the text changes, so both keep the same
        // font whichever tab is active.
        Typeface typeface = FontCache.getTypeface("FTDIN-Medium", mContext);
        viewHolder.tvHaoKeDai.setTypeface(typeface);
        viewHolder.tvXinYiDai.setTypeface(typeface);
    }


    /**
     * Mirror of changeHaoKeLoanBg for the second tab: it swaps the background, colors, sizes and
     * underline visibility, and sets cardType to XINYILOAN.
     */
    private void changeXinYiLoanBg() {
        viewHolder.llContainer.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.xinyidai_choose_bg));
        viewHolder.tvXinYiDai.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_deep));
        viewHolder.tvXinYiDai.setTextSize(18);
        TextPaint tp1 = viewHolder.tvXinYiDai.getPaint();
        tp1.setFakeBoldText(true);
        viewHolder.xinYiDaiView.setVisibility(View.VISIBLE);
        viewHolder.tvHaoKeDai.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_gray));
        viewHolder.tvHaoKeDai.setTextSize(16);
        viewHolder.haoKeDaiView.setVisibility(View.INVISIBLE);

        cardType = CardEnum.XINYILOAN;
        Typeface typeface = FontCache.getTypeface("FTDIN-Medium", mContext);
        viewHolder.tvHaoKeDai.setTypeface(typeface);
        viewHolder.tvXinYiDai.setTypeface(typeface);
    }

    /**
     * Logged-in users see cards drawn at once from the current lists, then drawn again after the
     * network reply; setCardData also runs on error, on a non-success code and on an empty list,
     * so the pager is never left uncleared. Logged-out users get both lists cleared and see only
     * the fallback card.
     */
    private void getCardInfo() {
        if (UserInfo.getInstance().isLogin()) {
            setCardData();
            NetWorkUtil.getInstance(mContext).requestPost("/pmobile/mobile-ploan.ProductsLimitQryV4.do", null, new NetWorkUtil.ResultCallBack() {
                @Override
                public void onSuccess(Object t) {
                    final JSONObject resultJson = (JSONObject) t;
                    // Only the "000000" code is read as data; any other code skips the parsing and
                    // just redraws.
                    if (resultJson.get("RespCode").equals("000000")) {//存在数据
                        String contentKey = resultJson.getString("NotifyCodeName");
                        notifyCode = resultJson.getString("NotifyCode");
                        notifyProductCode = resultJson.getString("NotifyProductCode");
                        NotifyApplicationId = resultJson.getString("NotifyApplicationId");
                        RealNameFlg = resultJson.getString("RealNameFlg");
                        RealNameWeightMark = resultJson.getString("RealNameWeightMark");

                        // Only non-empty values are written, so an empty field in the reply keeps
                        // the previously stored value; commit then saves both keys together.
                        mAPSharedPreferences = SharedPreferencesManager.getInstance(mContext, "getUserInfo");
                        if (RealNameFlg != null && !RealNameFlg.isEmpty()) {
                            mAPSharedPreferences.putString("RealNameFlg", RealNameFlg);
                        }
                        if (RealNameWeightMark != null && !RealNameWeightMark.isEmpty()) {
                            mAPSharedPreferences.putString("WeightNum", RealNameWeightMark);
                        }
                        mAPSharedPreferences.commit();

                        // Both lists are rebuilt from scratch here, so cards from an earlier reply
                        // never remain.
                        if (resultJson.getJSONArray("CardInfoList") != null && resultJson.getJSONArray("CardInfoList").size() > 0) {
                            JSONArray array = resultJson.getJSONArray("CardInfoList");
                            haoKeLoanList = new ArrayList<>();
                            xinYiLoanListList = new ArrayList<>();
                            for (int i = 0; i < array.size(); i++) {
                                JSONObject jsonObject = array.getJSONObject(i);
                                String groupType = jsonObject.getString("groupType");
                                String applId = jsonObject.getString("applid");
                                String applNo = jsonObject.getString("applyNo");
                                String lhdProdCode = jsonObject.getString("lhdProdCode"); // 前台产品代码
                                // When applid is missing or empty, applyNo is used as the id
                                // instead.
                                if (TextUtils.isEmpty(applId)) {
                                    applId = applNo;
                                }
                                // This runs for every item, so after the loop the static field
                                // holds the id of the last item in the array.
                                Utils.userOderId = applId;
                                // Items with no groupType are skipped entirely, and items whose
                                // groupType is neither "1" nor "2" are parsed but added to no
                                // list.
                                if (!TextUtils.isEmpty(groupType)) {
                                    CardViewBodyBean cardViewBodyBean = JSONObject.parseObject(jsonObject.toJSONString(), CardViewBodyBean.class);
                                    cardViewBodyBean.setDesc4(contentJson.getString("desc4"));
                                    cardViewBodyBean.setDesc5(contentJson.getString("desc5"));
                                    cardViewBodyBean.setBaseUrl(cardViewBean.getBaseUrl());
                                    // Each card keeps its raw item JSON alongside the fields
                                    // fastjson mapped into the bean.
                                    cardViewBodyBean.setAllInfo(jsonObject.toJSONString());
                                    if (GROUP_ONE.equals(groupType)) {  // 好可贷
                                        if ("E00".equals(cardViewBodyBean.getStatus())) {
                                            // For one specific product code, the item itself is
                                            // stored as jumpParameters inside the "rongdan" object
                                            // of contentJson. That object is changed in place, so
                                            // a later matching item overwrites the earlier item's
                                            // parameters in it.
                                            if (!TextUtils.isEmpty(lhdProdCode) && TextUtils.equals("02080005", lhdProdCode)) {
                                                JSONObject rongdan = contentJson.getJSONObject("rongdan");
                                                JSONObject jumpData = rongdan.getJSONObject("jumpData");
                                                jumpData.put("jumpParameters", jsonObject);
                                                rongdan.put("jumpData", jumpData);
                                                cardViewBodyBean.setCardData(rongdan.toJSONString());
                                            } else {
                                                cardViewBodyBean.setCardData(contentJson.getString("zhaoLianLoan"));
                                            }
                                        }

                                        String status = cardViewBodyBean.getStatus();
                                        if (!TextUtils.isEmpty(status)) {
                                            // Later items override earlier ones. If a group "1"
                                            // item with status "0" comes before a group "2" item
                                            // with status "C21", cardType ends as XINYILOAN.
                                            if ("0".equals(status) || "C30".equals(status)) {
                                                cardType = CardEnum.HAOKELOAN;
                                            }
                                        }
                                        haoKeLoanList.add(cardViewBodyBean);
                                    } else if (GROUP_TWO.equals(groupType)) {
                                        //信易贷
                                        String status = cardViewBodyBean.getStatus();
                                        if (!TextUtils.isEmpty(status)) {
                                            if ("0".equals(status) || "C21".equals(status) || "C32".equals(status) || "C41".equals(status)) {
                                                cardType = CardEnum.XINYILOAN;
                                            }
                                        }
                                        // A dialog request goes out as an EventBus Bundle carrying
                                        // the item JSON, only for status C21 with rsrrIsShow "Y";
                                        // it is sent while the list is still being built.
                                        if (!TextUtils.isEmpty(status) && "C21".equals(status) && "Y".equals(cardViewBodyBean.getRsrrIsShow())) {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("ShowDialog", "YES");
                                            bundle.putString("Data", jsonObject.toString());
                                            EventBus.getDefault().post(bundle);
                                        }
                                        xinYiLoanListList.add(cardViewBodyBean);
                                    }
                                }
                            }
                            setCardData();
                        } else {
                            setCardData();
                        }
                    } else {
                        setCardData();
                    }
                }

                @Override
                public void onError(int errorCode, Object msg) {
                    setCardData();
                }
            });
        } else {
            haoKeLoanList = null;
            xinYiLoanListList = null;
            setCardData();
        }
    }

    /**
     * Rebuilds the pager contents and dots from the list cardType selects, then calls the matching
     * tab style method, so the tabs always match the shown group after a redraw. The fallback card
     * takes desc4, desc5 and the base URL from the bound item, and its cardData comes from the
     * "haoKeLoan" or "xinYiLoan" string.
     */
    private void setCardData() {
        bodyList.clear();
        // Old dots are removed first, so the indicator row matches the new page count; with one
        // card the row stays empty.
        viewHolder.indicatorLayout.removeAllViews();
        //兜底卡片
        CardViewBodyBean defaultCardData = new CardViewBodyBean();
        defaultCardData.setDesc4(contentJson.getString("desc4"));
        defaultCardData.setDesc5(contentJson.getString("desc5"));
        defaultCardData.setBaseUrl(cardViewBean.getBaseUrl());
        if (cardType == CardEnum.HAOKELOAN) {
            if (haoKeLoanList != null && haoKeLoanList.size() > 0) {
                bodyList.addAll(haoKeLoanList);
            } else {
                defaultCardData.setStatus(CardEnum.HAOKELOAN.getStatus());
                defaultCardData.setCardData(contentJson.getString("haoKeLoan"));
                bodyList.add(defaultCardData);  // 兜底
            }
            changeHaoKeLoanBg();
        } else {
            if (xinYiLoanListList != null && xinYiLoanListList.size() > 0) {
                // The user's card count records the real number of second-group cards, or 0 when
                // the fallback is shown.
                UserInfo.getInstance().setCardCount(xinYiLoanListList.size());
                bodyList.addAll(xinYiLoanListList);
            } else {
                UserInfo.getInstance().setCardCount(0);
                defaultCardData.setStatus(CardEnum.XINYILOAN.getStatus());
                defaultCardData.setCardData(contentJson.getString("xinYiLoan"));
                bodyList.add(defaultCardData);  // 兜底
            }
            changeXinYiLoanBg();
        }
        // The adapter holds bodyList itself, so this one notify is enough to show the new
        // contents.
        cardViewPagerAdapter.notifyDataSetChanged();
        if (bodyList != null && bodyList.size() > 1) {
            indicatorList = new ArrayList<>();
            for (int i = 0; i < bodyList.size(); i++) {
                //生成步骤点
                View view = new View(mContext);
                // The dot for the pager's current item gets the selected style, so the dots stay
                // in line when a redraw happens on a page other than the first.
                if (i == this.viewHolder.viewPager.getCurrentItem()) {
                    view.setLayoutParams(selectLayoutParams);
                    view.setBackground(ContextCompat.getDrawable(mContext, R.drawable.select_rectangle));
                } else {
                    view.setLayoutParams(unSelectLayoutParams);
                    view.setBackground(ContextCompat.getDrawable(mContext, R.drawable.unselect_rectangle));
                }
                this.viewHolder.indicatorLayout.addView(view);
                indicatorList.add(view);
            }
        }
    }

    /**
     * Values of groupType that route an item to the first or second list in getCardInfo.
     */
    private static final String GROUP_ONE = "1";
    private static final String GROUP_TWO = "2";
}
