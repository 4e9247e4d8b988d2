package host.wechat;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stands in for the WeChat app on the phone, the other side of the served WeChat SDK: installed
 * (package com.tencent.mm, signed with the certificate the SDK checks, with a launcher screen) and
 * its open-SDK provider (content://com.tencent.mm.sdk.comm.provider/...), which keeps each request
 * the app's SDK sends: the path's last segment and the arguments, e.g. launchWXMiniprogram's
 * [appId, userName, path, miniprogramType, extData].
 */
public final class WeChatApp extends ContentProvider {
    public static final String PACKAGE = "com.tencent.mm";
    public static final String AUTHORITY = "com.tencent.mm.sdk.comm.provider";
    public static final ComponentName LAUNCHER = new ComponentName(PACKAGE, PACKAGE + ".ui.LauncherUI");

    private final List<List<String>> requests = Collections.synchronizedList(new ArrayList<List<String>>());

    /** Installs WeChat on the phone of context; returns its provider. */
    public static WeChatApp install(Context context) throws ClassNotFoundException {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = PACKAGE;
        // the certificate WeChat is signed with, as the SDK holds it
        String certificate = ReflectionHelpers.getStaticField(
                Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE");
        wechat.signatures = new Signature[] {new Signature(certificate)};
        shadowOf(context.getPackageManager()).installPackage(wechat);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(LAUNCHER);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(LAUNCHER, launcher);
        return Robolectric.setupContentProvider(WeChatApp.class, AUTHORITY);
    }

    /** The requests received so far, oldest first: [the request's name, its arguments...]. */
    public List<List<String>> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> request = new ArrayList<>();
        request.add(uri.getLastPathSegment());
        if (selectionArgs != null) {
            request.addAll(Arrays.asList(selectionArgs));
        }
        requests.add(request);
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
