/*
 * Shows one onboarding page inside a pager. onCreate reads the page's OnboardingItem and duration
 * from the arguments. onCreateView inflates the splash or page layout, binds the image and text
 * views, sets the logo, reads the title and styles the description. On splash pages the image
 * fades in and the text fades out, and a background timer then tells the host, which must
 * implement SplashAnimationListener, that the splash is finished.
 */
package app.onboarding;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.Objects;

import vpn.secure.splash.TextConfig;

/**
 * SplashFragment displays a single splash or onboarding screen as part of a ViewPager.
 * Supports description, image, and optional animated transition.
 */
public class SplashFragment extends Fragment {


    /**
     * Typed as View so any layout can supply them; the logo and text steps check the real type
     * with instanceof before casting.
     */
    public View textView;
    public View imageView;

    /**
     * Set from the host context in onAttach; the timer in startAnimation reports to it.
     */
    public SplashAnimationListener listener;
    /**
     * Created in onCreate and filled from the arguments when there are any.
     */
    public OnboardingItem config;
    /**
     * Timer length in milliseconds. It is 3000 when the argument is missing or not positive, but
     * stays 0 when there are no arguments at all, which makes the timer end at once.
     */
    public int duration;

    /**
     * Must be implemented by the context the fragment attaches to.
     */
    public interface SplashAnimationListener {
        void onSplashFinished();
    }

    /**
     * Carries no duration, so onCreate falls back to 3000 ms.
     */
    public static SplashFragment newInstance(OnboardingItem item) {
        SplashFragment fragment = new SplashFragment();
        fragment.setArguments(item.toBundle());
        return fragment;
    }

    /**
     * onCreate reads the anim_duration key back; a value of 0 or less becomes 3000.
     */
    public static SplashFragment newInstanceWithDuration(OnboardingItem item, int durationMs) {
        SplashFragment fragment = new SplashFragment();
        Bundle bundle = item.toBundle();
        bundle.putInt("anim_duration", durationMs);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host does not implement
        // SplashAnimationListener.
        listener = (SplashAnimationListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (config == null) {
            config = new OnboardingItem();
        }

        Bundle args = getArguments();
        if (args == null) return;

        config.readFromBundle(args);
        duration = args.getInt("anim_duration", 3000);
        if (duration <= 0) duration = 3000;
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        Context context = getContext();
        if (config == null || context == null) return null;

        boolean useSplashVisuals = config.isSplash();
        View view = inflateLayout(inflater, useSplashVisuals);
        bindViews(view);

        applyLogo(context, useSplashVisuals);
        applyTitle(context);
        applyTextStyle(context);

        // Only splash pages animate and start the finish timer; plain pages never call the
        // listener.
        if (useSplashVisuals) {
            startAnimation();
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        // Clears running fades along with the view; page-mode views never had any.
        if (config != null && config.isSplash()) {
            stopAnimations();
        }
        super.onDestroyView();
    }

    public final View inflateLayout(@NonNull LayoutInflater inflater, boolean useSplashVisuals) {
        Context context = getContext();
        int layoutId = useSplashVisuals
                ? OnboardingResources.getSplashLayout(context)
                : OnboardingResources.getPageLayout(context);
        return inflater.inflate(layoutId, null);
    }

    public final void bindViews(@NonNull View container) {
        Context context = getContext();
        // Without a context nothing is bound, and applyLogo and applyTextStyle then do nothing
        // while the fields are still null.
        if (context == null) return;

        imageView = container.findViewById(2131296595);
        textView = container.findViewById(2131296599);
    }

    public final void applyLogo(Context context, boolean useSplashVisuals) {
        // Also false when the view is null, so a layout without this view shows no logo.
        if (!(imageView instanceof ImageView)) return;

        int iconResId = config.getIcon();

        // 1. Standard icon case (layout page mode, or splash with provided icon)
        if (!useSplashVisuals || iconResId > 0) {
            ((ImageView) imageView).setImageResource(iconResId);
            return;
        }

        // 2. Fallback to application icon (splash mode only)
        Drawable appIcon = loadAppIcon(context);
        ((ImageView) imageView).setImageDrawable(appIcon);
    }

    /**
     * Looks up this app's own icon. If the package manager can't find it, this returns null and
     * applyLogo leaves the image empty.
     */
    @Nullable
    public final Drawable loadAppIcon(@NonNull Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            return pm.getApplicationIcon(context.getPackageName());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public final void applyTitle(Context context) {
        // The title and its style are read but not shown on this page.
        int titleResId = config.getTitleRes();
        String title = titleResId > 0 ? getString(titleResId) : config.getTitle();
        TextConfig titleStyle = config.getTitleConfig();
        if (titleStyle != null) {
            titleStyle.getTextColor();
            titleStyle.getTextSize();
            titleStyle.getGravity();
            titleStyle.isAllCaps();
        }
    }

    public final void applyTextStyle(Context context) {
        if (!(textView instanceof TextView)) return;

        int descResId = config.getDescriptionRes();
        // A resource id above 0 wins over the plain description string.
        String text = (descResId > 0) ? getString(descResId) : config.getDescription();

        // Null or empty text hides the view and skips all styling.
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
            return;
        }

        // API 24 and later take the compact flag; older versions use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ((TextView) textView).setText(Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT));
        } else {
            ((TextView) textView).setText(Html.fromHtml(text));
        }

        TextConfig descStyle = config.getDescConfig();
        // These are the defaults when there is no style. Color and size fall back again below if
        // the style gives 0 or less, but gravity and caps are used as the style gives them.
        int colorRes = 2131034400, sizeRes = 2131100094, gravity = 17;
        boolean isCaps = false;

        if (descStyle != null) {
            colorRes = descStyle.getTextColor();
            sizeRes = descStyle.getTextSize();
            gravity = descStyle.getGravity();
            isCaps = descStyle.isAllCaps();
        }

        // getDimension already returns pixels, so the size is applied with COMPLEX_UNIT_PX and is
        // not scaled again.
        int defaultColor = 2131034400;
        int defaultSize = 2131100094;

        ((TextView) textView).setTextColor(ContextCompat.getColor(context, colorRes > 0 ? colorRes : defaultColor));
        ((TextView) textView).setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(sizeRes > 0 ? sizeRes : defaultSize));
        ((TextView) textView).setGravity(gravity);
        ((TextView) textView).setAllCaps(isCaps);
    }

