package host.tencent;

import android.util.Base64;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageManager;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSendCallback;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stands in for sending IM messages (V2TIMMessageManager.sendMessage): the message goes to the
 * local server (/vc/im/send), which hands it to the receiver or to every member of the group.
 */
@Implements(V2TIMMessageManager.class)
public class ShadowV2TIMMessageManager {

    @Implementation
    protected String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority, boolean onlineUserOnly,
                                 V2TIMOfflinePushInfo offlinePushInfo, V2TIMSendCallback<V2TIMMessage> callback) {
        Map<String, String> form = new LinkedHashMap<>();
        form.put("from", String.valueOf((Object) ReflectionHelpers.getField(V2TIMManager.getInstance(), "loginUser")));
        form.put("to", receiver == null ? "" : receiver);
        form.put("group", groupID == null ? "" : groupID);
        if (message.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
            form.put("text", message.getTextElem().getText());
        } else {
            form.put("data", Base64.encodeToString(message.getCustomElem().getData(), Base64.NO_WRAP));
        }
        Net.answer(callback, Net.post("/vc/im/send", form, 5000), message, 6013);
        return "";
    }
}
