/*
 * A five-star rating widget that inflates pairs of overlapping normal and selected star images
 * plus three ring views, then animates them. Attaching to a window starts a staggered pop-in of
 * the normal stars; when the first star's intro begins, StarAnimationStarter calls
 * finishAnimating, which schedules rounds of the three rings on the shared Handler. A click on a
 * normal star cross-fades the first N pairs to the selected image and the rest back to normal,
 * stops the rings and reports N to OnClickStarListener. The animating flag is the only link
 * between the click path and the pending ring loop.
 */
package net.valvinex.support.ui.rate;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import app.support.core.res.attrs.util.StyleableAttrs;

import java.util.ArrayList;
import java.util.List;

public class RatingBarLayout extends ConstraintLayout implements View.OnClickListener {
    public Context context;

    public AppCompatImageView normalStar1;
    public AppCompatImageView normalStar2;
    public AppCompatImageView normalStar3;
    public AppCompatImageView normalStar4;
    public AppCompatImageView normalStar5;
    /**
     * Filled once by refreshStars in order star 1 to 5; index 4 is the one that gets starSizeBig.
     */
    public List<AppCompatImageView> normalStars;
    public AppCompatImageView selectedStar1;
    public AppCompatImageView selectedStar2;
    public AppCompatImageView selectedStar3;
    public AppCompatImageView selectedStar4;
    public AppCompatImageView selectedStar5;
    public List<AppCompatImageView> selectedStars;
    public CircleAnimation circleAnimation1;
    public CircleAnimation circleAnimation2;
    public CircleAnimation circleAnimation3;

    public Drawable imgStarNormal;
    public Drawable imgStarSelected;
    /**
     * Pixel sizes; 0 means keep the size set in the layout file.
     */
    public float starSize;
    public float starSizeBig;
    /**
     * Last chosen count, 1 to 5, or 0 when nothing is chosen.
     */
    public int numberOfStar;
    /**
     * Set by stopCircleAnimations and cleared by finishAnimating; repeatCircleSequence reads it
     * before each new round of rings.
     */
    public boolean animating;
    /**
     * Bound to the constructing thread's Looper, normally the main thread; every delayed star and
     * ring start goes through it.
     */
    public Handler handler = new Handler();
    public OnClickStarListener onClickStarListener;

    public RatingBarLayout(Context context) {
        super(context);
        this.normalStars = new ArrayList<>();
        this.selectedStars = new ArrayList<>();
        this.context = context;
        // If inflation threw, the star fields may be null, so listener and image setup are
        // skipped.
        if (inflateViews(context)) return;

        setClickListeners();
        refreshStars();
    }

