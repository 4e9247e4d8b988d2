/*
 * Shows a draggable floating overlay window holding either a video surface or an audio icon, plus
 * a container for a whiteboard view. The constructor inflates the layout, adds the window through
 * the WindowManager and wires touch dragging. It then sizes the board container from the window's
 * layout size and the board's width:height ratio string, picking the landscape or portrait rule by
 * the board's rotation flag. UiEvent posts from EventBus, handled on the main thread, switch
 * between video and audio, re-attach the board, or replace the ratio and resize. Touch handling
 * keeps the finger's offset from the window corner in startx/starty, so the window follows the
 * finger across separate drags.
 */
package com.altevan.phoneui.floatt;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.altevan.FHResource;
import com.altevan.bank.FHSurfaceView;
import com.altevan.bean.UiEvent;
import com.altevan.fhboard.FHBoardManager;
import com.altevan.phoneui.FHUIConstants;
import com.altevan.phoneui.AlteVanManager;
import com.altevan.phoneui.view.FHBoardView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class FloatView extends RelativeLayout {
    private WindowManager windowManager;
    //TODO 视频视图
    private FHSurfaceView render_float;
    //TODO 点击音频图标
    private ImageView iv_float;
    //TODO 视图
    private View view = null;
    /**
     * Shared by the initial addView and every updateViewLayout during dragging; its x and y are
     * the window's top-left position on screen.
     */
    private WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    //TODO 按下时相对窗体左上角x坐标
    private float startx;
    //TODO 按下时相对窗体左上角y坐标
    private float starty;

    //TODO 按下时手势x坐标
    private float sx;
    //TODO 按下时手势y坐标
    private float sy;
    //TODO 拖拽时手势x坐标
    private float x;
    //TODO 拖拽时手势y坐标
    private float y;

    /**
     * Copied from the inflated root view's layout params in the constructor; both must be nonzero
     * for either sizing method to change the board container.
     */
    private int winWidth = 0;
    private int winHeight = 0;
    private final ViewGroup.LayoutParams boardParams;
    /**
     * Read once from the board view at construction; true selects the landscape sizing rule for
     * every later resize.
     */
    private final boolean rotation;
    /**
     * Ratio in "w:h" integer form, replaced by the scale field of an upscale event.
     */
    private String whRatio;

    /**
     * False until the first touch-down, which measures the finger offset against the window's real
     * position instead of the last recorded touch point.
     */
    boolean isinit = false;
    //TODO 白板容器
    private FrameLayout boardViewContainer;

    /**
     * @param activity
     */
    public FloatView(Activity activity) {
        super(activity);
        // The guard matters because EventBus throws when the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        windowManager = (WindowManager) activity.getSystemService(activity.WINDOW_SERVICE);
        LayoutInflater.from(activity).inflate(FHResource.getInstance().getId(activity, "layout", "fh_float_video"), this);
        view = findViewById(FHResource.getInstance().getId(activity, "id", "rl_float_video"));
        render_float = view.findViewById(FHResource.getInstance().getId(activity, "id", "render_float"));
        iv_float = view.findViewById(FHResource.getInstance().getId(activity, "id", "iv_float"));
        boardViewContainer = view.findViewById(FHResource.getInstance().getId(activity, "id", "board_container"));
        if (FHUIConstants.isCusIsAudio()) {
            render_float.setVisibility(View.GONE);
            iv_float.setVisibility(View.VISIBLE);
        } else {
            render_float.setVisibility(View.VISIBLE);
            iv_float.setVisibility(View.GONE);
        }

        // The window is added here, using the root view's layout width that inflation has already
        // set.
        initLayoutParams();
        initEvent();
        boardParams = boardViewContainer.getLayoutParams();
        rotation = FHBoardView.getInstance().getRotation();
        whRatio = FHBoardView.getInstance().getWhRatio();
        winWidth =  ((ViewGroup.LayoutParams) view.getLayoutParams()).width;
        winHeight = ((ViewGroup.LayoutParams) view.getLayoutParams()).height;
        if (rotation) {
            setTransversePC();
        } else {
            setVerticalPC();
        }

        // The board view is attached only if a board already exists; otherwise a later board-state
        // event attaches it.
        if (FHBoardManager.getManager().getBoard() != null && boardViewContainer != null) {
            FHBoardManager.getManager().addBoardView(boardViewContainer);
        }

    }

    //TODO 横屏
    private void setTransversePC() {
        if (winWidth != 0 && winHeight != 0) {
            String ratio = whRatio;
            String[] whRatios = ratio.split(":");
            // A ratio without a colon, or with non-integer parts, throws here before any size
            // changes.
            int w = Integer.parseInt(whRatios[0]);
            int h = Integer.parseInt(whRatios[1]);
            //TODO 电脑旋转比例 16:9
            if ((winHeight * 9) - (winWidth * 16) > 0) {
                boardParams.height = winWidth;
                boardParams.width = (winWidth * 16) / 9;
                boardViewContainer.requestLayout();
            }
        }
    }

    //TODO 竖屏
    private void setVerticalPC() {
        if (winWidth != 0 && winHeight != 0) {
            String ratio = whRatio;
            String[] whRatios = ratio.split(":");
            int w = Integer.parseInt(whRatios[0]);
            int h = Integer.parseInt(whRatios[1]);
            // Integer division, so any ratio below 2:1 (16:9 gives 1) takes this branch and 2:1 or
            // wider takes the other; an h of 0 throws ArithmeticException.
            if (1 >= (w / h)) {
                // Fits a 16:9 height to the window width, then derives the width from the ratio:
                // width 160 with 4:3 gives height 90 and width 120.
                int height = (winWidth * 9) / 16; // 高度
                int width = (height * w) / h; // 宽度
                boardParams.width = width;
                boardParams.height = height;
                boardViewContainer.setLayoutParams(boardParams);
            } else {
                // Wide ratios fill the window width: 160 with 21:9 gives height 1440 / 21 = 68.
                int height = (winWidth * h) / w;
                boardParams.width = winWidth;
                boardParams.height = height;
                boardViewContainer.setLayoutParams(boardParams);
            }

        }
    }

    /**
     * Delivered on the main thread because the handler changes view visibility and layout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void mainEvent(UiEvent event) {
        // Video-type events flip the display to match the current audio flag; board-state events
        // re-attach the board view if a board now exists.
        if (event != null && event.getType().endsWith("INTERACT_EVENT_UPT_CUSTOMER_VIDEO_TYPE")) {
            setVideo(!FHUIConstants.isCusIsAudio());
        } else {
            if (event.getType().equals("INTERACT_EVENT_UPT_BOARD_STATE")) {
                if (FHBoardManager.getManager().getBoard() != null && boardViewContainer != null) {
                    FHBoardManager.getManager().addBoardView(boardViewContainer);
                }
            }
        }
        // Checked apart from the branches above. whRatio changes only after getString succeeds, so
        // malformed JSON or a missing scale key leaves the old ratio and sizes in place.
        if (event.getType().equals("INTERACT_EVENT_UPT_BOARD_UPSCALECOMMENT")) {
            try {
                JSONObject respMsgJO = new JSONObject(event.getMsg());
                whRatio = respMsgJO.getString("scale");

                if (rotation) {
                    setTransversePC();
                } else {
                    setVerticalPC();
                }
                // The board receives the same ratio string the container was just resized with.
                FHBoardManager.getManager().setBoardRatio(whRatio);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void setVideo(boolean isVideo) {
        if (isVideo) {
            // The manager is pointed at this surface before it becomes visible.
            AlteVanManager.getInstance().changeSurface(render_float);
            render_float.setVisibility(View.VISIBLE);
            iv_float.setVisibility(View.GONE);
        } else {
            render_float.setVisibility(View.GONE);
            iv_float.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the video surface, or null when the layout held no view with that id.
     */
    public FHSurfaceView getSurface() {
        if (render_float != null) {
            return render_float;
        }
        return null;
    }

    private void initLayoutParams() {
        int screen_w = windowManager.getDefaultDisplay().getWidth();
        int screen_h = windowManager.getDefaultDisplay().getHeight();
        // Android 8.0 and later accept only TYPE_APPLICATION_OVERLAY for app overlay windows,
        // while older versions use TYPE_SYSTEM_ALERT; both need the draw-over-other-apps
        // permission, or addView fails.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        // Touches outside the window pass to the windows beneath, and the window never takes key
        // focus.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        // Starts at the top-right corner, with x set to the screen width minus the root view's
        // layout width.
        layoutParams.x = screen_w - view.getLayoutParams().width;
        layoutParams.y = 0;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        windowManager.addView(this, layoutParams);
    }

    private void initEvent() {
        view.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN://手指按下
                        // startx/starty hold the finger's offset from the window's top-left. On
                        // the first down, raw 900 with window x 800 gives 100. Later downs adjust
                        // by the distance from the last recorded point: after dragging to raw 500
                        // (window x 400), a down at 450 gives 100 + (450 - 500) = 50, which equals
                        // 450 - 400.
                        if (!isinit) {
                            //获取相对窗体左上角的x坐标
                            startx = startx + (event.getRawX() - layoutParams.x);
                            //获取相对窗体左上角的y坐标
                            starty = starty + (event.getRawY() - layoutParams.y);
                            isinit = true;
                        } else {
                            //获取相对窗体左上角的x坐标
                            startx = startx + (event.getRawX() - x);
                            //获取相对窗体左上角的y坐标
                            starty = starty + (event.getRawY() - y);
                        }
                        // The press point is kept for the distance check on release.
                        sx = event.getRawX();
                        sy = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE://手指移动
                        //获取手势x坐标
                        x = event.getRawX();
                        //获取手势y坐标
                        y = event.getRawY();
                        // Moves the window on every move event so the finger keeps the offset
                        // measured at touch-down.
                        updateViewXY();
                        break;
                    case MotionEvent.ACTION_UP://手指抬起
                        // Recorded so the next touch-down can correct the offset from this last
                        // point.
                        x = event.getRawX();
                        y = event.getRawY();
                        int disx = (int) (x - sx);
                        int disy = (int) (y - sy);

                        if (disx < 30 && disy < 30
                                && (int) (sx - x) < 30) {
                        }
                        break;
                }
                return true; //此处必须返回true，否则movelistener捕捉不到事件
            }

        });
    }

    public void release() {
        // Counterpart of the registration in the constructor; it does not remove the overlay
        // window from the WindowManager.
        EventBus.getDefault().unregister(this);
    }

    private void updateViewXY() {
        // The window corner is the finger position minus its offset, so raw 500 minus 100 puts the
        // window at x 400.
        layoutParams.x = (int) (x - startx);
        layoutParams.y = (int) (y - starty);
        windowManager.updateViewLayout(this, layoutParams);
    }
}
