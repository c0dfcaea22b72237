/*
 * Speed-test screen that connects a SpeedTestController to a gauge, a needle, three result labels
 * and a start button. onViewCreated registers a connectivity receiver, builds the controller,
 * starts its initialisation and loads a banner. The controller's callbacks then update the UI and
 * the testStarting and testRunning flags, and onClickTestButton checks those flags before starting
 * a run. EventBus events arrive only between onStart and onStop, and they trigger a connectivity
 * check or a reset of the values. onDestroyView unbinds the views and unregisters the receiver.
 */
package vpn.secure.fragment;

import static android.net.ConnectivityManager.CONNECTIVITY_ACTION;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.gocmod.RemoveAds;
import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdkUtils;

import app.config.AppPrefs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.core.event.ConnectivityChangedEvent;
import app.ui.holder.FragmentHolder;
import app.util.NetworkChecker;
import app.speedtest.SpeedTestService;
import app.speedtest.SpeedTestController;
import app.speedtest.SpeedTestCallback;
import app.ui.popup.WifiSettingsPopup;

import vpn.secure.R;

public class FragmentSpeedTest extends Fragment {

    @BindView(R.id.tvPing)
    public TextView tvPingValue;
    @BindView(R.id.tvDownloadValue)
    public TextView tvDownloadValue;
    @BindView(R.id.tvUploadValue)
    public TextView tvUploadValue;
    @BindView(R.id.layoutOdo)
    public LinearLayout layoutOdo;
    @BindView(R.id.ivSpeedometerSeparator)
    public View ivSpeedometerSeparator;
    @BindView(R.id.ivGauge)
    public ImageView ivGauge;
    @BindView(R.id.ivNeedle)
    public ImageView ivNeedle;
    @BindView(R.id.ivNeedleCenter)
    public ImageView ivNeedleCenter;
    @BindView(R.id.btnTest)
    public TextView btnTest;
    @BindView(R.id.layoutAdContainer)
    public FrameLayout layoutAdContainer;
    /**
     * Created lazily by checkConnection, then reused; it is shown while offline and dismissed once
     * a connection is present.
     */
    public WifiSettingsPopup wifiSettingsPopup;
    public Context context;
    /**
     * Registered in onViewCreated and unregistered in onDestroyView, so it lives exactly as long
     * as the view.
     */
    public ConnectivityReceiver connectivityReceiver;
    public RotateAnimation needleAnimation;
    public SpeedTestService speedTester;
    // states
    public boolean testStarting;
    /**
     * testStarting is true from initTester until the controller reports a selected server or a
     * failure. testRunning is true from a started test until onFinalResult. While either flag is
     * true, taps on the test button are ignored.
     */
    public boolean testRunning;
    public Unbinder unbinder;

