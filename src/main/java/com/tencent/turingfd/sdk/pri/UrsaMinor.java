/*
 * The static initializer calls Taurus.decode on a fixed sequence of data fields when the class is
 * first used, and keeps six of the results in final fields. The discarded calls still execute, so
 * removing them changes how many times decode runs and in what order. sdkName and deviceKey are
 * joined into a Pear name by TuringRiskService.detectDeviceState.
 */
package com.tencent.turingfd.sdk.pri;

public class UrsaMinor {
    public static final String sdkName;
    public static final String versionKey;
    public static final String deviceKey;
    public static final String fingerprintKey;
    public static final String platformKey;
    public static final String bootKey;


    static {
        // Decoded in this order; some results are not kept
        Taurus.decode(Taurus.textData1);
        Taurus.decode(Taurus.textData2);
        Taurus.decode(Taurus.textData3);
        Taurus.decode(Taurus.textData4);
        sdkName = Taurus.decode(Taurus.sdkNameData);
        Taurus.decode(Taurus.textData5);
        Taurus.decode(Taurus.textData6);
        Taurus.decode(Taurus.textData7);
        Taurus.decode(Taurus.textData8);
        Taurus.decode(Taurus.textData9);
        Taurus.decode(Taurus.textData10);
        deviceKey = Taurus.decode(Taurus.deviceKeyData);
        fingerprintKey = Taurus.decode(Taurus.fingerprintKeyData);
        platformKey = Taurus.decode(Taurus.platformKeyData);
        versionKey = Taurus.decode(Taurus.versionKeyData);
        Taurus.decode(Taurus.textData11);
        Taurus.decode(Taurus.textData12);
        Taurus.decode(Taurus.textData13);
        Taurus.decode(Taurus.textData14);
        bootKey = Taurus.decode(Taurus.bootKeyData);
        Taurus.decode(Taurus.textData15);
        Taurus.decode(Taurus.textData16);
        Taurus.decode(Taurus.textData17);
        Taurus.decode(Taurus.textData18);
        Taurus.decode(Taurus.textData19);
        Taurus.decode(Taurus.textData20);
        Taurus.decode(Taurus.textData21);
    }
}
