/*
 * Shows a "No connection" dialog whose positive button opens the system Wi-Fi settings. The dialog
 * is built on the first showDialog and reused after that. isShowing and dismissDialog also work
 * before it has been built.
 */
package app.ui.popup;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

/**
 * Tells the user there is no connection and offers the system Wi-Fi settings.
 */
public class WifiSettingsPopup {
    private final Context context;
    private AlertDialog dialog;

    public WifiSettingsPopup(Context context) {
        this.context = context;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void showDialog() {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context)
                    .setTitle("No connection")
                    .setMessage("Check your Wi-Fi or mobile data and try again.")
                    .setPositiveButton("Wi-Fi settings", (d, which) -> {
                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        // NEW_TASK lets startActivity work even when the context is not an
                        // Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // On a device with no Wi-Fi settings screen the start throws. Catching it
                        // keeps the tap from crashing the app, and the error only goes to the
                        // stack trace.
                        try {
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    })
                    .setNegativeButton("Close", (d, which) -> d.dismiss())
                    .create();
        }
        dialog.show();
    }

    public void dismissDialog() {
        if (isShowing()) dialog.dismiss();
    }
}
