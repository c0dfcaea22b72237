/*
 * Settings screen whose rows open the always-on VPN notice, FAQ, about screen, store rating and a
 * language picker. ButterKnife binds the views and click handlers in onCreateView and releases
 * them in onDestroyView. Every handler uses the Context saved in onAttach and the AppPrefs and
 * VpnManager instances fetched in onViewCreated, so handlers depend on that lifecycle order having
 * already run.
 */
package vpn.secure.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.config.AppPrefs;

import app.vpn.control.VpnManager;

import app.util.NetworkChecker;
import app.util.LocaleUtils;

import vpn.secure.R;
import vpn.secure.activity.AboutActivity;
import vpn.secure.activity.FAQActivity;
import vpn.secure.activity.SplashActivity;

public class FragmentSettings extends Fragment {

    @BindView(R.id.tvLanguage)
    public TextView tvLanguage;
    @BindView(R.id.layoutAlwaysOnVpn)
    public LinearLayout layoutAlwaysOnVpn;
    public Context context;
    public AppPrefs preferences;
    public Unbinder unbinder;
    public VpnManager vpnHelper;

    @OnClick(R.id.layoutAlwaysOnVpn)
    public void onAlwaysOnVpnClicked() {
        // The flag is true when preferences record at least one VPN connection: a count of 3 gives
        // true, and 0 gives false.
        vpnHelper.showAlwaysOnWarning(context, preferences.getConnectedVpnCount() != 0);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // The Unbinder is kept so onDestroyView can clear the bound views and click listeners.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @OnClick(R.id.layoutFaq)
    public void onFaqClicked() {
        startActivity(new Intent(context, FAQActivity.class));
    }

    @OnClick(R.id.layoutRate)
    public void onRateClicked() {
        // The rated flag is stored before the store call, so it stays set even if that call
        // throws.
        preferences.setRated(true);
        NetworkChecker.openStore(context, context.getPackageName());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so the label picks up a language applied since the view was shown;
        // the null check skips this when views are not bound.
        if (tvLanguage != null) tvLanguage.setText(LocaleUtils.getLanguageName(context));
    }

    @OnClick(R.id.layoutLanguage)
    public void onLanguageClicked() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // which is the index of the tapped entry in LANGUAGE_NAMES and is handed unchanged to
        // applyLanguage.
        builder.setItems(LocaleUtils.LANGUAGE_NAMES, (dialog, which) -> {
            LocaleUtils.applyLanguage(context, which);
            dialog.dismiss();
            // NEW_TASK together with CLEAR_TASK discards the current task, so the app restarts
            // from the splash screen and every screen is rebuilt under the new language.
            startActivity(new Intent(context, SplashActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        });
        builder.setPositiveButton(getString(R.string.texts_cancel), (dialog, which) -> dialog.dismiss());
        builder.setTitle(getString(R.string.lang_base));
        builder.create().show();
    }

    @OnClick(R.id.layoutAboutUs)
    public void onAboutUsClicked() {
        startActivity(new Intent(context, AboutActivity.class));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        preferences = AppPrefs.getInstance(context);
        vpnHelper = VpnManager.getInstance();
        if (layoutAlwaysOnVpn != null) {
            // Shown only when SDK_INT is above M (23), so from API 24 on; on 23 and below the row
            // is GONE and takes no space.
            layoutAlwaysOnVpn.setVisibility(Build.VERSION.SDK_INT > Build.VERSION_CODES.M ? View.VISIBLE : View.GONE);
        }
    }
}
