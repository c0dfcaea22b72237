package app.config;

import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The remote settings. fetchConfig reads a JSON object from the URL in the system property
 * "experiment.config.url" (nothing happens when it is not set) and stores its values in AppPrefs
 * (see AppPrefs.saveRemoteConfig).
 */
public class ExperimentConfig {

    public static final String URL_PROPERTY = "experiment.config.url";

    public static ExperimentConfig instance;

    public static synchronized ExperimentConfig getInstance() {
        if (instance == null) instance = new ExperimentConfig();
        return instance;
    }

    public void fetchConfig() {
        final String url = System.getProperty(URL_PROPERTY);
        if (url == null || url.isEmpty()) return;
        new Thread(() -> {
            try {
                JsonObject config = download(url);
                // AppPrefs is created by the screen that asked for the fetch
                AppPrefs prefs = AppPrefs.instance;
                if (prefs != null) {
                    prefs.saveRemoteConfig(config);
                }
            } catch (Exception e) {
                Log.e("ExperimentConfig", "fetchConfig: " + e);
            }
        }).start();
    }

    public JsonObject download(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } finally {
            connection.disconnect();
        }
    }
}
