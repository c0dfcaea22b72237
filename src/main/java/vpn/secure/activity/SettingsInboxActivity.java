package vpn.secure.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.OnClick;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;

import io.reactivex.disposables.CompositeDisposable;

import app.base.BaseActivity;
import app.config.AppPrefs;
import app.inbox.InboxDeleteObserver;
import app.message.store.MessageProvider;
import app.message.store.MessageViewModel;
import app.message.store.MessageViewModelFactory;

/**
 * Settings screen for the inbox: clearing all messages and the notification toggle
 */
public class SettingsInboxActivity extends BaseActivity {

    @BindView(2131296737)
    public TextView tvActionbarTitle;
    @BindView(2131296695)
    public SwitchCompat swButtonNoti;

    public AlertDialog confirmDialog;
    public MessageViewModel viewModel;
    public final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Static accessor for the disposables of the given activity.
     */
    public static CompositeDisposable getDisposables(SettingsInboxActivity activity) {
        return activity.disposables;
    }

    @Override
    public int getLayoutId() {
        return 2131492896;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvActionbarTitle.setText(getString(2131755381));
        
        // The view model is read only when the confirm button is pressed, but it is created here
        // first.
        initViewModel();
        buildDialog();

        // The switch is set from the stored value before the listener is attached, so setChecked
        // doesn't write it back.
        swButtonNoti.setChecked(AppPrefs.getInstance(this).isShowNotiMessageCenter());
        swButtonNoti.setOnCheckedChangeListener((buttonView, isChecked) -> {
            AppPrefs.getInstance(this).setShowNotiMessageCenter(isChecked);
        });
    }

    @OnClick({2131296480, 2131296514})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case 2131296480: // back
                finish();
                break;
            case 2131296514: // clear all
                confirmDialog.show();
                break;
        }
    }

    /**
     * Confirmation for clearing the inbox. The negative button only dismisses. The positive button
     * deletes all messages and reports through InboxDeleteObserver.
     */
    public final void buildDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(2131755417);
        builder.setMessage(2131755414);
        builder.setNegativeButton(2131755415, (dialog, which) -> confirmDialog.dismiss());
        builder.setPositiveButton(2131755416, (dialog, which) -> {
            viewModel.deleteAll()
                    .subscribe(new InboxDeleteObserver(this));
        });
        confirmDialog = builder.create();
    }

    public final void initViewModel() {
        MessageViewModelFactory factory = MessageProvider.createViewModelFactory(this);
        // Built with the factory from MessageProvider.
        viewModel = new ViewModelProvider(this, factory).get(MessageViewModel.class);
    }
}
