/*
 * Fakes an endless image carousel with three reusable image views: the middle one shows the image
 * at position, and the outer ones show its neighbours. When a scroll settles on the left or right
 * page, the scroll callback moves position by one with wraparound. refreshPages then reloads all
 * three images and snaps back to the middle page without animation, so the user can keep swiping
 * either way. Clicks report position, the index into images.
 */
package tech.belnevex.core.comp.view.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import tech.belnevex.core.comp.model.BannerModel;
import tech.belnevex.core.comp.utils.ImgTool;

public class BannerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager viewPager;

    private List<BannerModel.ImagesDTO> images;
    // fake imagesviews
    private ArrayList<ImageView> imageViews;
    private Context context;

    // 当前对应实际images的index
    private int position;

    private OnBannerClickListener clickListener;


    /**
     * With 4 images at position 0, the views show images 3, 0, 1; at position 3 they show 2, 3, 0.
     * With exactly 2 images at position 0, the right view shows image 1, the same image as the
     * left.
     */
    private void refreshPages() {
        if (position == 0) {
            ImgTool.setImageBg(context, imageViews.get(0), getImageUrlAt(images.size() - 1));
        } else {
            ImgTool.setImageBg(context, imageViews.get(0), getImageUrlAt(position - 1));
        }
        ImgTool.setImageBg(context, imageViews.get(1), getImageUrlAt(position));
        if (position == images.size() - 1) {
            ImgTool.setImageBg(context, imageViews.get(2), getImageUrlAt(0));
        } else if (position == 0 && images.size() == 2) {
            ImgTool.setImageBg(context, imageViews.get(2), getImageUrlAt(images.size() - 1));
        } else {
            ImgTool.setImageBg(context, imageViews.get(2), getImageUrlAt(position + 1));
        }

        // Page 1 is the page onPageScrolled ignores, so this jump does not move position again.
        viewPager.setCurrentItem(1, false);
    }


    /**
     * Acts only once a scroll has fully settled at offset 0. Settling on page 2 means the next
     * image and page 0 the previous one; with 3 images at position 2, settling on page 2 wraps
     * position to 0.
     */
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

        if (0 != arg1) {
            return;
        }

        // 第1个
        if (arg0 == 1) {
            return;
        }

        if (arg0 > 1) {
            this.position++;
        } else {
            this.position--;
        }
        if (this.position == -1) {
            this.position = images.size() - 1;
        } else if (this.position == images.size()) {
            this.position = 0;
        }

        refreshPages();
    }


    @Override
    public void onPageSelected(int arg0) {
    }


    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    /**
     * 自动滚动到右一图
     * 2->3
     */
    public void scrollToNext() {
        if (this.images == null || this.images.isEmpty()) {
            return;
        }
        // Animates to the right-hand page; when that scroll settles, onPageScrolled advances
        // position and re-centres the pager.
        viewPager.setCurrentItem(2, true);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return this.imageViews == null ? 0 : this.imageViews.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView view = this.imageViews.get(position);
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void onClick(View view) {
        if (clickListener != null) {
            clickListener.onItemClick(position);
        }
    }

    /**
     * Clamps out-of-range indexes to the nearer end instead of wrapping: -1 gives 0, and size
     * gives size-1.
     */
    private String getImageUrlAt(int offset) {
        offset = offset < 0 ? 0 : offset;
        offset = offset >= images.size() ? images.size() - 1 : offset;
        return images.get(offset).getImageUrl();
    }

    public interface OnBannerClickListener {
        void onItemClick(int position);
    }
}
