/*
 * Shows a user's saved mini programs in a four-column grid, taking the title and user id from the
 * launching Intent. One fixed title selects the user's collected programs; any other title,
 * including a missing one, selects the usage history in the order queryUseProgramByUserIdOrder
 * returns. Tapping a program stamps the current time on it, records the use in CollectionDataBase
 * and then opens the program core screen.
 */
package com.melvitix.miniprogram.sdk;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvitix.miniprogram.sdk.adapter.DisplayProgramAdapter;
import com.melvitix.miniprogram.sdk.bean.ProgramInfoBean;
import com.melvitix.miniprogram.sdk.database.CollectionDataBase;
import com.melvitix.miniprogram.sdk.setting.MINIEngine;
import com.melvitix.miniprogram.sdk.utils.JumpActivityUtils;

import java.util.ArrayList;
import java.util.List;

public class ProgramMoreActivity extends BaseActivity  {
    private List<ProgramInfoBean> programBeans = new ArrayList<>();
    private RecyclerView rc;
    private DisplayProgramAdapter adapter;
    private TextView tv_title;
    private String userId;
    private CollectionDataBase dataBase;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program_more);
        String title = getIntent().getStringExtra("title");
        userId = getIntent().getStringExtra("userId");
        tv_title = findViewById(R.id.tv_mini_title);
        rc = findViewById(R.id.rc_program);
        // If the title is null or empty, the layout's default title text stays.
        if (!TextUtils.isEmpty(title)){
            tv_title.setText(title);
        }

        LinearLayout rootView =  findViewById(R.id.ll_more);
        setMarginStatusBarHeight((FrameLayout.LayoutParams) rootView.getLayoutParams(),rootView,0);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });
        dataBase = new CollectionDataBase(this);
        // The constant is put first so a missing title extra (null) does not throw and falls to
        // the usage-history branch.
        if ("\u6211\u7684\u5c0f\u7a0b\u5e8f".equals(title)){
            programBeans = dataBase.queryCollectProgramByUserId(userId);
        }else {
            programBeans = dataBase.queryUseProgramByUserIdOrder(userId);
        }
        // The span count of 4 puts four programs in each row, so 9 saved programs fill three rows
        // (4, 4, 1).
        rc.setLayoutManager(new GridLayoutManager(this,4));
        adapter = new DisplayProgramAdapter();
        adapter.setProgramList(programBeans);
        rc.setAdapter(adapter);
        adapter.setProgramItemClickListener(new DisplayProgramAdapter.ProgramItemClickListener() {
            @Override
            public void itemClick(ProgramInfoBean programInfoBean) {
                // The use time is set before insertUse, so the stored record carries this tap's
                // timestamp for ordered history queries.
                programInfoBean.setUseTime(System.currentTimeMillis());
                // Records that have no owner are given this screen's user id before saving, and
                // records that already have one keep it.
                if (TextUtils.isEmpty(programInfoBean.getUserId())){
                    programInfoBean.setUserId(userId);
                }
                dataBase.insertUse(programInfoBean);
               JumpActivityUtils.getInstance(ProgramMoreActivity.this).jumpProgramCoreActivity(MINIEngine.getAppSeq(),programInfoBean.getProcSeq(),userId);
            }
        });
    }

}
