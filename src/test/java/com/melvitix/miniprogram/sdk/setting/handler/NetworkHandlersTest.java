/*
 * Exercises the page-facing request, uploadFile and downloadFile calls and the SDK's HttpClient
 * against the in-process LocalServer. The rule starts a host whose WebView receives each JSON
 * argument through MiniHost.call. The test then reads the JSON that comes back: state, data, errNo
 * and statusCode. The helpers build endpoint URLs and the request argument a page would pass. The
 * query test adds its own route to LocalServer and removes it in a finally block, so later tests
 * see only the server's usual routes.
 */
package com.melvitix.miniprogram.sdk.setting.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.net.Uri;
import android.os.Environment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.miniprogram.sdk.MiniHost;
import com.melvitix.miniprogram.sdk.http.request.HttpClient;

import host.server.LocalServer;
import host.server.MiniProgramEndpoints;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** request, uploadFile and downloadFile against the program's server, as a page calls them. */
@RunWith(RobolectricTestRunner.class)
public class NetworkHandlersTest {

    /**
     * Starts the host with the LILV configuration and grants both storage permissions up front.
     * Tests use its webView to make calls and its page for a cache directory, and the download
     * test writes under external storage.
     */
    @Rule
    public final MiniHost.Started sdk = new MiniHost.Started(MiniHost.LILV, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE);

    /**
     * Joins the origin, the API path and a name; for example "echo" gives origin + API + "/echo",
     * the endpoint the echo tests call.
     */
    private static String api(String name) {
        return LocalServer.origin() + MiniProgramEndpoints.API + "/" + name;
    }

    /**
     * The body goes in as a string, and the header is itself a JSON string, not an object. It
     * fixes the content type to JSON, which the echo test then expects the server to have
     * received.
     */
    private static String request(String method, String url, String body) {
        JSONObject data = new JSONObject();
        data.put("method", method);
        data.put("url", url);
        data.put("data", body);
        data.put("header", "{\"content-type\":\"application/json\"}");
        return data.toJSONString();
    }

    @Test
    public void aPostGoesOutWithTheDomainsCertificateAndItsCookiesComeBack() throws Exception {
        // The echo endpoint reports what it received as JSON inside responseText. That text is
        // parsed a second time to read the body and content type the server saw.
        JSONObject first = MiniHost.call(sdk.webView, "request", request("POST", api("echo"), "{\"amount\":1000}"));
        assertEquals("success", first.getString("state"));
        assertEquals(200, first.getJSONObject("data").getIntValue("statusCode"));
        JSONObject echoed = JSON.parseObject(first.getJSONObject("data").getString("responseText"));
        assertEquals("{\"amount\":1000}", echoed.getString("body"));
        // Checks only the prefix, so parameters after the media type do not fail the test.
        assertTrue(echoed.getString("contentType").startsWith("application/json"));

        // A second call to the same endpoint must carry a cookie from an earlier response. Only
        // the form "visits=" plus digits is checked, not the count.
        JSONObject second = MiniHost.call(sdk.webView, "request", request("POST", api("echo"), "{}"));
        String cookie = JSON.parseObject(second.getJSONObject("data").getString("responseText")).getString("cookie");
        // String.valueOf turns a missing cookie into "null", so the match fails with that text as
        // its message instead of throwing.
        assertTrue(String.valueOf(cookie), String.valueOf(cookie).matches("visits=\\d+"));
    }

    @Test
    public void aGetAnUnknownDomainAndAnUnreachableServerAreRefused() throws Exception {
        // Every refused case targets the echo path, so only the method, host or port differs. A
        // GET is expected to end with errNo 5006.
        JSONObject get = MiniHost.call(sdk.webView, "request", request("GET", api("echo"), ""));
        assertEquals(5006, get.getIntValue("errNo"));
        // Names the host as localhost instead of the origin's host, keeping the same port and
        // path; the test expects errNo 5005 for this.
        JSONObject unknown = MiniHost.call(sdk.webView, "request", request("POST", "http://localhost:" + LocalServer.port() + MiniProgramEndpoints.API + "/echo", "{}"));
        assertEquals(5005, unknown.getIntValue("errNo"));
        int closedPort;
        // Port 0 lets the system pick a free port. The socket closes at the end of the try,
        // leaving a port with nothing listening, so the call itself fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        JSONObject unreachable = MiniHost.call(sdk.webView, "request", request("POST", "http://127.0.0.1:" + closedPort + "/echo", "{}"));
        assertEquals("fail", unreachable.getString("state"));
        assertEquals(5001, unreachable.getIntValue("errNo"));
    }

