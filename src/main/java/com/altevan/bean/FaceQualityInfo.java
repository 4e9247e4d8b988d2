package com.altevan.bean;

/**
 * The type of FaceInfo's FaceQualityInfo (the quality of a detected face); nothing reads a
 * quality, so it holds no values.
 */
public class FaceQualityInfo {
}
