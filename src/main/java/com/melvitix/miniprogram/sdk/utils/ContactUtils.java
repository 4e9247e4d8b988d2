package com.melvitix.miniprogram.sdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.miniprogram.sdk.setting.handler.ChooseContactHandler;

/**
 * The system contacts picker (one phone number) and the reading of the picked entry.
 */
public class ContactUtils {

    /**
     * Opens the picker for the result ChooseContactHandler.CHOOSE_CONTACT_CODE.
     */
    public static void chooseContact(Activity activity) {
        // Picking from Phone.CONTENT_URI returns one phone row, whose uri parseContact queries
        // directly.
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        activity.startActivityForResult(intent, ChooseContactHandler.CHOOSE_CONTACT_CODE);
    }

    /**
     * {displayName, phoneNumber} of the picked phone entry; empty when the entry can't be read.
     */
    public static JSONObject parseContact(Activity activity, Uri uri) {
        JSONObject contact = new JSONObject();
        // A null uri yields an empty object instead of an error.
        if (uri == null) {
            return contact;
        }
        String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return contact;
        }
        try {
            // Only the first row is read, since the picked uri points at a single phone entry.
            if (cursor.moveToFirst()) {
                contact.put("displayName", cursor.getString(0));
                contact.put("phoneNumber", cursor.getString(1));
            }
        } finally {
            cursor.close();
        }
        return contact;
    }
}
