/*
 * Fetches and applies a dex patch chosen by the app's version name. loadFixedDex injects the saved
 * patches under files/fix when classes.dex is there. fetchHotFix reads a version-to-path JSON from
 * the engine repository and deletes the saved patch when this version maps to an empty path. It
 * then downloads the mapped URL and injects bytes that pass FileVerifier straight away.
 */
package tech.belnevex.core.hotfix;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;

import tech.belnevex.core.AppInfoUtils;
import tech.belnevex.core.Engine;
import tech.belnevex.core.http.CSIIHttpUtils;
import tech.belnevex.core.http.HttpResultCallback;
import tech.belnevex.core.utils.FileVerifier;
import tech.belnevex.core.utils.MADPLogger;

public class HotFixManager {

    public static void loadFixedDex(Context context) {
        // Only classes.dex decides whether loading happens; DexInjector then takes every
        // classes*.dex in the same folder.
        String hotfix_path = context.getFilesDir().getAbsolutePath() + "/fix/classes.dex";
        File f = new File(hotfix_path);
        if (f.exists()) {
            File fixDir = f.getParentFile();
            DexInjector.loadDexFiles(context, fixDir);
        }
    }

    public static void fetchHotFix(final Context context) {
        final String saveDirPath = context.getFilesDir().getAbsolutePath() + "/fix/";
        final String savePath = saveDirPath + "classes.dex";

        String hotFixStr = Engine.getRepoString("main", "aHotFix");
        MADPLogger.d("FixTools", "hotfix:" + hotFixStr);

        if (hotFixStr == null || hotFixStr.isEmpty()) {
            return;
        }

        // Read as a JSON object keyed by version name, with each value a dex path.
        final JSONObject hotFixJson = JSON.parseObject(hotFixStr);
        final String dexPath = getDexPathForVersion(AppInfoUtils.getVersionName(context), hotFixJson);

        MADPLogger.d("FixTools", "version:" + AppInfoUtils.getVersionName(context) + "  dexPath:" + dexPath);
        if (hotFixJson != null && !hotFixJson.isEmpty()) {
            if (hotFixJson.containsKey(AppInfoUtils.getVersionName(context))) {
                // A version listed with an empty path withdraws its patch: the saved classes.dex
                // is deleted, so the next loadFixedDex skips it.
                if (TextUtils.isEmpty(dexPath)) {
                    File fix = new File(savePath);
                    if (fix.exists()) {
                        fix.delete();
                    }
                }
            }
        }

        // An unlisted version still reaches this call with an empty path. The download happens
        // only if the engine maps the path to a non-empty URL.
        String mappedUrl = Engine.getMappedUrl(dexPath);
        if (mappedUrl == null || TextUtils.isEmpty(mappedUrl)) {
            return;
        }

        CSIIHttpUtils.getInstance().requestGetByte(mappedUrl, new HttpResultCallback() {

            @Override
            public void onResponse(Object response) {
                MADPLogger.d("FixTools", "response success:" + response);
                if (response != null && response instanceof byte[]) {
                    byte[] data = (byte[]) response;
                    // The bytes and the save path go to the verifier, and the folder is injected
                    // only when it returns true.
                    if (FileVerifier.verify(data, savePath)) {
                        File fixDir = new File(saveDirPath);
                        DexInjector.loadDexFiles(context, fixDir);
                    }
                }
            }

            @Override
            public void onException(int code, Throwable error) {
                MADPLogger.d("FixTools", "response exception code:" + code + " ex:" + error);
            }
        });

    }

    /**
     * Returns an empty string when the JSON is null, empty or lacks the key. For example,
     * {"A":"p.dex"} gives "p.dex" for version A and "" for B.
     */
    private static String getDexPathForVersion(String version, JSONObject jsonObject) {
        String path = "";
        if (jsonObject != null && !jsonObject.isEmpty()) {
            if (jsonObject.containsKey(version)) {
                path = jsonObject.getString(version);
            }
        }
        return path;
    }
}
