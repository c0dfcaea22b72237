/*
 * Mutable settings object that BaseSplashActivity reads to build its pages, splash texts, button
 * styling and next destination. Setters return this for chaining. Fields with only a getter here
 * hold their Java defaults of 0, false or null.
 */
package app.onboarding;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

import vpn.secure.splash.TextConfig;

public class SplashConfig {

    /**
     * Held by reference: BaseSplashActivity may insert the splash item into this list and then
     * stores its final page list back through setItems.
     */
    private List<OnboardingItem> items;

    private int startPosition;

    private int icon;
    private int descriptionRes;
    /**
     * Resource ids above 0 take precedence over the plain title and description strings.
     */
    private int titleRes;

    /**
     * When true, no splash page is built, and with no next target navigateNext just finishes the
     * activity.
     */
    private boolean skipSplash;

    private Class<? extends Activity> nextActivity;

    /**
     * Takes precedence over nextActivity when both are set.
     */
    private Intent nextIntent;

    private TextConfig titleConfig;
    private TextConfig descConfig;

    private TextConfig acceptButtonConfig;

    private String title;
    private String description;

    /**
     * Stores the given list itself, not a copy.
     */
    public SplashConfig setItems(List<OnboardingItem> items) {
        this.items = items;
        return this;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public TextConfig getTitleConfig() {
        return titleConfig;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public String getDescription() {
        return description;
    }

    public TextConfig getDescConfig() {
        return descConfig;
    }

    public int getDescriptionRes() {
        return descriptionRes;
    }

    public TextConfig getAcceptButtonConfig() {
        return acceptButtonConfig;
    }

    public Class<? extends Activity> getNextActivity() {
        return nextActivity;
    }

    public Intent getNextIntent() {
        return nextIntent;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this config.
     */
    public List<OnboardingItem> getItems() {
        return items;
    }

    public boolean isSkipSplash() {
        return skipSplash;
    }

    public SplashConfig setNextActivity(Class<? extends Activity> nextActivity) {
        this.nextActivity = nextActivity;
        return this;
    }

    public SplashConfig setDescriptionRes(int descriptionRes) {
        this.descriptionRes = descriptionRes;
        return this;
    }

    public SplashConfig setIcon(int icon) {
        this.icon = icon;
        return this;
    }

    public SplashConfig setAcceptButtonConfig(TextConfig acceptButtonConfig) {
        this.acceptButtonConfig = acceptButtonConfig;
        return this;
    }

    public SplashConfig setDescConfig(TextConfig descConfig) {
        this.descConfig = descConfig;
        return this;
    }

    public int getStartPosition() {
        return startPosition;
    }
}
