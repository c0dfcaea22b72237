/*
 * Runs the splash and onboarding screen on top of BaseSplashActivity. loadConfig supplies the
 * icon, the description, three onboarding pages and MainActivity as the next screen. onCreate
 * starts a remote config fetch and prepares an interstitial whose callback navigates onward.
 * Tapping accept sets consentGranted and moves on at once, so tryProceed only navigates for a
 * policy accepted earlier without that tap. The policy line is one spannable with two tappable
 * links that open ViewWebPolicy with "tos" or "pol".
 */
package vpn.secure.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.applovin.sdk.AppLovinPrivacySettings;

import app.ads.InterstitialAdHelper;
import app.config.AppPrefs;
import app.config.ExperimentConfig;
import app.onboarding.BaseSplashActivity;
import app.onboarding.OnboardingItem;
import app.onboarding.SplashConfig;

import java.util.ArrayList;
import java.util.List;

import vpn.secure.splash.TextConfig;
import vpn.secure.view.ViewWebPolicy;

public class SplashActivity extends BaseSplashActivity {

    public InterstitialAdHelper adLoader;
    /**
     * Set by onAcceptClick before it proceeds; tryProceed reads it so the navigation the accept
     * button already started is not repeated.
     */
    public boolean consentGranted = false;

    @Override
    public void acceptPolicy() {
        super.acceptPolicy();
        // Consent is passed to AppLovin only after the base class has recorded the acceptance.
        AppLovinPrivacySettings.setHasUserConsent(true, this);
    }

    public final void initAds() {
        // The completion callback just navigates, so whatever event the helper reports ends the
        // splash.
        adLoader = new InterstitialAdHelper(this, "YOUR_AD_UNIT_ID", () -> {
            navigateNext();
        });
    }

    public final List<OnboardingItem> buildPages() {
        List<OnboardingItem> items = new ArrayList<>();

        // Both style objects are shared by all three pages, so a change to either restyles every
        // page's title or description.
        TextConfig titleConfig = new TextConfig();
        titleConfig.setAllCaps(true);
        titleConfig.setTextColor(2131034233);
        TextConfig descConfig = new TextConfig();
        descConfig.setTextColor(2131034232);

        // Each page pairs two string resources with a drawable resource and the shared styles; the
        // list order is the page order.
        items.add(new OnboardingItem(getString(2131755059),
                getString(2131755058), 2131165328, titleConfig, descConfig));
        items.add(new OnboardingItem(
                getString(2131755061),
                getString(2131755060),
                2131165329,
                titleConfig,
                descConfig));
        items.add(new OnboardingItem(
                getString(2131755063),
                getString(2131755062),
                2131165330,
                titleConfig,
                descConfig));

        return items;
    }


    @Override
    public void tryProceed() {
        if (isPolicyAccepted()) {
            // With consentGranted true, this does nothing, because onAcceptClick has already
            // called proceed.
            if (!consentGranted) proceed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The config fetch is only started here; its result is not awaited before the ad helper is
        // built.
        ExperimentConfig.getInstance().fetchConfig();
        initAds();

        AppPrefs.getInstance(this).setShowDialogUpdate(true);
    }

    @Override
    public SplashConfig loadConfig() {
        TextConfig descConfig = new TextConfig();
        descConfig.setTextSize(2131100097);
        TextConfig buttonConfig = new TextConfig();
        buttonConfig.setAllCaps(true);
        SplashConfig config = new SplashConfig();
        config.setIcon(2131623936);
        config.setDescriptionRes(2131755378);
        config.setDescConfig(descConfig);
        config.setAcceptButtonConfig(buttonConfig);
        config.setItems(buildPages());
        config.setNextActivity(MainActivity.class);
        return config;
    }

    @Override
    public void onAcceptClick() {
        super.onAcceptClick();
        // The flag is set before proceed so a tryProceed arriving afterwards skips a second
        // navigation.
        consentGranted = true;
        proceed();
    }

    @Override
    public void setPolicyText(TextView policyText) {
        // Any failure while building the text is printed, and the TextView keeps whatever text it
        // had.
        try {
            setupPolicyText(this, policyText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void proceed() {
        navigateNext();
    }

    /**
     * The empty body means the back button never leaves the splash.
     */
    @Override
    public void onBackPressed() {
        // back press is ignored
    }


    public void setupPolicyText(Context context, TextView policyTextView) throws Exception {
        // A null context or view returns early and leaves the text unchanged.
        if (context == null || policyTextView == null)
            return;

        // The prefix is trimmed and given exactly one trailing space, so the first link follows it
        // with a single separator.
        String prefix = context.getResources().getString(2131755318).trim() + " ";
        SpannableStringBuilder spannable = new SpannableStringBuilder(prefix);
        spannable.append(context.getResources().getString(2131755374).trim());
        // The span is measured back from the builder's end by the link's length. For example, a
        // 6-character prefix and a 5-character link give a clickable range of 6 to 11.
        spannable.setSpan(new ClickableSpan() {
                              @Override
                              public void onClick(View view) {
                                  startActivity(new Intent(context, ViewWebPolicy.class).putExtra("tos_pol", "tos"));
                              }
                          }, spannable.length() - context.getResources().getString(2131755374).length(), spannable.length(),
                0);
        spannable.append(" " + context.getResources().getString(2131755319) + " ");
        spannable.setSpan(new ForegroundColorSpan(Color.BLACK), spannable.length(), spannable.length(), 0);
        spannable.append(context.getResources().getString(2131755321).trim());
        // This range is measured the same way, so it covers only the second link just appended and
        // not the joining text before it.
        spannable.setSpan(new ClickableSpan() {
                               @Override
                               public void onClick(View view) {
                                   startActivity(new Intent(context, ViewWebPolicy.class).putExtra("tos_pol", "pol"));
                               }
                           }, spannable.length() - context.getResources().getString(2131755321).length(), spannable.length(),
                0);
        // LinkMovementMethod is what delivers taps to the ClickableSpans, and the transparent
        // highlight hides the selection colour on tap.
        policyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        policyTextView.setHighlightColor(Color.TRANSPARENT);
        policyTextView.setText(spannable, TextView.BufferType.SPANNABLE);
    }
}
