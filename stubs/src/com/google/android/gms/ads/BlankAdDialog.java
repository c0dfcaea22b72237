// Part of the Google Mobile Ads stand-in (com.google.android.gms.ads), not served by any registry:
// the blank full-screen ad that the stand-in interstitial and rewarded ads show. It closes by
// itself after CLOSE_AFTER_MS, as a user closing the ad would, and then runs onClosed. Asked to
// show over a screen that is closing, it is closed at once.
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class BlankAdDialog {

    public static final long CLOSE_AFTER_MS = 1000;

    public static void show(Context context, Runnable onClosed) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // the SDK shows its ad in a screen of its own; this dialog needs the app's screen alive
            if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
                onClosed.run();
                return;
            }
            Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            View blank = new View(context);
            blank.setBackgroundColor(Color.BLACK);
            dialog.setContentView(blank);
            dialog.setCancelable(false);
            dialog.setOnDismissListener(d -> onClosed.run());
            dialog.show();
            new Handler(Looper.getMainLooper()).postDelayed(dialog::dismiss, CLOSE_AFTER_MS);
        });
    }
}
