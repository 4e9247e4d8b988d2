package com.melvitix.miniprogram.sdk.setting.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.miniprogram.sdk.MiniHost;
import com.melvitix.miniprogram.sdk.ProgramCoreActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** setStorage / getStorage / removeStorage / clearStorage and setSession / getSession, as a page calls them. */
@RunWith(RobolectricTestRunner.class)
public class StorageHandlersTest {

    private ActivityController<Activity> host;
    private ActivityController<ProgramCoreActivity> page;
    private WebView webView;

    @Before
    public void openPage() throws Exception {
        host = Robolectric.buildActivity(Activity.class).setup();
        MiniHost.start(host.get(), MiniHost.SDK_KEY);
        page = MiniHost.openPage(MiniHost.LILV);
        webView = MiniHost.webViewOf(page.get());
    }

    @After
    public void close() {
        page.close();
        host.close();
    }

    private static void assertNotFound(JSONObject answer) {
        assertEquals("fail", answer.getString("state"));
        assertEquals(3001, answer.getIntValue("errNo"));
        assertEquals("key没有找到", answer.getString("errMsg"));
    }

    @Test
    public void storedValuesAreKeptEncryptedReadBackRemovedAndCleared() throws Exception {
        assertEquals("success", MiniHost.call(webView, "setStorage", "{\"key\":\"lastInput\",\"data\":\"{\\\"amount\\\":1000}\"}").getString("state"));
        String stored = page.get().getSharedPreferences("mini_program", Context.MODE_PRIVATE).getString("lastInput", "");
        assertNotEquals("", stored);
        assertNotEquals("{\"amount\":1000}", stored);

        JSONObject read = MiniHost.call(webView, "getStorage", "{\"key\":\"lastInput\"}");
        assertEquals("success", read.getString("state"));
        assertEquals("{\"amount\":1000}", read.getString("data"));

        assertEquals("success", MiniHost.call(webView, "removeStorage", "{\"key\":\"lastInput\"}").getString("state"));
        assertNotFound(MiniHost.call(webView, "removeStorage", "{\"key\":\"lastInput\"}"));
        assertNotFound(MiniHost.call(webView, "getStorage", "{\"key\":\"lastInput\"}"));

        MiniHost.call(webView, "setStorage", "{\"key\":\"a\",\"data\":\"1\"}");
        assertEquals("success", MiniHost.call(webView, "clearStorage", "{}").getString("state"));
        assertNotFound(MiniHost.call(webView, "getStorage", "{\"key\":\"a\"}"));
    }

    @Test
    public void sessionValuesAreKeptForTheProcessByKey() throws Exception {
        assertEquals("success", MiniHost.call(webView, "setSession", "{\"key\":\"userId\",\"data\":\"u1\"}").getString("state"));
        JSONObject read = MiniHost.call(webView, "getSession", "{\"key\":\"userId\"}");
        assertEquals("success", read.getString("state"));
        assertEquals("u1", read.getString("data"));
        assertNotFound(MiniHost.call(webView, "getSession", "{\"key\":\"nobody\"}"));
        assertEquals("fail", MiniHost.call(webView, "setSession", "{\"key\":\"\",\"data\":\"x\"}").getString("state"));
    }
}
