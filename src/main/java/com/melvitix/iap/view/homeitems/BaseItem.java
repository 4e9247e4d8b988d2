/*
 * Base for home-screen cards: each item is a FrameLayout holding one CardView, inflates a subclass
 * layout into that card, then runs the subclass hooks initView, initData and initEvent in that
 * order. Subclasses that also implement BaseItemOnClickListener register this item as click
 * listener, and onClick records the click on the BaseItemLoginedRefresh singleton before handing
 * the view over. Shared helpers shrink a view subtree by a ratio, format date strings for display,
 * and set sizes, margins and text sizes on child views.
 */
package com.melvitix.iap.view.homeitems;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.melvitix.iap.bean.CardViewBodyBean;
import com.melvitix.iap.utils.AndroidUtil;
import com.melvitix.tech.madp.R;
import com.elsario.base.view.MyProgressDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

/**
 * HomeItem
 */

public abstract class BaseItem extends FrameLayout implements View.OnClickListener {

    private static final String TAG = "BaseItem";
    /**
     * radious of the corner
     */
    public static int radis;
    public static int elevation = 5;
    public static int shadowMarginLR = 3;//shadow's margin left and right
    public static int shadowMarginTB = 3;
    private CardView cardView;
    private String mStatus;
    private CardViewBodyBean paramData;
    protected MyProgressDialog progressDialog;
    /**
     * One MATCH_PARENT params object, used by the card and by every view added through
     * addCardView.
     */
    FrameLayout.LayoutParams layoutParams;
    protected ImageView iv_broad_bg;
    protected Context mContext;

    /**
     * Only constructor that sets paramData and mStatus; they are assigned before initLayout so the
     * hooks can already call getParamData. The other constructors leave both null.
     */
    public BaseItem(Context context, CardViewBodyBean paraData, String status) {
        super(context);
        paramData = paraData;
        mStatus = status;
        initLayout(context);
    }

