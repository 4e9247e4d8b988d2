/*
 * Supplies ViewPager pages by pairing each MADContainer with the string at the same index in data.
 * instantiateItem builds a page view from that pair, adds it to the pager and returns the view
 * itself as the page key, which destroyItem removes and isViewFromObject matches.
 */
package tech.belnevex.core.comp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import tech.belnevex.core.comp.common.MADContainer;
import tech.belnevex.core.utils.MADPLogger;

public class NTBPageAdapter extends PagerAdapter {
    /**
     * Sets the page count; data must hold at least as many entries, since both lists are read at
     * the same position.
     */
    private List<MADContainer> containers;
    private Context context;
    List<String> data;

    public NTBPageAdapter(Context context, List<MADContainer> containers, List<String> data) {
        this.context = context;
        this.containers = containers;
        this.data = data;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        viewGroup.removeView((View) obj);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of failing.
        return null != containers ? containers.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewGroup.LayoutParams pspc = container.getLayoutParams();

        // Resizes the pager container itself to fill its parent each time a page is created.
        pspc.height = ViewGroup.LayoutParams.MATCH_PARENT;
        pspc.width = ViewGroup.LayoutParams.MATCH_PARENT;
        container.setLayoutParams(pspc);

        View itemView = containers.get(position).viewContainer(context, data.get(position));
        container.addView(itemView);

        MADPLogger.d("NTBPageAdapter", "instantiateItem: container = " + container + ", position = " + position);
        MADPLogger.d("NTBPageAdapter", "instantiateItem: container.heigh = " + container.getHeight() + ", container.width  = " + container.getWidth());
        MADPLogger.d("NTBPageAdapter", "instantiateItem: view.heigh = " + itemView.getHeight() + ", view.width = " + itemView.getWidth());

        return itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // Identity comparison suffices because the key is the page view.
        return view == obj;
    }
}
