package com.megvii.lv5;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A POST of a JSON body whose answer is JSON: a 200 with a JSON body goes to the success listener,
 * anything else to the error listener.
 */
public class JsonPostRequest extends HttpQueue.Request {
    private final JSONObject body;
    private final JsonSuccessListener successListener;
    private final JsonErrorListener errorListener;

    public JsonPostRequest(DeltaUploader uploader, String url, JSONObject body, JsonSuccessListener successListener,
            JsonErrorListener errorListener, Map<String, String> headers) {
        super(url, headers);
        this.body = body;
        this.successListener = successListener;
        this.errorListener = errorListener;
    }

    @Override
    protected String contentType() {
        return "application/json; charset=UTF-8";
    }

    @Override
    protected byte[] body() {
        // Serialised only when the request is sent, so changes made to the JSONObject before then
        // are included.
        return body.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected void onResponse(int code, byte[] answer) {
        // Only 200 counts as success; any other 2xx code goes to the error listener.
        if (code == 200) {
            try {
                successListener.onResponse(new JSONObject(new String(answer, StandardCharsets.UTF_8)));
                return;
            } catch (JSONException e) {
                // a 200 that is not JSON is an error of the answer
            }
        }
        // Reached for non-200 codes and for a 200 whose body is not a JSON object, with the raw
        // body passed on.
        errorListener.onError(code, answer);
    }
}
