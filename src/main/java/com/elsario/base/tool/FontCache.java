package com.elsario.base.tool;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces of the app's font files (assets/fonts/&lt;name&gt;.otf), each loaded once per process.
 */
public class FontCache {

    private static final Map<String, Typeface> fontCache = new HashMap<>();

    /**
     * The typeface of assets/fonts/&lt;name&gt;.otf, or null (the default typeface) when the app
     * has no such font.
     */
    public static Typeface getTypeface(String name, Context context) {
        // Lookup and load share one lock, so two threads asking for the same font load it only
        // once.
        synchronized (fontCache) {
            Typeface typeface = fontCache.get(name);
            if (typeface == null) {
                try {
                    typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + name + ".otf");
                } catch (Exception e) {
                    LogU.e("FontCache", name + ": " + e.getMessage());
                    // A failed load is not cached, so each later call for that name tries the
                    // asset again and logs again.
                    return null;
                }
                fontCache.put(name, typeface);
            }
            return typeface;
        }
    }
}
