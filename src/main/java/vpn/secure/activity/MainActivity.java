/*
 * Hosts four tab fragments: home, speed test, inbox and settings. All four are added once to the
 * same container, and selecting a bottom-navigation item shows one and hides the rest. onCreate
 * builds the fragments before the navigation listener, the default tab and notification handling,
 * because all of these use the fragment fields. It also inflates the inbox badge, which onResume
 * shows or hides from the unread count. The activity counts launches to show a remove-ads popup,
 * checks on each resume whether an update prompt is due, and runs a staged back-press flow.
 */
package vpn.secure.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.base.BaseActivity;
import app.config.AppPrefs;
import app.config.ExperimentConfig;
import app.message.MessageCenter;
import app.onboarding.PolicyStore;
import app.ui.holder.FragmentHolder;
import app.ui.popup.ExitDialog;
import app.ui.popup.RateAppPopup;
import app.ui.popup.RemoveAdsPopup;
import app.util.NetworkChecker;

import vpn.secure.fragment.FragmentSettings;
import vpn.secure.fragment.FragmentSpeedTest;
import vpn.secure.fragment.home.FragmentHome;
import vpn.secure.noticenter.InboxFragment;
import vpn.secure.receiver.BoostAlarmReceiver;
import vpn.secure.service.MyFirebaseMessagingService;

public class MainActivity extends BaseActivity {
    @BindView(2131296580)
    public BottomNavigationView navigation;

    public FragmentHome homeFragment;
    public FragmentSpeedTest speedTestFragment;
    public InboxFragment inboxFragment;
    public FragmentSettings settingsFragment;

    public FragmentManager fragmentManager;
    public List<Fragment> fragments;
    public ExitDialog exitDialog;
    public RateAppPopup updateDialog;
    public RemoveAdsPopup removeAdsPopup;
    public AppPrefs configManager;
    public TextView badgeView;
    /**
     * Set on the first back press that shows the remove-ads popup and never reset here, so back
     * shows that popup at most once per activity instance.
     */
    public boolean adShownOnBack = false;
    /**
     * True for 2000 ms after the first exit toast; a second back press in that window leaves.
     */
    public boolean backPressedOnce = false;

