/*
 * Declares, without implementing, the calls that configure the live SDK and report its state. An
 * implementation takes the Application and server address in config, then answers queries such as
 * the session id, whether a session is running and whether it is connected.
 */
package com.altevan.api;

import android.app.Application;

import com.altevan.FHLiveCallBack;
import com.altevan.fhcommon.bean.FHNetworkProxy;

/**
 * SDK setup and state: version, server version, logging, video quality, callbacks, release.
 */
public interface FHLiveConfigApi {

    String getVersion();

    void setLiveCallBack(FHLiveCallBack liveCallBack);

    void setServiceVersion(int serviceVersion);

    void openDebugLog(boolean open);

    void setVideoResolution(int resolution);

    int getVideoResolution();

    int config(Application application, String serverAddress, String pacInfo);

    void setPackageName(String packageName);

    void initSDK();

    void closeCrash(boolean close);

    void setNetworkProxy(FHNetworkProxy proxy);

    String getSessionId();

    boolean isInSession();

    boolean isConnected();

    int getCameraType();

    void releaseResources();

    void releaseResourcesNoCancleOkhttp();
}
