/*
 * ButterKnife binder for FragmentSpeedTest. The constructor assigns every bound field from the
 * inflated view and attaches a debouncing click listener only to the test button. unbind nulls all
 * ten fields and removes that listener, and a second call throws.
 */
package vpn.secure.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vpn.secure.R;

public class FragmentSpeedTest_ViewBinding implements Unbinder {
  public FragmentSpeedTest target;

  public View btnTestView;

  /**
   * Each lookup throws if its id is missing, so fragment_speedtest must contain all ten ids.
   */
  public FragmentSpeedTest_ViewBinding(final FragmentSpeedTest target, View source) {
    this.target = target;

    View view;
    target.tvPingValue = Utils.findRequiredViewAsType(source, R.id.tvPing, "field 'tvPingValue'", TextView.class);
    target.tvDownloadValue = Utils.findRequiredViewAsType(source, R.id.tvDownloadValue, "field 'tvDownloadValue'", TextView.class);
    target.tvUploadValue = Utils.findRequiredViewAsType(source, R.id.tvUploadValue, "field 'tvUploadValue'", TextView.class);
    target.layoutOdo = Utils.findRequiredViewAsType(source, R.id.layoutOdo, "field 'layoutOdo'", LinearLayout.class);
    target.ivSpeedometerSeparator = Utils.findRequiredView(source, R.id.ivSpeedometerSeparator, "field 'ivSpeedometerSeparator'");
    target.ivGauge = Utils.findRequiredViewAsType(source, R.id.ivGauge, "field 'ivGauge'", ImageView.class);
    target.ivNeedle = Utils.findRequiredViewAsType(source, R.id.ivNeedle, "field 'ivNeedle'", ImageView.class);
    target.ivNeedleCenter = Utils.findRequiredViewAsType(source, R.id.ivNeedleCenter, "field 'ivNeedleCenter'", ImageView.class);
    // The test button is looked up once and used both as the typed field and as the click source;
    // debouncing drops rapid repeat taps.
    view = Utils.findRequiredView(source, R.id.btnTest, "field 'btnTest' and method 'onClickTestButton'");
    target.btnTest = Utils.castView(view, R.id.btnTest, "field 'btnTest'", TextView.class);
    btnTestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTestButton();
      }
    });
    target.layoutAdContainer = Utils.findRequiredViewAsType(source, R.id.layoutAdContainer, "field 'layoutAdContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    FragmentSpeedTest target = this.target;
    // A second unbind throws instead of running again over cleared state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPingValue = null;
    target.tvDownloadValue = null;
    target.tvUploadValue = null;
    target.layoutOdo = null;
    target.ivSpeedometerSeparator = null;
    target.ivGauge = null;
    target.ivNeedle = null;
    target.ivNeedleCenter = null;
    target.btnTest = null;
    target.layoutAdContainer = null;

    // Removing the listener drops the button's reference to the fragment held by the anonymous
    // listener.
    btnTestView.setOnClickListener(null);
    btnTestView = null;
  }
}
