package com.melvitix.csiiburypointsdk.tracker.allburypoint.plugin;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.RadioGroup;

/**
 * desc : ASM字节码插桩的实现逻辑接口
 */
public interface CSIIASMHookInterface {

    /**
     * Fragment的View创建完成
     */
    void onFragmentViewCreated(Object object, View view, Bundle savedInstanceState, boolean isSuperMethodCalled);

    /**
     * 点击Dialog(AlertDialog)
     */
    void trackDialog(DialogInterface dialog, int which, boolean isSuperMethodCalled, long sysTime);

    /**
     * 菜单点击view item
     */
    void trackMenuItem(MenuItem menuItem, boolean isSuperMethodCalled, long sysTime);

    /**
     * 菜单点击menu item
     */
    void trackMenuItem(Object object, MenuItem menuItem, boolean isSuperMethodCalled, long sysTime);

    /**
     * 抽屉开关切换
     */
    void trackDrawerSwitch(View buttonView, boolean isOpen, boolean isSuperMethodCalled, long sysTime);

    /**
     * 采集View点击
     */
    void trackViewOnClick(View view, boolean isSuperMethodCalled, long sysTime);

    /**
     * ListView Item点击
     */
    void trackListView(AdapterView<?> parent, View view, int position, boolean isSuperMethodCalled, long sysTime);

    /**
     * Fragment resume
     */
    void trackFragmentResume(Object object, boolean isSuperMethodCalled, long sysTime);

    /**
     * TabLayout Tab被选中
     */
    void trackTabLayout(Object object, Object tab, boolean isSuperMethodCalled, long sysTime);

    /**
     * ExpandableListView Group点击
     */
    void trackExpListViewGroupClick(ExpandableListView parent, View view, int groupPosition, boolean isSuperMethodCalled, long sysTime);

    /**
     * ExpandableListView Child点击
     */
    void trackExpListViewChildClick(ExpandableListView parent, View view, int childPosition, int groupPosition, boolean isSuperMethodCalled, long sysTime);

    /**
     * 可见Fragment
     */
    void trackFragmentSetUserVisibleHint(Object object, boolean isVisibleToUser, boolean isSuperMethodCalled, long sysTime);

    /**
     * hidden Fragment
     */
    void trackOnHiddenChanged(Object fragment, boolean hidden, boolean isSuperMethodCalled, long sysTime);

    /**
     * XML中设置的View点击
     */
    void maybeClickInXML(View view, boolean isSuperMethodCalled, boolean isHook);

    /**
     * RadioGroup点击
     */
    void trackRadioGroup(RadioGroup radioGroup, int checkedId, boolean isSuperMethodCalled, long sysTime);

    /**
     * TabHost点击
     */
    void trackTabHost(String tabId, boolean isSuperMethodCalled, long sysTime);
}
