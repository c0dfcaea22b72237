/*
 * Contract for the test engine. prepare finds a server and reports it, or an error, through the
 * listener. startTest then runs the measurement and sends progress and results to a listener of
 * the same kind.
 */
package app.speedtest;

import android.content.Context;

public interface SpeedTester {
    void prepare(SpeedTestListener listener);

    void startTest(Context context, SpeedTestListener listener);

    public interface SpeedTestListener {
        void onServerSelected(String countryCode);
        void onPingResult(String ping);
        void onDownloadSpeed(String speed);
        void onFinalResult(String speed);
        void onFindServerError(String message);
        void onDownloadProgress(int previousLevel, int currentLevel, double percent, String speed);
        void onUploadProgress(int previousLevel, int currentLevel, double percent, String speed);
        void onPingUpdate(String ping);
    }
}
