/*
 * Encryption choices for the SDK config, each with an integer type code.
 */
package com.melvitix.csiiburypointsdk.config;

public enum CSIIEncryptEnum {

  EMPTY(0),
  AES(1),
  AES_CBC(2);

  private final int type;

  CSIIEncryptEnum(int eventType) {
    type = eventType;
  }

  public int getType() {
    return type;
  }
}
