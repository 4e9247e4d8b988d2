/*
 * Sizes and rotates the whiteboard container and switches the annotation toolbars in response to
 * UI events that EventBus delivers on the main thread. One shared instance comes from getInstance,
 * and init must run before anything else: it caches the activity, reads the display size, looks up
 * every child view by name and registers for events, while release unregisters it. Board events
 * decide through FHBoardManager whether the drawing board is created, shown, hidden or released.
 * The flags isBoard, isBoardState and isBoardPause keep the last permission, annotation and pause
 * states so that later events can rebuild the matching layout.
 */
package com.altevan.phoneui.view;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.altevan.bean.UiEvent;
import com.altevan.fhboard.FHBoardManager;
import com.altevan.phoneui.view.listener.OnMultiClickListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 白板模块
 */

public class FHBoardView extends FHBaseView {

    private FrameLayout boardViewContainer;
    private Activity mContext;

    private boolean isSubStream = false;//是否是辅流
    private int winWidth = 0;//窗口宽度
    private int winHeight = 0;//窗口高度
    /**
     * Parsed by setVerticalPC as two integers around a colon; replaced by the "scale" field of an
     * upscale event and also handed to FHBoardManager before a board is created.
     */
    private String whRatio = "16:9";//白板大小比例,字符串形式
    private boolean isBoard = false;//是否有board权限
    /**
     * True while annotation is switched on; the unpause and floating-window handlers read it to
     * decide whether the annotation toolbars come back.
     */
    private boolean isBoardState = false;
    private boolean rotation = false;//是否是旋转的辅流
    /**
     * The container's own LayoutParams object, read once in init; every sizing method writes into
     * this same object before relaying out the container.
     */
    private ViewGroup.LayoutParams boardParams;//布局参数

/*-----------------board白板-------------------*/
    private LinearLayout ll_annotationBottom, ll_btnAnnotation, linUndo;//批注、橡皮、红点、撤销、重做；批注按钮
    private ImageView imgCircle, imgLinear, imgRubber, imgClear;
    private ImageView imgPencil, imgRevokeLeft, imgRevokeRight;

    private ImageView imgFold, imgRevokeTopRight;//批注按钮
    /**
     * Set while board sync is paused; while it is true, a board-on or annotation-on event does not
     * show the container or the toolbars.
     */
    private boolean isBoardPause = false;
    private ConstraintLayout layout_annotation;

    private static FHBoardView instance;

    /**
     * Creates the shared instance lazily; the second null check inside the class lock stops two
     * threads that both passed the first check from each building one.
     */
    public static FHBoardView getInstance() {
        if (instance == null) {
            synchronized (FHBoardView.class) {
                if (instance == null) {
                    instance = new FHBoardView();
                }
            }
        }
        return instance;
    }

