/*
 * Maps a stored language index to a Locale and applies it to app contexts. wrapContext reads the
 * index from AppPrefs and returns a context configured for that locale; activities call it when
 * attaching their base context. applyLanguage takes a new index, saves it and updates the given
 * context's resources. Index positions in LANGUAGE_NAMES, applyLanguage and getLocale line up, so
 * adding a language means changing all three in step.
 */
package app.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import app.config.AppPrefs;

import java.util.Locale;

public class LocaleUtils {
    /**
     * Display names looked up by the stored index: 21 entries for indices 0 to 20, in the same
     * order as the switch cases below.
     */
    public static final String[] LANGUAGE_NAMES = new String[]{"English", "Português", "Русский", "Deutsch", "繁體中文", "简体中文", "Français", "Español", "Italiano",
            "한국어", "日本語", "Polskie", "Türkçe", "Nederlands", "Indonesia", "Tiếng Việt", "Ελληνικά", "Bahasa Melayu", "ไทย"
            , "Українська", "\u0641\u0627\u0631\u0633\u06cc"};

    public static Context wrapContext(Context context) {
        try {
            AppPrefs prefs = AppPrefs.getInstance(context);
            int langIndex = prefs.getSelectLangIndex();
            Locale language = getLocale(langIndex);
            Configuration configuration = context.getResources().getConfiguration();
            // Changes the Configuration object taken from the current resources before a new
            // context is derived from it.
            configuration.setLocale(language);
            Context localizedContext;
            // From API 24 a new configuration context carries the locale; on older versions the
            // same context is kept, and only updateConfiguration below changes it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                localizedContext = context.createConfigurationContext(configuration);
            } else {
                localizedContext = context;
            }
            try {
                // If pushing the configuration into resources throws, the localized context is
                // still returned; a failure before this point returns the original context.
                localizedContext.getResources().updateConfiguration(configuration, null);
                context = localizedContext;
            } catch (Exception exception) {
                exception.printStackTrace();
                return localizedContext;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return context;
    }

    public static Locale applyLanguage(Context context, int langIndex) {
        // A negative index returns the default locale without touching resources or saving
        // anything.
        if (langIndex < 0) {
            return Locale.getDefault();
        }
        Locale locale;
        switch (langIndex) {
            case 0:
                locale = Locale.ENGLISH;
                break;
            case 1:
                locale = new Locale("pt");
                break;
            case 2:
                locale = new Locale("ru");
                break;
            case 3:
                locale = Locale.GERMANY;
                break;
            case 4:
                locale = Locale.TAIWAN;
                break;
            case 5:
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case 6:
                locale = Locale.FRENCH;
                break;
            case 7:
                locale = new Locale("es");
                break;
            case 8:
                locale = Locale.ITALY;
                break;
            case 9:
                locale = Locale.KOREA;
                break;
            case 10:
                locale = new Locale("ja");
                break;
            case 11:
                locale = new Locale("pl");
                break;
            case 12:
                locale = new Locale("tr");
                break;
            case 13:
                locale = new Locale("nl");
                break;
            case 14:
                locale = new Locale("in", "ID");
                break;
            case 15:
                locale = new Locale("vi");
                break;
            case 16:
                locale = new Locale("el");
                break;
            case 17:
                locale = new Locale("ms");
                break;
            case 18:
                locale = new Locale("th");
                break;
            case 19:
                locale = new Locale("uk");
                break;
            case 20:
                locale = new Locale("fa");
                break;
            default:
                // An unknown index falls back to English unless the default language is already
                // English; the index passed in is still what gets saved below.
                locale = Locale.getDefault();
                if (!TextUtils.equals(locale.getLanguage(), "en")) {
                    locale = Locale.ENGLISH;
                }
                break;
        }
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.locale = locale;
        // Saved before the resources update, so the choice persists even if updating fails.
        AppPrefs.getInstance(context).setSelectLangIndex(context, langIndex);

        resources.updateConfiguration(config, null);
        return locale;
    }

    public static String getLanguageName(Context context) {
        int langIndex = AppPrefs.getInstance(context).getSelectLangIndex();
        String lang = Locale.getDefault().getLanguage();
        // -1 means no choice, giving the display name of the device language; any other index is
        // read straight from LANGUAGE_NAMES, so one outside 0 to 20 throws
        // ArrayIndexOutOfBoundsException.
        return langIndex != -1 ? LANGUAGE_NAMES[langIndex] : new Locale(lang).getDisplayLanguage();
    }

    public static Locale getLocale(int langIndex) {
        Locale language;
        switch (langIndex) {
            case 0:
                language = Locale.ENGLISH;
                break;
            case 1:
                language = new Locale("pt");
                break;
            case 2:
                language = new Locale("ru");
                break;
            case 3:
                language = Locale.GERMANY;
                break;
            case 4:
                language = Locale.TAIWAN;
                break;
            case 5:
                language = Locale.SIMPLIFIED_CHINESE;
                break;
            case 6:
                language = Locale.FRENCH;
                break;
            case 7:
                language = new Locale("es");
                break;
            case 8:
                language = Locale.ITALY;
                break;
            case 9:
                language = Locale.KOREA;
                break;
            case 10:
                language = new Locale("ja");
                break;
            case 11:
                language = new Locale("pl");
                break;
            case 12:
                language = new Locale("tr");
                break;
            case 13:
                language = new Locale("nl");
                break;
            case 14:
                language = new Locale("in", "ID");
                break;
            case 15:
                language = new Locale("vi");
                break;
            case 16:
                language = new Locale("el");
                break;
            case 17:
                language = new Locale("ms");
                break;
            case 18:
                language = new Locale("th");
                break;
            case 19:
                language = new Locale("uk");
                break;
            case 20:
                language = new Locale("fa");
                break;
            default:
                // Unlike applyLanguage, an unknown index here yields the device default without
                // forcing English, so -1 follows the device language.
                language = Locale.getDefault();
                break;
        }
        return language;
    }
}
