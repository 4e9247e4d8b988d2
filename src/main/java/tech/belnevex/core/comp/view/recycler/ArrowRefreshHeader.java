/*
 * Pull-to-refresh header that hosts a view taken from the "pageRefresh" component and resizes it
 * as the list is dragged. Drag deltas go to onMove, which grows or shrinks the header and sets
 * state 1 past measuredHeight or 0 below it. release then enters state 2 and animates to
 * measuredHeight, or collapses the header to 0. finishRefresh asks the component to finish;
 * completeRefresh then collapses the header and, 500 ms later, resets state to 0 and notifies the
 * LoadingListener. A "contraryScreen" view can replace the header, animating to about the screen
 * height and back.
 */
package tech.belnevex.core.comp.view.recycler;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import tech.belnevex.core.comp.CompManage;
import tech.belnevex.core.comp.components.ContraryScreenComponent;
import tech.belnevex.core.comp.interfaces.ContraryScreenInterface;
import tech.belnevex.core.comp.interfaces.RefreshHeader;
import tech.belnevex.core.comp.utils.DimenTool;
import tech.belnevex.core.utils.MADPLogger;

public class ArrowRefreshHeader extends LinearLayout {

    private View contraryScreenView;
    private String TAG = ArrowRefreshHeader.class.getName();
    private View headerView;
    /**
     * Natural height measured in initView. It is both the drag threshold for state 1 and 2 and the
     * height the header settles at in state 2.
     */
    public int measuredHeight;
    /**
     * State values are 0 (below threshold or reset), 1 (dragged past threshold) and 2 (released
     * past threshold). onMove only moves between 0 and 1.
     */
    private int state = 0;
    private RefreshHeader refreshHeader;
    private ContraryScreenComponent contraryScreenComponent;
    /**
     * Set only by the two-argument constructor.
     */
    private long lastRefreshTime = 0L;
    private XRecyclerView.LoadingListener loadingListener = null;
    /**
     * Bound to the main looper, so completions posted through postCompleteDelayed run on the UI
     * thread whatever thread calls them.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public ArrowRefreshHeader(Context context) {
        super(context);
        initView();
    }

    public ArrowRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLastRefreshTime(System.currentTimeMillis());
        initView();
    }


    private long getLastRefreshTime() {
        return lastRefreshTime;
    }

    public void completeRefresh() {
        animateVisibleHeight(0);
        // The 500 ms delay outlasts the 300 ms collapse animation, so state is reset and the
        // listener is told only after the header has closed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setState(0);
                if (loadingListener != null) loadingListener.complete();
            }
        }, 500);
    }

    public int getCurrentMeasuredHeight() {
        return measuredHeight;
    }

    public float getDragRate() {
        // Falls back to 3.0 when no refresh component was found.
        return this.refreshHeader != null ? this.refreshHeader.getDragRate() : 3.0F;
    }

    public int getState() {
        return state;
    }

    public int getVisibleHeight() {
        // Reads the hosted child's layout height, not this layout's own height.
        return ((LayoutParams) headerView.getLayoutParams()).height;
    }

    public void setArrowEnable(boolean enableOrDisable) {
    }

    public void setArrowImageView(int resid) {
        if (this.refreshHeader != null) {
            this.refreshHeader.setArrowImageView(resid);
        }
    }

    public void setLoadingListener(XRecyclerView.LoadingListener listener) {
        loadingListener = listener;
    }

    public void setProgressStyle(int style) {
        if (this.refreshHeader != null) {
            this.refreshHeader.setProgressStyle(style);
        }
    }

    public void setState(int state) {
        if (this.refreshHeader != null) {
            this.refreshHeader.setState(state);
        }
        // Only the first move into state 2 expands the header. Calling setState(2) again does not
        // restart the animation.
        if (state == 2) {
            if (state != this.state) {
                animateVisibleHeight(this.measuredHeight);
            }
        }
        this.state = state;
    }

    public void setVisibleHeight(int height) {
        // Clamps drags and animation values below zero, for example -15 becomes 0.
        if (height < 0) {
            height = 0;
        }
        LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
        lp.height = height;
        headerView.setLayoutParams(lp);
        if (this.loadingListener != null) {
            loadingListener.onVisibleHeightChanged(height);
        }
    }

    private void initView() {
        refreshHeader = (RefreshHeader) CompManage.getComponent("pageRefresh");
        // With no component, headerView stays unset and measuredHeight stays 0.
        if (refreshHeader == null) return;
        headerView = refreshHeader.getView(getContext(), null);
        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        lp.setMargins(0, 0, 0, 0);
        this.setLayoutParams(lp);

        /**
         * 头部Layout四边 Padding
         */
        this.setPadding(0, 0, 0, 0);
        // The child starts at height 0, so the header is hidden until setVisibleHeight grows it.
        // Bottom gravity keeps its content anchored to the list edge as it opens.
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        setGravity(Gravity.BOTTOM);

