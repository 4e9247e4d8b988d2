/*
 * Plain holder for one request's outcome, filled in the background by HttpRequestTask and read in
 * onPostExecute, where the code decides whether the body or the throwable is used.
 */
package tech.belnevex.core.http;

/**
 * http请求响应bean
 */
public class ResponseBean {
    //结果code
    private int code;
    //结果body
    private Object responseBody;
    //结果header
    private Object responseHeader;
    //throwable
    private Throwable throwable;

    /**
     * Besides HTTP statuses, the task stores -90 for no request, -100 for an exception or missing
     * body and -101 for cancellation.
     */
    public  int getCode() {
        return code;
    }

    public Object getResponseBody() {
        return responseBody;
    }

    public Object getResponseHeader() {
        return responseHeader;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setResponseBody(Object responseBody) {
        this.responseBody = responseBody;
    }

    public void setResponseHeader(Object responseHeader) {
        this.responseHeader = responseHeader;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }
}
