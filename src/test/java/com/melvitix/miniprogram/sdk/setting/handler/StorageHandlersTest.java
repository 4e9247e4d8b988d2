/*
 * Exercises the mini-program storage bridge through MiniHost.call on the started SDK's web view.
 * Persistent storage is set, read, removed and cleared through the "mini_program" shared
 * preferences, where the kept form differs from the plain data. Session values are set and read
 * back by key. Each call answers a JSON object carrying state, and a missing key gives the
 * not-found answer that assertNotFound checks.
 */
package com.melvitix.miniprogram.sdk.setting.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.miniprogram.sdk.MiniHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** setStorage / getStorage / removeStorage / clearStorage and setSession / getSession, as a page calls them. */
@RunWith(RobolectricTestRunner.class)
public class StorageHandlersTest {

    /**
     * The rule starts the SDK with MiniHost.LILV for each test. Its webView is the target of every
     * call, and its page is the activity whose preferences are read.
     */
    @Rule
    public final MiniHost.Started sdk = new MiniHost.Started(MiniHost.LILV);

    /**
     * The not-found answer is shared by removeStorage, getStorage and getSession: state "fail",
     * errNo 3001 and that fixed message.
     */
    private static void assertNotFound(JSONObject answer) {
        assertEquals("fail", answer.getString("state"));
        assertEquals(3001, answer.getIntValue("errNo"));
        assertEquals("key没有找到", answer.getString("errMsg"));
    }

    @Test
    public void storedValuesAreKeptEncryptedReadBackRemovedAndCleared() throws Exception {
        assertEquals("success", MiniHost.call(sdk.webView, "setStorage", "{\"key\":\"lastInput\",\"data\":\"{\\\"amount\\\":1000}\"}").getString("state"));
        // The value is read straight from the preferences under the page's key. It must be present
        // and differ from the JSON text passed, so what is kept is not the plain data.
        String stored = sdk.page.get().getSharedPreferences("mini_program", Context.MODE_PRIVATE).getString("lastInput", "");
        assertNotEquals("", stored);
        assertNotEquals("{\"amount\":1000}", stored);

        JSONObject read = MiniHost.call(sdk.webView, "getStorage", "{\"key\":\"lastInput\"}");
        assertEquals("success", read.getString("state"));
        assertEquals("{\"amount\":1000}", read.getString("data"));

        assertEquals("success", MiniHost.call(sdk.webView, "removeStorage", "{\"key\":\"lastInput\"}").getString("state"));
        // A second remove of a key already removed answers not found instead of success.
        assertNotFound(MiniHost.call(sdk.webView, "removeStorage", "{\"key\":\"lastInput\"}"));
        assertNotFound(MiniHost.call(sdk.webView, "getStorage", "{\"key\":\"lastInput\"}"));

        MiniHost.call(sdk.webView, "setStorage", "{\"key\":\"a\",\"data\":\"1\"}");
        // clearStorage drops every key, so "a", set just before it, is gone afterwards.
        assertEquals("success", MiniHost.call(sdk.webView, "clearStorage", "{}").getString("state"));
        assertNotFound(MiniHost.call(sdk.webView, "getStorage", "{\"key\":\"a\"}"));
    }

    @Test
    public void sessionValuesAreKeptForTheProcessByKey() throws Exception {
        assertEquals("success", MiniHost.call(sdk.webView, "setSession", "{\"key\":\"userId\",\"data\":\"u1\"}").getString("state"));
        JSONObject read = MiniHost.call(sdk.webView, "getSession", "{\"key\":\"userId\"}");
        assertEquals("success", read.getString("state"));
        assertEquals("u1", read.getString("data"));
        assertNotFound(MiniHost.call(sdk.webView, "getSession", "{\"key\":\"nobody\"}"));
        // An empty key is refused; only the state is checked here.
        assertEquals("fail", MiniHost.call(sdk.webView, "setSession", "{\"key\":\"\",\"data\":\"x\"}").getString("state"));
    }
}
