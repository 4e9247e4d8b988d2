/*
 * Drives a stage page's WebView bridge from both sides under Robolectric. open launches a stage
 * through the shared StagePages rule, finds the page's WebView and reports that the page finished
 * loading. call then posts a message as the page's script would and unwraps the answer. The web
 * field is set by open and read by call, so each test must open a page before it calls. One test
 * goes through the context, store, token, stage-JSON, launch and finish handlers. The other checks
 * device info, answers that are not successes, and a call from native code to the page.
 */
package tech.belnevex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import host.server.LocalServer;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tech.belnevex.core.comp.activity.CompJSActivity;
import tech.belnevex.core.jsbridge.MADBridge;

/** The JS bridge of a stage page: the page's calls reach the core handlers and their answers go back to it. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    /**
     * A JUnit rule, so each test gets a fresh instance. Pages shown through it are closed after
     * the test, newest first, and the engine boots on the first open.
     */
    @Rule
    public final StagePages pages = new StagePages();
    /**
     * Set by open and read by call, which posts to the page opened last.
     */
    private WebView web;

    /** Opens stageId in its jsweb page and lets the page finish loading. */
    private CompJSActivity open(String stageId) throws Exception {
        CompJSActivity page = pages.open(stageId, CompJSActivity.class).get();
        // The page's first WebView, searched depth first from the window's decor view. The bridge
        // object the tests post to hangs on it.
        web = (WebView) EngineHost.find(page.getWindow().getDecorView(), v -> v instanceof WebView);
        // Robolectric's WebView renders nothing, so the client's onPageFinished is invoked by hand
        // with the last loaded URL before any call.
        EngineHost.pageFinished(web);
        return page;
    }

    /** The page's call of handlerName with data; the answer's "data", failing on any other state. */
    private String call(String handlerName, String data) throws Exception {
        // callFromPage returns the responseData string, itself a JSON object holding state and
        // data, or errMsg on failure.
        JSONObject answer = JSON.parseObject(EngineHost.callFromPage(web, handlerName, data));
        // The whole answer is the assertion message, so a failure shows everything the handler
        // sent back.
        assertEquals(answer.toJSONString(), "success", answer.getString("state"));
        return answer.getString("data");
    }

    @Test
    public void contextHandlersActOnThePagesStage() throws Exception {
        // The query after the stage id travels with the stage: callbackId cb7 comes back later
        // from getStageJson.
        CompJSActivity js = open("main.agreement.privacy?callbackId=cb7");
        // getParam reads the stage's params; x-noAnimation answers yes here, although the opened
        // id names only callbackId.
        assertEquals("yes", call("getParam", "{\"key\":\"x-noAnimation\"}"));
        assertEquals("android", call("envGet", "{\"key\":\"OSType\"}"));
        assertEquals(LocalServer.origin() + "/zyxf/stage.json", call("getMappedUrl", "{\"key\":\"/zyxf/stage.json\"}"));
        call("sessionSetString", "{\"key\":\"k\",\"value\":\"v\"}");
        assertEquals("v", call("sessionGetString", "{\"key\":\"k\"}"));
        // Reading through Engine as well shows that the bridge writes the engine's session store,
        // not a copy held by the page.
        assertEquals("v", Engine.sessionGetString("k"));
        call("secureSetString", "{\"key\":\"s\",\"value\":\"w\"}");
        assertEquals("w", call("secureGetString", "{\"key\":\"s\"}"));
        // Token answers are codes: setToken and a check after it give 0, while a check after
        // clearToken gives 1.
        assertEquals("0", call("setToken", "{\"key\":\"t1\"}"));
        assertEquals("0", call("checkToken", ""));
        call("clearToken", "");
        assertEquals("1", call("checkToken", ""));
        assertEquals("true", call("clearCache", ""));
        // clearData empties the secure store, so key s, set above, reads back as an empty string
        // rather than null.
        call("clearData", "");
        assertEquals("", call("secureGetString", "{\"key\":\"s\"}"));

        // The key holds JSON text escaped inside the call's JSON, so the handler receives the
        // string {"amount":100}.
        call("setStageJson", "{\"key\":\"{\\\"amount\\\":100}\"}");
        // getStageJson pairs the stored data with the callbackId the stage was opened with.
        JSONObject stageJson = JSON.parseObject(call("getStageJson", ""));
        assertEquals("cb7", stageJson.getString("callbackId"));
        assertEquals("{\"amount\":100}", stageJson.getString("data"));
        // The stage JSON can be read only once: a second read gets null data.
        assertNull(call("getStageJson", ""));

        call("launchStage", "{\"key\":\"main.password.forget\"}");
        // launchStage from the bridge starts the next page from this one, and its __Tag extra
        // carries the stage id.
        assertEquals("main.password.forget", EngineHost.started(js).getStringExtra("__Tag"));
        call("finish", "");
        // finish takes effect through the main looper, so until idles the looper until isFinishing
        // turns true.
        EngineHost.until("the page closed", js::isFinishing);
    }

    @Test
    public void deviceInfoUnknownNamesAndNativeCallsToThePage() throws Exception {
        open("main.password.forget");
        // getDeviceInfo's data is a JSON object in text form.
        JSONObject device = JSON.parseObject(call("getDeviceInfo", ""));
        assertEquals("Android", device.getString("platform"));
        assertEquals(true, device.getBooleanValue("isFullScreen"));
        // An unknown handler name is answered by the default handler, whose responseData is plain
        // text, not the state envelope that call expects.
        assertEquals("DefaultHandler response data", EngineHost.callFromPage(web, "noSuchHandler", ""));
        // getParam with no data fails with an errMsg, so callFromPage is used directly to skip
        // call's success check.
        assertEquals("param is null", JSON.parseObject(EngineHost.callFromPage(web, "getParam", "")).getString("errMsg"));

        // native calls the page's handler; the page answers under the call's callbackId
        AtomicReference<String> answer = new AtomicReference<>();
        // The interface object the page posts to also sends native calls into the page.
        MADBridge bridge = (MADBridge) shadowOf(web).getJavascriptInterface(MADBridge.JS_INTERFACE);
        bridge.callHandler("getFormData", "{\"form\":\"login\"}", answer::set);
        // The call reaches the page as evaluated script whose argument, between the first ( and
        // the last );, is the message JSON.
        String script = shadowOf(web).getLastEvaluatedJavascript();
        // For window.MADBridge._handleMessageFromNative({...}); this keeps only the {...} part.
        String call = script.substring(script.indexOf('(') + 1, script.lastIndexOf(");"));
        JSONObject message = JSON.parseObject(call);
        assertEquals("getFormData", message.getString("handlerName"));
        // The page's reply carries responseId equal to the message's callbackId, which routes
        // responseData to the callback given to callHandler.
        bridge.postMessage("{\"responseId\":\"" + message.getString("callbackId") + "\",\"responseData\":{\"user\":\"u1\"}}");
        // The callback receives responseData as JSON text.
        assertEquals("{\"user\":\"u1\"}", answer.get());
    }
}
