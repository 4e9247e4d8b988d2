package com.megvii.lv5;

import com.megvii.lv5.sdk.bean.MegliveLocalFileInfo;

/**
 * What a detection session gathered: the flash colours and actions it asked for, the best image
 * and the local files (best image, packed screen recording).
 */
public class DetectData {
    public String[] colorSequence;
    public int[] actionSequence;
    /**
     * Null until the detector yields an image; DetectSession then sends an empty array.
     */
    public byte[] bestImage;
    public MegliveLocalFileInfo localFiles;
}
