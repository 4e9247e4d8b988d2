/*
 * Declares the teller-side operations as abstract methods, and getInstance hands back
 * TellerController's instance, so callers work only through this type. Apart from getInstance,
 * getCustomerId is the only member that returns data directly; most other operations report their
 * outcome through an FHBusiCallBack. The shared session behaviour comes from LiveTellerBase.
 */
package com.altevan;

import android.content.Context;

import com.altevan.adviser.bean.CallData;
import com.altevan.adviser.watermark.LiveTellerBase;
import com.altevan.adviser.watermark.TellerController;
import com.altevan.fhcommon.FHBusiCallBack;

/**
 * The teller (agent) side of the SDK: log in, change state, answer, invite and transfer, call a
 * customer, run and record the video session.
 */
public abstract class FHLiveTeller extends LiveTellerBase {

    /**
     * Supplies the implementation from TellerController's own getInstance.
     */
    public static FHLiveTeller getInstance() {
        return TellerController.getInstance();
    }

    /**
     * One login form takes a verification code and an access token; the other takes only a name
     * and password.
     */
    public abstract void login(String uid, String pwd, String code, String accesstoken, FHBusiCallBack callBack);

    public abstract void login(String userName, String password, FHBusiCallBack callBack);

    public abstract void logout(FHBusiCallBack callBack);

    public abstract void changeTellerState(int state, FHBusiCallBack callBack);

    /**
     * Two ways to call a customer: pass the values one by one, or packed in a CallData.
     */
    public abstract void call(Context context, String uid, int chatMode, int queueId, String businessType, String getInfo, FHBusiCallBack callBack);

    public abstract void call(Context context, CallData callData, FHBusiCallBack callBack);

    /**
     * Takes back an outgoing call started by either call overload.
     */
    public abstract void cancelCall(FHBusiCallBack callBack);

    public abstract void rotateSubStream(boolean flag);

    /**
     * Answers an incoming call; refuseCall below is the other response to one.
     */
    public abstract void answerCall(FHBusiCallBack callBack);

    public abstract void refuseCall(boolean refusePush, FHBusiCallBack callBack);

    /**
     * Invite and transfer each have a sending call, which takes the target uid, chat mode and call
     * data, and a receiving pair to answer or refuse.
     */
    public abstract void inviteTeller(String uid, int chatMode, String callData, FHBusiCallBack callBack);

    public abstract void answerInvite(FHBusiCallBack callBack);

    public abstract void refuseInvite(boolean refusePush, FHBusiCallBack callBack);

    public abstract void transferTeller(String uid, int chatMode, String callData, FHBusiCallBack callBack);

    public abstract void answerTransfer(FHBusiCallBack callBack);

    public abstract void refuseTransfer(boolean refusePush, FHBusiCallBack callBack);

    public abstract void transferCloseEndSession(FHBusiCallBack callBack);

    public abstract void finishSummary(int isLeave, FHBusiCallBack callBack);

    public abstract void uploadImage(int type, String imagePath, FHBusiCallBack callBack);

    public abstract String getCustomerId();

    /**
     * pauseSession and resumeSession go as a pair around a running session.
     */
    public abstract void pauseSession();

    public abstract void resumeSession();

    /**
     * startPPT takes the slides' URL; stopPPT ends the show.
     */
    public abstract void startPPT(String pptUrl);

    public abstract void stopPPT();

    public abstract void screenShot(String remoteId, FHBusiCallBack callBack);

    public abstract void takeSnapCamera(FHBusiCallBack callBack);

    public abstract void startLocalRecod(boolean isRecord);

    public abstract void setReceiver(String uid);

    /**
     * Split recording starts and stops by session id, so both calls must name the same session.
     */
    public abstract void startSplitRecord(String sessionid, FHBusiCallBack callBack);

    public abstract void stopSplitRecord(String sessionid, FHBusiCallBack callBack);

    public abstract void checkCanShareScreen(FHBusiCallBack callBack);

    public abstract void sendCardFrameDataMsg(String cardType, FHBusiCallBack callBack);

    public abstract void setSubStreamResolution(int subStreamResolution);

    public abstract void forceFinishLastSession(String uid, FHBusiCallBack callBack);
}
