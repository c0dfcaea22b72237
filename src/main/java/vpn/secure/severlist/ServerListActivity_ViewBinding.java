/*
 * Binds ServerListActivity's annotated fields to views found under a layout root and attaches
 * click handlers for the back image and the best-choice button; unbind reverses all of it. Each
 * lookup fails fast if a view is missing or has the wrong type, and unbind may run only once.
 */
package vpn.secure.severlist;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quararix.vpn.flagview.FlagCircleImageView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import vpn.secure.R;

public class ServerListActivity_ViewBinding implements Unbinder {
  public ServerListActivity target;

  public View viewBack;

  public View viewBestChoice;

  public ServerListActivity_ViewBinding(final ServerListActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or the view has the wrong class; the
    // description string names the field in that error.
    target.layoutTab = Utils.findRequiredViewAsType(source, R.id.layoutTab, "field 'layoutTab'", SmartTabLayout.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    target.layoutAd = Utils.findRequiredViewAsType(source, R.id.layoutAd, "field 'layoutAd'", FrameLayout.class);
    target.tvCountry = Utils.findRequiredViewAsType(source, R.id.tvCountry, "field 'tvCountry'", TextView.class);
    target.tvActionbarTitle = Utils.findRequiredViewAsType(source, R.id.tvActionbarTitle, "field 'tvActionbarTitle'", TextView.class);
    target.ivFlag = Utils.findRequiredViewAsType(source, R.id.ivFlag, "field 'ivFlag'", FlagCircleImageView.class);
    target.ivState = Utils.findRequiredViewAsType(source, R.id.ivState, "field 'ivState'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.imgBack, "method 'onClickBack'");
    // Kept so unbind can detach this listener later.
    viewBack = view;
    // DebouncingOnClickListener ignores a tap arriving while an earlier click is still pending, so
    // a double tap cannot run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnBestChoice, "method 'onClickBestChoice'");
    viewBestChoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBestChoice();
      }
    });
  }

  @Override
  public void unbind() {
    ServerListActivity target = this.target;
    // A second unbind throws, because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity release its views, and detaching the listeners stops
    // them from referring to the target.
    target.layoutTab = null;
    target.viewpager = null;
    target.layoutAd = null;
    target.tvCountry = null;
    target.tvActionbarTitle = null;
    target.ivFlag = null;
    target.ivState = null;

    viewBack.setOnClickListener(null);
    viewBack = null;
    viewBestChoice.setOnClickListener(null);
    viewBestChoice = null;
  }
}
