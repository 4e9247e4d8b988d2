/*
 * Renders a rich-text list item in a RecyclerView by turning its RichTextBean into JSON and
 * drawing a fixed-ratio block of absolutely placed images and text views from that JSON.
 * onBindViewHolder serializes the bean and hands the JSON to drawRichTextComp, which reads
 * ImageSize for the design canvas, scales every StyleList Frame to the device width, and adds one
 * RelativeLayout row per ContentList entry, or a single row when ContentList is empty. Text titles
 * may carry a {{key}} placeholder that findPlaceHolder fills from the row's data. Clicks are wired
 * only when RouterControl reports a route rule for the JSON, and they either track an event and
 * open jumpData or open the route with the row data. The isDrawViewed flag, reset by isRefreshed,
 * decides whether a bind redraws at all.
 */
package com.melvitix.iap.component;

import android.animation.Animator;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.melvitix.iap.bean.RichTextBean;
import com.melvitix.iap.core.IComPonent;
import com.melvitix.iap.router.RouterControl;
import com.melvitix.iap.ui.HomeActivity;
import com.melvitix.iap.utils.AppIntentUtils;
import com.melvitix.iap.utils.RegularUtils;
import com.melvitix.iap.utils.ScreenUtil;
import com.melvitix.iap.viewholder.RichTextViewHolder;
import com.melvitix.tech.madp.R;
import com.google.gson.GsonBuilder;
import com.elsario.base.sp.APSharedPreferences;
import com.elsario.base.sp.SharedPreferencesManager;
import com.elsario.base.tool.ImageLoaderUtils;
import com.elsario.base.tool.LogU;
import com.elsario.base.tool.MixpanelManager;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 富文本组件：按 json 描述的 StyleList 在容器中绘制图片和文字
 */
public class RichTextComponent implements IComPonent {
    /**
     * Tag passed to the debug log in the image click handler of the single-row layout.
     */
    private final static String TAG = RichTextComponent.class.getName();
    /**
     * Gate for redrawing: onBindViewHolder draws only while this is false, and isRefreshed sets it
     * back to false whenever the refreshed position holds a RichTextBean.
     */
    private boolean isDrawViewed = false;
    /**
     * Preferences named "FLOOR_LIST", created lazily the first time a block whose Id contains
     * "productContent" is drawn, then reused for later blocks.
     */
    private APSharedPreferences mAPSharedPreferences;

    /**
     * Claims a position for this component exactly when the item there is a RichTextBean.
     */
    @Override
    public boolean isSupportType(List<Object> dataSource, int position) {
        if (dataSource.get(position) instanceof RichTextBean) {
            return true;
        }
        return false;
    }

