/*
 * Declares two calls that each return a string: an SM4 video key and an SM2 cipher.
 */
package com.altevan.fhcommon.api;

public interface CipherProvider {

    String getSm4VideoKey(String timestamp, String random, String loginToken, String to);

    String getSm2Cipher(String loginToken, String roomCode);

}
