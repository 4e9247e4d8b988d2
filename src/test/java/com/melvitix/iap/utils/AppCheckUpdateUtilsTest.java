/*
 * Drives the update check against the local server: home() serves a version.json built by
 * version() while the home screen starts, and offer() waits for the "upgrade" dialog fragment. The
 * download is then followed through Robolectric's shadow DownloadManager, whose request is checked
 * and marked successful, after which the test answers the unknown-sources settings request and
 * inspects the install intent. Other tests cover a forced offer, a version outside the rule's
 * range, the version comparison, and the receiver that deletes the APK when this package is
 * replaced.
 */
package com.melvitix.iap.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.melvitix.iap.AppHost;
import com.melvitix.iap.service.InitApkBroadCastReceiver;
import com.melvitix.iap.ui.HomeActivity;
import com.melvitix.iap.view.UpdateDialog;

import host.server.LocalServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The app update (AppCheckUpdateUtils, run by the home screen): the server's version.json offers a
 * newer version inside its rule's range, the APK is downloaded on Wi-Fi into Download/zyxfjr and
 * handed to the package installer (after the unknown-sources setting), and deleted once installed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppCheckUpdateUtilsTest {

    private static final String VERSION = "/data/version.json";

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppHost.start();
        // as on a phone: the public folders (Download) are in the external storage
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    }

    /**
     * Builds version.json with the offered version and its description, an APK URL named after
     * that version, and one android rule from 5.0.0 to endVersion whose isUpdate is the forced
     * flag. For example version("5.6.0", "5.5.1", false) offers 5.6.0 from /data/zyxfjr_5.6.0.apk
     * to installed versions between 5.0.0 and 5.5.1, unforced.
     */
    private static String version(String version, String endVersion, boolean forced) {
        return "{\"android\":{\"version\":\"" + version + "\",\"desc\":\"新增消息中心\"},"
                + "\"url\":{\"android\":\"" + LocalServer.origin() + "/data/zyxfjr_" + version + ".apk\"},"
                + "\"rules\":[{\"system\":\"android\",\"startVersion\":\"5.0.0\",\"endVersion\":\"" + endVersion
                + "\",\"isUpdate\":" + forced + "}]}";
    }

    /** The home screen as the splash opens it, version.json answered with json. */
    private HomeActivity home(String json) throws Exception {
        // The endpoint is served only while the home screen starts and two seconds of looper time
        // pass; the check has to fetch it within that window.
        try (AutoCloseable server = AppHost.serve(VERSION, exchange -> LocalServer.send(exchange, 200,
                "application/json", json.getBytes(StandardCharsets.UTF_8)))) {
            HomeActivity home = AppHost.home();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            return home;
        }
    }

    /**
     * The offer is a dialog fragment with tag "upgrade" in the platform fragment manager.
     */
    private static UpdateDialog offer(Activity home) throws InterruptedException {
        AppHost.until("the update offer", () -> home.getFragmentManager().findFragmentByTag("upgrade") != null);
        return (UpdateDialog) home.getFragmentManager().findFragmentByTag("upgrade");
    }

    @Test
    public void aNewerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        HomeActivity home = home(version("5.6.0", "5.5.1", false));
        UpdateDialog dialog = offer(home);
        // Title, the description from version.json, then the cancel and upgrade buttons, in view
        // order.
        assertEquals("[版本更新, 新增消息中心, 取消, 升级]", AppHost.texts(dialog.getDialog().getWindow().getDecorView()).toString());

        // Storage permission is granted before the upgrade button is tapped.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dialog.getDialog().findViewById(com.melvitix.sdk.push.R.id.tv_ok).performClick();
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadowDownloads = Shadow.extract(downloads);
        // Exactly one download request is queued.
        AppHost.until("the download", () -> shadowDownloads.getRequestCount() == 1);
        long id;
        // The request's id is read from a query cursor, since the shadow looks requests up by id;
        // try-with-resources closes the cursor.
        try (Cursor queued = downloads.query(new DownloadManager.Query())) {
            assertTrue(queued.moveToFirst());
            id = queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID));
        }
        DownloadManager.Request request = shadowDownloads.getRequest(id);
        ShadowDownloadManager.ShadowRequest apk = Shadow.extract(request);
        assertEquals(LocalServer.origin() + "/data/zyxfjr_5.6.0.apk", apk.getUri().toString());
        // The Download folder plus zyxfjr/zyxfjr_5.6.0.apk, where the earlier setUp line put
        // Download in external storage.
        File target = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "zyxfjr/zyxfjr_5.6.0.apk");
        assertEquals(target, new File(apk.getDestination().getPath()));
        // The download is allowed on Wi-Fi only.
        assertEquals(DownloadManager.Request.NETWORK_WIFI, apk.getAllowedNetworkTypes());

        // the download manager finishes: installing apps from this source is asked for first
        apk.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Polls for an intent started for a result, keeping it only when its request code is 10002
        // and skipping any other.
        ShadowActivity.IntentForResult settings = null;
        long end = System.currentTimeMillis() + AppHost.TIMEOUT_MS;
        while (settings == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult next = shadowOf(home).getNextStartedActivityForResult();
            settings = next != null && next.requestCode == 10002 ? next : null;
            Thread.sleep(10);
        }
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.getAction());

        // Installs are allowed before RESULT_OK is sent back, so the flow carries on to the
        // install intent.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(home).receiveResult(settings.intent, Activity.RESULT_OK, null);
        Intent install = AppHost.started(home);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is exposed through the app's fileprovider under downloads/zyxfjr, and the
        // installer is granted read access to it.
        assertEquals("content://" + app.getPackageName() + ".fileprovider/downloads/zyxfjr/zyxfjr_5.6.0.apk", install.getData().toString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void aForcedUpdateCannotBeCancelledAndNoOfferComesOutsideTheRule() throws Exception {
        UpdateDialog forced = offer(home(version("5.6.0", "5.5.1", true)));
        // A forced offer hides its cancel button.
        assertEquals(View.GONE, forced.getDialog().findViewById(com.melvitix.sdk.push.R.id.tv_cancel).getVisibility());

        // this version (5.5.1) is past the rule's range
        HomeActivity home = home(version("5.6.0", "5.5.0", false));
        // No wait here: home() has already idled two seconds, so an absent fragment means no offer
        // was made.
        assertNull(home.getFragmentManager().findFragmentByTag("upgrade"));
    }

    @Test
    public void versionsCompareByTheirNumbers() {
        // Parts compare as numbers, not text: 10 > 9 makes 5.10.0 newer than 5.9.9, and 1 < 10 in
        // the third part makes 5.5.1 older than 5.5.10.
        assertEquals(1, AppCheckUpdateUtils.compareVersion("5.10.0", "5.9.9"));
        assertEquals(-1, AppCheckUpdateUtils.compareVersion("5.5.1", "5.5.10"));
        assertEquals(0, AppCheckUpdateUtils.compareVersion("5.5", "5.5.0"));
        assertEquals(1, AppCheckUpdateUtils.compareVersion("5.5.0.1", "5.5"));
    }

    @Test
    public void theInstalledUpdatesApkIsDeleted() throws Exception {
        // The file is placed at the path the update code uses, the Download folder plus
        // AppCheckUpdateUtils.APK_PATH.
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + AppCheckUpdateUtils.APK_PATH);
        apk.getParentFile().mkdirs();
        assertTrue(apk.createNewFile());
        InitApkBroadCastReceiver receiver = new InitApkBroadCastReceiver();

        // A replace of another package leaves the file alone.
        receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_REPLACED).setData(android.net.Uri.parse("package:com.other.app")));
        assertTrue(apk.exists());
        // Only a replace of this app's own package deletes it.
        receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_REPLACED).setData(android.net.Uri.parse("package:" + app.getPackageName())));
        assertFalse(apk.exists());
    }
}
