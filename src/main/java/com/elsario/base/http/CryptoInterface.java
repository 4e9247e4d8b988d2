/*
 * Pluggable hooks that transform an outgoing JSON request and an incoming response string, each
 * paired with a type string.
 */
package com.elsario.base.http;

import org.json.JSONObject;

/**
 * 请求加密、响应解密
 */
public interface CryptoInterface {

	JSONObject encryptRequest(String type, JSONObject json);

	String decryptResponse(String type, String data);
}
