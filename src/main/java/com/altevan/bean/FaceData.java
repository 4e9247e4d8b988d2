/*
 * Top-level result of a face analysis request. It holds the input image size, the list of faces
 * found, the model version, a request id and an error record. Under Gson, a missing Error object
 * leaves that field null, and a missing face list leaves FaceInfos null rather than empty.
 */
package com.altevan.bean;

import java.util.List;

public class FaceData {
    private int ImageWidth;
    private int ImageHeight;
    /**
     * setFaceInfos stores the list it is given without copying it, so later changes to that list
     * show through getFaceInfos.
     */
    private List<FaceInfo> FaceInfos;
    private String FaceModelVersion;
    private String RequestId;
    private FaceError Error;

    /**
     * @return ImageWidth - 输入图片宽度
     */
    public int getImageWidth() {
        return ImageWidth;
    }

    public void setImageWidth(int imageWidth) {
        ImageWidth = imageWidth;
    }

    /**
     * @return ImageHeight - 输入图片高度
     */
    public int getImageHeight() {
        return ImageHeight;
    }

    public void setImageHeight(int imageHeight) {
        ImageHeight = imageHeight;
    }

    /**
     * @return FaceInfos - 图片中包含的人脸集合
     */
    public List<FaceInfo> getFaceInfos() {
        return FaceInfos;
    }

    public void setFaceInfos(List<FaceInfo> faceInfos) {
        FaceInfos = faceInfos;
    }

    /**
     * @return FaceModelVersion - 人脸分析所采用的算法模型版本
     */
    public String getFaceModelVersion() {
        return FaceModelVersion;
    }

    public void setFaceModelVersion(String faceModelVersion) {
        FaceModelVersion = faceModelVersion;
    }

    /**
     * @return RequestId - 唯一请求 ID
     */
    public String getRequestId() {
        return RequestId;
    }

    public void setRequestId(String requestId) {
        RequestId = requestId;
    }

    /**
     * @return Error - 错误信息。
     */
    public FaceError getError() {
        return Error;
    }

    public void setError(FaceError error) {
        Error = error;
    }
}
