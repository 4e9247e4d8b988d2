/*
 * Pages through a fixed list of prebuilt views. instantiateItem adds the view at a position to the
 * pager and wires a click that reports that position. destroyItem removes the view again. The
 * views are reused and never recreated, so each one must have no parent when the pager asks for
 * it.
 */
package com.melvitix.iap.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * 引导页适配器：每页一个已inflate好的View，点击某页时回调其位置
 */
public class ItemAdatper extends PagerAdapter {

    private List<View> list;
    private CallBack callBack;

    public ItemAdatper(List<View> list) {
        this.list = list;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the view itself, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = list.get(position);
        // The listener is replaced each time the page is instantiated. The callback is read at
        // click time, so setCallBack may be called after the pages exist.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.OnClick(position);
                }
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public interface CallBack {
        void OnClick(int position);
    }
}
