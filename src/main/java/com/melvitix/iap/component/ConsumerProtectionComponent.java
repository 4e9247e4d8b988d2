/*
 * Binds a two-tab row that shows either a loan list or a consumer list in a two-column staggered
 * grid, keeping paging and tab state in the "WaterFall" shared preferences. onBindViewHolder trims
 * each list to the rows allowed by its stored current page, stores page counts when there are two
 * titles, and picks the list to show from the stored ClickFlag. The two title listeners swap the
 * adapter and write ClickFlag, so the next bind restores the chosen tab. Most state lives in
 * instance fields shared by every bind and read by the listeners when clicked.
 */
package com.melvitix.iap.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.melvitix.iap.adapter.ConsumerProtectionAdapter;
import com.melvitix.iap.bean.CPTitleBean;
import com.melvitix.iap.bean.ConsumerProtectionBean;
import com.melvitix.iap.bean.ConsumerProtectionSubBean;
import com.melvitix.iap.core.IComPonent;
import com.melvitix.iap.ui.fragment.BaseFragment;
import com.melvitix.iap.view.SpacesItemDecoration;
import com.melvitix.iap.viewholder.ConsumerProtectionViewHolder;
import com.melvitix.tech.madp.R;
import com.google.android.material.tabs.TabLayout;
import com.elsario.base.sp.APSharedPreferences;
import com.elsario.base.sp.SharedPreferencesManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ConsumerProtectionComponent implements IComPonent {
    private View view;
    private TabLayout tabLayout;

    //定义装填fragment的集合
    private List<BaseFragment> fragmentList;
    /**
     * The full lists and their trimmed views are fields so the title listeners can reach them;
     * they hold whatever the latest bind stored, not the values from the bind that set the
     * listener.
     */
    private List<ConsumerProtectionSubBean> consumerList;
    private List<ConsumerProtectionSubBean> consumerListShow;
    private List<ConsumerProtectionSubBean> loanList;
    private List<ConsumerProtectionSubBean> loanListShow;
    private List<CPTitleBean> titleList;

    private boolean isLoadData = false;
    /**
     * Starts as "N" but is overwritten from the bean on every bind and passed into each adapter
     * built here.
     */
    private String isShowMore = "N";

    private ConsumerProtectionAdapter consumerProtectionAdapter;

    /**
     * Fetched again on every bind; the title listeners use this field to save ClickFlag.
     */
    private APSharedPreferences mAPSharedPreferences;

    ArrayList<ConsumerProtectionSubBean> initConsumerList = new ArrayList<>();
    ArrayList<ConsumerProtectionSubBean> initLoanList = new ArrayList<>();

    @Override
    public boolean isSupportType(List<Object> list, int position) {
        return list.get(position) instanceof ConsumerProtectionBean;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.component_consumerprotection_layout,
                parent, false);
        return new ConsumerProtectionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final Context context, List<Object> list, int position, RecyclerView.ViewHolder holder) {
        ConsumerProtectionBean cpBean = (ConsumerProtectionBean) list.get(position);
        final ConsumerProtectionViewHolder viewHolder = (ConsumerProtectionViewHolder) holder;
        mAPSharedPreferences = SharedPreferencesManager.getInstance(context, "WaterFall");
        isShowMore = cpBean.getShowMore();


        titleList = cpBean.getTitleList();
        // Titles at index 0 and 1 feed the two headings; a title that is empty, null or the text
        // "null" hides its heading, and a missing second title leaves tv_title2 as the holder had
        // it.
        if (titleList.size() > 0) {
            String title = titleList.get(0).getTitle();
            if ("".equals(title) || title == null || "null".equals(title)) {
                viewHolder.tv_title1.setVisibility(View.GONE);
            } else {
                viewHolder.tv_title1.setVisibility(View.VISIBLE);
                viewHolder.tv_title1.setText(title);
            }

        }

        if (titleList.size() > 1) {
            String title = titleList.get(1).getTitle();
            if ("".equals(title) || title == null || "null".equals(title)) {
                viewHolder.tv_title2.setVisibility(View.GONE);
            } else {
                viewHolder.tv_title2.setVisibility(View.VISIBLE);
                viewHolder.tv_title2.setText(title);
            }
        }

        consumerList = cpBean.getConsumerList();
        // Rows shown depend on the stored current page, defaulting to 1: page n shows the first
        // (n-1)*10+4 rows, so page 1 shows 4 and page 2 shows 14, and a shorter list is shown
        // whole. subList returns a view backed by consumerList, not a copy.
        int currentCpPage = mAPSharedPreferences.getInt("CpCurrentPage", 1);
        int consumerListSize = consumerList.size();
        if (consumerListSize > (currentCpPage - 1) * 10 + 4) {
            consumerListShow = consumerList.subList(0, (currentCpPage - 1) * 10 + 4);
        }else {
            consumerListShow = consumerList.subList(0, consumerList.size());
        }

        // The loan list is trimmed the same way, using its own LoanCurrentPage counter.
        loanList = cpBean.getLoanList();
        int currentLoanPage = mAPSharedPreferences.getInt("LoanCurrentPage", 1);
        int loanListSize = loanList.size();
        if (loanListSize > (currentLoanPage - 1) * 10 + 4) {
            loanListShow = loanList.subList(0, (currentLoanPage - 1) * 10 + 4);
        }else {
            loanListShow = loanList.subList(0, loanList.size());
        }

        // Page count is 1 when there are 4 or fewer rows, otherwise the whole number of
        // (size-4)/10 plus 2, or plus 1 when the rows fill their last page exactly. For example,
        // 25 rows give 2.10, which truncates to 2, so 4 pages are stored; 14 rows give 2 pages.
        // The integer part is taken from the text before the decimal point.
        if (titleList.size() == 2) {
            if (consumerList.size() <= 4) {
                mAPSharedPreferences.putInt("CpPage", 1);
            } else {
                // Because (size - 4) / 10 has at most one decimal digit, the two-place half-up
                // rounding in div never changes its whole part.
                Double aDouble2 = div(Double.valueOf(consumerList.size() - 4), Double.valueOf(10).doubleValue(), 2);
                String s = String.valueOf(aDouble2);
                String substring = s.substring(0, s.indexOf("."));
                int j = 0;
                j = j + Integer.valueOf(substring);
                j += (consumerList.size() - 4) % 10 == 0 ? 1 : 2;
                mAPSharedPreferences.putInt("CpPage", j);
            }

            // The loan page count follows the same rule and is stored as LoanPage; both counts are
            // written only when there are exactly two titles.
            if (loanList.size() <= 4) {
                mAPSharedPreferences.putInt("LoanPage", 1);
            } else {
                Double aDouble = div(Double.valueOf(loanList.size() - 4), Double.valueOf(10), 2);
                String s = String.valueOf(aDouble);
                String substring = s.substring(0, s.indexOf("."));
                int j = 0;
                j = j + Integer.valueOf(substring);
                j += (loanList.size() - 4) % 10 == 0 ? 1 : 2;
                mAPSharedPreferences.putInt("LoanPage", j);
            }
        }


        final StaggeredGridLayoutManager staggeredGridLayoutManager =
                new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // With one title the consumer list is shown and the heading styles are left alone. With
        // two, ClickFlag decides: "Loan", the default when nothing is stored, shows the loan list
        // with title1 highlighted at size 18 and title2 muted at 15; any other value shows the
        // consumer list with the styles swapped.
        if (titleList.size() == 1) {
            consumerProtectionAdapter = new ConsumerProtectionAdapter(isShowMore, consumerListShow, context);
        } else if ("Loan".equals(mAPSharedPreferences.getString("ClickFlag", "Loan"))) {
            viewHolder.tv_title1.setTextColor(context.getResources().getColor(R.color.COLOR_FF333333));
            viewHolder.tv_title1.setTextSize(18);
            viewHolder.tv_title2.setTextColor(context.getResources().getColor(R.color.COLOR_FF807F84));
            viewHolder.tv_title2.setTextSize(15);
            consumerProtectionAdapter = new ConsumerProtectionAdapter(isShowMore, loanListShow, context);
        } else {
            viewHolder.tv_title1.setTextColor(context.getResources().getColor(R.color.COLOR_FF807F84));
            viewHolder.tv_title1.setTextSize(15);
            viewHolder.tv_title2.setTextColor(context.getResources().getColor(R.color.COLOR_FF333333));
            viewHolder.tv_title2.setTextSize(18);
            consumerProtectionAdapter = new ConsumerProtectionAdapter(isShowMore, consumerListShow, context);
        }


        viewHolder.rv_consumerprotection.setAdapter(consumerProtectionAdapter);
        viewHolder.rv_consumerprotection.setLayoutManager(staggeredGridLayoutManager);

        //瀑布流添加间隔
        RecyclerView.ItemDecoration itemDecoration = viewHolder.rv_consumerprotection.getItemDecorationCount() > 0 ? viewHolder.rv_consumerprotection.getItemDecorationAt(0) : null;
        if (null == itemDecoration) {
            SpacesItemDecoration spacesItemDecoration = new SpacesItemDecoration(10);
            viewHolder.rv_consumerprotection.addItemDecoration(spacesItemDecoration);
        }

        //点击title1监听
        viewHolder.tv_title1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewHolder.tv_title1.setTextColor(context.getResources().getColor(R.color.COLOR_FF333333));
                viewHolder.tv_title1.setTextSize(18);
                viewHolder.tv_title2.setTextColor(context.getResources().getColor(R.color.COLOR_FF807F84));
                viewHolder.tv_title2.setTextSize(15);
                // Saving ClickFlag here makes the next bind reopen the loan list; the title2
                // listener saves "Cp" so the consumer list comes back instead.
                mAPSharedPreferences.putString("ClickFlag", "Loan");
                // The adapter is rebuilt from loanListShow as it stands at click time, so it
                // reflects the most recent bind of this component.
                consumerProtectionAdapter = new ConsumerProtectionAdapter(isShowMore, loanListShow, context);
                viewHolder.rv_consumerprotection.setAdapter(consumerProtectionAdapter);
                consumerProtectionAdapter.notifyDataSetChanged();

            }
        });

        //点击title2监听
        viewHolder.tv_title2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewHolder.tv_title2.setTextColor(context.getResources().getColor(R.color.COLOR_FF333333));
                viewHolder.tv_title2.setTextSize(18);
                viewHolder.tv_title1.setTextColor(context.getResources().getColor(R.color.COLOR_FF807F84));
                viewHolder.tv_title1.setTextSize(15);
                mAPSharedPreferences.putString("ClickFlag", "Cp");
                consumerProtectionAdapter = new ConsumerProtectionAdapter(isShowMore, consumerListShow, context);
                viewHolder.rv_consumerprotection.setAdapter(consumerProtectionAdapter);
                consumerProtectionAdapter.notifyDataSetChanged();

            }
        });
    }

    @Override
    public boolean isLoadMore(List<Object> list, int position) {
        // Answers true for every row, whatever the list or position.
        return true;
    }

    /**
     * Divides BigDecimals built from each double's string form, rounding to scale places with mode
     * 4, which BigDecimal defines as half-up, and throws on a negative scale. For example, 21
     * divided by 10 at scale 2 gives 2.1; both callers pass 10 as the divisor.
     */
    private double div(double v1, double v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        } else {
            BigDecimal b1 = new BigDecimal(Double.toString(v1));
            BigDecimal b2 = new BigDecimal(Double.toString(v2));
            return b1.divide(b2, scale, 4).doubleValue();
        }
    }

    @Override
    public boolean isRefreshed(List<Object> list, int position) {
        return false;
    }

    @Override
    public void onViewAttachedToWindow(Context context, RecyclerView.ViewHolder holder) {

    }

    @Override
    public void onViewDetachedFromWindow(Context context, RecyclerView.ViewHolder holder) {

    }

    @Override
    public void onViewRecycled(Context context, RecyclerView.ViewHolder holder) {

    }
}
