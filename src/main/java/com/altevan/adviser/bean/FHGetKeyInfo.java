/*
 * Extends FHTellerLoginKey with two encryption settings kept as ints, a PrivateParam object and a
 * customer join timeout, each read and written directly by its accessors. All three int fields
 * read 0 until set, so a caller cannot tell an explicit 0 from a value that was never set;
 * privateParam stays null until set.
 */
package com.altevan.adviser.bean;

import com.altevan.fhcommon.bean.FHTellerLoginKey;
import com.altevan.fhcommon.bean.PrivateParam;

public class FHGetKeyInfo extends FHTellerLoginKey {
    private int symmetricEncryption;
    private int asymmetricEncryption;
    private PrivateParam privateParam;//厂家私有参数
    private int custJoinTimeout;
    public int getSymmetricEncryption() {
        return symmetricEncryption;
    }

    public void setSymmetricEncryption(int symmetricEncryption) {
        this.symmetricEncryption = symmetricEncryption;
    }

    public int getAsymmetricEncryption() {
        return asymmetricEncryption;
    }

    public void setAsymmetricEncryption(int asymmetricEncryption) {
        this.asymmetricEncryption = asymmetricEncryption;
    }

    public PrivateParam getPrivateParam() {
        return privateParam;
    }

    public void setPrivateParam(PrivateParam privateParam) {
        this.privateParam = privateParam;
    }

    public int getCustJoinTimeout() {
        return custJoinTimeout;
    }

    public void setCustJoinTimeout(int custJoinTimeout) {
        this.custJoinTimeout = custJoinTimeout;
    }

}
