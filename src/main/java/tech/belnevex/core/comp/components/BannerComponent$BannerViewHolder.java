/*
 * Declares a view holder type whose protected no-argument constructor hands a null item view to
 * RecyclerView.ViewHolder.
 */
package tech.belnevex.core.comp.components;

import androidx.recyclerview.widget.RecyclerView;

public class BannerComponent$BannerViewHolder extends RecyclerView.ViewHolder {


        protected BannerComponent$BannerViewHolder() {
            super(null);
        }
    }
