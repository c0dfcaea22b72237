/*
 * Abstract onboarding activity that turns a subclass-supplied SplashConfig into a ViewPager of
 * pages, optionally led by a splash page it builds itself, plus an accept button, policy text and
 * page indicators. onCreate runs initSplash, bindViews and setupPolicyView in that order, and
 * setupPolicyView ends by building the pager, its item list and the indicators. Policy acceptance,
 * read through PolicyStore, decides which pages appear and how the button looks. Auto-scrolling
 * uses one Runnable on a main-thread Handler: it starts when SplashFragment reports the splash
 * finished, restarts on each page change and is removed in onDestroy. navigateNext leaves for the
 * configured intent or activity.
 */
package app.onboarding;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import app.util.LocaleUtils;
import vpn.secure.splash.TextConfig;

/**
 * Abstract activity that shows a splash page followed by onboarding pages.
 */
public abstract class BaseSplashActivity extends AppCompatActivity implements SplashFragment.SplashAnimationListener {

    private ViewPager viewPager;
    private View acceptButton;
    private TextView policyText;
    private LinearLayout indicatorLayout;
    private View headerView;

    /**
     * Set once in initSplash from loadConfig; buildItems later writes the final page list back
     * into it.
     */
    private SplashConfig config;
    private Handler handler;
    /**
     * One Runnable instance serves the whole activity, so removeCallbacks(autoScrollTask) cancels
     * every pending auto-scroll post at once.
     */
    private AutoScrollTask autoScrollTask;

    static {
        // Turns on AppCompat's process-wide switch for loading vector drawables from resources;
        // being static, it runs once when the class loads, before any instance draws.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }


    /**
     * Number of pager pages, set in setupPager and used by AutoScrollTask to wrap around to the
     * first page.
     */
    private int pageCount;
    /**
     * Last selected page index, written by the page-change listener and by AutoScrollTask, so the
     * next automatic step starts from the page the user is on.
     */
    private int currentPage;

    private SplashPagerAdapter pageAdapter;
    private PolicyStore policyManager;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The context returned by LocaleUtils.wrapContext becomes this activity's base, so strings
        // and resources looked up here go through it.
        super.attachBaseContext(LocaleUtils.wrapContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initSplash loads the config and sets the layout that bindViews searches,
        // and setupPolicyView needs both the config and the bound views.
        initSplash();
        bindViews();
        setupPolicyView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops pending auto-scroll posts so the task stops moving this activity's pager once
            // it is destroyed.
            handler.removeCallbacks(autoScrollTask);
        }
    }

    /**
     * Method: initSplash()
     *
     * just init some need components
     */
    private void initSplash() {
        config = loadConfig();
        // Subclasses must return a non-null config from loadConfig; otherwise creation stops here
        // with a NullPointerException.
        if (config == null) {
            throw new NullPointerException("ObSplashConfig is null.");
        }
        setContentView(OnboardingResources.getActivityLayout(this));
        policyManager = new PolicyStore(this);
        // Bound to the main looper so AutoScrollTask can move the ViewPager, a UI object, from its
        // posts.
        handler = new Handler(Looper.getMainLooper());
        autoScrollTask = new AutoScrollTask();
    }

    private void bindViews() {
        headerView = findViewById(R.id.obit_toolbar);
        viewPager = findViewById(R.id.obit_vp_contents);
        acceptButton = findViewById(R.id.obit_view_accept_policy);
        policyText = findViewById(R.id.obit_tv_policy);
        indicatorLayout = findViewById(R.id.obit_indicator);
    }

    /**
     * Method: setupPolicyView()
     *
     * show need views
     */
    private void setupPolicyView() {
        boolean skipSplash = config.isSkipSplash();

        // With the policy already accepted, the button and policy text must exist in the layout;
        // the button is shown only when the splash is skipped, and the policy text is hidden.
        // Otherwise the button keeps its layout visibility and the subclass fills the policy text.
        if (isPolicyAccepted()) {
            if (acceptButton == null) {
                throw new NullPointerException("Please use id obs_view_accept_policy for Accept Policy/Skip Onboarding View");
            }
            if (policyText == null) {
                throw new NullPointerException("Please use id obs_tv_policy for Policy TextView");
            }

            acceptButton.setVisibility(skipSplash ? View.VISIBLE : View.GONE);
            updateAcceptButton(skipSplash);
            policyText.setVisibility(View.GONE);
        } else {
            updateAcceptButton(skipSplash);
            setPolicyText(policyText);
        }
        // Both branches end by building the pager, so its pages reflect the acceptance state
        // checked above.
        setupPager();
    }

