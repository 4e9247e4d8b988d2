/*
 * Receives the events the whiteboard controller reports through its callback interface and turns
 * each one into a tag and message passed to addLog. Only the sync-data event does more than log:
 * it wraps the payload in a UiEvent tagged TEB_SYNC_DATA and posts it on the default EventBus, so
 * other components can receive the board's sync data without holding a reference to this callback.
 * No state is kept between calls, so the handlers can run in any order the controller chooses.
 */
package com.altevan.fhboard.api;

import com.altevan.bean.UiEvent;
import com.tencent.teduboard.TEduBoardController;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FHBoardCallback implements TEduBoardController.TEduBoardCallback {
    /**
     * Every handler routes through here, using its own method name plus a trailing space as the
     * tag and a message assembled from some of its arguments.
     */
    private void addLog(String tag, String string){
    }
    @Override
    public void onTEBError(int code, String msg) {
        addLog("onTEBError ","code=-----"+"msg="+msg);

    }

    /**
     * Warnings are reported with the same message shape as errors, so the tag is the only way to
     * tell them apart.
     */
    @Override
    public void onTEBWarning(int code, String msg) {
        addLog("onTEBWarning ","code=-----"+"msg="+msg);

    }

    @Override
    public void onTEBInit() {
        addLog("onTEBInit ","");

    }

    @Override
    public void onTEBHistroyDataSyncCompleted() {
        addLog("onTEBHistroyDataSyncCompleted ","");

    }

    /**
     * 将白板同步数据通过EventBus发出
     * @param data
     */
    @Override
    public void onTEBSyncData(String data) {
        addLog("onTEBSyncData ","s="+data);
        // Subscribers must match the TEB_SYNC_DATA string to tell this payload apart from other
        // UiEvents; their thread mode decides which thread receives it.
        EventBus.getDefault().post(new UiEvent(data,"TEB_SYNC_DATA"));
    }

    @Override
    public void onTEBUndoStatusChanged(boolean b) {
        // The undo availability flag is only logged here; nothing in this class enables or
        // disables an undo control.
        addLog("onTEBUndoStatusChanged ","b="+b);

    }

    @Override
    public void onTEBRedoStatusChanged(boolean b) {
        addLog("onTEBRedoStatusChanged ","b="+b);

    }

    @Override
    public void onTEBImageStatusChanged(String s, String s1, int i) {
        addLog("onTEBImageStatusChanged ","i=-----"+"s="+s);

    }

    @Override
    public void onTEBSetBackgroundImage(String s) {
        addLog("onTEBSetBackgroundImage ","i=-----"+"s="+s);

    }

    @Override
    public void onTEBAddImageElement(String s) {
        addLog("onTEBAddImageElement ","i=-----"+"s="+s);

    }

    @Override
    public void onTEBAddElement(String s, int i, String s1) {
        addLog("onTEBAddElement ","i=-----"+"s="+s);

    }

    @Override
    public void onTEBDeleteElement(List<String> list) {
        // toString is called on the list directly, so the controller must pass a non-null list.
        addLog("onTEBDeleteElement ","list="+list.toString());

    }

    @Override
    public void onTEBSelectElement(List<TEduBoardController.ElementItem> list) {
        // Same non-null requirement as onTEBDeleteElement; the message uses each ElementItem's own
        // toString.
        addLog("onTEBSelectElement ","list="+list.toString());

    }

    @Override
    public void onTEBMathGraphEvent(int i, String s, String s1, String s2) {
        addLog("onTEBMathGraphEvent ","i=-----"+"s="+s);

    }

    @Override
    public void onTEBZoomDragStatus(String s, int i, int i1, int i2) {
        addLog("onTEBZoomDragStatus ","i=-----"+"s="+s);

    }

    @Override
    public void onTEBBackgroundH5StatusChanged(String s, String s1, int i) {
        addLog("onTEBBackgroundH5StatusChanged ","i=-----"+"s="+s);

    }

    @Override
    public void onTEBTextElementWarning(String s, String s1) {
        addLog("onTEBTextElementWarning ","i=-----"+"s="+s);

    }

    @Override
    public void onTEBImageElementStatusChanged(int i, String s, String s1, String s2) {
        addLog("onTEBImageElementStatusChanged ","i=-----"+"s="+s);

    }

    @Override
    public void onTEBAddBoard(List<String> list, String s) {
        // Only the string argument is logged; the list of added board ids is not included in the
        // message.
        addLog("onTEBAddBoard ","i=-----"+"s="+s);

    }

    @Override
    public void onTEBDeleteBoard(List<String> list, String s) {
        addLog("onTEBDeleteBoard ","i=-----"+"s="+s);

    }

    @Override
    public void onTEBGotoBoard(String s, String s1) {
        addLog("onTEBGotoBoard ","i=-----"+"s="+s);

    }

    @Override
    public void onTEBGotoStep(int i, int i1) {
        // Only the second step number reaches the message.
        addLog("onTEBGotoStep ","i=-----"+"i1="+i1);

    }

    @Override
    public void onTEBRectSelected() {
        addLog("onTEBRectSelected ","");

    }

    @Override
    public void onTEBRefresh() {
        addLog("onTEBRefresh ","");

    }

    @Override
    public void onTEBOfflineWarning(int i) {
        addLog("onTEBOfflineWarning ","i="+i);

    }

    @Override
    public void onTEBAddTranscodeFile(String s) {
        addLog("onTEBAddTranscodeFile ","i=-----"+"s="+s);

    }

    @Override
    public void onTEBDeleteFile(String s) {
        addLog("onTEBDeleteFile ","i=-----"+"s="+s);

    }

    @Override
    public void onTEBSwitchFile(String s) {
        addLog("onTEBSwitchFile ","i=-----"+"s="+s);

    }

    @Override
    public void onTEBFileUploadProgress(String s, int i, int i1, int i2, float v) {
        addLog("onTEBFileUploadProgress ","i=-----"+"s="+s);

    }

    @Override
    public void onTEBFileUploadStatus(String s, int i, int i1, String s1) {
        addLog("onTEBFileUploadStatus ","i=-----"+"s="+s);

    }

    @Override
    public void onTEBFileTranscodeProgress(String s, String s1, String s2, TEduBoardController.TEduBoardTranscodeFileResult tEduBoardTranscodeFileResult) {
        addLog("onTEBFileTranscodeProgress ","i=-----"+"s="+s);

    }

    @Override
    public void onTEBH5FileStatusChanged(String s, int i) {
        addLog("onTEBH5FileStatusChanged ","i=-----"+"s="+s);

    }

    @Override
    public void onTEBAddImagesFile(String s) {
        addLog("onTEBAddImagesFile ","i=-----"+"s="+s);

    }

    @Override
    public void onTEBVideoStatusChanged(String s, int i, float v, float v1) {
        addLog("onTEBVideoStatusChanged ","i=-----"+"s="+s);

    }

    @Override
    public void onTEBAudioStatusChanged(String s, int i, float v, float v1) {
        addLog("onTEBAudioStatusChanged ","i=-----"+"s="+s);

    }

    @Override
    public void onTEBSnapshot(String s, int i, String s1) {
        // Both string arguments appear in the snapshot message, unlike most handlers, which log
        // just the first string.
        addLog("onTEBSnapshot ","-----s="+s+"i=-----"+"s1="+s1);

    }

    @Override
    public void onTEBH5PPTStatusChanged(int i, String s, String s1) {
        addLog("onTEBH5PPTStatusChanged ","i=-----"+"s="+s+"---"+"s1="+s1);

    }

    @Override
    public void onTEBTextElementStatusChange(String s, String s1, String s2, int i, int i1) {
        // All five arguments reach the message, making this the most detailed text-element log in
        // the class.
        addLog("onTEBTextElementStatusChange ","s=="+s+"----"+"s1="+s1+"-----"+"s2="+s2+"i="+i+"-----"+"i1="+i1);

    }

    @Override
    public void onTEBClassGroupStatusChanged(boolean b, String s, int i, String s1) {
        // The boolean and the first string are logged; the int and the second string are left out.
        addLog("onTEBClassGroupStatusChanged ","b=="+b+"----"+"i=-----"+"s="+s);

    }

}
