/*
 * Serves mini-program resource files to a WebView from an encrypted local cache and downloads them
 * from a resource server when needed. startUp must run first to set the server base URL, the cache
 * root and CFB decryption. checkCacheWithAppletId then records the applet, key and version, and
 * getChanges decrypts the file list, from disk or from the network, into a static map keyed by
 * resource path. checkResource looks the requested path up in that map and returns cached bytes
 * whose decrypted SHA-256 hash and size match the entry; otherwise it downloads, verifies and
 * caches the file. All configuration lives in static fields.
 */
package com.melvitix.miniprogram.sdk.http;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.miniprogram.sdk.bean.DecryptBean;
import com.melvitix.miniprogram.sdk.http.request.HttpClient;
import com.melvitix.miniprogram.sdk.utils.AESEncryptor;
import com.melvitix.miniprogram.sdk.utils.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import tech.belnevex.core.jsbridge.LogUtils;

public class WorkResourceManager {

    /**
     * Chooses how decrypt and decryptToByte treat bytes: EncryptionCFB uses AES-CFB with mAppKey,
     * and any other value, null included, passes the bytes through.
     */
    public enum EncryptionType {
        EncryptionNull,
        EncryptionCFB,
    }

    /**
     * Called by getChanges once a non-empty file list has been loaded.
     */
    public interface DownloadCallback {
        void download();
    }

    private static WorkResourceManager mManager;
    private static String mCacheDir;
    private static String mAppletId;
    private static String mAppCrcPath;
    private static String mAppCrcFileName;
    private static String mAppKey;
    private static String mResourceUrl;
    private static EncryptionType mEncryptionType;
    /**
     * Maps a resource path (URL path without its leading slash) to its file-list entry, which is
     * read as a DecryptBean for file name, crc, hash and size; each successful getChanges replaces
     * the whole map.
     */
    private static Map<String, JSONObject> map = new HashMap<String, JSONObject>();

    private static String mVersionNo;

    /**
     * Lazily creates the single instance; all state is static, so every instance would share it
     * anyway.
     */
    public static WorkResourceManager getInstance() {
        if (mManager == null) {
            mManager = new WorkResourceManager();
        }
        return mManager;
    }

    public void startUp(Context context, String url) {
        // An empty url leaves every setting as it was before, which is null on first use.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        mResourceUrl = url;
        //保存目录：/data/user/0/packagename/files
        mCacheDir = context.getFilesDir().getAbsolutePath();
        mEncryptionType = EncryptionType.EncryptionCFB;
    }

