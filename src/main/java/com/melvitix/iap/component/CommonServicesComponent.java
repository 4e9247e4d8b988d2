/*
 * Binds a grid of common service entries and routes taps on them. onBindViewHolder fills the row's
 * heading, makes the second title open a web app with the bean's full data (logging in first when
 * needed), and gives the list an adapter over the bean's sub-items. Each item tap picks a tracking
 * event from the item's appId, or from its title when no appId can be read. It then hands the
 * item's raw jump data to AppIntentUtils. The class keeps no fields, so each listener takes what
 * it needs from the bind call.
 */
package com.melvitix.iap.component;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.iap.adapter.CommonServicesAdapter;
import com.melvitix.iap.bean.CommonServicesBean;
import com.melvitix.iap.bean.CommonServicesSubBean;
import com.melvitix.iap.core.IComPonent;
import com.melvitix.iap.listener.AdapterViewClickCtrlListener;
import com.melvitix.iap.utils.AppIntentUtils;
import com.melvitix.iap.viewholder.CommonServicesViewHolder;
import com.melvitix.tech.madp.R;
import com.elsario.base.http.Api;
import com.elsario.base.logincallback.LoginResultCallback;
import com.elsario.base.logincallback.LoginResultCallbackManager;
import com.elsario.base.tool.MixpanelManager;
import com.elsario.base.user.UserInfo;
import com.galneria.loginsystem.LoginSystemEntry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class CommonServicesComponent implements IComPonent {
    @Override
    public boolean isSupportType(List<Object> list, int position) {
        // Claims a row only when its object is a CommonServicesBean, which is the cast
        // onBindViewHolder relies on.
        return list.get(position) instanceof CommonServicesBean;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).
                inflate(R.layout.component_commonservices_layout, parent, false);
        return new CommonServicesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final Context context, List<Object> list, int position,
                                 RecyclerView.ViewHolder holder) {
        final CommonServicesBean commonServicesBean = (CommonServicesBean) list.get(position);
        // A null bean or an empty sub-item list leaves the row unbound, so a recycled holder keeps
        // its previous title, listeners and adapter.
        if (null == commonServicesBean || null == commonServicesBean.getList()
                || commonServicesBean.getList().size() == 0) {
            return;
        }

        CommonServicesViewHolder commonServicesViewHolder = (CommonServicesViewHolder) holder;
        String title = commonServicesBean.getTitle();
        // An empty or null title hides the heading instead of showing a blank line.
        if ("".equals(title) || title == null) {
            commonServicesViewHolder.tv_title1.setVisibility(View.GONE);
        } else {
            commonServicesViewHolder.tv_title1.setVisibility(View.VISIBLE);
            commonServicesViewHolder.tv_title1.setText(commonServicesBean.getTitle());
        }
        commonServicesViewHolder.tv_title2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserInfo.getInstance().isLogin()){
                    // Builds the payload the web app receives: the bean's full data parsed as a
                    // JSON object, with BaseUrl added from Api.Ip_New, nested under a single
                    // content key.
                    JSONObject content = new JSONObject();
                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(
                            commonServicesBean.getAllData());
                    jsonObject.put("BaseUrl", Api.Ip_New);
                    content.put("content", jsonObject);
                    AppIntentUtils.startH5App(context, "60000012", content);
                    MixpanelManager.getInstance(context).commonTrack(
                            "My_CommonFeaturesMore_APP_Button_click");
                }else {
                    // When logged out, the same payload and tracking are queued as a login
                    // callback, which runs whatever state string comes back; it is registered
                    // before starLogin so that it is in place when login reports its result.
                    LoginResultCallbackManager.getInstance().put(
                            new LoginResultCallback(false) {
                                @Override
                                public void onResultBack(String state) {
                                    JSONObject content = new JSONObject();
                                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(
                                            commonServicesBean.getAllData());
                                    jsonObject.put("BaseUrl", Api.Ip_New);
                                    content.put("content", jsonObject);
                                    AppIntentUtils.startH5App(context, "60000012", content);
                                    MixpanelManager.getInstance(context).commonTrack(
                                            "My_CommonFeaturesMore_APP_Button_click");
                                }
                            });
                    LoginSystemEntry.getInstance(context).starLogin(new Bundle());
                }

            }
        });

        // The list is final so the item listener can reach it, and it is the same list object
        // given to the adapter, so a click position indexes the tapped sub-item.
        final ArrayList commonServiceList = commonServicesBean.getList();
        String numColumns = commonServicesBean.getNumColumns();
        // The column count is changed only for a value other than null, "0" or "null"; any other
        // text must parse as an integer, so "4" sets four columns while non-numeric text makes
        // Integer.valueOf throw.
        if (null != numColumns && !numColumns.equals("0") && !numColumns.equals("null")) {
            commonServicesViewHolder.rv.setNumColumns(Integer.valueOf(numColumns));
        }
        commonServicesViewHolder.rv.setAdapter(new CommonServicesAdapter(context, commonServiceList));
        commonServicesViewHolder.rv.setOnItemClickListener(new AdapterViewClickCtrlListener() {
            @Override
            public void onNoDoubleClick(AdapterView<?> parent, View view, int position, long id) {
                // appId starts empty so that a missing or unparsable appId falls through to the
                // title-based tracking below.
                String appId = "";
                if (null != commonServiceList && null != commonServiceList.get(position)) {
                    CommonServicesSubBean commonServicesSubBean = (CommonServicesSubBean) commonServiceList.get(position);
                    String jumpData = commonServicesSubBean.getJumpData();
                    String title = commonServicesSubBean.getTitle();
                    // jumpData is expected to hold an object whose jumpData member has an appId;
                    // when parsing fails the exception is only printed and appId stays empty.
                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(jumpData);
                        Object jumpDataObject = jsonObject.get("jumpData");
                        appId = ((org.json.JSONObject) jumpDataObject).getString("appId");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Tracking picks one of four event names, first by four fixed appId values and
                    // otherwise by four fixed titles that map to the same events; any other value
                    // records nothing, and an appId that is present but unmatched does not fall
                    // back to the title.
                    if (!TextUtils.isEmpty(appId) && !"null".equals(appId)) {
                        if ("10000003".equals(appId)) {
                            MixpanelManager.getInstance(context).commonTrack("My_LoanRecords_APP_Button_click");
                        } else if ("30000024".equals(appId)) {
                            MixpanelManager.getInstance(context).commonTrack("My_Contract_APP_Button_click");
                        } else if ("30000204".equals(appId)) {
                            MixpanelManager.getInstance(context).commonTrack("My_ComplainSuggest_APP_Button_click");
                        } else if ("60000011".equals(appId)) {
                            MixpanelManager.getInstance(context).commonTrack("My_InterestRateAnnounce_APP_Button_click");
                        }
                    } else {
                        if ("借还记录".equals(title)) {
                            MixpanelManager.getInstance(context).commonTrack("My_LoanRecords_APP_Button_click");
                        } else if ("我的合同".equals(title)) {
                            MixpanelManager.getInstance(context).commonTrack("My_Contract_APP_Button_click");
                        } else if ("投诉与建议".equals(title)) {
                            MixpanelManager.getInstance(context).commonTrack("My_ComplainSuggest_APP_Button_click");
                        } else if ("利率公式".equals(title)) {
                            MixpanelManager.getInstance(context).commonTrack("My_InterestRateAnnounce_APP_Button_click");
                        }
                    }

                }
                // The launch runs after tracking on every tap, whatever the tracking outcome, and
                // passes the item's unparsed jump data.
                AppIntentUtils.startH5AndNativeApp(context,
                        ((CommonServicesSubBean)commonServiceList.get(position)).getJumpData());
            }
        });


    }

    @Override
    public boolean isLoadMore(List<Object> list, int position) {
        // This row uses no paging or refresh hooks: both queries answer false and the three view
        // lifecycle callbacks are empty.
        return false;
    }

    @Override
    public boolean isRefreshed(List<Object> list, int position) {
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
}
