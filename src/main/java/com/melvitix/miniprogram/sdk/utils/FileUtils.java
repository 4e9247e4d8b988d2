/*
 * Static file and image helpers. Images load in two passes: the first pass decodes only the bounds
 * to pick a sample size from the longer side, then the stream is reopened to decode the
 * downsampled bitmap. compressImage then lowers the quality in steps of 10 until the encoded size
 * fits a KB limit. Other helpers write bytes, bitmaps or streams to paths and create parent
 * directories as needed. saveFileToSDCard hands the written file to unZip, which extracts it
 * beside itself and deletes the archive. Errors are mostly logged and reported as null, false or
 * an empty string rather than thrown.
 */
package com.melvitix.miniprogram.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import tech.belnevex.core.jsbridge.LogUtils;

public class FileUtils {
    
    private static final String TAG = "FileUtils";

    /**
     * 根据Bitmap获取byte[] bitmap to byte[]
     */
    public static byte[] bitmap2Bytes (Bitmap bitmap) {
        // Encodes at JPEG quality 100 whatever the source format, then recycles the bitmap, so the
        // caller's Bitmap can't be drawn or compressed again after this returns.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        bitmap.recycle();
        return imageBytes;
    }

    /**
     * 根据Uri获取压缩后的Bitmap
     * @param context
     * @param quality 压缩质量
     * @param desMaxKB 最大图片大小(KB)
     */
    public static Bitmap getBitmapFormUri(Context context, Uri uri, int quality, int desMaxKB) throws FileNotFoundException, IOException{
        // The stream is read twice. Because inJustDecodeBounds is set, this first pass only fills
        // outWidth and outHeight, and the consumed stream is closed; a fresh one is opened below
        // for the real decode.
        InputStream input = context.getContentResolver().openInputStream(uri);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inDither = true;;//optional
        options.inPreferredConfig = Bitmap.Config.RGB_565;//optional
        BitmapFactory.decodeStream(input, null, options);
        input.close();
        int originalWidth = options.outWidth;
        int originalHeight = options.outHeight;
        
        // Both values stay -1 when the data can't be decoded as an image, so a Uri that is not an
        // image yields null.
        if((originalWidth == -1) || (originalHeight == -1))
            return null;
        //值为3，则图片高宽均为原来的1/3
        float widthRatio = 1;
        // The sample size comes from the longer side, truncated: a 2000x1000 image gives
        // (int)(2000/480)=4, and a 1080x1920 image gives (int)(1920/800)=2. Square images,
        // landscape ones up to 480 wide and portrait ones up to 800 tall keep 1.
        if (originalWidth > originalHeight && originalWidth > 480f) {
            widthRatio = (int) (originalWidth / 480f);
        } else if(originalWidth < originalHeight && originalHeight > 800f) {
            widthRatio = (int) (originalHeight / 800f);
        }
        widthRatio = widthRatio <= 0 ?  1 : widthRatio;
        
        BitmapFactory.Options optBitmap = new BitmapFactory.Options();
        optBitmap.inSampleSize = (int) widthRatio;
        optBitmap.inDither = true;// optional
        optBitmap.inPreferredConfig = Bitmap.Config.RGB_565;//optional
        input = context.getContentResolver().openInputStream(uri);// 获取新的inputStream对象
        Bitmap bitmap = BitmapFactory.decodeStream(input, null, optBitmap);
        input.close();
        // No suffix is passed, so any re-encoding in compressImage uses JPEG.
        return compressImage(bitmap, quality, desMaxKB, null);
    }

