package com.melvitix.miniprogram.sdk.widget.pullextend;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvitix.miniprogram.sdk.ProgramMoreActivity;
import com.melvitix.miniprogram.sdk.R;
import com.melvitix.miniprogram.sdk.adapter.DisplayProgramAdapter;
import com.melvitix.miniprogram.sdk.bean.ProgramInfoBean;
import com.melvitix.miniprogram.sdk.database.CollectionDataBase;
import com.melvitix.miniprogram.sdk.setting.MINIEngine;
import com.melvitix.miniprogram.sdk.utils.JumpActivityUtils;

/**
 * The panel PullExtendLayout pulls out above the program list: the user's collected programs and
 * the recently used ones (a row of four each, from the SDK's database), each with a "more" link to
 * ProgramMoreActivity. While the panel is being pulled, ExpendPoint shows how far.
 */
public class ExtendListHeader extends FrameLayout {

    /**
     * The titles also go to ProgramMoreActivity as its "title" extra, so they must match what it
     * expects.
     */
    static final String TITLE_COLLECT = "\u6211\u7684\u5c0f\u7a0b\u5e8f";
    static final String TITLE_USE = "\u6700\u8fd1\u4f7f\u7528";
    /**
     * Columns per row, and the number of programs queried for each list.
     */
    private static final int ROW = 4;

    private final ExpendPoint mExpendPoint;
    private final View mLists;
    private final DisplayProgramAdapter mCollectAdapter = new DisplayProgramAdapter();
    private final DisplayProgramAdapter mUseAdapter = new DisplayProgramAdapter();
    private String mUserId = "";

    public ExtendListHeader(Context context) {
        this(context, null);
    }

    public ExtendListHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is attached to this view; the ids below must exist in it.
        LayoutInflater.from(context).inflate(R.layout.extend_header, this, true);
        mExpendPoint = findViewById(R.id.expend_point);
        mLists = findViewById(R.id.sc_body);
        initList((RecyclerView) findViewById(R.id.list1), mCollectAdapter);
        initList((RecyclerView) findViewById(R.id.list2), mUseAdapter);
        ((TextView) findViewById(R.id.tv_collect_program)).setText(TITLE_COLLECT);
        ((TextView) findViewById(R.id.tv_use_program)).setText(TITLE_USE);
        findViewById(R.id.tv_collect_more).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openMore(TITLE_COLLECT);
            }
        });
        findViewById(R.id.tv_use_more).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openMore(TITLE_USE);
            }
        });
    }

    private void initList(RecyclerView list, DisplayProgramAdapter adapter) {
        list.setLayoutManager(new GridLayoutManager(getContext(), ROW));
        list.setAdapter(adapter);
        adapter.setProgramItemClickListener(new DisplayProgramAdapter.ProgramItemClickListener() {
            @Override
            public void itemClick(ProgramInfoBean bean) {
                // Stamped with the current time before insertUse records the use.
                bean.setUseTime(System.currentTimeMillis());
                // A program without an owner is recorded under the current user; one with an owner
                // keeps it.
                if (TextUtils.isEmpty(bean.getUserId())) {
                    bean.setUserId(mUserId);
                }
                new CollectionDataBase(getContext()).insertUse(bean);
                // The program is always opened with mUserId, not the program's own user id.
                JumpActivityUtils.getInstance(getContext()).jumpProgramCoreActivity(MINIEngine.getAppSeq(), bean.getProcSeq(), mUserId);
            }
        });
    }

    /**
     * Shows the programs of userId (collected: that user's; used: that user's and the shared ones).
     */
    public void setUserId(String userId) {
        // Null becomes "" so the queries and the "more" extra never get null. Only this method
        // reloads the lists; a click does not.
        mUserId = userId == null ? "" : userId;
        CollectionDataBase dataBase = new CollectionDataBase(getContext());
        mCollectAdapter.setProgramList(dataBase.queryCollectProgramByUserId(mUserId, ROW));
        mCollectAdapter.notifyDataSetChanged();
        mUseAdapter.setProgramList(dataBase.queryUseProgramByUserIdOrder(mUserId, ROW));
        mUseAdapter.notifyDataSetChanged();
    }

    private void openMore(String title) {
        Intent intent = new Intent(getContext(), ProgramMoreActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("userId", mUserId);
        getContext().startActivity(intent);
    }

    /**
     * The point grows and splits over the first third of the pull (the distance that opens the
     * panel), then gives way to the lists, which fade in up to the full height.
     */
    void onPull(int distance, int height) {
        // With height 300 the third is 100. At distance 50 the point shows at 0.5 and the lists at
        // alpha 0. At distance 200 the point is hidden and the lists show at alpha 0.5.
        // PullExtendLayout calls this only with a height above 0.
        float third = height / 3f;
        mExpendPoint.setPercent(Math.min(1f, distance / third));
        mExpendPoint.setVisibility(distance < third ? VISIBLE : INVISIBLE);
        mLists.setAlpha(distance <= third ? 0f : (distance - third) / (height - third));
    }
}
