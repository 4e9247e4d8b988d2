/*
 * String helpers for several jobs: checks for empty, color, number and scheme text;
 * minute-precision time parsing; MIME type lookup by extension; and mapping relative paths to full
 * URLs. The mapping keeps URLs that already carry a scheme and hands other paths to
 * Engine.getMappedUrl. Given an Activity with a base path in ContextPool, it instead joins the
 * relative path onto that base's scheme and host.
 */
package tech.belnevex.core.comp.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

import tech.belnevex.core.ContextPool;
import tech.belnevex.core.Engine;

public class TextTool {

    /**
     * Compares the whole argument, so it expects only the extension with its dot. ".png" gives
     * image/png, but "a.png" falls through to text/html, as does any unknown or empty value.
     */
    public static String getMimeType(String url) {
        if (TextUtils.isEmpty(url)) {
            return "text/html";
        }
        if (url.equals(".html")) {
            return "text/html";
        } else if (url.equals(".js")) {
            return "application/x-javascript";
        } else if (url.equals(".css")) {
            return "text/css";
        } else if (url.equals(".ttf")) {
            return "application/octet-stream";
        } else if (url.equals(".json")) {
            return "text/json";
        } else if (url.equals(".zip")) {
            return "application/zip";
        } else if (url.equals(".jar")) {
            return "application/java-archive";
        } else if (url.equals(".exe")) {
            return "application/octet-stream";
        } else if (url.equals(".ico")) {
            return "application/octet-stream";
        } else if (url.equals(".xml")) {
            return "text/xml";
        } else if (url.equals(".png")) {
            return "image/png";
        } else if (url.equals(".jpg")) {
            return "image/jpg";
        } else if (url.equals(".jif")) {
            return "image/jig";
        } else if (url.equals(".pdf")) {
            return "image/pdf";
        } else if (url.equals(".jpeg")) {
            return "image/jpeg";
        } else if (url.equals(".mp3")) {
            return "audio/mpeg";
        } else if (url.equals(".wav")) {
            return "audio/x-wav";
        } else if (url.equals(".rpm")) {
            return "audio/x-pn-realaudio-plugin";
        } else if (url.equals(".ram")) {
            return "audio/x-pn-realaudio";
        } else if (url.equals(".avi")) {
            return "video/x-msvideo";
        } else if (url.equals(".mov")) {
            return "video/quicktime";
        } else if (url.equals(".asf")) {
            return "video/x-ms-asf";
        } else if (url.equals(".movie")) {
            return "video/x-sgi-movie";
        } else if (url.equals(".mpg")) {
            return "video/mpeg";
        } else if (url.equals(".mpeg")) {
            return "video/mpeg";
        } else if (url.equals(".mp4")) {
            return "video/mp4";
        } else {
            return "text/html";
        }

    }

    public static boolean isColorString(String str) {
        if (TextTool.isEmpty(str)) {
            return false;
        }

        // Accepts # followed by exactly 6 or 8 hex digits. "#fff" and values without # are
        // rejected.
        return Pattern.matches("^#([0-9a-fA-F]{6}|[0-9a-fA-F]{8})$", str);
    }

    /**
     * The literal text "null" counts as empty, along with null and "".
     */
    public static boolean isEmpty(String string) {
        return TextUtils.isEmpty(string) || "null".equals(string);
    }

    public static boolean isFloatString(String str) {
        if (TextTool.isEmpty(str)) {
            return false;
        }

        // Accepts unsigned decimals only: "3" and "3.25" pass, while "-3", ".5" and "3." fail.
        return Pattern.matches("^\\d+(\\.\\d+)?$", str);
    }

    public static boolean isIntString(String str) {
        if (TextTool.isEmpty(str)) {
            return false;
        }

        // The pattern alone would match an empty string, but empty input is rejected above, so at
        // least one digit is required.
        return Pattern.matches("^[0-9]*$", str);
    }

    public static boolean isScheme(String url) {
        return !TextUtils.isEmpty(url) && url.contains("://") && url.indexOf("://") > 0;
    }

    public static long timeMillis(String time) {
        if (TextTool.isEmpty(time)) {
            return 0L;
        }
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long timeMillis = 0;
        try {
            // Every T becomes a space, so T-separated and space-separated forms parse with the
            // same pattern. Parsing uses the default time zone, and a failure gives 0.
            Date date = sdf.parse(time.replace("T", " "));
            timeMillis = date.getTime();
        } catch (ParseException e) {
            return 0L;
        }
        return timeMillis;
    }

    public static String toMADPUrl(String url) {
        if (isScheme(url)) {
            return url;
        } else {
            return Engine.getMappedUrl(url);
        }
    }

    /**
     * A String argument binds to isEmpty(String) at compile time, so only other types reach here.
     * For them, the text "null" is not treated as empty.
     */
    public static boolean isEmpty(Object object) {
        if (object == null) {
            return true;
        }
        return TextUtils.isEmpty(object.toString());
    }

    public static String toMADPUrl(Context context, String url) {
        if (isScheme(url)) {
            return url;
        }
        if (context == null) {
            return toMADPUrl(url);
        }
        // The Activity's base path from ContextPool is used when present. Otherwise, and for
        // non-Activity contexts, the engine mapping is used.
        if (context instanceof Activity) {
            ContextPool.MADContext madContext = ContextPool.sharedPool().get((Activity) context);
            if (madContext != null) {
                String path = madContext.getPath();
                if (!isEmpty(path)) {
                    return toMADPUrl(path, url);
                }
            }
        }
        return Engine.getMappedUrl(url);
    }

    public static String toMADPUrl(String path, String url) {
        // A leading slash is added if missing, so the url joins cleanly after the host.
        if (!isEmpty(url)) {
            if (!url.startsWith("/")) {
                url = "/" + url;
            }
        }
        String target = null;
        if (!isEmpty(path)) {
            try {
                URL sourceUrl = new URL(path);
                String sourcePath = sourceUrl.getPath();
                // The base URL's path part is removed, with replaceAll treating it as a regex,
                // leaving the scheme, host and any text after the path. Example: a base whose path
                // is /app/index.html and url img/a.png give the base's scheme and host followed by
                // /img/a.png. An empty or malformed base returns null.
                String targetPath = path.replaceAll(sourcePath, "");
                target = targetPath + url;
            } catch (MalformedURLException e) {
            }
        }
        return target;
    }
}
