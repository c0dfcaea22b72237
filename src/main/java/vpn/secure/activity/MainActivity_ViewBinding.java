/*
 * Binds MainActivity's BottomNavigationView by id from the given root and clears it on unbind; a
 * second unbind throws because target is nulled first.
 */
package vpn.secure.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class MainActivity_ViewBinding implements Unbinder {
  public MainActivity target;

  public MainActivity_ViewBinding(MainActivity target, View view) {
    this.target = target;

    // Fails with an exception naming 'navigation' if the id is missing or is not a
    // BottomNavigationView.
    target.navigation = Utils.findRequiredViewAsType(view, 2131296580, "field 'navigation'", BottomNavigationView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigation = null;
  }
}
