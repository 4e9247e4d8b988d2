/*
 * Handles OPPO pass-through data messages on the compatible callback service. It hands the base
 * class the application context rather than the service context, then logs the message.
 */
package com.melvitix.sdk.plugin.oppo.service;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;
import com.elsario.base.tool.LogU;

/**
 * oppo 透传消息处理
 *
 */

public class PushMessageService extends CompatibleDataMessageCallbackService {
    @Override
    public void processMessage(Context context, DataMessage dataMessage) {
        super.processMessage(context.getApplicationContext(), dataMessage);
        dataMessage.getContent();
        LogU.d("processMessage  message" + dataMessage.toString());

    }
}
