package com.megvii.lv5;

import android.content.Context;

/**
 * Finds the SDK's resources by name: its texts and images are named in string resources (the
 * "key_..." strings), so that a host app can point them elsewhere.
 */
public class ResourceLocator {
    /** Package the resources are looked up in (the app's). */
    public static volatile String packageName;
    private static ResourceLocator instance;

    public final Context context;

    private ResourceLocator(Context context) {
        this.context = context;
    }

    public static synchronized ResourceLocator getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so that the singleton holds no activity. Calls after
            // the first ignore their context.
            instance = new ResourceLocator(context.getApplicationContext());
            packageName = instance.context.getPackageName();
        }
        return instance;
    }

    /** Id of the drawable named name, 0 if there is none. */
    public int resolveId(String name) {
        // Looks names up in packageName rather than the context's own package, so assigning
        // packageName redirects every lookup.
        return context.getResources().getIdentifier(name, "drawable", packageName);
    }

    /** Id of the string named name, 0 if there is none. */
    public int resolveStringId(String name) {
        return context.getResources().getIdentifier(name, "string", packageName);
    }

    /** The text of the string named name, or name itself if there is no such string. */
    public String resolveText(String name) {
        int id = resolveStringId(name);
        // A missing string falls back to its own name, so callers get text and not an error for a
        // missing key.
        return id == 0 ? name : context.getString(id);
    }
}
