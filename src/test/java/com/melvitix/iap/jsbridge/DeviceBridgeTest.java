/*
 * Opens a stage page in each test, sets permissions and phone state through Robolectric shadows,
 * calls the device bridge names and compares their JSON answers. When a call needs a permission
 * the app lacks, it is posted and the prompt is answered through StagePage.answerPermissions
 * before the answer is read. Other calls go straight through page.call. Location tests give the
 * shadow LocationManager a fix or turn its providers off, and the settings tests read the intent
 * the page starts, taken through AppHost.started.
 */
package com.melvitix.iap.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elsario.base.sp.APSharedPreferences;
import com.elsario.base.sp.SharedPreferencesManager;
import com.galneria.loginsystem.LoginHost;
import com.melvitix.iap.AppHost;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What a stage page reads of the phone (J25): its device information, the app's permissions,
 * the microphone check, the location, and the settings pages for a permission.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceBridgeTest {

    /**
     * The page every test opens; the string goes to StagePage.open unchanged.
     */
    private static final String PAGE = "10000005&inputMoneyHao";

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void getDeviceInfoNewAnswersThePhonesIdsOnceThePhoneStateMayBeRead() throws Exception {
        StagePage page = StagePage.open(PAGE);
        // Both AndroidId and the black box's androidId below are expected to equal this value.
        LoginHost.device(LoginHost.DEVICE);
        // The IMSI the answer should report as Imsi.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSubscriberId("460001234567890");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);

        // The permission was granted beforehand, so call returns the answer without a prompt.
        JSONObject answer = page.call("getDeviceInfoNew", "");
        assertEquals(true, answer.getBoolean("state"));
        JSONObject device = answer.getJSONObject("content");
        assertEquals("Android", device.getString("OS"));
        assertEquals(app.getPackageName(), device.getString("PackageName"));
        assertEquals("460001234567890", device.getString("Imsi"));
        assertEquals(LoginHost.DEVICE, device.getString("AndroidId"));
        // the risk SDK's black box of this phone, which the splash screen started for production
        JSONObject blackBox = JSON.parseObject(new String(Base64.decode(device.getString("DeviceFingerprint"), Base64.NO_WRAP), StandardCharsets.UTF_8));
        assertEquals("production", blackBox.getString("env"));
        assertEquals(LoginHost.DEVICE, blackBox.getString("androidId"));
    }

    @Test
    public void getDeviceInfoNewAnswersNothingOfThePhoneWhenItsStateIsRefused() throws Exception {
        StagePage page = StagePage.open(PAGE);
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);

        // Posted rather than called, because the answer only comes after the permission prompt is
        // answered.
        String call = page.post("getDeviceInfoNew", "");
        StagePage.answerPermissions(page.activity, false);
        JSONObject answer = page.answer(call);
        // The whole answer is state false, with no content key at all.
        assertEquals(JSON.parseObject("{\"state\":false}"), answer);
    }

    @Test
    public void getPermissionsStateAnswersWhichPermissionsTheAppHas() throws Exception {
        StagePage page = StagePage.open(PAGE);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Storage is denied and photoAlbumPermissionOpen comes back false; notification is never
        // set here and reads true.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        JSONObject answer = page.call("GetPermissionsState", "");
        assertEquals(JSON.parseObject("{\"notificationPermissionOpen\":true,\"locationPermissionOpen\":false,"
                + "\"cameraPermissionOpen\":true,\"photoAlbumPermissionOpen\":false,\"microphonePermissionOpen\":true}"),
                answer.getJSONObject("content"));
    }

    @Test
    public void queryPermissionTellsOnlyOfARefusedMicrophone() throws Exception {
        StagePage page = StagePage.open(PAGE);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // With the microphone granted, the call is never answered.
        page.noAnswer(page.post("queryPermission", ""));

        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        String call = page.post("queryPermission", "");
        StagePage.answerPermissions(page.activity, false);
        // refused for good: the phone asks no more
        assertEquals("2", page.answer(call).getString("state"));
    }

    @Test
    public void requestAddressAnswersThePhonesLastFixAndKeepsItsRegion() throws Exception {
        StagePage page = StagePage.open(PAGE);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled and has a last-known fix, which the answer reports.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.5431);
        fix.setLongitude(114.0579);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        JSONObject answer = page.call("requestAddress", "");
        assertEquals(true, answer.getBoolean("state"));
        JSONObject place = answer.getJSONObject("content");
        assertEquals(22.5431, place.getDoubleValue("Latitude"), 1e-9);
        assertEquals(114.0579, place.getDoubleValue("Longitude"), 1e-9);
        assertEquals(app.getPackageName(), place.getString("pkgName"));
        // Only the length of collTime is checked: 14 characters.
        assertEquals(14, place.getString("collTime").length());
        // no geocoder on this host: the region's names are empty, and kept so
        assertEquals("", place.getString("CityName"));
        // The empty region names are also written to the getUserInfo preferences; the null default
        // tells a stored empty string apart from a missing key.
        APSharedPreferences user = SharedPreferencesManager.getInstance(app, "getUserInfo");
        assertEquals("", user.getString("Province", null));
        assertEquals("", user.getString("GeoCity", null));
    }

    @Test
    public void requestAddressAnswersAnEmptyPlaceWithNoLocationProviderOn() throws Exception {
        StagePage page = StagePage.open(PAGE);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Both the GPS and the network providers are off.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

        JSONObject answer = page.call("requestAddress", "");
        assertEquals(false, answer.getBoolean("state"));
        // Latitude is an empty string, while pkgName is still filled in.
        assertEquals("", answer.getJSONObject("content").getString("Latitude"));
        assertEquals(app.getPackageName(), answer.getJSONObject("content").getString("pkgName"));
    }

    @Test
    public void openPermissionAsksTheUserAndOpensTheSettingsOfARefusedOne() throws Exception {
        StagePage page = StagePage.open(PAGE);
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);

        String camera = page.post("OpenPermission", "{\"type\":\"camera\"}");
        // The camera prompt is answered with true, and the answer's state follows it.
        StagePage.answerPermissions(page.activity, true);
        assertEquals(true, page.answer(camera).getBoolean("state"));

        String location = page.post("OpenPermission", "{\"type\":\"location\"}");
        // The location prompt is answered with false, giving state false and opening the app's
        // details settings.
        StagePage.answerPermissions(page.activity, false);
        assertEquals(false, page.answer(location).getBoolean("state"));
        Intent settings = AppHost.started(page.activity);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings page is for this app, addressed by a package URI.
        assertEquals(Uri.fromParts("package", app.getPackageName(), null), settings.getData());
    }

    @Test
    public void closePermissionOpensTheSettingsWhereTheUserTurnsItOff() throws Exception {
        StagePage page = StagePage.open(PAGE);

        // ClosePermission answers true at once and opens the notification settings for this
        // package.
        assertEquals(true, page.call("ClosePermission", "{\"type\":\"notification\"}").getBoolean("state"));
        Intent settings = AppHost.started(page.activity);
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(app.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }
}
