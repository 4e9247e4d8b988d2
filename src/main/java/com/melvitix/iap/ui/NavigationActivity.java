/*
 * Shows a five-page intro pager built from inflated layouts and closes with result code 1 when the
 * user taps skip, taps the experience button, or taps the last page. Selecting a page toggles
 * which of the two buttons is visible. Back presses are swallowed, so these three paths are the
 * only way out.
 */
package com.melvitix.iap.ui;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import com.melvitix.iap.adapter.ItemAdatper;
import com.melvitix.tech.madp.R;
import com.elsario.base.commom.BaseCommonActivity;
import com.elsario.base.tool.Util;

import java.util.ArrayList;
import java.util.List;

public class NavigationActivity extends BaseCommonActivity {

    private ViewPager pager;
    private Button btnSkip;
    private Button btnExperienceNow;
    /**
     * List order is page order, and its size decides which tapped position counts as the last
     * page.
     */
    private List<View> list = new ArrayList<View>();
    private ItemAdatper adatper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        initView();
        initData();
    }

    private void initData() {
        LayoutInflater from = LayoutInflater.from(this);
        // Inflated with no parent, so each page view gets its layout params from the ViewPager
        // when it is added.
        View view1 = from.inflate(R.layout.navigation_item_view1, null);
        View view2 = from.inflate(R.layout.navigation_item_view2, null);
        View view3 = from.inflate(R.layout.navigation_item_view3, null);
        View view4 = from.inflate(R.layout.navigation_item_view4, null);
        View view5 = from.inflate(R.layout.navigation_item_view5, null);
        list.add(view1);
        list.add(view2);
        list.add(view3);
        list.add(view4);
        list.add(view5);

        adatper = new ItemAdatper(list);
        pager.setAdapter(adatper);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The case numbers are fixed, while the tap callback uses list.size(). Adding or
                // removing layouts means updating these cases, or the buttons stop switching at
                // the real last page.
                switch (position) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        // The experience button stays hidden until the last page, so the skip
                        // button is the only exit button here.
                        btnExperienceNow.setVisibility(View.GONE);
                        btnSkip.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        btnExperienceNow.setVisibility(View.VISIBLE);
                        btnSkip.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        btnExperienceNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result is set before finish so the caller receives code 1; all three exits
                // report the same code.
                setResult(1);
                NavigationActivity.this.finish();
            }
        });

        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(1);
                NavigationActivity.this.finish();
            }
        });

        // Only the last index closes the screen: with five views, only a tap on position 4
        // finishes.
        adatper.setCallBack(new ItemAdatper.CallBack() {
            @Override
            public void OnClick(int position) {
                //判断是不是最后一页，如果是，则进入首页
                if (position == list.size() - 1) {
                    NavigationActivity.this.setResult(1);
                    NavigationActivity.this.finish();
                }
            }
        });

    }

    private void initView() {
        pager = (ViewPager) findViewById(R.id.pager);
        btnSkip = (Button) findViewById(R.id.btn_skip);
        btnExperienceNow = (Button) findViewById(R.id.btn_experience_now);

        // dip2px turns density-independent sizes into pixels, so the 25dp and 16dp corner radii
        // and the 1dp stroke scale with screen density.
        GradientDrawable translateDrawable = new GradientDrawable();
        translateDrawable.setColor(Color.parseColor("#F35531"));

        translateDrawable.setCornerRadius(Util.dip2px(this, 25));
        btnExperienceNow.setBackground(translateDrawable);


        // The skip button gets only a stroke and no fill color, unlike the filled experience
        // button.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setStroke(Util.dip2px(this, 1), Color.parseColor("#D5D5D5"));

        drawable.setCornerRadius(Util.dip2px(this, 16));
        btnSkip.setBackground(drawable);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super skips the default back handling, so the key does
        // not close this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
