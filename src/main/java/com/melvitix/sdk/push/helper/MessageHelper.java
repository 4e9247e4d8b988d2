/*
 * Hands incoming push messages and command results to the app's message receiver. Each method
 * first reads the receiver class name from PushConstants and does nothing if it is empty. When a
 * receiver object is available, the call goes to it directly. Only custom messages have a
 * fallback: with no receiver object, they go out as a broadcast intent aimed at that class.
 * Exceptions inside each try are logged, not rethrown.
 */
package com.melvitix.sdk.push.helper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.melvitix.sdk.push.bean.CommandMessage;
import com.melvitix.sdk.push.bean.CustomMessage;
import com.melvitix.sdk.push.bean.NotificationMessage;
import com.melvitix.sdk.push.bean.PushEntity;
import com.melvitix.sdk.push.core.PushConstants;
import com.melvitix.sdk.push.tools.AppTools;
import com.melvitix.sdk.push.tools.PushLogTools;

import org.json.JSONObject;

public class MessageHelper
{

    private static final String TAG = MessageHelper.class.getSimpleName() ;

    /**
     * 发送自定义消息回调
     *
     * @param context
     * @param mPushEntity 消息实体
     */
    public static void sendCustomMessage (Context context, PushEntity mPushEntity)
    {
        // mPushEntity is read before the try, so a null entity throws straight to the caller.
        PushLogTools.i(TAG, "send custom message mPushEntity: " + mPushEntity.toString());
        try {
            String receiverClass = PushConstants.getMessageReceiverClass(context);
            PushLogTools.i(TAG, "send custom message : " + receiverClass);
            if (!TextUtils.isEmpty(receiverClass))
            {
                // Class.forName throws if the named receiver class is not in the app; that lands
                // in the catch and nothing is delivered.
                Intent intent = new Intent(context, Class.forName(receiverClass));
                intent.setAction(AppTools.getReceiverAction(context ,"custom_msg"));
                intent.putExtra("data",mPushEntity.data);
                intent.putExtra("msgId",mPushEntity.msgId);
                intent.putExtra("appId",mPushEntity.appId);
                intent.putExtra("senderId",mPushEntity.senderId);
                intent.putExtra("platform",mPushEntity.platform);
                intent.putExtra("rootData",mPushEntity.rootData);
                // With a receiver object, the intent just built is parsed back into a
                // CustomMessage and passed to onMessage, and no broadcast is sent.
                if (PushConstants.getPushMessageReceiver(context) != null){
                    PushConstants.getPushMessageReceiver(context).onMessage(context,getCustomMessage(intent));
                } else{
                    context.sendBroadcast(intent);
                }
            }
        }
        catch (Exception e)
        {
            PushLogTools.i(TAG, "send custom message  error: " + e.getMessage());
        }
    }


    /**
     * Decodes three nested JSON levels. The data extra holds message, a JSON string whose object
     * has content, title, method and jumpData. jumpData is itself a JSON string with jumpType,
     * appId, jumpUrl and isLogin. The result is created before any parsing, so it is never null.
     * If a level fails to parse, the fields already read are kept and the rest stay unset.
     */
    public static CustomMessage getCustomMessage (Intent mIntent)
    {
        PushLogTools.i(TAG, "getCustomMessage ");
        CustomMessage mCustomMessage = null;
        try {
            mCustomMessage = new CustomMessage();
            String data = mIntent.getStringExtra("data");
            JSONObject jsonObject = new JSONObject(data);
            // message keeps the raw nested JSON string; only the local copy below is parsed
            // further.
            mCustomMessage.message = jsonObject.optString("message");
            String messageString = jsonObject.optString("message");
            JSONObject messageObject = new JSONObject(messageString);
            mCustomMessage.content = messageObject.optString("content");
            mCustomMessage.title = messageObject.optString("title");
            mCustomMessage.jumpData = messageObject.optString("jumpData");
            mCustomMessage.method = messageObject.optString("method");

            String jumpData = messageObject.optString("jumpData");
            // If jumpData is missing, the parse below throws, leaving the four jump fields unset
            // while the earlier fields stay filled.
            if (jumpData != null){
                JSONObject jsonObject1 = new JSONObject(jumpData);
                mCustomMessage.jumpType = jsonObject1.optString("jumpType");
                mCustomMessage.appId = jsonObject1.optString("appId");
                mCustomMessage.jumpUrl = jsonObject1.optString("jumpUrl");
                mCustomMessage.isLogin = jsonObject1.optString("isLogin");
            }
        } catch (Throwable th) {
            PushLogTools.e(TAG, "processMessage failed:" + th.getMessage());
        }
        PushLogTools.i(TAG, "getCustomMessage " + mCustomMessage.toString());
        return mCustomMessage;
    }

    /**
     * Unlike custom messages, a notification arrival is dropped when no receiver object is
     * available; there is no broadcast fallback.
     */
    public static void onNotifyMessageArrived (Context context, NotificationMessage notificationMessage)
    {
        try {
            String receiverClass = PushConstants.getMessageReceiverClass(context);
            PushLogTools.i(TAG, "send custom message : " + receiverClass);
            if (!TextUtils.isEmpty(receiverClass))
            {
                if (PushConstants.getPushMessageReceiver(context) != null){
                    PushConstants.getPushMessageReceiver(context).onNotifyMessageArrived(context,notificationMessage);
                }
            }
        }
        catch (Exception e)
        {
            PushLogTools.i(TAG, "send custom message  error: " + e.getMessage());
        }
    }

    /**
     * Uses the same gating as onNotifyMessageArrived, forwarding to onNotifyMessageOpened instead.
     */
    public static void onNotifyMessageOpened (Context context, NotificationMessage notificationMessage)
    {
        try {
            String receiverClass = PushConstants.getMessageReceiverClass(context);
            PushLogTools.i(TAG, "send custom message : " + receiverClass);
            if (!TextUtils.isEmpty(receiverClass))
            {
                if (PushConstants.getPushMessageReceiver(context) != null){
                    PushConstants.getPushMessageReceiver(context).onNotifyMessageOpened(context,notificationMessage);
                }
            }
        }
        catch (Exception e)
        {
            PushLogTools.i(TAG, "send custom message  error: " + e.getMessage());
        }

    }

    /**
     * Passes command results on the same way; if the class name is empty or there is no receiver
     * object, the result is discarded without any log.
     */
    public static void onCommandResult (Context context, CommandMessage mCommandMessage)
    {
        try {
            String receiverClass = PushConstants.getMessageReceiverClass(context);
            PushLogTools.i(TAG, "send custom message : " + receiverClass);
            if (!TextUtils.isEmpty(receiverClass))
            {
                if (PushConstants.getPushMessageReceiver(context) != null){
                    PushConstants.getPushMessageReceiver(context).onCommandResult(context,mCommandMessage);
                }
            }
        }
        catch (Exception e)
        {
            PushLogTools.i(TAG, "send custom message  error: " + e.getMessage());
        }

    }



}
