/*
 * Shows menu entries from a JSONArray in which each element holds up to three variants, typeOne,
 * typeTwo and typeThree, each stored as a JSON string. The variant shown depends on UserInfo. A
 * logged-in user with a repayment card gets typeThree, an applying user gets typeTwo, and everyone
 * else gets typeOne, which is also the fallback when a variant key is absent. The chosen variant
 * supplies an image path joined to baseUrl, the title text, font size, color and bold flag, and it
 * is passed whole to AppIntentUtils on tap.
 */
package com.melvitix.iap.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.iap.utils.AppIntentUtils;
import com.melvitix.iap.viewholder.OldManMenuViewHolder;
import com.melvitix.tech.madp.R;
import com.elsario.base.tool.ImageLoaderUtils;
import com.elsario.base.user.UserInfo;

public class OldManMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private JSONArray mElementsArray;
    private Context mContext;
    /**
     * Prefix joined to each image path by plain string concatenation, so any separator must
     * already sit in one of the two parts.
     */
    private String baseUrl;

    public OldManMenuAdapter(Context context, String baseUrl, JSONArray elementsArray) {
        mContext = context;
        this.baseUrl = baseUrl;
        mElementsArray = elementsArray;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the item root's layout params are not resolved against
        // the RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_old_man_version_menu, null);
        return new OldManMenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        OldManMenuViewHolder viewHolder = (OldManMenuViewHolder) holder;
        JSONObject jsonObject = mElementsArray.getJSONObject(position);
        JSONObject typeOneJsonObj;
        // The card count is checked before isApplying, so a logged-in user with cards who is also
        // applying sees typeThree.
        if (UserInfo.getInstance().isLogin()) {
            if (UserInfo.getInstance().getRepaymentCardCount() > 0) {
                if (jsonObject.containsKey("typeThree")) {
                    typeOneJsonObj = JSON.parseObject(jsonObject.getString("typeThree"));
                } else {
                    typeOneJsonObj = JSON.parseObject(jsonObject.getString("typeOne"));
                }
            } else if (UserInfo.getInstance().isApplying()) {
                if (jsonObject.containsKey("typeTwo")) {
                    typeOneJsonObj = JSON.parseObject(jsonObject.getString("typeTwo"));
                } else {
                    typeOneJsonObj = JSON.parseObject(jsonObject.getString("typeOne"));
                }
            } else {
                typeOneJsonObj = JSON.parseObject(jsonObject.getString("typeOne"));
            }
        } else {
            typeOneJsonObj = JSON.parseObject(jsonObject.getString("typeOne"));
        }

        // Nested objects are stored as JSON strings and parsed again; the image key is read
        // exactly as "imageUlr".
        JSONObject JsonObjectElementImg = JSON.parseObject(typeOneJsonObj.getString("elementImg"));
        String imageUrl = JsonObjectElementImg.getString("imageUlr");
        ImageLoaderUtils.loadImage(mContext, baseUrl + imageUrl, viewHolder.ivMenuImf);
        JSONObject JsonObjectElementTitle = JSON.parseObject(typeOneJsonObj.getString("elementTitle"));
        String title = JsonObjectElementTitle.getString("titleText");
        viewHolder.tvMenuTitle.setText(title);
        String titleFontSize = JsonObjectElementTitle.getString("titleFontSize");
        // The size must be a base-10 integer string, or parseInt throws; setTextSize(float) takes
        // it as sp, so "16" gives 16sp.
        viewHolder.tvMenuTitle.setTextSize(Integer.parseInt(titleFontSize));
        String titleColor = JsonObjectElementTitle.getString("titleColor");
        // Color.parseColor accepts #RRGGBB, #AARRGGBB or a known color name and throws
        // IllegalArgumentException on anything else.
        viewHolder.tvMenuTitle.setTextColor(Color.parseColor(titleColor));
        String titleIsBold = JsonObjectElementTitle.getString("titleIsBold");
        // Only the exact text "YES" turns on fake bold; an empty, missing or other value makes no
        // call.
        if (!TextUtils.isEmpty(titleIsBold))
            if ("YES".equals(titleIsBold))
                viewHolder.tvMenuTitle.getPaint().setFakeBoldText(true);
        // Final copy so the anonymous listener can capture the variant chosen above.
        final JSONObject typeOneJsonObj1 = typeOneJsonObj;
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppIntentUtils.startH5AndNativeApp(mContext, typeOneJsonObj1.toJSONString());
            }
        });

    }

    @Override
    public int getItemCount() {
        return mElementsArray == null ? 0 : mElementsArray.size();
    }
}
