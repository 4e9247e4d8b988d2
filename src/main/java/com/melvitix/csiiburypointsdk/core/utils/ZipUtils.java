/*
 * Converts between strings and gzip byte arrays entirely in memory. compressForGzip encodes the
 * text as UTF-8 and gzips it, and decompressForGzip inflates bytes back into a string. Compression
 * lets IOException escape to the caller, while decompression logs every failure and returns null.
 */
package com.melvitix.csiiburypointsdk.core.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class ZipUtils {

    private static final String TAG = "ZipUtils";

    /**
     * 使用gzip进行压缩
     */
    public static byte[] compressForGzip(String primStr) throws IOException {
        // Input that CSIICommonUtils.isEmpty judges empty yields null rather than an empty gzip
        // stream.
        if (CSIICommonUtils.isEmpty(primStr)) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(primStr.getBytes("UTF-8"));
        // The gzip stream must be closed before toByteArray, because close finishes the deflater
        // and writes the gzip trailer; reading the buffer earlier would give incomplete data.
        gzip.close();
        byte[] bytes = out.toByteArray();
        out.flush();
        out.close();
        return bytes;
    }

    /**
     * 使用gzip进行解压缩
     */
    public static String decompressForGzip(byte[] zipBytes) {
        ByteArrayOutputStream out = null;
        ByteArrayInputStream in = null;
        GZIPInputStream ungzip = null;
        String decompressed = null;
        try {
            // Null or empty input returns null; the finally block still runs, but every stream is
            // still null.
            if (zipBytes == null || zipBytes.length <= 0) {
                return null;
            }
            out = new ByteArrayOutputStream();
            in = new ByteArrayInputStream(zipBytes);
            ungzip = new GZIPInputStream(in);
            byte[] buffer = new byte[256];
            int n;
            // Copies in 256-byte chunks until read returns -1 at the end of the stream.
            while ((n = ungzip.read(buffer, 0, 256)) > 0) {
                out.write(buffer, 0, n);
            }
            // Decodes with the platform default charset. It is assigned only after the whole
            // stream has been inflated, so corrupt or truncated input discards any partial output
            // and returns null.
            decompressed = out.toString();
        } catch (Throwable e) {
            CSIIAnalysisLogUtils.e(TAG, "decompress for gzip error : " + e.getMessage());
        } finally {
            try {
                if (ungzip != null)
                    ungzip.close();
            } catch (Throwable e) {
                CSIIAnalysisLogUtils.e(TAG, "decompress for gzip input stream close error : " + e.getMessage());
            }
            try {
                if (in != null)
                    in.close();
            } catch (Throwable e) {
                CSIIAnalysisLogUtils.e(TAG, "decompress for gzip byte input stream close error : " + e.getMessage());
            }
            try {
                if (out != null)
                    out.close();
            } catch (Throwable e) {
                CSIIAnalysisLogUtils.e(TAG, "decompress for gzip byte output stream  error : " + e.getMessage());
            }
        }

        return decompressed;
    }
}
