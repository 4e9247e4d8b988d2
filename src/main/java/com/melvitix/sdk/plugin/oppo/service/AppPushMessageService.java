/*
 * Receives Heytap data messages. The base DataMessageCallbackService handles each message first,
 * and then the message text is logged under the AppPushMessageService tag.
 */
package com.melvitix.sdk.plugin.oppo.service;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.DataMessageCallbackService;
import com.elsario.base.tool.LogU;

public class AppPushMessageService extends DataMessageCallbackService{

    @Override
    public void processMessage(Context context, DataMessage dataMessage) {
        super.processMessage(context, dataMessage);
        LogU.d("AppPushMessageService", "Receive SptDataMessage:" + dataMessage.toString());
    }
}
