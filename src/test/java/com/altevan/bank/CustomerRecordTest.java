/*
 * Tests the customer's single-side recording through FHLiveClient: initServerRecord takes a view,
 * startServerRecord opens a session the server records and stopServerRecord ends it. Setup adds a
 * back-facing camera to Robolectric and logs in a fresh customer. VcHost.cameraFrame then feeds
 * camera pictures, which come back as light and face events on the events recorder. The second
 * test logs in as sec01 first and checks two things once recording starts: the media key held by
 * ShadowFHEncryptUtil has been replaced, and the TRTC cloud has the encoded-data listener
 * installed.
 */
package com.altevan.bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.hardware.Camera;
import android.view.TextureView;

import com.altevan.FHLiveClient;
import com.altevan.VcHost;
import com.altevan.adviser.impl.bean.LiveState;
import com.altevan.bank.operator.FHClient;
import com.tencent.trtc.TRTCCloudDef;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import host.altevan.ShadowFHEncryptUtil;
import host.tencent.ShadowTRTCCloudImpl;

/**
 * The customer's single-side recording (no teller): the session the server records, with the
 * face and light checks on the camera's pictures and the media key of an encrypted session.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerRecordTest {
    private final VcHost.Events events = new VcHost.Events();
    private Activity activity;

    @Before
    public void login() throws Exception {
        VcHost.freshMainThreadDelivery();
        // Adds a back-facing camera at index 0 to Robolectric's camera list for the recording to
        // use.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        activity = VcHost.customer("cust" + System.nanoTime(), events);
    }

    @After
    public void release() {
        FHClient.getInstance().release();
    }

    @Test
    public void theServerRecordsTheCustomerAndTheCameraIsCheckedForAFaceAndLight() throws Exception {
        FHLiveClient client = FHLiveClient.getInstance();
        // Both tests give initServerRecord a view before calling startServerRecord.
        client.initServerRecord(new TextureView(activity));
        VcHost.Result start = new VcHost.Result();
        client.startServerRecord(activity, "BUSI01", start);
        String sessionId = start.await("start recording");
        assertEquals(LiveState.getInstance().sessionId, sessionId);
        assertEquals(LiveState.getInstance().roomId, ShadowTRTCCloudImpl.current().roomId());
        // The recording counts as present once a record name the server returns contains the
        // session id followed by a slash; each check asks the server again.
        VcHost.until("the server recording", () -> {
            VcHost.Result now = new VcHost.Result();
            client.getSessionServerRecords(sessionId, now);
            try {
                return now.await("records").contains(sessionId + "/");
            } catch (InterruptedException e) {
                // Rethrown unchecked so that an interrupted wait ends the test with an error.
                throw new IllegalStateException(e);
            }
        });

        // the camera's pictures are sent, measured for light and, every 3 s, checked for a face
        for (int i = 0; i < 50; i++) {
            // 50 frames sent 70 ms apart take about 3.5 s, longer than the 3 s between face
            // checks; the 90 passed with each frame is the value the light reading must match.
            VcHost.cameraFrame(90);
            Thread.sleep(70);
        }
        VcHost.until("the light measured", () -> events.has("USER_EVENT_DETECT_LIGHT"));
        // The reported light must be within 3 of 90, so readings from 88 to 92 pass.
        assertTrue(Math.abs(Integer.parseInt(events.info("USER_EVENT_DETECT_LIGHT")) - 90) < 3);
        // At least one frame must have reached the TRTC cloud's big video stream.
        assertTrue(ShadowTRTCCloudImpl.current().frameCount(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG) > 0);
        VcHost.until("the face check", () -> {
            // Keeps sending frames while waiting, so each face check has a new picture.
            VcHost.cameraFrame(90);
            return events.has("USER_EVENT_DETECT_FACE");
        });
        assertTrue(events.info("USER_EVENT_DETECT_FACE"), events.info("USER_EVENT_DETECT_FACE").contains("FaceInfos"));

        VcHost.Result stop = new VcHost.Result();
        client.stopServerRecord(stop);
        stop.await("stop recording");
        VcHost.Result again = new VcHost.Result();
        // Stopping a second time must fail with this error text, since the recording has already
        // stopped.
        client.stopServerRecord(again);
        assertEquals("未开启单边录制功能！", again.error);
    }

    @Test
    public void anEncryptedSessionGetsItsMediaKeyFromTheServer() throws Exception {
        // sec01's media is encrypted
        VcHost.Result login = new VcHost.Result();
        FHClient.getInstance().login("sec01", 0, "token", login);
        login.await("login");
        // Read before the recording starts, so the new key can be shown to differ.
        String before = ShadowFHEncryptUtil.key();
        FHLiveClient client = FHLiveClient.getInstance();
        client.initServerRecord(new TextureView(activity));
        VcHost.Result start = new VcHost.Result();
        client.startServerRecord(activity, "BUSI02", start);
        start.await("start recording");
        // The new key must be 32 lowercase hex characters and differ from the earlier one.
        assertTrue(ShadowFHEncryptUtil.key(), ShadowFHEncryptUtil.key().matches("[0-9a-f]{32}") && !ShadowFHEncryptUtil.key().equals(before));
        // The TRTC cloud's experimental API calls must include setEncodedDataProcessingListener
        // and the LISTENER value from ShadowFHEncryptUtil.
        assertTrue(ShadowTRTCCloudImpl.current().experimentalApi().contains("setEncodedDataProcessingListener")
                && ShadowTRTCCloudImpl.current().experimentalApi().contains(String.valueOf(ShadowFHEncryptUtil.LISTENER)));
    }
}
