/*
 * Wraps a private SharedPreferences file named after the app's package name, reading and writing
 * values whose storage type is picked from the runtime class of the value or default given. Many
 * methods are aliases: the one-key getters all route to getString4, the typed and generic putters
 * to put, and put sends writes through EditorCompat so saving uses apply when found and commit
 * otherwise. A null Context makes reads return the default or an empty string and writes do
 * nothing.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NativeValueStore {

    public static final Gson GSON = new Gson();

    public static boolean hasKey(Context context, String key) {
        if(context == null){return false;}
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    /**
     * Chooses the typed getter by the default's simple class name, so a default of 5 reads an int
     * and 5L a long; any other type returns the default unread.
     */
    public static Object get(Context context, String key, Object defaultObject) {
        if(context == null){return defaultObject;}
        try {
            String packageName = context.getPackageName();
            String type = defaultObject.getClass().getSimpleName();
            SharedPreferences sp = context.getSharedPreferences(packageName, Context.MODE_PRIVATE);

            if ("String".equals(type)) {
                return sp.getString(key, (String) defaultObject);
            } else if ("Integer".equals(type)) {
                return sp.getInt(key, (Integer) defaultObject);
            } else if ("Boolean".equals(type)) {
                return sp.getBoolean(key, (Boolean) defaultObject);
            } else if ("Float".equals(type)) {
                return sp.getFloat(key, (Float) defaultObject);
            } else if ("Long".equals(type)) {
                return sp.getLong(key, (Long) defaultObject);
            }
            return defaultObject;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error("SPUtils", "SpUtil get Exception:" + e);
        }

        return defaultObject;
    }
    /**
     * Returns "" for a null context, a missing key or a failed read.
     */
    public static String getString4(Context context, String key) {
        if(context == null){return "";}
        String s = "";
        try {
            String packageName = context.getPackageName();
            SharedPreferences sp = context.getSharedPreferences(packageName, Context.MODE_PRIVATE);
            s = sp.getString(key, "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return s;
    }

    public static String get(Context context, String key) {
        return getString4(context, key);
    }

    public static String getString(Context context, String key) {
        return getString4(context, key);
    }

    public static String getValue(Context context, String key) {
        return getString4(context, key);
    }

    public static Object getValue(Context context, String key, Object defaultObject) {
        return get(context, key, defaultObject);
    }

    public static void putString(Context context, String key, String value) {
        put(context, key, value);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        put(context, key, value);
    }

    public static void putValue(Context context, String key, Object value) {
        put(context, key, value);
    }

    /**
     * Writes one value through EditorCompat, by apply or else commit; classes other than String,
     * Integer, Boolean, Float and Long add nothing to the editor.
     */
    public static void put(Context context, String key, Object object) {

        if(context == null){return;}
        try {
            String packageName = context.getPackageName();
            // A null value deletes the key instead of storing anything.
            if(object == null){
                remove(context,key);
                return;
            }

            String type = object.getClass().getSimpleName();
            SharedPreferences sp = context.getSharedPreferences(packageName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();

            if ("String".equals(type)) {
                editor.putString(key, (String) object);
            } else if ("Integer".equals(type)) {
                editor.putInt(key, (Integer) object);
            } else if ("Boolean".equals(type)) {
                editor.putBoolean(key, (Boolean) object);
            } else if ("Float".equals(type)) {
                editor.putFloat(key, (Float) object);
            } else if ("Long".equals(type)) {
                editor.putLong(key, (Long) object);
            }else if ("PersistentCookieStore".equals(type)){

            }
            EditorCompat.apply(editor);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error("SPUtils", "SpUtil put Exception:" + e);
        }

    }

    /**
     * Deletes the key from the same package-named file; a null context does nothing.
     */
    public static void remove(Context context, String key) {

        if(context == null){return;}
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        EditorCompat.apply(editor);
    }

    public static class EditorCompat {
        /**
         * Looked up once when the class loads; null when Editor has no public apply method.
         */
        public static final Method applyMethod = findApplyMethod();

        /**
         * Invokes apply reflectively and returns; if the method is missing or the call throws,
         * falls back to commit, which writes synchronously.
         */
        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException ignored) {
            } catch (IllegalAccessException ignored) {
            } catch (InvocationTargetException ignored) {

            }
            editor.commit();
        }

        public static Method findApplyMethod() {
            try {
                Class clz = SharedPreferences.Editor.class;
                return clz.getMethod("apply");
            } catch (NoSuchMethodException ignored) {
            }
            return null;
        }
    }
}