    /**
     * Inflates the item layout without attaching it to the parent; RichTextViewHolder exposes the
     * LinearLayout container that all drawing goes into.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(Context context, ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_view_rich_text, viewGroup, false);
        return new RichTextViewHolder(view);
    }

    /**
     * Errors while drawing are caught here and logged, so a malformed bean leaves whatever rows
     * were already added and does not crash the list.
     */
    @Override
    public void onBindViewHolder(Context context, List<Object> dataSource, int position, RecyclerView.ViewHolder holder) {
        try {
            RichTextBean bean = (RichTextBean) dataSource.get(position);
            RichTextViewHolder richTextHolder = (RichTextViewHolder) holder;
            if (!isDrawViewed) {
                // A recycled holder still holds the rows of its previous bind, so they are removed
                // first; without this the new rows would stack under the old ones.
                richTextHolder.getContainer().removeAllViews();
                // The background is set only when it is a colour string that RegularUtils accepts;
                // otherwise the container keeps the background it already has.
                if (!TextUtils.isEmpty(bean.getBackground())
                        && RegularUtils.isColor(bean.getBackground())) {
                    richTextHolder.getContainer().setBackgroundColor(Color.parseColor(bean.getBackground()));
                }
                // Gson writes the bean as JSON and org.json parses it back, so every key read in
                // drawRichTextComp (Id, ImageSize, ContentList, StyleList, BgImageUrl, Title,
                // jumpData) must match the names Gson produces for the bean's fields.
                JSONObject richTextJson = new JSONObject(new GsonBuilder().setPrettyPrinting().create().toJson(bean));
                // Passing null as the list item skips the ContentList expansion and draws straight
                // from the bean's own JSON.
                drawRichTextComp(context, richTextHolder.getContainer(), richTextJson, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogU.e("出错啦");
        }
    }

    /**
     * Always reports that a refresh is handled; for a RichTextBean position it also clears
     * isDrawViewed so the next bind redraws.
     */
    @Override
    public boolean isRefreshed(List<Object> dataSource, int position) {
        if (dataSource.get(position) instanceof RichTextBean) {
            isDrawViewed = false;
        }
        return true;
    }

    /**
     * This component never asks for more data to be loaded.
     */
    @Override
    public boolean isLoadMore(List<Object> dataSource, int position) {
        return false;
    }

    @Override
    public void onViewAttachedToWindow(Context context, RecyclerView.ViewHolder holder) {
    }

    @Override
    public void onViewDetachedFromWindow(Context context, RecyclerView.ViewHolder holder) {

    }

    @Override
    public void onViewRecycled(Context context, RecyclerView.ViewHolder holder) {

    }

    /**
     * 根据富文本 json 绘制布局
     *
     * @param context
     * @param container          容器
     * @param srcRichTextJson    富文本json对象
     * @param contentListItemObj contentList list 对象
     */
    private void drawRichTextComp(final Context context, final LinearLayout container, final JSONObject srcRichTextJson, JSONObject contentListItemObj) throws JSONException {
        if (srcRichTextJson == null) return;
        // Expansion mode, used when a list item is supplied: the item (or its array under
        // ContentListKey) replaces ContentList, and the first original ContentList entry serves as
        // a template of defaults.
        if (contentListItemObj != null) {
            JSONArray subRichList = null;
            JSONObject baseData = null;
            // optString on a JSON array yields its JSON text, which is parsed back into an array
            // here; only the first entry is kept as baseData.
            if (!TextUtils.isEmpty(srcRichTextJson.optString("ContentList"))) {
                subRichList = new JSONArray(srcRichTextJson.optString("ContentList"));
                if (subRichList.length() != 0) {
                    baseData = subRichList.optJSONObject(0);
                }
            }
            String contentListKey = srcRichTextJson.optString("ContentListKey");
            // With no ContentListKey, the supplied item becomes the only row.
            if (TextUtils.isEmpty(contentListKey)) {
                subRichList = new JSONArray();
                subRichList.put(contentListItemObj);
            } else {
                JSONArray jsonArray = contentListItemObj.optJSONArray(contentListKey);
                // A missing or empty array under the key also falls back to the single supplied
                // item, so the block still draws one row.
                if (jsonArray == null || jsonArray.length() == 0) {
                    subRichList = new JSONArray();
                    subRichList.put(contentListItemObj);
                } else {
                    subRichList = jsonArray;
                }
            }

            if (baseData != null) {
                // Fills each row with any keys it lacks from the template, without overwriting its
                // own values; e.g. template {"name":"x","color":"red"} and row {"name":"y"} give
                // {"name":"y","color":"red"}. Rows are changed in place.
                for (int i = 0; i < subRichList.length(); i++) {
                    JSONObject item = subRichList.optJSONObject(i);
                    if (item == null) {
                        continue;
                    }
                    Iterator<String> keys = baseData.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        if (!item.has(key)) {
                            item.put(key, baseData.opt(key));
                        }
                    }
                }
            }
            // The expanded rows become the block's ContentList, which the rendering below reads
            // back; the container is cleared so they replace the earlier rows.
            srcRichTextJson.put("ContentList", subRichList);
            container.removeAllViews();
        }

        String id = srcRichTextJson.optString("Id");

        // Product blocks are filtered by a JSON array of Ids stored under "FloorInfo": when that
        // array text is non-empty, a block whose Id is not in it is not drawn. An absent or empty
        // value disables the filter and the block is drawn.
        if (id.contains("productContent")) {
            if (mAPSharedPreferences == null) {
                mAPSharedPreferences = SharedPreferencesManager.getInstance(context, "FLOOR_LIST");
            }
            String floorIds = mAPSharedPreferences.getString("FloorInfo", "");
            if (!"".equals(floorIds)) {
                if (floorIds.length() != 0) {
                    List<String> ids = JSON.parseArray(floorIds, String.class);
                    if (!ids.contains(id)) {
                        return;
                    }
                }
            }
        }
        // ImageSize is the design canvas; without it there is no scale and nothing is drawn. In
        // expansion mode the container has already been cleared by this point.
        JSONObject imageSize = srcRichTextJson.optJSONObject("ImageSize");
        if (imageSize == null) {
            return;
        }

        // Both Width and Height must be present and pass RegularUtils.isNumber before they are
        // parsed as integers.
        if (TextUtils.isEmpty(imageSize.optString("Width"))
                || TextUtils.isEmpty(imageSize.optString("Height"))
                || !RegularUtils.isNumber(imageSize.optString("Width"))
                || !RegularUtils.isNumber(imageSize.optString("Height"))) {
            return;
        }

        int originWidth = Integer.parseInt(imageSize.optString("Width"));
        int originHeight = Integer.parseInt(imageSize.optString("Height"));
        int width = ScreenUtil.getDeviceWidthWithSubtractSpace(context);
        // The row height keeps the design aspect ratio: Width 750, Height 300 and a usable width
        // of 690 give 300 * 690 / 750 = 276. A Width of 0 makes this integer division throw, which
        // the catch in onBindViewHolder absorbs.
        int height = originHeight * width / originWidth;

        String contentList = srcRichTextJson.optString("ContentList");
        // Single-row mode: the whole block is one RelativeLayout of usable width by the scaled
        // height.
        if (TextUtils.isEmpty(contentList)) {
            RelativeLayout relativeLayout = new RelativeLayout(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtil.getDeviceWidthWithSubtractSpace(context), height);
            layoutParams.bottomMargin = 0;
            relativeLayout.setLayoutParams(layoutParams);
            if (!TextUtils.isEmpty(srcRichTextJson.optString("BgImageUrl"))) {
                // The background image is fetched at the row's pixel size and applied to the row
                // itself.
                ImageLoaderUtils.getBitmap(context, srcRichTextJson.optString("BgImageUrl"), ScreenUtil.getDeviceWidthWithSubtractSpace(context), height, relativeLayout);
            }
            // The whole block is clickable only if a route rule exists for its JSON.
            if (RouterControl.getInstance(context).checkRouteRuleExist(srcRichTextJson.toString())) {
                relativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String id = srcRichTextJson.optString("Id");
                        String jumpData = srcRichTextJson.optString("jumpData");
                        // jumpData only decides whether a tracking event is sent for the listed
                        // setting Ids; the navigation after this block runs either way.
                        if (jumpData != null && !"".equals(jumpData)) {
                            /*
                             * 安全与隐私
                             */
                            if ("setting_anquanyuyinsiguanli".equals(id)) {
                                MixpanelManager.getInstance(context).commonTrack("Install_AccountManage_APP_Button_click");
                            }
                            /*
                             * 设置权限管理
                             */
                            else if ("setting_shebeiquanxianguanli".equals(id)) {
                                MixpanelManager.getInstance(context).commonTrack("Install_DevicePermission_APP_Button_click");
                            }
                            /*
                             * 个性化配置
                             */
                            else if ("gexinghuapeizhi_content".equals(id)) {
                                MixpanelManager.getInstance(context).commonTrack("Install_PersonalSet_APP_Button_click");
                            }
                            /*
                             * 清除缓存
                             */
                            else if ("seting_qignchuhuancun".equals(id)) {
                                MixpanelManager.getInstance(context).commonTrack("Install_ClearCache_APP_Button_click");
                            }
                            /*
                             * 长辈版
                             */
                            else if ("setting_bangzhuzhognxin".equals(id)) {
                                MixpanelManager.getInstance(context).commonTrack("Install_OldmanEdition_APP_Button_click");
                            }
                            /*
                             * 关于我们
                             */
                            else if ("setting_guanyuwomen".equals(id)) {
                                MixpanelManager.getInstance(context).commonTrack("Install_AboutUs_APP_Button_click");
                            }
                        }
                        // 跳转路由
                        AppIntentUtils.startH5AndNativeApp(context, srcRichTextJson.optString("jumpData"));
                    }
                });
            }
            // Each StyleList entry is one positioned child; entries without a Frame of exactly
            // four non-empty comma-separated values are skipped.
            JSONArray richCompList = srcRichTextJson.optJSONArray("StyleList");
            if (richCompList != null && richCompList.length() != 0) {
                for (int i = 0; i < richCompList.length(); i++) {
                    // rich-text -> styleList -> componentBean
                    JSONObject richComp = richCompList.optJSONObject(i);
                    if (richComp == null || TextUtils.isEmpty(richComp.optString("Frame"))) {
                        continue;
                    }

                    String[] frame = richComp.optString("Frame").split(",");
                    if (frame == null || frame.length != 4
                            || TextUtils.isEmpty(frame[0])
                            || TextUtils.isEmpty(frame[1])
                            || TextUtils.isEmpty(frame[2])
                            || TextUtils.isEmpty(frame[3])) {
                        continue;
                    }

                    // Design units map to pixels by the ratio of usable width to design width: 690
                    // / 750 = 0.92, so a Frame "30,40,200,100" becomes left 27, top 36, width 184,
                    // height 92 after truncation. A Frame value that is not an integer, such as
                    // "1.5", makes parseInt throw and stops the drawing.
                    float scale = (float) ScreenUtil.getDeviceWidthWithSubtractSpace(context) / originWidth;

                    int left = (int) (Integer.parseInt(frame[0]) * scale);
                    int top = (int) (Integer.parseInt(frame[1]) * scale);
                    int imageWidth = (int) (Integer.parseInt(frame[2]) * scale);
                    int imageHeight = (int) (Integer.parseInt(frame[3]) * scale);

                    // Only Type "P" (image) and "W" (text) produce views; entries with any other
                    // or missing Type are skipped.
                    if (!richComp.has("Type") || TextUtils.isEmpty(richComp.optString("Type"))) {
                        continue;
                    }
                    if ("P".equals(richComp.optString("Type"))) {
                        // 图片
                        String url = richComp.optString("ImageUrl");
                        // Images need a URL and non-negative size; an image is added unless both
                        // scaled sides are zero.
                        if (TextUtils.isEmpty(url) || imageWidth < 0 || imageHeight < 0) {
                            continue;
                        }

                        if (imageHeight != 0 || imageWidth != 0) {
                            ImageView imageView = new ImageView(context);
                            // The margins place the image at its scaled left and top inside the
                            // row, and FIT_XY stretches it to fill the frame exactly.
                            RelativeLayout.LayoutParams i_layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                            i_layoutParams.setMargins(left, top, 0, 0);
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            imageView.setLayoutParams(i_layoutParams);
                            ImageLoaderUtils.loadImage(context, url, imageWidth, imageHeight, imageView);

                            // The block's Title is copied onto the entry, unless it has its own,
                            // before the listener is set, so the entry's JSON used later carries
                            // it.
                            if (RouterControl.getInstance(context).checkRouteRuleExist(richComp.toString())) {
                                if (srcRichTextJson.has("Title")) {
                                    if (!richComp.has("Title")) {
                                        richComp.put("Title", srcRichTextJson.optString("Title"));
                                    }
                                }
                                imageView.setClickable(true);
                                imageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The tracking event depends on the title of the
                                        // HomeActivity that hosts the list: "首页" and "信用" each
                                        // send a different event, and any other title or host
                                        // sends none.
                                        if (context != null && context instanceof HomeActivity) {
                                            String currentTitle = ((HomeActivity) context).getCurrentTitle();
                                            if ("首页".equals(currentTitle)) {
                                                MixpanelManager.getInstance(context).commonTrack("Home_CompanyIntroduce_APP_button_click");
                                            } else if ("信用".equals(currentTitle)) {
                                                MixpanelManager.getInstance(context).commonTrack("Repay_GasStation1-1_APP_Button_click");
                                            }
                                        } else {
                                            LogU.d(TAG, "context is null or context is not from HomeActivity");
                                        }
                                        // 跳转路由
                                        AppIntentUtils.startH5AndNativeApp(context, richComp.optString("jumpData"));
                                    }
                                });
                            }
                            relativeLayout.addView(imageView);
                        }
                    } else if ("W".equals(richComp.optString("Type"))) {
                        // 文字
                        JSONObject textProperty = richComp.optJSONObject("TextProperty");
                        if (textProperty == null) {
                            continue;
                        }

                        String originTitle = textProperty.optString("Title");
                        if (TextUtils.isEmpty(originTitle)) {
                            continue;
                        }
                        // With a null row, findPlaceHolder returns the title unchanged, so
                        // single-row text is shown as written, braces included.
                        String title = findPlaceHolder(null, i, originTitle);

                        TextView textView = new TextView(context);
                        RelativeLayout.LayoutParams t_layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                        t_layoutParams.setMargins(left, top, 0, 0);
                        textView.setLayoutParams(t_layoutParams);

                        textView.setIncludeFontPadding(false);

                        String font = textProperty.optString("Font");
                        // Font is a size in sp; it defaults to 15 when absent or not numeric.
                        float sizeF = 15;
                        if (!TextUtils.isEmpty(font)) {
                            if (!TextUtils.isEmpty(font)) {
                                if (RegularUtils.isNumber(font)) {
                                    sizeF = Float.parseFloat(font);
                                }
                            }
                        }
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeF);

                        String color = textProperty.optString("Color");
                        // Text is black unless Color passes RegularUtils.isColor.
                        int c = Color.BLACK;

                        if (!TextUtils.isEmpty(color)) {
                            if (TextUtils.isEmpty(color)) {
                                c = Color.BLACK;
                            } else {
                                if (RegularUtils.isColor(color)) {
                                    c = Color.parseColor(color);
                                }
                            }
                        }
                        textView.setTextColor(c);

                        // Alignment is matched ignoring case; any other value, or none, centres
                        // the text horizontally. Every choice centres it vertically.
                        String alignment = textProperty.optString("Alignment");
                        if ("Left".equalsIgnoreCase(alignment)) {
                            textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        } else if ("Right".equalsIgnoreCase(alignment)) {
                            textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                        } else if ("Center".equalsIgnoreCase(alignment)) {
                            textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                        } else {
                            textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                        }

                        textView.setText(title);
                        // 跳转路由
                        if (RouterControl.getInstance(context).checkRouteRuleExist(richComp.toString())) {
                            if (srcRichTextJson.has("Title")) {
                                if (!richComp.has("Title")) {
                                    richComp.put("Title", srcRichTextJson.optString("Title"));
                                }
                            }
                            textView.setClickable(true);
                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AppIntentUtils.startH5AndNativeApp(context, richComp.optString("jumpData"));
                                }
                            });
                        }
                        relativeLayout.addView(textView);
                    }
                }
            }
            // The single row is added only after all its children are in place.
            container.addView(relativeLayout);
        } else {
            // Multi-row mode: ContentList is re-parsed from its text, and entries that are not
            // objects are skipped.
            JSONArray contentArray = new JSONArray(contentList);
            for (int i = 0; i < contentArray.length(); i++) {
                JSONObject subRichBean = contentArray.optJSONObject(i);
                if (subRichBean == null) {
                    continue;
                }
                RelativeLayout relativeLayout = new RelativeLayout(context);
                // Rows fill the container width and share the scaled height computed from
                // ImageSize.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                // The last row, which includes the only row, gets no bottom margin.
                if (contentArray.length() == 1 || i == contentArray.length() - 1) {
                    layoutParams.bottomMargin = 0;
                }
                relativeLayout.setLayoutParams(layoutParams);

                if (!TextUtils.isEmpty(srcRichTextJson.optString("BgImageUrl"))) {
                    ImageLoaderUtils.getBitmap(context, srcRichTextJson.optString("BgImageUrl"), ScreenUtil.getDeviceWidthWithSubtractSpace(context), height, relativeLayout);
                }

                // The row's click is wired from the block's route rule, yet it carries the row's
                // own data into the route it opens.
                if (RouterControl.getInstance(context).checkRouteRuleExist(srcRichTextJson.toString())) {
                    relativeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // optString yields an empty string when Title is absent, so the
                                // click falls through to the route below.
                                if (srcRichTextJson.optString("Title").equals("在线更新")) {
                                    Uri uri = Uri.parse("https://appdlc.hicloud.com/dl/appdl/application/apk/7d/7ddd230863364ba5b82db55dd9f61507/com.bank.1809171835.apk?sign=portal@portal1551058885669&source=portalsite&uid=null");
                                    // Opens the fixed address with a view intent; if no app can
                                    // handle it, the exception is caught below and the click does
                                    // nothing else.
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    context.startActivity(intent);
                                } else if (srcRichTextJson.optString("Title").equals("电子社保卡")) {
                                    // This title opens an H5 app by a fixed app id instead of
                                    // using the route.
                                    AppIntentUtils.startH5App(context, "10000016");
                                } else if (srcRichTextJson.optString("Title").equals("关爱版")) {

                                } else {
                                    // The default action passes the block JSON as the route and
                                    // this row's JSON as its data.
                                    RouterControl.getInstance(context).open(context, srcRichTextJson.toString(), subRichBean.toString());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                // StyleList is laid out again for every row, so each row has the same child
                // positions and only the data-filled text differs.
                JSONArray richCompList = srcRichTextJson.optJSONArray("StyleList");
                if (richCompList != null && richCompList.length() != 0) {
                    for (int j = 0; j < richCompList.length(); j++) {
                        // rich-text -> styleList -> componentBean
                        JSONObject richComp = richCompList.optJSONObject(j);
                        if (richComp == null || TextUtils.isEmpty(richComp.optString("Frame"))) {
                            continue;
                        }
                        String[] frame = richComp.optString("Frame").split(",");
                        if (frame == null || frame.length != 4
                                || TextUtils.isEmpty(frame[0])
                                || TextUtils.isEmpty(frame[1])
                                || TextUtils.isEmpty(frame[2])
                                || TextUtils.isEmpty(frame[3])) {
                            continue;
                        }
                        float scale = (float) ScreenUtil.getDeviceWidthWithSubtractSpace(context) / originWidth;
                        int left = (int) (Integer.parseInt(frame[0]) * scale);
                        int top = (int) (Integer.parseInt(frame[1]) * scale);
                        int imageWidth = (int) (Integer.parseInt(frame[2]) * scale);
                        int imageHeight = (int) (Integer.parseInt(frame[3]) * scale);

                        if (!richComp.has("Type") || TextUtils.isEmpty(richComp.optString("Type"))) {
                            continue;
                        }
                        if ("P".equals(richComp.optString("Type"))) {
                            // 图片
                            String url = richComp.optString("ImageUrl");
                            if (TextUtils.isEmpty(url) || imageWidth < 0 || imageHeight < 0) {
                                continue;
                            }
                            if (imageHeight != 0 || imageWidth != 0) {
                                ImageView imageView = new ImageView(context);
                                RelativeLayout.LayoutParams i_layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                                i_layoutParams.setMargins(left, top, 0, 0);
                                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                imageView.setLayoutParams(i_layoutParams);
                                ImageLoaderUtils.loadImage(context, url, imageWidth, imageHeight, imageView);

                                if (RouterControl.getInstance(context).checkRouteRuleExist(richComp.toString())) {
                                    if (srcRichTextJson.has("Title")) {
                                        if (!richComp.has("Title")) {
                                            richComp.put("Title", srcRichTextJson.optString("Title"));
                                        }
                                    }
                                    imageView.setClickable(true);
                                    imageView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Image clicks open the route of the style entry
                                            // together with the current row's data.
                                            RouterControl.getInstance(context).open(context, richComp.toString(), subRichBean.toString());
                                        }
                                    });
                                }
                                relativeLayout.addView(imageView);
                            }
                        } else if ("W".equals(richComp.optString("Type"))) {
                            JSONObject textProperty = richComp.optJSONObject("TextProperty");
                            if (textProperty == null) {
                                continue;
                            }

                            String originTitle = textProperty.optString("Title");
                            if (TextUtils.isEmpty(originTitle)) {
                                continue;
                            }

                            // Here the row is passed, so a "{{key}}" in the title is filled from
                            // that row's value for key.
                            String title = findPlaceHolder(subRichBean, j, originTitle);

                            TextView textView = new TextView(context);
                            RelativeLayout.LayoutParams t_layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                            t_layoutParams.setMargins(left, top, 0, 0);
                            textView.setLayoutParams(t_layoutParams);

                            textView.setIncludeFontPadding(false);

                            textView.setText(title);

                            //设置粗体
                            String textbold = textProperty.optString("Bold");
                            // Only a Bold value of exactly "Y" turns on fake bold on the paint.
                            if (textbold != null) {
                                if (textbold.equals("Y")) {
                                    textView.getPaint().setFakeBoldText(true);
                                }
                            }

                            String font = textProperty.optString("Font");
                            float sizeF = 15;
                            if (!TextUtils.isEmpty(font)) {
                                if (!TextUtils.isEmpty(font)) {
                                    if (RegularUtils.isNumber(font)) {
                                        sizeF = Float.parseFloat(font);
                                    }
                                }
                            }
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeF);

                            String color = textProperty.optString("Color");

                            int c = Color.BLACK;
                            if (!TextUtils.isEmpty(color)) {
                                if (TextUtils.isEmpty(color)) {
                                    c = Color.BLACK;
                                } else {
                                    if (RegularUtils.isColor(color)) {
                                        c = Color.parseColor(color);
                                    }
                                }
                            }
                            textView.setTextColor(c);

                            String alignment = textProperty.optString("Alignment");
                            if ("Left".equalsIgnoreCase(alignment)) {
                                textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                            } else if ("Right".equalsIgnoreCase(alignment)) {
                                textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                            } else if ("Center".equalsIgnoreCase(alignment)) {
                                textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                            } else {
                                textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                            }

                            //设置背景
                            String styleStyle = textProperty.optString("Style");
                            // Style "1" and "2" choose one of two background drawables; other
                            // values leave the text without a background.
                            if(styleStyle !=null){
                                if(styleStyle.equals("1")){
                                    textView.setBackgroundResource(R.drawable.text_view_1);
                                }else if(styleStyle.equals("2")){
                                    textView.setBackgroundResource(R.drawable.text_view_2);
                                }
                            }
                            //设置字体
                            String style = textProperty.optString("Typeface");
                            // Typeface names a font file under the app's assets at
                            // fonts/<name>.otf; createFromAsset throws if the file is missing,
                            // which stops the drawing at this element.
                            if(style !=null && !style.equals("")){
                                textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/"+style+".otf"));
                            }

                            // 跳转路由
                            if (RouterControl.getInstance(context).checkRouteRuleExist(richComp.toString())) {
                                if (srcRichTextJson.has("Title")) {
                                    if (!richComp.has("Title")) {
                                        richComp.put("Title", srcRichTextJson.optString("Title"));
                                    }
                                }
                                textView.setClickable(true);
                                textView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Like image clicks, text clicks open the entry's route
                                        // with the current row's data.
                                        RouterControl.getInstance(context).open(context, richComp.toString(), subRichBean.toString());
                                    }
                                });
                            }
                            relativeLayout.addView(textView);
                        }
                    }
                }
                // Each row is added to the container as soon as its children are built, so an
                // error on a later row leaves the earlier rows shown.
                container.addView(relativeLayout);
            }
        }
    }

    /**
     * Fills the first "{{key}}" in the title with the row's value for key; e.g. "Hi {{name}}" with
     * {"name":"Ann"} gives "Hi Ann". A null row, missing or misordered braces, an empty key, or a
     * key the row lacks all return the title unchanged.
     */
    private String findPlaceHolder(JSONObject subRichBean, int i, String originTitle) {
        if (subRichBean == null) {
            return originTitle;
        }

        // Only the first "{{" and first "}}" are used, so a title such as "}} {{x}}" fails the
        // order check and is returned as is.
        int s = originTitle.indexOf("{{");
        int e = originTitle.indexOf("}}");
        if (!originTitle.contains("{{") || !originTitle.contains("}}") || s >= e) {
            return originTitle;
        }
        String keyWord = originTitle.substring(s + 2, e);
        if (TextUtils.isEmpty(keyWord)) {
            return originTitle;
        }
        if (!subRichBean.has(keyWord)) {
            return originTitle;
        }
        if (subRichBean.has(keyWord)) {
            // replace swaps every occurrence of this same placeholder, but a second, different
            // placeholder stays in the text.
            return originTitle.replace("{{" + keyWord + "}}", subRichBean.optString(keyWord) + "");
        }

        return originTitle;
    }

    /**
     * Sets a layout transition on the container so appearing children grow from half size and fade
     * in, each starting 500 ms after the previous one.
     */
    private void animationConfig(LinearLayout container) {
        LayoutTransition transition = new LayoutTransition();
        transition.setStagger(LayoutTransition.APPEARING, 500);
        Animator animIn = ObjectAnimator.ofPropertyValuesHolder(container, PropertyValuesHolder.ofFloat("scaleX", 0.5f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 0.5f, 1f), PropertyValuesHolder.ofFloat("alpha", 0f, 1f));
        transition.setAnimator(LayoutTransition.APPEARING, animIn);
        container.setLayoutTransition(transition);
    }
}
