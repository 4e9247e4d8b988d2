/*
 * Plain mutable holder for one native HTTP result: a status code, the raw body bytes, the header
 * text and a separately supplied header length. Getters and setters pass the byte array reference
 * through as is, so callers share the same array.
 */
package com.melvitix.powerssl;

public class SslBean {

    int StatusCode;  //状态码
    byte[] Body;     //请求内容
    String Headers;  //请求头
    int HeadersLen;  //请求头的长度

    public SslBean(int StatusCode, byte[] Body, String Headers, int HeadersLen) {
        this.StatusCode = StatusCode;
        this.Body = Body;
        this.Headers = Headers;
        this.HeadersLen = HeadersLen;
    }

    public int getStatusCode() {
        return StatusCode;
    }

    public byte[] getBody() {
        return Body;
    }

    public String getHeaders() {
        return Headers;
    }

    public int getHeadersLen() {
        return HeadersLen;
    }

    public void setStatusCode(int StatusCode) {
        this.StatusCode = StatusCode;
    }

    public void setBody(byte[] Body) {
        this.Body = Body;
    }

    public void setHeaders(String Headers) {
        this.Headers = Headers;
    }

    public void setHeadersLen(int HeadersLen) {
        this.HeadersLen = HeadersLen;
    }
}
