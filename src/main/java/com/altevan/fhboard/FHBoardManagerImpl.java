/*
 * Singleton that wraps a board SDK controller and an IM group for one room. init reads the
 * credentials and room id through setBoardInfo, registers on EventBus, creates and joins the
 * room's IM group, then builds and initializes the controller. After that, addBoardView attaches
 * the render view. The tool, undo/redo and enable methods forward to the controller and do nothing
 * while mBoard is null. Outgoing sync data arrives as a TEB_SYNC_DATA UiEvent and is sent to the
 * group; incoming data goes in through setBoardData. release tears everything down and drops the
 * singleton.
 */
package com.altevan.fhboard;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.altevan.bean.GsonUtil;
import com.altevan.bean.UiEvent;
import com.altevan.fhboard.api.FHBoardCallback;
import com.altevan.fhcommon.bean.FHIMRtcParams;
import com.altevan.fhcommon.bean.MsgInfo;
import com.altevan.fhcommon.params.AlteVanParams;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.teduboard.TEduBoardController;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FHBoardManagerImpl extends FHBoardManager {
    /**
     * Context passed to init; the controller is constructed with it.
     */
    private Context activity;

    // board sdk相关配置
    private static FHBoardManagerImpl instance = null;
    /**
     * Null before init and after release; every forwarding method checks it first.
     */
    private TEduBoardController mBoard;
    private TEduBoardController.TEduBoardAuthParam authParam;
    private TEduBoardController.TEduBoardInitParam initParam;
    private String txAccount = "";
    private String txSig = "";
    /**
     * Default ratio; setBoardRatio may replace it before init, and init copies it into
     * initParam.ratio.
     */
    private String ratio = "9:16";

    // IM相关参数
    private int txChatRoomid = 0; // 群id，群类型需要为AVChatroom

    private FrameLayout mBoardContainer;
    private FHBoardCallback callback;

    /**
     * Stays 0 when setBoardInfo finds no usable credentials, which makes init return early.
     */
    private int txAppid = 0; // sdkAppid

    /**
     * Creates the instance lazily; after release clears it, the next call builds a fresh object
     * with default fields.
     */
    public static FHBoardManagerImpl getInstance() {
        if (instance == null) {
            // 双重锁，保证只有一个实例
            synchronized (FHBoardManagerImpl.class) {
                if (instance == null) {
                    instance = new FHBoardManagerImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public TEduBoardController getBoard() {
        return mBoard;
    }

    /**
     * 初始化白板对象
     *
     * @param activity
     */
    @Override
    public void init(Context activity) {
        // Credentials are re-read on every init, so changes in AlteVanParams between sessions are
        // picked up.
        setBoardInfo();
        // Returns before EventBus registration, group creation or controller creation, so mBoard
        // is not set by this call.
        if (txAppid == 0) {
            addLog("初始化白板缺少必要参数！");
            return;
        }
        // The guard keeps repeated init calls from registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Group creation is asynchronous and uses txChatRoomid, so setBoardInfo must run before
        // it.
        createGroup();
        addLog("init");
        this.activity = activity;
        callback = new FHBoardCallback();
        // 1. 互动白板初始化，配置sdkAppId和身份信息
        authParam = new TEduBoardController.TEduBoardAuthParam(txAppid, txAccount, txSig); // 初始化SDK鉴权信息
        // 2. 配置白板功能
        initParam = new TEduBoardController.TEduBoardInitParam();
        initParam.timSync = false;
        initParam.brushColor = new TEduBoardController.TEduBoardColor(0, 127, 255, 170);
        initParam.drawEnable = false;
        initParam.globalBackgroundColor = new TEduBoardController.TEduBoardColor(255, 0, 0, 0);
        // 3. 实例化TEduBoardController对象，也是后面白板相关api入口
        mBoard = new TEduBoardController(this.activity);
        // The callback is added before init so it can receive events raised during initialization.
        mBoard.addCallback(callback);
        mBoard.setBoardContentFitMode(2);
        // Set just before init so that a ratio given earlier through setBoardRatio takes effect.
        initParam.ratio = ratio;
        mBoard.init(authParam, txChatRoomid, initParam);
    }

    /**
     * 将白板view添加到指定的layout容器
     *
     * @param boardContainer 传入的布局
     */
    @Override
    public void addBoardView(FrameLayout boardContainer) {
        // Needs a completed init and a non-zero room id; otherwise the container is left
        // untouched.
        if (mBoard == null || txChatRoomid == 0) {
            return;
        }
        addLog("addBoardView");
        // Kept so that release can detach the render view from it.
        mBoardContainer = boardContainer;
        View boardView = mBoard.getBoardRenderView();
        boardContainer.addView(boardView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        boardView.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * 从IM参数中读取白板鉴权信息与房间号
     */
    @Override
    public void setBoardInfo() {
        try {
            FHIMRtcParams fhimRtcParams = AlteVanParams.getFhimRtcParams();
            // Parsing happens in order: app id, account, token, then room id. If the block chosen
            // below is null, or a number fails to parse (e.g. roomid "12a"), the exception is
            // swallowed and the later fields keep their previous values. A room id of "1234"
            // becomes 1234.
            if (fhimRtcParams != null && fhimRtcParams.getImExt() != null && (fhimRtcParams.getImExt().getQq_in() != null || fhimRtcParams.getImExt().getQq() != null)) {
                // isIsPrivateIM selects the Qq_in block; otherwise the Qq block is used.
                if (AlteVanParams.isIsPrivateIM()) {
                    txAppid = Integer.parseInt(fhimRtcParams.getImExt().getQq_in().getSdkappid());
                    txAccount = fhimRtcParams.getImExt().getQq_in().getAccid();
                    txSig = fhimRtcParams.getImExt().getQq_in().getToken();
                } else {
                    txAppid = Integer.parseInt(fhimRtcParams.getImExt().getQq().getSdkappid());
                    txAccount = fhimRtcParams.getImExt().getQq().getAccid();
                    txSig = fhimRtcParams.getImExt().getQq().getToken();
                }
                txChatRoomid = Integer.parseInt(AlteVanParams.getRoomid());
            }
        } catch (Exception e) {

        }

    }

    /**
     * 画板背景透明
     */
    @Override
    public void setTransparent() {
        if (mBoard == null) {
            return;
        }
        // Color.TRANSPARENT is passed to the board color constructor as an int.
        TEduBoardController.TEduBoardColor color = new TEduBoardController.TEduBoardColor(Color.TRANSPARENT);
        mBoard.setBackgroundColor(color);
    }

    /**
     * 清除画板
     *
     * @param isNeedBakeData
     */
    @Override
    public void clear(boolean isNeedBakeData) {
        if (mBoard == null) {
            return;
        }
        addLog("clear");
        mBoard.clear(isNeedBakeData);
    }

    /**
     * 画椭圆
     */
    @Override
    public void setOvalDrawMode() {
        if (mBoard == null) {
            return;
        }
        // Selects tool type 5, then reapplies the controller's current oval draw mode.
        mBoard.setToolType(5);
        int borderMode = mBoard.getOvalDrawMode();
        mBoard.setOvalDrawMode(borderMode);
    }

    /**
     * 画线条
     */
    @Override
    public void setLineStyle() {
        if (mBoard == null) {
            return;
        }
        mBoard.setToolType(4);
        TEduBoardController.TEduBoardLineStyle lineType = new TEduBoardController.TEduBoardLineStyle();
        // Both arrow types are 1 here; setArrowLine differs only by setting endArrowType to 2.
        lineType.lineType = 1;
        lineType.startArrowType = 1;
        lineType.endArrowType = 1;
        mBoard.setLineStyle(lineType);
    }

    /**
     * 画带箭头的尖角线
     */
    @Override
    public void setArrowLine() {
        if (mBoard == null) {
            return;
        }
        mBoard.setToolType(4);
        TEduBoardController.TEduBoardLineStyle lineType = new TEduBoardController.TEduBoardLineStyle();
        lineType.lineType = 1;
        lineType.startArrowType = 1;
        lineType.endArrowType = 2;
        mBoard.setLineStyle(lineType);
    }

    /**
     * 画笔
     */
    @Override
    public void setPencil() {
        if (mBoard == null) {
            return;
        }
        // Tool type 1; getRubber selects tool type 2 in the same way.
        mBoard.setToolType(1);
    }

    /**
     * 橡皮
     */
    @Override
    public void getRubber() {
        if (mBoard == null) {
            return;
        }
        mBoard.setToolType(2);
    }

    /**
     * 回退
     */
    @Override
    public void setUndo() {
        if (mBoard == null) {
            return;
        }
        mBoard.undo();
    }

    /**
     * 取消回退
     */
    @Override
    public void setRedo() {
        if (mBoard == null) {
            return;
        }
        mBoard.redo();
    }

    /**
     * 设置白板是否可以绘制
     * @param enableDraw
     */
    @Override
    public void setDrawEnable(boolean enableDraw) {

        if (mBoard == null) {
            return;
        }
        mBoard.setDrawEnable(enableDraw);
    }

    /**
     * 设置手写是否可以绘制
     *
     * @param enableDraw
     */
    @Override
    public void setHandwritingEnable(boolean enableDraw) {

        if (mBoard == null) {
            return;
        }
        mBoard.setHandwritingEnable(enableDraw);
    }


    @Override
    public void setBoardRatio( String mRatio) {
        // The ratio is stored even when mBoard is null, so a call made before init is applied when
        // init runs.
        this.ratio = mRatio;
        if (mBoard == null) {
            return;
        }
        mBoard.setBoardRatio(mRatio);
    }

    /**
     * 释放白板资源
     */
    @Override
    public void release() {
        addLog("release");
        if (mBoard != null) {
            // Teardown order: detach the render view, clear with true, uninit, then drop the
            // controller.
            View view = mBoard.getBoardRenderView();
            if (mBoardContainer != null && view != null) {
                mBoardContainer.removeView(view);
            }
            mBoard.clear(true);
            mBoard.uninit();
            mBoard = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // The next getManager call returns a new object with default fields, which needs init
        // again.
        instance = null;
    }


    private void addLog(String message) {
    }

    /**
     * 创建群组
     */
    private void createGroup() {
        // The group id and the group name are both the room id as a decimal string. The join is
        // attempted whether creation succeeds or fails.
        V2TIMManager.getInstance().createGroup("AVChatRoom", txChatRoomid + "", txChatRoomid + "", new V2TIMValueCallback<String>() {
            @Override
            public void onSuccess(String s) {
                //创建群成功，调用加群接口
                applyJoinGroup();
            }

            @Override
            public void onError(int i, String s) {
                //创建失败时仍尝试加群
                applyJoinGroup();
            }
        });
    }

    /**
     * 加群
     */
    private void applyJoinGroup() {
        // Joins with an empty request message; the result of the join is not acted on.
        V2TIMManager.getInstance().joinGroup(txChatRoomid + "", "", new V2TIMCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int i, String s) {
            }
        });
    }

    /**
     * 将白板同步数据通过IM发送到群
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void mainEvent(UiEvent event) {
        // Runs on the main thread. Only TEB_SYNC_DATA is handled, and other event types are
        // ignored.
        switch (event.getType()) {
            case "TEB_SYNC_DATA":
                // Holds the room id; it is passed as the group id argument, while the receiver
                // argument is left empty.
                String userId = txChatRoomid + "";
                MsgInfo msgInfo = new MsgInfo();
                msgInfo.setContent(event.getMsg());
                msgInfo.setMsgType("TXWhiteBoardExt");
                GsonUtil.toJson(msgInfo).getBytes();
                // The payload is the raw bytes of the event message, with an empty description and
                // "TXWhiteBoardExt" as the extension bytes.
                V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager().createCustomMessage(event.getMsg().getBytes(), "", "TXWhiteBoardExt".getBytes());
                V2TIMOfflinePushInfo v2TIMOfflinePushInfo = new V2TIMOfflinePushInfo();
                v2TIMOfflinePushInfo.setTitle("");
                v2TIMOfflinePushInfo.setDesc("");

                // onlineUserOnly is false; the progress, success and error callbacks are empty.
                V2TIMManager.getMessageManager().sendMessage(v2TIMMessage, "", userId, 1, false, v2TIMOfflinePushInfo, new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onProgress(int i) {
                    }

                    @Override
                    public void onSuccess(V2TIMMessage v2TIMMessage) {
                    }

                    @Override
                    public void onError(int i, String s) {
                    }
                });
                break;
        }
    }

    @Override
    public void setBoardData(String fhboardStatus) {
        if (mBoard == null) {
            return;
        }
        // Hands a received sync string to the controller; it is dropped if init has not run.
        mBoard.addSyncData(fhboardStatus);
    }
}
