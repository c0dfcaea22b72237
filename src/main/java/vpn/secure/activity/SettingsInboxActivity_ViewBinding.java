/*
 * Wires a SettingsInboxActivity to its inflated layout. The constructor stores the notification
 * switch and the title text in the activity's fields. It routes clicks from two views to the
 * activity's onViewClicked through debouncing listeners, and keeps both views so unbind can remove
 * those listeners. unbind works once per binding, because it clears target first and a second call
 * throws.
 */
package vpn.secure.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelvevan.ultimate.vpn.R;

public class SettingsInboxActivity_ViewBinding implements Unbinder {
  public SettingsInboxActivity target;

  public View viewBtnSetting;

  public View viewLayoutAutoStart;

  public SettingsInboxActivity_ViewBinding(final SettingsInboxActivity target, View source) {
    this.target = target;

    View view;
    target.swButtonNoti = Utils.findRequiredViewAsType(source, R.id.switchbut_notify, "field 'swButtonNoti'", SwitchCompat.class);
    target.tvActionbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_actionbar_title, "field 'tvActionbarTitle'", TextView.class);
    // The view is kept in a field only so unbind can detach its listener. The description string
    // names the bound method for the error ButterKnife raises when the id is missing from the
    // layout.
    view = Utils.findRequiredView(source, R.id.btn_setting, "method 'onViewClicked'");
    viewBtnSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Both views share one handler, so onViewClicked must tell them apart by the clicked view.
    view = Utils.findRequiredView(source, R.id.layout_auto_start, "method 'onViewClicked'");
    viewLayoutAutoStart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    SettingsInboxActivity target = this.target;
    // Clearing target before the fields makes any later unbind call throw instead of silently
    // nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swButtonNoti = null;
    target.tvActionbarTitle = null;

    viewBtnSetting.setOnClickListener(null);
    viewBtnSetting = null;
    viewLayoutAutoStart.setOnClickListener(null);
    viewLayoutAutoStart = null;
  }
}