    @Override
    public void init(Activity context, View target) {
        super.init(context, target);
        mContext = context;
        // The check matters because init can run again on the same singleton, and EventBus rejects
        // registering a subscriber that is already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Fills winWidth and winHeight; the PC sizing methods do nothing while either of them is
        // still zero.
        getSize();

        boardViewContainer = (FrameLayout) getView("board_view_container");
        // Must be read before setBoardRatio below, because the sizing methods write into
        // boardParams.
        boardParams = boardViewContainer.getLayoutParams();
        // With isSubStream false, both arguments are false, so this resets rotation and applies
        // the unrotated full-width portrait size; a sub-stream layout set earlier is left alone.
        if (isSubStream == false) {
            setBoardRatio(isSubStream, isSubStream);
        }

        layout_annotation = (ConstraintLayout) getView("layout_annotation");//批注
        linUndo = (LinearLayout) getView("lin_undo");
        imgRevokeLeft = (ImageView) getView("img_revoke_left");//撤销
        // Every clickable view shares onMultiClick, which tells them apart by view id.
        imgRevokeLeft.setOnClickListener(onMultiClick);
        imgRevokeRight = (ImageView) getView("img_revoke_right");//重做
        imgRevokeRight.setOnClickListener(onMultiClick);
        ll_annotationBottom = (LinearLayout) getView("annotation_bottom");

        ll_btnAnnotation  = (LinearLayout) getView("btn_annotation");
        ll_btnAnnotation.setOnClickListener(onMultiClick);
        imgRevokeTopRight = (ImageView) getView("img_revoke_top_right");//批注顶部
        imgRevokeTopRight.setOnClickListener(onMultiClick);
        imgFold = (ImageView) getView("img_fold");
        imgFold.setOnClickListener(onMultiClick);

        imgCircle = (ImageView) getView("img_circle");
        imgCircle.setOnClickListener(onMultiClick);
        imgLinear = (ImageView) getView("img_linear");
        imgLinear.setOnClickListener(onMultiClick);
        imgRubber = (ImageView) getView("img_rubber");
        imgRubber.setOnClickListener(onMultiClick);
        imgClear = (ImageView) getView("img_clear");
        imgClear.setOnClickListener(onMultiClick);
        imgPencil = (ImageView) getView("img_pencil");
        imgPencil.setOnClickListener(onMultiClick);

    }

    /**
     * 获取窗口大小
     */
    private void getSize() {
        DisplayMetrics metric = new DisplayMetrics();
        // Fills metric with the pixel size of the activity's default display.
        mContext.getWindowManager().getDefaultDisplay().getMetrics(metric);
        winWidth = metric.widthPixels;  // 屏幕宽度（像素）
        winHeight = metric.heightPixels;  // 屏幕高度（像素）
    }

    /**
     * 竖屏
     */
    private void setVertical() {
        int windowWidth = mContext.getWindowManager().getDefaultDisplay().getWidth();
        // Full window width, with height at 16:9 portrait; for example, a width of 1080 gives a
        // height of 1080*16/9 = 1920.
        boardParams.width = windowWidth;
        boardParams.height = windowWidth * 16 / 9;
        boardViewContainer.setLayoutParams(boardParams);
    }

    /**
     * 横屏
     */
    private void setTransverse() {
        int windowWidth = mContext.getWindowManager().getDefaultDisplay().getWidth();
        // Rotated 90 degrees by setBoardRatio, so the unrotated height is the window width; for
        // example, 1080 gives a width of 1080*9/16 = 607 in integer maths, and after rotation the
        // board spans 1080 across and 607 down.
        boardParams.height = windowWidth;
        boardParams.width = windowWidth * 9 / 16;
        boardViewContainer.setLayoutParams(boardParams);
    }

    /**
     * 横屏 pc端使用(竖排)
     */
    private void setVerticalPC() {
        // Skipped until getSize has stored a nonzero window size.
        if (winWidth != 0 && winHeight != 0) {
            String[] str = whRatio.split(":");
            int w = Integer.parseInt(str[0]);
            int h = Integer.parseInt(str[1]);
            int width = 0;
            int height = 0;
            // True only when the screen is taller than 16:9 portrait; for example, 1080x2340 gives
            // 21060 - 17280 > 0, while an exact 1080x1920 gives 0, so its size is left unchanged.
            if (winHeight * 9 - winWidth * 16 > 0) {//竖屏
                // Integer division, so "16:9", "4:3" and "9:16" all give at most 1 and take this
                // branch; only ratios with w at least 2h, such as "21:9", take the else branch.
                if (1 >= w / h) {//按9：16 宽布局
                    // For "16:9" at a width of 1080: height = 1080*9/16 = 607 and width = 16*607/9
                    // = 1079.
                    height = winWidth * 9 / 16;
                    width = w * height / h;
                    boardParams.width = width;
                    boardParams.height = height;
                    boardViewContainer.setLayoutParams(boardParams);

                } else {//按X:Y 高布局
                    // Fills the full width and derives the height from the ratio; for "21:9" at
                    // 1080: height = 9*1080/21 = 462.
                    height = h * winWidth / w;
                    width = winWidth;
                    boardParams.width = width;
                    boardParams.height = height;
                    boardViewContainer.setLayoutParams(boardParams);

                }
            }
        }

    }

