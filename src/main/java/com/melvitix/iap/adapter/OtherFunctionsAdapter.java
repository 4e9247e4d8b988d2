/*
 * Binds rows that each show two images and a title from an OtherFunctionsSubBean; a tap on a row
 * logs a Mixpanel event and then hands the bean's jump data to AppIntentUtils for navigation. The
 * event is chosen from the appId nested in the jump data when one is present, otherwise from the
 * row's title. Rows are reused through a HolderView kept as the row view's tag, so inflation and
 * child lookups happen only when a row is first created.
 */
package com.melvitix.iap.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvitix.iap.bean.OtherFunctionsSubBean;
import com.melvitix.iap.utils.AppIntentUtils;
import com.melvitix.tech.madp.R;
import com.elsario.base.tool.ImageLoaderUtils;
import com.elsario.base.tool.LogU;
import com.elsario.base.tool.MixpanelManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherFunctionsAdapter extends BaseAdapter{
	private static final String TAG = OtherFunctionsAdapter.class.getName();
	/**
	 * The adapter reads this list directly on every getCount and getView call, so the caller's
	 * list and this adapter share one instance.
	 */
	private ArrayList<OtherFunctionsSubBean> mList;
	private Context mContext;



	public OtherFunctionsAdapter(Context context, ArrayList<OtherFunctionsSubBean> mList) {
		this.mContext = context;
		this.mList = mList;
	}


	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		View view;
		// A null convertView means there is no row to reuse, so one is inflated and its child
		// views are cached in the tag. Otherwise the tag still holds the holder built when that
		// view was first inflated.
		if (convertView == null) {
			holderView = new HolderView();
			view = View.inflate(mContext, R.layout.item_otherfunctions_layout, null);
			holderView.rlLayout = (RelativeLayout) view.findViewById(R.id.rlLayout);
			holderView.iv = (ImageView) view.findViewById(R.id.iv);
			holderView.tv = (TextView) view.findViewById(R.id.tv);
			holderView.iv2 = (ImageView) view.findViewById(R.id.iv2);
			view.setTag(holderView);
		} else {
			view = convertView;
			holderView = (HolderView) view.getTag();
		}
		// Final so the click listener can capture it. The listener is replaced on every bind, so a
		// reused row always acts on its current item.
		final OtherFunctionsSubBean otherFunctionsSubBean = mList.get(position);
		ImageLoaderUtils.loadImage(mContext, otherFunctionsSubBean.getImageUrl(), holderView.iv);
		ImageLoaderUtils.loadImage(mContext,otherFunctionsSubBean.getImageUrl2(),holderView.iv2);
		String title = otherFunctionsSubBean.getTitle();
		holderView.tv.setText(title);
		holderView.rlLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击埋点
				if(otherFunctionsSubBean!=null&&otherFunctionsSubBean.getJumpData()!=null){
					String jumpData = otherFunctionsSubBean.getJumpData();
					JSONObject jsonObject;
					// Starts empty so that jump data which fails to parse, or lacks a nested
					// "jumpData" object or an "appId" key, falls through to the title-based
					// branch. For example, "{}" throws on get("jumpData"), appId stays "", and the
					// title picks the event.
					String appId = "";
					try {
					 jsonObject = (JSONObject)new JSONObject(jumpData).get("jumpData");
					 appId = jsonObject.getString("appId");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// An empty appId and the literal text "null" both count as having no appId. A
					// title that matches none of the four cases logs no event.
					if(TextUtils.isEmpty(appId)||"null".equals(appId)){
						//说明是原生跳转数据
						if(otherFunctionsSubBean.getTitle()!=null){
							if ("在线客服".equals(otherFunctionsSubBean.getTitle())) {
								MixpanelManager.getInstance(mContext).commonTrack("My_OnlineCustomService_APP_Button_click");

							}else if("扫一扫".equals(otherFunctionsSubBean.getTitle())){
								MixpanelManager.getInstance(mContext).commonTrack("My_Scan_APP_Button_click");

							}else if("帮助中心".equals(otherFunctionsSubBean.getTitle())){
								MixpanelManager.getInstance(mContext).commonTrack("My_SupportCenter_APP_Button_click");

							}else if("隐私政策".equals(otherFunctionsSubBean.getTitle())){
								MixpanelManager.getInstance(mContext).commonTrack("My_PrivacyPolicy_APP_Button_click");

							}
						}else{
							LogU.d(TAG,"tracking point error : bean is null or title is null");
						}
					}else{
						//说明是h5跳转数据
						if("50000004".equals(appId)){
							MixpanelManager.getInstance(mContext).commonTrack("My_Scan_APP_Button_click");

						}else if( "20000007&privacyProtocollogin".equals(appId)){
							MixpanelManager.getInstance(mContext).commonTrack("My_PrivacyPolicy_APP_Button_click");

						}else if("20000006".equals(appId)){
							MixpanelManager.getInstance(mContext).commonTrack("My_SupportCenter_APP_Button_click");


						}
					}

				}
				// Navigation runs after the tracking step whatever that step did, including when
				// the jump data is null.
				AppIntentUtils.startH5AndNativeApp(mContext,otherFunctionsSubBean.getJumpData());
			}
		});
		return view;
	}
	/**
	 * Per-row cache of the four child views, stored on the row view with setTag.
	 */
	class HolderView{
		private RelativeLayout rlLayout;
		private ImageView iv;
		private TextView tv;
		private ImageView iv2;
	}
}
