/*
 * Shows a searchable list of mini programs fetched through MINIEngine. onCreate resets
 * AppMapUtils, builds the views, makes item taps register a login hook and request that program's
 * menu, makes the keyboard Enter key rerun the search, and then loads the unfiltered list. A login
 * started by the hook reports back through onActivityResult, which hands the returned user id to
 * the header and to the saved LoginCallBack. Search results are parsed in the network callback and
 * applied to the adapter on the UI thread.
 */
package com.melvitix.miniprogram.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.miniprogram.sdk.adapter.ProgramListAdapter;
import com.melvitix.miniprogram.sdk.bean.ProgramBean;
import com.melvitix.miniprogram.sdk.common.Contacts;
import com.melvitix.miniprogram.sdk.database.CollectionDataBase;
import com.melvitix.miniprogram.sdk.http.BaseData;
import com.melvitix.miniprogram.sdk.http.listener.OnCallBack;
import com.melvitix.miniprogram.sdk.setting.MINIEngine;
import com.melvitix.miniprogram.sdk.setting.listener.LoginCallBack;
import com.melvitix.miniprogram.sdk.setting.listener.StartLogin;
import com.melvitix.miniprogram.sdk.utils.AppMapUtils;
import com.melvitix.miniprogram.sdk.utils.JumpActivityUtils;
import com.melvitix.miniprogram.sdk.widget.pullextend.ExtendListHeader;
import com.melvitix.miniprogram.sdk.widget.pullextend.PullExtendLayout;

import java.util.List;

import tech.belnevex.core.jsbridge.LogUtils;

/**
 * 类描述：小程序列表Activity
 */

public class ProgramListActivity extends BaseActivity implements View.OnClickListener {

    //主UI
    private RecyclerView rc_program;
    private ProgramListAdapter mProgramListAdapter;
    private RelativeLayout rl_cancel;
    private EditText edt_content;
    private TextView tv_cancel;
    private ImageView iv_back;
    private TextView tv_result;
    private PullExtendLayout pullExtend;
    private ExtendListHeader extendListHeader;
    /**
     * Holds the LoginCallBack that MINIEngine passes to the login hook; it stays null until a
     * tapped item triggers a login, and onActivityResult completes it with the returned user id.
     */
    private LoginCallBack callBack;
    /**
     * Starts empty and is never reassigned in this class, so the initial load, every search and
     * the header setup all send an empty user id.
     */
    private String userId="";

    private CollectionDataBase dataBase;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program_list);
        AppMapUtils.clearAll();
        // initView creates the adapter, so it must run before the item-click listener is attached
        // below.
        dataBase = new CollectionDataBase(this);
        initView();
        mProgramListAdapter.setItemClick(new ProgramListAdapter.ItemClickListener() {
            @Override
            public void itemClick(ProgramBean programBean) {
                // The hook is replaced on every tap and is installed before getMiniProgramMenu
                // runs, so a login requested during that call reaches this activity and stores its
                // callback.
                MINIEngine.setCallback(new StartLogin() {
                    @Override
                    public void login(LoginCallBack loginCallBack) {
                        JumpActivityUtils.getInstance(ProgramListActivity.this).jumpMainLoginActivityAndResult(MINIEngine.getLoginAction());
                        callBack = loginCallBack;
                    }
                });
                MINIEngine.getMiniProgramMenu(programBean.getProcSeq(),"");
            }
        });
        edt_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                String key = edt_content.getText().toString().trim();
                // Searching needs a non-null Enter key event; an editor action delivered without a
                // KeyEvent returns false and falls back to the default handling.
                if (null != keyEvent && KeyEvent.KEYCODE_ENTER == keyEvent.getKeyCode()) {
                    //当满足用户点击了键盘上的搜索button的时候我们需要去处理的内容
                    requestList(key,userId);
                    return true;
                }
                return false;
            }
        });
        // The first load passes an empty key, so the list starts unfiltered.
        requestList("",userId);
    }

    private void initView(){
        rc_program = findViewById(R.id.rc_program);
        LinearLayout rootView =  findViewById(R.id.ll_root);
        // The cast requires ll_root to sit directly inside a FrameLayout; any other parent throws
        // ClassCastException here.
        setMarginStatusBarHeight((FrameLayout.LayoutParams) rootView.getLayoutParams(),rootView,0);
        rl_cancel = findViewById(R.id.rl_search_delete);
        edt_content = findViewById(R.id.edt_content);
        tv_cancel = findViewById(R.id.tv_cancel);
        iv_back = findViewById(R.id.iv_back);
        tv_result = findViewById(R.id.tv_result);
        pullExtend = findViewById(R.id.pull_extend);
        extendListHeader = findViewById(R.id.extend_header);
        mProgramListAdapter = new ProgramListAdapter();
        rc_program.setAdapter(mProgramListAdapter);
        rc_program.setLayoutManager(new LinearLayoutManager(this));
        iv_back.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        rl_cancel.setOnClickListener(this);
        edt_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button tracks the text length: typing "a" shows it, and clearing the
                // field back to length 0 hides it again.
                rl_cancel.setVisibility(editable.length()>0?View.VISIBLE:View.GONE);
            }
        });
        extendListHeader.setUserId(userId);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1000 is handled. The result code is not checked, and a null Intent is
        // skipped without calling the callback.
        if (requestCode == 1000) {
            if (null != data) {
                // This local shadows the userId field, so the id reaches only the header and the
                // pending callback, and later requestList calls still send the empty field.
                String userId = data.getStringExtra("data");
                extendListHeader.setUserId(userId);
                if (callBack!=null){
                    callBack.success(userId);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    public void requestList(String key, String userId){
        MINIEngine.getProgramList(this, key,userId, new OnCallBack<BaseData>() {
            @Override
            public void onSuccess(BaseData data) {
                // A response whose code is not the success code is dropped silently. Otherwise the
                // data string must be a JSON object whose "list" key holds an array of
                // ProgramBean.
                if (Contacts.REQUEST_SUCCESS_CODE.equals(data.getCode())){
                    JSONObject object = JSON.parseObject(data.getData());
                    List<ProgramBean> list = JSON.parseArray(object.getString("list"),ProgramBean.class);
                    // The parsed list is applied through runOnUiThread because the adapter and
                    // views may only be touched on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // tv_result is shown only when the search returned at least one
                            // program.
                            if (list.isEmpty()){
                                tv_result.setVisibility(View.GONE);
                            }else {
                                tv_result.setVisibility(View.VISIBLE);
                            }
                            mProgramListAdapter.setProgramList(list);
                            mProgramListAdapter.notifyDataSetChanged();
                        }
                    });

                }
            }

            @Override
            public void onFailure(String errorCode, String msg, Exception ex) {
                LogUtils.d(ProgramListActivity.class,"fail: "+errorCode+" msg:"+msg+" ex:"+String.valueOf(ex));
            }
        });
    }

    @Override
    public void onClick(View return_view) {
        // The clear icon and the cancel text both empty the field, and the TextWatcher then hides
        // the clear icon because the length drops to 0.
        if (return_view.getId() == R.id.rl_search_delete||return_view.getId() == R.id.tv_cancel){
            edt_content.setText("");
        }
        if (return_view.getId() == R.id.iv_back){
            onBackPressed();
        }
    }
}
