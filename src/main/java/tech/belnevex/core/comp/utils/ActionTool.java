/*
 * Routes navigation requests to Engine or Router. An optional static ActionInterceptor can veto
 * open and openNotice by returning false. finishLaunchTo switches tabs in place when the current
 * activity is a CompTabActivity. Otherwise it stores the tab id in pageId and finishes back to the
 * stage.
 */
package tech.belnevex.core.comp.utils;

import android.app.Activity;
import android.os.Bundle;

import tech.belnevex.core.AppManagerDelegate;
import tech.belnevex.core.Engine;
import tech.belnevex.core.Router;
import tech.belnevex.core.comp.activity.CompTabActivity;
import tech.belnevex.core.comp.interfaces.ActionInterceptor;

/**
 * apk action调用帮助类
 *
 */
public class ActionTool {
    /**
     * When null, open and openNotice always navigate. When set, its boolean result decides whether
     * they navigate.
     */
    private static ActionInterceptor actionInterceptor;

    /**
     * Written by finishLaunchTo before Engine.finishTo and exposed through getPageId. This class
     * never clears it.
     */
    private static String pageId;

    public static void finishLaunchTo(String stageId, String tabId) {
        if (TextTool.isEmpty(stageId)) {
            return;
        }
        Activity activity = AppManagerDelegate.getInstance().currentActivity();
        // On a CompTabActivity, stageId is not used, and only the tab changes.
        if (activity instanceof CompTabActivity) {
            ((CompTabActivity)activity).selectTab(tabId);
        } else {
            ActionTool.setPageId(tabId);
            Engine.finishTo(stageId);
        }
    }

    public static String getPageId() {
        return pageId;
    }

    public static void open(String stageId) {
        if (TextTool.isEmpty(stageId)) {
            return;
        }
        if(actionInterceptor != null){
            if(actionInterceptor.open(stageId)){
                Engine.launchStage(stageId);
            }
        }else{
            Engine.launchStage(stageId);
        }
    }

    /**
     * Unlike open, this does no empty check on stageId.
     */
    public static void openNotice(String stageId, Bundle bundle){
        if(actionInterceptor != null){
            if(actionInterceptor.openNotice(stageId, bundle)){
                Router.sharedRouter().open(stageId,bundle);
            }
        }else{
            Router.sharedRouter().open(stageId,bundle);
        }
    }

    /**
     * 关闭到stageId对应的页面后重新替换启动该stageId
     */
    public static void restartAppStageId(String stageId){

        // Finishes the activities down to the stage first, then replaces that stage, so the stage
        // is started fresh on top.
        AppManagerDelegate.getInstance().finishToActivity(stageId, false);
        Engine.replaceStage(stageId);
    }
    public static void setActionInterceptor(ActionInterceptor actionInterceptor) {
        ActionTool.actionInterceptor = actionInterceptor;
    }

    public static void setPageId(String pageId) {
        ActionTool.pageId = pageId;
    }
}
