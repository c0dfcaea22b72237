/*
 * Reports the result of the Completable that clears the inbox. The subscription is registered with
 * SettingsInboxActivity, and a toast tells the user whether the clear worked.
 */
package app.inbox;

import android.widget.Toast;

import com.pelvevan.ultimate.vpn.R;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

import vpn.secure.activity.SettingsInboxActivity;

/**
 * Reports the outcome of clearing the inbox from SettingsInboxActivity. The subscription goes into
 * the activity's disposables.
 */
public class InboxDeleteObserver implements CompletableObserver {

    public final SettingsInboxActivity activity;

    public InboxDeleteObserver(SettingsInboxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubscribe(Disposable d) {
        SettingsInboxActivity.getDisposables(activity).add(d);
    }

    @Override
    public void onComplete() {
        Toast.makeText(activity, R.string.inbox_cleared, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(Throwable e) {
        // A Completable ends with either onComplete or onError, so exactly one toast is shown. The
        // error's detail is only printed.
        e.printStackTrace();
        Toast.makeText(activity, R.string.error_undefined, Toast.LENGTH_SHORT).show();
    }
}
