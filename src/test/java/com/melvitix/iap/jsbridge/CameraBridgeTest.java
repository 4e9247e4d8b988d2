/*
 * Drives the camera, microphone and upload bridge names of a stage page end to end. Each test
 * opens a StagePage, sets the app's permissions through Robolectric and then posts or calls a
 * bridge name. It reads the JSON answer, which carries state and content. Photo tests follow the
 * activity the page starts for a result: takePicture runs CustomCameraActivity, writes PICTURE to
 * the path it returns and hands the result back, so the answer can be checked against those bytes.
 * setUp registers a back camera as id 0 and a front camera as id 1, which facingOfLastCamera
 * relies on; tearDown clears them and logs out. The recorder tests reach the handler's
 * MediaRecorder by reflection to inspect and drive its shadow.
 */
package com.melvitix.iap.jsbridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.elsario.base.user.UserInfo;
import com.galneria.loginsystem.LoginHost;
import com.melvitix.iap.AppHost;
import com.melvitix.iap.ui.CustomCameraActivity;
import com.melvitix.iap.ui.CustomCompJSActivity;
import com.melvitix.tech.madp.R;

import cn.cloudwalk.libproject.CloudwalkBankCardOCRActivity;

import host.server.BridgeEndpoints;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaRecorder;

import tech.belnevex.core.jsbridge.BridgeHandlerManager;

