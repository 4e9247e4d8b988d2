package com.altevan.fhcommon.bean;

import java.io.Serializable;

/**
 * A network proxy the app may hand to the RTC modules (setNetworkProxy); the TRTC module takes
 * none, so it carries nothing here.
 */
public class FHNetworkProxy implements Serializable {
}
