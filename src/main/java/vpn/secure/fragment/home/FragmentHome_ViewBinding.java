/*
 * Binds FragmentHome's view fields and click handlers to an inflated layout, using ButterKnife's
 * binder pattern. The constructor looks up each required view by id; a missing view or one of the
 * wrong type fails with the quoted description. It then attaches debouncing listeners that call
 * onClickConnectButton, removeAds and openSelectServerActivity. unbind nulls the target's view
 * fields and removes those listeners, and it works only once.
 */
package vpn.secure.fragment.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quararix.vpn.flagview.FlagCircleImageView;

import vpn.secure.R;
import vpn.secure.ad.NativeView;
import vpn.secure.view.RocketReceiverView;

public class FragmentHome_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  public FragmentHome target;

  /**
   * The clickable views are kept so unbind can remove their listeners.
   */
  public View btnConnectView;

  public View btnRemoveAdsView;

  public View selectServerView;

  public FragmentHome_ViewBinding(final FragmentHome target, View source) {
    this.target = target;

    target.ivFlag = Utils.findRequiredViewAsType(source, R.id.iv_flag, "field 'ivFlag'", FlagCircleImageView.class);
    // Looked up untyped first, so the same view serves both the field (after castView) and the
    // click listener.
    View view = Utils.findRequiredView(source, R.id.btn_connect, "field 'btnConnect' and method 'onClickConnectButton'");
    target.btnConnect = Utils.castView(view, R.id.btn_connect, "field 'btnConnect'", ImageView.class);
    btnConnectView = view;
    // DebouncingOnClickListener ignores a click that follows another too closely, so repeated taps
    // do not fire the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickConnectButton();
      }
    });
    target.tvConnectionState = Utils.findRequiredViewAsType(source, R.id.tv_connection_state, "field 'tvConnectionState'", TextView.class);
    target.ivEarth = Utils.findRequiredViewAsType(source, R.id.iv_earth, "field 'ivEarth'", ImageView.class);
    target.tvServerName = Utils.findRequiredViewAsType(source, R.id.tv_server_name, "field 'tvServerName'", TextView.class);
    target.mRocketReceiverView = Utils.findRequiredViewAsType(source, R.id.rocketReceiverView, "field 'mRocketReceiverView'", RocketReceiverView.class);
    target.adView = Utils.findRequiredViewAsType(source, R.id.banner_container, "field 'adView'", NativeView.class);
    target.ivPremium = Utils.findRequiredViewAsType(source, R.id.iv_premium, "field 'ivPremium'", AppCompatImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_remove_ads, "field 'btnRemoveAds' and method 'removeAds'");
    target.btnRemoveAds = Utils.castView(view, R.id.btn_remove_ads, "field 'btnRemoveAds'", TextView.class);
    btnRemoveAdsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.removeAds();
      }
    });
    // The server row is bound only for its click, so the fragment has no field for it.
    view = Utils.findRequiredView(source, R.id.layout_server, "method 'openSelectServerActivity'");
    selectServerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openSelectServerActivity();
      }
    });
  }

  @Override
  public void unbind() {
    FragmentHome target = this.target;
    // A second call throws here instead of clearing fields that may belong to a new binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivFlag = null;
    target.btnConnect = null;
    target.tvConnectionState = null;
    target.ivEarth = null;
    target.tvServerName = null;
    target.mRocketReceiverView = null;
    target.adView = null;
    target.ivPremium = null;
    target.btnRemoveAds = null;

    // Removing the listeners drops their references to the fragment, so the views no longer keep
    // it reachable.
    btnConnectView.setOnClickListener(null);
    btnConnectView = null;
    btnRemoveAdsView.setOnClickListener(null);
    btnRemoveAdsView = null;
    selectServerView.setOnClickListener(null);
    selectServerView = null;
  }
}
