/*
 * Maps a file extension to a MIME type string through a chain of exact string comparisons, falling
 * back to "text/html".
 */
package tech.belnevex.core.utils;

import android.text.TextUtils;

public class MimeTypes {
    /**
     * The extension must include its leading dot and match case exactly. For example ".png" gives
     * "image/png", while "png" or ".PNG" fall through to the default.
     */
    public static String getMimeType(String ext){
        // The default is returned for null or empty input and for any extension not listed below.
        String MIMEType="text/html";
        if (TextUtils.isEmpty(ext)){
            return MIMEType;
        }else if (ext.equals(".html")){
            MIMEType = "text/html";
        }else if (ext.equals(".js")){
            MIMEType = "application/x-javascript";
        }else if (ext.equals(".css")){
            MIMEType = "text/css";
        }else if (ext.equals(".ttf")){
            // Several unrelated extensions share the generic binary type
            // "application/octet-stream".
            MIMEType = "application/octet-stream";
        }else if (ext.equals(".json")){
            MIMEType = "text/json";
        }else if (ext.equals(".zip")){
            MIMEType = "application/zip";
        }else if (ext.equals(".jar")){
            MIMEType = "application/java-archive";
        }else if (ext.equals(".exe")){
            MIMEType = "application/octet-stream";
        }else if (ext.equals(".ico")){
            MIMEType = "application/octet-stream";
        }else if (ext.equals(".xml")){
            MIMEType = "text/xml";
        }else if (ext.equals(".png")){
            MIMEType = "image/png";
        }else if (ext.equals(".jpg")){
            MIMEType = "image/jpg";
        }else if (ext.equals(".jif")){
            MIMEType = "image/jig";
        }else if (ext.equals(".pdf")){
            MIMEType = "image/pdf";
        }else  if (ext.equals(".jpeg")){
            MIMEType = "image/jpeg";
        }else if (ext.equals(".mp3")){
            MIMEType = "audio/mpeg";
        }else if (ext.equals(".wav")){
            MIMEType = "audio/x-wav";
        }else if (ext.equals(".rpm")){
            MIMEType = "audio/x-pn-realaudio-plugin";
        }else if (ext.equals(".ram")){
            MIMEType = "audio/x-pn-realaudio";
        }else if (ext.equals(".avi")){
            MIMEType = "video/x-msvideo";
        }else if (ext.equals(".mov")){
            MIMEType = "video/quicktime";
        }else if (ext.equals(".asf")){
            MIMEType = "video/x-ms-asf";
        }else if (ext.equals(".movie")){
            MIMEType = "video/x-sgi-movie";
        }else if (ext.equals(".mpg")){
            // Two spellings, ".mpg" and ".mpeg", map to the same video type.
            MIMEType = "video/mpeg";
        }else if (ext.equals(".mpeg")){
            MIMEType = "video/mpeg";
        }else if (ext.equals(".mp4")){
            MIMEType = "video/mp4";
        }
        return MIMEType;
    }
}
