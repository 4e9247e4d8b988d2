package cn.tongdun.android.shell;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import cn.tongdun.android.shell.exception.FMException;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for TongDun's FMAgent (TongDun fraud-metrix device-fingerprint SDK, native, served by
 * no registry), with only the members the app calls. init starts it for an environment
 * ("production" or "sandbox"); onEvent answers the device's "black box", the opaque token the app
 * hands its server, which asks TongDun for the device's risk with it. The SDK collects the device's
 * fields in native code and encrypts them; here the token is the Base64 of those fields as JSON
 * (environment, package, ANDROID_ID, brand, model, Android version, time). Before init it is "".
 */
public final class FMAgent {

    public static final String ENV_PRODUCTION = "production";
    public static final String ENV_SANDBOX = "sandbox";

    private static volatile String env;

    private FMAgent() {
    }

    public static void init(Context context, String environment) throws FMException {
        if (context == null) {
            throw new FMException("context is null");
        }
        if (!ENV_PRODUCTION.equals(environment) && !ENV_SANDBOX.equals(environment)) {
            throw new FMException("unknown environment: " + environment);
        }
        env = environment;
    }

    public static String onEvent(Context context) {
        if (env == null || context == null) {
            return "";
        }
        JSONObject fields = new JSONObject();
        try {
            fields.put("env", env);
            fields.put("package", context.getPackageName());
            fields.put("androidId", String.valueOf(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)));
            fields.put("brand", Build.BRAND);
            fields.put("model", Build.MODEL);
            fields.put("os", Build.VERSION.RELEASE);
            fields.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            return "";
        }
        return Base64.encodeToString(fields.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
