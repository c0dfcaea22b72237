/*
 * Wires an AboutActivity to its layout. The constructor looks up each view by id under the given
 * root and stores it into the activity's public fields. It attaches a debouncing click listener to
 * each of the eight clickable views, and each listener forwards to target.onViewClicked. The
 * binder keeps its own references to those eight views so unbind can detach their listeners.
 * unbind clears the activity's fields and the listeners, and a second call throws.
 */
package vpn.secure.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AboutActivity_ViewBinding implements Unbinder {

    /**
     * Non-null from construction until unbind, which uses null here to detect a repeated call.
     */
    public AboutActivity target;

    /**
     * These references exist so unbind can remove listeners; the privacy and terms views live only
     * here and are never stored on the activity.
     */
    public View ivBackView;
    public View tvUpdateBtnView;
    public View viewCheckupdateView;
    public View viewFeedbackView;
    public View viewRateView;
    public View viewHelpView;
    public View privacyPolicyView;
    public View termsOfServiceView;

    /**
     * Utils.findRequiredView fails with an exception when an id is absent under view, and the
     * quoted description names the field or method so the message points at the binding that
     * broke. Lookups run in the order written, so the first missing view stops the rest.
     */
    public AboutActivity_ViewBinding(AboutActivity target, View view) {
        this.target = target;

        target.tvToolbarTitle = Utils.findRequiredViewAsType(view, 2131296737, "field 'tvToolbarTitle'", TextView.class);
        View ivBack = Utils.findRequiredView(view, 2131296480, "field 'ivBack' and method 'onViewClicked'");
        // castView checks the found view against ImageView and fails with that description if the
        // layout uses another class.
        target.ivBack = Utils.castView(ivBack, 2131296480, "field 'ivBack'", ImageView.class);
        ivBackView = ivBack;
        // The anonymous listener captures target; DebouncingOnClickListener is ButterKnife's guard
        // against rapid repeated clicks, and doClick runs only for a click that passes it.
        ivBack.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // These views have no click handler, so a single typed lookup is enough.
        target.ivAppIcon = Utils.findRequiredViewAsType(view, 2131296268, "field 'ivAppIcon'", ImageView.class);
        target.tvAppName = Utils.findRequiredViewAsType(view, 2131296271, "field 'tvAppName'", TextView.class);
        target.tvVersion = Utils.findRequiredViewAsType(view, 2131296279, "field 'tvVersion'", TextView.class);
        target.textUpdate = Utils.findRequiredViewAsType(view, 2131296270, "field 'textUpdate'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(view, 2131296269, "field 'progressBar'", ProgressBar.class);
        View tvUpdateBtn = Utils.findRequiredView(view, 2131296278, "field 'tvUpdateBtn' and method 'onViewClicked'");
        target.tvUpdateBtn = Utils.castView(tvUpdateBtn, 2131296278, "field 'tvUpdateBtn'", TextView.class);
        tvUpdateBtnView = tvUpdateBtn;
        tvUpdateBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View viewCheckupdate = Utils.findRequiredView(view, 2131296280, "field 'viewCheckupdate' and method 'onViewClicked'");
        target.viewCheckupdate = Utils.castView(viewCheckupdate, 2131296280, "field 'viewCheckupdate'", LinearLayout.class);
        viewCheckupdateView = viewCheckupdate;
        viewCheckupdate.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View viewFeedback = Utils.findRequiredView(view, 2131296281, "field 'viewFeedback' and method 'onViewClicked'");
        target.viewFeedback = Utils.castView(viewFeedback, 2131296281, "field 'viewFeedback'", LinearLayout.class);
        viewFeedbackView = viewFeedback;
        viewFeedback.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View viewRate = Utils.findRequiredView(view, 2131296284, "field 'viewRate' and method 'onViewClicked'");
        target.viewRate = Utils.castView(viewRate, 2131296284, "field 'viewRate'", LinearLayout.class);
        viewRateView = viewRate;
        viewRate.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View viewHelp = Utils.findRequiredView(view, 2131296282, "field 'viewHelp' and method 'onViewClicked'");
        target.viewHelp = Utils.castView(viewHelp, 2131296282, "field 'viewHelp'", LinearLayout.class);
        viewHelpView = viewHelp;
        viewHelp.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Looked up only to get click handlers; the description mentions just the method because
        // no activity field receives these views.
        privacyPolicyView = Utils.findRequiredView(view, 2131296283, "method 'onViewClicked'");
        privacyPolicyView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        termsOfServiceView = Utils.findRequiredView(view, 2131296285, "method 'onViewClicked'");
        termsOfServiceView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        // The field is copied and cleared before any other work, so the next call hits the
        // IllegalStateException even if a later line here throws.
        AboutActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling these fields drops the activity's hold on the view tree.
        target.tvToolbarTitle = null;
        target.ivBack = null;
        target.ivAppIcon = null;
        target.tvAppName = null;
        target.tvVersion = null;
        target.textUpdate = null;
        target.progressBar = null;
        target.tvUpdateBtn = null;
        target.viewCheckupdate = null;
        target.viewFeedback = null;
        target.viewRate = null;
        target.viewHelp = null;

        // Removing each listener drops the view's reference to the captured target; these eight
        // calls match the eight views stored in the constructor.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        tvUpdateBtnView.setOnClickListener(null);
        tvUpdateBtnView = null;
        viewCheckupdateView.setOnClickListener(null);
        viewCheckupdateView = null;
        viewFeedbackView.setOnClickListener(null);
        viewFeedbackView = null;
        viewRateView.setOnClickListener(null);
        viewRateView = null;
        viewHelpView.setOnClickListener(null);
        viewHelpView = null;
        privacyPolicyView.setOnClickListener(null);
        privacyPolicyView = null;
        termsOfServiceView.setOnClickListener(null);
        termsOfServiceView = null;
    }
}
