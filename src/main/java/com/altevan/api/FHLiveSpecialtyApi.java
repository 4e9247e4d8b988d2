package com.altevan.api;

import android.app.Activity;
import android.view.View;

import com.altevan.fhcommon.FHBaseSurface;
import com.altevan.fhcommon.FHBusiCallBack;

/**
 * The video views of a session, the teller list and custom data messages.
 */
public interface FHLiveSpecialtyApi {

    /**
     * One surface per video of the session: the main video, the small video, the shared screen and
     * the local preview.
     */
    void setSurface(Activity activity, FHBaseSurface mainSurface, FHBaseSurface smallSurface,
                    FHBaseSurface shareSurface, FHBaseSurface previewSurface);

    void uptCameraParentVidew(View view);

    void getTellers(String params, FHBusiCallBack businessCallBack);

    void sendCustomDataMsg(String msg, String msgType, FHBusiCallBack callBack);
}
