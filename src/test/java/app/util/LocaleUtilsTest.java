/*
 * Checks that applying a settings-list index with applyLanguage sets the app configuration's first
 * locale. That locale must match what getLocale returns on restart for the same index, and
 * getLanguageName must give the name shown at that position. An index of -1 means no choice: the
 * device default stays and nothing is saved. AppPrefs.instance is cleared around each test, so the
 * saved index starts at -1.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import app.config.AppPrefs;

/** The language index: the settings list's position, the saved choice and the locale a restart applies. */
@RunWith(RobolectricTestRunner.class)
public class LocaleUtilsTest {

    public Application app;

    @Before
    public void setUp() {
        AppPrefs.instance = null;
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        AppPrefs.instance = null;
    }

    @Test
    public void eachListPositionAppliesSavesAndNamesTheLanguageShownThere() {
        for (int i = 0; i < LocaleUtils.LANGUAGE_NAMES.length; i++) {
            Locale applied = LocaleUtils.applyLanguage(app, i);
            assertEquals(applied, app.getResources().getConfiguration().getLocales().get(0));
            assertEquals("a restart applies the same locale", applied, LocaleUtils.getLocale(i));
            assertEquals(LocaleUtils.LANGUAGE_NAMES[i], LocaleUtils.getLanguageName(app));
        }
        // Two fixed points in the list: position 4 is Locale.TAIWAN, and position 20 has the
        // language code "fa".
        assertEquals(Locale.TAIWAN, LocaleUtils.getLocale(4));
        assertEquals("fa", LocaleUtils.getLocale(20).getLanguage());
    }

    @Test
    public void withoutAChoiceTheDevicesLanguageIsKept() {
        assertEquals(-1, AppPrefs.getInstance(app).getSelectLangIndex());
        // With no choice saved, the name comes from the device locale's language alone, without
        // its region.
        assertEquals(new Locale(Locale.getDefault().getLanguage()).getDisplayLanguage(), LocaleUtils.getLanguageName(app));
        assertEquals(Locale.getDefault(), LocaleUtils.getLocale(-1));
        assertEquals(Locale.getDefault(), LocaleUtils.applyLanguage(app, -1));
        assertEquals("nothing saved", -1, AppPrefs.getInstance(app).getSelectLangIndex());
    }
}
