/*
 * onCreate sets the title, obtains a MessageViewModel through the factory from MessageProvider,
 * and builds the confirmation dialog once. The clear-all row reopens that dialog later, and its
 * positive button runs the view model's deleteAll, subscribed with an InboxDeleteObserver that
 * receives this activity. The notification switch is loaded from AppPrefs and writes each change
 * back to it.
 */
package vpn.secure.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelvevan.ultimate.vpn.R;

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

    @BindView(R.id.tv_actionbar_title)
    public TextView tvActionbarTitle;
    @BindView(R.id.switchbut_notify)
    public SwitchCompat swButtonNoti;

    public AlertDialog confirmDialog;
    public MessageViewModel viewModel;
    /**
     * Final and created with the activity; the static getDisposables accessor exposes it to code
     * that holds the activity.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();

    public static CompositeDisposable getDisposables(SettingsInboxActivity activity) {
        return activity.disposables;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_settings_inbox;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvActionbarTitle.setText(getString(R.string.settings_inbox_title));
        
        initViewModel();
        buildDialog();

        // The stored value is applied before the listener is attached, so this initial setChecked
        // does not write it back.
        swButtonNoti.setChecked(AppPrefs.getInstance(this).isShowNotiMessageCenter());
        swButtonNoti.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Each toggle writes straight to AppPrefs, with no confirmation step.
            AppPrefs.getInstance(this).setShowNotiMessageCenter(isChecked);
        });
    }

    @OnClick({R.id.btn_setting, R.id.layout_auto_start})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_setting: // back
                finish();
                break;
            case R.id.layout_auto_start: // clear all
                // Shows the dialog built in onCreate; buildDialog must have run first or
                // confirmDialog is null here.
                confirmDialog.show();
                break;
        }
    }

    public final void buildDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.settings_inbox_clear_title);
        builder.setMessage(R.string.settings_inbox_clear_message);
        builder.setNegativeButton(R.string.settings_inbox_clear_cancel, (dialog, which) -> confirmDialog.dismiss());
        builder.setPositiveButton(R.string.settings_inbox_clear_ok, (dialog, which) -> {
            // viewModel is read when the button is pressed, so initViewModel only has to run
            // before the first confirmation.
            viewModel.deleteAll()
                    .subscribe(new InboxDeleteObserver(this));
        });
        confirmDialog = builder.create();
    }

    public final void initViewModel() {
        MessageViewModelFactory factory = MessageProvider.createViewModelFactory(this);
        // The provider is scoped to this activity, so the same MessageViewModel survives
        // configuration changes of this screen.
        viewModel = new ViewModelProvider(this, factory).get(MessageViewModel.class);
    }
}
