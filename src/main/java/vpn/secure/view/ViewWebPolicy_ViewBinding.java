/*
 * Connects a ViewWebPolicy's title and back views to its inflated layout and sends clicks on the
 * back arrow to onViewClicked. unbind undoes all of this and works only once.
 */
package vpn.secure.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ViewWebPolicy_ViewBinding implements Unbinder {
  public ViewWebPolicy target;

  public View ivBackView;

  public ViewWebPolicy_ViewBinding(ViewWebPolicy target, View source) {
    this.target = target;

    View view;
    target.mTextTitleActionbar = Utils.findRequiredViewAsType(source, R.id.mTextTitleActionbar, "field 'mTextTitleActionbar'", TextView.class);
    // If R.id.ivBack is not in source, the lookup throws with a message naming both the field and
    // the click method.
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageView.class);
    // The view is kept here so unbind can remove its listener after target's fields are cleared.
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ViewWebPolicy target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Setting target to null before the cleanup makes a second unbind throw above instead of
    // running the cleanup again.
    this.target = null;

    target.mTextTitleActionbar = null;
    target.ivBack = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
