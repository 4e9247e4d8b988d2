/*
 * A pull-to-refresh header that switches between normal, ready, refreshing and done appearances.
 * getView must run before the other calls: it inflates the layout, caches the arrow, status text,
 * progress switcher and last-refresh label, and builds the two arrow rotations that setState
 * reuses. setState compares the requested state with the stored one to choose the arrow animation
 * and the status text. refreshComplete records the refresh time and moves to the done state.
 * destroy releases the loading indicator and cancels the animations.
 */
package tech.belnevex.core.comp.components;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import tech.belnevex.core.R;
import tech.belnevex.core.comp.common.MADSingleComponent;
import tech.belnevex.core.comp.interfaces.RefreshHeader;
import tech.belnevex.core.comp.view.recycler.AVLoadingIndicatorView;
import tech.belnevex.core.comp.view.recycler.SimpleViewSwitcher;

/**
 * 下拉刷新自定义布局。
 */

public class RefreshHeaderComponent extends MADSingleComponent implements RefreshHeader {


    private LinearLayout headerLayout;

    private ImageView arrowImageView;
    private TextView statusTextView;

    private SimpleViewSwitcher progressSwitcher;

    private Animation rotateUpAnimation;
    private Animation rotateDownAnimation;

    private AVLoadingIndicatorView loadingIndicator;

    private TextView lastRefreshTextView;

    /**
     * The state codes accepted by setState.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_REFRESHING = 2;
    private static final int STATE_DONE = 3;
    /**
     * -1 matches no state code, so the first setState call always passes the repeat check.
     */
    private int state = -1;

    private boolean arrowEnabled = true;

    /**
     * Epoch milliseconds of the last refresh, shown through formatTime; it is set when the view is
     * built and again on each refreshComplete.
     */
    private long lastUpdateTime = 0;

    private Context context;

    private long getLastUpdateTime() {
        return lastUpdateTime;
    }

    private void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    @Override
    public void onCreate(Context context, ViewGroup parent, Object templateJSON) {

    }

    @Override
    public void destroy() {
        progressSwitcher = null;

        // Releases whichever indicator was created last, including one replaced by
        // setProgressStyle.
        if (loadingIndicator != null) {
            loadingIndicator.release();
            loadingIndicator = null;
        }

        if (rotateUpAnimation != null) {
            rotateUpAnimation.cancel();
            rotateUpAnimation = null;
        }
        if (rotateDownAnimation != null) {
            rotateDownAnimation.cancel();
            rotateDownAnimation = null;
        }
    }

    @Override
    public View getView(Context context, Object templateJSON) {
        this.context = context;
        // The label starts with the creation time, so it shows a value before any refresh
        // completes.
        setLastUpdateTime(System.currentTimeMillis());
        
        headerLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.container_list_header, null);

        LinearLayout headerChildLayout = (LinearLayout) headerLayout.findViewById(R.id.header_refresh_time_container);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        arrowImageView = (ImageView) headerLayout.findViewById(R.id.listview_header_arrow);
        statusTextView = (TextView) headerLayout.findViewById(R.id.refresh_status_textview);

        progressSwitcher = (SimpleViewSwitcher) headerLayout.findViewById(R.id.listview_header_progressbar);
        loadingIndicator = new AVLoadingIndicatorView(context);
        loadingIndicator.setIndicatorColor(Color.rgb(181, 181, 181));
        
        loadingIndicator.setIndicatorId(22);

        // The indicator is installed only if the layout contains the switcher.
        if (progressSwitcher != null) {
            progressSwitcher.setView(loadingIndicator);
        }

        // The up rotation turns the arrow from 0 to -180 degrees about its center in 180 ms, and
        // fillAfter keeps that angle until the down rotation brings it back to 0.
        rotateUpAnimation = new RotateAnimation(0.0f, -180.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateUpAnimation.setDuration(180);
        rotateUpAnimation.setFillAfter(true);
        rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateDownAnimation.setDuration(180);
        rotateDownAnimation.setFillAfter(true);


        lastRefreshTextView = (TextView) headerLayout.findViewById(R.id.last_refresh_time);
        lastRefreshTextView.setText(formatTime(getLastUpdateTime()));

        return headerLayout;
    }

    @Override
    public boolean releaseAction() {
        return true;
    }

