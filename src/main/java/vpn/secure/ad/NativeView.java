/*
 * Shows one Google native ad in a card. The constructors inflate a layout and bind the subviews
 * with ButterKnife. setNativeAd resets backgrounds, then hides the card for a null ad or fills the
 * headline, call to action, icon and media. Each asset view is registered with the
 * UnifiedNativeAdView before the ad itself is handed over last. The media container's ratio is
 * 16:9 for video, otherwise the first image's size, which waits for the media view's image child
 * when the drawable has no size yet.
 */
package vpn.secure.ad;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.material.card.MaterialCardView;
import com.pelvevan.ultimate.vpn.R;

public class NativeView extends MaterialCardView {

    @BindView(R.id.ivIcon)
    public ImageView ivIcon;
    @BindView(R.id.mvBanner)
    public MediaView mvBanner;
    @BindView(R.id.btCta)
    public AppCompatButton btCta;
    @BindView(R.id.nativeAdView)
    public UnifiedNativeAdView nativeAdView;
    @BindView(R.id.tvTitle)
    public TextView tvTitle;
    @BindView(R.id.layoutBanner)
    public MediaViewHelper layoutBanner;
    @BindView(R.id.layoutIcon)
    public MaterialCardView layoutIcon;
    /**
     * Read by every bind method, so those methods run only after setNativeAd has stored a non-null
     * ad.
     */
    public UnifiedNativeAd nativeAd;

    public NativeView(Context context) {
        super(context);
        initViews();
    }

    public NativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public NativeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void setEllipsize(TextView textView) {
        if (textView != null) {
            textView.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    public final void bindIcon() {
        NativeAd.Image icon = nativeAd.getIcon();
        if (icon == null || icon.getDrawable() == null) {
            // Without an icon, the icon card is hidden and no icon view is registered, so a
            // previous ad's icon is not shown.
            layoutIcon.setVisibility(GONE);
        } else {
            layoutIcon.setVisibility(VISIBLE);
            ivIcon.setImageDrawable(icon.getDrawable());
            nativeAdView.setIconView(ivIcon);
        }
    }

    public final void bindBanner() {
        try {
            // Missing media content or an empty image list throws here and is handled by the catch
            // block below.
            if (nativeAd.getMediaContent().getVideoController().hasVideoContent()) {
                // The float division gives about 1.78; an integer 16/9 would give 1.
                layoutBanner.setAspectRatio(16 / 9f);
            } else if (layoutBanner != null) {
                Drawable drawable = nativeAd.getImages().get(0).getDrawable();

                // A drawable with no known size reports -1, so only positive sizes are used
                // directly.
                if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
                    layoutBanner.setRatioFromSize(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                } else {
                    // the image size is known only once the media view adds its image child
                    mvBanner.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                        @Override
                        public void onChildViewAdded(View parent, View child) {
                            if (child instanceof ImageView) {
                                ImageView imageView = (ImageView) child;

                                MediaViewHelper layoutBanner = NativeView.this.layoutBanner;
                                if (layoutBanner != null) {
                                    layoutBanner.setAspectRatioByView(imageView);
                                }
                            }
                        }

                        @Override
                        public void onChildViewRemoved(View parent, View child) {

                        }
                    });
                }
            }

            // Reached for both the video and the image paths, so the media view is always
            // configured before it is registered.
            mvBanner.setImageScaleType(ImageView.ScaleType.CENTER_INSIDE);
            nativeAdView.setMediaView(mvBanner);
        } catch (Exception e) {
            e.printStackTrace();
            // An ad without images or media content still has its media view registered.
            nativeAdView.setMediaView(mvBanner);
        }
    }

    public final void bindAd() {

        // The card is made visible here because hide or an earlier null ad may have hidden it.
        setVisibility(VISIBLE);
        String headline = nativeAd.getHeadline();
        String ctaTitle = nativeAd.getCallToAction();

        tvTitle.setText(headline);
        setEllipsize(tvTitle);

        btCta.setText(ctaTitle);
        nativeAdView.setCallToActionView(btCta);

        bindIcon();
        bindBanner();

        // Handed over last, after the call to action, icon and media views are registered on the
        // ad view.
        nativeAdView.setNativeAd(nativeAd);
    }

    public final void initViews() {
        inflate(getContext(), 2131493002, this);
        // Binding must follow inflation, because the views it looks up exist only after that.
        ButterKnife.bind(this);
    }

    public StateListDrawable createCtaBackground() {
        int ctaColor = ContextCompat.getColor(getContext(), 2131034209);

        GradientDrawable shape = new GradientDrawable();
        shape.setColor(ctaColor);
        // The corner radius is in raw pixels, not density-scaled units.
        shape.setCornerRadius(16);

        StateListDrawable background = new StateListDrawable();
        // An empty state set matches every state, so this one shape is used whether the button is
        // pressed or not.
        background.addState(new int[]{}, shape);

        return background;
    }

    public void hide() {
        // INVISIBLE keeps the card's space, unlike the GONE used for a null ad.
        setVisibility(INVISIBLE);
    }

    public void resetViews() {
        tvTitle.setBackgroundColor(Color.TRANSPARENT);
        btCta.setBackground(createCtaBackground());
        layoutIcon.setCardBackgroundColor(Color.TRANSPARENT);
        layoutBanner.setBackgroundColor(Color.TRANSPARENT);
        ivIcon.setBackgroundColor(Color.TRANSPARENT);
        mvBanner.setBackgroundColor(Color.TRANSPARENT);
    }

    public void setNativeAd(UnifiedNativeAd nativeAd) {
        // The reset runs even for a null ad, so a hidden card also loses its old backgrounds.
        resetViews();

        this.nativeAd = nativeAd;

        if (this.nativeAd == null) {
            setVisibility(View.GONE);
        } else {
            bindAd();
        }
    }
}