    public BaseItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public BaseItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initLayout(context);
    }

    public BaseItem(Context context) {
        super(context);
        initLayout(context);

    }



    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {


        int rawW = params.width;
        int rawH = params.height;




        super.setLayoutParams(params);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Runs inside the superclass constructor, so the hooks run before subclass field initializers:
     * subclass view fields must have no initializer or they would be reset after initView set
     * them. mContext is set before inflating so hooks can use it; progressDialog is made last, so
     * it is still null during the hooks.
     */
    private void initLayout(Context context) {
        cardView = new CardView(context);

        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        cardView.setCardElevation(0);
        // radis is read once per card here, so changing it later does not reshape cards already
        // built.
        cardView.setRadius(radis);
        cardView.setPreventCornerOverlap(true);
        cardView.setUseCompatPadding(false);

        cardView.setLayoutParams(layoutParams);
        cardView.setBackground(getResources().getDrawable(R.drawable.ic_card_bg));
        cardView.setCardBackgroundColor(Color.TRANSPARENT);
        addView(cardView);


        mContext = context;
        // With cardView as root the subclass layout is attached inside the card, which is why
        // findViewById in initView finds its views.
        inflate(context, getLayoutId(), cardView);
        initView();
        //初始化数据
        initData();
        //事件监听
        initEvent();
        progressDialog = new MyProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initEvent();

    protected abstract int getLayoutId();

    /**
     * The null check makes calls before the dialog exists do nothing, and the isShowing check
     * avoids showing it twice.
     */
    public void showLoading() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Views that scaleSomeViews resizes; null or an empty array makes it do nothing.
     */
    public abstract View[] needScalesView();


    /**
     * Deferred with post so the measured sizes are read on the UI thread after the caller returns.
     * Only ratios strictly between 0 and 1 are applied, so it can only shrink. A ViewGroup entry
     * has its descendants scaled but not its own size; other views are scaled themselves. Calls
     * compound: two calls at 0.5 leave a quarter.
     */
    public void scaleSomeViews(final float ratio) {
        this.post(new Runnable() {
            @Override
            public void run() {
                View[] scalesViews = needScalesView();
                if (scalesViews != null && scalesViews.length > 0 && ratio > 0 && ratio < 1) {
                    for (int i = 0; i < scalesViews.length; i++) {
                        final View scalesView = scalesViews[i];
                        if (scalesView instanceof ViewGroup) {
                            scaleViewGroupAndChild((ViewGroup) scalesView, ratio);
                        } else {
                            scaleGroup(scalesView, ratio);
                            if (scalesView instanceof TextView) {
                                TextView textView = (TextView) scalesView;
                                // The pixel text size goes through AndroidUtil.px2dip, is
                                // multiplied by ratio and truncated to int before setTextSize
                                // reads it as sp, so 13.8 becomes 13.
                                textView.setTextSize((int) (AndroidUtil.px2dip(getContext(), textView.getTextSize()) * ratio));
                            }
                        }
                    }
                }
            }
        });
    }


    /**
     * No range check here, so ratios above 1 enlarge; every descendant of this item, the card
     * included, is resized, but not the item itself.
     */
    public void scaleAllViews(final float ratio) {
        this.post(new Runnable() {
            @Override
            public void run() {
                scaleViewGroupAndChild(BaseItem.this, ratio);
            }
        });
    }

    public void setCardBg(Drawable bg) {
        cardView.setBackground(bg);
    }

    public void addCardView(View cardViewItem) {
        cardView.setUseCompatPadding(false);
        cardView.addView(cardViewItem, layoutParams);
    }

    /**
     * Each child is resized with scaleGroup; groups are queued so their children follow, and
     * non-group TextViews also get text scaling. viewParent's own size is left unchanged.
     */
    private void scaleViewGroupAndChild(final ViewGroup viewParent, final float ratio) {
        int height = this.getMeasuredHeight();
        int width = this.getMeasuredWidth();
        // breadth-first walk over the view tree, scaling every child
        LinkedList<ViewGroup> queue = new LinkedList<ViewGroup>();
        queue.add(viewParent);
        while (!queue.isEmpty()) {
            ViewGroup view = queue.removeFirst();
            for (int i = 0; i < view.getChildCount(); i++) {
                View child = view.getChildAt(i);
                scaleGroup(child,ratio);
                if (child instanceof ViewGroup) {
                    queue.addLast((ViewGroup) child);
                } else if (child instanceof TextView) {
                    TextView childView = (TextView) child;
                    childView.setTextSize((int) (AndroidUtil.px2dip(getContext(), childView.getTextSize()) * ratio));
                }
            }
        }

    }


    /**
     * scale the width and height of the view by the given ratio
     */
    public void scaleView(View view, float ratio) {

        // Resizes only width and height, leaving margins and padding alone; MATCH_PARENT or
        // WRAP_CONTENT is replaced by the measured size times ratio, so the view keeps a fixed
        // size afterwards.
        int oldWidth = view.getMeasuredWidth();
        int oldHeight = view.getMeasuredHeight();
        int newWidth = (int) (oldWidth * ratio);
        int newHeight = (int) (oldHeight * ratio);

        ViewGroup.LayoutParams parentParams = view.getLayoutParams();
        if (parentParams.width == ViewGroup.LayoutParams.MATCH_PARENT
                || parentParams.width == ViewGroup.LayoutParams.WRAP_CONTENT)
            parentParams.width = newWidth;
        else
            parentParams.width = (int) (parentParams.width * ratio);
        if (parentParams.height == ViewGroup.LayoutParams.MATCH_PARENT
                || parentParams.height == ViewGroup.LayoutParams.WRAP_CONTENT)
            parentParams.height = newHeight;
        else
            parentParams.height = (int) (parentParams.height * ratio);


        view.setLayoutParams(parentParams);

    }

    /**
     * Scales size, all four margins and all four paddings, truncating each: WRAP_CONTENT measured
     * at 200 px with ratio 0.5 becomes a fixed 100, a fixed 150 becomes 75, a 15 px margin at 0.9
     * becomes 13. An unmeasured view reports 0, so its MATCH_PARENT or WRAP_CONTENT sides become
     * 0.
     */
    private void scaleGroup(View view, float ratio) {


        int oldWidth = view.getMeasuredWidth();
        int oldHeight = view.getMeasuredHeight();
        int newWidth = (int) (oldWidth * ratio);
        int newHeight = (int) (oldHeight * ratio);
        ViewGroup.LayoutParams parentParams = view.getLayoutParams();

        if (parentParams.width != ViewGroup.LayoutParams.MATCH_PARENT
                && parentParams.width != ViewGroup.LayoutParams.WRAP_CONTENT)
            parentParams.width = (int) (parentParams.width * ratio);
        else
            parentParams.width = newWidth;

        if (parentParams.height != ViewGroup.LayoutParams.MATCH_PARENT
                && parentParams.height != ViewGroup.LayoutParams.WRAP_CONTENT)
            parentParams.height = (int) (parentParams.height * ratio);
        else
            parentParams.height = newHeight;

        if (parentParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) parentParams;
            marginLayoutParams.leftMargin = (int) (marginLayoutParams.leftMargin * ratio);
            marginLayoutParams.rightMargin = (int) (marginLayoutParams.rightMargin * ratio);
            marginLayoutParams.topMargin = (int) (marginLayoutParams.topMargin * ratio);
            marginLayoutParams.bottomMargin = (int) (marginLayoutParams.bottomMargin * ratio);

            view.setLayoutParams(marginLayoutParams);
        } else
            view.setLayoutParams(parentParams);
        int paddingL = (int) (view.getPaddingLeft() * ratio);
        int paddingT = (int) (view.getPaddingTop() * ratio);
        int paddingR = (int) (view.getPaddingRight() * ratio);
        int paddingB = (int) (view.getPaddingBottom() * ratio);
        view.setPadding(paddingL, paddingT, paddingR, paddingB);

    }

    protected String formatRepaymentDate(String mTvHomeA2RepaymentDate) {
        // An empty value or the literal text null shows as --.
        if (TextUtils.isEmpty(mTvHomeA2RepaymentDate) || "null".equals(mTvHomeA2RepaymentDate)) {
            return "--";
        }
        return mTvHomeA2RepaymentDate;
    }

    /**
     * Chooses the shape by length: 1 or 2 characters get the current two-digit month and a dash in
     * front, without padding, so 5 becomes MM-5; 1234 gives 12-34; six characters drop the first
     * two, 123456 gives 34-56; 12345678 gives 1234-56-78. Any other length comes back unchanged.
     */
    protected String formatpayDate(String payDate) {
        if (TextUtils.isEmpty(payDate)) {
            return "--";
        }
        String result = "";
        switch (payDate.length()) {
            case 1:
            case 2:
                result = new SimpleDateFormat("MM").format(new Date()) + "-" + payDate;
                break;
            case 4:
                result = payDate.substring(0, 2) + "-" + payDate.substring(2, payDate.length());
                break;
            case 6:
                result = payDate.substring(2, 4) + "-" + payDate.substring(4, payDate.length());
                break;
            case 8:
                result = payDate.substring(0, 4) + "-" +
                        payDate.substring(4, 6) + "-" +
                        payDate.substring(6, payDate.length());
                break;
            default:
                result = payDate;

                break;
        }
        return result;
    }

    protected void setTextSize(TextView textView, int textSizeSW720) {
        // The argument is a pixel value: dividing by density and passing it as sp turns 36 at
        // density 2.0 into 18, which matches the pixels only while the font scale is 1.
        textView.setTextSize(1f * textSizeSW720 / getContext().getResources().getDisplayMetrics().density);
    }

    /**
     * set the height and width of the view
     */
    protected void setHeight(View mTvHomeA1ApplyState, int wid, int hei) {
        // Sets width as well as height; the view must already have layout params.
        ViewGroup.LayoutParams layoutParams = mTvHomeA1ApplyState.getLayoutParams();
        layoutParams.width = wid;
        layoutParams.height = hei;
        mTvHomeA1ApplyState.setLayoutParams(layoutParams);
    }

    /**
     * set the margins
     */
    protected void setMargin(View mTvIsCan, int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams lastParams = mTvIsCan.getLayoutParams();
        // For params without margins the call is silently ignored.
        if (lastParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lastParams).setMargins(left, top, right, bottom);
            mTvIsCan.setLayoutParams(lastParams);
        }
    }

    /**
     * get the flowState
     */
    private String getStatus() {
        return mStatus;
    }

    protected CardViewBodyBean getParamData() {
        return paramData;
    }

    protected Context getAppContext() {
        return getContext().getApplicationContext();
    }

    @Override
    public void onClick(View v) {

        // Only subclasses implementing BaseItemOnClickListener get clicks forwarded, and the
        // singleton's click flag is set before their handler runs.
        if (this instanceof BaseItemOnClickListener) {
            BaseItemLoginedRefresh.getInstance().clickHomeItemCard();
            ((BaseItemOnClickListener) this).onBaseItemClickListener(v);
        }
    }

    protected void cardCommonHandler(View v) {

    }
}
