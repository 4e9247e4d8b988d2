/*
 * Answers the bridge call registered as "getDeviceInfo" with DeviceInfo's JSON for the attached
 * activity, ignoring the argument string.
 */
package tech.belnevex.core.comp.plugin;

import tech.belnevex.core.jsbridge.BaseBridgeHandler;
import tech.belnevex.core.jsbridge.CallBackFunction;

public class DeviceInfoHandler extends BaseBridgeHandler {

    @Override
    public void handler(String s, CallBackFunction callBackFunction) {
        callBackFunction.onCallBack(ResultBuilder.success(DeviceInfo.getDeviceInfo(mActivity)).toJSONString());
    }
}
