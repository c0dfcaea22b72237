/*
 * Drives the VPN client's home screen. It shows the connection state, the chosen server and the ad
 * or premium controls, and passes taps and lifecycle calls to a MainPresenter that is built in
 * onAttach. The presenter calls back through the MainView methods (onConnecting, onConnected,
 * onDisconnected, showConfirmDialog, loadAd and the rest) to update the views. VPN state arrives
 * as sticky StateEvents from EventBus; the fragment registers for them in onResume and unregisters
 * in onDestroyView. Most dialogs are created lazily and reused, and most show calls first check
 * that the host activity exists and is not finishing.
 */
package vpn.secure.fragment.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.OnClick;

import androidx.appcompat.app.AlertDialog;

import com.quararix.vpn.core.fast.model.Server;
import com.quararix.vpn.core.model.free.ServerInfo;
import com.quararix.vpn.flagview.FlagCircleImageView;

import app.base.BaseFragment;
import app.ui.event.ServerSelectedEvent;
import app.ui.popup.RemoveAdsPopup;
import app.ui.popup.RewardVideoPopup;
import app.ui.popup.SubscriptionPopup;
import app.ui.popup.WifiSettingsPopup;
import app.vpn.main.MainPresenter;
import app.ui.screen.main.MainView;
import app.config.AppPrefs;
import app.vpn.control.VpnManager;
import app.vpn.status.StateEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vpn.secure.R;
import vpn.secure.ad.NativeView;
import vpn.secure.severlist.ServerListActivity;
import vpn.secure.view.RocketReceiverView;

public class FragmentHome extends BaseFragment implements MainView {


    @BindView(R.id.iv_premium)
    public AppCompatImageView ivPremium;
    @BindView(R.id.iv_flag)
    public FlagCircleImageView ivFlag;
    @BindView(R.id.btn_connect)
    public ImageView btnConnect;
    @BindView(R.id.tv_connection_state)
    public TextView tvConnectionState;
    @BindView(R.id.iv_earth)
    public ImageView ivEarth;
    @BindView(R.id.tv_server_name)
    public TextView tvServerName;
    @BindView(R.id.rocketReceiverView)
    public RocketReceiverView mRocketReceiverView;
    @BindView(R.id.banner_container)
    public NativeView adView;

    @BindView(R.id.btn_remove_ads)
    public TextView btnRemoveAds;

    /**
     * Created in onAttach, and every lifecycle and click handler dereferences it, so none of them
     * may run before the fragment is attached.
     */
    public MainPresenter presenter;

    /**
     * Built lazily on first show and then reused; the dismiss helpers tolerate them still being
     * null.
     */
    public AlertDialog confirmDialog;
    public AlertDialog disconnectDialog;
    /**
     * Taken from AppPrefs.getInstance in onAttach and read for the purchase, IAP and
     * connected-count flags.
     */
    public AppPrefs appSettings;
    public RewardVideoPopup rewardVideoPopup;
    public WifiSettingsPopup wifiSettingsPopup;
    public SubscriptionPopup subscriptionPopup;
    public RemoveAdsPopup removeAdsPopup;

    /**
     * Lets the host route activity results to the presenter; the returned flag comes straight from
     * the presenter.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return presenter.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showWifiSettingsPopup() {
        // Built once with the activity and reused on later calls.
        if (wifiSettingsPopup == null) {
            wifiSettingsPopup = new WifiSettingsPopup(activity);
        }

        // Showing a dialog on a detached or finishing activity would fail, so the call is skipped
        // in that case.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (!wifiSettingsPopup.isShowing()) {
                wifiSettingsPopup.showDialog();
            }
        }

    }

    /**
     * Lets the presenter retry the connection after a server change. EventBus delivers it on the
     * posting thread because no thread mode is given, and only while the fragment is registered.
     */
    @Subscribe
    public void connectFromSelectServer(ServerSelectedEvent event) {
        presenter.retryConnect();
    }

    @Override
    public void showDisconnectDialog() {
        presenter.logEvent("CLICK_MAIN_SHOW_DISCONNECT");
        // Built on first use; the positive button disconnects through the presenter and the
        // negative one only closes the dialog.
        if (disconnectDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(R.string.logout_message);
            builder.setPositiveButton(R.string.disconnect, (dialog, which) -> {
                presenter.disconnectClicked();
                dialog.dismiss();
            });
            builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
                dialog.dismiss();
            });

