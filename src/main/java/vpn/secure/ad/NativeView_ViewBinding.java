/*
 * Looks up each of NativeView's seven bound views by id in the inflated layout, checks its type,
 * and assigns it to the matching field. unbind sets all those fields to null. It works once per
 * binding, because target is cleared first and a second call throws.
 */
package vpn.secure.ad;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.material.card.MaterialCardView;
import com.pelvevan.ultimate.vpn.R;

public class NativeView_ViewBinding implements Unbinder {
  public NativeView target;

  public NativeView_ViewBinding(NativeView target, View source) {
    this.target = target;

    // The description string names the field in the error ButterKnife raises when the id is
    // missing or the view has another type.
    target.nativeAdView = Utils.findRequiredViewAsType(source, R.id.nativeAdView, "field 'nativeAdView'", UnifiedNativeAdView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.layoutBanner = Utils.findRequiredViewAsType(source, R.id.layoutBanner, "field 'layoutBanner'", MediaViewHelper.class);
    target.mvBanner = Utils.findRequiredViewAsType(source, R.id.mvBanner, "field 'mvBanner'", MediaView.class);
    target.btCta = Utils.findRequiredViewAsType(source, R.id.btCta, "field 'btCta'", AppCompatButton.class);
    target.layoutIcon = Utils.findRequiredViewAsType(source, R.id.layoutIcon, "field 'layoutIcon'", MaterialCardView.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.ivIcon, "field 'ivIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    NativeView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point, setNativeAd and the bind methods would fail on these null fields, so
    // unbinding must follow the last use of the card.
    target.nativeAdView = null;
    target.tvTitle = null;
    target.layoutBanner = null;
    target.mvBanner = null;
    target.btCta = null;
    target.layoutIcon = null;
    target.ivIcon = null;
  }
}
