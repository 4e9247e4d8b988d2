/*
 * Gathers static helpers the liveness SDK shares: building parameter objects from caller configs,
 * reading settings kept in preferences, language and device information, root detection, byte and
 * file utilities, and the detection log JSON. The largest part packs session media into a zip with
 * a meta.json index, sealing chosen files with AES-GCM, and unpacks such a zip again. Both
 * directions go through seal and must use the same key string. Beyond the privateMode flag, the
 * methods keep no state.
 */
package com.megvii.lv5;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.megvii.lv5.lib.jni.MegDelta;
import com.megvii.lv5.sdk.bean.MegliveLocalFileInfo;
import com.megvii.lv5.sdk.manager.MegLiveDetectConfig;
import com.megvii.lv5.sdk.manager.MegLiveDetectPrivateConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's settings, parameters, logs and files.
 */
public class ConfigUtils {
    /** The session runs the private flow (its preferences are "meglive_data_pe"). */
    public static volatile boolean privateMode;

    /**
     * Kept in its own preferences file so the device id survives when the SDK's other preferences
     * are cleared.
     */
    private static final String DEVICE_PREFS = "megvii_device";
    /**
     * Name of the index entry that createScreenFile writes last and openScreenFile looks for.
     */
    private static final String META_ENTRY = "meta.json";

    /** The public flow's parameters from the caller's config; null without a config. */
    public static DetectConfig createDetectParams(MegLiveDetectConfig config) {
        if (config == null) {
            return null;
        }
        DetectConfig params = new DetectConfig();
        params.bizToken = config.getBizToken();
        params.host = config.getHost();
        params.modelPath = config.getModelPath();
        params.language = config.getLanguage();
        // Mute is copied only when the caller set it, and noVoiceSet records that; an unset mute
        // leaves the default noVoice alone.
        if (config.isMuteSet()) {
            params.noVoice = config.isMute();
            params.customFlags.noVoiceSet = true;
        }
        return params;
    }

    /** The private flow's parameters from the caller's config; null without a config. */
    public static RemoteConfig createPrivateDetectParams(MegLiveDetectPrivateConfig config) {
        if (config == null) {
            return null;
        }
        RemoteConfig params = new RemoteConfig();
        params.bizToken = config.getBiztoken();
        params.language = config.getLanguage();
        params.url = config.getUrl();
        params.requestMode = config.getRequestMode();
        // A null result from LivenessType.valueOf keeps RemoteConfig's default livenessType.
        LivenessType type = LivenessType.valueOf(config.getLivenessType());
        if (type != null) {
            params.livenessType = type;
        }
        return params;
    }

    /** The session's settings from the stored liveness_config. */
    public static SdkSettings getSdkSettings(Context context) {
        String stored = (String) PrefsUtils.get(context, "megvii_liveness_config", "");
        // Both an empty stored string and unparsable JSON fall back to SdkSettings.parse(null), so
        // a settings object is still returned.
        if (TextUtils.isEmpty(stored)) {
            return SdkSettings.parse(null);
        }
        try {
            return SdkSettings.parse(new JSONObject(stored));
        } catch (JSONException e) {
            return SdkSettings.parse(null);
        }
    }

    public static String getBizToken(Context context) {
        return (String) PrefsUtils.get(context, "megvii_liveness_bizToken", "");
    }

    public static boolean isWhiteBalanceEnabled(Context context) {
        return (Boolean) PrefsUtils.get(context, "white_balance_status", Boolean.FALSE);
    }

    public static boolean isExposureEnabled(Context context) {
        return (Boolean) PrefsUtils.get(context, "exposure_status", Boolean.FALSE);
    }

    public static void saveLanguage(Context context, String language) {
        // A null language is stored as the empty string, which setLanguage treats as no change.
        PrefsUtils.put(context, "megvii_liveness_language", language == null ? "" : language);
    }

