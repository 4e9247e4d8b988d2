/*
 * Downloads a reply body into destFileDir/destFileName on the thread that parses responses. It
 * copies the byte stream in 2 KB chunks and returns the written File for onResponse.
 */
package com.altevan.fhcommon.okhttp.callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Response;

/**
 * Saves the reply body as destFileDir/destFileName (the folder is made if missing) and reports
 * that file.
 */
public abstract class FileCallBack extends Callback<File> {
    private final String destFileDir;
    private final String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response, int id) throws Exception {
        File dir = new File(destFileDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // An existing file with this name is truncated and overwritten by the output stream.
        File file = new File(dir, destFileName);
        byte[] buf = new byte[2048];
        int len;
        InputStream is = response.body().byteStream();
        FileOutputStream fos = new FileOutputStream(file);
        try {
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
        } finally {
            // Both streams are closed even when a read or write throws, and the exception still
            // reaches the caller.
            fos.close();
            is.close();
        }
        return file;
    }
}
