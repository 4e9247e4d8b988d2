/*
 * Stands in for HMS Core's HmsInstanceId (com.huawei.hms:push, not served on a public registry):
 * the app's push token. getToken registers the app (by its AGC app id) and gives its token, the
 * same one until deleteToken; the token is kept in the app's preferences, as HMS Core keeps it,
 * and a new one is also announced to the app's HmsMessageService (onNewToken).
 */
package com.huawei.hms.aaid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.push.HmsMessageService;

import java.util.UUID;

public class HmsInstanceId {

    /** Status codes of HMS's CommonCode.ErrorCode. */
    private static final int ARGUMENTS_INVALID = 907135000;
    private static final int SERVICE_MISSING = 907135002;

    private static final String PREFS = "hms_instance_id";

    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context.getApplicationContext();
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    /**
     * Blocking, as the real call is; fails without an app id or without HMS Core.
     */
    public String getToken(String appId, String scope) throws ApiException {
        check(appId);
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String key = appId + "/" + scope;
        String token = prefs.getString(key, null);
        if (token == null) {
            token = "HW" + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(key, token).commit();
            Intent intent = new Intent(HmsMessageService.ACTION);
            intent.setPackage(context.getPackageName());
            intent.putExtra(HmsMessageService.EXTRA_TOKEN, token);
            context.startService(intent);
        }
        // A token always comes back here, while HMS Core's getToken gives an empty one on EMUI
        // below 10 and hands the token only to onNewToken.
        return token;
    }

    public void deleteToken(String appId, String scope) throws ApiException {
        check(appId);
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(appId + "/" + scope).commit();
    }

    private void check(String appId) throws ApiException {
        if (TextUtils.isEmpty(appId)) {
            throw new ApiException(ARGUMENTS_INVALID, "app id is empty");
        }
        if (HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(context) != HuaweiApiAvailability.SUCCESS) {
            throw new ApiException(SERVICE_MISSING, "HMS Core is not installed");
        }
    }
}