    @Test
    public void theClientsGetRequestsSendEachParameterWholeBesideTheLinksOwn() throws Exception {
        // Routes the path to a handler that sends back the raw, still-encoded query, so the test
        // sees exactly what each client put on the wire. An absent query comes back as "null".
        String path = MiniProgramEndpoints.API + "/query";
        LocalServer.handle(path, exchange -> LocalServer.send(exchange, 200, "text/plain",
                String.valueOf(exchange.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8)));
        try {
            // One-element array, because the anonymous callback can only capture effectively final
            // locals; the value is read once sync returns.
            String[] built = new String[1];
            // The URL already carries page=2, and the added memo value contains "&" and "=". Those
            // must be encoded, or the server would see extra parameters.
            HttpClient.getInstance().url(LocalServer.origin() + path + "?page=2").addParam("memo", "rent & food=1").get().sync(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    built[0] = response.body().string();
                }
            });
            // The same memo, given instead as a JSON object in doGet's third argument.
            String given = HttpClient.getInstance().doGet(LocalServer.origin() + path + "?page=2", "", "{\"memo\":\"rent & food=1\"}").body().string();
            for (String query : new String[]{built[0], given}) {
                // A dummy origin lets Uri parse the query. Exactly the names page and memo must
                // come out: a stray "food" or empty name would show an unencoded "&" or "=".
                Uri sent = Uri.parse("http://localhost/?" + query);
                assertEquals(query, new HashSet<>(Arrays.asList("page", "memo")), sent.getQueryParameterNames());
                assertEquals("rent & food=1", sent.getQueryParameter("memo"));
            }
        } finally {
            // In finally, so the route is gone even when an assertion fails.
            LocalServer.remove(path);
        }
    }

    @Test
    public void aFileIsUploadedWithItsFormAndAServerErrorIsAnsweredWithItsStatus() throws Exception {
        // 1234 zero bytes in the page's cache directory; the server reports the received size, so
        // the whole file must have been sent.
        File photo = new File(sdk.page.get().getCacheDir(), "id.jpg");
        Files.write(photo.toPath(), new byte[1234]);
        // The URL stays a %s slot, so one argument serves both the upload and the fail endpoint.
        String upload = "{\"url\":\"%s\",\"filePath\":\"" + photo + "\",\"name\":\"file\",\"header\":{},\"formData\":{\"side\":\"front\"}}";
        JSONObject done = MiniHost.call(sdk.webView, "uploadFile", String.format(upload, api("upload")));
        assertEquals("success", done.getString("state"));
        JSONObject answer = done.getJSONObject("data");
        // The upload endpoint answers with the form fields and file parts it parsed, so the form
        // data and the part's file name are checked as well as the size.
        assertEquals("front", answer.getJSONObject("fields").getString("side"));
        assertEquals("id.jpg", answer.getJSONArray("files").getJSONObject(0).getString("filename"));
        assertEquals(1234, answer.getJSONArray("files").getJSONObject(0).getIntValue("size"));

        // The fail endpoint answers HTTP 500. The handler turns this into state fail with errNo
        // 6001 and passes the status through.
        JSONObject failed = MiniHost.call(sdk.webView, "uploadFile", String.format(upload, api("fail")));
        assertEquals("fail", failed.getString("state"));
        assertEquals(6001, failed.getIntValue("errNo"));
        assertEquals(500, failed.getIntValue("statusCode"));
    }

    @Test
    public void downloadsAreSavedUnderDownloadAndFailuresAndEscapesAreRefused() throws Exception {
        // A POST whose data the download endpoint echoes back. filePath names a subfolder, and the
        // file is expected to land under Download on external storage.
        JSONObject posted = MiniHost.call(sdk.webView, "downloadFile",
                "{\"url\":\"" + api("download") + "\",\"method\":\"POST\",\"data\":\"loan 42\",\"filePath\":\"reports\",\"fileName\":\"r.txt\",\"header\":{}}");
        assertEquals("success", posted.getString("state"));
        File saved = new File(posted.getJSONObject("data").getString("filePath"));
        // Compares canonical paths so that differently written but equal paths still match.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Download/reports/r.txt").getCanonicalPath(), saved.getCanonicalPath());
        assertEquals("report:loan 42", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));

        // A GET of a static file with no filePath given; only that a non-empty file was saved is
        // checked.
        JSONObject got = MiniHost.call(sdk.webView, "downloadFile",
                "{\"url\":\"" + LocalServer.origin() + "/miniprogram/portal.json\",\"method\":\"GET\",\"fileName\":\"portal.json\",\"header\":{}}");
        assertTrue(new File(got.getJSONObject("data").getString("filePath")).length() > 0);

        JSONObject failed = MiniHost.call(sdk.webView, "downloadFile", "{\"url\":\"" + api("fail") + "\",\"method\":\"POST\",\"fileName\":\"x.txt\",\"header\":{}}");
        assertEquals("fail", failed.getString("state"));
        // Downloads report their own errNo, 6002, next to the same 500 status.
        assertEquals(6002, failed.getIntValue("errNo"));
        assertEquals(500, failed.getIntValue("statusCode"));

        // A filePath of "../.." would resolve above the Download folder, and the handler is
        // expected to refuse it.
        JSONObject escape = MiniHost.call(sdk.webView, "downloadFile", "{\"url\":\"" + api("download") + "\",\"filePath\":\"../..\",\"fileName\":\"x.txt\",\"header\":{}}");
        assertEquals("fail", escape.getString("state"));
    }
}