    /**
     * 根据Path获取压缩后的Bitmap
     * @param path
     * @param quality 压缩质量
     * @param desMaxKB 最大图片大小(KB)
     */
    public static Bitmap getBitmapFormPath(String path, int quality, int desMaxKB) throws FileNotFoundException, IOException{
        InputStream input = new FileInputStream(path);
        // Takes the text after the last dot, e.g. "/sdcard/a.png" gives "png". getImageFormat
        // matches it case-sensitively, so "PNG" falls back to JPEG.
        String fixes = path.contains(".")? path.substring(path.lastIndexOf(".")+1):"";
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inDither = true;;//optional
        options.inPreferredConfig = Bitmap.Config.RGB_565;//optional
        BitmapFactory.decodeStream(input, null, options);
        input.close();
        int originalWidth = options.outWidth;
        int originalHeight = options.outHeight;

        // Same bounds check and sample-size rule as getBitmapFormUri.
        if((originalWidth == -1) || (originalHeight == -1))
            return null;
        //值为3，则图片高宽均为原来的1/3
        float widthRatio = 1;
        if (originalWidth > originalHeight && originalWidth > 480f) {
            widthRatio = (int) (originalWidth / 480f);
        } else if(originalWidth < originalHeight && originalHeight > 800f) {
            widthRatio = (int) (originalHeight / 800f);
        }
        widthRatio = widthRatio <= 0 ?  1 : widthRatio;

        BitmapFactory.Options optBitmap = new BitmapFactory.Options();
        optBitmap.inSampleSize = (int) widthRatio;
        optBitmap.inDither = true;// optional
        optBitmap.inPreferredConfig = Bitmap.Config.RGB_565;//optional
        // A second FileInputStream is needed because the bounds pass consumed and closed the
        // first.
        input = new FileInputStream(path);// 获取新的inputStream对象
        Bitmap bitmap = BitmapFactory.decodeStream(input, null, optBitmap);
        input.close();
        // Passing the suffix lets the compression loop re-encode PNG or WEBP files in their own
        // format.
        return compressImage(bitmap, quality, desMaxKB, fixes);
    }

    /**
     * The first encode is always JPEG at the given quality. Only if that exceeds desMaxKB does the
     * loop re-encode in the suffix's format, at the starting quality and then 10 lower on each
     * pass. Example: quality 80, limit 100 KB, first JPEG 250 KB: passes run at 80, 70, 60 and so
     * on until an output is at most 100 KB, or until quality reaches 0 after the pass at 10. The
     * returned Bitmap is decoded from the last encoded bytes; the input bitmap is not recycled.
     */
    public static Bitmap compressImage(Bitmap bitmap, int quality, int desMaxKB, String fixes) {
        // A requested limit of, say, 4096 KB actually targets 900 KB; limits up to 2048 are kept
        // as given.
        if (desMaxKB > 2048) {//避免图片过大也很大OOM
            desMaxKB = 900;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(CompressFormat.JPEG, quality, baos);
        // Size is truncated to whole KB, so 102,399 bytes counts as 99 KB and passes a 99 KB
        // limit.
        while((baos.toByteArray().length / 1024) > desMaxKB) {  //循环判断压缩后图片是否大于desMaxKB,大于继续压缩
            baos.reset();//重置baos即清空baos
            bitmap.compress(getImageFormat(fixes), quality, baos);//这里按quality%压缩，把压缩后的数据存放到baos中
            quality -= 10;
            if (quality <= 0) { //质量已降到最低，停止压缩
                break;
            }
        }
        return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null);
    }

    /**
     * Maps a lowercase suffix without a dot to a compress format; null, empty or any other suffix
     * gives JPEG.
     */
    private static CompressFormat getImageFormat(String fixes) {
        if (!TextUtils.isEmpty(fixes)) {
            if (fixes.equals("png")) {
                return CompressFormat.PNG;
            } else if (fixes.equals("webp")) {
                return CompressFormat.WEBP;
            } else {
                return CompressFormat.JPEG;
            }
        }
        return CompressFormat.JPEG;
    }