    @Override
    public int getLayoutId() {
        return 2131492894;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ExperimentConfig.getInstance().fetchConfig();

        configManager = AppPrefs.getInstance(this);

        setupFragments();
        setupNavigation();
        selectDefaultTab();
        setupBadge();
        openFromNotification(getIntent());
        scheduleBoostAlarm();

        exitDialog = new ExitDialog(this);
        removeAdsPopup = new RemoveAdsPopup(this);
        configManager.incrementOpenAppCount();
        // The count is read after incrementing, so the popup shows when the new count is even,
        // e.g. 2 or 4, and not when it is 3.
        if (configManager.getOpenAppCount() % 2 == 0) {
            removeAdsPopup.show();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openFromNotification(intent);
    }

    /**
     * A tap on a message notification (MessageNotifier) opens that message on the inbox tab: the
     * inbox opens it when it resumes.
     */
    public final void openFromNotification(Intent intent) {
        if (intent != null && intent.getBooleanExtra("from_noti", false)) {
            // A missing id extra yields 0.
            inboxFragment.messageId = intent.getLongExtra("vpn_mc_id", 0);
            inboxFragment.pendingOpen = true;
            // Selecting the item fires the navigation listener, which shows the inbox fragment.
            navigation.setSelectedItemId(2131296583);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MessageCenter.getInstance(this)
                .observeUnreadCount(this, count -> {
                    // The badge shows only for a count above zero; this observer is registered
                    // again on every resume.
                    badgeView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                });
        // Runs on each resume, so a due prompt can reappear when the user returns to the screen.
        checkUpdate();
    }

    public final void setupFragments() {
        fragmentManager = getSupportFragmentManager();
        
        homeFragment = new FragmentHome();
        speedTestFragment = new FragmentSpeedTest();
        inboxFragment = new InboxFragment();
        settingsFragment = new FragmentSettings();

        fragments = new ArrayList<>();
        fragments.add(homeFragment);
        fragments.add(speedTestFragment);
        fragments.add(inboxFragment);  // Add InboxFragment to list
        fragments.add(settingsFragment);  // Add SettingsFragment to list

        // Each fragment gets its own transaction into the shared container; commits are
        // asynchronous, and showFragment walks this same list to hide the others.
        for (Fragment fragment : fragments) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(2131296415, fragment);
            transaction.commit();
        }
    }

    public final void setupNavigation() {
        BottomNavigationView.OnNavigationItemSelectedListener listener = item -> {
            // Returning true marks the item selected; an unknown id returns false, and the
            // selection stays where it was.
            switch (item.getItemId()) {
                case 2131296582:
                    showFragment(homeFragment);
                    return true;
                case 2131296583:
                    showFragment(inboxFragment);
                    return true;
                case 2131296584:
                    showFragment(settingsFragment);
                    return true;
                case 2131296585:
                    showFragment(speedTestFragment);
                    return true;
                default:
                    return false;
            }
        };

        navigation.setOnNavigationItemSelectedListener(listener);
        // A null tint list makes the items draw their icons in their own colours instead of a
        // tint.
        navigation.setItemIconTintList(null);
    }

    public final void selectDefaultTab() {
        navigation.setSelectedItemId(2131296582);
    }

    public final void setupBadge() {
        // Child 0 is cast to the menu view and its child at index 2 to the third item, so
        // reordering the menu moves or breaks the badge.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) navigation.getChildAt(0);
        BottomNavigationItemView itemView = (BottomNavigationItemView) menuView.getChildAt(2);
        // With attachToRoot true, inflate adds the layout to itemView and returns itemView, so the
        // badge lookup searches the whole item.
        View badgeLayout = LayoutInflater.from(this).inflate(2131493003, itemView, true);
        badgeView = badgeLayout.findViewById(2131296593);
    }

    public final void showFragment(final Fragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        try {
            Log.i(MainActivity.class.getSimpleName(), "showFragment: SHOW FRAGMENT");
            // The event is posted before the transaction commits, so subscribers learn of the
            // chosen fragment before it is shown.
            EventBus.getDefault().post(new FragmentHolder(fragment));
            transaction.show(fragment);
            // Compared by identity; every other fragment in the list is hidden in the same
            // transaction.
            for (final Fragment f : fragments) {
                if (f != fragment) {
                    transaction.hide(f);
                }
            }
            transaction.commit();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Let home fragment handle its own activity results
        if (homeFragment.handleActivityResult(requestCode, resultCode, data)) {
            return;
        }
        switch (resultCode) {
            case Activity.RESULT_OK:
                startService(new Intent(this, MyFirebaseMessagingService.class));
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (removeAdsPopup != null) {
            removeAdsPopup.dismissDialog();
        }
    }

    @Override
    public void onDestroy() {
        if (exitDialog != null) {
            // The exit ad is requested before super.onDestroy runs.
            exitDialog.showExitAd();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (isFinishing()) {
            super.onBackPressed();
            return;
        }

        if (!NetworkChecker.isNetworkAvailable(this)) {
            showExitToast();
            return;
        }

        // An exit ad that is ready takes precedence: the press opens the exit dialog and goes no
        // further.
        if (closePendingDialog()) {
            return;
        }

        // Example: online, no exit ad ready and not rated; the first press shows the popup, the
        // next shows the toast, and a press within 2 s exits.
        boolean skipAd = configManager.isRated() || adShownOnBack;
        if (!skipAd) {
            adShownOnBack = true;
            removeAdsPopup.show();
            return;
        }

        showExitToast();
    }

    public final void showExitToast() {
        if (backPressedOnce) {
            // super calls the parent's onBackPressed, so the staged flow in this class is not
            // entered again.
            super.onBackPressed();
        } else {
            backPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(() -> backPressedOnce = false, 2000);
        }
    }

    public final void scheduleBoostAlarm() {
        Calendar calendar = Calendar.getInstance();
        // Passes 1 with the current local hour (0 to 23) and minute.
        BoostAlarmReceiver.scheduleAlarm(this, 1,
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE));
    }

    public final boolean closePendingDialog() {
        // A true return tells onBackPressed the press was consumed.
        if (exitDialog.isExitAdReady()) {
            exitDialog.showExitDialog();
            return true;
        }
        return false;
    }

    public void checkUpdate() {
        // Check if policy has been accepted
        PolicyStore policyStore = new PolicyStore(this);
        if (!policyStore.isPolicyAccepted()) {
            Log.i(MainActivity.class.getSimpleName(), "checkUpdate: [1]");
            return; // Don't check updates until policy is accepted
        }

        int currentVersion = NetworkChecker.getCurrentVersionCode(this);
        // The installed code is passed as the argument; an update is needed only when the returned
        // value is higher, e.g. 40 installed and 41 returned.
        int latestVersion = configManager.getVersionCode(currentVersion);
        boolean needUpdate = currentVersion < latestVersion;
        Log.i(MainActivity.class.getSimpleName(), "checkUpdate: [2] " + currentVersion);
        Log.i(MainActivity.class.getSimpleName(), "checkUpdate: [3] " + latestVersion);
        
        if (needUpdate && !isFinishing()) {
            if (configManager.isForceUpdate() || configManager.isShowDialogUpdate()) {
                Log.i(MainActivity.class.getSimpleName(), "checkUpdate: [5]");
                // The show flag is cleared before the dialog opens, so a flag-only prompt appears
                // once until something sets it again; with force update on, the prompt returns on
                // each resume while the version stays behind.
                configManager.setShowDialogUpdate(false);
                showUpdateDialog();
            }
        } else {
            Log.i(MainActivity.class.getSimpleName(), "checkUpdate: [4]");
        }
    }

    public void showUpdateDialog() {
        // Created lazily and reused, so repeated checks show the same RateAppPopup instance.
        if (updateDialog == null) {
            updateDialog = new RateAppPopup(this);
        }
        updateDialog.show();
    }
}
