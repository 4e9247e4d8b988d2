/*
 * Binds the JS bridge method names to their handler classes in one static registration step, and
 * keeps a static per-domain store of CertBean objects. registerAllHandler passes each name and its
 * class to BridgeHandlerManager.registerHandler. Classes are passed rather than instances, so
 * creating the handlers is left to BridgeHandlerManager. The certificate store does not depend on
 * registration: putCert fills it and getCertBean reads it, and both use one static HashMap for the
 * whole process.
 */
package com.melvitix.miniprogram.sdk.setting;

import com.melvitix.miniprogram.sdk.bean.CertBean;
import com.melvitix.miniprogram.sdk.setting.handler.ChooseContactHandler;
import com.melvitix.miniprogram.sdk.setting.handler.ChooseImageHandler;
import com.melvitix.miniprogram.sdk.setting.handler.ClearStorageHandler;
import com.melvitix.miniprogram.sdk.setting.handler.CompressImageHandler;
import com.melvitix.miniprogram.sdk.setting.handler.ConvertFileTo;
import com.melvitix.miniprogram.sdk.setting.handler.DeviceInfoHandler;
import com.melvitix.miniprogram.sdk.setting.handler.DownloadFileHandler;
import com.melvitix.miniprogram.sdk.setting.handler.GetClipboardHandler;
import com.melvitix.miniprogram.sdk.setting.handler.GetLocationHandler;
import com.melvitix.miniprogram.sdk.setting.handler.GetSessionHandler;
import com.melvitix.miniprogram.sdk.setting.handler.GetStorageHandler;
import com.melvitix.miniprogram.sdk.setting.handler.MakePhoneCallHandler;
import com.melvitix.miniprogram.sdk.setting.handler.NavigateBackHandler;
import com.melvitix.miniprogram.sdk.setting.handler.NavigateToHandler;
import com.melvitix.miniprogram.sdk.setting.handler.NotFountMethodHandler;
import com.melvitix.miniprogram.sdk.setting.handler.PreviewImageHandler;
import com.melvitix.miniprogram.sdk.setting.handler.RemoveStorageHandler;
import com.melvitix.miniprogram.sdk.setting.handler.RequestHandler;
import com.melvitix.miniprogram.sdk.setting.handler.SaveImageToPhotosHandler;
import com.melvitix.miniprogram.sdk.setting.handler.SetClipboardHandler;
import com.melvitix.miniprogram.sdk.setting.handler.SetSessionHandler;
import com.melvitix.miniprogram.sdk.setting.handler.SetStorageHandler;
import com.melvitix.miniprogram.sdk.setting.handler.UploadFileHandler;

import java.util.HashMap;
import java.util.Map;

import tech.belnevex.core.jsbridge.BridgeHandlerManager;

/**
 * BridgeHandler注册管理
 */

public class HandlerRegisterManager {
    /**
     * Key under which NotFountMethodHandler is registered, as the last entry of
     * registerAllHandler.
     */
    private final static String DEFAULT_HANDLER = "default_handler";
    /**
     * 设备信息
     */
    private static final String GET_DEVICE_INFO = "getDeviceInfo";
    /**
     * 设置本地存储
     */
    private static final String SET_STORAGE = "setStorage";
    /**
     * 获取本地存储
     */
    private static final String GET_STORAGE = "getStorage";
    /**
     * 移除本地存储
     */
    private static final String REMOVE_STORAGE = "removeStorage";
    /**
     * 清除本地存储
     */
    private static final String CLEAR_STORAGE = "clearStorage";
    /**
     * 存储对象
     */
    private static final String SET_SESSION = "setSession";
    /**
     * 获取储存对象
     */
    private static final String GET_SESSION = "getSession";
    /**
     * 开通相册或相机
     */
    private static final String CHOOSE_IMAGE = "chooseImage";
    /**
     * 保存图片到相册
     */
    private static final String SAVE_IMAGE_TO_PHOTOS_ALBUM = "saveImageToPhotosAlbum";
    /**
     * 预览图片
     */
    private static final String PREVIEW_IMAGE = "previewImage";
    /**
     * 图片压缩
     */
    private static final String COMPRESS_IMAGE = "compressImage";
    /**
     * 选择联系人
     */
    private static final String CHOOSE_CONTACT = "chooseContact";
    /**
     * 拨打电话
     */
    private static final String MAKE_PHONE_CALL = "makePhoneCall";
    /**
     * 设置剪切板内容
     */
    private static final String SET_CLIPBOARD_DATA = "setClipboardData";
    /**
     * 访问剪切板内容
     */
    private static final String GET_CLIPBOARD_DATA = "getClipboardData";
    /**
     * 获取位置
     */
    private static final String GET_LOCATION = "getLocation";
    /**
     * 页面跳转
     */
    private static final String NAVIGATE_TO_MINI_PROGRAM = "navigateToMiniProgram";
    /**
     * 返回上一页
     */
    private static final String NAVIGATE_BACK_MINI_PROGRAM = "navigateBackMiniProgram";
    /**
     * request
     */
    private static final String REQUEST = "request";
    /**
     * uploadFile
     */
    private static final String UPLOAD_FILE = "uploadFile";
    /**
     * downloadFile
     */
    private static final String DOWNLOAD_FILE = "downloadFile";
    /**
     * Name bound to ConvertFileTo, the only registered class whose name does not end in Handler.
     */
    private static final String CONVERT_FILE_TO_BASE64 = "convertFileToBase64";

