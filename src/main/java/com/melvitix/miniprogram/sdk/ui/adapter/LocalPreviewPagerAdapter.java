/*
 * Supplies one LocalPreviewItemFragment per page. getItem creates it from the type and position
 * only, while the list of strings only sets the page count. addAll appends without notifying the
 * pager, so callers fill it before the adapter is attached.
 */
package com.melvitix.miniprogram.sdk.ui.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.melvitix.miniprogram.sdk.ui.fragment.LocalPreviewItemFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地图片滑动适配器
 * Adapter for the view pager
 */
public class LocalPreviewPagerAdapter extends FragmentPagerAdapter {

    private String type;
    private ArrayList<String> list = new ArrayList<>();

    public LocalPreviewPagerAdapter(String type, FragmentManager fm) {
        super(fm);
        this.type = type;
    }

    @Override
    public Fragment getItem(int position) {
        return LocalPreviewItemFragment.newInstance(type, position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    /**
     * Duplicates are kept, and each becomes its own page.
     */
    public void addAll(List<String> urls) {
        list.addAll(urls);
    }
}
