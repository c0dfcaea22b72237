/*
 * Adapts SpeedTester to SpeedTestCallback. It builds a SpeedTestEngine, passes itself as the
 * engine's listener and forwards each event to the callback when one is set. init must run before
 * start, because start hands the stored context to the engine. ready becomes true when a server is
 * selected and false on a find-server error, and isInitialized reports it.
 */
package app.speedtest;

import android.content.Context;
import android.util.Log;

public class SpeedTestController implements SpeedTestService, SpeedTester.SpeedTestListener {
    public final String tag = SpeedTestController.class.getName();

    public SpeedTestCallback callback;
    public Context context;
    public SpeedTester tester;
    public boolean ready = false;

    public SpeedTestController(SpeedTestCallback callback) {
        this.callback = callback;
        this.tester = new SpeedTestEngine();
    }

    @Override
    public void init(Context context) {
        // Server search begins before the context is stored; only start needs the context.
        tester.prepare(this);
        this.context = context;
    }

    @Override
    public void onDownloadProgress(int previousLevel, int currentLevel, double percent, String speed) {
        if (callback != null) callback.onDownloadProgress(previousLevel, currentLevel, percent, speed);

    }

    @Override
    public void onServerSelected(String countryCode) {
        // Set before the callback hears of it, so a callback that checks isInitialized already
        // sees true.
        ready = true;
        if (callback != null) callback.onServerSelected(countryCode);
    }

    @Override
    public void onFinalResult(String speed) {
        if (callback != null) callback.onFinalResult(speed);
    }


    @Override
    public void onDownloadSpeed(String speed) {
        if (callback != null) callback.onDownloadSpeed(speed);
    }

    @Override
    public void onPingUpdate(String ping) {
        if (callback != null) callback.onPingUpdate(ping);
    }

    @Override
    public boolean isInitialized() {
        return ready;
    }

    @Override
    public void start() {
        this.tester.startTest(context, this);
    }

    @Override
    public void onPingResult(String ping) {
        if (callback != null) callback.onPingResult(ping);

    }

    @Override
    public void onFindServerError(String message) {
        Log.d(tag, "onFindServerError: " + message);
        // The error message is only logged; the callback gets a plain failure.
        ready = false;
        if (callback != null) callback.onFindServerFailed();
    }

    @Override
    public void onUploadProgress(int previousLevel, int currentLevel, double percent, String speed) {
        if (callback != null) callback.onUploadProgress(previousLevel, currentLevel, percent, speed);
    }
}
