/*
 * Shows a question list item whose title style and entries come from an OldManCommonQuestionBean.
 * On bind it hides the item for logged-in users and shows it for logged-out ones. The card
 * component posts an "oldManCommonQuestion" event after its repayment step; the handler here then
 * shows the item again, with a 15dp top margin, when the shared UserInfo state has no repayment
 * cards and no applying card. The component joins EventBus when a view attaches and leaves when
 * its current holder detaches, and the handler acts on the holder from the latest bind.
 */
package com.melvitix.iap.component;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.melvitix.iap.adapter.CommonQuestListAdapter;
import com.melvitix.iap.bean.OldManCommonQuestionBean;
import com.melvitix.iap.core.IComPonent;
import com.melvitix.iap.viewholder.OldManCommonQuestionViewHolder;
import com.melvitix.tech.madp.R;
import com.elsario.base.tool.Util;
import com.elsario.base.user.UserInfo;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 爬楼类--常见问题
 */
public class OldManCommonQuestionComponent implements IComPonent {

    private OldManCommonQuestionViewHolder viewHolder;
    private OldManCommonQuestionBean commonQuestionBean;
    private Context mContext;

    @Override
    public boolean isSupportType(List<Object> dataList, int position) {
        return dataList.get(position) instanceof OldManCommonQuestionBean;
    }

    @Override
    public void onViewAttachedToWindow(Context context, ViewHolder holder) {
        // Guarded because registering the same subscriber twice throws in EventBus. This component
        // unregisters on detach.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_old_man_common_question, parent, false);
        return new OldManCommonQuestionViewHolder(view);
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
        // Kept in fields because handleEvent runs later, outside the bind, and needs the holder
        // and the context for the margin.
        mContext = context;
        viewHolder = (OldManCommonQuestionViewHolder) holder;
        commonQuestionBean = (OldManCommonQuestionBean) dataList.get(position);

        if (UserInfo.getInstance().isLogin()) {
            viewHolder.tvTitle.setVisibility(View.GONE);
            viewHolder.recyclerView.setVisibility(View.GONE);
            viewHolder.rlLayout.setVisibility(View.GONE);

            // The top margin is set to 0 while hidden; handleEvent restores it to 15dp when it
            // shows the item again.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) viewHolder.rlLayout.getLayoutParams();
            layoutParams.topMargin = 0;
        } else {
            viewHolder.tvTitle.setVisibility(View.VISIBLE);
            viewHolder.recyclerView.setVisibility(View.VISIBLE);
            viewHolder.rlLayout.setVisibility(View.VISIBLE);

        }
        viewHolder.tvTitle.setText(commonQuestionBean.getTitle());
        // Colour and size arrive as strings; the size is an integer in sp, e.g. "16" gives 16sp,
        // and a non-numeric value throws.
        viewHolder.tvTitle.setTextColor(Color.parseColor(commonQuestionBean.getTitleColor()));
        viewHolder.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt(commonQuestionBean.getTitleFontSize()));

        String titleIsBold = commonQuestionBean.getTitleIsBold();
        // Bold is switched on only for exactly YES; nothing in this method switches it off again.
        if (!TextUtils.isEmpty(titleIsBold) && "YES".equals(titleIsBold)) {
            viewHolder.tvTitle.getPaint().setFakeBoldText(true);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        viewHolder.recyclerView.setLayoutManager(layoutManager);
        // questionList is read as a string from the bean's content JSON and parsed into a fastjson
        // array for the adapter.
        JSONArray contentArray = JSON.parseArray(commonQuestionBean.getContentJson().optString("questionList"));

        CommonQuestListAdapter commonQuestListAdapter = new CommonQuestListAdapter(context, commonQuestionBean.getBaseUrl(), contentArray);
        viewHolder.recyclerView.setAdapter(commonQuestListAdapter);
    }

    @Override
    public void onViewDetachedFromWindow(Context context, ViewHolder holder) {
        // Only the holder that events update takes the component off the bus; an earlier holder
        // leaving after a rebind does not.
        if (holder == viewHolder && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onViewRecycled(Context context, ViewHolder holder) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(String eventId) {
        // Other event strings are ignored, and this handler only ever reveals the item, never
        // hides it.
        if (eventId.equals("oldManCommonQuestion")) {
            // Both flags live in UserInfo; the card component resets them on bind and sets them
            // from its responses before posting this event.
            if (UserInfo.getInstance().getRepaymentCardCount() == 0 && !UserInfo.getInstance().isApplying()) {
                viewHolder.tvTitle.setVisibility(View.VISIBLE);
                viewHolder.recyclerView.setVisibility(View.VISIBLE);
                viewHolder.rlLayout.setVisibility(View.VISIBLE);

                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) viewHolder.rlLayout.getLayoutParams();
                layoutParams.topMargin = Util.dip2px(mContext, 15);
            }
        }
    }
}
