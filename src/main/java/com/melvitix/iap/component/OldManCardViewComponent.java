/*
 * Renders one home-list item from an OldManCardBean: a greeting header, a configurable card image,
 * a pager of pending application cards, a repayment list and a two-column menu. onBindViewHolder
 * fills the header and card from the bean's content JSON, resets the shared UserInfo applying flag
 * and repayment count, then starts a chain: reqProductsLimitQry, then reqRepayProdList, then
 * getOldManMenuData, each step started from the previous request's success or error callback.
 * Logged-out users skip both requests and get only the menu. After the repayment step an
 * "oldManCommonQuestion" event is posted so the question item can read the flags this chain set.
 */
package com.melvitix.iap.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.iap.adapter.CardViewPagerAdapter;
import com.melvitix.iap.adapter.OldManMenuAdapter;
import com.melvitix.iap.adapter.OldManRepaymentAdapter;
import com.melvitix.iap.bean.CardViewBodyBean;
import com.melvitix.iap.bean.OldManCardBean;
import com.melvitix.iap.bean.SubRepaymentBean;
import com.melvitix.iap.core.IComPonent;
import com.melvitix.iap.ui.HomeActivity;
import com.melvitix.iap.viewholder.OldManCardViewHolder;
import com.melvitix.tech.madp.R;
import com.elsario.base.buriedpoint.Utils;
import com.elsario.base.http.NetWorkUtil;
import com.elsario.base.sp.APSharedPreferences;
import com.elsario.base.sp.SharedPreferencesManager;
import com.elsario.base.tool.FontCache;
import com.elsario.base.tool.ImageLoaderUtils;
import com.elsario.base.tool.Util;
import com.elsario.base.user.UserInfo;
import com.galneria.loginsystem.LoginSystemEntry;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 爬楼类--待还款主卡和EXE待申请主卡以及申请中主卡
 */
public class OldManCardViewComponent implements IComPonent {

    /**
     * These fields are overwritten on every bind and read later by the network callbacks, so a
     * response that arrives after a rebind updates the newest holder, not the one that sent the
     * request.
     */
    private OldManCardViewHolder viewHolder;
    private Context mContext;
    private OldManCardBean oldManCardBean;
    private String baseUrl;
    private JSONObject jsonObj;
    /**
     * Minutes per hour, used to turn the clock into minutes since midnight for the greeting bands.
     */
    private int defaultMinute = 60;
    private long endTime;
    private long firstTime;
    /**
     * Rebuilt on each product query whose RespCode matches; it holds only the filtered cards that
     * the pager shows.
     */
    private List<CardViewBodyBean> bodyBeanList;

    @Override
    public boolean isSupportType(List<Object> dataList, int position) {
        return dataList.get(position) instanceof OldManCardBean;
    }

