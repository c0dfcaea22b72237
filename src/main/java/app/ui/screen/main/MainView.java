package app.ui.screen.main;

/**
 * What the main presenter asks of the home screen.
 */
public interface MainView {
    void showWifiSettingsPopup();

    void hideWifiSettingsPopup();

    void showDisconnectDialog();

    void showConfirmDialog();

    void hideAllDialogs();

    void showAlwaysOnWarning();

    void onConnecting();

    void onConnected();

    void onDisconnected();

    void loadAd();

    /** A Server, a ServerInfo, or null for the best-choice server. */
    void updateServerInfo(Object object);
}
