package tech.belnevex.core.http;

/**
 * http请求回调
 */
public interface HttpResultCallback {

    /**
     * 成功
     */
    public void onResponse(Object response);

    /**
     * 异常
     */
    public void onException(int code, Throwable e);

}