    public final void startAnimation() {

        Log.i("ObSplashFragment", "startAnimation: ");
        // listener is set in onAttach, which runs before onCreateView calls this.
        if (listener == null) {
            throw new NullPointerException("SplashAnimationListener is null");
        }

        // Captured here and later cast to Activity by the timer, so the host must be an Activity.
        Context context = getContext();
        if (context == null) return;

        // By name: aapt keeps resource type 0x01 for attrs, so the anims can't hold their 0x7f01 ids.
        int fadeInId = R.anim.obit_fade_in;
        int fadeOutId = R.anim.obit_fade_out;

        Animation fadeIn = AnimationUtils.loadAnimation(context, fadeInId);
        Animation fadeOut = AnimationUtils.loadAnimation(context, fadeOutId);

        // Both fades last the page duration, overriding whatever the animation resources set.
        fadeIn.setDuration(duration);
        fadeOut.setDuration(duration);

        fadeIn.reset();
        fadeOut.reset();

        if (imageView != null) imageView.setAnimation(fadeIn);
        if (textView != null) textView.setAnimation(fadeOut);

        // A plain thread counts the wait in 100 ms sleeps, so the end rounds up to the next 100
        // ms: 3000 ms takes 30 sleeps, and 250 ms takes 3 sleeps, or 300 ms.
        Thread timer = new Thread() {
            @Override
            public void run() {
                super.run();
                int elapsed = 0;
                while (elapsed < getDuration(SplashFragment.this)) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    elapsed += 100;
                }
                // Animations are cleared before the listener hears of the end, both on the UI
                // thread. A page whose view is gone (its host turned or left) tells no one.
                Objects.requireNonNull((Activity) context).runOnUiThread(() -> {
                    if (SplashFragment.this.getView() == null) return;
                    stopAnimationsOf(SplashFragment.this);
                    getListener(SplashFragment.this).onSplashFinished();
                });
            }
        };

        timer.start();
    }

    /**
     * Static accessors used by the timer's anonymous thread class.
     */
    public static int getDuration(SplashFragment fragment) {
        return fragment.duration;
    }

    public static void stopAnimationsOf(SplashFragment fragment) {
        fragment.stopAnimations();
    }

    public static SplashAnimationListener getListener(SplashFragment fragment) {
        return fragment.listener;
    }

    public final void stopAnimations() {
        if (imageView != null) imageView.clearAnimation();
        if (textView != null) textView.clearAnimation();
    }
}
