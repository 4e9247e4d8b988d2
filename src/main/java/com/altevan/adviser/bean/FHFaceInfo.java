/*
 * Holds one face-detection response: the image width and height, a model version string, a request
 * id and a list of FHFaceInfos points.
 */
package com.altevan.adviser.bean;

import java.util.List;

public class FHFaceInfo {

    /**
     * The fields start with capital letters, so any serializer that maps by field name expects
     * keys such as ImageWidth rather than imageWidth.
     */
    private int ImageWidth;
    private int ImageHeight;
    private String FaceModelVersion;
    private String RequestId;
    /**
     * Null until set; the getter hands back the stored list itself, not a copy.
     */
    private List<FHFaceInfos> FaceInfos;

    public int getImageWidth() {
        return ImageWidth;
    }

    public void setImageWidth(int imageWidth) {
        ImageWidth = imageWidth;
    }

    public int getImageHeight() {
        return ImageHeight;
    }

    public void setImageHeight(int imageHeight) {
        ImageHeight = imageHeight;
    }

    public List<FHFaceInfos> getFaceInfos() {
        return FaceInfos;
    }

    public void setFaceInfos(List<FHFaceInfos> faceInfos) {
        FaceInfos = faceInfos;
    }

    public String getFaceModelVersion() {
        return FaceModelVersion;
    }

    public void setFaceModelVersion(String faceModelVersion) {
        FaceModelVersion = faceModelVersion;
    }

    public String getRequestId() {
        return RequestId;
    }

    public void setRequestId(String requestId) {
        RequestId = requestId;
    }
}
