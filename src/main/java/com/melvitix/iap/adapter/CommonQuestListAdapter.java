/*
 * RecyclerView adapter for a list of question entries passed in as a fastjson JSONArray when it is
 * constructed. Each row loads a left and a right icon by appending relative paths to the base URL.
 * It styles the question text from the entry's nested "question" object: text, color, size in sp
 * and a bold flag. The divider view is hidden on the last row, and tapping a row passes the
 * entry's JSON text to AppIntentUtils.startH5AndNativeApp.
 */
package com.melvitix.iap.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.iap.utils.AppIntentUtils;
import com.melvitix.tech.madp.R;
import com.elsario.base.tool.FontCache;
import com.elsario.base.tool.ImageLoaderUtils;

/**
 * 常见问题列表适配器
 */
public class CommonQuestListAdapter extends RecyclerView.Adapter<CommonQuestListAdapter.ViewHolder> {

    private Context mContext;
    private String mBaseUrl;
    private JSONArray mQuestionList;
    private final Typeface typeface;

    public CommonQuestListAdapter(Context mContext, String mBaseUrl, JSONArray mQuestionList) {
        this.mContext = mContext;
        this.mBaseUrl = mBaseUrl;
        this.mQuestionList = mQuestionList;
        typeface = FontCache.getTypeface("FTDIN-Medium", mContext);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_common_question_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    /**
     * Looks up the four child views once for each inflated row, so binding does not repeat
     * findViewById.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView ivLeftIcon;
        private final TextView tvQuestion;
        private final ImageView ivRightIcon;
        private final View view;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            ivLeftIcon = (ImageView) itemView.findViewById(R.id.iv_left_icon);
            tvQuestion = (TextView) itemView.findViewById(R.id.tv_question);
            ivRightIcon = (ImageView) itemView.findViewById(R.id.iv_right_icon);
            view = itemView.findViewById(R.id.view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Each entry must contain a "question" object with a color that Color.parseColor accepts
        // and an integer font size that Integer.parseInt accepts; both calls throw on malformed
        // values.
        JSONObject jsonObj = mQuestionList.getJSONObject(position);

        holder.tvQuestion.setTypeface(typeface);

        String iconImageUlr = jsonObj.getString("iconImageUlr");
        String rightImageUlr = jsonObj.getString("rightImageUlr");
        JSONObject question = jsonObj.getJSONObject("question");
        String questionText = question.getString("questionText");
        String questionTextFontSize = question.getString("questionTextFontSize");
        String questionIsBold = question.getString("questionTextIsBold");
        String questionTextColor = question.getString("questionTextColor");

        // The paths are joined to mBaseUrl as plain strings, so base "B/" and icon path "i.png"
        // give "B/i.png".
        ImageLoaderUtils.loadImage(mContext, mBaseUrl + iconImageUlr, holder.ivLeftIcon);
        ImageLoaderUtils.loadImage(mContext, mBaseUrl + rightImageUlr, holder.ivRightIcon);

        holder.tvQuestion.setText(questionText);
        holder.tvQuestion.setTextColor(Color.parseColor(questionTextColor));
        // The size arrives as text, so "16" becomes 16sp.
        holder.tvQuestion.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt(questionTextFontSize));

        // Only the exact value "YES" turns on fake bold. Both branches set the flag because
        // holders are recycled and would otherwise keep the previous row's bold state.
        if (!TextUtils.isEmpty(questionIsBold) && "YES".equals(questionIsBold)) {
            holder.tvQuestion.getPaint().setFakeBoldText(true);
        } else {
            holder.tvQuestion.getPaint().setFakeBoldText(false);
        }
        // With 3 items, only position 2 hides its divider. The visibility is set in both branches,
        // again because holders are recycled.
        if (position == mQuestionList.size() - 1) {
            holder.view.setVisibility(View.GONE);
        } else {
            holder.view.setVisibility(View.VISIBLE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppIntentUtils.startH5AndNativeApp(mContext, jsonObj.toString());
            }
        });
    }

    @Override
    public int getItemCount() {
        // This is the list given to the constructor; a null list yields zero rows.
        return mQuestionList == null ? 0 : mQuestionList.size();
    }
}
