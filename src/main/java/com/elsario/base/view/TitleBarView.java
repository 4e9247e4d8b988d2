/*
 * Custom title bar that inflates one header layout and switches between two bars. The normal bar
 * holds left, center and right images and texts, plus a bottom progress bar and line. The other is
 * a home-page search bar. Construction inflates the layout, makes it the only child, resolves each
 * widget field and pads the root by the status bar height, so every public method relies on the
 * constructor having finished. setSearchTitle picks which bar is shown, and setTransState then
 * cross-fades between them while search mode is on. Most setters show the widget for a valid
 * argument (positive resource id, non-null image, non-empty text) and hide it otherwise.
 */
package com.elsario.base.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elsario.base.R;
import com.elsario.base.tool.ImageLoaderUtils;
import com.elsario.base.tool.StatusBarUtil;

/**
 * 二次封装顶部导航栏布局
 */
public class TitleBarView extends LinearLayout{
	/**导航栏Root View*/ 
	private FrameLayout ll_head_root;
	/** 普通导航栏*/ 
	private LinearLayout ll_head_normal;
	/** 首页导航栏*/ 
	private FrameLayout ll_head_search;
	/** 是否是首页导航栏*/ 
	private boolean isSearchTitle = false;
	/** 是否是首页组件的导航栏*/ 
	private boolean isLifeTitle;
	/** 导航栏容器*/ 
	private RelativeLayout rl_head_container;
	/**	
	 * 导航栏左布局
	 * **/
	private ImageView iv_left;
	/**
	 * Second image slot on the left side, controlled by the methods ending in 2 and independent of
	 * iv_left.
	 */
	private ImageView iv_left2;
	private TextView tv_left_title;
	/**
	 * 导航栏右布局
	 */
	private ImageView iv_right;
	/**
	 * Second image slot on the right side, controlled by the methods ending in 2 and independent
	 * of iv_right.
	 */
	private ImageView iv_right2;
	private TextView tv_right_title;
	/**
	 * 导航栏中间布局
	 */
	private TextView tv_center_title;
	/**
	 * Image in the middle of the normal bar; its visibility is not tied to tv_center_title, so
	 * both can show at once.
	 */
	private ImageView iv_center;
	/**
	 * 首页导航栏中间左侧布局
	 */
	private LinearLayout mAddressContainer;
	/**
	 * Address text inside mAddressContainer; setAddressTitleText hides it for empty text, while
	 * the container's own click listener is set separately through setLocationComponentClick.
	 */
	private TextView tv_address;
	/**
	 * 底部进度条
	 */
	private ProgressBar progress;
	/**
	 * 底部线条
	 */
	private View view_line;

	/**
	 * Context given to the constructor, used for the status bar height and to read the default
	 * center title color.
	 */
	private Context context;
	/**
	 * Spacer for the search bar; only setSearchTitle changes its visibility.
	 */
	private View status_bar_place_holder_;
	//===========首页组件==================
	private LinearLayout bar_search;//搜索框
	/**
	 * Background behind the search bar; takes either a solid color or an image loaded from a URL.
	 */
	private ImageView image_search_bg;
	private ImageView icon_search_right;
	private ImageView icon_switch_simple;//切换简洁模式
	//==============================

	public TitleBarView(Context context) {
		// Delegates to the three-argument constructor so every creation path inflates the header.
		this(context, null);
	}

