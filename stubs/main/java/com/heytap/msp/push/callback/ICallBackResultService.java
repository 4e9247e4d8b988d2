/*
 * Stands in for OPPO (HeyTap) push's ICallBackResultService (HeyTap push SDK, not served on a
 * public registry): the answers to HeytapPushManager's calls, response code 0 for success.
 */
package com.heytap.msp.push.callback;

public interface ICallBackResultService {

    void onRegister(int responseCode, String registerID, String packageName, String miniPackageName);

    void onUnRegister(int responseCode, String packageName, String miniPackageName);

    void onGetPushStatus(int responseCode, int status);

    void onGetNotificationStatus(int responseCode, int status);

    void onSetPushTime(int responseCode, String pushTime);

    void onError(int errorCode, String message, String packageName, String miniPackageName);
}
