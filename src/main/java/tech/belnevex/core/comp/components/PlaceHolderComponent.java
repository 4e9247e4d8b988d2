/*
 * Fills a card slot with the fixed components_placeholder layout. The card data is not used:
 * onCreateViewHolder ignores it and binding only logs it.
 */
package tech.belnevex.core.comp.components;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import tech.belnevex.core.R;
import tech.belnevex.core.comp.common.MADComponent;
import tech.belnevex.core.utils.MADPLogger;

public class PlaceHolderComponent extends MADComponent {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final Object data) {
        MADPLogger.d("PlaceHolderComponent", "onBindViewHolder: viewHolder = " + viewHolder + ", data = " + data);
        if (viewHolder instanceof PlaceHolderViewHolder) {

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, Object data) {
        // The parent is passed so the layout's root layout params apply, and attachToRoot is false
        // because RecyclerView adds the view itself.
        final View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.components_placeholder, viewGroup, false);
        return new PlaceHolderViewHolder(itemView);
    }


    public static class PlaceHolderViewHolder extends RecyclerView.ViewHolder {

        public PlaceHolderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
