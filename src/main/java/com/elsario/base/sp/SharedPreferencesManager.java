package com.elsario.base.sp;

import android.content.Context;

/**
 * Opens the app's preferences files by name.
 */
public class SharedPreferencesManager {

    /**
     * The platform keeps one copy of each preferences file per process, so every
     * APSharedPreferences of one name sees the same values.
     */
    public static APSharedPreferences getInstance(Context context, String name) {
        return new APSharedPreferences(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }
}
