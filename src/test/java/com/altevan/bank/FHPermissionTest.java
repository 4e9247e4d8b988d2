/*
 * Checks FHPermission against Robolectric's permission, location and overlay shadows in one test
 * whose steps build on each other. It grants only RECORD_AUDIO and inspects the request
 * checkPermission makes. It then grants camera, phone state and location in steps while reading
 * the has checks. Finally it toggles the network provider and the overlay setting around the
 * settings intents that startLocService and applyFloat start.
 */
package com.altevan.bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.location.LocationManager;
import android.provider.Settings;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

/**
 * The SDK's permission helper as the app's video pages use it: what a call needs, the location
 * service and the floating window.
 */
@RunWith(RobolectricTestRunner.class)
public class FHPermissionTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final FHPermission permission = FHPermission.getInstance();

    @Test
    public void theMissingPermissionsAreAskedForAndTheSettingsOpenedForLocationAndTheFloatingWindow() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Only missing permissions are asked for, under request code 10011. With RECORD_AUDIO
        // granted, camera, phone state, fine location and storage are in the request and audio is
        // not.
        permission.checkPermission(activity);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(10011, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).containsAll(Arrays.asList(Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE)));
        assertFalse("granted ones are not asked for", Arrays.asList(request.requestedPermissions).contains(Manifest.permission.RECORD_AUDIO));
        assertFalse(permission.hasCameraPermission(activity));
        assertTrue(permission.hasAudioPermission(activity));
        // hasCameraPermission turns true with CAMERA and READ_PHONE_STATE. hasPermission stays
        // false until fine and coarse location are granted too.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        assertTrue(permission.hasCameraPermission(activity));
        assertFalse("no location yet", permission.hasPermission(activity));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        assertTrue(permission.hasPermission(activity));

        // With the network provider off, isLocServiceEnable is false, and startLocService opens
        // the location source settings with the caller's request code, 10012.
        shadowOf(activity.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        assertFalse(permission.isLocServiceEnable(activity));
        permission.startLocService(activity, 10012);
        ShadowActivity.IntentForResult location = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, location.intent.getAction());
        assertEquals(10012, location.requestCode);
        shadowOf(activity.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        assertTrue(permission.isLocServiceEnable(activity));

        // Without overlay permission, checkFloat is false and applyFloat opens the overlay
        // settings for this package with request code 101. Turning the shadow setting on makes
        // checkFloat true.
        ShadowSettings.setCanDrawOverlays(false);
        assertFalse(permission.checkFloat(activity));
        permission.applyFloat(activity);
        ShadowActivity.IntentForResult overlay = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.getAction());
        assertEquals("package:" + activity.getPackageName(), overlay.intent.getDataString());
        assertEquals(101, overlay.requestCode);
        ShadowSettings.setCanDrawOverlays(true);
        assertTrue(permission.checkFloat(activity));
    }
}