    /**
     * Method: setupPager()
     *
     * show your splash content with above params
     */
    private void setupPager() {
        // A layout without the pager gets the onEmptyPager hook instead, and no items, adapter or
        // indicators are set up.
        if (viewPager == null) {
            onEmptyPager();
            return;
        }

        List<OnboardingItem> pages = buildItems();
        pageCount = pages.size();
        pageAdapter = new SplashPagerAdapter(getSupportFragmentManager(), pages, config.getStartPosition());
        viewPager.setAdapter(pageAdapter);
        // A limit of count minus one keeps every page alive at once; for 4 pages the limit is 3,
        // so no page is torn down while swiping.
        viewPager.setOffscreenPageLimit(pageAdapter.getCount() - 1);
        setupIndicators();
    }

    private List<OnboardingItem> buildItems() {
        List<OnboardingItem> pages = config.getItems();
        boolean showSplash = !config.isSkipSplash();
        // Missing items give an empty list, and an accepted policy with the splash shown discards
        // the configured items. Example: 3 configured items with the splash shown give 4 pages
        // before acceptance and only the splash page after.
        if (pages == null || (isPolicyAccepted() && showSplash)) {
            pages = new ArrayList<>();
        }
        // add splash if any.
        if (showSplash) {
            // Inserts at index 0 so the splash comes first; when the configured list is kept, this
            // changes that list in place, so it must be mutable.
            pages.add(0, createSplashItem());
        }
        // store the final page list back in the config
        config.setItems(pages);
        return pages;
    }

    /**
     * handle what to do when there is no viewpager, does nothing by default
     */
    protected void onEmptyPager() {
    }

    /**
     * Acceptance decides both the page list and the button label; subclasses may override where it
     * is read from.
     */
    protected boolean isPolicyAccepted() {
        return policyManager.isPolicyAccepted();
    }

    /**
     * A configured intent takes precedence over a configured activity class.
     */
    protected void navigateNext() {
        if (config == null) return;
        Intent nextIntent = config.getNextIntent();

        if (nextIntent == null) {
            Class<? extends Activity> nextActivityClass = config.getNextActivity();
            // With no target at all, a skipped splash just closes this screen, while a shown
            // splash is treated as a setup error and throws.
            if (nextActivityClass == null && config.isSkipSplash()) {
                finish(); // just finish this activity.
                return;
            }
            if (nextActivityClass != null) {
                nextIntent = new Intent(this, nextActivityClass);
            } else {
                throw new RuntimeException("Please set next activity class/intent");
            }
        }

        // Either target is started before finish(), so this activity closes only after the next
        // one is launched.
        startActivity(nextIntent);
        finish();
    }

    protected void acceptPolicy() {
        // Records acceptance in the same PolicyStore that isPolicyAccepted reads.
        policyManager.acceptPolicy();
    }

    /**
     * Method: createSplashItem()
     *
     * this method will create ObSplashItem for display the first item in your SplashView
     *
     * @return SplashItem
     */
    private OnboardingItem createSplashItem() {
        int icon = config.getIcon();
        // A resource id above 0 takes precedence over the plain string; a missing title falls back
        // to the app label and a missing description to an empty string.
        int titleRes = config.getTitleRes();
        @SuppressWarnings("all")
        String title = titleRes <= 0 ? config.getTitle() : getString(titleRes);
        if (title == null) {
            title = getAppName(this);
        }
        int descRes = config.getDescriptionRes();
        @SuppressWarnings("all")
        String description = descRes <= 0 ? config.getDescription() : getString(descRes);
        if (description == null) {
            description = "";
        }

        // The last argument marks this item as the splash page, a flag that toBundle stores under
        // "is_first".
        OnboardingItem splashItem = new OnboardingItem(title, description, icon, true);
        TextConfig titleConfig = config.getTitleConfig();
        TextConfig descConfig = config.getDescConfig();
        // Unset text configs get the default title and description colour and size resources,
        // centred.
        if (titleConfig == null) {
            titleConfig = new TextConfig(R.color.obit_default_color_title, R.dimen.obit_default_content_title, false, Gravity.CENTER);
        }
        if (descConfig == null) {
            descConfig = new TextConfig(R.color.obit_default_color_description, R.dimen.obit_default_content_text, false, Gravity.CENTER);
        }
        splashItem.setTitleConfig(titleConfig);
        splashItem.setDescConfig(descConfig);
        return splashItem;
    }

