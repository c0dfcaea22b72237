/*
 * Shows an About screen with the app's icon, label and version name from the package manager, plus
 * an update area that settles two seconds after creation. setupViews runs from onCreate right
 * after super.onCreate and dereferences the bound view fields, so a null field lands in its catch,
 * which shows an "Error" toast and closes the screen. Taps on the bound views all reach
 * onViewClicked. It switches on the view id to finish, open the store listing for this package,
 * open a policy page or open the FAQ screen.
 */
package vpn.secure.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import updates.UpdateStatus;

import app.base.BaseActivity;
import app.config.AppPrefs;
import app.util.NetworkChecker;

import vpn.secure.view.ViewWebPolicy;

public class AboutActivity extends BaseActivity {

    @BindView(2131296480)
    public ImageView ivBack;
    @BindView(2131296737)
    public TextView tvToolbarTitle;
    @BindView(2131296268)
    public ImageView ivAppIcon;
    @BindView(2131296271)
    public TextView tvAppName;
    @BindView(2131296279)
    public TextView tvVersion;
    @BindView(2131296278)
    public TextView tvUpdateBtn;
    @BindView(2131296280)
    public LinearLayout viewCheckupdate;
    @BindView(2131296281)
    public LinearLayout viewFeedback;
    @BindView(2131296284)
    public LinearLayout viewRate;
    @BindView(2131296282)
    public LinearLayout viewHelp;
    @BindView(2131296270)
    public TextView textUpdate;
    @BindView(2131296269)
    public ProgressBar progressBar;

    /**
     * As written, these four return true, so setupViews hides the check-update, feedback, rate and
     * help rows; overriding one in a subclass to return false shows its row.
     */
    public boolean isCheckUpdateHidden() {
        return true;
    }

    public boolean isFeedbackHidden() {
        return true;
    }

    public boolean isRateHidden() {
        return true;
    }

    public boolean isHelpHidden() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return 2131492892;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home item calls onBackPressed and still falls through to super, whose result is
        // returned.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick({2131296480, 2131296278, 2131296283, 2131296285, 2131296280, 2131296281,
    2131296284, 2131296282})
    public void onViewClicked(View view) {
        // The update button and the rate row both open the store page for this package; the two
        // policy ids open the same ViewWebPolicy screen and differ only in the "tos_pol" extra,
        // "pol" or "tos".
        switch (view.getId()) {
            case 2131296480: // ivBack
                finish();
                break;
            case 2131296278: // tvUpdateBtn
                NetworkChecker.openStore(this, getPackageName());
                break;
            case 2131296283: // privacy policy
                startActivity(new Intent(this, ViewWebPolicy.class).putExtra("tos_pol", "pol"));
                break;
            case 2131296285: // terms of service
                startActivity(new Intent(this, ViewWebPolicy.class).putExtra("tos_pol", "tos"));
                break;
            case 2131296284: // viewRate
                NetworkChecker.openStore(this, getPackageName());
                break;
            case 2131296282: // viewHelp
                startActivity(new Intent(this, FAQActivity.class));
                break;
        }
    }

    public Drawable getAppIcon() {
        Drawable drawable = null;
        try {
            // Any lookup failure is printed and null is returned, which setupViews treats as no
            // icon and hides the ImageView.
            drawable = getPackageManager().getApplicationIcon(getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return drawable;
    }

    public String getAppName() {
        return getPackageManager().getApplicationLabel(getApplicationInfo()).toString();
    }

    public String getAppVersion() {
        // Stays the empty string if the package lookup throws, so the version TextView is then
        // blank.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        return version;
    }

    public final void setupViews() {
        try {
            tvToolbarTitle.setText(getString(2131755380));

            // Set the application icon to ImageView
            Drawable drawable = getAppIcon();
            if (drawable != null) {
                ivAppIcon.setVisibility(View.VISIBLE);
                ivAppIcon.setImageDrawable(drawable);
            } else {
                ivAppIcon.setVisibility(View.GONE);
            }
            // Set the application name to TextView
            tvAppName.setText(getAppName());
            tvVersion.setText(getAppVersion());

            // The Handler is created on the thread running onCreate, so the check runs there 2000
            // ms later; every branch hides the spinner.
            new Handler().postDelayed(() -> {
                try {
                    // Update is offered when the static UpdateStatus flag is set, or when the
                    // installed version code is below the value AppPrefs.getVersionCode returns
                    // with the installed code as its argument, e.g. installed 40 against 41.
                    // Otherwise the button stays hidden and textUpdate shows a fixed string
                    // instead.
                    if (UpdateStatus.updateAvailable) {
                        progressBar.setVisibility(View.GONE);
                        tvUpdateBtn.setVisibility(View.VISIBLE);
                        textUpdate.setVisibility(View.VISIBLE);
                    } else if (NetworkChecker.getCurrentVersionCode(AboutActivity.this) < AppPrefs.getInstance(AboutActivity.this).getVersionCode(NetworkChecker.getCurrentVersionCode(AboutActivity.this))) {
                        progressBar.setVisibility(View.GONE);
                        tvUpdateBtn.setVisibility(View.VISIBLE);
                        textUpdate.setVisibility(View.VISIBLE);
                    } else {
                        tvUpdateBtn.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        textUpdate.setVisibility(View.VISIBLE);
                        textUpdate.setText(getString(2131755038));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, 2000);

            // These run immediately, before the delayed update check above fires.
            viewCheckupdate.setVisibility(isCheckUpdateHidden() ? View.GONE : View.VISIBLE);
            viewFeedback.setVisibility(isFeedbackHidden() ? View.GONE : View.VISIBLE);
            viewRate.setVisibility(isRateHidden() ? View.GONE : View.VISIBLE);
            viewHelp.setVisibility(isHelpHidden() ? View.GONE : View.VISIBLE);
        } catch (Exception ex) {
            Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
            super.finish();
        }
    }
}
