/*
 * Shows a "Remove ads" dialog and starts the purchase of SKU through the shared PremiumManager.
 * The constructor makes sure the manager exists and knows this one SKU. showDialog returns early
 * for a user who has already bought it or for a finishing Activity. Subscribe sets a
 * PurchaseListener before purchaseBySku starts, so the result always has a receiver. A matching
 * purchase sets the purchased flag in AppPrefs and runs onPurchased, and a failure shows a toast.
 */
package app.ui.popup;

import android.app.Activity;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.util.Collections;
import java.util.List;

import app.config.AppPrefs;
import app.premium.PremiumManager;
import app.premium.listener.PurchaseListener;
import g.a.a.a.i;

/**
 * Offers the subscription that removes the ads and buys it through PremiumManager. A paid answer
 * is recorded in AppPrefs and reported to onPurchased.
 */
public class SubscriptionPopup {
    /** The subscription this popup sells. */
    public static final String SKU = "remove_ads";

    private final Activity activity;
    private final Runnable onPurchased;
    private AlertDialog dialog;

    public SubscriptionPopup(Activity activity) {
        this(activity, null);
    }

    public SubscriptionPopup(Activity activity, Runnable onPurchased) {
        this.activity = activity;
        this.onPurchased = onPurchased;
        // Billing connects and loads the subscription's details while the popup is read.
        if (PremiumManager.instance == null) {
            // The application context is passed so that the long-lived manager does not hold on to
            // this Activity.
            PremiumManager.initialize(activity.getApplicationContext(), Collections.singletonList(SKU), null);
        }
    }

    public void showDialog() {
        // Showing a window for a finishing Activity can fail, so no dialog is shown in that case,
        // nor once the user has bought the subscription.
        if (AppPrefs.getInstance(activity).isPurchased() || activity.isFinishing()) return;
        if (dialog == null) {
            dialog = new AlertDialog.Builder(activity)
                    .setTitle("Remove ads")
                    .setMessage("Subscribe to use every server without ads.")
                    .setPositiveButton("Subscribe", (d, which) -> subscribe())
                    .setNegativeButton("Not now", (d, which) -> d.dismiss())
                    .create();
        }
        // The guard stops repeated calls from showing the same dialog again.
        if (!dialog.isShowing()) dialog.show();
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    private void subscribe() {
        PremiumManager premium = PremiumManager.getInstance();
        premium.setPurchaseListener(new PurchaseListener() {
            @Override
            public void onPurchased(List<i> purchases) {
                // only a completed purchase (state 1) of this subscription counts
                for (i purchase : purchases) {
                    // The first match sets the flag and runs onPurchased once, and any later
                    // entries are skipped. An empty list or a list without a match changes
                    // nothing.
                    if (purchase.b() == 1 && SKU.equals(purchase.e())) {
                        AppPrefs.getInstance(activity).setPurchased(true);
                        if (onPurchased != null) onPurchased.run();
                        return;
                    }
                }
            }

            @Override
            public void onFailure(int code) {
                // Code 1 shows "Purchase cancelled". Any other code appears in the text, for
                // example code 3 shows "Purchase failed (3)".
                Toast.makeText(activity, code == 1 ? "Purchase cancelled" : "Purchase failed (" + code + ")",
                        Toast.LENGTH_SHORT).show();
            }
        });
        premium.purchaseBySku(activity, SKU);
    }
}
