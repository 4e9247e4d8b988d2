package tech.belnevex.core.utils;

import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

import tech.belnevex.core.Engine;
import tech.belnevex.core.http.WorkerResponse;

public class CusWebViewApiUtil {


    /**
     * 获取api的拦截返回
     */
    public static WebResourceResponse shouldInterceptRequest(WebResourceRequest request) {
        MADPLogger.d("CusWebViewApiUtil", "NetWork::shouldInterceptRequest::url = [" + request.getUrl() + "], host = [" + request.getUrl().getHost() + "], userInfo = [" + request.getUrl().getUserInfo() + "]" + ", method = [" + request.getMethod() + "]" + ", header = [" + request.getRequestHeaders() + "]");
        WebResourceResponse webResourceResponse = null;

        if (!MADConfig.disableIntercept
                && !TextUtils.isEmpty(request.getUrl().toString())
                && !TextUtils.isEmpty(request.getUrl().getHost())
                && request.getUrl().getHost().contains("127.0.0.1")
                && (TextUtils.isEmpty(request.getMethod()) || !TextUtils.isEmpty(request.getMethod()) && request.getMethod().toUpperCase().equals("GET"))) {
            String url = request.getUrl().toString();
            String headerStr = JSONObject.toJSONString(request.getRequestHeaders());
            // The header map goes to Engine.requestApi as a single JSON string, with an empty
            // body.
            WorkerResponse response = Engine.requestApi(url, request.getMethod(), "", headerStr, false);

            // Falls back to 200 when the code is empty or not a number: "404" gives 404, while
            // "abc" stays 200.
            int code = 200;
            try {
                if (!TextUtils.isEmpty(response.getCode())) {
                    code = Integer.parseInt(response.getCode());
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // Integer division picks out redirects: 302 / 100 is 3, so 302 returns null and the
            // WebView follows it.
            if (code / 100 == 3) {
                MADPLogger.d("CusWebViewApiUtil", "NetWork::shouldInterceptRequest needRedirect::url = [" + request.getUrl() + "] code = [" + code + "]");
                return null;
            }


            // Starts as an empty map, so a header string that throws while parsing still leaves a
            // map to pass on.
            Map<String, String> headers = new HashMap<>();
            try {
                headers = JSONObject.parseObject(response.getHeader(), new TypeReference<Map<String, String>>() {
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            ByteArrayInputStream byteArrayInputStream = null;
            if (response.getBody() != null) {
                byteArrayInputStream = new ByteArrayInputStream(response.getBody());
            }

            String ext = null;
            try {
                // Takes the extension, including the dot, from the last dot in the path:
                // "/js/app.min.js" gives ".js", and a path with no dot leaves ext null.
                int i = request.getUrl().getPath().lastIndexOf(".");
                if (i != -1) {
                    ext = request.getUrl().getPath().substring(i);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String mime = MimeTypes.getMimeType(ext);
            // The charset is fixed to UTF-8 and the reason phrase to "OK", whatever the code.
            webResourceResponse = new WebResourceResponse(mime, "UTF-8", code, "OK", headers, byteArrayInputStream);
        }

        return webResourceResponse;
    }
}