    @Override
    public ViewHolder onCreateViewHolder(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_old_card_view, parent, false);
        return new OldManCardViewHolder(view);
    }

    @Override
    public boolean isRefreshed(List<Object> dataList, int position) {
        return true;
    }

    @Override
    public boolean isLoadMore(List<Object> dataList, int position) {
        return false;
    }

    @Override
    public void onBindViewHolder(final Context context, List<Object> dataList, int position, ViewHolder holder) {
        // The casts rely on the dispatcher routing only items for which isSupportType returned
        // true.
        viewHolder = (OldManCardViewHolder) holder;
        oldManCardBean = (OldManCardBean) dataList.get(position);
        mContext = context;

        //字体
        Typeface fontMode = FontCache.getTypeface("FTDIN-Medium", context);
        Typeface fontRegular = FontCache.getTypeface("FTDIN-Regular", context);
        viewHolder.tvMobilePhone.setTypeface(fontRegular);
        viewHolder.tvNoRepayment.setTypeface(fontMode);

        baseUrl = oldManCardBean.getBaseUrl();
        // The content JSON must carry the OldManVersionCardView entry read below and the
        // OldManVersionMenu entry read in getOldManMenuData.
        jsonObj = JSON.parseObject(oldManCardBean.getContentJson());

        //头部信息
        if (UserInfo.getInstance().isLogin()) {
            Calendar c = Calendar.getInstance();
            String period = "晚上好";
            // Example: 9:30 gives 9*60+30 = 570, inside 360..720, so the morning greeting is used.
            // 12:00 (720) is still morning, 12:01 (721) up to 18:00 (1080) is afternoon, and
            // everything else, including 0:00 to 5:59, keeps the evening default.
            int curTime = c.get(Calendar.HOUR_OF_DAY) * defaultMinute + c.get(Calendar.MINUTE);
            if (curTime >= defaultMinute * 6 && curTime <= defaultMinute * 12) {
                period = "上午好";
            } else if (curTime > defaultMinute * 12 && curTime <= defaultMinute * 18) {
                period = "下午好";
            }
            viewHolder.tvLogin.setVisibility(View.GONE);
            viewHolder.tvTimer.setVisibility(View.VISIBLE);
            viewHolder.tvMobilePhone.setVisibility(View.VISIBLE);
            viewHolder.tvTimer.setText(period);
            // Masks the middle four of eleven digits, e.g. 12345678901 becomes 123****8901; an id
            // with no such run of digits is shown unchanged.
            viewHolder.tvMobilePhone.setText(UserInfo.getInstance().getLoginId().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        } else {
            viewHolder.tvLogin.setText("点击登录");
            viewHolder.tvLogin.setVisibility(View.VISIBLE);
            viewHolder.tvTimer.setVisibility(View.GONE);
            viewHolder.tvMobilePhone.setVisibility(View.GONE);

        }
        //爬楼版卡片
        JSONObject cardViewObj = JSON.parseObject(jsonObj.getString("OldManVersionCardView"));
        String cardBgUrl = cardViewObj.getString("CardBgUrl");
        String normalVersionImgUrl = cardViewObj.getString("NormalVersionImgUrl");
        String headImg = cardViewObj.getString("HeadImg");
        // CardHeight is a numeric string in dp, converted to pixels for the background's height; a
        // missing or non-numeric value throws NumberFormatException here.
        int cardHeight = Integer.parseInt(cardViewObj.getString("CardHeight"));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Util.dip2px(context, cardHeight));
        viewHolder.ivCardBg.setLayoutParams(params);
        // Each image loads only when its path is non-empty, and each path is appended to baseUrl
        // as it stands.
        if (!TextUtils.isEmpty(cardBgUrl)) {
            ImageLoaderUtils.loadImage(context, baseUrl + cardBgUrl, viewHolder.ivCardBg);
        }
        if (!TextUtils.isEmpty(headImg)) {
            ImageLoaderUtils.loadImage(context, baseUrl + headImg, viewHolder.ivAvatar);
        }
        if (!TextUtils.isEmpty(normalVersionImgUrl)) {
            ImageLoaderUtils.loadImage(context, baseUrl + normalVersionImgUrl, viewHolder.ivStandardVersion);
        }

        viewHolder.ivStandardVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current intent is reused with only its target class changed, so its extras
                // carry over to HomeActivity. Nothing happens when the context is not an Activity.
                if (context instanceof Activity) {
                    Activity act = (Activity) context;
                    Intent infoIntent = act.getIntent();
                    infoIntent.setClass(act, HomeActivity.class);
                    act.startActivity(infoIntent);

                    //保存跳转标记（跳转到标准版）
                    APSharedPreferences sharedPreferences = SharedPreferencesManager.getInstance(context, "GUIDE");
                    sharedPreferences.putBoolean("jumpOldManVersion", false);
                    sharedPreferences.apply();
                }
            }
        });

        viewHolder.tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts login with an empty Bundle; this card reads the login state again only on
                // its next bind.
                LoginSystemEntry.getInstance(mContext).starLogin(new Bundle());
            }
        });
        // Both shared flags are cleared before the chain starts, so values from a previous bind do
        // not leak into this round; the callbacks set them again as results arrive.
        UserInfo.getInstance().setApplying(false);
        UserInfo.getInstance().setRepaymentCardCount(0);
        reqProductsLimitQry();
    }

    /**
     * 申请中和exe待申请尊享卡
     */
    private void reqProductsLimitQry() {
        // Logged out, neither request runs and the chain goes straight to the menu, so no question
        // event is posted from this path.
        if (UserInfo.getInstance().isLogin()) {
            HashMap<String, String> paramsMap = new HashMap<>();
            NetWorkUtil.getInstance(mContext).requestPost("/pmobile/mobile-ploan.ProductsLimitQryV4.do", paramsMap, new NetWorkUtil.ResultCallBack() {
                @Override
                public void onSuccess(Object result) {
                    JSONObject jsonObject = (JSONObject) result;

                    // Only a RespCode of 000000 parses cards; any other code hides the card area
                    // and still moves on to the repayment list.
                    if ("000000".equals(jsonObject.get("RespCode"))) {

                        bodyBeanList = new ArrayList<>();
                        JSONArray cardInfoList = jsonObject.getJSONArray("CardInfoList");

                        if (cardInfoList != null && !cardInfoList.isEmpty()) {
                            for (int i = 0; i < cardInfoList.size(); i++) {
                                // applid falls back to applyNo when empty. Utils.userOderId is
                                // overwritten for every entry, so it ends holding the id of the
                                // last entry in the array.
                                String applId = cardInfoList.getJSONObject(i).getString("applid");
                                String applyNo = cardInfoList.getJSONObject(i).getString("applyNo");
                                if (TextUtils.isEmpty(applId)) {
                                    applId = applyNo;
                                }
                                Utils.userOderId = applId;
                                CardViewBodyBean bodyBean = JSON.parseObject(cardInfoList.getJSONObject(i).toJSONString(), CardViewBodyBean.class);
                                String status = bodyBean.getStatus();
                                //groupType：0 代表非套餐 1代表套餐 status: A00临时额度, D40审批通过展示‘申请中’， E02审批通过（立即使用）, B10等待额度释放, C20审批拒绝
                                if ("1".equals(bodyBean.getGroupType()) && "D40".equals(status)) {
                                    //状态后缀 -1 待申请
                                    bodyBean.setStatus(status + "-1");
                                    // Example: an entry with groupType 1 and status D40 is kept as
                                    // D40-1; every other entry is dropped. Any kept card marks the
                                    // user as applying.
                                    bodyBeanList.add(bodyBean);
                                    UserInfo.getInstance().setApplying(true);
                                }
                            }
                        }

                        if (bodyBeanList.size() > 0) {
                            viewHolder.cardLayoutRl.setVisibility(View.VISIBLE);
                            CardViewPagerAdapter cardViewPagerAdapter = new CardViewPagerAdapter(mContext, bodyBeanList);
                            // The offscreen limit equals the card count, so every page stays
                            // created while the pager is shown.
                            viewHolder.viewPager.setOffscreenPageLimit(bodyBeanList.size());
                            viewHolder.viewPager.setAdapter(cardViewPagerAdapter);

                        } else {
                            viewHolder.cardLayoutRl.setVisibility(View.GONE);
                        }
                        // The repayment step runs on both branches and on error, so the chain
                        // always continues past this request.
                        reqRepayProdList();
                    } else {
                        viewHolder.cardLayoutRl.setVisibility(View.GONE);
                        //待还款（立即还款）主卡和IOP卡
                        reqRepayProdList();
                    }
                }

                @Override
                public void onError(int errorCode, Object result) {
                    // On error the card is hidden and the chain goes on to the repayment list.
                    viewHolder.cardLayoutRl.setVisibility(View.GONE);
                    reqRepayProdList();
                }
            });
        } else {
            getOldManMenuData();
        }
    }

    /**
     * 待还款列表
     */
    private void reqRepayProdList() {
        // Does nothing when logged out; in the chain it is only reached from reqProductsLimitQry's
        // logged-in branch.
        if (UserInfo.getInstance().isLogin()) {
            HashMap<String, String> paramsMap = new HashMap<>();
            NetWorkUtil.getInstance(mContext).requestPost("/pmobile/mobile-ploan.RepayProdListAge.do", paramsMap, new NetWorkUtil.ResultCallBack() {
                @Override
                public void onSuccess(Object result) {
                    JSONObject jsonObject = (JSONObject) result;

                    if ("000000".equals(jsonObject.getString("RespCode"))) {
                        viewHolder.repaymentLayoutRl.setVisibility(View.VISIBLE);

                        JSONObject respDataMap = jsonObject.getJSONObject("RespDataMap");
                        //标记卡片个数
                        String count = respDataMap.getString("count");
                        // Example: an empty or missing count gives 0 and "2" gives 2; a
                        // non-numeric string throws. The question item reads this value later.
                        UserInfo.getInstance().setRepaymentCardCount(Integer.parseInt(TextUtils.isEmpty(count) ? "0" : count));

                        ArrayList<SubRepaymentBean> list = new ArrayList<>();
                        JSONArray repaymentArr = respDataMap.getJSONArray("creditApplyList");
                        // With entries the list is shown. Without entries the section is hidden
                        // when count is 0, otherwise the no-repayment text is shown; e.g. count 1
                        // with an empty list shows the text.
                        if (repaymentArr != null && repaymentArr.size() > 0) {
                            viewHolder.tvNoRepayment.setVisibility(View.GONE);
                            viewHolder.repaymentRecyclerView.setVisibility(View.VISIBLE);

                            for (int i = 0; i < repaymentArr.size(); i++) {
                                SubRepaymentBean repayment = JSON.parseObject(repaymentArr.getJSONObject(i).toJSONString(), SubRepaymentBean.class);
                                // The row's repay button sends the entry's own data, as the credit tab's rows do.
                                repayment.setAllData(repaymentArr.getJSONObject(i).toJSONString());
                                list.add(repayment);
                            }
                            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                            viewHolder.repaymentRecyclerView.setLayoutManager(layoutManager);
                            OldManRepaymentAdapter repaymentAdapter = new OldManRepaymentAdapter(mContext, list);
                            viewHolder.repaymentRecyclerView.setAdapter(repaymentAdapter);

                            //添加headerview
                            setHeaderView(repaymentAdapter);
                            // Example: one entry gets only the 20dp header spacer; two or more
                            // also get the 14dp footer spacer.
                            if (list.size() > 1) {
                                setFooterView(repaymentAdapter);
                            }

                        } else {
                            //待还款卡片
                            if (UserInfo.getInstance().getRepaymentCardCount() == 0) {
                                viewHolder.repaymentLayoutRl.setVisibility(View.GONE);
                            } else {
                                viewHolder.tvNoRepayment.setVisibility(View.VISIBLE);
                                viewHolder.repaymentRecyclerView.setVisibility(View.GONE);
                            }
                        }
                        getOldManMenuData();

                    } else {
                        viewHolder.repaymentLayoutRl.setVisibility(View.GONE);
                        // A non-matching RespCode hides the whole repayment section but still
                        // fills the menu.
                        getOldManMenuData();
                    }

                    //刷新‘常见问题’item
                    EventBus.getDefault().post("oldManCommonQuestion");
                }
                @Override
                public void onError(int errorCode, Object result) {
                    // On error the list is hidden and the menu and question refresh still go on.
                    viewHolder.repaymentLayoutRl.setVisibility(View.GONE);
                    getOldManMenuData();
                    EventBus.getDefault().post("oldManCommonQuestion");
                }
            });
        }

    }

    /**
     * Adds a blank 20dp spacer as the adapter's header, above the first repayment row.
     */
    private void setHeaderView(final OldManRepaymentAdapter adapter) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dip2px(mContext, 20));
        View view = new View(mContext);
        view.setLayoutParams(params);
        adapter.setHeaderView(view);
    }

    /**
     * Adds a blank 14dp spacer as the adapter's footer; reqRepayProdList calls this only with two
     * or more rows.
     */
    private void setFooterView(final OldManRepaymentAdapter adapter) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dip2px(mContext, 14));
        View view = new View(mContext);
        view.setLayoutParams(params);
        adapter.setFooterView(view);
    }

    /**
     * Reads the OldManVersionMenu entry from the bound content; backGroudColor must be a string
     * Color.parseColor accepts, or an exception is thrown.
     */
    private void getOldManMenuData() {
        //menu标题菜单等
        JSONObject menuObj = JSON.parseObject(jsonObj.getString("OldManVersionMenu"));
        String backGroudColor = menuObj.getString("backGroudColor");
        viewHolder.menuRecyclerView.setBackgroundColor(Color.parseColor(backGroudColor));
        JSONArray jsonArray = JSON.parseArray(menuObj.getString("Elements"));
        // When Elements is missing or empty, menuLayoutRl keeps whatever visibility it already had
        // and no adapter is set.
        if (jsonArray != null && jsonArray.size() > 0) {
            viewHolder.menuLayoutRl.setVisibility(View.VISIBLE);
            GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
            viewHolder.menuRecyclerView.setLayoutManager(layoutManager);
            // Menu entries go to the adapter as the raw fastjson array, with baseUrl passed for
            // resolving their paths.
            OldManMenuAdapter menuAdapter = new OldManMenuAdapter(mContext, baseUrl, jsonArray);
            viewHolder.menuRecyclerView.setAdapter(menuAdapter);
        }
    }

    @Override
    public void onViewAttachedToWindow(Context context, ViewHolder holder) {

    }

    @Override
    public void onViewDetachedFromWindow(Context context, ViewHolder holder) {

    }

    @Override
    public void onViewRecycled(Context context, ViewHolder holder) {

    }
}
