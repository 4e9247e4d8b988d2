/*
 * Shows a swipeable preview of local items. onCreate reads the start index "current" and a "type"
 * from the intent, fills a LocalPreviewPagerAdapter with the strings from DataHolder.getData(),
 * and opens the pager at that index. Taps reported by the page fragments arrive through onClick()
 * and slide the top toolbar out of view or back in.
 */
package com.melvitix.miniprogram.sdk.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.viewpager.widget.ViewPager;

import com.melvitix.miniprogram.sdk.BaseActivity;
import com.melvitix.miniprogram.sdk.R;
import com.melvitix.miniprogram.sdk.picture.listener.OnFragmentInteractionListener;
import com.melvitix.miniprogram.sdk.ui.adapter.LocalPreviewPagerAdapter;
import com.melvitix.miniprogram.sdk.ui.data.DataHolder;

/**
 * 本地图片预览滑动页
 */
public class LocalPreViewActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, OnFragmentInteractionListener {

    protected ViewPager mPager;
    protected LocalPreviewPagerAdapter mAdapter;

    private TextView mTvBack;
    private FrameLayout mTopToolbar;

    /**
     * Tracks whether the toolbar is currently shifted up; onClick() flips it after each animation
     * starts.
     */
    private boolean mIsToolbarHide = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_preview);
        // Defaults to the first page when the extra is missing.
        int position = getIntent().getIntExtra("current", 0);
        String type = getIntent().getStringExtra("type");

        mTvBack = findViewById(R.id.tv_back);
        mTvBack.setOnClickListener(this);

        mPager = findViewById(R.id.pager);
        mTopToolbar = findViewById(R.id.top_toolbar);

        mPager.addOnPageChangeListener(this);

        mAdapter = new LocalPreviewPagerAdapter(type, getSupportFragmentManager());
        // addAll does not notify the pager, so the data must be added before setAdapter for
        // getCount to see it.
        mAdapter.addAll(DataHolder.getData());
        mPager.setAdapter(mAdapter);

        mPager.setCurrentItem(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            onBackPressed();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
    }

    /**
     * translationYBy is relative, so hiding moves the toolbar up by its measured height and
     * showing moves it down by the same amount. For example, a 56 px toolbar goes to -56 and then
     * back to 0.
     */
    @Override
    public void onClick() {
        if (mIsToolbarHide) {
            mTopToolbar.animate()
                    .setInterpolator(new FastOutSlowInInterpolator())
                    .translationYBy(mTopToolbar.getMeasuredHeight())
                    .start();
        } else {
            mTopToolbar.animate()
                    .setInterpolator(new FastOutSlowInInterpolator())
                    .translationYBy(-mTopToolbar.getMeasuredHeight())
                    .start();
        }
        mIsToolbarHide = !mIsToolbarHide;
    }
}
