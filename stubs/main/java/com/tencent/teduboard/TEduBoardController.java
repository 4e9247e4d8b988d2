/*
 * Callbacks must be added before init, because init and draw notify only the callbacks registered
 * at that moment, and uninit drops both the callbacks and the stored sync data.
 */
package com.tencent.teduboard;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for Tencent's interactive whiteboard SDK (TEduBoard, not served by a registry): the
 * members the video-teller SDK calls, plainly. It keeps the settings it is given and reports init
 * to its callbacks; it draws nothing (its view stays empty): a stroke (draw) is only reported as
 * sync data, and the others' sync data is kept as received.
 */
public class TEduBoardController {
    private final View renderView;
    private final List<TEduBoardCallback> callbacks = new ArrayList<>();
    private TEduBoardInitParam initParam;
    private int fitMode;
    private int toolType;
    private int ovalDrawMode;
    private TEduBoardLineStyle lineStyle;
    private TEduBoardColor backgroundColor;
    private boolean drawEnable;
    private boolean handwritingEnable;
    private String boardRatio;
    private final List<String> syncData = new ArrayList<>();

    public TEduBoardController(Context context) {
        renderView = new View(context);
    }

    public void addCallback(TEduBoardCallback callback) {
        callbacks.add(callback);
    }

    public void setBoardContentFitMode(int mode) {
        fitMode = mode;
    }

    /**
     * Takes the settings and reports onTEBInit to the callbacks.
     */
    public void init(TEduBoardAuthParam authParam, int roomId, TEduBoardInitParam initParam) {
        // The authParam and roomId arguments are ignored, whereas the real SDK uses them to sign
        // in and join the board of that room.
        this.initParam = initParam;
        drawEnable = initParam.drawEnable;
        backgroundColor = initParam.globalBackgroundColor;
        boardRatio = initParam.ratio;
        for (TEduBoardCallback callback : new ArrayList<>(callbacks)) {
            callback.onTEBInit();
        }
    }

    public void uninit() {
        callbacks.clear();
        syncData.clear();
    }

    public View getBoardRenderView() {
        return renderView;
    }

    public void setBackgroundColor(TEduBoardColor color) {
        backgroundColor = color;
    }

    public void clear(boolean clearBackground) {
        // The clearBackground flag is ignored and only the stored sync data is dropped, whereas
        // the real SDK erases the board's drawings and also its background when the flag is true.
        syncData.clear();
    }

    public void setToolType(int type) {
        toolType = type;
    }

    public int getOvalDrawMode() {
        return ovalDrawMode;
    }

    public void setOvalDrawMode(int mode) {
        ovalDrawMode = mode;
    }

    public void setLineStyle(TEduBoardLineStyle style) {
        lineStyle = style;
    }

    /**
     * Empty here, while the real SDK undoes the last board operation.
     */
    public void undo() {
    }

    /**
     * Empty here, while the real SDK redoes the last undone operation.
     */
    public void redo() {
    }

    public void setDrawEnable(boolean enable) {
        drawEnable = enable;
    }

    public void setHandwritingEnable(boolean enable) {
        handwritingEnable = enable;
    }

    public void setBoardRatio(String ratio) {
        boardRatio = ratio;
    }

    /**
     * Sync data from the other side of the room.
     */
    public void addSyncData(String data) {
        syncData.add(data);
    }

    public boolean isDrawEnable() {
        return drawEnable;
    }

    /**
     * What a stroke the user draws on the board view does here: the board reports the stroke as
     * sync data for the others in the room (only while drawing is enabled).
     */
    public void draw(String stroke) {
        if (!drawEnable) {
            return;
        }
        for (TEduBoardCallback callback : new ArrayList<>(callbacks)) {
            callback.onTEBSyncData(stroke);
        }
    }

    /**
     * The sync data the board took from the others in the room, in order.
     */
    public List<String> receivedSyncData() {
        return new ArrayList<>(syncData);
    }

    /**
     * The board's events.
     */
    public interface TEduBoardCallback {
        void onTEBError(int i, String s);

        void onTEBWarning(int i, String s);

        void onTEBInit();

        void onTEBHistroyDataSyncCompleted();

        void onTEBSyncData(String data);

        void onTEBUndoStatusChanged(boolean b);

        void onTEBRedoStatusChanged(boolean b);

        void onTEBImageStatusChanged(String s, String s1, int i);

        void onTEBSetBackgroundImage(String s);

        void onTEBAddImageElement(String s);

        void onTEBAddElement(String s, int i, String s1);

        void onTEBDeleteElement(List<String> list);

        void onTEBSelectElement(List<ElementItem> list);

        void onTEBMathGraphEvent(int i, String s, String s1, String s2);

        void onTEBZoomDragStatus(String s, int i, int i1, int i2);

        void onTEBBackgroundH5StatusChanged(String s, String s1, int i);

        void onTEBTextElementWarning(String s, String s1);

        void onTEBImageElementStatusChanged(int i, String s, String s1, String s2);

        void onTEBAddBoard(List<String> list, String s);

        void onTEBDeleteBoard(List<String> list, String s);

        void onTEBGotoBoard(String s, String s1);

        void onTEBGotoStep(int i, int i1);

        void onTEBRectSelected();

        void onTEBRefresh();

        void onTEBOfflineWarning(int i);

        void onTEBAddTranscodeFile(String s);

        void onTEBDeleteFile(String s);

        void onTEBSwitchFile(String s);

        void onTEBFileUploadProgress(String s, int i, int i1, int i2, float v);

        void onTEBFileUploadStatus(String s, int i, int i1, String s1);

        void onTEBFileTranscodeProgress(String s, String s1, String s2, TEduBoardTranscodeFileResult tEduBoardTranscodeFileResult);

        void onTEBH5FileStatusChanged(String s, int i);

        void onTEBAddImagesFile(String s);

        void onTEBVideoStatusChanged(String s, int i, float v, float v1);

        void onTEBAudioStatusChanged(String s, int i, float v, float v1);

        void onTEBSnapshot(String s, int i, String s1);

        void onTEBH5PPTStatusChanged(int i, String s, String s1);

        void onTEBTextElementStatusChange(String s, String s1, String s2, int i, int i1);

        void onTEBClassGroupStatusChanged(boolean b, String s, int i, String s1);
    }

    public static class TEduBoardAuthParam {
        public int sdkAppId;
        public String userId;
        public String userSig;

        public TEduBoardAuthParam(int sdkAppId, String userId, String userSig) {
            this.sdkAppId = sdkAppId;
            this.userId = userId;
            this.userSig = userSig;
        }
    }

    public static class TEduBoardInitParam {
        public boolean timSync = true;
        public TEduBoardColor brushColor;
        public boolean drawEnable = true;
        public TEduBoardColor globalBackgroundColor;
        public String ratio = "16:9";
    }

    public static class TEduBoardColor {
        public int red;
        public int green;
        public int blue;
        public int alpha;

        public TEduBoardColor(int red, int green, int blue, int alpha) {
            this.red = red;
            this.green = green;
            this.blue = blue;
            this.alpha = alpha;
        }

        /**
         * From an Android color int (ARGB).
         */
        public TEduBoardColor(int color) {
            this((color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF, (color >>> 24) & 0xFF);
        }
    }

    public static class TEduBoardLineStyle {
        public int lineType;
        public int startArrowType;
        public int endArrowType;
    }

    public static class ElementItem {
    }

    public static class TEduBoardTranscodeFileResult {
    }
}