    /**
     * A plain HashMap held statically, so one map serves the whole process. Entries stay until
     * they are overwritten, because nothing in this class removes them.
     */
    private static Map<String, CertBean> mCertMap = new HashMap<>();
    /**
     * 注册所有的方法
     */
    public static void registerAllHandler() {
        // All 23 name constants are registered here, each exactly once, so this method never binds
        // one name to two classes. Adding a bridge method means adding a new constant and one
        // registerHandler line.
        BridgeHandlerManager.registerHandler(GET_DEVICE_INFO, DeviceInfoHandler.class);
        BridgeHandlerManager.registerHandler(SET_STORAGE, SetStorageHandler.class);
        BridgeHandlerManager.registerHandler(GET_STORAGE, GetStorageHandler.class);
        BridgeHandlerManager.registerHandler(REMOVE_STORAGE, RemoveStorageHandler.class);
        BridgeHandlerManager.registerHandler(CLEAR_STORAGE, ClearStorageHandler.class);
        BridgeHandlerManager.registerHandler(SET_SESSION, SetSessionHandler.class);
        BridgeHandlerManager.registerHandler(GET_SESSION, GetSessionHandler.class);
        BridgeHandlerManager.registerHandler(CHOOSE_IMAGE, ChooseImageHandler.class);
        // The name string and the class name differ here; the string constant is what gets
        // registered.
        BridgeHandlerManager.registerHandler(SAVE_IMAGE_TO_PHOTOS_ALBUM, SaveImageToPhotosHandler.class);
        BridgeHandlerManager.registerHandler(PREVIEW_IMAGE, PreviewImageHandler.class);
        BridgeHandlerManager.registerHandler(COMPRESS_IMAGE, CompressImageHandler.class);
        BridgeHandlerManager.registerHandler(CHOOSE_CONTACT, ChooseContactHandler.class);
        BridgeHandlerManager.registerHandler(MAKE_PHONE_CALL, MakePhoneCallHandler.class);
        BridgeHandlerManager.registerHandler(SET_CLIPBOARD_DATA, SetClipboardHandler.class);
        BridgeHandlerManager.registerHandler(GET_CLIPBOARD_DATA, GetClipboardHandler.class);
        BridgeHandlerManager.registerHandler(GET_LOCATION, GetLocationHandler.class);
        BridgeHandlerManager.registerHandler(NAVIGATE_TO_MINI_PROGRAM, NavigateToHandler.class);
        BridgeHandlerManager.registerHandler(NAVIGATE_BACK_MINI_PROGRAM, NavigateBackHandler.class);
        BridgeHandlerManager.registerHandler(REQUEST, RequestHandler.class);
        BridgeHandlerManager.registerHandler(UPLOAD_FILE, UploadFileHandler.class);
        BridgeHandlerManager.registerHandler(DOWNLOAD_FILE, DownloadFileHandler.class);
        BridgeHandlerManager.registerHandler(CONVERT_FILE_TO_BASE64, ConvertFileTo.class);
        // Registered last, after every named method; default_handler is the only key that is not
        // in camel case.
        BridgeHandlerManager.registerHandler(DEFAULT_HANDLER, NotFountMethodHandler.class);
    }

    /**
     * Stores the bean under a domain key. A second put for the same domain replaces the first, and
     * HashMap also accepts null as a domain key.
     */
    public static void putCert(String domain, CertBean certBean) {
        mCertMap.put(domain, certBean);
    }

    /**
     * Returns null when no bean has been stored for the domain, so a missing domain gives null
     * rather than an error.
     */
    public static CertBean getCertBean(String domain) {
        return mCertMap.get(domain);
    }
}
