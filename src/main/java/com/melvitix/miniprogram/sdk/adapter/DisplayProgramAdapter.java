/*
 * Binds a list of ProgramInfoBean items into RecyclerView rows that each show a round icon and the
 * program name, and hands the tapped item to an optional listener. The caller supplies the data
 * with setProgramList and the callback with setProgramItemClickListener. RecyclerView then
 * inflates item_display_program in onCreateViewHolder, fills each row in onBindViewHolder and
 * takes the size from getItemCount, all reading the same list field.
 */
package com.melvitix.miniprogram.sdk.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvitix.miniprogram.sdk.R;
import com.melvitix.miniprogram.sdk.bean.ProgramInfoBean;
import com.melvitix.miniprogram.sdk.utils.AESEncryptor;

import java.util.ArrayList;
import java.util.List;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 显示小程序信息的适配器
 */
public class DisplayProgramAdapter extends RecyclerView.Adapter<DisplayProgramAdapter.ProgramViewHolder> {

    private ProgramItemClickListener itemClick;
    /**
     * Starts empty, so getItemCount returns 0 before any list is set; setProgramList stores the
     * caller's reference as is, so the list given must not be null.
     */
    private List<ProgramInfoBean> list = new ArrayList<>();

    public void setProgramList(List<ProgramInfoBean> list){
        this.list = list;
    }

    public void setProgramItemClickListener(ProgramItemClickListener itemClick){
        this.itemClick = itemClick;
    }

    @NonNull
    @Override
    public ProgramViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_display_program,parent,false);
        return new ProgramViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ProgramViewHolder holder, int position) {
        //加载icon对应的图片资源（base64格式）
        String icon = list.get(position).getIcon();
        // Icon strings carry their image data after the first comma, as in a data URI; for "a,b"
        // only "b" is base64-decoded. An empty icon or one without a comma leaves the image view
        // untouched.
        if (!TextUtils.isEmpty(icon) && icon.contains(",")){
            byte[] bytes = AESEncryptor.base64DecodeToBytes(icon.split(",")[1]);
            // decodeByteArray returns null when the bytes are not a supported image, and the view
            // then shows no bitmap.
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes,0,bytes.length);
            holder.iv_program_icon.setImageBitmap(bitmap);
        }
        holder.tv_program_name.setText(list.get(position).getProcName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so a listener set after binding still
                // gets taps; with none set, taps do nothing.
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

    class ProgramViewHolder extends RecyclerView.ViewHolder{

        CircleImageView iv_program_icon;
        TextView tv_program_name;

        public ProgramViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_program_icon = (CircleImageView) itemView.findViewById(R.id.iv_program_icon);
            tv_program_name = (TextView) itemView.findViewById(R.id.tv_program_name);
        }
    }

    public interface ProgramItemClickListener{
        void itemClick(ProgramInfoBean bean);
    }
}
