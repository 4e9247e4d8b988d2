/*
 * Runs ProgramCoreActivity under Robolectric against a local HTTP server and checks how it
 * fetches, decrypts and serves a program's files. Each test opens the screen with an intent and
 * waits until its WebView's last loaded URL is INDEX. It then asks the WebView's client for
 * resources and compares the bytes with the plain copies in the server's data directory. Tests
 * that replace or remove a server handler put the previous one back in a finally block, so later
 * tests see the server unchanged. Cached encrypted copies are named by file, CRC32 hex and ".dat"
 * under the app's applets folder.
 */
package com.melvitix.miniprogram.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.miniprogram.sdk.database.CollectionDataBase;
import com.melvitix.miniprogram.sdk.setting.MINIEngine;
import com.melvitix.miniprogram.sdk.utils.AESEncryptor;

import com.sun.net.httpserver.HttpHandler;

import host.server.LocalServer;
import host.server.MiniProgramEndpoints;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import tech.belnevex.core.EngineHost;

/** A program's screen: its details, its encrypted files fetched, checked and served to its page. */
@RunWith(RobolectricTestRunner.class)
public class ProgramCoreActivityTest {
    /**
     * The URL the activity loads once a program's files are ready; awaitPage waits for it and
     * several tests fetch it.
     */
    private static final String INDEX = "http://127.0.0.1/index.html";
    /**
     * Program key used to encrypt a forged file body, and to compute the encrypted bytes the cache
     * is expected to hold.
     */
    private static final String LILV_KEY = "hrw1vC6RFuKqm9xG5bk2aA==";

    @Rule
    public final MiniHost.Started sdk = new MiniHost.Started();

