/*
 * ButterKnife binder for FragmentSettings. The constructor looks up the two bound fields and the
 * five clickable rows in the inflated view, and wires each row to its fragment handler through a
 * debouncing listener. It keeps each row view so unbind can later detach those listeners and null
 * the fragment's fields; unbind may succeed only once.
 */
package vpn.secure.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vpn.secure.R;

public class FragmentSettings_ViewBinding implements Unbinder {
  public FragmentSettings target;

  public View alwaysOnVpnView;

  public View rateView;

  public View faqView;

  public View aboutUsView;

  public View languageView;

  /**
   * Utils.findRequiredView throws when an id is absent from the view, so the settings layout must
   * contain every id looked up here.
   */
  public FragmentSettings_ViewBinding(final FragmentSettings target, View source) {
    this.target = target;

    View view;
    target.tvLanguage = Utils.findRequiredViewAsType(source, R.id.tvLanguage, "field 'tvLanguage'", TextView.class);
    // This row is both a bound field and a click target, so it is found once, cast for the field,
    // and the same view receives the listener.
    view = Utils.findRequiredView(source, R.id.layoutAlwaysOnVpn, "field 'layoutAlwaysOnVpn' and method 'onAlwaysOnVpnClicked'");
    target.layoutAlwaysOnVpn = Utils.castView(view, R.id.layoutAlwaysOnVpn, "field 'layoutAlwaysOnVpn'", LinearLayout.class);
    alwaysOnVpnView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not fire the
    // handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAlwaysOnVpnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutRate, "method 'onRateClicked'");
    rateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRateClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutFaq, "method 'onFaqClicked'");
    faqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFaqClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutAboutUs, "method 'onAboutUsClicked'");
    aboutUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAboutUsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutLanguage, "method 'onLanguageClicked'");
    languageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLanguageClicked();
      }
    });
  }

  @Override
  public void unbind() {
    FragmentSettings target = this.target;
    // A second unbind throws instead of running again over references that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLanguage = null;
    target.layoutAlwaysOnVpn = null;

    // Clearing each listener drops the view's reference to the fragment captured in the anonymous
    // listener, and nulling the field releases the view itself.
    alwaysOnVpnView.setOnClickListener(null);
    alwaysOnVpnView = null;
    rateView.setOnClickListener(null);
    rateView = null;
    faqView.setOnClickListener(null);
    faqView = null;
    aboutUsView.setOnClickListener(null);
    aboutUsView = null;
    languageView.setOnClickListener(null);
    languageView = null;
  }
}
