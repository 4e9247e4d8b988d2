/*
 * Fetches the home-page ad configuration as JSON and reports which entries are enabled. The float
 * part reports only the first enabled entry, and the popup part reports at most three. Each entry
 * is turned into FloatItemModel or PopupItemModel only to read its enable flag, and the raw JSON
 * is what the callback receives. toBannerModel then takes a popup array of that kind and builds a
 * BannerModel. It fills the banner with fixed carousel styling and one image per enabled entry.
 */
package tech.belnevex.core.comp.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import tech.belnevex.core.comp.model.BannerModel;
import tech.belnevex.core.comp.model.FloatItemModel;
import tech.belnevex.core.comp.model.PopupItemModel;

/**
 * 广告相关工具类
 */
public class ADUtils {

    /**
     * processFloat receives the raw JSONObject of the first enabled float entry. processPopup
     * receives a JSONArray of up to _MAXCOUNT raw enabled popup entries, which is the form
     * toBannerModel parses.
     */
    public static interface ADHomeCallback {
        void processFloat(Object item);
        void processPopup(Object items);
    }

    private static final String _FLOATTAG = "float";
    private static final String _POPUPTAG = "popup";
    /**
     * Upper bound on how many enabled popup entries are passed on. Disabled entries do not count
     * toward it.
     */
    private static final int _MAXCOUNT = 3;

    /**
     * Relative path, turned into a full request URL by TextTool.toMADPUrl on every requestConfig
     * call.
     */
    private static String url = "/native/data/ad_home.json";

    /**
     * 请求广告配置
     * popup数组 只取可用的前3个
     * float只取第一个可用的
     */
    public static void requestConfig(final ADHomeCallback callback) {
        String url = TextTool.toMADPUrl(ADUtils.url);
        NetWorkUtils.getInstance().requestGetString(url, new NetWorkUtils.HttpCallback() {
            @Override
            public void onResponse(Object result) {
                // The response is parsed inside the network callback, so the float and popup
                // handling below only runs once a response has arrived.
                JSONObject root = JSONObject.parseObject(result.toString());

                // 处理float 出现第一个enable = true 的跳出
                JSONArray floatArr = root.getJSONArray(_FLOATTAG);

                if (floatArr != null && floatArr.size() > 0) {
                    FloatItemModel item;
                    for (int i = 0; i < floatArr.size(); i++) {
                        // The model is built only to test enable(). The callback gets the
                        // untouched JSONObject, so fields the model does not map are kept.
                        item = JSONObject.toJavaObject(floatArr.getJSONObject(i), FloatItemModel.class);
                        // Stops at the first enabled entry. For [disabled, enabled, enabled], only
                        // index 1 is reported.
                        if (item != null && item.enable()) {
                            if (callback != null) {
                                callback.processFloat(floatArr.getJSONObject(i));
                            }
                            break;
                        }
                    }
                }

                // 处理popup 收集enable = true 的项，最多_MAXCOUNT个
                JSONArray popupArr = root.getJSONArray(_POPUPTAG);

                JSONArray justShowArr = new JSONArray();
                if (popupArr != null && popupArr.size() > 0) {
                    PopupItemModel item;
                    // Only its size is read, as a counter of accepted popups.
                    List<PopupItemModel> models = new ArrayList<>();
                    for (int i = 0; i < popupArr.size(); i++) {
                        item = JSONObject.toJavaObject(popupArr.getJSONObject(i), PopupItemModel.class);
                        if (item != null && item.enable()) {
                            // With five enabled entries, indexes 0 to 2 are added, and the loop
                            // breaks on reaching the fourth.
                            if (models.size() < _MAXCOUNT) {
                                justShowArr.add(popupArr.get(i));
                                models.add(item);
                            } else {
                                break;
                            }
                        }
                    }
                }

                // processPopup is not called when no popup entry is enabled or the array is
                // missing.
                if (justShowArr.size() > 0) {
                    if (callback != null) {
                        callback.processPopup(justShowArr);
                    }
                }
            }

            @Override
            public void onException(int errCode, Throwable e) {
            }
        });
    }

    /**
     * 转换为轮播图的对象
     * @param obj popup项的JSON数组
     * @return 轮播图对象
     */
    public static BannerModel toBannerModel(Object obj) {
        // Fixed carousel styling. Colours use the #AARRGGBB form, and several sizes are passed as
        // strings.
        BannerModel banner = new BannerModel();
        banner.setAutoScrollInterval(2);
        banner.setCurrentPageIndicatorTintColor("#00FFFFFF");
        banner.setIsInfiniteLoop(true);
        banner.setIsItemHorizontalCenter(true);
        banner.setItemScalingRatio("0.9");
        banner.setItemSpacing("10");
        banner.setPageControlHidden(false);
        banner.setPageControlScalingRatio("0.1");
        banner.setPageIndicatorTintColor("#00D3D3D3");
        banner.setTransformLayouType("0");

        // Fallback size. It is kept whenever entry 0 is missing or not enabled.
        banner.setHeight("400");
        banner.setWidth("600");

        List<BannerModel.ImagesDTO> imgs = new ArrayList<>();

        // Reparses obj.toString(), so either a JSONArray or its JSON text is accepted.
        JSONArray array = JSONArray.parseArray(obj.toString());

        if (array != null && array.size() > 0) {
            PopupItemModel item;
            for (int i = 0; i < array.size(); i++) {
                item = JSONObject.toJavaObject(array.getJSONObject(i), PopupItemModel.class);
                if (item != null && item.enable()) {
                    BannerModel.ImagesDTO dto = new BannerModel.ImagesDTO();
                    dto.setImageUrl(item.getImgUrl());
                    dto.setAction(item.getAction());

                    // Tests the array index, not the first enabled entry. If entry 0 is disabled,
                    // the banner keeps 400 by 600 even though later entries are enabled.
                    if (i == 0) {
                        banner.setHeight(item.getHeight());
                        banner.setWidth(item.getWidth());
                    }

                    imgs.add(dto);
                }
            }

            // Images are set only for a non-empty array. An empty array leaves the banner's images
            // unset.
            banner.setImages(imgs);
        }

        return banner;
    }

}
