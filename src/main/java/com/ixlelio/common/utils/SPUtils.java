/*
 * Stores settings in one private preferences file, share_data, opened through the application
 * context so that any Context works. put picks the typed setter from the value's runtime type. get
 * with a default picks the typed getter from the default's type, so a key must be read with a
 * default of the type it was written with.
 */
package com.ixlelio.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value store in the app's shared preferences: values keep their type (String, Boolean,
 * Integer, Long, Float); get with a default returns a value of the default's type.
 */
public class SPUtils {
    public static final String FILE_NAME = "share_data";

    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Other types are stored as their toString; for example, a Double 1.5 is stored as
            // "1.5". null goes through putString(key, null), which SharedPreferences treats as
            // removing the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates memory at once and writes to disk in the background.
        editor.apply();
    }

    /** The stored string, or "" when absent. */
    public static String get(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = sp(context);
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // A null default selects the string getter, which returns null when the key is absent.
        // Reading a key stored with another type makes SharedPreferences throw ClassCastException.
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }
}
