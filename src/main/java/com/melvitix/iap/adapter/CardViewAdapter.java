/*
 * RecyclerView adapter that inflates one card-body layout for each CardViewBodyBean in the list it
 * is given. Nothing is bound per position, and a null list yields zero items.
 */
package com.melvitix.iap.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvitix.iap.bean.CardViewBodyBean;
import com.melvitix.iap.viewholder.CardViewBodyViewHolder;
import com.melvitix.tech.madp.R;

import java.util.List;

/**
 * 卡片recyclerview适配器
 */
public class CardViewAdapter extends RecyclerView.Adapter<CardViewBodyViewHolder> {


    private Context context;
    /**
     * Kept by reference, so changes the caller makes to this list show up in getItemCount.
     */
    private List<CardViewBodyBean> list;

    public CardViewAdapter(Context context,List<CardViewBodyBean> list) {
        this.context =context;
        this.list = list;
    }

    @NonNull
    @Override
    public CardViewBodyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        CardViewBodyViewHolder cardViewBodyViewHolder;
        View rootView;


        // Because the root is null, the layout_* attributes on the item's root element are not
        // applied.
        rootView = LayoutInflater.from(context).inflate(R.layout.data_view_item_home_a0,null);
        cardViewBodyViewHolder = new CardViewBodyViewHolder(rootView);
        return cardViewBodyViewHolder;
    }

    @Override
    public int getItemCount() {
        return list ==null ? 0:list.size();
    }

    @Override
    public void onBindViewHolder(@NonNull CardViewBodyViewHolder cardViewBodyViewHolder, int i) {
    }
}
