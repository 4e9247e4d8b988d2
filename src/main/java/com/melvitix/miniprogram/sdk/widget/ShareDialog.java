/*
 * Shows a bottom-anchored dialog with a horizontal row of five actions (share, collect, re-enter,
 * settings, privacy policy) and runs the one tapped. The constructor stores the mini program's
 * identifiers, builds mList from the parallel icons and names arrays, then calls init, which
 * inflates the layout, attaches the adapter and sizes the window. Each item's click handler
 * chooses its action by comparing the item's displayed name, so the labels and the switch cases
 * must match. Every tap ends by dismissing the dialog.
 */
package com.melvitix.miniprogram.sdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvitix.miniprogram.sdk.R;
import com.melvitix.miniprogram.sdk.bean.ProgramInfoBean;
import com.melvitix.miniprogram.sdk.bean.SharePeopleBean;
import com.melvitix.miniprogram.sdk.database.CollectionDataBase;
import com.melvitix.miniprogram.sdk.setting.MINIEngine;
import com.melvitix.miniprogram.sdk.utils.JumpActivityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @function: 分享弹窗
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

    private View mRootView;

    private TextView tv_cancel;
    private RecyclerView rc_fun;

    private Activity mActivity;

    private List<SharePeopleBean> mList;
    /**
     * Parallel to names: entry i's icon pairs with entry i's label, so both arrays need the same
     * length and order.
     */
    private int[] icons = {R.mipmap.icon_share, R.mipmap.icon_collect,R.mipmap.icon_reload,R.mipmap.icon_setting,R.mipmap.icon_privacy};
    /**
     * These strings double as action keys in the click switch; renaming one here without changing
     * its case label leaves that item doing nothing but closing the dialog.
     */
    private String[] names = {"分享", "收藏","重新进入","设置","隐私政策"};

    private String appSeq,procSeq;
    private String userId;
    private boolean isScan;
    private String codeType;
    private String icon;
    private String title;
    private String procVersionSeq;

    private CollectionDataBase dataBase;


    /**
     * procSeq, icon, title and userId go into the collect record; appSeq, procSeq, userId,
     * codeType, procVersionSeq and isScan are passed on unchanged when re-entering.
     */
    public ShareDialog(Activity mActivity,String appSeq,String procSeq,String userId,String codeType,String procVersionSeq,boolean isScan,String title,String icon) {
        super(mActivity, R.style.share_dialog);
        this.mActivity = mActivity;
        this.appSeq=appSeq;
        this.procSeq=procSeq;
        this.userId=userId;
        this.codeType=codeType;
        this.isScan=isScan;
        this.icon=icon;
        this.procVersionSeq=procVersionSeq;
        mList = new ArrayList<>();
        // Created once per dialog and used only by the collect action.
        dataBase = new CollectionDataBase(mActivity);
        for (int i = 0; i < names.length; i++) {
            mList.add(new SharePeopleBean(icons[i], names[i]));
        }
        this.title=title;
        init();
    }

    private void init() {
        mRootView = View.inflate(mActivity, R.layout.dialog_share_layout, null);
        tv_cancel = (TextView) mRootView.findViewById(R.id.tv_cancel);
        rc_fun = (RecyclerView) mRootView.findViewById(R.id.rc_fun);
        setContentView(mRootView);
        initData();
        tv_cancel.setOnClickListener(this);

        // Pins the dialog to the screen bottom at full width and content height, so it sits as a
        // strip along the bottom edge.
        final Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogWindowAnim); //加载动画
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    private void initData() {
        SharePeopleAdapter mAdapter = new SharePeopleAdapter();
        rc_fun.setAdapter(mAdapter);
        rc_fun.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_cancel) {
            dismiss();

        }
    }

    interface ShareCallBack {
        void onSelected(int position);
    }

    /**
     * Binds mList entries to item views and maps each tap to its action.
     */
    class SharePeopleAdapter extends RecyclerView.Adapter<SharePeopleAdapter.PeopleViewHolder> {

        public SharePeopleAdapter() {

        }

        @Override
        public PeopleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent drops the item root's layout width and height, so the
            // layout manager's default params apply.
            View peopleView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_people, null);
            return new PeopleViewHolder(peopleView);
        }

        @Override
        public void onBindViewHolder(PeopleViewHolder holder, int position) {
            SharePeopleBean peopleBean = mList.get(position);
            holder.iv_head.setImageResource(peopleBean.getIcon());
            holder.tv_name.setText(peopleBean.getName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the name from mList using the position captured at bind time, then
                    // dispatches on that string.
                    String name = mList.get(position).getName();
                    switch (name){
                        case "分享":
                            JumpActivityUtils.getInstance(mActivity).jumpShare("","","");
                            break;
                        case "收藏":
                            // With no user id the dialog shows a login prompt, opens the login
                            // screen, and returns early after dismissing, skipping the insert.
                            if(TextUtils.isEmpty(userId)){
                                Toast.makeText(mActivity,"请登录",Toast.LENGTH_SHORT).show();
                                JumpActivityUtils.getInstance(mActivity).jumpMainLoginActivityAndResult(MINIEngine.getLoginAction());
                                dismiss();
                                return;
                            }
                            // The record is stamped with the current time in milliseconds;
                            // insertCollect's boolean picks the toast, true for the success
                            // message and false for the already-collected one.
                            boolean insert = dataBase.insertCollect(new ProgramInfoBean(procSeq, icon, title, userId, true, System.currentTimeMillis(), 0L));
                            if(insert){
                                Toast.makeText(mActivity,"收藏成功",Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(mActivity,"已收藏",Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case "重新进入":
                            // Starts a new program screen with the same parameters, then finishes
                            // the current Activity so it leaves the back stack.
                            JumpActivityUtils.getInstance(mActivity).jumpProgramCoreActivity(appSeq,procSeq,userId,codeType,procVersionSeq,isScan);
                            mActivity.finish();
                            break;
                        case "设置":
                            JumpActivityUtils.getInstance(mActivity).jumpSettingActivity("");
                            break;
                        case "隐私政策":
                            JumpActivityUtils.getInstance(mActivity).jumpPrivacyActivity();
                            break;
                    }
                    // Reached by every case and by a name matching no case, so every tap except
                    // the login branch closes the dialog here.
                    dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Fixed at five, the length of names and icons; a larger count would make mList.get
            // throw IndexOutOfBoundsException in onBindViewHolder, a smaller one would hide
            // entries.
            return 5;
        }

        class PeopleViewHolder extends RecyclerView.ViewHolder {

            private ImageView iv_head;
            private TextView tv_name;

            public PeopleViewHolder(View itemView) {
                super(itemView);
                iv_head = (ImageView) itemView.findViewById(R.id.iv_head);
                tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            }
        }
    }

}
