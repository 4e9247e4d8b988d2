/*
 * Looks up optional chat, real-time-communication and board components by class name through the
 * inherited getApiByName, casts each result to the shared ChatSession or RtcEngine interface, and
 * records whether each was found. loadRtcManagers and loadImManagers are the two loading steps.
 * Both gate the NIM-family lookups on the server version. Subclasses own the resulting references
 * and flags and can clear the board or mark the loader initialized.
 */
package com.altevan.listener;

import com.altevan.adviser.impl.bean.LiveState;
import com.altevan.busi.ApiLocator;
import com.altevan.fhcommon.api.BoardController;
import com.altevan.fhcommon.api.ChatSession;
import com.altevan.fhcommon.api.RtcEngine;
import com.altevan.fhcommon.params.FHCommonParams;

public abstract class AbstractManagerLoader extends ApiLocator {
    protected ChatSession timManager;
    protected ChatSession nimManager;
    protected RtcEngine trtcManager;
    protected RtcEngine nrtcManager;
    protected RtcEngine zegoManager;
    protected BoardController boardManager;
    protected final String trtcManagerClassName = "com.altevan.fhtrtc.FHTrtcManager";
    protected final String timManagerClassName = "com.altevan.fhtim.FHTimManager";
    protected final String zegoManagerClassName = "com.altevan.fhzrtc.FHZegoManager";
    protected final String nimManagerClassName = "com.altevan.fhnrtc.FHNimManager";
    protected final String nrtcManagerClassName = "com.altevan.fhnrtc.FHNrtcManager";
    protected final String boardManagerClassName = "com.altevan.fhboard.FHBoardManager";
    /**
     * Each availability flag stays false until a load call sets it, and then it is true exactly
     * when the matching lookup returned non-null.
     */
    protected boolean trtcAvailable = false;
    protected boolean zegoAvailable = false;
    protected boolean timAvailable = false;
    protected boolean boardReady = false;
    protected boolean initialized = false;
    protected boolean nimAvailable = false;
    protected boolean nrtcAvailable = false;

    public AbstractManagerLoader() {
    }

    protected final void loadRtcManagers() {
        this.trtcManager = findTrtcManager();
        this.trtcAvailable = this.trtcManager != null;
        this.zegoManager = findZegoManager();
        this.zegoAvailable = this.zegoManager != null;
        // A version of 0 or below, or of 280400 and up, looks up NRTC. With 280399 the lookup is
        // skipped, and nrtcManager and nrtcAvailable keep their earlier values, which start as
        // null and false.
        if (FHCommonParams.getServerVersion() <= 0 || FHCommonParams.getServerVersion() >= 280400) {
            this.nrtcManager = findNrtcManager();
            this.nrtcAvailable = this.nrtcManager != null;
        }
    }

    protected final void loadImManagers() {
        this.timManager = (ChatSession) getApiByName(timManagerClassName);
        this.timAvailable = this.timManager != null;
        // Copies the result into the LiveState singleton so code reading LiveState sees it; the
        // NIM flag is copied only when the version gate passes.
        LiveState.getInstance().timAvailable = this.timAvailable;
        if (FHCommonParams.getServerVersion() <= 0 || FHCommonParams.getServerVersion() >= 280400) {
            this.nimManager = (ChatSession) getApiByName(nimManagerClassName);
            this.nimAvailable = this.nimManager != null;
            LiveState.getInstance().nimAvailable = this.nimAvailable;
        }
    }

    /**
     * Clears the board reference and its ready flag in one step.
     */
    protected final void resetBoard() {
        this.boardManager = null;
        this.boardReady = false;
    }

    protected final void markInitialized() {
        this.initialized = true;
    }

    /**
     * The cast runs on whatever the lookup returns, so a found object that does not implement
     * RtcEngine throws ClassCastException here.
     */
    protected static RtcEngine findTrtcManager() {
        return (RtcEngine) getApiByName("com.altevan.fhtrtc.FHTrtcManager");
    }

    protected static RtcEngine findNrtcManager() {
        return (RtcEngine) getApiByName("com.altevan.fhnrtc.FHNrtcManager");
    }

    protected static RtcEngine findZegoManager() {
        return (RtcEngine) getApiByName("com.altevan.fhzrtc.FHZegoManager");
    }
}
