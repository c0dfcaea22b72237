/*
 * Receives the speed-test events that SpeedTestController passes on: the chosen server, ping,
 * download and upload progress as levels with a percent, the final speed, and a server failure
 * with no message.
 */
package app.speedtest;

public interface SpeedTestCallback {
    void onServerSelected(String countryCode);

    void onPingResult(String ping);

    void onDownloadSpeed(String speed);

    void onFinalResult(String speed);

    void onFindServerFailed();

    void onDownloadProgress(int previousLevel, int currentLevel, double percent, String speed);

    void onUploadProgress(int previousLevel, int currentLevel, double percent, String speed);

    void onPingUpdate(String ping);
}
