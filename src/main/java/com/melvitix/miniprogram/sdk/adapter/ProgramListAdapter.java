/*
 * Shows a list of ProgramBean items as rows with an icon, the program name and its procSeq, and
 * reports the tapped item to an optional ItemClickListener. setProgramList and setItemClick supply
 * the data and callback; RecyclerView inflates item_program in onCreateViewHolder, fills rows in
 * onBindViewHolder and sizes the list with getItemCount, all over the same list field. Icons use
 * the same comma-separated base64 form as DisplayProgramAdapter.
 */
package com.melvitix.miniprogram.sdk.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvitix.miniprogram.sdk.R;
import com.melvitix.miniprogram.sdk.bean.ProgramBean;
import com.melvitix.miniprogram.sdk.utils.AESEncryptor;

import java.util.ArrayList;
import java.util.List;

/**
 * 程序列表的适配器
 */
public class ProgramListAdapter extends RecyclerView.Adapter<ProgramListAdapter.ProgramHolder> {

    /**
     * Empty until setProgramList stores the caller's list reference; that list must not be null
     * because getItemCount calls size() on it.
     */
    private List<ProgramBean> list = new ArrayList<>();
    private ItemClickListener itemClick;

    public void setItemClick(ItemClickListener itemClick){
        this.itemClick = itemClick;
    }

    public void setProgramList(List<ProgramBean> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public ProgramHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_program, parent, false);
        return new ProgramHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ProgramHolder holder, int position) {
        //加载icon对应的图片资源（base64格式）
        String icon = list.get(position).getIcon();
        if (!TextUtils.isEmpty(icon) && icon.contains(",")) {
            // Only the text after the first comma is decoded; for "a,b" that is "b". An empty icon
            // or one without a comma leaves the image view as it is.
            byte[] bytes = AESEncryptor.base64DecodeToBytes(icon.split(",")[1]);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            holder.iv_icon.setImageBitmap(bitmap);
        }
        holder.tv_name.setText(list.get(position).getProcName());
        // The id text in the row is filled from procSeq, not from appSeq.
        holder.tv_appId.setText(list.get(position).getProcSeq());
        // The click handler goes on the ll_item layout found inside the row, not on itemView
        // itself; the listener field is read only when the tap happens.
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClick != null){
                    itemClick.itemClick(list.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the four row views once per inflated row, so binding reuses them instead of
     * searching the layout again.
     */
    class ProgramHolder extends RecyclerView.ViewHolder {

        //图标
        private ImageView iv_icon;
        //程序名称
        private TextView tv_name;
        //程序Id
        private TextView tv_appId;
        //item布局对象
        private LinearLayout ll_item;

        public ProgramHolder(@NonNull View itemView) {
            super(itemView);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_appId = (TextView) itemView.findViewById(R.id.tv_appId);
            ll_item = (LinearLayout) itemView.findViewById(R.id.ll_item);
        }
    }

    public interface ItemClickListener{
        void itemClick(ProgramBean bean);
    }
}
