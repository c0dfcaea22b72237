package vpn.secure.activity;

import app.config.AppPrefs;
import app.config.ExperimentConfig;
import app.message.MessageCenter;
import updates.UpdateStatus;

/** Clears the app's singletons and settings that the main-screen tests touch, so no test leaks into another. */
public final class MainTestState {

    public static void reset() {
        AppPrefs.instance = null;
        ExperimentConfig.instance = null;
        MessageCenter.instance = null;
        app.vpn.control.VpnManager.instance = null;
        UpdateStatus.updateAvailable = false;
        System.clearProperty(ExperimentConfig.URL_PROPERTY);
    }
}
