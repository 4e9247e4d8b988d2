package tech.belnevex.core.comp.view.custombanner;

import java.util.List;

/**
 * Banner 的回调
 */
public interface BannerListener {

    /**
     * Called when a page is tapped; the position counts pictures, not pager pages.
     */
    interface OnItemClickListener {
        /**
         * @param datas    the image list given to Banner.setImages
         * @param position index of the tapped image in that list
         */
        void onItemClick(List datas, int position);
    }
}
