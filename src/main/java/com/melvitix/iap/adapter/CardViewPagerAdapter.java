/*
 * ViewPager adapter that turns each CardViewBodyBean into a card view chosen by the bean's status
 * code. instantiateItem builds a new BaseItem subclass through getBaseItem and adds it to the
 * container, and destroyItem removes it. The view itself serves as the page key, so
 * isViewFromObject is an identity check. getItemPosition returns POSITION_NONE, so
 * notifyDataSetChanged tears down every page and rebuilds it, and each rebuild constructs a fresh
 * view. A status code outside the switch, or a null one, falls back to a default card whose data
 * are replaced.
 */
package com.melvitix.iap.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.melvitix.iap.bean.CardViewBodyBean;
import com.melvitix.iap.component.CardViewComponent;
import com.melvitix.iap.view.homeitems.BaseItem;
import com.melvitix.iap.view.homeitems.HomeItem0;
import com.melvitix.iap.view.homeitems.HomeItemA1;
import com.melvitix.iap.view.homeitems.HomeItemA2;
import com.melvitix.iap.view.homeitems.HomeItemB0;
import com.melvitix.iap.view.homeitems.HomeItemB1;
import com.melvitix.iap.view.homeitems.HomeItemB11;
import com.melvitix.iap.view.homeitems.HomeItemB12;
import com.melvitix.iap.view.homeitems.HomeItemB13;
import com.melvitix.iap.view.homeitems.HomeItemB2;
import com.melvitix.iap.view.homeitems.HomeItemB34;
import com.melvitix.iap.view.homeitems.HomeItemB4;
import com.melvitix.iap.view.homeitems.HomeItemB5;
import com.melvitix.iap.view.homeitems.HomeItemB6;
import com.melvitix.iap.view.homeitems.HomeItemB7;
import com.melvitix.iap.view.homeitems.HomeItemB80;
import com.melvitix.iap.view.homeitems.HomeItemB81;
import com.melvitix.iap.view.homeitems.HomeItemB82;
import com.melvitix.iap.view.homeitems.HomeItemB83;
import com.melvitix.iap.view.homeitems.HomeItemB84;
import com.melvitix.iap.view.homeitems.HomeItemC0;
import com.melvitix.iap.view.homeitems.HomeItemC20;
import com.melvitix.iap.view.homeitems.HomeItemC21;
import com.melvitix.iap.view.homeitems.HomeItemC22;
import com.melvitix.iap.view.homeitems.HomeItemC23;
import com.melvitix.iap.view.homeitems.HomeItemC30;
import com.melvitix.iap.view.homeitems.HomeItemC32;
import com.melvitix.iap.view.homeitems.HomeItemC34;
import com.melvitix.iap.view.homeitems.HomeItemC40;
import com.melvitix.iap.view.homeitems.HomeItemC41;
import com.melvitix.iap.view.homeitems.HomeItemC50;
import com.melvitix.iap.view.homeitems.HomeItemC80;
import com.melvitix.iap.view.homeitems.HomeItemD40;
import com.melvitix.iap.view.homeitems.HomeItemD50;
import com.melvitix.iap.view.homeitems.HomeItemE00;
import com.melvitix.iap.view.homeitems.OldManHomeItemD40;
import com.elsario.base.tool.LogU;

import java.util.HashMap;
import java.util.List;

/**
 * 卡片ViewPager适配器
 */
public class CardViewPagerAdapter extends PagerAdapter {


    private Context context;
    private List<CardViewBodyBean> list;
    /**
     * Holds the card most recently built by getBaseItem and is overwritten on every call.
     * instantiateItem declares a local of the same name, which receives the returned value.
     */
    private BaseItem baseItem;
    private String baseUrl;

    private HashMap<String, BaseItem> mSavedBaseItem = new HashMap<>();

    public CardViewPagerAdapter(Context context, List<CardViewBodyBean> list){
        this.context =context;
        this.list = list;
    }



    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new view is created on every call; no view from an earlier instantiation is reused.
        BaseItem baseItem = getBaseItem(position);

        container.addView(baseItem);
        return baseItem;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object returned by instantiateItem is the view itself, so it can be cast and removed
        // directly.
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        // A null list gives 0 pages, so getBaseItem, which indexes the list, is never reached in
        // that case.
        return list == null ? 0 :list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public float getPageWidth(int position) {
        // Returns the PagerAdapter default of 1f, so each card fills a whole page.
        return super.getPageWidth(position);
    }