    /**
     * 竖屏 pc端使用(横排)
     */
    private void setTransversePC() {
        if (winWidth != 0 && winHeight != 0) {
            String[] str = whRatio.split(":");
            Integer.parseInt(str[0]);
            Integer.parseInt(str[1]);
            if (winHeight * 9 - winWidth * 16 > 0) {//竖屏
                // The container is rotated 90 degrees here, so the unrotated height is the window
                // width; for example, 1080 gives a width of 1080*16/9 = 1920, which after rotation
                // runs down the screen.
                boardParams.height = winWidth;
                boardParams.width = winWidth * 16 / 9;
                // boardParams is the container's own params object, so asking for a layout pass
                // applies the new size.
                boardViewContainer.requestLayout();

            }
        }
    }

    /**
     * MAIN mode runs this on the UI thread whatever thread posts the event, so the view changes
     * below can run directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void mainEvent(UiEvent event) {

        // Event types not listed here are ignored.
        switch (event.getType()) {
            case "INTERACT_EVENT_UPT_BOARD_STATE":
                if (event.getMsg().equals("true")) {//有白板了
                    // The container stays hidden while paused, but the permission is still
                    // recorded and the board is still created below.
                    if (!isBoardPause) {
                        boardViewContainer.setVisibility(View.VISIBLE);
                        if (FHBoardManager.getManager().getBoard() == null) {//还没有board
                            AlteVanView.getInstance().showToolBoard();
                        }
                    }
                    AlteVanView.getInstance().setMainClick(true);
                    // The board is built only once: the ratio is handed over, the manager is
                    // initialised and the container is attached. Later "true" events reuse the
                    // existing board.
                    if (FHBoardManager.getManager().getBoard() == null) {
                        AlteVanView.getInstance().showToolBoard();
                        FHBoardManager.getManager().setBoardRatio(whRatio);
                        FHBoardManager.getManager().init(mContext);//初始化白板
                        FHBoardManager.getManager().addBoardView(boardViewContainer);
                    }
                    isBoard = true;

                } else {//没有白板权限
                    // Permission removed: everything is hidden, the board is released and isBoard
                    // is cleared, so a later unpause keeps the container hidden.
                    AlteVanView.getInstance().showToolBoard();
                    ll_annotationBottom.setVisibility(View.GONE);
                    linUndo.setVisibility(View.GONE);
                    ll_btnAnnotation.setVisibility(View.GONE);
                    boardViewContainer.setVisibility(View.GONE);
                    AlteVanView.getInstance().setMainClick(false);
                    FHBoardManager.getManager().release();//释放白板
                    isBoard = false;
                }
                break;

            case "INTERACT_EVENT_UPT_BOARD_NOTE_STATE":
//                是否开启批注

                if (event.getMsg().equals("true")) {//true 开启
                    // While paused, an annotation-on event is dropped entirely and isBoardState
                    // keeps its old value, so the unpause branch restores whatever state came
                    // before the pause.
                    if (!isBoardPause) {
                        AlteVanView.getInstance().showToolTop();
                        ll_annotationBottom.setVisibility(View.VISIBLE);//打开底部批注工具栏
                        linUndo.setVisibility(View.VISIBLE);//打开批注工具栏
                        ll_btnAnnotation.setVisibility(View.GONE);

                        FHBoardManager.getManager().setDrawEnable(true);
                        isBoardState = true;
                    }
                } else {//false 关闭
                    // Turning annotation off takes effect even while paused, and it clears
                    // isBoardState so that an unpause does not bring the toolbars back.
                    AlteVanView.getInstance().showToolBoard();
                    AlteVanView.getInstance().showToolBottom();
                    ll_annotationBottom.setVisibility(View.GONE);
                    linUndo.setVisibility(View.GONE);
                    ll_btnAnnotation.setVisibility(View.GONE);

                    FHBoardManager.getManager().setDrawEnable(false);
                    isBoardState = false;
                }
                break;

            case "TXWhiteBoardExt"://白板数据
                // The message is passed to the board manager unchanged.
                FHBoardManager.getManager().setBoardData(event.getMsg());
                break;

            case "INTERACT_EVENT_UPT_BOARD_UPSCALECOMMENT": //白板宽高比
                Log.d("EVENTBUS_MSG", "mainEvent: TYPE = " + event.getType() + "\nmsg=" + event.getMsg());

                try {
                    // Expects a message such as {"scale":"4:3"}; bad JSON or a missing key is
                    // caught and logged, and whRatio then keeps its old value.
                    JSONObject jsonObject = new JSONObject(event.getMsg());
                    whRatio = jsonObject.getString("scale");
                    // Uses the rotation stored by the last setBoardRatio call to choose the
                    // matching PC sizing, whatever the sub-stream flag is.
                    if (rotation) {
                        setTransversePC();
                    } else {
                        setVerticalPC();
                    }
                    FHBoardManager.getManager().setBoardRatio(whRatio);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case "INTERACT_EVENT_UPT_BOARD_PAUSECOMMENT"://白板暂停同步
                Log.d("EVENTBUS_MSG", "mainEvent: TYPE = " + event.getType() + "\nmsg=" + event.getMsg());
                // A pause hides every board view but leaves isBoard and isBoardState as they are,
                // so resuming can rebuild the earlier layout.
                if (event.getMsg().equals("true")) {
                    AlteVanView.getInstance().showToolBottom();//底部工具
                    ll_annotationBottom.setVisibility(View.GONE);
                    linUndo.setVisibility(View.GONE);
                    ll_btnAnnotation.setVisibility(View.GONE);
                    boardViewContainer.setVisibility(View.GONE);
                    isBoardPause = true;
                } else {
                    // Resuming brings back one of three layouts: full annotation toolbars if
                    // annotation was on, the bare board if only permission was held, or everything
                    // hidden otherwise.
                    isBoardPause = false;
                    if (isBoardState) {
                        AlteVanView.getInstance().showToolBoard();
                        AlteVanView.getInstance().showToolTop();
                        ll_annotationBottom.setVisibility(View.VISIBLE);
                        linUndo.setVisibility(View.VISIBLE);
                        ll_btnAnnotation.setVisibility(View.GONE);
                        boardViewContainer.setVisibility(View.VISIBLE);
                    } else {
                        if (isBoard) {
                            boardViewContainer.setVisibility(View.VISIBLE);
                            if (FHBoardManager.getManager().getBoard() == null) {//还没有board
                                AlteVanView.getInstance().showToolBoard();
                            }
                        } else {
                            AlteVanView.getInstance().showToolBoard();
                            ll_annotationBottom.setVisibility(View.GONE);
                            linUndo.setVisibility(View.GONE);
                            ll_btnAnnotation.setVisibility(View.GONE);
                            boardViewContainer.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            case "FHUIEvent_onClickFloat": //点击悬浮窗
                // Returning from the floating window attaches the container to an existing board
                // again before it is shown.
                if (FHBoardManager.getManager().getBoard() != null) {
                    FHBoardManager.getManager().addBoardView(boardViewContainer);
                }
                // The container is made visible in both branches, and the pause flag is not
                // checked here; only the annotation toolbars depend on isBoardState.
                if (isBoardState) {
                    AlteVanView.getInstance().showToolBoard();
                    AlteVanView.getInstance().showToolTop();
                    ll_annotationBottom.setVisibility(View.VISIBLE);
                    linUndo.setVisibility(View.VISIBLE);
                    ll_btnAnnotation.setVisibility(View.GONE);
                    boardViewContainer.setVisibility(View.VISIBLE);
                } else {
                    AlteVanView.getInstance().showToolBoard();
                    ll_annotationBottom.setVisibility(View.GONE);
                    linUndo.setVisibility(View.GONE);
                    ll_btnAnnotation.setVisibility(View.GONE);
                    boardViewContainer.setVisibility(View.VISIBLE);
                }

                break;
        }
    }
    @Override
    public void release() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        mContext = null;
    }

    /**
     * 是否辅流，以及是否是辅流旋转
     *
     * @param bool     是否是辅流
     * @param rotation 是否旋转
     */
    public void setIsSubStream(boolean bool, boolean rotation) {
        isSubStream = bool;
        setBoardRatio(bool, rotation);
    }