/**
 * The camera and microphone names of a stage page (J26): a photo of the app's camera screen, the
 * ID-card and face photos, compressing a picture, the bank-card reader, a voice recording and the
 * upload of a photo.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraBridgeTest {

    /**
     * The page every test opens; the string goes to StagePage.open unchanged.
     */
    private static final String PAGE = "10000099&IdStrongIndex";
    /** What the phone's camera took (the host's camera gives no picture data). */
    private static final byte[] PICTURE = "JFIF picture of the card".getBytes(StandardCharsets.US_ASCII);

    /**
     * Robolectric's application, whose shadow grants and denies permissions in each test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Cameras are registered per test and cleared in tearDown, so the opened id can be mapped
        // back to a facing.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
    }

    @After
    public void tearDown() {
        ShadowCamera.clearCameraInfo();
        // The upload test logs in; clearing the login here means every test starts with no
        // session.
        UserInfo.getInstance().clearLogin();
    }

    @Test
    public void takePhotoAnswersThePathOfThePictureTheCameraScreenTook() throws Exception {
        StagePage page = StagePage.open(PAGE);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);

        // post returns a handle for the pending call, which is answered only after the camera
        // screen's result reaches the page.
        String call = page.post("takePhoto", "");
        ShadowActivity.IntentForResult camera = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(151, camera.requestCode);
        // takePicture must run before answer, since the result it delivers is what produces the
        // answer.
        String path = takePicture(page, camera);
        JSONObject answer = page.answer(call);
        assertEquals(true, answer.getBoolean("state"));
        assertEquals(path, answer.getString("content"));
        // The back camera, registered as id 0, is the one takePhoto opens.
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, facingOfLastCamera());
    }

    @Test
    public void takePhotoWithTheCameraRefusedForGoodSendsTheUserToTheSettings() throws Exception {
        StagePage page = StagePage.open(PAGE);
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);

        String call = page.post("takePhoto", "");
        // Delivers the user's reply to the permission prompt the call raised.
        StagePage.answerPermissions(page.activity, false);
        DialogFragment dialog = (DialogFragment) page.activity.getFragmentManager().findFragmentByTag("DILOG_PERMISSION_SETTING");
        assertNotNull(dialog);
        assertTrue(AppHost.texts(dialog.getDialog().getWindow().getDecorView()).contains("请开启相机权限"));
        // No answer is sent for the call in this case.
        page.noAnswer(call);
    }

    @Test
    public void theIdAndFacePhotosAnswerThePictureOfTheirKind() throws Exception {
        StagePage page = StagePage.open(PAGE);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Each row holds the bridge name, the content.type the answer should carry and the request
        // code of the started camera screen.
        String[][] photos = {
                {"photoManId", "idCardFront", "10031"},
                {"photoCountry", "idCardBack", "10032"},
                {"photoRests", "other", "10033"},
                {"faceRecognition", "face", "10034"}};
        for (String[] photo : photos) {
            String call = page.post(photo[0], "");
            ShadowActivity.IntentForResult camera = shadowOf(page.activity).getNextStartedActivityForResult();
            // The bridge name is the assertion message, so a failing row names itself.
            assertEquals(photo[0], Integer.parseInt(photo[2]), camera.requestCode);
            takePicture(page, camera);
            JSONObject answer = page.answer(call);
            assertEquals(true, answer.getBoolean("state"));
            assertEquals(photo[1], answer.getJSONObject("content").getString("type"));
            // The answer's image is the Base64 of exactly the bytes takePicture wrote to the
            // picture's path.
            assertArrayEquals(PICTURE, Base64.decode(answer.getJSONObject("content").getString("image"), Base64.NO_WRAP));
        }
        // the face is taken with the front camera
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, facingOfLastCamera());
    }

    @Test
    public void anIdPhotoWithTheCameraRefusedAnswersNoPicture() throws Exception {
        StagePage page = StagePage.open(PAGE);
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);

        String call = page.post("photoManId", "");
        StagePage.answerPermissions(page.activity, false);
        // Unlike takePhoto, a refused ID photo is answered: state false with a null image, plus a
        // toast.
        JSONObject answer = page.answer(call);
        assertEquals(false, answer.getBoolean("state"));
        assertNull(answer.getJSONObject("content").getString("image"));
        assertEquals("需要相机权限才能拍照", LoginHost.toast());
    }

    @Test
    public void compressPhotoShrinksAPictureOverTheSizeAndKeepsOneUnder() throws Exception {
        StagePage page = StagePage.open(PAGE);
        // A 400x300 solid-colour PNG, sent to the page as Base64 content.
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(200, 30, 30));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        String content = Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);

        // With size 2048 the picture is kept, and the same Base64 comes back.
        JSONObject kept = page.call("compressPhoto", "{\"size\":2048,\"content\":\"" + content + "\"}");
        assertEquals(true, kept.getBoolean("state"));
        assertEquals(content, kept.getString("content"));

        // With size 0 the picture is compressed; the result differs from the input but still
        // decodes to a bitmap.
        JSONObject shrunk = page.call("compressPhoto", "{\"size\":0,\"content\":\"" + content + "\"}");
        assertEquals(true, shrunk.getBoolean("state"));
        assertNotEquals(content, shrunk.getString("content"));
        byte[] jpeg = Base64.decode(shrunk.getString("content"), Base64.NO_WRAP);
        assertNotNull(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length));

        // With no content, the answer is state false and an empty string, not null.
        JSONObject none = page.call("compressPhoto", "{\"size\":100}");
        assertEquals(false, none.getBoolean("state"));
        assertEquals("", none.getString("content"));
    }

    @Test
    public void bankCardScanOpensTheCardReaderWhichRefusesItsLicenceHere() throws Exception {
        StagePage page = StagePage.open(PAGE);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);

        // With the camera granted, the reader is started with a licence extra and auto-ratio
        // turned on.
        String call = page.post("bankCardScan", "");
        Intent reader = AppHost.started(page.activity);
        assertEquals(CloudwalkBankCardOCRActivity.class.getName(), reader.getComponent().getClassName());
        assertTrue(reader.hasExtra(CloudwalkBankCardOCRActivity.EXTRA_LICENCE));
        assertTrue(reader.getBooleanExtra("BANKCARD_AUTO_RATIO", false));
        // the reader checks the licence before it opens the camera; no card is read
        assertTrue(Robolectric.buildActivity(CloudwalkBankCardOCRActivity.class, reader).setup().get().isFinishing());
        // No card is read, so the call gets no answer.
        page.noAnswer(call);
    }

    @Test
    public void recorderRecordsTheMicrophoneUntilStopAndAnswersTheRecording() throws Exception {
        StagePage page = StagePage.open(PAGE);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);

        // Start sends no answer that this test reads; the stop call below returns the recording.
        page.post("recorder", "{\"recorderStatus\":\"start\"}");
        // recorder(page) pulls out the handler's MediaRecorder so its shadow can be inspected.
        ShadowMediaRecorder recorder = shadowOf(recorder(page));
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
        assertEquals(MediaRecorder.OutputFormat.MPEG_4, recorder.getOutputFormat());
        // 10000 ms is the ten-second limit that the next test triggers.
        assertEquals(10000, recorder.getMaxDuration());
        File file = new File(recorder.getOutputPath());
        // The recording goes to audio/audio_check.wav under the app's external files directory.
        assertEquals(new File(app.getExternalFilesDir(null), "audio/audio_check.wav"), file);
        byte[] voice = "the customer's voice".getBytes(StandardCharsets.US_ASCII);
        // Known bytes in the output file let both the Base64 content and the MD5 be checked
        // exactly.
        Files.write(file.toPath(), voice);

        JSONObject answer = page.call("recorder", "{\"recorderStatus\":\"stop\"}");
        assertEquals(true, answer.getBoolean("state"));
        assertArrayEquals(voice, Base64.decode(answer.getString("content"), Base64.DEFAULT));
        // md5str is the lowercase hex MD5 of the file, computed the same way by md5 below.
        assertEquals(md5(voice), answer.getString("md5str"));
        // Stopping also releases the recorder.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
    }

    @Test
    public void recorderStopsItselfAtTenSecondsAndSaysSo() throws Exception {
        StagePage page = StagePage.open(PAGE);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);

        String call = page.post("recorder", "{\"recorderStatus\":\"start\"}");
        MediaRecorder recorder = recorder(page);
        // Fires the info event MediaRecorder raises when the maximum duration is reached.
        shadowOf(recorder).getInfoListener().onInfo(recorder, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
        // The pending start call is then answered with state false.
        assertEquals(false, page.answer(call).getBoolean("state"));
    }

    @Test
    public void idCardPhotosUpLoadUploadsThePhotoForTheLoggedInCustomer() throws Exception {
        StagePage page = StagePage.open(PAGE);
        String photo = Base64.encodeToString(PICTURE, Base64.NO_WRAP);
        // The server stores uploads under FileName, which is how BridgeEndpoints.upload looks them
        // up below.
        String upload = "{\"FileType\":\"IMG\",\"SceneType\":\"IDCARD\",\"FileName\":\"front_1000000002.jpg\",\"BaseFile\":\"" + photo + "\"}";

        // no session yet: the server takes no file
        assertEquals(false, page.call("IdCardPhotosUpLoad", upload).getBoolean("state"));
        // Nothing was stored under that file name.
        assertNull(BridgeEndpoints.upload("front_1000000002.jpg"));

        // Logs in the customer whose number appears in the stored upload below.
        StagePage.logIn("13800000002");
        JSONObject answer = page.call("IdCardPhotosUpLoad", upload);
        assertEquals(true, answer.getBoolean("state"));
        assertEquals("front_1000000002.jpg", answer.getJSONObject("content").getString("FileName"));
        assertEquals(String.valueOf(PICTURE.length), answer.getJSONObject("content").getString("FileSize"));
        // The server records the file type, the scene, the customer's number and the Base64 body,
        // separated by spaces.
        assertEquals("IMG IDCARD 1000000002 " + photo, BridgeEndpoints.upload("front_1000000002.jpg"));
        // The progress dialog is closed once the answer is in.
        assertFalse(CustomCompJSActivity.progressDialog.isShowing());
    }

    /**
     * The camera screen the page started, a picture taken with its button (the phone's camera
     * giving PICTURE), and its result handed back to the page; returns the picture's path.
     */
    private String takePicture(StagePage page, ShadowActivity.IntentForResult started) throws Exception {
        // The page must have started CustomCameraActivity itself.
        assertEquals(CustomCameraActivity.class.getName(), started.intent.getComponent().getClassName());
        CustomCameraActivity camera = Robolectric.buildActivity(CustomCameraActivity.class, started.intent).setup().get();
        // Clicking the shutter finishes the screen with RESULT_OK and the picture path in
        // EXTRA_IMAGE.
        camera.findViewById(R.id.btn_take_photo).performClick();
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        Intent result = shadowOf(camera).getResultIntent();
        String path = result.getStringExtra(CustomCameraActivity.EXTRA_IMAGE);
        // PICTURE is written to that path before the result is handed back, so the page reads
        // these bytes.
        Files.write(new File(path).toPath(), PICTURE);
        // Delivering the result to the page is what makes it answer the pending call.
        shadowOf(page.activity).receiveResult(started.intent, Activity.RESULT_OK, result);
        return path;
    }

    /**
     * Reads back the facing of the last opened camera id, using the ids setUp registered: 0 is
     * back and 1 is front.
     */
    private static int facingOfLastCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(ShadowCamera.getLastOpenedCameraId(), info);
        return info.facing;
    }

    /** The recorder the page's "recorder" handler holds. */
    private static MediaRecorder recorder(StagePage page) throws Exception {
        // getBridgeHandlerManager is declared on the activity's direct superclass, so it is looked
        // up there and made accessible.
        Method manager = page.activity.getClass().getSuperclass().getDeclaredMethod("getBridgeHandlerManager");
        manager.setAccessible(true);
        // mHandlerMap maps bridge names to handlers; its "recorder" entry is read as a
        // RecorderBridgeHandler.
        Field handlers = BridgeHandlerManager.class.getDeclaredField("mHandlerMap");
        handlers.setAccessible(true);
        Object handler = ((Map<?, ?>) handlers.get(manager.invoke(page.activity))).get("recorder");
        Field recorder = RecorderBridgeHandler.class.getDeclaredField("mMediaRecorder");
        recorder.setAccessible(true);
        // Returns whatever recorder the handler holds at the moment of the call, so the tests read
        // it after posting start.
        return (MediaRecorder) recorder.get(handler);
    }

    private static String md5(byte[] data) throws Exception {
        // Using b & 0xff with %02x gives two lowercase hex digits per byte; for example, byte -1
        // becomes "ff", matching md5str's format.
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
