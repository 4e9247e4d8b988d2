/*
 * Adds to FrameCapture one setter for a video output path.
 */
package com.altevan.fhcommon.recorder;

import com.altevan.fhcommon.api.FrameCapture;

public interface RecordPathListener extends FrameCapture {
    void setOutputPath(String videoPath);
}