    /**
     * 返回是否是旋转布局
     */
    public boolean getRotation(){
        return rotation;
    }

    /**
     * 返回画布大小
     */
    public String getWhRatio(){
        return whRatio;
    }

    /**
     * 布局适配
     *
     * @param bool 是否是辅流
     * @param b    是否是旋转布局
     */
    public void setBoardRatio(boolean bool, boolean b) {
        rotation = b;
        if (bool) {//是辅流
            if (b) {//旋转布局
                boardViewContainer.setRotation(90);//沿着中心点旋转90度
                setTransversePC();
            }else{
                boardViewContainer.setRotation(0);//不旋转
                setVerticalPC();
            }
        } else {
            if (b) {//主流、旋转布局
                boardViewContainer.setRotation(90);//沿着中心点旋转90度
                setTransverse();
            }else{
                boardViewContainer.setRotation(0);//不旋转
                setVertical();
            }
        }
    }

    /**
     * Dispatches toolbar clicks by comparing view ids, so every view field must have been set by
     * init before a click arrives. Folding hides the board and toolbars and leaves only the
     * annotation button; that button reverses it, and neither one changes isBoardState.
     */
    OnMultiClickListener onMultiClick = new OnMultiClickListener() {

        @Override
        public void onMultiClick(View view) {
                if (view.getId() == imgFold.getId()) {
                    AlteVanView.getInstance().showToolBottom();
                    ll_annotationBottom.setVisibility(View.GONE);
                    linUndo.setVisibility(View.GONE);
                    ll_btnAnnotation.setVisibility(View.VISIBLE);
                    boardViewContainer.setVisibility(View.GONE);

                } else if (view.getId() == imgRevokeTopRight.getId()) {
                     // The remaining branches each forward one tool choice or edit action to the
                     // board manager.
                     FHBoardManager.getManager().setArrowLine();
                } else if (view.getId() == imgCircle.getId()) {
                    FHBoardManager.getManager().setOvalDrawMode();
                } else if (view.getId() == imgLinear.getId()) {
                    FHBoardManager.getManager().setLineStyle();
                } else if (view.getId() == imgRubber.getId()) {
                    FHBoardManager.getManager().getRubber();
                } else if (view.getId() == imgClear.getId()) {
                    FHBoardManager.getManager().clear(true);
                } else if (view.getId() == ll_btnAnnotation.getId()) {//展开底部工具栏
                    AlteVanView.getInstance().showToolBoard();
                    AlteVanView.getInstance().showToolTop();
                    ll_annotationBottom.setVisibility(View.VISIBLE);
                    linUndo.setVisibility(View.VISIBLE);
                    ll_btnAnnotation.setVisibility(View.GONE);
                    boardViewContainer.setVisibility(View.VISIBLE);

                } else if (view.getId() == imgPencil.getId()) {
                    FHBoardManager.getManager().setPencil();
                } else if (view.getId() == imgRevokeLeft.getId()) {
                    FHBoardManager.getManager().setUndo();
                } else if (view.getId() == imgRevokeRight.getId()) {
                    FHBoardManager.getManager().setRedo();
                }
        }
    };


}
