/*
 * Answers the page's device-information request after asking for the phone-state permission. If
 * the permission is granted, it gathers app, storage, memory, hardware, network and identifier
 * values into one object and replies with state true and that object as content. If it is denied,
 * the reply carries state false only. getIpAddress looks for the first non-loopback IPv4 address
 * and caches it in the static ip field, which the granted path reads.
 */
package com.melvitix.iap.jsbridge;

import android.Manifest;
import android.provider.Settings;

import cn.tongdun.android.shell.FMAgent;

import com.alibaba.fastjson.JSONObject;
import com.yanzhenjie.permission.PermissionListener;
import com.elsario.base.tool.AndPermissionUtil;
import com.elsario.base.tool.LogU;
import com.elsario.base.tool.SystemUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;

import tech.belnevex.core.jsbridge.BaseBridgeHandler;
import tech.belnevex.core.jsbridge.CallBackFunction;

/**
 * 获取设备信息
 */
public class DeviceInfoBridgeHandler extends BaseBridgeHandler {

    /**
     * 最近一次获取到的IP
     */
    private static String ip = "";

    @Override
    public void handler(String s, final CallBackFunction callBackFunction) {
        LogU.d("调用插件：getDeviceInfoNew");

        // The reply is sent from whichever listener method fires, which is why callBackFunction is
        // final: the anonymous class captures it. 10027 and the two strings are passed along with
        // the READ_PHONE_STATE request.
        AndPermissionUtil.requestPermission(mActivity, new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantPermissions) {

                String imei = SystemUtil.getIMEI(mActivity);
                // Called for its side effect: it refreshes the static ip that the "Ip" entry
                // reads, and its return value is discarded. If no address is found, ip keeps an
                // earlier result or stays "".
                getIpAddress();
                JSONObject deviceInfo = new JSONObject();
                // AppKey and PackageName both carry the package name.
                deviceInfo.put("AppKey", SystemUtil.getPackageName(mActivity));
                deviceInfo.put("AppId", SystemUtil.getAppName(mActivity));
                deviceInfo.put("Available_capacity", SystemUtil.getAvailableInternalMemorySize());
                deviceInfo.put("Brand", SystemUtil.getMobilePhoneBrand());
                deviceInfo.put("Capacity", SystemUtil.getTotalInternalMemorySize());
                deviceInfo.put("DeviceType", SystemUtil.getDeviceBrand());
                deviceInfo.put("Ip", ip);
                deviceInfo.put("OS", "Android");
                deviceInfo.put("OperationSystemVersion", SystemUtil.getSystemVersion());
                deviceInfo.put("Mac", SystemUtil.getLocalMacAddressFromIp());
                deviceInfo.put("Memory", SystemUtil.getTotalRam(mActivity));
                deviceInfo.put("Model", SystemUtil.getSystemModel());
                deviceInfo.put("PackageName", SystemUtil.getPackageName(mActivity));
                deviceInfo.put("Imei", imei);
                deviceInfo.put("Imsi", SystemUtil.getIMSI(mActivity));
                deviceInfo.put("SerialNo", SystemUtil.getSerialNumber(mActivity));
                deviceInfo.put("AndroidId", Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID));
                // Platform and Idfa are sent as empty strings.
                deviceInfo.put("Platform", "");
                deviceInfo.put("Idfa", "");

                String DeviceFingerprint = FMAgent.onEvent(mActivity);
                deviceInfo.put("DeviceFingerprint", DeviceFingerprint);
                // EquipmentId and DeviceId both repeat the IMEI read at the start of this method.
                deviceInfo.put("EquipmentId", imei);
                deviceInfo.put("DeviceId", imei);
                /** 打包数据 **/
                JSONObject js = new JSONObject();
                js.put("state", true);
                js.put("content", deviceInfo);

                BridgeHandlerHelper.handlerSuccess(callBackFunction, js);

            }

            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions) {
                JSONObject js = new JSONObject();
                js.put("state", false);
                BridgeHandlerHelper.handlerSuccess(callBackFunction, js);
            }
        }, 10027, "“中银消费金融”想访问您的手机状态权限", "因账户安全管理需要，需获取您的设备信息", Manifest.permission.READ_PHONE_STATE);


    }

    public static String getIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress()) {
                        ip = inetAddress.getHostAddress();
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return "";
    }
}
