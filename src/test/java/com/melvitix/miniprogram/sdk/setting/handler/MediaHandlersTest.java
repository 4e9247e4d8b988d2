/*
 * Robolectric tests of the mini program's media handlers, reached through the JS bridge of the
 * page and WebView that the MiniHost.Started rule gives each test, built for LILV with camera and
 * storage permissions. A handler either answers at once, through MiniHost.call, or starts another
 * activity and answers later, through MiniHost.post and then MiniHost.answer. For those later
 * answers the test acts as the camera or the picker and feeds their results back through the
 * page's shadow. jpeg and file make the image bytes and files the handlers read, Images answers
 * MediaStore queries with three album files, and LocalServer serves linked images and failing
 * downloads.
 */
package com.melvitix.miniprogram.sdk.setting.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.miniprogram.sdk.MiniHost;
import com.melvitix.miniprogram.sdk.R;
import com.melvitix.miniprogram.sdk.picture.ui.MatisseActivity;
import com.melvitix.miniprogram.sdk.ui.LocalPreViewActivity;
import com.melvitix.miniprogram.sdk.ui.data.DataHolder;

import host.server.LocalServer;
import host.server.MiniProgramEndpoints;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

/** chooseImage (camera, picker), previewImage, compressImage, saveImageToPhotosAlbum and convertFileToBase64. */
@RunWith(RobolectricTestRunner.class)
public class MediaHandlersTest {

    @Rule
    public final MiniHost.Started sdk = new MiniHost.Started(MiniHost.LILV, Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

    /**
     * Makes a 40×30 image of a single colour, JPEG-encoded at quality 90; the colour only tells
     * the tests' images apart.
     */
    static byte[] jpeg(int color) {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * Creates dir if needed and writes bytes to name inside it, replacing any earlier content;
     * try-with-resources closes the stream even when the write fails.
     */
    static File file(File dir, String name, byte[] bytes) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    @Test
    public void aCameraPhotoIsAnsweredWithItsPath() throws Exception {
        // post returns a handle for the pending answer, which arrives only after the camera result
        // has been delivered.
        String choose = MiniHost.post(sdk.webView, "chooseImage", "{\"count\":1,\"sourceType\":[\"camera\"],\"sizeType\":[\"compressed\"]}");
        ShadowActivity.IntentForResult camera = shadowOf(sdk.page.get()).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(ChooseImageHandler.REQUEST_CODE_CAMERA, camera.requestCode);
        // The camera is told to write into a content URI under the app's file provider; the test
        // writes the photo there itself, as a camera app would, before reporting RESULT_OK with no
        // data.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.melvitix.miniprogram.box.fileprovider", output.getAuthority());
        try (OutputStream out = sdk.page.get().getContentResolver().openOutputStream(output)) {
            out.write(jpeg(Color.BLUE));
        }
        shadowOf(sdk.page.get()).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The answer's path must lie in the page's files/temp directory and point to a non-empty
        // file, so the photo has reached a file there.
        JSONObject answer = MiniHost.answer(sdk.webView, choose);
        assertEquals("success", answer.getString("state"));
        String path = answer.getJSONObject("data").getJSONArray("tempFilePaths").getString(0);
        assertTrue(path, path.startsWith(sdk.page.get().getFilesDir() + "/temp/") && new File(path).length() > 0);
    }

    /** The device's images, as MediaStore lists them. */
    public static class Images extends MiniHost.QueryProvider {
        /**
         * Set by the test before the provider is registered; the provider lists whatever files are
         * in it at query time.
         */
        static File dir;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Each of the three rows holds id i, the absolute path of IMG_i.jpg and that file's
            // length, in that order; selection and sort order are not applied.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 1; i <= 3; i++) {
                File image = new File(dir, "IMG_" + i + ".jpg");
                cursor.addRow(new Object[]{i, image.getAbsolutePath(), image.length()});
            }
            return cursor;
        }
    }