            disconnectDialog = builder.create();
        }

        if (!disconnectDialog.isShowing() && getActivity() != null && !getActivity().isFinishing()) {
            disconnectDialog.show();
        }

    }

    @Override
    public void onDisconnected() {
        // Exceptions are caught and printed, so a state update that arrives after the views are
        // unbound (fields null) does not crash.
        try {
            // Stops the auto-connect that onConnecting schedules, as onConnected also does.
            presenter.cancelAutoConnect();
            btnConnect.setImageResource(R.drawable.ic_power_on);
            tvConnectionState.setText(Html.fromHtml(getString(R.string.disconnected)));
            stopRocketAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnecting() {
        try {
            // Posted to the rocket view's queue, so the animation starts on the UI thread after
            // any pending view work.
            mRocketReceiverView.post(this::startRocketAnimation);
            tvConnectionState.setText("Connecting...");
            presenter.scheduleAutoConnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.btn_connect)
    public void onClickConnectButton() {
        presenter.logEvent("CLICK_MAIN_CONNECT");
        presenter.connectClicked();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter.onCreate();
    }

    /**
     * Unregistering here rather than in onPause keeps sticky status events arriving while the
     * fragment is paused but its views still exist.
     */
    @Override
    public void onDestroyView() {
        presenter.onDestroy();

        if (rewardVideoPopup != null) {
            rewardVideoPopup.destroyAd();
        }

        EventBus.getDefault().unregister(this);

        super.onDestroyView();
    }

    @Override
    public void hideWifiSettingsPopup() {
        if (wifiSettingsPopup != null)
            wifiSettingsPopup.dismissDialog();
    }

    @Override
    public void onPause() {
        presenter.onPause();
        if (rewardVideoPopup != null)
            rewardVideoPopup.pauseAd();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume runs on every return, and EventBus throws if a subscriber registers twice.
        // Registering also redelivers the latest sticky StateEvent, so the UI catches up at once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        presenter.restoreSelectedServer();

        if (rewardVideoPopup != null)
            rewardVideoPopup.resumeAd();

        updateAdVisibility();

    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.resumeService();
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.stopService();
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Shows the disconnected label until the first StateEvent arrives.
        tvConnectionState.setText(Html.fromHtml(getString(R.string.disconnected)));
        presenter.initHomeAd(adView);
        updateAdVisibility();
    }

    @OnClick(R.id.layout_server)
    public void openSelectServerActivity() {
        presenter.logEvent("CLICK_MAIN_CHOOSE_SERVER");
        // Non-premium users get the Wi-Fi settings popup instead of the server list; only premium
        // users reach ServerListActivity.
        if (!presenter.isUserPremium()) {
            showWifiSettingsPopup();
        } else
            startActivity(new Intent(activity, ServerListActivity.class));

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void hideAllDialogs() {
        hideWifiSettingsPopup();
        dismissConfirmDialog();
        dismissDisconnectDialog();
        hideAd();
        if (subscriptionPopup != null)
            subscriptionPopup.dismissDialog();
        if (removeAdsPopup != null)
            removeAdsPopup.dismissDialog();
    }

    @Override
    public void showAlwaysOnWarning() {
        // Only fires when the connected count is exactly 1, so it appears once.
        if (appSettings.getConnectedVpnCount() == 1 && !activity.isFinishing())
            VpnManager.getInstance().showAlwaysOnWarning(activity, true);
    }

    public void hideAd() {
        if (rewardVideoPopup != null)
            rewardVideoPopup.dismissDialog();
    }

    @OnClick(R.id.btn_remove_ads)
    public void removeAds() {

        if (subscriptionPopup == null) {
            // Given updateAdVisibility as its callback, so the popup can make the ad and premium
            // views refresh.
            subscriptionPopup = new SubscriptionPopup(activity, this::updateAdVisibility);
        }
        subscriptionPopup.showDialog();

    }

    public void startRocketAnimation() {
        try {
            // The status text fades from alpha 0 to 1 over 500 ms, then back, forever, so one
            // blink takes 1000 ms. It stops only when stopRocketAnimation or onConnected clears
            // it.
            AlphaAnimation blinkAnimation = new AlphaAnimation(0.0f, 1.0f);
            blinkAnimation.setRepeatCount(Animation.INFINITE);
            blinkAnimation.setRepeatMode(Animation.REVERSE);
            blinkAnimation.setDuration(500);
            tvConnectionState.startAnimation(blinkAnimation);

            mRocketReceiverView.setVisibility(View.VISIBLE);
            // Resets and re-prepares the rocket, gives it a 20000 ms duration, and launches it 250
            // ms later.
            mRocketReceiverView.reset();
            mRocketReceiverView.setupAnimations();
            mRocketReceiverView.setDuration(20000);
            mRocketReceiverView.postDelayed(() -> {
                // The view field can be nulled by unbind during the 250 ms delay.
                if (mRocketReceiverView != null) {
                    mRocketReceiverView.launch();
                }
            }, 250);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopRocketAnimation() {
        try {
            // Reverses startRocketAnimation: the blink is cleared, the rocket is reset and its
            // listeners are dropped.
            tvConnectionState.clearAnimation();
            mRocketReceiverView.reset();
            mRocketReceiverView.clearListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnected() {
        try {
            presenter.cancelAutoConnect();
            btnConnect.setImageResource(R.drawable.ic_power_off);
            tvConnectionState.setText(Html.fromHtml(getString(R.string.connected)));
            tvConnectionState.setVisibility(View.VISIBLE);
            tvConnectionState.clearAnimation();
            // Signals success to the rocket view and records a connected VPN in preferences before
            // the count check below.
            mRocketReceiverView.setIsSuccess(true);
            appSettings.setConnectedVpn(true);
            // Every third successful connection shows the popup
            if (appSettings.getConnectedVpnCount() % 3 == 0) {
                // For example, counts 3, 6 and 9 open this popup, which is created once and
                // reused.
                if (removeAdsPopup == null) {
                    removeAdsPopup = new RemoveAdsPopup(activity);
                }

                removeAdsPopup.showDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sticky delivery on the main thread. Code 1 goes to the presenter as connected, 2 as an error
     * carrying the event text, and 0 as disconnected. Any other code resets the view directly
     * without the presenter.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void updateVpnStatus(StateEvent event) {
        int code = event.getCode();
        String state = event.getText();
        Log.i("FragmentHome", "updateStatus: " + state);
        switch (code) {
            case 1:
                presenter.onConnected();
                break;
            case 2:
                presenter.onVpnError(state);
                break;
            case 0:
                presenter.onDisconnected();
                break;
            default:
                onDisconnected();
                break;
        }
    }

    @Override
    public void showConfirmDialog() {
        // The click lambdas read the field, which is assigned before any click can happen. The
        // positive button resets the connection and the negative one disconnects.
        if (confirmDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(R.string.client_blocked);
            builder.setPositiveButton(R.string.yes_continue, (dialog, which) -> {
                confirmDialog.dismiss();
                presenter.resetConnection();
            });
            builder.setNegativeButton(R.string.clear_current_server, (dialog, which) -> {
                confirmDialog.dismiss();
                presenter.disconnectClicked();
            });
            confirmDialog = builder.create();
        }

        if (getActivity() != null && !getActivity().isFinishing()) {
            if (!confirmDialog.isShowing()) {
                confirmDialog.show();
            }
        }
    }

    @Override
    public void loadAd() {
        // A new popup is built on every call; any earlier one is dismissed and its ad released.
        // Its callback starts the connection.
        if (rewardVideoPopup != null) rewardVideoPopup.destroyAd();
        rewardVideoPopup = new RewardVideoPopup(activity, () -> presenter.connect());

        // Same guard as the other dialogs; the popup is shown only if it is not already showing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (!rewardVideoPopup.isShowing())
                rewardVideoPopup.showDialog();
        }

    }

    @Override
    public void updateServerInfo(Object object) {
        if (object instanceof Server) {
            ivFlag.setCountryCode(((Server) object).getCountry());
            tvServerName.setText(((Server) object).getServerName());
        } else if (object instanceof ServerInfo) {
            ivFlag.setCountryCode(((ServerInfo) object).getCountryCode());
            tvServerName.setText(((ServerInfo) object).getServerName());
        } else {
            ivFlag.setCountryCode("BEST");
            tvServerName.setText(activity.getString(R.string.smart_country_server));
        }

    }

    /**
     * Purchased: ad and remove-ads button hidden, premium icon shown. Not purchased: ad shown,
     * premium icon hidden, and the remove-ads button shown only when IAP is enabled.
     */
    public final void updateAdVisibility() {
        boolean isPurchased = appSettings.isPurchased();
        boolean isEnableIap = appSettings.isEnableIap();

        adView.setVisibility(isPurchased ? View.GONE : View.VISIBLE);
        btnRemoveAds.setVisibility(!isPurchased && isEnableIap ? View.VISIBLE : View.GONE);
        ivPremium.setVisibility(isPurchased ? View.VISIBLE : View.GONE);
    }

    /**
     * Dismisses only when the dialog exists and is showing, so it is safe to call before the
     * dialog is first built.
     */
    public void dismissConfirmDialog() {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
    }

    public void dismissDisconnectDialog() {
        if (disconnectDialog != null && disconnectDialog.isShowing()) {
            disconnectDialog.dismiss();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        presenter = new MainPresenter(activity, this);
        appSettings = AppPrefs.getInstance(context);
    }
}
