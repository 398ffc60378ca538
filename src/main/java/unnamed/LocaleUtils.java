/*
 * Reads and stores the app's language in a private preferences file and applies it by setting the
 * locale on a copy of the resources' configuration. getLanguage falls back to the system's first
 * locale when nothing is chosen. setLanguage, attach and apply all end in update, each on a
 * different context. isLanguageChanged keeps its own last-seen value in the same file.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The app's language: the one chosen in the app (setLanguage, kept in preferences) or else the
 * system's, applied to each screen's resources.
 */
public class LocaleUtils {
    private static final String PREFS = "locale_prefs";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_LAST = "last_language";

    private static SharedPreferences prefs(Context context) {
        // Goes through the application context, so every caller reads the same file whatever
        // context it passes.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The system's language code, e.g. "zh" or "en". */
    public static String getSystemLanguage(Context context) {
        return Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
    }

    public static String getCountry(Context context) {
        return Resources.getSystem().getConfiguration().getLocales().get(0).getCountry();
    }

    /** The app's language: the chosen one, else the system's. */
    public static String getLanguage(Context context) {
        String chosen = prefs(context).getString(KEY_LANGUAGE, "");
        return TextUtils.isEmpty(chosen) ? getSystemLanguage(context) : chosen;
    }

    /** Keeps the chosen language and applies it to the context's resources. */
    public static void setLanguage(Context context, String language) {
        prefs(context).edit().putString(KEY_LANGUAGE, language).apply();
        update(context, language);
    }

    private static void update(Context context, String language) {
        // The configuration is copied before the locale is set, e.g. "en" gives the English
        // locale; the resources only take it when updateConfiguration runs.
        Locale locale = Locale.forLanguageTag(language);
        Resources resources = context.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    public static void attach(Activity activity) {
        // Updates the application context's resources, while apply updates the activity's own.
        update(activity.getApplicationContext(), getLanguage(activity));
    }

    public static void apply(Activity activity) {
        update(activity, getLanguage(activity));
    }

    public static void applyLocale(Activity activity) {
        apply(activity);
    }

    public static boolean isChinese(Context context) {
        // Compares the language code only, so any Chinese country variant counts.
        return "zh".equals(getLanguage(context));
    }

    public static boolean isChineseLocale(Context context) {
        return isChinese(context);
    }

    public static boolean checkLocale(Context context) {
        return isChinese(context);
    }

    /** Whether the system language is not Chinese. */
    public static boolean isDefaultForeign(Context context) {
        return !"zh".equals(getSystemLanguage(context));
    }

    /** Whether the app's language differs from the one seen at the previous call (kept). */
    public static boolean isLanguageChanged(Context context) {
        String current = getLanguage(context);
        // With nothing stored the read falls back to the empty default, so the first call returns
        // true; the current value is written each time, so a second call with no change returns
        // false.
        String last = prefs(context).getString(KEY_LAST, "");
        prefs(context).edit().putString(KEY_LAST, current).apply();
        return !current.equals(last);
    }

    public static boolean isLargeFont(Context context) {
        // A scale of 1.15 counts as large; exactly 1.0 does not.
        return context.getResources().getConfiguration().fontScale > 1.0f;
    }
}