    public RatingBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.normalStars = new ArrayList<>();
        this.selectedStars = new ArrayList<>();
        this.context = context;
        // Attributes are read before inflation so refreshStars below already sees the custom
        // images and sizes; the one-argument constructor reads none and keeps the layout's
        // defaults.
        readAttributes(attrs);
        if (inflateViews(context)) return;
        setClickListeners();
        refreshStars();
    }

    public RatingBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.normalStars = new ArrayList<>();
        this.selectedStars = new ArrayList<>();
        this.context = context;
        readAttributes(attrs);
        if (inflateViews(context)) return;
        setClickListeners();
        refreshStars();
    }

    /**
     * Static bridges used by StarAnimationStarter and the attach Runnable to reach this layout's
     * instance methods.
     */
    public static void runAnimateNormalStars(RatingBarLayout layout) {
        layout.animateNormalStars();
    }

    public static AppCompatImageView getFirstNormalStar(RatingBarLayout layout) {
        return layout.normalStar1;
    }

    public static void finishAnimation(RatingBarLayout layout) {
        layout.finishAnimating();
    }

    /**
     * All five normal stars share this layout as listener and onClick tells them apart by view id;
     * selected stars get no listener.
     */
    public final void setClickListeners() {
        try {
            normalStar1.setOnClickListener(this);
            normalStar2.setOnClickListener(this);
            normalStar3.setOnClickListener(this);
            normalStar4.setOnClickListener(this);
            normalStar5.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void refreshStars() {
        // Lists are filled only while empty, so the setters can call refreshStars again without
        // adding duplicates.
        if (normalStars != null && normalStars.size() == 0) {
            normalStars.add(normalStar1);
            normalStars.add(normalStar2);
            normalStars.add(normalStar3);
            normalStars.add(normalStar4);
            normalStars.add(normalStar5);
        }

        if (selectedStars != null && selectedStars.size() == 0) {
            selectedStars.add(selectedStar1);
            selectedStars.add(selectedStar2);
            selectedStars.add(selectedStar3);
            selectedStars.add(selectedStar4);
            selectedStars.add(selectedStar5);
        }

        if (normalStars != null) {
            for (int i = 0; i < normalStars.size(); i++) {
                if (imgStarNormal != null) {
                    normalStars.get(i).setImageDrawable(imgStarNormal);
                }
                ViewGroup.LayoutParams params = normalStars.get(i).getLayoutParams();

                // The last star, index 4, takes starSizeBig when set; otherwise each star takes
                // starSize, and with both at 0 the layout params are left alone. Example: starSize
                // 40, starSizeBig 0 gives all five 40 px.
                if (starSizeBig != 0f && i == normalStars.size() - 1) {
                    //biggest
                    params.width = (int) starSizeBig;
                    params.height = (int) starSizeBig;
                } else if (starSize != 0f) {
                    params.width = (int) starSize;
                    params.height = (int) starSize;
                }
            }
        }

        if (selectedStars != null) {
            for (int i = 0; i < selectedStars.size(); i++) {
                // Selected stars are hidden here only when a selected image is set; otherwise
                // their layout visibility is kept.
                if (imgStarSelected != null) {
                    selectedStars.get(i).setImageDrawable(imgStarSelected);
                    selectedStars.get(i).setVisibility(View.INVISIBLE);
                }
                ViewGroup.LayoutParams params = selectedStars.get(i).getLayoutParams();
                if (starSizeBig != 0f && i == selectedStars.size() - 1) {
                    //biggest
                    params.width = (int) starSizeBig;
                    params.height = (int) starSizeBig;
                } else if (starSize != 0f) {
                    params.width = (int) starSize;
                    params.height = (int) starSize;
                }
            }
        }
    }

    @SuppressLint("ResourceType")
    public final void readAttributes(AttributeSet attrs) {
        try {
            // Indices 0 and 1 are read as the normal and selected drawables, 2 and 3 as the two
            // sizes in pixels, defaulting to 0.
            TypedArray typedArray = StyleableAttrs.obtain(context, "RatingBarLayout", attrs);

            if (typedArray != null) {
                imgStarNormal = typedArray.getDrawable(0);
                imgStarSelected = typedArray.getDrawable(1);
                starSize = typedArray.getDimension(2, 0f);
                starSizeBig = typedArray.getDimension(3, 0f);

                // Returned to the pool once its values are copied into fields; it must not be read
                // after this.
                typedArray.recycle();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @return returns true if the component has exception
     */
    public final boolean inflateViews(Context context) {
        try {
            // Inflates into this ConstraintLayout itself, so findViewById below searches the new
            // children.
            inflate(context, R.layout.asr_view_rating_bar, this);
            normalStar1 = findViewById(R.id.asr_iv_first_normal_star);
            normalStar2 = findViewById(R.id.asr_iv_second_normal_star);
            normalStar3 = findViewById(R.id.asr_iv_third_normal_star);
            normalStar4 = findViewById(R.id.asr_iv_fourth_normal_star);
            normalStar5 = findViewById(R.id.asr_iv_fifth_normal_star);

            selectedStar1 = findViewById(R.id.asr_iv_first_selected_star);
            selectedStar2 = findViewById(R.id.asr_iv_second_selected_star);
            selectedStar3 = findViewById(R.id.asr_iv_third_selected_star);
            selectedStar4 = findViewById(R.id.asr_iv_fourth_selected_star);
            selectedStar5 = findViewById(R.id.asr_iv_fifth_selected_star);

            circleAnimation1 = findViewById(R.id.asr_anim_circle1);
            circleAnimation2 = findViewById(R.id.asr_anim_circle2);
            circleAnimation3 = findViewById(R.id.asr_anim_circle3);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        return false;
    }

    public final int dpToPx(int dp) {
        // Example: density 2.0 turns 11 dp into 22 px.
        return Math.round(dp * getContext().getResources().getDisplayMetrics().density);
    }

    public final void animateNormalStars() {
        View relativeLayout = findViewById(R.id.asr_rl_circle_anim);
        // Lifts the ring container 11 dp above its layout position before the stars pop in.
        relativeLayout.setTranslationY(-dpToPx(11));
        // Stars start 120 ms apart; the first has no delay, and its start triggers finishAnimating
        // through StarAnimationStarter.
        this.animateNormalStar(normalStar1, 0);
        this.animateNormalStar(normalStar2, 120);
        this.animateNormalStar(normalStar3, 240);
        this.animateNormalStar(normalStar4, 360);
        this.animateNormalStar(normalStar5, 480);
        // Resets any earlier choice so only the normal stars show after a reattach.
        hideSelectedStars();
    }

    public final void animateNormalStar(final ImageView view, long start) {
        //translationy
        PropertyValuesHolder translationYValues = PropertyValuesHolder.ofFloat("translationY", new float[]{10f, -20f, 0f});

        //scaleX
        PropertyValuesHolder scaleXValues = PropertyValuesHolder.ofFloat("scaleX", new float[]{0.2F, 1f});
        //scaleY
        PropertyValuesHolder scaleYValues = PropertyValuesHolder.ofFloat("scaleY", new float[]{0.2F, 1F});
        //alpha
        PropertyValuesHolder alphaValues = PropertyValuesHolder.ofFloat("alpha", new float[]{0.5f, 1f});
        //rotation
        PropertyValuesHolder rotationValues = PropertyValuesHolder.ofFloat("rotation", new float[]{-60f, 0f});

        // Each star rises from 10 px below, overshoots to 20 px above and settles, while growing
        // from 20% to full size, fading from half to full opacity and turning back from -60
        // degrees, all over 320 ms.
        ObjectAnimator introAnimator = ObjectAnimator.ofPropertyValuesHolder(view, translationYValues, alphaValues, scaleXValues, scaleYValues, rotationValues);
        introAnimator.setDuration(320L);
        introAnimator.setInterpolator(new DecelerateInterpolator());
        // The Runnable adds a listener that makes the star visible when the animation starts, then
        // starts it after the given delay.
        handler.postDelayed(new StarAnimationStarter(this,introAnimator, view),start);
    }

    public final void hideSelectedStars() {
        selectedStar1.setVisibility(View.INVISIBLE);
        selectedStar2.setVisibility(View.INVISIBLE);
        selectedStar3.setVisibility(View.INVISIBLE);
        selectedStar4.setVisibility(View.INVISIBLE);
        selectedStar5.setVisibility(View.INVISIBLE);
    }

    public int getNumberOfStar() {
        return numberOfStar;
    }

    public void setNumberOfStar(int numberOfStar) {
        this.numberOfStar = numberOfStar;
    }

    private void repeatCircleSequence(int index, long start) {
        // Each round lowers index by one and the round with index 0 ends the loop, so
        // finishAnimating gives four rounds unless a click sets animating first. The start delay
        // is reused, so each round begins 800 ms after the previous round's repeat check.
        if (animating || index == 0) {
            return;
        }

        startCircleSequence(index - 1, start);
    }

    public final void finishAnimating() {
        animating = false;
        // Called once the first star's intro animator starts; clearing the flag lets a new loop
        // run after an earlier click stopped one.
        startCircleSequence(3, 800L);
    }

    private void startCircleAnimation1() {
        circleAnimation1.start();
    }

    private void startCircleAnimation2() {
        circleAnimation2.start();
    }

    private void startCircleAnimation3() {
        circleAnimation3.start();
    }

    public final void startCircleSequence(int index, long start) {
        if (handler == null) {
            return;
        }
        // With start 800: ring 1 at 800 ms, ring 2 at 960, ring 3 at 1120 (ending at 1600, as each
        // runs 480 ms), the repeat check at 1480, and the next round's first ring at 2280.
        handler.postDelayed(this::startCircleAnimation1, start);
        handler.postDelayed(this::startCircleAnimation2, start + 160L);
        handler.postDelayed(this::startCircleAnimation3, start + 320L);
        handler.postDelayed(() -> repeatCircleSequence(index, start), start + 680L);
    }

    /**
     * Setting animating makes the pending loop return at its next check. end() jumps each ring to
     * its final values: radius endRadius and alpha 1 - 360 / 360 = 0, so the rings vanish.
     */
    public void stopCircleAnimations() {
        animating = true;
        // Ring starts already posted to the handler still run, so a ring whose slot has not come
        // yet may start after this.
        circleAnimation1.stop();
        circleAnimation2.stop();
        circleAnimation3.stop();

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        setClickListeners();
        // The count resets on every attach, but selected stars are hidden only when
        // animateNormalStars runs 150 ms later.
        numberOfStar = 0;
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RatingBarLayout.runAnimateNormalStars(RatingBarLayout.this);
                }
            }, 150);
        }
    }

    @Override
    public void onClick(View v) {
        // Stays 0 when the id matches none of the five normal stars.
        numberOfStar = 0;
        if (v.getId() == R.id.asr_iv_first_normal_star) {
            numberOfStar = 1;
            animateStarSelection(normalStar1, selectedStar1, 0L);
            // Calls after the chosen star pass the pair reversed: the selected star grows and
            // fades out while the normal star fades in with the pump, so each click replays a swap
            // on all five stars, still 120 ms apart by position. Example: three stars gives stars
            // 1 to 3 forward and 4 to 5 reversed.
            animateStarSelection(selectedStar2, normalStar2, 120L);
            animateStarSelection(selectedStar3, normalStar3, 240L);
            animateStarSelection(selectedStar4, normalStar4, 360L);
            animateStarSelection(selectedStar5, normalStar5, 480L);
        } else if (v.getId() == R.id.asr_iv_second_normal_star) {
            numberOfStar = 2;
            animateStarSelection(normalStar1, selectedStar1, 0L);
            animateStarSelection(normalStar2, selectedStar2, 120L);
            animateStarSelection(selectedStar3, normalStar3, 240L);
            animateStarSelection(selectedStar4, normalStar4, 360L);
            animateStarSelection(selectedStar5, normalStar5, 480L);
        } else if (v.getId() == R.id.asr_iv_third_normal_star) {
            numberOfStar = 3;
            animateStarSelection(normalStar1, selectedStar1, 0L);
            animateStarSelection(normalStar2, selectedStar2, 120L);
            animateStarSelection(normalStar3, selectedStar3, 240L);
            animateStarSelection(selectedStar4, normalStar4, 360L);
            animateStarSelection(selectedStar5, normalStar5, 480L);
        } else if (v.getId() == R.id.asr_iv_fourth_normal_star) {
            numberOfStar = 4;
            animateStarSelection(normalStar1, selectedStar1, 0L);
            animateStarSelection(normalStar2, selectedStar2, 120L);
            animateStarSelection(normalStar3, selectedStar3, 240L);
            animateStarSelection(normalStar4, selectedStar4, 360L);
            animateStarSelection(selectedStar5, normalStar5, 480L);
        } else if (v.getId() == R.id.asr_iv_fifth_normal_star) {
            numberOfStar = 5;
            animateStarSelection(normalStar1, selectedStar1, 0L);
            animateStarSelection(normalStar2, selectedStar2, 120L);
            animateStarSelection(normalStar3, selectedStar3, 240L);
            animateStarSelection(normalStar4, selectedStar4, 360L);
            animateStarSelection(normalStar5, selectedStar5, 480L);
        }

        // Rings stop only for a real choice; the listener is told the count even when it is 0.
        if (getNumberOfStar() != 0) {
            stopCircleAnimations();
        }

        if (onClickStarListener != null) {
            onClickStarListener.onStarClick(getNumberOfStar());
        }
    }

    public final void animateStarSelection(final ImageView normalStar, final ImageView selectedStar, long start) {
        // The outgoing view grows to 1.2 times its size and fades out in 120 ms.
        final ObjectAnimator normalStarAnimator = ObjectAnimator.ofPropertyValuesHolder(normalStar,
                PropertyValuesHolder.ofFloat("scaleX", new float[]{1f, 1.2f}),
                PropertyValuesHolder.ofFloat("scaleY", new float[]{1f, 1.2f}),
                PropertyValuesHolder.ofFloat("alpha", new float[]{1f, 0.0f}));

        normalStarAnimator.setDuration(120L);
        normalStarAnimator.setInterpolator(new DecelerateInterpolator());
        final ObjectAnimator selectedStarAlpha = ObjectAnimator.ofPropertyValuesHolder(selectedStar,
                PropertyValuesHolder.ofFloat("alpha", new float[]{0.0f, 1f}));
        selectedStarAlpha.setDuration(560L);
        selectedStarAlpha.setInterpolator(new AccelerateDecelerateInterpolator());
        // Drives scale from a 0 to 560 value rather than a property, so the curve can have two
        // segments.
        ValueAnimator selectedStarScaleAnimator = ValueAnimator.ofFloat(0.0f, 560f);
        selectedStarScaleAnimator.setDuration(560);
        selectedStarScaleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        selectedStarScaleAnimator.addUpdateListener(valueAnimator -> {
            float time = (float) valueAnimator.getAnimatedValue();
            float scale;
            // Scale climbs from 0 to 1.3 while the value reaches 240, then eases back to 1.0 at
            // 560. Example: value 400 gives 1.3 - 160/320 * 0.3 = 1.15. The value follows
            // AccelerateDecelerate, so it is not elapsed milliseconds.
            if (time <= 240f) {
                scale = (1.3f * (time / 240f));
            } else {
                scale = 1.3f - ((time - 240f) / 320f * 0.3f);
            }
            selectedStar.setScaleX(scale);
            selectedStar.setScaleY(scale);
        });
        // All three animators start together after the position delay; the incoming view is made
        // visible only then.
        handler.postDelayed(() -> startSelectionAnimators(selectedStar, normalStarAnimator, selectedStarAlpha, selectedStarScaleAnimator, normalStar), start);
        selectedStarScaleAnimator.cancel();
    }

    private void startSelectionAnimators(ImageView view, ObjectAnimator scaleAndAlphaAnimatorset, ObjectAnimator alphaAnimator, ValueAnimator scalePumpAnimator, ImageView currentImage) {
        view.setVisibility(View.VISIBLE);
        scaleAndAlphaAnimatorset.start();
        alphaAnimator.start();
        scalePumpAnimator.start();
        // currentImage is the outgoing view; it equals normalStar5 only when all five stars are
        // chosen, and that view is then set visible while its alpha runs to 0.
        if (currentImage == normalStar5)
            currentImage.setVisibility(View.VISIBLE);
    }

    public void setOnClickStarListener(OnClickStarListener onClickStarListener) {
        this.onClickStarListener = onClickStarListener;
    }

    @SuppressLint("ResourceType")
    public void setImgStarNormal(int imgStarNormal) {
        // Each setter reapplies images and sizes to all ten stars at once through refreshStars.
        this.imgStarNormal = ContextCompat.getDrawable(context, imgStarNormal);
        refreshStars();
    }

    public void setImgStarNormal(Drawable imgStarNormal) {
        this.imgStarNormal = imgStarNormal;
        refreshStars();
    }

    @SuppressLint("ResourceType")
    public void setImgStarSelected(int imgStarSelected) {
        this.imgStarSelected = ContextCompat.getDrawable(context, imgStarSelected);
        refreshStars();
    }

    public void setImgStarSelected(Drawable imgStarSelected) {
        this.imgStarSelected = imgStarSelected;
        refreshStars();
    }

    public void setStarSize(float starSize) {
        this.starSize = starSize;
        refreshStars();
    }

    /**
     * Takes a dimen resource id, not pixels; Java picks this overload for an int argument such as
     * setStarSize(40), so pass 40f to set pixels directly.
     */
    public void setStarSize(int starSize) {
        this.starSize = context.getResources().getDimension(starSize);
        refreshStars();
    }

    public void setStarSizeBig(float starSizeBig) {
        this.starSizeBig = starSizeBig;
        refreshStars();
    }

    public void setStarSizeBig(int starSizeBig) {
        this.starSizeBig = context.getResources().getDimension(starSizeBig);
        refreshStars();
    }

    /**
     * Receives 1 to 5 for a chosen star, or 0 for a click on any other view using this listener.
     */
    public interface OnClickStarListener {
        void onStarClick(int starNumber);
    }

}
