/*
 * Shows the server picker: a tab strip over three pages of server fragments, a header for the
 * automatic best-server choice, and a banner ad. Picking best choice resets the stored server type
 * and posts a ServerSelectedEvent on the EventBus before leaving. Both the back image and best
 * choice leave through onBackPressed, which shows an interstitial when one is ready and otherwise
 * finishes; the interstitial helper is given finish as its callback. onResume hides the ad area
 * once a purchase is recorded.
 */
package vpn.secure.severlist;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.gocmod.RemoveAds;
import com.quararix.vpn.flagview.FlagCircleImageView;
import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdkUtils;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import org.greenrobot.eventbus.EventBus;

import app.ads.InterstitialAdHelper;
import app.base.BaseActivity;
import app.config.AppPrefs;
import app.serverlist.fragment.ServerFragment;
import app.serverlist.fragment.ServerInfoAltFragment;
import app.serverlist.fragment.ServerInfoFragment;
import app.ui.event.ServerSelectedEvent;
import vpn.secure.R;

public class ServerListActivity extends BaseActivity {
    @BindView(R.id.layoutTab)
    public SmartTabLayout layoutTab;
    @BindView(R.id.viewpager)
    public ViewPager viewpager;
    @BindView(R.id.layoutAd)
    public FrameLayout layoutAd;
    @BindView(R.id.tvCountry)
    public TextView tvCountry;
    @BindView(R.id.tvActionbarTitle)
    public TextView tvActionbarTitle;
    @BindView(R.id.ivFlag)
    public FlagCircleImageView ivFlag;
    @BindView(R.id.ivState)
    public ImageView ivState;

    /**
     * Null until setupBannerAd reaches its last line, which showInterstitialThenFinish checks
     * before use.
     */
    public InterstitialAdHelper interstitialAd;

    @OnClick(R.id.imgBack)
    public void onClickBack() {
        onBackPressed();
    }

    @OnClick(R.id.btnBestChoice)
    public void onClickBestChoice() {
        // Shows the verified badge, reverts to automatic server choice and notifies listeners
        // before closing.
        ivState.setVisibility(View.VISIBLE);
        AppPrefs.getInstance(this).resetServerType();
        EventBus.getDefault().post(new ServerSelectedEvent());
        onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tvActionbarTitle.setText(getString(R.string.want_spare_serer));
        setupBannerAd();
        FragmentManager fm = getSupportFragmentManager();

        // Tab titles are fixed strings, and the order of add calls sets each page's index.
        FragmentPagerItems pages = FragmentPagerItems.with(this)
                .add("Super Fast", ServerFragment.class)
                .add("Region #1", ServerInfoFragment.class)
                .add("Region #2", ServerInfoAltFragment.class)
                .create();

        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(fm, pages);
        viewpager.setAdapter(adapter);

        // Linked after the adapter is set, so the tab strip builds its tabs from the pager's
        // pages.
        layoutTab.setViewPager(viewpager);
        ivFlag.setCountryCode("BEST");
        tvCountry.setText(R.string.best_server_hook);

        // A stored server type of -1 means automatic choice; only then is the verified badge
        // shown.
        boolean isAutoConnectType = AppPrefs.getInstance(this).getServerType() == -1;

        ivState.setImageResource(R.drawable.ic_verified);

        ivState.setVisibility(isAutoConnectType ? View.VISIBLE : View.GONE);

    }


    @Override
    public void onBackPressed() {
        showInterstitialThenFinish();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checked on every resume, so a purchase recorded elsewhere hides the banner on return.
        layoutAd.setVisibility(AppPrefs.getInstance(this).isPurchased() ? View.GONE : View.VISIBLE);
    }

    public final void setupBannerAd() {
        AppLovinAdView adView = new AppLovinAdView(AppLovinAdSize.BANNER, "YOUR_BANNER_AD_UNIT_ID", this);
        layoutAd.addView(adView);
        // Banner height is 90 dp on tablets and 50 dp otherwise, converted to pixels for this
        // screen's density.
        int heightDp = AppLovinSdkUtils.isTablet(this) ? 90 : 50;
        int heightPx = AppLovinSdkUtils.dpToPx(this, heightDp);
        adView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heightPx));
        adView.setAdLoadListener(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                Log.e("ServerListActivity==", "Error code: " + errorCode);
                // Hides the ad area when loading fails; the null check covers a callback that
                // arrives after unbind cleared the view.
                if (layoutAd != null) {
                    layoutAd.setVisibility(View.GONE);
                }
            }
        });
        RemoveAds.adv();
        interstitialAd = new InterstitialAdHelper(this, "YOUR_INTERSTITIAL_AD_UNIT_ID", this::finish);
    }

    public void showInterstitialThenFinish() {
        // Shows the interstitial only when it is loaded; otherwise finishes at once, so leaving
        // never waits on an ad.
        if (interstitialAd != null && interstitialAd.isReady()) {
            interstitialAd.show();
        } else {
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_server_list;
    }
}