    @Test
    public void albumImagesArePickedUpToTheCountAndAnsweredWithTheirPaths() throws Exception {
        // The three files exist before the provider is registered under MediaStore.AUTHORITY, so
        // the picker's query finds them.
        Images.dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        for (int i = 1; i <= 3; i++) {
            file(Images.dir, "IMG_" + i + ".jpg", jpeg(Color.RED));
        }
        Robolectric.setupContentProvider(Images.class, MediaStore.AUTHORITY);
        // A count of 2 with both album and camera as sources opens the picker rather than the
        // camera, with CHOOSE_IMAGE_CODE.
        String choose = MiniHost.post(sdk.webView, "chooseImage", "{\"count\":2,\"sourceType\":[\"album\",\"camera\"],\"sizeType\":[\"original\"]}");
        ShadowActivity.IntentForResult pick = shadowOf(sdk.page.get()).getNextStartedActivityForResult();
        assertEquals(MatisseActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(ChooseImageHandler.CHOOSE_IMAGE_CODE, pick.requestCode);

        try (ActivityController<MatisseActivity> picker = Robolectric.buildActivity(MatisseActivity.class, pick.intent).setup()) {
            RecyclerView grid = picker.get().findViewById(R.id.recyclerview);
            // The grid is measured and laid out by hand at 1080 by 1920, because a RecyclerView
            // has no child views to click until it is laid out.
            grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            grid.layout(0, 0, 1080, 1920);
            // Four items: the camera cell at position 0, marked by its hint view, then the three
            // images.
            assertEquals(4, grid.getAdapter().getItemCount());
            assertNotNull(grid.getChildAt(0).findViewById(R.id.hint));
            grid.getChildAt(1).performClick();
            grid.getChildAt(2).performClick();
            // The third image goes past the count of 2 and is refused with the toast, leaving
            // IMG_1 and IMG_2 selected.
            grid.getChildAt(3).performClick();
            assertEquals("最多只能选择 2 个文件", ShadowToast.getTextOfLatestToast());
            picker.get().findViewById(R.id.button_apply).performClick();
            assertTrue(picker.get().isFinishing());
            // The picker must finish on apply before its result code and data are handed back to
            // the page.
            shadowOf(sdk.page.get()).receiveResult(pick.intent, shadowOf(picker.get()).getResultCode(), shadowOf(picker.get()).getResultIntent());
        }
        JSONObject answer = MiniHost.answer(sdk.webView, choose);
        assertEquals("success", answer.getString("state"));
        // Original size was asked for, so the answer lists the album paths themselves, in the
        // order they were selected.
        assertEquals(Arrays.asList(new File(Images.dir, "IMG_1.jpg").getAbsolutePath(), new File(Images.dir, "IMG_2.jpg").getAbsolutePath()),
                answer.getJSONObject("data").getJSONArray("tempFilePaths").toJavaList(String.class));

        // Cancelling the picker answers this second call with state fail.
        String cancelled = MiniHost.post(sdk.webView, "chooseImage", "{\"count\":1,\"sourceType\":[\"album\"],\"sizeType\":[]}");
        pick = shadowOf(sdk.page.get()).getNextStartedActivityForResult();
        shadowOf(sdk.page.get()).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals("fail", MiniHost.answer(sdk.webView, cancelled).getString("state"));
    }

    @Test
    public void thePickersCameraCellReturnsTheNewPhotoAlone() throws Exception {
        // A count of 9 with both sources opens the picker; the answer to this call is never read,
        // because the test stops at the picker's own result.
        MiniHost.post(sdk.webView, "chooseImage", "{\"count\":9,\"sourceType\":[\"album\",\"camera\"],\"sizeType\":[]}");
        ShadowActivity.IntentForResult pick = shadowOf(sdk.page.get()).getNextStartedActivityForResult();
        try (ActivityController<MatisseActivity> picker = Robolectric.buildActivity(MatisseActivity.class, pick.intent).setup()) {
            RecyclerView grid = picker.get().findViewById(R.id.recyclerview);
            grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            grid.layout(0, 0, 1080, 1920);
            // Child 0 is the camera cell, and clicking it makes the picker, not the page, start
            // the camera.
            grid.getChildAt(0).performClick();
            ShadowActivity.IntentForResult camera = shadowOf(picker.get()).getNextStartedActivityForResult();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
            Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (OutputStream out = picker.get().getContentResolver().openOutputStream(output)) {
                out.write(jpeg(Color.GREEN));
            }
            shadowOf(picker.get()).receiveResult(camera.intent, Activity.RESULT_OK, null);
            // Right after the camera result the picker has RESULT_OK, and its selection holds only
            // the new photo, saved under Pictures/temp on external storage.
            assertEquals(Activity.RESULT_OK, shadowOf(picker.get()).getResultCode());
            String path = shadowOf(picker.get()).getResultIntent().getStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH).get(0);
            assertTrue(path, path.startsWith(Environment.getExternalStorageDirectory() + "/Pictures/temp/"));
            assertTrue(new File(path).length() > 0);
        }
    }

