package com.melvitix.csiiburypointsdk.store;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The SDK's store, one for all the app's processes (declared in the manifest under the authority of
 * SharedDataUris). Settings (SharedDataUris.getUri) are kept in SharedPreferences: a query with the
 * projection {key, type} answers one row holding the value, or the selection as the default when
 * the key is not set (no row without one); an insert of {key, values, type} sets it (a null value
 * removes it) and an update of {key} removes it. Events (SharedDataUris.getEventTableUri) are the
 * SQLite table "cia": id, a = the encrypted event, b = 0 new / -1 taken by an upload, c = app code,
 * d = insert time in ms.
 */
public class CSIIDataProvider extends ContentProvider {

    private static final String DB_NAME = "csii_bury_point.db";
    private static final String SP_NAME = "csii_bury_point";

    private SQLiteOpenHelper dbHelper;
    private SharedPreferences settings;

    @Override
    public boolean onCreate() {
        Context context = getContext();
        // Version 1 with an empty onUpgrade: a raised version would keep the existing table
        // unchanged, so a schema change needs upgrade steps.
        dbHelper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // b defaults to 0, so an inserted event that doesn't set b is new.
                db.execSQL("create table " + SharedDataUris.EVENT_TABLE
                        + " (id integer primary key autoincrement, a text, b integer default 0, c text, d integer)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        settings = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return true;
    }

    private static boolean isEventTable(Uri uri) {
        // Only the last path segment is compared, so any URI ending in the event table's name
        // reaches the table.
        return SharedDataUris.EVENT_TABLE.equals(uri.getLastPathSegment());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (isEventTable(uri)) {
            return dbHelper.getReadableDatabase().query(SharedDataUris.EVENT_TABLE, projection, selection,
                    selectionArgs, null, null, sortOrder);
        }
        // A settings query needs the key in projection[0]; without it the result is null, not an
        // empty cursor.
        if (projection == null || projection.length == 0) {
            return null;
        }
        // getAll reads every stored type, so an int or boolean comes back as text, true as "true".
        Object value = settings.getAll().get(projection[0]);
        // For settings, the selection holds the caller's default value, not SQL.
        String result = value != null ? String.valueOf(value) : selection;
        MatrixCursor cursor = new MatrixCursor(new String[]{"value"});
        // With no stored value and a null default the cursor has no row.
        if (result != null) {
            cursor.addRow(new Object[]{result});
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (values == null) {
            return null;
        }
        if (isEventTable(uri)) {
            long id = dbHelper.getWritableDatabase().insert(SharedDataUris.EVENT_TABLE, null, values);
            // SQLiteDatabase.insert returns -1 on failure, reported here as null.
            return id < 0 ? null : ContentUris.withAppendedId(uri, id);
        }
        String key = values.getAsString("key");
        if (key == null) {
            return null;
        }
        SharedPreferences.Editor editor = settings.edit();
        // A null "values" removes the key instead of storing null.
        if (values.get("values") == null) {
            editor.remove(key);
        } else {
            String type = values.getAsString("type");
            // type picks the SharedPreferences setter; a missing or other type stores the value as
            // a String.
            if ("boolean".equals(type)) {
                editor.putBoolean(key, values.getAsBoolean("values"));
            } else if ("int".equals(type)) {
                editor.putInt(key, values.getAsInteger("values"));
            } else if ("long".equals(type)) {
                editor.putLong(key, values.getAsLong("values"));
            } else if ("float".equals(type)) {
                editor.putFloat(key, values.getAsFloat("values"));
            } else {
                editor.putString(key, values.getAsString("values"));
            }
        }
        // commit writes synchronously, so the change is persisted before insert returns.
        editor.commit();
        return uri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (values == null) {
            return 0;
        }
        if (isEventTable(uri)) {
            return dbHelper.getWritableDatabase().update(SharedDataUris.EVENT_TABLE, values, selection, selectionArgs);
        }
        // A settings update only removes the key; its other values are ignored. It returns 1 when
        // a key was removed and 0 when none was set.
        String key = values.getAsString("key");
        if (key == null || !settings.contains(key)) {
            return 0;
        }
        settings.edit().remove(key).commit();
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (isEventTable(uri)) {
            return dbHelper.getWritableDatabase().delete(SharedDataUris.EVENT_TABLE, selection, selectionArgs);
        }
        // Settings are never removed here; removal goes through update or an insert with a null
        // value.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