	public TitleBarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TitleBarView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Stored before initHeaderView because initWidgetReference reads it to get the status bar
		// height.
		this.context = context;
		initHeaderView();
	}

	/**
	 * 初始化标题栏控件
	 */
	private void initHeaderView() {
		// Inflated with a null parent, so the layout root's own layout params are not applied; the
		// params built below are used instead.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_header, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Removes any existing children so the inflated header is the only child of this bar.
		removeAllViews();
		addView(view, params);
		setVerticalGravity(Gravity.CENTER);

		// Must run after addView: ll_head_root is looked up on this view rather than on the
		// inflated view, so it is only found once the header is attached.
		initWidgetReference(view);

	}

	public boolean isSearchTitle() {
		return isSearchTitle;
	}

	/**
	 * Mode switches only change visibility; alpha values left by an earlier setTransState call are
	 * not reset here.
	 */
	public void setSearchTitle(boolean searchTitle) {
		this.isSearchTitle = searchTitle;

		if (this.isSearchTitle){
			ll_head_search.setVisibility(VISIBLE);
			ll_head_normal.setVisibility(GONE);
			// The status bar spacer is shown only on API level 19 and higher; below that it stays
			// gone even in search mode.
			if(Build.VERSION.SDK_INT >= 19){
				status_bar_place_holder_.setVisibility(VISIBLE);
			}else{
				status_bar_place_holder_.setVisibility(GONE);
			}
		}else{
			ll_head_search.setVisibility(GONE);
			ll_head_normal.setVisibility(VISIBLE);
			status_bar_place_holder_.setVisibility(GONE);
		}

	}

	public boolean isLifeTitle() {
		return isLifeTitle;
	}

	/**
	 * 对标题栏控件进行赋值
	 * @param view
	 */
	private void initWidgetReference(View view) {
		// Looked up on this view, unlike the other widgets, which works because the header was
		// added as a child before this call.
		ll_head_root = (FrameLayout)findViewById(R.id.ll_head_root);
		ll_head_normal = (LinearLayout)view.findViewById(R.id.ll_head_normal);
		ll_head_search = (FrameLayout)view.findViewById(R.id.ll_head_search);
		status_bar_place_holder_ = view.findViewById(R.id.status_bar_place_holder_);
		bar_search = (LinearLayout)view.findViewById(R.id.bar_search);
		image_search_bg = (ImageView)view.findViewById(R.id.image_search_bg);
		icon_search_right = (ImageView)view.findViewById(R.id.icon_search_right);
		icon_switch_simple = (ImageView)view.findViewById(R.id.icon_switch_simple);
		mAddressContainer = (LinearLayout)view.findViewById(R.id.ll_address_container);

		rl_head_container = (RelativeLayout) view.findViewById(R.id.rl_head_container);
		iv_left = (ImageView) view.findViewById(R.id.iv_left);
		iv_left2 = (ImageView) view.findViewById(R.id.iv_left2);
		tv_left_title = (TextView) view.findViewById(R.id.tv_left_title);
		iv_right = (ImageView) view.findViewById(R.id.iv_right);
		iv_right2 = (ImageView) view.findViewById(R.id.iv_right2);
		tv_right_title = (TextView) view.findViewById(R.id.tv_right_title);
		iv_center = (ImageView)view.findViewById(R.id.iv_center);
		tv_center_title = (TextView) view.findViewById(R.id.tv_center_title);
		tv_address = (TextView) view.findViewById(R.id.tv_address);

		progress = (ProgressBar)view.findViewById(R.id.progress);
		view_line = view.findViewById(R.id.view_line);

		// 为状态栏留出顶部空间
		this.ll_head_root.setPadding(0, StatusBarUtil.getStatusBarHeight(this.context), 0, 0);

	}

	/**
	 * Cross-fades between the search bar and the normal bar as progress moves from 0 to 100, and
	 * does nothing unless search mode is on. For example progress 40 shows both, the normal bar at
	 * alpha 0.4 and the search bar at 0.6.
	 */
	public void setTransState(int progress) {
		if (isSearchTitle) {
			// At 5 or below only the search bar shows, at full opacity; the normal bar's alpha is
			// left as it was.
			if (progress <= 5){
				ll_head_normal.setVisibility(GONE);
				ll_head_search.setVisibility(VISIBLE);
				ll_head_search.setAlpha(1f);
			}else if (progress >= 95){
				// At 95 or above only the normal bar shows, at full opacity.
				ll_head_normal.setVisibility(VISIBLE);
				ll_head_search.setVisibility(GONE);
				ll_head_normal.setAlpha(1f);

			}else{
				ll_head_normal.setVisibility(VISIBLE);
				ll_head_search.setVisibility(VISIBLE);
				// The float casts keep the division from truncating to 0; only values from 6 to 94
				// reach this branch, so both alphas stay between 0.06 and 0.94.
				ll_head_normal.setAlpha(((float)progress)/100);
				ll_head_search.setAlpha(((float)(100-progress))/100);

			}
		}
	}

	public void setSearchRightIconClick(OnClickListener onClickListener){
		icon_search_right.setOnClickListener(onClickListener);
	}

	public void setSwitchSimpleIconClick(OnClickListener listener){
		icon_switch_simple.setOnClickListener(listener);
	}

	public void setSearchBarClick(OnClickListener onClickListener){
		bar_search.setOnClickListener(onClickListener);
	}

	/**
	 * The listener goes on the whole address container, while setAddressOnClickListener targets
	 * only the address text inside it.
	 */
	public void setLocationComponentClick(OnClickListener listener){
		mAddressContainer.setOnClickListener(listener);
	}

	public void setSearchBarBg(int color){
		image_search_bg.setBackgroundColor(color);
	}

	public void setSearchBarBgUrl(String url){
		// Clears any color set by setSearchBarBg so only the loaded image shows.
		image_search_bg.setBackgroundColor(0);
		// Passes this bar's current width and height, which are 0 if called before the first
		// layout pass.
		ImageLoaderUtils.loadImage(getContext(),url,getWidth(),getHeight(),image_search_bg);
	}

	/**
	 * 显示标题栏
	 */
    public void showTitleBarView(){
		// Shows or hides only the root container; this view itself keeps its own visibility and
		// background.
		ll_head_root.setVisibility(View.VISIBLE);
    }

	/**
	 * 隐藏标题栏
	 */
    public void hideTitleBarView(){
		ll_head_root.setVisibility(View.GONE);
    }

	/**
	 * 设置标题栏背景
	 * @param resId
	 */
    public void setTitleBarBackground(int resId){
		// Applied to this whole view, not to the normal bar; ids of 0 or below are ignored, so an
		// existing background cannot be cleared here.
		if(resId > 0){
			this.setBackgroundResource(resId);
		}
    }

	/**
	 * 设置标题栏背景颜色
	 * @param color
	 */
	public void setTitleBarkGroundColor(int color){
		// Colors only the normal bar; 0, which is fully transparent, is ignored, so this method
		// cannot make the bar transparent.
		if(color != 0){
			ll_head_normal.setBackgroundColor(color);
		}
    }

	/**
	 * 返回标题栏左侧控件对象
	 * @return
	 */
	public ImageView getLeftImageView(){
		return iv_left;
	}

	/**
	 * 显示标题栏左侧控件
	 */
	public void showLeftImageView(){
		iv_left.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏标题栏左侧控件
	 */
	public void hideLeftImageView(){
		iv_left.setVisibility(View.GONE);
	}

	/**
	 * 设置标题栏左侧控件
	 * @param resId
	 */
	public void setLeftDrawable(int resId){
		// A non-positive id hides the image and keeps the old image set; a positive id shows and
		// sets it. The other int drawable setters follow the same rule.
		iv_left.setVisibility(resId > 0 ? View.VISIBLE : View.GONE);
		if(resId > 0){
			iv_left.setImageResource(resId);
		}
	}

	/**
	 * 设置标题栏左侧控件
	 * @param bitmap
	 */
	public void setLeftDrawable(Bitmap bitmap){
		// A null bitmap hides the image instead of clearing it, as do the other Bitmap and
		// Drawable setters.
		iv_left.setVisibility(bitmap != null ? View.VISIBLE : View.GONE);
		if(bitmap != null){
			iv_left.setImageBitmap(bitmap);
		}
	}

	/**
	 * 设置标题栏左侧控件
	 * @param drawable
	 */
	public void setLeftDrawable(Drawable drawable){
		iv_left.setVisibility(drawable != null ? View.VISIBLE : View.GONE);
		if(drawable != null){
			iv_left.setImageDrawable(drawable);
		}
	}

	/**
	 * 设置标题栏左侧控件的监听器
	 * @param listener
	 */
	public void setLeftDrawableOnClickListener(View.OnClickListener listener){
		// A null listener is ignored, so an existing listener cannot be removed through this
		// method; every other listener setter behaves the same way.
		if(listener != null){
			iv_left.setClickable(true);
			iv_left.setOnClickListener(listener);
		}
	}





	public ImageView getLeftImageView2() {
		return iv_left2;
	}

	/**
	 * 显示标题栏左侧控件
	 */
	public void showLeftImageView2(){
		iv_left2.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏标题栏左侧控件
	 */
	public void hideLeftImageView2(){
		iv_left2.setVisibility(View.GONE);
	}

	/**
	 * 设置标题栏左侧控件
	 * @param resId
	 */
	public void setLeftDrawable2(int resId){
		// Same show-or-hide rule as setLeftDrawable, applied to the second left slot.
		iv_left2.setVisibility(resId > 0 ? View.VISIBLE : View.GONE);
		if(resId > 0){
			iv_left2.setImageResource(resId);
		}
	}

	/**
	 * 设置标题栏左侧控件
	 * @param bitmap
	 */
	public void setLeftDrawable2(Bitmap bitmap){
		iv_left2.setVisibility(bitmap != null ? View.VISIBLE : View.GONE);
		if(bitmap != null){
			iv_left2.setImageBitmap(bitmap);
		}
	}

	/**
	 * 设置标题栏左侧控件
	 * @param drawable
	 */
	public void setLeftDrawable2(Drawable drawable){
		iv_left2.setVisibility(drawable != null ? View.VISIBLE : View.GONE);
		if(drawable != null){
			iv_left2.setImageDrawable(drawable);
		}
	}

	/**
	 * 设置标题栏左侧控件的监听器
	 * @param listener
	 */
	public void setLeftDrawableOnClickListener2(View.OnClickListener listener){
		if(listener != null){
			iv_left2.setClickable(true);
			iv_left2.setOnClickListener(listener);
		}
	}





	/**
	 * 获取标题栏右侧控件
	 * @return
	 */
	public ImageView getRightImageView(){
		return iv_right;
	}

	public ImageView getRightImageView2() {
		return iv_right2;
	}

	/**
	 * 显示标题栏右侧控件
	 */
	public void showRightImageView(){
		iv_right.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示标题栏右侧控件
	 */
	public void showRightImageView2(){
		iv_right2.setVisibility(View.VISIBLE);
	}

	/**
	 * 影藏标题栏右侧控件
	 */
	public void hideRightImageView(){
		iv_right.setVisibility(View.GONE);
	}

	/**
	 * 影藏标题栏右侧控件
	 */
	public void hideRightImageView2(){
		iv_right2.setVisibility(View.GONE);
	}

	/**
	 * 设置标题栏右侧控件
	 * @param resId
	 */
	public void setRightDrawable(int resId){
		// A positive id shows and sets the right image; otherwise the image is hidden with its old
		// content kept.
		iv_right.setVisibility(resId > 0 ? View.VISIBLE : View.GONE);
		if(resId > 0){
			iv_right.setImageResource(resId);
		}
	}


	/**
	 * 设置标题栏右侧控件
	 * @param resId
	 */
	public void setRightDrawable2(int resId){
		iv_right2.setVisibility(resId > 0 ? View.VISIBLE : View.GONE);
		if(resId > 0){
			iv_right2.setImageResource(resId);
		}
	}

	/**
	 * 设置标题栏右侧控件
	 * @param bitmap
	 */
	public void setRightDrawable(Bitmap bitmap){
		iv_right.setVisibility(bitmap != null ? View.VISIBLE : View.GONE);
		if(bitmap != null){
			iv_right.setImageBitmap(bitmap);
		}
	}

	/**
	 * 设置标题栏右侧控件
	 * @param bitmap
	 */
	public void setRightDrawable2(Bitmap bitmap){
		iv_right2.setVisibility(bitmap != null ? View.VISIBLE : View.GONE);
		if(bitmap != null){
			iv_right2.setImageBitmap(bitmap);
		}
	}

	/**
	 * 设置标题栏右侧控件
	 * @param drawable
	 */
	public void setRightDrawable(Drawable drawable){
		iv_right.setVisibility(drawable != null ? View.VISIBLE : View.GONE);
		if(drawable != null){
			iv_right.setImageDrawable(drawable);
		}
	}

	/**
	 * 设置标题栏右侧控件
	 * @param drawable
	 */
	public void setRightDrawable2(Drawable drawable){
		iv_right2.setVisibility(drawable != null ? View.VISIBLE : View.GONE);
		if(drawable != null){
			iv_right2.setImageDrawable(drawable);
		}
	}

	/**
	 * 设置标题栏右侧控件的监听器
	 * @param listener
	 */
	public void setRightDrawableOnClickListener(View.OnClickListener listener){
		if(listener != null){
			iv_right.setClickable(true);
			iv_right.setOnClickListener(listener);
		}
	}

	/**
	 * 设置标题栏右侧控件的监听器
	 * @param listener
	 */
	public void setRightDrawableOnClickListener2(View.OnClickListener listener){
		if(listener != null){
			iv_right2.setClickable(true);
			iv_right2.setOnClickListener(listener);
		}
	}








	/**
	 * 获取标题栏中间控件
	 * @return
	 */
	public ImageView getCenterImageView(){
		return iv_center;
	}

	/**
	 * 显示标题栏中间控件
	 */
	public void showCenterImageView(){
		iv_center.setVisibility(View.VISIBLE);
	}

	/**
	 * 影藏标题栏中间控件
	 */
	public void hideCenterImageView(){
		iv_center.setVisibility(View.GONE);
	}

	/**
	 * 设置标题栏中间控件
	 * @param resId
	 */
	public void setCenterDrawable(int resId){
		iv_center.setVisibility(resId > 0 ? View.VISIBLE : View.GONE);
		if(resId > 0){
			iv_center.setImageResource(resId);
		}
	}

	/**
	 * 设置标题栏中间控件
	 * @param bitmap
	 */
	public void setCenterDrawable(Bitmap bitmap){
		iv_center.setVisibility(bitmap != null ? View.VISIBLE : View.GONE);
		if(bitmap != null){
			iv_center.setImageBitmap(bitmap);
		}
	}

	/**
	 * 设置标题栏中间控件
	 * @param drawable
	 */
	public void setCenterDrawable(Drawable drawable){
		iv_center.setVisibility(drawable != null ? View.VISIBLE : View.GONE);
		if(drawable != null){
			iv_center.setImageDrawable(drawable);
		}
	}

	/**
	 * 设置标题栏中间控件的监听器
	 * @param listener
	 */
	public void setCenterDrawableOnClickListener(View.OnClickListener listener){
		if(listener != null){
			iv_center.setClickable(true);
			iv_center.setOnClickListener(listener);
		}
	}

	/**
	 * 获取标题栏左侧文字
	 * @return
	 */
	public TextView getLeftTitleTextView(){
		return tv_left_title;
	}

	/**
	 * 显示标题栏左侧文字
	 */
	public void showLeftTitle(){
		tv_left_title.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏标题栏左侧文字
	 */
	public void hideLeftTitle(){
		tv_left_title.setVisibility(View.GONE);
	}

	/**
	 * 设置标题栏左侧文字
	 * @param resId
	 */
	public void setLeftTitleText(int resId){
		tv_left_title.setVisibility(resId > 9 ? View.VISIBLE : View.GONE);
		if(resId > 0){
			tv_left_title.setText(resId);
		}
	}

	/**
	 * 设置标题栏左侧文字
	 * @param text
	 */
	public void setLeftTitleText(String text){
		// Unlike the center and right variants, empty or null text leaves both the current text
		// and the visibility unchanged.
		if(!TextUtils.isEmpty(text)){
			tv_left_title.setText(text);
		}
	}

	/**
	 * 设置标题栏左侧文字颜色
	 * @param color
	 */
	public void setLeftTitleTextColor(int color){
		tv_left_title.setTextColor(color);
	}

	/**
	 * 设置标题栏左侧文字监听器
	 * @param listener
	 */
	public void setLeftTitleOnClickListener(View.OnClickListener listener){
		if(listener != null){
			tv_left_title.setClickable(true);
			tv_left_title.setOnClickListener(listener);
		}
	}

	/**
	 * 获取标题栏右侧文字
	 * @return
	 */
	public TextView getRightTitleTextView(){
		return tv_right_title;
	}

	/**
	 * 显示标题栏右侧文字
	 */
	public void showRightTitle(){
		tv_right_title.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏标题栏右侧文字
	 */
	public void hideRightTitle(){
		tv_right_title.setVisibility(View.GONE);
	}








	/**
	 * 设置地址栏地址文字
	 * @param text
	 */
	public void setAddressTitleText(String text){

		// Empty or null text hides the address text and leaves its previous content in place.
		tv_address.setVisibility(!TextUtils.isEmpty(text) ? VISIBLE : GONE);

		if(!TextUtils.isEmpty(text)){
			tv_address.setText(text);

		}
	}

	/**
	 * 获取地址栏地址文本控件
	 * @return
	 */
	public TextView getAddressTextView(){
		return tv_address;
	}

	/**
	 * 设置地址栏监听器
	 * @param listener
	 */
	public void setAddressOnClickListener(View.OnClickListener listener){

		if(listener != null){
			tv_address.setClickable(true);
			tv_address.setOnClickListener(listener);
		}
	}








	/**
	 * 设置标题栏右侧文字
	 * @param resId
	 */
	public void setRightTitleText(int resId){
		// A non-positive id hides the right text without changing its content.
		tv_right_title.setVisibility(resId > 0 ? View.VISIBLE : View.GONE);
		if(resId > 0){
			tv_right_title.setText(resId);
		}

	}
	/**
	 * 设置标题栏右侧文字
	 * @param text
	 */
	public void setRightTitleText(String text){

		// Empty or null text hides the right text rather than clearing it.
		tv_right_title.setVisibility(!TextUtils.isEmpty(text) ? VISIBLE : GONE);

		if(!TextUtils.isEmpty(text)){
			tv_right_title.setText(text);

		}
	}

	/**
	 * 设置标题栏右侧文字颜色
	 * @param color
	 */
	public void setRightTitleTextColor(int color){
		tv_right_title.setTextColor(color);

	}

	/**
	 * 设置标题栏右侧文字监听器
	 * @param listener
	 */
	public void setRightTitleOnClickListener(View.OnClickListener listener){

		if(listener != null){
			tv_right_title.setClickable(true);
			tv_right_title.setOnClickListener(listener);
		}
	}

	/**
	 * 获取标题栏中间文字
	 * @return
	 */
	public TextView getCenterTitleTextView(){
		return tv_center_title;
	}

	/**
	 * 显示标题栏中间文字
	 */
	public void showCenterTitle(){
		tv_center_title.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏标题栏中间文字
	 */
	public void hideCenterTitle(){
		tv_center_title.setVisibility(View.GONE);
	}

	/**
	 * 设置标题栏中间文字
	 * @param resId
	 */
	public void setCenterTitleText(int resId){
		tv_center_title.setVisibility(resId > 0 ? View.VISIBLE : View.GONE);

		if(resId > 0){
			tv_center_title.setText(resId);
		}
	}

	/**
	 * 设置标题栏中间文字
	 * @param text
	 */
	public void setCenterTitleText(String text){

		tv_center_title.setVisibility(!TextUtils.isEmpty(text) ? VISIBLE : GONE);

		if(!TextUtils.isEmpty(text)){
			tv_center_title.setText(text);
			// Each non-empty title resets the color to the base black resource, so a color from
			// setCenterTitleColor must be applied after this call to stay.
			getCenterTitleTextView().setTextColor(context.getResources().getColor(R.color.base_black));
		}
	}

	/**
	 * 设置标题栏中间文字颜色
	 * @param color
	 */
	public void setCenterTitleColor(int color){
		// Overwritten by the next setCenterTitleText(String) call with non-empty text; the int
		// overload does not reset the color.
		tv_center_title.setTextColor(color);

	}

	/**
	 * 设置标题栏中间文字监听器
	 * @param listener
	 */
	public void setCenterTitleOnClickListener(View.OnClickListener listener){

		if(listener != null){
			tv_center_title.setClickable(true);
			tv_center_title.setOnClickListener(listener);
		}
	}


	/**
	 * 返回标题栏底部进度条控件
	 * @return
	 */
	public ProgressBar getBottomProgressBar(){
		return progress;
	}

	/**
	 * 显示标题栏底部进度条
	 */
	public void showBottomProgressBar(){
		// Changes visibility only; the progress value itself is set on the bar returned by
		// getBottomProgressBar.
		progress.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏标题栏底部进度条
	 */
	public void hideBottomProgressBar(){
		progress.setVisibility(View.GONE);
	}

	/**
	 * 获取标题栏底部的线条
	 * @return
	 */
	public View getBottomLine(){
		return view_line;
	}

	/**
	 * 显示标题栏底部的线条
	 */
	public void showBottomLine(){
		// Divider under the bar, shown and hidden independently of the bottom progress bar.
		view_line.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏标题栏底部的线条
	 */
	public void hideBottomLine(){
		view_line.setVisibility(View.GONE);
	}

}
