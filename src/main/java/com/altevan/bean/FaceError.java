/*
 * Error record inside a face analysis result, holding a message and a code. The code is kept as a
 * String, so compare it as text, not as a number.
 */
package com.altevan.bean;

public class FaceError {
    private String Message;
    private String Code;

    /**
     * @return Message - 错误信息
     */
    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    /**
     * @return Code - 错误码
     */
    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }
}
