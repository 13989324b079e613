/*
 * Stores and reads string settings in one private SharedPreferences file, fetched from the given
 * context on each call.
 */
package com.branoro.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values kept in the app's own preferences file.
 */
public class PreferencesUtil {
    /**
     * All keys from all callers share this one file, so two callers using the same key overwrite
     * each other.
     */
    private static final String NAME = "preferences_util";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void setValue(Context context, String key, String value) {
        // apply saves in the background; the value is visible to getValue at once even before it
        // reaches disk.
        getPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * Returns "" for a key never set.
     */
    public static String getValue(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }
}
