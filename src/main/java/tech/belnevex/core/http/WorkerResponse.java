/*
 * Wraps a worker ApiResponse so that HttpRequestTask can read it without null checks. The
 * accessors log a warning and return a fallback (empty bytes, an empty string or a substitute
 * status) when the response or field is missing, and otherwise delegate to the wrapped response.
 */
package tech.belnevex.core.http;

import android.text.TextUtils;

import java.util.Arrays;

import tech.belnevex.core.utils.MADPLogger;

import worker.ApiResponse;

public class WorkerResponse {

    private static final String TAG = "WorkerResponse";

    private ApiResponse response;

    public WorkerResponse(ApiResponse response) {
        MADPLogger.d(TAG, "WorkerResponse: response " + ((response == null) ? "is null" : "is not null"));
        this.response = response;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o instanceof WorkerResponse;
    }

    public byte[] getBody() {
        // Returns a zero-length array instead of null, so callers can read its length without a
        // null check.
        if (response == null) {
            MADPLogger.w(TAG, "WorkerResponse: response is null");
            return new byte[0];
        }
        if (response.getBody() == null) {
            MADPLogger.w(TAG, "WorkerResponse: body is null");
            return new byte[0];
        }
        return response.getBody();
    }

    public String getCode() {
        if (response == null) {
            MADPLogger.w(TAG, "WorkerResponse: response is null");
            // A missing response or code is reported as "404".
            return "404";
        }
        if (TextUtils.isEmpty(response.getCode())) {
            MADPLogger.w(TAG, "WorkerResponse: code is null");
            return "404";
        }
        try {
            int intCode = Integer.valueOf(response.getCode());
            // The hundreds digit must be 1 to 6, which accepts 100 to 699: 99 gives 0 and 700
            // gives 7, so both are reported as "523", as is any text Integer.valueOf rejects, such
            // as " 200".
            if ((intCode / 100) < 1 || (intCode / 100) > 6) {
                MADPLogger.w(TAG, "WorkerResponse: statusCode is Non compliance");
                return "523";
            }
        } catch (Exception e) {
            return "523";
        }

        return response.getCode();
    }

    public String getHeader() {
        if (response == null) {
            MADPLogger.w(TAG, "WorkerResponse: response is null");
            return "";
        }
        if (TextUtils.isEmpty(response.getHeader())) {
            MADPLogger.w(TAG, "WorkerResponse: header is null");
            return "";
        }
        return response.getHeader();
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[0]);
    }

    /**
     * Only the whole response is null-checked, and the lookup itself is left to ApiResponse.
     */
    public String headerGet(String key) {
        if (response == null) {
            MADPLogger.w(TAG, "WorkerResponse: response is null");
            return "";
        }
        return response.headerGet(key);
    }

    /**
     * The wrapped ApiResponse's own text form, or "" when there is no response.
     */
    public String string() {
        if (response == null) {
            MADPLogger.w(TAG, "WorkerResponse: response is null");
            return "";
        }
        return response.string();
    }

    /**
     * Writes through to the wrapped response; with no response, the value is dropped after a
     * warning.
     */
    public void setHeader(String key, String value) {
        if (response != null) {
            response.setHeader(key, value);
        } else {
            MADPLogger.w(TAG, "WorkerResponse: response is null");
        }
    }

    @Override
    public String toString() {
        return string();
    }
}