    public final void loadBannerAd() {
        AppLovinAdView adView;
        adView = new AppLovinAdView(AppLovinAdSize.BANNER, "YOUR_APPLOVIN_AD_UNIT_ID", requireActivity());
        layoutAdContainer.addView(adView);

        boolean isTablet = AppLovinSdkUtils.isTablet(requireActivity());
        // The banner height is 90 dp on tablets and 50 dp otherwise, converted to pixels; for
        // example, 50 dp at a density of 3.0 gives 150 px.
        int heightPx = AppLovinSdkUtils.dpToPx(requireActivity(), isTablet ? 90 : 50);
        adView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heightPx));

        adView.setAdLoadListener(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                // This callback can arrive after unbind has nulled the container, hence the check;
                // on failure the whole ad area collapses.
                if (layoutAdContainer != null) {
                    layoutAdContainer.setVisibility(View.GONE);
                }
            }
        });
        RemoveAds.adv();
    }

    public final void createSpeedTester() {
        // Controller callbacks drive the UI. A server result clears testStarting, and the ping,
        // download and upload callbacks update the labels, needle and button text. The final
        // result clears testRunning and restores the start label.
        speedTester = new SpeedTestController(new SpeedTestCallback() {
            @Override
            public void onFindServerFailed() {
                testStarting = false;
                if (btnTest != null) btnTest.setText(R.string.speedtest_start);
            }

            @Override
            public void onServerSelected(String countryCode) {
                testStarting = false;
                if (btnTest != null) btnTest.setText(R.string.speedtest_starting);
            }

            @Override
            public void onPingResult(String ping) {
                if (tvPingValue != null) tvPingValue.setText(ping);
            }

            @Override
            public void onDownloadSpeed(String downloadSpeed) {
                if (tvDownloadValue != null) tvDownloadValue.setText(downloadSpeed);
            }

            @Override
            public void onUploadProgress(int currentRotation, int newRotation, double progress, String unit) {
                // These progress callbacks have no null checks; any exception, including one from
                // views already cleared by unbind, is caught and printed.
                try {
                    // The needle rotates about its own centre from the previous angle to the new
                    // one, for example from 30 to 75 degrees in 100 ms at a constant rate.
                    needleAnimation = new RotateAnimation(currentRotation, newRotation,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    needleAnimation.setInterpolator(new LinearInterpolator());
                    needleAnimation.setDuration(100L);
                    ivNeedle.startAnimation(needleAnimation);
                    tvUploadValue.setText(unit);
                    btnTest.setText(R.string.speedtest_upload);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDownloadProgress(int currentRotation, int newRotation, double progress, String unit) {
                try {
                    needleAnimation = new RotateAnimation(currentRotation, newRotation,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    needleAnimation.setInterpolator(new LinearInterpolator());
                    needleAnimation.setDuration(100L);
                    ivNeedle.startAnimation(needleAnimation);
                    tvDownloadValue.setText(unit);
                    btnTest.setText(R.string.speedtest_download);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPingUpdate(String speed) {
                if (btnTest != null) btnTest.setText(R.string.speedtest_ping);
            }

            @Override
            public void onFinalResult(String uploadSpeed) {
                testRunning = false;
                if (tvUploadValue != null) tvUploadValue.setText(uploadSpeed);
                if (btnTest != null) btnTest.setText(R.string.speedtest_start);
            }
        });
    }

    public final boolean checkConnection() {
        // The popup is built on first use and reused on later calls.
        if (wifiSettingsPopup == null) {
            wifiSettingsPopup = new WifiSettingsPopup(context);
        }
        // When offline, this shows the popup unless it is already showing and returns false; when
        // online, it hides any open popup and returns true.
        if (!NetworkChecker.isConnected(context)) {
            if (!wifiSettingsPopup.isShowing()) {
                wifiSettingsPopup.showDialog();
            }
            return false;
        }
        if (wifiSettingsPopup.isShowing()) {
            wifiSettingsPopup.dismissDialog();
        }
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @OnClick(R.id.btnTest)
    public void onClickTestButton() {
        // The order matters: connectivity comes first so the popup can appear, then busy runs are
        // ignored, then initialisation is retried if it is still incomplete.
        if (!checkConnection()) {
            return;
        }

        if (testRunning || testStarting) {
            return;
        }

        // Initialisation is rerun instead of starting a test; a later tap starts the test once the
        // controller reports it is initialised.
        if (!speedTester.isInitialized()) {
            initTester();
            return;
        }

        // testRunning is set before start so that a tap during the run returns early.
        testRunning = true;
        resetValues();
        speedTester.start();
    }

    @Subscribe
    public void onConnectivityChangedEvent(ConnectivityChangedEvent event) {
        checkConnection();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_speedtest, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (unbinder != null) {
            unbinder.unbind();
        }

        // This pairs with the registration in onViewCreated on the same Context.
        context.unregisterReceiver(connectivityReceiver);
    }

    @Subscribe
    public void onFragmentSelected(FragmentHolder event) {
        if (event == null) {
            return;
        }

        // Values are reset only when the page being selected is this fragment.
        if (event.getFragment() instanceof FragmentSpeedTest) {
            resetValues();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (wifiSettingsPopup != null) {
            wifiSettingsPopup.dismissDialog();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a purchase hides the ad area and otherwise the area is made
        // visible again.
        layoutAdContainer.setVisibility(AppPrefs.getInstance(context).isPurchased() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();

        // EventBus rejects registering the same subscriber twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        connectivityReceiver = new ConnectivityReceiver();
        IntentFilter intentFilter = new IntentFilter(CONNECTIVITY_ACTION);
        context.registerReceiver(connectivityReceiver, intentFilter);

        // createSpeedTester must run before initTester, which calls init on the controller it
        // creates.
        createSpeedTester();
        // init tester
        initTester();
        // load ads
        loadBannerAd();
    }

    public final void initTester() {
        // testStarting stays true until onServerSelected or onFindServerFailed clears it.
        btnTest.setText(R.string.connecting);
        testStarting = true;
        speedTester.init(context);
    }

    public final void resetValues() {
        // Ping resets to a whole number and both speeds to two decimals, matching the initial
        // readouts.
        tvPingValue.setText("0");
        tvDownloadValue.setText("0.00");
        tvUploadValue.setText("0.00");
    }

    public class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // This only dismisses the popup on reconnection; showing it when offline is left to
            // checkConnection.
            if (NetworkChecker.isConnected(context)) {
                if (wifiSettingsPopup != null) {
                    wifiSettingsPopup.dismissDialog();
                }
            }
        }
    }
}