    private BaseItem getBaseItem(int position) {

        CardViewBodyBean bean = list.get(position);
        String status = list.get(position).getStatus();
        LogU.d("CardViewPagerAdapter", "卡片状态：" + status);
        // A null status is handled like an unknown status code.
        if (null == status) {
            status = "";
        }
        if (null != status) {
            // Several codes share a view class. A10, A21, B30 and B33 give HomeItemA1; A20 and B70
            // give HomeItemA2; A30 and B50 give HomeItemB5; A40 and B80 give HomeItemB80. B31 and
            // C31 give HomeItemB6, B60 and C60 give HomeItemB7, and B14 gives HomeItemB11. Every
            // view receives the bean together with the raw status string.
            switch (status) {
                case "0":
                    baseItem = new HomeItem0(context, bean, status);
                    break;
                case "A10":
                case "A21":
                    baseItem = new HomeItemA1(context, bean, status);
                    break;
                case "A20":
                    baseItem = new HomeItemA2(context, bean, status);
                    break;
                case "A30":
                    baseItem = new HomeItemB5(context, bean, status);
                    break;
                case "A40":
                case "B80":
                    baseItem = new HomeItemB80(context, bean, status);
                    break;
                case "B00":
                    baseItem = new HomeItemB0(context, bean, status);
                    break;
                case "B10":
                    baseItem = new HomeItemB1(context, bean, status);
                    break;
                case "B12":
                    baseItem = new HomeItemB12(context, bean, status);
                    break;
                case "B13":
                    baseItem = new HomeItemB13(context, bean, status);
                    break;
                case "B14":
                    baseItem = new HomeItemB11(context, bean, status);
                    break;
                case "B20":
                    baseItem = new HomeItemB2(context, bean, status);
                    break;
                case "B30":
                    baseItem = new HomeItemA1(context, bean, status);
                    break;
                case "B31":
                case "C31":
                    baseItem = new HomeItemB6(context, bean, status);
                    break;
                case "B33":
                    baseItem = new HomeItemA1(context, bean, status);
                    break;
                case "B34":
                    baseItem = new HomeItemB34(context, bean, status);
                    break;
                case "B40":
                    baseItem = new HomeItemB4(context, bean, status);
                    break;
                case "B50":
                    baseItem = new HomeItemB5(context, bean, status);
                    break;
                case "B60":
                case "C60":
                    baseItem = new HomeItemB7(context, bean, status);
                    break;
                case "B70":
                    baseItem = new HomeItemA2(context, bean, status);
                    break;
                case "B81":
                    baseItem = new HomeItemB81(context, bean, status);
                    break;
                case "B82":
                    baseItem = new HomeItemB82(context, bean, status);
                    break;
                case "B83":
                    baseItem = new HomeItemB83(context, bean, status);
                    break;
                case "B84":
                    baseItem = new HomeItemB84(context, bean, status);
                    break;
                case "C00":
                    baseItem = new HomeItemC0(context, bean, status);
                    break;
                case "C20":
                    baseItem = new HomeItemC20(context, bean, status);
                    break;
                case "C21":
                    baseItem = new HomeItemC21(context, bean, status);
                    break;
                case "C22":
                    baseItem = new HomeItemC22(context, bean, status);
                    break;
                case "C23":
                    baseItem = new HomeItemC23(context, bean, status);
                    break;
                case "C30":
                    baseItem = new HomeItemC30(context, bean, status);
                    break;
                case "C32":
                    baseItem = new HomeItemC32(context, bean, status);
                    break;
                case "C34":
                    baseItem = new HomeItemC34(context, bean, status);
                    break;
                case "C40":
                    baseItem = new HomeItemC40(context, bean, status);
                    break;
                case "C41":
                    baseItem = new HomeItemC41(context, bean, status);
                    break;
                case "C50":
                    baseItem = new HomeItemC50(context, bean, status);
                    break;
                case "C80":
                    baseItem = new HomeItemC80(context, bean, status);
                    break;
                case "D40":
                    baseItem = new HomeItemD40(context, bean, status);
                    break;
                case "D50":
                    baseItem = new HomeItemD50(context, bean, status);
                    break;
                case "E00":
                    baseItem = new HomeItemE00(context, bean, status);
                    break;
                // "D40-1" is matched as an exact string, separately from "D40", and selects a
                // different view class.
                case "D40-1":
                    baseItem = new OldManHomeItemD40(context, bean, status);
                    break;
                default:
                    // Reached for any code not listed above, including a null status turned into
                    // "". setCardData is called on the bean held in the list itself, not on a
                    // copy, before a HomeItemB0 is built, which is the same view class used for
                    // "B00". For example, status "Z99" gets the default card data and a
                    // HomeItemB0.
                    bean.setCardData(CardViewComponent.DEFAULT_HAOKEDAIDATA);
                    baseItem = new HomeItemB0(context, bean, status);
                    break;
            }
        }
        return baseItem;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // With POSITION_NONE, ViewPager treats every existing page as gone after
        // notifyDataSetChanged, so it destroys each page and calls instantiateItem again; this is
        // how status changes in the list reach the screen.
        return PagerAdapter.POSITION_NONE;//强制刷新
    }
}
