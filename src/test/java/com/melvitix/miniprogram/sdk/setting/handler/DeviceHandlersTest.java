/*
 * Calls device handlers through the page bridge the way a program's page does, and checks each
 * JSON answer's "state" and "data". The intents and side effects are checked on the shadowed
 * activity and system services: the clipboard, the location manager and a contacts provider
 * registered by the test. chooseContact is answered asynchronously: the call is posted, the picker
 * result is delivered, and then the answer is read.
 */
package com.melvitix.miniprogram.sdk.setting.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.ContactsContract;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.miniprogram.sdk.MiniHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** getDeviceInfo, the clipboard, getLocation, makePhoneCall and chooseContact, as a page calls them. */
@RunWith(RobolectricTestRunner.class)
public class DeviceHandlersTest {

    /**
     * The rule opens LILV and is given the location, call and contacts permissions.
     */
    @Rule
    public final MiniHost.Started sdk = new MiniHost.Started(MiniHost.LILV, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS);

    @Test
    public void deviceInfoNamesTheDeviceByItsAndroidId() throws Exception {
        JSONObject info = MiniHost.call(sdk.webView, "getDeviceInfo", "{}").getJSONObject("data");
        // deviceId must equal the secure ANDROID_ID setting seen through the page's content
        // resolver.
        assertEquals(android.provider.Settings.Secure.getString(sdk.page.get().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID),
                info.getString("deviceId"));
        assertEquals("portrait", info.getString("deviceOrientation"));
        assertTrue(info.containsKey("statusBarHeight"));
    }

    @Test
    public void theClipboardIsReadAndWrittenAndTheCopyIsConfirmed() throws Exception {
        ClipboardManager clipboard = (ClipboardManager) sdk.page.get().getSystemService(Context.CLIPBOARD_SERVICE);
        // An empty primary clip makes getClipboardData fail.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, ""));
        assertEquals("fail", MiniHost.call(sdk.webView, "getClipboardData", "{}").getString("state"));

        assertEquals("success", MiniHost.call(sdk.webView, "setClipboardData", "{\"data\":\"借款编号 A1\"}").getString("state"));
        assertEquals("借款编号 A1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        JSONObject read = MiniHost.call(sdk.webView, "getClipboardData", "{}");
        assertEquals("success", read.getString("state"));
        assertEquals("借款编号 A1", read.getString("data"));
    }

    @Test
    public void theLocationComesAsCoordinatesAndWithoutAnAddressTheGeocodedCallFails() throws Exception {
        LocationManager manager = (LocationManager) sdk.page.get().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setTime(System.currentTimeMillis());
        // An enabled GPS provider with a fresh last known fix is the location the handler must
        // report.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        JSONObject location = MiniHost.call(sdk.webView, "getLocation", "{\"geocode\":false}");
        assertEquals("success", location.getString("state"));
        assertEquals(31.2304, location.getJSONObject("data").getDoubleValue("latitude"), 1e-9);
        assertEquals(121.4737, location.getJSONObject("data").getDoubleValue("longitude"), 1e-9);
        // Asking for a geocoded address fails here, while plain coordinates succeed.
        assertEquals("fail", MiniHost.call(sdk.webView, "getLocation", "{\"geocode\":true}").getString("state"));

        // A null argument behaves like geocode false and returns the coordinates.
        JSONObject noData = MiniHost.call(sdk.webView, "getLocation", null);
        assertEquals("success", noData.getString("state"));
        assertEquals(31.2304, noData.getJSONObject("data").getDoubleValue("latitude"), 1e-9);
    }

    @Test
    public void makePhoneCallDialsTheNumber() throws Exception {
        assertEquals("success", MiniHost.call(sdk.webView, "makePhoneCall", "{\"phoneNumber\":\"95588\"}").getString("state"));
        Intent call = shadowOf(sdk.page.get()).getNextStartedActivity();
        // Dials directly with ACTION_CALL and a tel: URI built from phoneNumber.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:95588", call.getDataString());
    }

    /** The contacts provider, with one phone entry. */
    public static class Contacts extends MiniHost.QueryProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Ignores the query's filters and returns one row in the asked projection; addRow
            // needs one value per column, so the projection must have two columns, name first and
            // number second.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"张三", "13800138000"});
            return cursor;
        }
    }

    @Test
    public void chooseContactAnswersWithThePickedEntryOrFailsWithoutOne() throws Exception {
        // Registers the fake provider under the contacts authority, so queries for the picked URI
        // reach it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // post returns the call's id without waiting; answer reads the reply for that id once the
        // picker result is delivered.
        String pick = MiniHost.post(sdk.webView, "chooseContact", "{}");
        ShadowActivity.IntentForResult picker = shadowOf(sdk.page.get()).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals(ChooseContactHandler.CHOOSE_CONTACT_CODE, picker.requestCode);
        Uri picked = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "1");
        shadowOf(sdk.page.get()).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        JSONObject contact = MiniHost.answer(sdk.webView, pick);
        assertEquals("success", contact.getString("state"));
        assertEquals("张三", contact.getJSONObject("data").getString("displayName"));
        assertEquals("13800138000", contact.getJSONObject("data").getString("phoneNumber"));

        String cancelled = MiniHost.post(sdk.webView, "chooseContact", "{}");
        picker = shadowOf(sdk.page.get()).getNextStartedActivityForResult();
        // A cancelled picker with no data makes the pending call fail.
        shadowOf(sdk.page.get()).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertEquals("fail", MiniHost.answer(sdk.webView, cancelled).getString("state"));
    }
}