    /**
     * 压缩图片到文件
     */
    public static String compressImageToFile(Context context, Bitmap bitmap, int quality, String fixes) {
        // The output path is <filesDir>/temp/<current time in ms>.jpg, while the encoding itself
        // follows fixes through getImageFormat.
        String defaultPath = context.getFilesDir() + "/temp/" + System.currentTimeMillis() + ".jpg";
        // Returns the path on success. Any exception is printed and becomes an empty string, so
        // callers should test for "" rather than null.
        try {
            File file = new File(defaultPath);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(getImageFormat(fixes), quality, fos);
            fos.flush();
            fos.close();
            return defaultPath;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    
    /**
     * fileByte写入文件
     * @param imageByte
     * @param absolutePath
     */
    public static void writeFileByBytes(byte[] imageByte, String absolutePath) {
        // Parent directories are created first, and an existing file at the path is overwritten.
        // Write failures are only logged, but a failure while closing is rethrown unchecked.
        File imageFile = new File(absolutePath);
        if (!imageFile.getParentFile().exists()) {
            imageFile.getParentFile().mkdirs();
        }
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(absolutePath);
            outputStream.write(imageByte);
            outputStream.flush();
        } catch (Exception e) {
            LogUtils.d(FileUtils.class, "write file to sdcard failure. exception:" + e);
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /**
     * 读取本地文件到流
     * @param imageFileAbsolutePath
     * @return
     */
    public static byte[] readFileToBytes(String imageFileAbsolutePath) {
        // Stays null if the file can't be opened, so callers must null-check. The array is sized
        // by available() and filled by a single read call.
        byte[] imageByte = null;
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(imageFileAbsolutePath);
            imageByte = new byte[inputStream.available()];
            inputStream.read(imageByte);
        } catch (Exception e) {
            LogUtils.d(FileUtils.class, "read file to bytes failure. exception:" + e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return imageByte;
    }
    
    /**
     * Bitmap写入文件
     * @param bitmap
     * @param filePathName
     * @return
     */
    public static boolean saveImageToSDCard(Bitmap bitmap, String filePathName, String fixes){
        // Encodes at quality 100 in the format chosen from fixes. The result is compress()'s own
        // success flag, forced to false if any step throws.
        boolean result = false;
        File file = new File(filePathName);
        FileOutputStream output = null;
        try {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            output = new FileOutputStream(file);
            result = bitmap.compress(getImageFormat(fixes), 100, output);
            output.flush();
        } catch (Exception e) {
            LogUtils.d(FileUtils.class, "save image to sdcard failure. exception:" + e);
            result = false;
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return result;
    }
    
    /**
     * inputStream写入文件
     * @param inputStream
     * @param filePathName
     * @return
     */
    public static boolean saveFileToSDCard(InputStream inputStream, String filePathName){
        // Copies the stream into the file, then extracts that file as a zip archive into its own
        // directory. Returns true only if both the copy and unZip succeed; on success unZip
        // deletes the archive, leaving only the extracted entries.
        boolean result = false;
        FileOutputStream output = null;
        try {
            File file = new File(filePathName);
            if (!file.getParentFile().exists() || !file.getParentFile().isDirectory()) {
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            output = new FileOutputStream(file);
            int len = 0;
            byte[] buffer = new byte[1024];
            while ((len = inputStream.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
            output.flush();
            // This method closes inputStream itself, so callers must not reuse it afterwards.
            inputStream.close();
            output.close();

            // 解压到压缩包所在目录
            if (!unZip(file.getAbsolutePath(), file.getParentFile().getAbsolutePath())) {
                return false;
            }

            result = true;
        } catch (Exception e) {
            LogUtils.d(FileUtils.class, "inputStream save failure. exception:" + e);
            result = false;
        }
        return result;
    }

    /**
     * 解压缩一个文件 并生成目录
     *
     * @param zipPath
     *            zip压缩包所在本地路径
     * @param descDir
     *            压缩包解压后存放路径
     * @return
     */
    public static boolean unZip(String zipPath, String descDir) {
        // The trailing slash lets descDir + entry name form a path, e.g. "/data/pkg" and "a/b.txt"
        // give "/data/pkg/a/b.txt".
        if (!descDir.endsWith("/")) {
            descDir += "/";
        }
        boolean result = false;
        File zipFile = new File(zipPath);
        ZipInputStream zipIn = null;
        try {
            // A missing archive is turned into an IOException, so it goes through the same catch
            // and yields false.
            if (!zipFile.exists()) {
                throw new FileNotFoundException();
            }

            zipIn = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)));
            // Canonical form with a trailing separator, so the prefix check below can't match a
            // sibling directory such as "/data/pkg2" when the target is "/data/pkg".
            String destDirPath = new File(descDir).getCanonicalPath() + File.separator;
            int len;
            ZipEntry entry;
            String fileName;
            File destFile;
            byte[] buffer = new byte[1024 * 4];
            while ((entry = zipIn.getNextEntry()) != null) {
                fileName = entry.getName();
                // Canonicalising resolves ".." segments: an entry "../x" under "/data/pkg/"
                // becomes "/data/x" and fails the prefix test.
                destFile = new File(descDir + fileName);
                // 跳过解压后会落在目标目录之外的条目
                if (!destFile.getCanonicalPath().startsWith(destDirPath)) {
                    zipIn.closeEntry();
                    continue;
                }
                if (entry.isDirectory()) {
                    destFile.mkdirs();
                } else {
                    File fileDir = destFile.getParentFile();
                    if (!fileDir.exists()) {
                        fileDir.mkdirs();
                    }

                    // An existing file with the entry's name is overwritten; the entry is copied
                    // in 4 KB chunks until read returns 0 or less.
                    FileOutputStream fos = new FileOutputStream(destFile);
                    while ((len = zipIn.read(buffer)) > 0) {
                        fos.write(buffer, 0, len);
                    }
                    fos.close();
                }
                zipIn.closeEntry();
            }
            // The result is true once every entry has been read, even if some were skipped. The
            // archive is then deleted, and the outcome of that delete is ignored.
            result = true;
            zipFile.delete();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipIn != null) {
                try {
                    zipIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }
    
    /**
     * copy文件
     * @param oldFilePath 源文件路径
     * @param newFilePath 新文件路径
     * @return
     */
    public static boolean copyFile(String oldFilePath, String newFilePath) {
        // Returns false on empty paths, a missing or unreadable source, or any exception during
        // the copy; returns true after the whole source is copied.
        if (TextUtils.isEmpty(oldFilePath) || TextUtils.isEmpty(newFilePath)) {
            return false;
        }
        File file = new File(oldFilePath);
        if (!file.exists()) {
            return false;
        }
        if (!file.canRead()) {
            return false;
        }
        File newFile = new File(newFilePath);
        // An existing target is removed first through deleteFiles, which for a directory only
        // clears one level.
        if (newFile.exists()) {
            deleteFiles(newFile.getPath());
        }
        if (!newFile.getParentFile().exists()) {
            newFile.getParentFile().mkdirs();
        }

        try {
            InputStream inputStream = new FileInputStream(file);
            OutputStream outputStream = new FileOutputStream(newFile);
            int byteread = 0;
            byte[] buffer = new byte[1024];
            while ((byteread = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, byteread);
            }
            inputStream.close();
            outputStream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 删除文件
     * @param strFileName
     * @return
     */
    public static boolean deleteFiles(String strFileName) {
        boolean result = false;
        if (TextUtils.isEmpty(strFileName)) {
            return result;
        }
        // Returns false for empty names, paths that don't exist, and anything that is neither a
        // file nor a directory.
        File file = new File(strFileName);
        if (!file.exists()) {
            return result;
        } else if (file.isFile()) {
            result = file.delete();
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                result = file.delete();
            } else {
                // Direct children are deleted in order and the directory last. Once one child
                // fails, for example a non-empty subdirectory, the rest are not tried. Example:
                // [a.txt, sub/ with files, b.txt] deletes a.txt, fails on sub, leaves b.txt and
                // returns false.
                boolean flag = true;
                File[] subFiles = file.listFiles();
                for (File subFile : subFiles) {
                    if (flag && subFile.delete()) {
                        flag = true;
                    } else {
                        flag = false;
                    }
                }
                if (flag && file.delete()) {
                    result = true;
                }
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * The suffix must include the leading dot and match case exactly: ".png" gives "image/png",
     * but "png" or ".PNG" get the fallback "text/html". The same fallback is returned for null or
     * empty input.
     */
    public static String getMimeType(String fileSuffix) {
        String mimetype = "";
        if (TextUtils.isEmpty(fileSuffix)) {
            return "text/html";
        } else if (fileSuffix.equals(".html")) {
            mimetype = "text/html";
        } else if (fileSuffix.equals(".js")) {
            mimetype = "application/x-javascript";
        } else if (fileSuffix.equals(".css")) {
            mimetype = "text/css";
        } else if (fileSuffix.equals(".ttf")) {
            mimetype = "application/octet-stream";
        } else if (fileSuffix.equals(".json")) {
            mimetype = "text/json";
        } else if (fileSuffix.equals(".zip")) {
            mimetype = "application/zip";
        } else if (fileSuffix.equals(".jar")) {
            mimetype = "application/java-archive";
        } else if (fileSuffix.equals(".exe")) {
            mimetype = "application/octet-stream";
        } else if (fileSuffix.equals(".ico")) {
            mimetype = "application/octet-stream";
        }else if (fileSuffix.equals(".xml")) {
            mimetype = "text/xml";
        } else if (fileSuffix.equals(".png")) {
            mimetype = "image/png";
        } else if (fileSuffix.equals(".jpg")) {
            mimetype = "image/jpg";
        } else if (fileSuffix.equals(".jif")) {
            mimetype = "image/jig";
        } else if (fileSuffix.equals(".pdf")) {
            mimetype = "image/pdf";
        } else if (fileSuffix.equals(".jpeg")) {
            mimetype = "image/jpeg";
        } else if (fileSuffix.equals(".mp3")) {
            mimetype = "audio/mpeg";
        } else if (fileSuffix.equals(".wav")) {
            mimetype = "audio/x-wav";
        } else if (fileSuffix.equals(".rpm")) {
            mimetype = "audio/x-pn-realaudio-plugin";
        } else if (fileSuffix.equals(".ram")) {
            mimetype = "audio/x-pn-realaudio";
        } else if (fileSuffix.equals(".avi")) {
            mimetype = "video/x-msvideo";
        } else if (fileSuffix.equals(".mov")) {
            mimetype = "video/quicktime";
        } else if (fileSuffix.equals(".asf")) {
            mimetype = "video/x-ms-asf";
        } else if (fileSuffix.equals(".movie")) {
            mimetype = "video/x-sgi-movie";
        } else if (fileSuffix.equals(".mpg")) {
            mimetype = "video/mpeg";
        } else if (fileSuffix.equals(".mpeg")) {
            mimetype = "video/mpeg";
        } else if (fileSuffix.equals(".mp4")) {
            mimetype = "video/mp4";
        } else {
            mimetype = "text/html";
        }
        return mimetype;
    }

    /**
     * 文件大小单位转换 B->MB
     * @param size
     * @return
     */
    public static float getSizeInMB(long size){
        // The US locale makes the decimal separator a dot so Float.valueOf can parse the text.
        // Example: 1,572,864 bytes is exactly 1.5 MB, while 1,500,000 bytes is about 1.43 and
        // formats as "1.4".
        DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
        df.applyPattern( "0.0");
        final float calulatedSize = (((float) size / 1024) / 1024) ;
        return Float.valueOf(df.format(calulatedSize).replaceAll(",", "."));
    }

    /**
     * 返回带单位的文件大小
     * @param bytes
     * @return
     */
    private String byteToMB(long bytes) {
        // Units switch at 1 MB and just above 1 KB, with no decimals once the value exceeds 100:
        // 1,572,864 gives "1.5 MB", 204,800 gives "200 KB" and 1024 gives "1024 B". String.format
        // uses the default locale, so the decimal separator can differ from getSizeInMB.
        String size;
        if (bytes >= 1024 * 1024) {
            float floatValue = (float)bytes/(1024*1024);
            if (floatValue>100){
                size = String.format("%.0f MB", floatValue);
            } else {
                size = String.format("%.1f MB", floatValue);
            }
        } else if (bytes > 1024) {
            float floatValue = (float)bytes/(1024);
            if (floatValue>100){
                size = String.format("%.0f KB", floatValue);
            }else {
                size = String.format("%.1f KB", floatValue);
            }
        } else {
            size = String.format("%d B", bytes);
        }
        return size;
    }
    
    /**
     * 图片保存到相册
     * @param context
     * @param filePath
     */
    public static void scanPhotoDir(Context context, String filePath) {  
        // The path is passed to the media scanner as image/jpeg so it is indexed into the media
        // store. Scanning runs asynchronously, and the callback only logs the scanned path.
        MediaScannerConnection.scanFile(context, new String[]{filePath}, new String[]{"image/jpeg"}, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override  
                    public void onScanCompleted(String path, Uri uri) {
                        LogUtils.d("onScanCompleted" + path);
                    }
                });
    }

    /**
     * Removes only the direct children and ignores each delete's result. Non-empty subdirectories
     * survive because File.delete can't remove them, and the directory itself stays; a missing
     * path or a non-directory returns at once.
     */
    public static void clearDir(String dirPath) {
        File file = new File(dirPath);
        if (!file.exists() || !file.isDirectory()) {
            return;
        }
        File[] files = file.listFiles();
        if (files != null && files.length > 0) {
            for(int i = 0; i < files.length; i++) {
                files[i].delete();
            }
        }
    }
}
