package tech.belnevex.core.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.Adler32;

/**
 * Checks a downloaded dex before it is saved: the "dex\n" magic and the Adler-32 checksum that
 * the dex header keeps at offset 8 over everything after byte 12.
 */
public final class FileVerifier {

    private FileVerifier() {
    }

    /**
     * Writes data to path (making its folder) only when it is a whole, unaltered dex file. Returns
     * true once it is written; a bad file gives false and leaves path untouched, a failed write
     * gives false and removes what was written.
     */
    public static boolean verify(byte[] data, String path) {
        // 0x70 (112) bytes is the size of a dex header; anything shorter cannot hold it.
        if (data == null || data.length < 0x70 || data[0] != 'd' || data[1] != 'e' || data[2] != 'x' || data[3] != '\n') {
            MADPLogger.e("FileVerifier::not a dex file, path=" + path);
            return false;
        }
        // Little-endian unsigned 32 bits at bytes 8..11, masked against sign extension: bytes 78
        // 56 34 12 (hex) give 0x12345678.
        long stored = (data[8] & 0xffL) | (data[9] & 0xffL) << 8 | (data[10] & 0xffL) << 16 | (data[11] & 0xffL) << 24;
        Adler32 adler = new Adler32();
        // Covers everything after the magic and the checksum, up to the end of the data.
        adler.update(data, 12, data.length - 12);
        if (adler.getValue() != stored) {
            MADPLogger.e("FileVerifier::dex checksum mismatch, path=" + path);
            return false;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            MADPLogger.e("FileVerifier::cannot make " + dir);
            return false;
        }
        FileOutputStream out = null;
        try {
            // Truncates a file already at path; a failed write then deletes it, so the earlier
            // copy is gone too.
            out = new FileOutputStream(file);
            out.write(data);
            // finally still closes the stream; a close failure is only logged and true stands.
            return true;
        } catch (Exception e) {
            MADPLogger.e("FileVerifier::write fail, path=" + path + ", ex=" + e);
            file.delete();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    MADPLogger.e("FileVerifier::close fail, ex=" + e);
                }
            }
        }
    }
}
