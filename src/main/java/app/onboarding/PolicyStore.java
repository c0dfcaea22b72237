package app.onboarding;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Simple SharedPreferences-based store to persist whether a user
 * has accepted the policy during onboarding.
 */
public class PolicyStore {
    /**
     * One private file per package, named from the package name plus "_splash".
     */
    public final SharedPreferences prefs;

    public PolicyStore(Context context) {
        prefs = context.getSharedPreferences(context.getPackageName() + "_splash", Context.MODE_PRIVATE);
    }

    public boolean isPolicyAccepted() {
        return prefs.getBoolean("policy_accepted_new", false);
    }

    public void acceptPolicy() {
        // apply writes asynchronously. The in-memory value reads true right away.
        prefs.edit().putBoolean("policy_accepted_new", true).apply();
    }
}