    /**
     * Puts the fixed app sequence, the program and the user into the intent, then runs the
     * activity through create, start and resume with setup().
     */
    static ActivityController<ProgramCoreActivity> open(String procSeq, String userId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProgramCoreActivity.class);
        intent.putExtra("appSeq", MiniHost.APP_SEQ);
        intent.putExtra("procSeq", procSeq);
        intent.putExtra("userId", userId);
        return Robolectric.buildActivity(ProgramCoreActivity.class, intent).setup();
    }

    /**
     * Polls until the shadow WebView records INDEX as its last loaded URL, which marks the page as
     * loaded.
     */
    static void awaitPage(WebView webView) throws InterruptedException {
        MiniHost.until("the program's page", () -> INDEX.equals(shadowOf(webView).getLastLoadedUrl()));
    }

    /** What the WebView asks its client for a GET of url (Robolectric's WebView asks nothing by itself). */
    static WebResourceResponse fetch(WebView webView, String url) {
        // Passes a GET request for url straight to the installed WebViewClient's
        // shouldInterceptRequest, the same path a real WebView would take.
        return shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, EngineHost.get(url));
    }

    /**
     * Reads the whole response in 4096-byte chunks; the loop ends on any read that is not
     * positive, so an empty stream yields an empty array.
     */
    static byte[] bytes(WebResourceResponse response) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = response.getData();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static byte[] plain(String procSeq, String version, String file) throws IOException {
        return Files.readAllBytes(new File(LocalServer.dataDir(), "miniprogram/files/" + procSeq + "/" + version + "/" + file).toPath());
    }

    /**
     * CRC32 as lowercase hex without leading zeros; for example, a value of 255 gives "ff".
     */
    private static String crc(byte[] bytes) {
        CRC32 crc = new CRC32();
        crc.update(bytes);
        return Long.toHexString(crc.getValue());
    }

    @Test
    public void theProgramsFilesAreFetchedDecryptedAndServedToItsPage() throws Exception {
        try (ActivityController<ProgramCoreActivity> core = open(MiniHost.LILV, "")) {
            WebView webView = MiniHost.webViewOf(core.get());
            awaitPage(webView);
            WebResourceResponse index = fetch(webView, INDEX);
            assertEquals("text/html", index.getMimeType());
            assertArrayEquals(plain(MiniHost.LILV, "1.0.0", "index.html"), bytes(index));
            WebResourceResponse script = fetch(webView, "http://127.0.0.1/app.js");
            assertEquals("application/x-javascript", script.getMimeType());
            assertArrayEquals(plain(MiniHost.LILV, "1.0.0", "app.js"), bytes(script));
            // Opening the program also records it as used for the empty user id, so it is the
            // first row of that user's ordered list.
            assertEquals(MiniHost.LILV, new CollectionDataBase(core.get()).queryUseProgramByUserIdOrder("").get(0).getProcSeq());

            // served again from the cache, with the server gone
            String path = MiniProgramEndpoints.RESOURCES + "/" + MiniHost.LILV + "/1.0.0/app.js_" + crc(plain(MiniHost.LILV, "1.0.0", "app.js")) + ".dat";
            HttpHandler served = LocalServer.remove(path);
            try {
                assertArrayEquals(plain(MiniHost.LILV, "1.0.0", "app.js"), bytes(fetch(webView, "http://127.0.0.1/app.js")));
            } finally {
                LocalServer.handle(path, served);
            }
        }
    }

    @Test
    public void aFileThatFailsItsHashOrSizeIsNeitherServedNorKeptAndABadCopyIsFetchedAgain() throws Exception {
        byte[] css = plain(MiniHost.LILV, "1.0.0", "style.css");
        String name = "style.css_" + crc(css) + ".dat";
        String path = MiniProgramEndpoints.RESOURCES + "/" + MiniHost.LILV + "/1.0.0/" + name;
        // The client's encrypted copy uses the same name as the server file, under
        // applets/<procSeq> in the app's files directory.
        File cached = new File(RuntimeEnvironment.getApplication().getFilesDir(), "applets/" + MiniHost.LILV + "/" + name);
        try (ActivityController<ProgramCoreActivity> core = open(MiniHost.LILV, "")) {
            WebView webView = MiniHost.webViewOf(core.get());
            awaitPage(webView);
            // Validly encrypted content whose CRC and size do not match the name the file is
            // requested under.
            byte[] forged = AESEncryptor.encryptedAESCFB(LILV_KEY, "body { color: red; }".getBytes(StandardCharsets.UTF_8));
            HttpHandler served = LocalServer.handle(path, exchange -> LocalServer.send(exchange, 200, null, forged));
            try {
                // A rejected download comes back as an empty body, and nothing is written to the
                // cache.
                assertEquals(0, bytes(fetch(webView, "http://127.0.0.1/style.css")).length);
                assertFalse(cached.exists());
            } finally {
                LocalServer.handle(path, served);
            }
            // With the real handler restored, a bad copy is planted directly in the cache; the
            // next fetch must discard it, download again and overwrite it.
            cached.getParentFile().mkdirs();
            Files.write(cached.toPath(), forged);
            assertArrayEquals(css, bytes(fetch(webView, "http://127.0.0.1/style.css")));
            // The expected cache content is the plain CSS encrypted again, which assumes the
            // encryption gives the same bytes for the same key and data.
            assertArrayEquals(AESEncryptor.encryptedAESCFB(LILV_KEY, css), Files.readAllBytes(cached.toPath()));
        }
    }

    @Test
    public void aReopenedProgramKeepsItsWebViewButGetsALiveBridgeAndItsOwnFiles() throws Exception {
        WebView first;
        try (ActivityController<ProgramCoreActivity> core = open(MiniHost.LILV, "")) {
            first = MiniHost.webViewOf(core.get());
            awaitPage(first);
        }
        try (ActivityController<ProgramCoreActivity> other = open(MiniHost.MALL, "u1")) {
            awaitPage(MiniHost.webViewOf(other.get()));
        }
        // Blanking the first view lets awaitPage detect a fresh load of INDEX after the program is
        // reopened.
        first.loadUrl("about:blank");
        try (ActivityController<ProgramCoreActivity> again = open(MiniHost.LILV, "")) {
            WebView webView = MiniHost.webViewOf(again.get());
            // Reopening LILV after MALL gives back the same WebView instance.
            assertSame(first, webView);
            awaitPage(webView);
            assertArrayEquals(plain(MiniHost.LILV, "1.0.0", "index.html"), bytes(fetch(webView, INDEX)));
            // After pageFinished, a bridge call must still succeed on the reused view.
            MiniHost.pageFinished(webView);
            JSONObject answer = MiniHost.call(webView, "getDeviceInfo", "{}");
            assertEquals("success", answer.getString("state"));
        }
    }

    @Test
    public void aFileListThatFailedToComeIsAskedForAgainOnTheNextOpening() throws Exception {
        String path = MiniProgramEndpoints.RESOURCES + "/" + MiniHost.LILV + "/1.0.0/filelist_1.0.0.dat";
        AtomicInteger asked = new AtomicInteger();
        // Counts each request for the file list and answers 503 every time.
        HttpHandler served = LocalServer.handle(path, exchange -> {
            asked.incrementAndGet();
            LocalServer.send(exchange, 503, "text/plain", "busy".getBytes(StandardCharsets.UTF_8));
        });
        WebView webView;
        try (ActivityController<ProgramCoreActivity> core = open(MiniHost.LILV, "")) {
            webView = MiniHost.webViewOf(core.get());
            MiniHost.until("the file list asked for", () -> asked.get() == 1);
            // Gives the activity time to act on the failed list before it is closed; the page must
            // never have been loaded.
            Thread.sleep(200);
        } finally {
            LocalServer.handle(path, served);
        }
        assertEquals(null, shadowOf(webView).getLastLoadedUrl());
        // With the real handler back, a new opening fetches the list again and reaches the page.
        try (ActivityController<ProgramCoreActivity> again = open(MiniHost.LILV, "")) {
            awaitPage(MiniHost.webViewOf(again.get()));
        }
    }

    @Test
    public void theHostsGrayDataPicksTheProgramsGrayVersion() throws Exception {
        // With gray data channel=vip registered before opening, MALL must serve index.html from
        // its 0.9.0 files.
        MINIEngine.registerGray("channel", "vip");
        try (ActivityController<ProgramCoreActivity> core = open(MiniHost.MALL, "u1")) {
            WebView webView = MiniHost.webViewOf(core.get());
            awaitPage(webView);
            assertArrayEquals(plain(MiniHost.MALL, "0.9.0", "index.html"), bytes(fetch(webView, INDEX)));
        }
    }
}
