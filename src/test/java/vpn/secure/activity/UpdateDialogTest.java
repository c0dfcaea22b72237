/*
 * Tests when MainActivity shows its update dialog: only after the policy is accepted, only when
 * the announced version_code is newer than the app's own, which these tests take as 1, once per
 * announcement, or on every resume when force_update is set. One test fetches the announcement
 * from ApiServer through the remote settings URL property and compares the stored prefs with the
 * served JSON. resume() builds the screen the first time and afterwards pauses and resumes the
 * same instance, dismissing any dialog that is showing.
 */
package vpn.secure.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileReader;

import app.config.AppPrefs;
import app.config.ExperimentConfig;
import app.onboarding.PolicyStore;
import standin.api.ApiServer;

/** The update dialog of the main screen and the remote settings that announce the version. */
@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {

    public Application app;
    public ActivityController<MainActivity> main;
    public ApiServer server;

    @Before
    public void setUp() {
        MainTestState.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Runs leftover main-looper tasks before the screen is torn down.
        shadowOf(Looper.getMainLooper()).idle();
        if (main != null) main.pause().stop().destroy();
        // Only the test that started a server has one to stop.
        if (server != null) server.stop();
        MainTestState.reset();
    }

    /**
     * Writes the announcement straight into AppPrefs under the same keys the remote fetch fills
     * in.
     */
    public void announce(int versionCode, boolean forced) {
        AppPrefs.getInstance(app).prefs.edit().putInt("version_code", versionCode).putBoolean("force_update", forced).commit();
    }

    /** The dialog shown by the last resume, or null. */
    public Dialog resume() {
        // The first call creates and resumes the screen; later calls pause and resume the same
        // instance, as returning to it does.
        if (main == null) {
            main = Robolectric.buildActivity(MainActivity.class).setup();
        } else {
            main.pause().resume();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return null;
        // Dismissed here so that a dialog left showing isn't taken for a new one on the next
        // resume.
        dialog.dismiss();
        return dialog;
    }

    @Test
    public void remoteSettingsFromTheApiServerAnnounceTheUpdate() throws Exception {
        server = ApiServer.start(ApiServer.newKey());
        // Points ExperimentConfig at the server's config path; MainTestState.reset clears this
        // property afterwards.
        System.setProperty(ExperimentConfig.URL_PROPERTY, server.baseUrl() + "config");
        JsonObject served;
        // The expected values are read from the same data file the server serves.
        try (FileReader reader = new FileReader(ApiServer.DATA)) {
            served = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("remote_config");
        }
        new PolicyStore(app).acceptPolicy();
        AppPrefs prefs = AppPrefs.getInstance(app);

        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Polls for up to 100 × 50 ms, 5 s of real time, until the fetched version_code is stored;
        // -1 is the default meaning not yet set.
        for (int i = 0; i < 100 && prefs.getVersionCode(-1) == -1; i++) Thread.sleep(50);
        assertEquals(served.get("version_code").getAsInt(), prefs.getVersionCode(-1));
        assertEquals(served.get("force_update").getAsBoolean(), prefs.isForceUpdate());
        assertEquals(served.get("enable_iap").getAsBoolean(), prefs.isEnableIap());
        assertEquals(served.get("enable_reward").getAsBoolean(), prefs.isEnableReward());
        // the fetch runs beside the first resume; by the next one at the latest the dialog shows
        main.pause().resume();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void updateDialogShowsOnceOrOnEveryResumeWhenForced() {
        new PolicyStore(app).acceptPolicy();
        // When not forced, the dialog shows on the first resume only.
        announce(2, false);
        assertTrue(resume() != null);
        assertNull(resume());

        // When forced, it shows on every resume.
        announce(2, true);
        assertTrue(resume() != null);
        assertTrue(resume() != null);
    }

    @Test
    public void noUpdateDialogBeforeThePolicyOrWithoutANewerVersion() {
        announce(2, true);
        // Even a forced update waits until the policy is accepted.
        assertNull("policy not accepted", resume());
        new PolicyStore(app).acceptPolicy();
        announce(1, true);
        assertNull("announced version is the app's own", resume());
        announce(2, false);
        assertTrue(resume() != null);
    }
}