    /**
     * Returns an empty array for paths not in the file list, the verified decrypted bytes on
     * success, or null when a download fails to decrypt.
     */
    public byte[] checkResource(WebResourceRequest request) {
        byte[] bytes = new byte[0];
        String fileUrl = request.getUrl().getPath();

        // Strips the leading slash so that, e.g., "/js/app.js" becomes "js/app.js" and matches the
        // file-list keys.
        if (fileUrl.startsWith("/")) {
            fileUrl = fileUrl.substring(1);
        }

        String filePathDir = mCacheDir + "/applets/" + mAppletId;//文件本地目录
        File file = new File(filePathDir);
        // Creates only the parent, <cacheDir>/applets, not the applet folder itself.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        if (map != null && map.get(fileUrl) != null) {
            DecryptBean decryptBean = JSON.parseObject(map.get(fileUrl).toString(), DecryptBean.class);
            // Both the cache name and the download name embed the CRC, e.g. file "a1" with crc
            // "9f" becomes a1_9f.dat, so a changed entry maps to a new name.
            String fileName = decryptBean.getFile() + "_" + decryptBean.getCrc() + ".dat";
            String filePath = filePathDir + "/" + fileName;//文件本地路径
            File file2 = new File(filePath);

            //网络请求url
            String fileUrl2 = "/" + mAppletId + "/" + mVersionNo + "/" + decryptBean.getFile() + "_" + decryptBean.getCrc() + ".dat";

            String url = mResourceUrl + fileUrl2;
            if (file2.exists()) {
                byte[] buffer = FileUtils.readFileToBytes(filePath);
                byte[] decryptedBuffer = decryptToByte(buffer);
                // A cached file is deleted and fetched again if it fails to decrypt or if its
                // plain bytes differ in hash or size from the list entry.
                boolean isSameFile = decryptedBuffer != null && compareWithOldBuffer(decryptedBuffer, fileUrl);
                if (isSameFile) {
                    bytes = decryptedBuffer;
                } else {
                    FileUtils.deleteFiles(filePath);
                    bytes = downloadResource(url, filePath, fileUrl);
                }
            } else {
                bytes = downloadResource(url, filePath, fileUrl);
            }
        }
        return bytes;
    }

    private byte[] downloadResource(String url, String filePath, String fileUrl) {
        // On an HTTP error loadResource returns an empty array, which still goes through the same
        // decryption and hash check.
        byte[] downloaded = loadResource(url);
        byte[] decrypted = decryptToByte(downloaded);
        if (decrypted == null) {
            return null;
        }
        if (!compareWithOldBuffer(decrypted, fileUrl)) {
            LogUtils.d(WorkResourceManager.class, "Resource data hash or size mismatch, url:" + url);
            return new byte[0];
        }
        // The encrypted download is stored, not the plain bytes, so the cache stays encrypted and
        // is decrypted on each read; nothing is written when verification fails.
        FileUtils.writeFileByBytes(downloaded, filePath);
        return decrypted;
    }

    public void checkCacheWithAppletId(String appletId, String crcPath, String appKey, String versionNo, DownloadCallback callback) {
        if (TextUtils.isEmpty(appletId) || TextUtils.isEmpty(crcPath) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(versionNo)) {
            return;
        }
        mAppletId = appletId;
        mAppCrcPath = crcPath;
        mAppKey = appKey;
        mVersionNo = versionNo;
        // Keeps only the last path segment as the local list name, e.g. "cfg/v2/list.dat" gives
        // "list.dat"; without a slash, mAppCrcFileName keeps its earlier value.
        if (crcPath.contains("/")) {
            mAppCrcFileName = crcPath.substring(crcPath.lastIndexOf("/") + 1);
        }

        getChanges(appletId,callback);
    }

    public void getChanges(String appletId, DownloadCallback callback) {
        byte[] bytes;
        // The list is cached at <cacheDir>/metadata/<appletId>/<list name>; if that file exists,
        // it is read instead of contacting the server.
        String fileName = mCacheDir + "/metadata/" + appletId + "/" + mAppCrcFileName;

        File file = new File(fileName);
        if (file.exists()) {
            bytes = FileUtils.readFileToBytes(fileName);
        } else {
            String url = mResourceUrl + "/" + mAppCrcPath;
            bytes = loadResource(url);
        }

        String content = decrypt(bytes);
        if (!TextUtils.isEmpty(content)) {
            // Only a list that decrypts is kept: a failed download is fetched again next time.
            FileUtils.writeFileByBytes(bytes, mCacheDir + "/metadata/" + appletId + "/" + mAppCrcFileName);
            // fastjson parses the decrypted JSON object into path-keyed entries that checkResource
            // and compareWithOldBuffer read.
            map = JSON.parseObject(content, Map.class);
            // A list that decrypts but is empty replaces the map without triggering the callback.
            if (map.size() > 0 && callback != null) {
                callback.download();
            }
        }
    }

    private byte[] loadResource(String url) {
        byte[] bytes = new byte[]{};

        Response response = HttpClient.getInstance().downloadFileSync(url);
        try {
            // A non-2xx status and any read error both leave the empty array as the result.
            if (response.isSuccessful()) {
                bytes = response.body().bytes();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return bytes;
    }

    private String decrypt(byte[] bytes) {
        String result;
        if (mEncryptionType == EncryptionType.EncryptionCFB) {
            try {
                result = AESEncryptor.decryptedAESCFB(mAppKey, bytes);
            } catch (Exception e) {
                // A decryption error becomes an empty string, which getChanges treats as having no
                // list.
                result = "";
                String eStr = String.valueOf(e);
                LogUtils.d(WorkResourceManager.class, "Resource data decrypt to String failure,exception:" + eStr);
            }

        } else {
            // Without CFB, the bytes are decoded with the platform default charset.
            result = new String(bytes);
        }
        return result;
    }

    private byte[] decryptToByte(byte[] bytes) {
        if (mEncryptionType == EncryptionType.EncryptionCFB) {
            try {
                bytes = AESEncryptor.decryptedAESCFBToByte(mAppKey, bytes);
            } catch (Exception e) {
                // Null here counts as a mismatch in checkResource and as a failed download in
                // downloadResource.
                bytes = null;
                String eStr = String.valueOf(e);
                LogUtils.d(WorkResourceManager.class, "Resource data decrypt to byte failure,exception:" + eStr);
            }
        }
        return bytes;
    }

    public boolean compareWithOldBuffer(byte[] buffer, String fileUrl) {
        String newHash = AESEncryptor.calculateSHA256(buffer);
        int newSize = buffer.length;
        JSONObject jsonObject = map.get(fileUrl);
        DecryptBean decryptBean = JSONObject.parseObject(jsonObject.toString(), DecryptBean.class);
        // Matches only when both the SHA-256 hash and the length of the decrypted bytes equal the
        // entry for fileUrl; that entry must exist in map.
        return decryptBean.getHash().equals(newHash) && decryptBean.getSize() == newSize;
    }
}
