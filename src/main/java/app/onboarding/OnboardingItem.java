/*
 * Holds the texts, optional text resource ids, icon, splash flag and text styling of one
 * onboarding page, and copies them into and out of a Bundle under fixed keys. toBundle and
 * readFromBundle must use the same key names, or values read back fall to defaults. The resource
 * id fields are filled only by readFromBundle, since no constructor or setter assigns them.
 */
package app.onboarding;

import android.os.Bundle;

import vpn.secure.splash.TextConfig;

public class OnboardingItem {

  private String title;

  private String description;

  private int titleRes, descriptionRes;

  private int icon;

  /**
   * Stays false unless the constructor taking the flag is used.
   */
  private boolean isSplash = false;

  private TextConfig titleConfig;
  private TextConfig descConfig;

  /**
   * Starts with empty strings rather than null for title and description.
   */
  public OnboardingItem() {
    this.title = "";
    this.description = "";
  }

  public OnboardingItem(String title, String description, int iconRes) {
    this.title = title;
    this.description = description;
    this.icon = iconRes;
  }

  public OnboardingItem(String title, String description, int iconRes, boolean isSplash) {
    // Chains to the three-argument constructor, so only the splash flag is set here.
    this(title, description, iconRes);
    this.isSplash = isSplash;
  }

  public OnboardingItem(String title, String description, int iconRes, TextConfig titleConfig, TextConfig descConfig) {
    this(title, description, iconRes);
    this.titleConfig = titleConfig;
    this.descConfig = descConfig;
  }

  public int getTitleRes() {
    return titleRes;
  }

  public int getDescriptionRes() {
    return descriptionRes;
  }

  public String getTitle() {
    return title;
  }

  public String getDescription() {
    return description;
  }

  public int getIcon() {
    return icon;
  }

  public boolean isSplash() {
    return isSplash;
  }

  public TextConfig getTitleConfig() {
    return titleConfig;
  }

  public TextConfig getDescConfig() {
    return descConfig;
  }

  public OnboardingItem setDescConfig(TextConfig descConfig) {
    this.descConfig = descConfig;
    return this;
  }

  public OnboardingItem setTitleConfig(TextConfig titleConfig) {
    this.titleConfig = titleConfig;
    return this;
  }

  public Bundle toBundle() {
    Bundle bundle = new Bundle();
    // The splash flag travels under the key "is_first".
    bundle.putBoolean("is_first", isSplash);
    bundle.putString("title", title);
    bundle.putString("description", description);

    bundle.putInt("title_res", titleRes);
    bundle.putInt("description_res", descriptionRes);

    bundle.putInt("icon", icon);
    // putParcelable requires TextConfig to be Parcelable; a null config is stored as null.
    bundle.putParcelable("title_config", titleConfig);
    bundle.putParcelable("desc_config", descConfig);
    return bundle;
  }

  @Override
  public String toString() {
    return "OnboardingItem{" +
            "title='" + title + '\'' +
            ", description='" + description + '\'' +
            ", titleRes=" + titleRes +
            ", descriptionRes=" + descriptionRes +
            ", icon=" + icon +
            ", isSplash=" + isSplash +
            ", titleConfig=" + titleConfig +
            ", descConfig=" + descConfig +
            '}';
  }

  public void readFromBundle(Bundle args) {
    // Missing keys give defaults: false, empty strings, 0 for ids and null for configs. A null
    // title written by toBundle also reads back as "", because getString with a default replaces a
    // null value.
    isSplash = args.getBoolean("is_first", false);
    title = args.getString("title", "");
    description = args.getString("description", "");
    titleRes = args.getInt("title_res");
    descriptionRes = args.getInt("description_res");
    icon = args.getInt("icon");
    titleConfig = args.getParcelable("title_config");
    descConfig = args.getParcelable("desc_config");
  }

}
