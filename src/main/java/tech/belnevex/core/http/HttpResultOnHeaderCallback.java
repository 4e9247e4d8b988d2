package tech.belnevex.core.http;

/**
 * http请求回调OnHeader
 */
public interface HttpResultOnHeaderCallback {

    /**
     * 成功
     */
    public void onResponse(Object response, Object header);

    /**
     * 异常
     */
    public void onException(int code, Throwable e);

}