    /** Shows the context's texts in language ("en", "zh_CN", ...); nothing changes when empty. */
    public static void setLanguage(Context context, String language) {
        if (TextUtils.isEmpty(language)) {
            return;
        }
        // Splits on underscore or hyphen: zh_CN and zh-CN both give language zh and country CN,
        // while en gives a language-only locale. Parts after the second are ignored.
        String[] parts = language.split("[_-]");
        Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        // updateConfiguration changes this context's resources in place, so texts loaded
        // afterwards come in the new language.
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /** The device id kept across sessions (its own file: the SDK's preferences are cleared per request). */
    public static String getDeviceId(Context context) {
        return context.getSharedPreferences(DEVICE_PREFS, Context.MODE_PRIVATE).getString("did", "");
    }

    public static void saveDeviceId(Context context, String deviceId) {
        SharedPreferences.Editor editor = context.getSharedPreferences(DEVICE_PREFS, Context.MODE_PRIVATE).edit();
        editor.putString("did", deviceId);
        // commit writes synchronously, so the id is on disk when the method returns.
        editor.commit();
    }

    /** The device as the detection log describes it. */
    public static String getDeviceInfo(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        JSONObject info = new JSONObject();
        try {
            info.put("brand", Build.BRAND);
            info.put("model", Build.MODEL);
            info.put("os", "android");
            info.put("os_version", Build.VERSION.RELEASE);
            info.put("screen", metrics.widthPixels + "x" + metrics.heightPixels);
        } catch (JSONException e) {
            // JSONObject.put throws only for a null name or a non-finite number, and neither
            // occurs here. The checked exception is therefore rethrown unchecked.
            throw new IllegalStateException(e);
        }
        return info.toString();
    }

    /** su on the usual paths, or a build signed with test keys. */
    public static boolean isRooted(Context context) {
        String tags = Build.TAGS;
        // The test-keys tag alone is enough; the file checks below run only for other builds.
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su", "/data/local/su",
                "/data/local/bin/su", "/data/local/xbin/su", "/system/app/Superuser.apk"};
        // Any one existing path counts as rooted. The list includes the Superuser.apk app as well
        // as su binaries.
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /** The detector's model of the given type: the face model holds all of them. */
    public static byte[] loadModel(Context context, ModelType type) {
        // type is not used: every type gets the same combined model array, which is null until
        // AuthUtils.loadModel succeeds.
        return AuthUtils.model;
    }

    /** Bytes of a raw resource, null when the id is 0 or unreadable. */
    public static byte[] readRawResource(Context context, int id) {
        // 0 is never a valid resource id, so it is answered without touching the resources.
        if (id == 0) {
            return null;
        }
        try (InputStream in = context.getResources().openRawResource(id)) {
            return readAll(in);
        } catch (IOException | Resources.NotFoundException e) {
            return null;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        // Reads in 8 KB chunks until the end of the stream and leaves the stream open for the
        // caller. This lets openScreenFile read one zip entry and then move on to the next.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    /** Stores a config encoded as the SDK sends its data. */
    public static String encodeConfig(String config) {
        // The UTF-8 bytes go through MegDelta.encodeDelta and then Base64 without line breaks, so
        // the result is a single line.
        return Base64.encodeToString(MegDelta.encodeDelta(config.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    /**
     * The detection log of the delta package: liveness type, result code (3003: cancelled before
     * detection), actions and colours asked, tries, quality score, video and duration.
     */
    public static String buildDetectLog(int livenessType, int resultCode, int[] actions, String[] colors, int tryTimes,
            float score, String video, int durationMs) {
        JSONObject log = new JSONObject();
        try {
            log.put("liveness_type", livenessType);
            log.put("result_code", resultCode);
            // Null arrays become empty JSON arrays and a null video becomes an empty string, so
            // each key is present in every log.
            log.put("actions", actions == null ? new JSONArray() : new JSONArray(actions));
            log.put("colors", colors == null ? new JSONArray() : new JSONArray(colors));
            log.put("try_times", tryTimes);
            log.put("score", (double) score);
            log.put("video", video == null ? "" : video);
            log.put("duration", durationMs);
            log.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            // A NaN or infinite score makes put throw, which surfaces as IllegalStateException.
            throw new IllegalStateException(e);
        }
        return log.toString();
    }

    public static String throwableMessage(Throwable throwable) {
        // Gives, for example, IOException:closed; a throwable with no message ends in :null.
        return throwable.getClass().getSimpleName() + ":" + throwable.getMessage();
    }

    public static DetectError toError(ErrorCode errorCode) {
        return new DetectError(errorCode);
    }

    public static MegliveLocalFileInfo toFileInfo(DetectData detectData) {
        // Never returns null: a missing DetectData or missing file info gives an empty
        // MegliveLocalFileInfo.
        return detectData == null || detectData.localFiles == null ? new MegliveLocalFileInfo() : detectData.localFiles;
    }

    /** Deletes a file, or a folder with everything in it. */
    public static void deleteFile(File file) {
        // listFiles returns null for a plain file or an unreadable folder, so the recursion stops
        // there. Children are removed before their folder because File.delete cannot remove a
        // non-empty directory. Failed deletions are not reported.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /**
     * Packs the session's media into the liveness file dir/name: a zip of the files and a list of
     * them (meta.json), the files marked encrypted sealed with key (AES-GCM).
     */
    public static File createScreenFile(String livenessType, List<MediaItem> items, String dir, String name, String key)
            throws Exception {
        File folder = new File(dir);
        // Creates the folder with its parents when missing; if mkdirs fails and the folder is
        // still absent, the call ends with IOException.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File target = new File(folder, name);
        JSONArray files = new JSONArray();
        // Entries are written in items order, media first and meta.json last. try-with-resources
        // closes the zip even when a later step throws, which leaves a partial file.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(target))) {
            for (MediaItem item : items) {
                byte[] content;
                try (InputStream in = new FileInputStream(item.getPath())) {
                    content = readAll(in);
                }
                if (item.isEncrypted()) {
                    // Each encrypted file gets its own random IV inside seal, so the same file
                    // sealed twice gives different bytes.
                    content = seal(Cipher.ENCRYPT_MODE, key, content);
                }
                zip.putNextEntry(new ZipEntry(item.getName()));
                zip.write(content);
                zip.closeEntry();
                // The index records each entry's name, type and encrypted flag; openScreenFile
                // relies on the flag to know which entries to decrypt.
                files.put(new JSONObject().put("name", item.getName()).put("type", item.getFileType())
                        .put("encrypted", item.isEncrypted()));
            }
            zip.putNextEntry(new ZipEntry(META_ENTRY));
            zip.write(new JSONObject().put("liveness_type", livenessType).put("files", files).toString()
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return target;
    }

    /**
     * Unpacks a liveness file made by createScreenFile into the folder liveness_files beside it,
     * opening the encrypted files with key.
     */
    public static MediaItem[] openScreenFile(String path, String key) throws Exception {
        File source = new File(path);
        // Output goes to liveness_files next to the zip, so /x/a.zip unpacks into
        // /x/liveness_files. A path with no parent folder gives a relative folder.
        File folder = new File(source.getParentFile(), "liveness_files");
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("cannot create " + folder);
        }
        JSONObject meta = null;
        List<File> written = new ArrayList<>();
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(source))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                // Each entry is read fully before the next getNextEntry call moves the stream on.
                byte[] content = readAll(zip);
                if (META_ENTRY.equals(entry.getName())) {
                    meta = new JSONObject(new String(content, StandardCharsets.UTF_8));
                    continue;
                }
                // Only the last path element of an entry name is kept, so every file lands
                // directly in the folder and same-named entries overwrite each other.
                File out = new File(folder, new File(entry.getName()).getName());
                try (FileOutputStream stream = new FileOutputStream(out)) {
                    stream.write(content);
                }
                written.add(out);
            }
        }
        // The index is required. Without it, the written files stay on disk but no items are
        // returned.
        if (meta == null) {
            throw new IOException("no " + META_ENTRY + " in " + path);
        }
        JSONArray files = meta.getJSONArray("files");
        MediaItem[] items = new MediaItem[files.length()];
        for (int i = 0; i < files.length(); i++) {
            JSONObject file = files.getJSONObject(i);
            File out = new File(folder, file.getString("name"));
            // Decryption rewrites the unpacked file in place, replacing the sealed bytes with the
            // plain ones. A wrong key fails GCM's tag check and throws.
            if (file.optBoolean("encrypted")) {
                byte[] opened;
                try (InputStream in = new FileInputStream(out)) {
                    opened = seal(Cipher.DECRYPT_MODE, key, readAll(in));
                }
                try (FileOutputStream stream = new FileOutputStream(out)) {
                    stream.write(opened);
                }
            }
            // Returned items are marked unencrypted, since their files are now plain.
            items[i] = new MediaItem(out.getAbsolutePath(), file.getString("type"), file.getString("name"), false);
        }
        return items;
    }

    /** AES-GCM with a key derived from text (SHA-256); a sealed block is its 12-byte IV then the cipher text. */
    private static byte[] seal(int mode, String key, byte[] data) throws Exception {
        // The key text is hashed with SHA-256 and its first 16 bytes form an AES-128 key, so any
        // string length works and equal strings give equal keys.
        byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        SecretKeySpec secret = new SecretKeySpec(keyBytes, 0, 16, "AES");
        if (mode == Cipher.ENCRYPT_MODE) {
            // A new random 12-byte IV is made per call, and doFinal appends the 128-bit tag to the
            // cipher text.
            byte[] iv = new byte[12];
            new SecureRandom().nextBytes(iv);
            cipher.init(mode, secret, new GCMParameterSpec(128, iv));
            byte[] sealed = cipher.doFinal(data);
            byte[] out = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return out;
        }
        // Decryption takes the IV from the first 12 bytes and decrypts the rest, matching the
        // layout written above: 100 plain bytes seal to 12 + 100 + 16 = 128 bytes.
        cipher.init(mode, secret, new GCMParameterSpec(128, data, 0, 12));
        return cipher.doFinal(data, 12, data.length - 12);
    }
}
