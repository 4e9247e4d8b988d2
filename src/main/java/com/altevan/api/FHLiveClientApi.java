package com.altevan.api;

import android.content.Context;

import com.altevan.adviser.bean.CallData;
import com.altevan.bean.FHLaborParams;
import com.altevan.bean.FHReCallParams;
import com.altevan.fhcommon.FHBusiCallBack;

/*** 核心客户端接口
 * @name FHLiveClientApi
 * @package com.altevan.api
 */
public interface FHLiveClientApi {


    /**
     * 用户登录
     *
     * @param userId      用户业务标识id
     * @param appDeviceId app设备id
     * @param userKey     userKey
     * @param callBack
     */
    public void login(String userId, int appDeviceId, String userKey,FHBusiCallBack callBack);

    /**
     * 退出登录
     * @param callBack
     */
    public void logout( FHBusiCallBack callBack);

    /**
     * 用户是否在线
     *
     * @param callBack
     */
    public void onlineCallback(FHBusiCallBack callBack);

    /**
     * 取消呼叫
     *
     * @param callBack
     */
    public void cancelCall(FHBusiCallBack callBack);

    /**
     * 呼叫坐席
     *
     * @param context
     * @param chatMode               1语音，3视频
     * @param videoClass
     * @param tellerId               业务系统的座席id
     * @param accTabInfo             申请受理信息
     * @param accTypesInfo
     * @param callBack
     */
    public void call(Context context, String accTabInfo, int chatMode,
                     int videoClass, String accTypesInfo,
                     String tellerId, FHBusiCallBack callBack);

    /**
     * Same call as the overload above, with its values carried in one CallData object.
     */
    public void call(Context context, CallData callData, FHBusiCallBack callBack);

    /**
     * ai转人工
     *
     * @param sessionId
     * @param appId
     * @param termId
     * @param callBack
     */
    public void aiTrans(String sessionId, String appId, String termId, FHBusiCallBack callBack);

    /**
     * ai召回
     *
     * @param callBack
     */
    public void aiRecall(FHBusiCallBack callBack);


    /**
     * 活体检测
     *
     * @param callBack
     */
    public void livingCheckStart(float x, float y, float width, float height,String symbol,FHBusiCallBack callBack);

    /**
     * 静态资料提交
     *
     * @param sessionId      用户业务标识id
     * @param callBack
     */
    public void staticResourConfirm(String sessionId, FHBusiCallBack callBack);

    /**
     * Recall and labor parameters are stored and returned by these accessors.
     */
    public void setReCallParams(FHReCallParams reCallParams);

    public FHReCallParams getReCallParam();

    public void setLaborParams(FHLaborParams laborParams);

    public FHLaborParams getLaborParams();

    /**
     * These two flags mark an AI recall and a transfer to a human agent; callers read and set them
     * around aiRecall and aiTrans.
     */
    public boolean isAiRecall();

    public void setAiRecall(boolean isAiRecall);

    public boolean isTransferArtificial();

    public void setTransferArtificial(boolean transferArtificial);

    /**
     * Two ways to rotate the sub stream: by outside/inside side, or by stream type and direction.
     */
    public void rotateSubStream(boolean outSide);

    public void rotationSubStream(String streamType, boolean isClockwise);

    /**
     * Returns the agent id in use for the current call.
     */
    public String getTellerId();
}
