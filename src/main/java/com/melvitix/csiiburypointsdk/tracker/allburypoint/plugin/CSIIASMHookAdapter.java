/*
 * Gives an empty body to every hook of CSIIASMHookInterface, so a subclass overrides only the
 * hooks it reacts to and inherits no-ops for the rest. The class is concrete, so a new abstract
 * method added to the interface also needs an empty override here, or this class no longer
 * compiles.
 */
package com.melvitix.csiiburypointsdk.tracker.allburypoint.plugin;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.RadioGroup;

/**
 * CSIIASMHookInterface with every hook doing nothing, for probes that handle only some of them.
 */
public class CSIIASMHookAdapter implements CSIIASMHookInterface {

    /**
     * Ignores the fragment, its new view and the saved state; override it to act once a fragment's
     * view exists.
     */
    @Override
    public void onFragmentViewCreated(Object object, View view, Bundle savedInstanceState, boolean isSuperMethodCalled) {
    }

    @Override
    public void trackDialog(DialogInterface dialog, int which, boolean isSuperMethodCalled, long sysTime) {
    }

    /**
     * The first of two overloads: it receives only the menu item, and the next one also receives
     * the object whose callback fired. A subclass overrides whichever overload its probe calls, or
     * both.
     */
    @Override
    public void trackMenuItem(MenuItem menuItem, boolean isSuperMethodCalled, long sysTime) {
    }

    @Override
    public void trackMenuItem(Object object, MenuItem menuItem, boolean isSuperMethodCalled, long sysTime) {
    }

    @Override
    public void trackDrawerSwitch(View buttonView, boolean isOpen, boolean isSuperMethodCalled, long sysTime) {
    }

    /**
     * Does nothing with the clicked view or its time stamp; most click probes will override this
     * one.
     */
    @Override
    public void trackViewOnClick(View view, boolean isSuperMethodCalled, long sysTime) {
    }

    @Override
    public void trackListView(AdapterView<?> parent, View view, int position, boolean isSuperMethodCalled, long sysTime) {
    }

    /**
     * Fragment hooks take Object, so no fragment class is needed at compile time and any fragment
     * type can be passed.
     */
    @Override
    public void trackFragmentResume(Object object, boolean isSuperMethodCalled, long sysTime) {
    }

    @Override
    public void trackTabLayout(Object object, Object tab, boolean isSuperMethodCalled, long sysTime) {
    }

    @Override
    public void trackExpListViewGroupClick(ExpandableListView parent, View view, int groupPosition, boolean isSuperMethodCalled, long sysTime) {
    }

    @Override
    public void trackExpListViewChildClick(ExpandableListView parent, View view, int childPosition, int groupPosition, boolean isSuperMethodCalled, long sysTime) {
    }

    @Override
    public void trackFragmentSetUserVisibleHint(Object object, boolean isVisibleToUser, boolean isSuperMethodCalled, long sysTime) {
    }

    @Override
    public void trackOnHiddenChanged(Object fragment, boolean hidden, boolean isSuperMethodCalled, long sysTime) {
    }

    /**
     * Unlike the other hooks, this one takes an isHook flag and no time stamp; it is empty here as
     * well.
     */
    @Override
    public void maybeClickInXML(View view, boolean isSuperMethodCalled, boolean isHook) {
    }

    @Override
    public void trackRadioGroup(RadioGroup radioGroup, int checkedId, boolean isSuperMethodCalled, long sysTime) {
    }

    @Override
    public void trackTabHost(String tabId, boolean isSuperMethodCalled, long sysTime) {
    }
}