    @Test
    public void previewImageOpensThePreviewOnTheGivenImage() throws Exception {
        // NO_WRAP keeps the base64 on one line, since it is embedded in a JSON string literal.
        String image = Base64.encodeToString(jpeg(Color.RED), Base64.NO_WRAP);
        MiniHost.post(sdk.webView, "previewImage", "{\"urls\":[\"" + image + "\"],\"current\":0,\"type\":\"base64\"}");
        Intent preview = MiniHost.nextStarted(sdk.page.get());
        assertEquals(LocalPreViewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("base64", preview.getStringExtra("type"));
        assertEquals(0, preview.getIntExtra("current", -1));
        // The image list is read from the static DataHolder, while type and current travel as
        // intent extras.
        assertEquals(Arrays.asList(image), DataHolder.getData());
    }

    @Test
    public void aLinkedPreviewThatGetsNoImageSaysSoAndDownloadsEndingAfterItClosedAreDropped() throws Exception {
        // as on a device, a body that is no image decodes to no bitmap
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // text answers with a body that is no image; slow and dropped each count their arrival and
        // then block until answer completes, so both downloads stay open while the preview is
        // closed.
        String text = MiniProgramEndpoints.API + "/text.jpg";
        String slow = MiniProgramEndpoints.API + "/slow.jpg";
        String dropped = MiniProgramEndpoints.API + "/dropped.jpg";
        CountDownLatch arrived = new CountDownLatch(2);
        CompletableFuture<Void> answer = new CompletableFuture<>();
        byte[] photo = jpeg(Color.GREEN);
        LocalServer.handle(text, exchange -> LocalServer.send(exchange, 200, "text/plain", "no image".getBytes(StandardCharsets.UTF_8)));
        LocalServer.handle(slow, exchange -> {
            arrived.countDown();
            answer.join();
            LocalServer.send(exchange, 200, "image/jpeg", photo);
        });
        LocalServer.handle(dropped, exchange -> {
            arrived.countDown();
            answer.join();
            // closed unanswered: the connection drops
            exchange.close();
        });
        // Exceptions thrown on any thread without a handler are collected instead of ending the
        // run, and the earlier handler is put back in finally.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> crashes.add(error));
        try {
            // A preview of a single link whose body is text must show the failure toast.
            DataHolder.setData(Arrays.asList(LocalServer.origin() + text));
            Robolectric.buildActivity(LocalPreViewActivity.class, new Intent().putExtra("type", "link")).setup();
            MiniHost.until("the failure's toast", () -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));

            // Two links: the page is destroyed after both requests have reached the server and
            // before either is answered; then one gets its image and the other's connection drops.
            DataHolder.setData(Arrays.asList(LocalServer.origin() + slow, LocalServer.origin() + dropped));
            ActivityController<LocalPreViewActivity> left = Robolectric.buildActivity(LocalPreViewActivity.class,
                    new Intent().putExtra("type", "link")).setup();
            MiniHost.until("both downloads", () -> arrived.getCount() == 0);
            left.pause().stop().destroy();
            answer.complete(null);
            // the download threads end within moments of the answers; a crash would show by then
            for (int waited = 0; waited < 100 && crashes.isEmpty(); waited++) {
                // Waits up to 100 times 10 ms, about one second, and stops early at the first
                // crash.
                Thread.sleep(10);
            }
            assertEquals(Collections.emptyList(), crashes);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
            // Completing answer again has no effect once it is complete, and it frees any server
            // thread still blocked if the test failed early.
            answer.complete(null);
            // The paths are removed so later tests do not reach these handlers.
            LocalServer.remove(text);
            LocalServer.remove(slow);
            LocalServer.remove(dropped);
        }
    }