    @Override
    public float getDragRate() {
        return 3;
    }


    @Override
    public boolean refreshComplete(Runnable callback) {
        // The label first gets the previous refresh time, and then the time is updated. When the
        // state actually changes, setState rewrites the label with the new time; if the header is
        // already done, the early return leaves the previous time shown.
        lastRefreshTextView.setText(formatTime(getLastUpdateTime()));
        setLastUpdateTime(System.currentTimeMillis());
        setState(STATE_DONE);
        return true;
    }

    @Override
    public void setArrowImageView(int resId) {
        arrowImageView.setImageResource(resId);
    }

    @Override
    public void setProgressStyle(int style) {
        // -1 表示使用系统进度条
        if (style == -1) {
            // A style of -1 swaps in the platform spinner; any other value becomes the indicator
            // id of a new AVLoadingIndicatorView, which destroy later releases. Both branches rely
            // on getView having set the context and the switcher.
            if (progressSwitcher != null) {
                progressSwitcher.setView(new ProgressBar(context, null,
                        android.R.attr.progressBarStyle));
            }
        } else {
            loadingIndicator = new AVLoadingIndicatorView(context);
            loadingIndicator.setIndicatorColor(Color.rgb(181, 181, 181));
            loadingIndicator.setIndicatorId(style);
            progressSwitcher.setView(loadingIndicator);
        }
    }

    @Override
    public void setState(int state) {
        // Repeating the current state does nothing, not even the label update.
        if (state == this.state) return;

        // Visibility depends only on the new state: refreshing hides the arrow and shows progress,
        // done hides both, and normal or ready shows the arrow and hides progress.
        if(state==STATE_REFRESHING){
            //出现刷新的样式中需要隐藏下拉图标
            if (arrowEnabled) {
                arrowImageView.clearAnimation();
                arrowImageView.setVisibility(View.INVISIBLE);
            }

            if (progressSwitcher != null) {
                progressSwitcher.setVisibility(View.VISIBLE);
            }
        }else if(state == STATE_DONE){
            //出现刷新的样式中需要隐藏下拉图标
            if (arrowEnabled) {
                arrowImageView.setVisibility(View.INVISIBLE);
            }

            if (progressSwitcher != null) {
                progressSwitcher.setVisibility(View.INVISIBLE);
            }
        }else {
            //常规的下拉动作展示下拉图标
            if (arrowEnabled) {
                arrowImageView.setVisibility(View.VISIBLE);
            }

            if (progressSwitcher != null) {
                progressSwitcher.setVisibility(View.INVISIBLE);
            }
        }

        lastRefreshTextView.setText(formatTime(getLastUpdateTime()));

        // The animation and text use the previous state, still held in this.state until the end;
        // for example, ready to normal plays the down rotation, and refreshing to normal clears
        // the arrow's animation.
        switch (state) {
            case STATE_NORMAL:
                if (arrowEnabled) {
                    if (this.state == STATE_READY) {
                        arrowImageView.startAnimation(rotateDownAnimation);
                    }
                    if (this.state == STATE_REFRESHING) {
                        arrowImageView.clearAnimation();
                    }
                }
                statusTextView.setText(R.string.listview_header_hint_normal);
                break;
            case STATE_READY:
                if (this.state != STATE_READY) {
                    if (arrowEnabled) {
                        arrowImageView.clearAnimation();
                        arrowImageView.startAnimation(rotateUpAnimation);
                    }
                    statusTextView.setText(R.string.listview_header_hint_release);
                }
                break;
            case STATE_REFRESHING:
                statusTextView.setText(R.string.refreshing);
                break;
            case STATE_DONE:
                statusTextView.setText(R.string.refresh_done);
                break;
        }
        this.state = state;
    }

    /**
     * Compares calendar days in the default time zone by formatting both dates as yyyy-MM-dd. The
     * same day gives the 今天 (today) prefix with the hour and minute, such as 09:05, and any other
     * day gives only the date.
     */
    public static String formatTime(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat todayDateFormat = new SimpleDateFormat("HH:mm");

        Date date = new Date(time);
        Date today = new Date(System.currentTimeMillis());

        if (simpleDateFormat.format(date).equals(simpleDateFormat.format(today))) {
            return "今天 " + todayDateFormat.format(date);
        } else {
            return simpleDateFormat.format(date);
        }
    }
}