        measure(-2, -2);
        // This measure pass supplies the threshold that onMove and release compare against.
        measuredHeight = getMeasuredHeight();
    }

    public void finishRefresh() {
        if (refreshHeader != null) {
            // If refreshComplete returns true, completion is posted at once. Otherwise it happens
            // only when the component runs the passed Runnable.
            if (refreshHeader.refreshComplete(new Runnable() {
                @Override
                public void run() {
                    postCompleteDelayed(10);
                }
            })) {
                postCompleteDelayed(10);
            }
        } else {
            // Without a component, completion is always posted directly.
            postCompleteDelayed(10);
        }
    }

    /**
     * 松手时调用：下拉高度超过头部高度则进入刷新状态
     * @return 是否触发刷新
     */
    public boolean release() {

        // Captured before any animation starts changing the height.
        int visibleHeight = getVisibleHeight();
        boolean willEvent = false;

        // Only states 0 and 1 can enter state 2. Example: measuredHeight 120, visible 150, state 1
        // gives state 2, an expand to 120, and willEvent true.
        if (getVisibleHeight() > measuredHeight && state < 2) {
            setState(2);
            willEvent = true;
        }
        if (state != 2) {
            // Example: a visible height of 80 with a threshold of 120 stays in state 1, so the
            // header collapses and the method returns false.
            animateVisibleHeight(0);
        }

        if (visibleHeight == 0) {
            // Nothing was pulled, so the component's releaseAction is never consulted.
            return false;
        }

        // releaseAction may veto the refresh. willEvent then becomes false, state returns to 0
        // and the header collapses.
        if (refreshHeader != null && willEvent) {
            willEvent = refreshHeader.releaseAction();
            if (!willEvent) {
                setState(0);
            }
        }

        if (!willEvent) {
            animateVisibleHeight(0);
        }

        return willEvent;
    }

    private void postCompleteDelayed(long delay) {
        // Uses the main-looper handler so completeRefresh's animations start on the UI thread.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                completeRefresh();
            }
        }, delay);
    }

    public void onMove(float delta) {
        // An upward drag is ignored while the header is closed. Once it is open, drags in either
        // direction resize it.
        if (getVisibleHeight() > 0 || (delta > 0)) {
            setVisibleHeight((int) delta + getVisibleHeight());
            // In state 2 the header still resizes, but its state is not changed. Example:
            // threshold 120, visible 100, delta 30 gives 130 and state 1.
            if (state <= 1) {
                if (getVisibleHeight() > measuredHeight) {
                    setState(1);
                } else {
                    setState(0);
                }
            }
        }
    }

    private void animateVisibleHeight(int to) {
        // Animates from the current height over 300 ms. Each frame goes through setVisibleHeight,
        // so the listener sees every value.
        ValueAnimator anim = ValueAnimator.ofInt(getVisibleHeight(), to);
        anim.setDuration(300);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setVisibleHeight((Integer) animation.getAnimatedValue());
            }
        });
        anim.start();
    }

    private void setLastRefreshTime(long time) {
        lastRefreshTime = time;
    }


    /**
     * Resizes the overlay view, not the header. Its 500 ms duration matches the delay used in
     * hideContraryScreen.
     */
    private void animateHeight(int from,int to) {
        ValueAnimator anim = ValueAnimator.ofInt(from, to);
        anim.setDuration(500);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if(contraryScreenView != null){
                    int height = (Integer) animation.getAnimatedValue();
                    MADPLogger.d(TAG, "setVisibleHeight: " + height);
                    if(height < 0) {
                        height = 0;
                    }
                    LayoutParams lp = (LayoutParams) contraryScreenView.getLayoutParams();
                    lp.height = height;
                    contraryScreenView.setLayoutParams(lp);
                }
            }
        });
        anim.start();
    }

    public void showContraryScreen(ContraryScreenInterface contraryScreenInterface){
        // The component and its view are created once; later calls only make the view visible
        // again.
        if(null == contraryScreenComponent){
            contraryScreenComponent = (ContraryScreenComponent) CompManage.getComponent("contraryScreen");
        }

        if(null == contraryScreenView){
            contraryScreenView = contraryScreenComponent.getView(getContext(), null);
            contraryScreenView.getLayoutParams().height = -1;
            addView(contraryScreenView);
        }else {
            contraryScreenView.setVisibility(VISIBLE);
        }
        // The refresh view is hidden while the overlay is shown.
        headerView.setVisibility(GONE);
        contraryScreenComponent.hideContraryScreenView(contraryScreenInterface);
        // Target height is the screen height in pixels plus the tab bar height.
        int height = Resources.getSystem().getDisplayMetrics().heightPixels + DimenTool.getTabbarHeight();
        animateHeight(getVisibleHeight(),height);
        setState(0);
    }

    public void hideContraryScreen(){
        if(null != contraryScreenView){
            int height = Resources.getSystem().getDisplayMetrics().heightPixels + DimenTool.getTabbarHeight();
            // The header's own height is reset only after this 500 ms collapse, inside the delayed
            // Runnable.
            animateHeight(height,0);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(contraryScreenView != null){
                        setVisibleHeight(0);
                        contraryScreenView.setVisibility(GONE);
                        headerView.setVisibility(VISIBLE);
                    }
                }
            },500);
        }
    }


    public void setXrRefreshTimeKey(String key) {
    }
}