    @Test
    public void imagesAreCompressedConvertedAndSaved() throws Exception {
        byte[] photo = jpeg(Color.RED);
        String base64 = Base64.encodeToString(photo, Base64.NO_WRAP);
        // quality 50 and maxSize 100 on base64 input; the result comes back as base64 in
        // tempFilePath and must still decode to a bitmap.
        JSONObject compressed = MiniHost.call(sdk.webView, "compressImage", "{\"src\":\"" + base64 + "\",\"quality\":50,\"maxSize\":100,\"type\":\"base64\"}");
        assertEquals("success", compressed.getString("state"));
        byte[] small = Base64.decode(compressed.getJSONObject("data").getString("tempFilePath"), Base64.DEFAULT);
        assertNotNull(BitmapFactory.decodeByteArray(small, 0, small.length));

        File source = file(sdk.page.get().getCacheDir(), "photo.jpg", photo);
        // Given a file path and no type, the answer is the path of a non-empty file.
        JSONObject toFile = MiniHost.call(sdk.webView, "compressImage", "{\"src\":\"" + source + "\",\"quality\":50}");
        assertTrue(new File(toFile.getJSONObject("data").getString("tempFilePath")).length() > 0);

        // convertFileToBase64 puts the base64 straight into data rather than into a nested object.
        JSONObject converted = MiniHost.call(sdk.webView, "convertFileToBase64", "{\"filePath\":\"" + source + "\"}");
        assertEquals("success", converted.getString("state"));
        byte[] decoded = Base64.decode(converted.getString("data"), Base64.DEFAULT);
        assertNotNull(BitmapFactory.decodeByteArray(decoded, 0, decoded.length));

        File album = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // The album is counted first, since it may already hold files, and saving must add exactly
        // one.
        int before = album.exists() ? album.list().length : 0;
        assertEquals("success", MiniHost.call(sdk.webView, "saveImageToPhotosAlbum", "{\"filePath\":\"" + base64 + "\",\"type\":\"base64\"}").getString("state"));
        assertEquals(before + 1, album.list().length);
    }

    @Test
    public void aMissingFileIsRefusedByConvertAndCompress() throws Exception {
        File missing = new File(sdk.page.get().getCacheDir(), "nope.jpg");
        // A missing file fails convertFileToBase64 directly.
        assertEquals("fail", MiniHost.call(sdk.webView, "convertFileToBase64", "{\"filePath\":\"" + missing + "\"}").getString("state"));
        // as on a device, a file that is not there decodes to no bitmap
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        assertEquals("fail", MiniHost.call(sdk.webView, "compressImage", "{\"src\":\"" + missing + "\",\"quality\":50}").getString("state"));
    }

    @Test
    public void aLinkedImageIsDownloadedIntoTheAlbumAndAFailedDownloadIsAnsweredWithItsStatus() throws Exception {
        byte[] photo = jpeg(Color.BLUE);
        String path = MiniProgramEndpoints.API + "/photo.jpg";
        // The linked image is served only for this save and is removed in finally.
        LocalServer.handle(path, exchange -> LocalServer.send(exchange, 200, "image/jpeg", photo));
        try {
            JSONObject saved = MiniHost.call(sdk.webView, "saveImageToPhotosAlbum", "{\"filePath\":\"" + LocalServer.origin() + path + "\",\"type\":\"link\"}");
            assertEquals("success", saved.getString("state"));
        } finally {
            LocalServer.remove(path);
        }
        // With no type given, the failed download's answer carries errNo 6003 and the HTTP status
        // 500 that the server gave.
        JSONObject failed = MiniHost.call(sdk.webView, "saveImageToPhotosAlbum", "{\"filePath\":\"" + LocalServer.origin() + MiniProgramEndpoints.API + "/fail\"}");
        assertEquals("fail", failed.getString("state"));
        assertEquals(6003, failed.getIntValue("errNo"));
        assertEquals(500, failed.getIntValue("statusCode"));
    }
}
