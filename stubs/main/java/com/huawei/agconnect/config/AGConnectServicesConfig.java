/*
 * Stands in for Huawei AppGallery Connect's AGConnectServicesConfig (agconnect-core, not served
 * on a public registry): the app's AGC settings, read as the real one reads them from the
 * agconnect-services.json the app ships in its assets.
 */
package com.huawei.agconnect.config;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class AGConnectServicesConfig {

    private static final String FILE = "agconnect-services.json";

    private final JSONObject config;

    private AGConnectServicesConfig(JSONObject config) {
        this.config = config;
    }

    public static AGConnectServicesConfig fromContext(Context context) {
        JSONObject config = new JSONObject();
        try (InputStream in = context.getAssets().open(FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            config = new JSONObject(out.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            // no settings: every value reads null
        }
        return new AGConnectServicesConfig(config);
    }

    /**
     * The value at a "/"-separated path of the JSON ("client/app_id"), or null.
     */
    public String getString(String path) {
        Object value = config;
        for (String part : path.split("/")) {
            if (!(value instanceof JSONObject)) {
                return null;
            }
            value = ((JSONObject) value).opt(part);
        }
        return value == null || value instanceof JSONObject ? null : String.valueOf(value);
    }
}
