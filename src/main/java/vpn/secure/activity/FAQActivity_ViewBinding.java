/*
 * Binds FAQActivity's title TextView and back ImageView from the given root and routes back-image
 * clicks through a debouncing listener to back(). unbind clears both fields and the listener, and
 * throws on any later call.
 */
package vpn.secure.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FAQActivity_ViewBinding implements Unbinder {
  public FAQActivity target;

  public View ivBackView;

  public FAQActivity_ViewBinding(FAQActivity target, View source) {
    this.target = target;

    target.mTextTitleActionbar = Utils.findRequiredViewAsType(source, 2131296737, "field 'mTextTitleActionbar'", TextView.class);
    View view = Utils.findRequiredView(source, 2131296480, "field 'ivBack' and method 'back'");
    target.ivBack = Utils.castView(view, 2131296480, "field 'ivBack'", ImageView.class);
    // Kept so unbind can remove the listener, whose anonymous class holds target.
    this.ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    FAQActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the null check above rejects a second unbind.
    this.target = null;

    target.mTextTitleActionbar = null;
    target.ivBack = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