    /**
     * Method: setupIndicators()
     *
     * just create indicators base on size of items and add to view
     */
    private void setupIndicators() {
        // A layout without the indicator row skips indicators; fewer than 2 pages hides the row,
        // as when only the splash page remains after acceptance.
        if (indicatorLayout == null) return;
        int itemCount = pageAdapter.getCount();
        int currentPos = viewPager.getCurrentItem();
        if (itemCount < 2) {
            indicatorLayout.setVisibility(View.GONE);
            return;
        }
        // The same dimension is used for both sides, so each dot is square and the argument order
        // in the LayoutParams below does not matter.
        int width = getResources().getDimensionPixelOffset(R.dimen.obit_indicator_default_size);
        int height = getResources().getDimensionPixelOffset(R.dimen.obit_indicator_default_size);

        ImageView indicatorView;
        for (int i = 0; i < itemCount; i++) {
            indicatorView = new ImageView(this);
            // set default background for the indicator view
            indicatorView.setImageResource(R.drawable.obit_indicator_selector);
            // The selected state picks the highlighted look from the selector drawable; only the
            // pager's current item starts selected.
            indicatorView.setSelected(i == currentPos);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(height, width);
            //parameter margins
            int margin = 10;
            // Margins are raw pixels, 10 on each side, not density-scaled.
            params.setMargins(margin, 0, margin, 0);
            // set the global parameter to this view group
            indicatorView.setLayoutParams(params);
            indicatorLayout.addView(indicatorView);
        }
        //set the global page change event.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                handler.removeCallbacks(autoScrollTask);
                handler.postDelayed(autoScrollTask, 3500);
                for (int i = 0; i < itemCount; i++) {
                    indicatorLayout.getChildAt(i).setSelected(position == i);
                }
            }
        });
    }

    /**
     * Method: loadConfig()
     *
     * returns the splash configuration
     *
     * @return SplashConfig
     */
    protected abstract SplashConfig loadConfig();

    /**
     * Method: setPolicyText(TextView)
     *
     * fills the policy text view
     *
     * @param policyText
     */
    protected abstract void setPolicyText(TextView policyText);

    /**
     * By default a tap only records acceptance; the button's click listener calls through this
     * method, so a subclass override replaces that behaviour.
     */
    protected void onAcceptClick() {
        acceptPolicy();
    }

    private void updateAcceptButton(boolean skipSplash) {
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAcceptClick();
            }
        });
        // Only a TextView-based button, Button included, gets a label and styling; any other view
        // keeps its layout look.
        if (acceptButton instanceof TextView) {
            // The done label appears only when the splash is skipped and the policy is already
            // accepted; every other combination shows the got-it label.
            int buttonText = skipSplash & isPolicyAccepted() ? R.string.obit_done : R.string.obit_got_it;

            TextView acceptButtonView = (TextView) acceptButton;
            acceptButtonView.setText(getString(buttonText));

            TextConfig buttonConfig = config.getAcceptButtonConfig();
            // Without a button config the label is set, but colour, size, line limit and
            // background stay as in the layout.
            if (buttonConfig == null) return;

            // is allCaps or not
            acceptButtonView.setAllCaps(buttonConfig.isAllCaps());
            // set color text
            int colorTextRes = buttonConfig.getTextColor();
            // A colour resource of 0 or less means unset and falls back to the default white; the
            // size below falls back to its default dimension the same way.
            colorTextRes = colorTextRes <= 0 ? R.color.obit_default_white : colorTextRes;
            acceptButtonView.setTextColor(ContextCompat.getColor(this, colorTextRes));

            int contentSizeRes = buttonConfig.getTextSize();
            contentSizeRes = contentSizeRes <= 0 ? R.dimen.obit_default_button_text : contentSizeRes;
            float contentSize = getResources().getDimension(contentSizeRes);
            // getDimension already returns pixels, so the size is applied in PX units to avoid a
            // second scaling.
            acceptButtonView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentSize);

            int maxLines = buttonConfig.getMaxLines();
            // A max-lines count of 0 or less means unset, and the layout's limit is kept.
            if (maxLines > 0) acceptButtonView.setMaxLines(maxLines);
            // The selector background is applied only when a button config exists.
            acceptButton.setBackground(ContextCompat.getDrawable(this, R.drawable.obit_accept_policy_selector));
        }

    }

    /**
     * Reads the application label from PackageManager for the title fallback; any failure is
     * printed and yields an empty string.
     */
    private String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            CharSequence applicationLabel = packageManager.getApplicationLabel(applicationInfo);
            return applicationLabel.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Called by SplashFragment when its animation ends: schedules the first auto-scroll step after
     * 3.5 seconds, then gives subclasses their tryProceed hook.
     */
    @Override
    public void onSplashFinished() {
        if (handler != null) {
            handler.postDelayed(autoScrollTask, 3500);
        }
        tryProceed();
    }

    /**
     * Called when the splash animation has finished; subclasses move on from there.
     */
    public void tryProceed() {
    }

    /**
     * Advances one page per run with wrap-around and reposts itself every 3.5 seconds until
     * onDestroy removes it. Example: with 3 pages, page 2 goes to (2 + 1) % 3 = 0, the first page.
     */
    class AutoScrollTask implements Runnable {

        @Override
        public void run() {
            currentPage = (currentPage + 1) % pageCount;
            viewPager.setCurrentItem(currentPage, true);
            handler.postDelayed(this, 3500);
        }
    }
}
