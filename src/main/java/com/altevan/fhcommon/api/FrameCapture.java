/*
 * Declares a frame source with start, pause, resume, stop and release controls; a FrameListener
 * receives local and remote frames as FrameData.
 */
package com.altevan.fhcommon.api;

import com.altevan.fhcommon.FHBusiCallBack;
import com.altevan.fhcommon.bean.FrameData;

public interface FrameCapture {
    void start();

    void pause();

    void resume();

    void setListener(FrameListener frameListener);

    void stop();

    boolean isRunning();

    void release();

    void setCallback(FHBusiCallBack callBack);

    public interface FrameListener{
        void onLocalFrame(FrameData data);

        void onRemoteFrame(FrameData data);


    }
}
