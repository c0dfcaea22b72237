/*
 * Draws a rocket that slides up from the centre onto a circular orbit and runs a lap around it
 * while an arc traces the covered angle. It then speeds to the end of the lap, turns upright,
 * rises and fades out. The animators are built lazily in dispatchDraw once the rocket has a width.
 * launch starts the chain: slideAnimator ends by starting rotateAnimator, which hands over to
 * flyAnimator once downRocket is set, either past 600 degrees or by setIsSuccess during the lap.
 * All animators share the orbit radius and the view centre, and reset and cancelAnimations stop
 * every one of them.
 */
package vpn.secure.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import app.util.FadeAnimationUtils;
import vpn.secure.R;

public class RocketReceiverView extends RelativeLayout {

    /**
     * Length of the cross-fades after the hand-over, and the time a full 360 degrees of flight
     * would take when sizing flyAnimator.
     */
    public static int ANIM_DURATION = 1600;
    /**
     * Length of the base fade-out and orbit fade-in that launch starts.
     */
    public static int SPIN_DURATION = 10000;
    public ImageView baseImage;
    public ImageView orbitImage;
    public ImageView signalLeft;
    public ImageView signalRight;
    public ValueAnimator slideAnimator;
    public ValueAnimator rotateAnimator;
    public ValueAnimator flyAnimator;
    public Animation baseAnimation;
    public Animation orbitAnimation;
    /**
     * A third of the orbit image height, set after layout; it stays 0 until then.
     */
    public int radius;

    public float currentAngle;
    /**
     * Once true, the next rotation update hands the rocket over to the fly animation; launch
     * clears it.
     */
    public boolean downRocket;
    public float[] rocketPosition;
    public FireRocketView rocket;
    /**
     * Degrees of the lap covered, counted from 0 at the top; dispatchDraw draws the arc from it.
     */
    public int sweepAngle;
    public Paint arcPaint;
    public RectF arcBounds;
    public boolean showArc;
    /**
     * sweepAngle as a fraction of a full turn, handed to the hand-over fades.
     */
    public float progress;
    public boolean success;
    public Paint gradientPaint;

    public RocketReceiverView(Context context) {
        this(context, null);
    }

    public RocketReceiverView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RocketReceiverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);

        // Posted so the height is read after layout; for example, an orbit image 300 px tall gives
        // a radius of 100.
        orbitImage.post(() -> radius = orbitImage.getHeight() / 3);

        gradientPaint = new Paint();
        gradientPaint.setStrokeWidth(dpToPx(context, 2));

        arcPaint = new Paint();
        arcPaint.setColor(ContextCompat.getColor(context, R.color.sky_blue));
        arcPaint.setStrokeWidth(dpToPx(context, 2));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setAntiAlias(true);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Builds the animators once, on the first draw after the rocket has been measured;
        // rotateAnimator stays set afterwards, so later draws skip this.
        if (rotateAnimator == null && rocket.getWidth() != 0) {
            setupAnimations();
        }
        super.dispatchDraw(canvas);

        if (showArc) {
            // Canvas arcs measure angles clockwise from the right, so -90 starts at the top. The
            // 5-degree cut stops the arc short of the rocket; for example, a sweep of 90 draws 85
            // degrees.
            canvas.drawArc(arcBounds, -90, sweepAngle - 5, false, arcPaint);
        }
    }

    public int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel; for example, 2 dp at density
        // 2.75 gives 5.5 + 0.5 = 6.
        return (int) (dp * density + 0.5f);
    }

    /**
     * Cancels the animators, then drops every listener, so no later callback moves the views. The
     * animators stay non-null, so setupAnimations does not rebuild them, and a later launch would
     * slide the rocket without starting a lap.
     */
    public void clearListeners() {
        cancelAnimations();
        if (rotateAnimator != null) {
            rotateAnimator.removeAllUpdateListeners();
            rotateAnimator.removeAllListeners();
        }

        if (slideAnimator != null) {
            slideAnimator.removeAllUpdateListeners();
            slideAnimator.removeAllListeners();
        }

        if (flyAnimator != null) {
            flyAnimator.removeAllUpdateListeners();
            flyAnimator.removeAllListeners();
        }
    }

    public final void initViews(Context context) {
        RocketReceiverView.inflate(context, R.layout.rocket_receiver_view, this);
        rocket = findViewById(R.id.rocket);
        baseImage = findViewById(R.id.img_circle);
        orbitImage = findViewById(R.id.img_circle_outer);
        signalRight = findViewById(R.id.signal_right);
        signalLeft = findViewById(R.id.signal_left);
    }

    public void reset() {
        cancelAnimations();
        resetViews();
    }

    /**
     * Puts the rocket back unrotated, opaque and centred, and stops its frame animation. It also
     * restores this view's scale and alpha and leaves only the base image showing, with the arc
     * hidden.
     */
    public void resetViews() {
        rocket.setRotation(0f);
        rocket.image.setAlpha(1f);
        rocket.stop();

        setScaleX(1f);
        setScaleY(1f);
        setAlpha(1f);

        rocket.setX(getWidth() / 2 - rocket.getWidth() / 2);
        rocket.setY(getHeight() / 2 - rocket.getHeight() / 2);

        baseImage.setVisibility(View.VISIBLE);
        orbitImage.setVisibility(View.INVISIBLE);
        signalLeft.setVisibility(View.INVISIBLE);
        signalRight.setVisibility(View.INVISIBLE);
        showArc = false;
    }

    /**
     * Sets the time of one lap, and the base fade gets less; for example, 9000 ms gives it 5000.
     * Until this is called, rotateAnimator uses ValueAnimator's default duration.
     */
    public void setDuration(long duration) {
        if (rotateAnimator != null) {
            rotateAnimator.setDuration(duration);
        }
        if (orbitAnimation != null) {
            orbitAnimation.setDuration(duration);
        }
        if (baseAnimation != null) {
            baseAnimation.setDuration((long) (duration / 1.8f));
        }
    }

    /**
     * Shows the signals at once and, while a lap is running, marks the rocket to come down on the
     * next rotation update.
     */
    public void setIsSuccess(boolean success) {
        this.success = success;
        showSignals();
        if (rotateAnimator == null) {
            return;
        }

        if (rotateAnimator.isRunning()) {
            setDownRocket(true);
        }
    }

    public void setupAnimations() {
        // Returns only when the width is 0 and the animators already exist, so the call from
        // dispatchDraw, where rotateAnimator is null, always continues.
        if (getWidth() == 0 && rotateAnimator != null) {
            return;
        }

        gradientPaint.setShader(new LinearGradient(
                getWidth() / 2, getHeight() / 2 - radius - dpToPx(getContext(), 2),
                getWidth() / 2 + dpToPx(getContext(), 20), getHeight() / 2 - radius + dpToPx(getContext(), 3),
                new int[]{Color.parseColor("#fec006"), Color.parseColor("#fec006")}, null, Shader.TileMode.REPEAT));

        rocket.setX((getWidth() - rocket.getWidth()) / 2);
        rocket.setY((getHeight() - rocket.getHeight()) / 2);

        // Built here but started by launch; each listener clears the finished animation from its
        // image.
        baseAnimation = FadeAnimationUtils.fadeOut(0, SPIN_DURATION, new FadeAnimationUtils.AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                baseImage.clearAnimation();
            }
        });

        orbitAnimation = FadeAnimationUtils.fadeInFrom(0, SPIN_DURATION, new FadeAnimationUtils.AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                orbitImage.clearAnimation();
            }
        });

        // With y growing downward, 270 degrees is the top of the circle, so 270 to 629 is one lap
        // starting at the top: at 270, computePosition gives (cx, cy - radius).
        rotateAnimator = ValueAnimator.ofFloat(270, 629);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        // Repeats without end; a lap ends only through the downRocket hand-over.
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                final float angle = (float) animation.getAnimatedValue();
                rocketPosition = computePosition(getWidth() / 2, getHeight() / 2, radius, angle);
                currentAngle = angle;
                // For example, angle 450.7 gives sweepAngle 450 - 270 = 180 and progress 0.5.
                sweepAngle = (int) (Math.floor(angle) - 270);
                progress = sweepAngle / 360f;
                // Past 600, which is 330 degrees into the lap, the hand-over happens even without
                // setIsSuccess.
                if (angle > 600f) {
                    downRocket = true;
                }
                if (!downRocket) {
                    rocket.setX(rocketPosition[0] - rocket.getWidth() / 2);
                    rocket.setY(rocketPosition[1] - rocket.getHeight() / 2);
                    rocket.setRotation(angle + 180);
                    invalidate();
                } else {
                    // Hand-over: this runs on the first update after downRocket is set. Cancelling
                    // rotateAnimator below stops further updates, so it runs once per lap.
                    baseImage.clearAnimation();
                    orbitImage.clearAnimation();

                    // The fades restart with the lap fraction and the shorter ANIM_DURATION,
                    // replacing the launch fades cleared just above.
                    baseImage.startAnimation(FadeAnimationUtils.fadeOut(progress, ANIM_DURATION,
                            new FadeAnimationUtils.AnimationListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    super.onAnimationEnd(animation);
                                    baseImage.clearAnimation();
                                    if (success) {
                                        baseImage.setVisibility(View.INVISIBLE);
                                    }
                                }
                            }));

                    orbitImage.startAnimation(FadeAnimationUtils.fadeInFrom(progress, ANIM_DURATION,
                            new FadeAnimationUtils.AnimationListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    super.onAnimationEnd(animation);
                                    orbitImage.clearAnimation();

                                    if (success) {
                                        showSignals();
                                    }
                                }
                            }));

                    // Cancelling stops this listener from being called again; flyAnimator carries
                    // on from currentAngle.
                    rotateAnimator.cancel();

                    // Ends at 630, one degree past the lap's end, so the check for 629 below is
                    // reached.
                    flyAnimator = ValueAnimator.ofFloat(currentAngle, 630);
                    flyAnimator.setInterpolator(new AccelerateInterpolator(1.5f));
                    // The time is the remaining angle at ANIM_DURATION per full turn; for example,
                    // from 600 degrees, (629 - 600) * 1600 / 360 gives 128 ms.
                    flyAnimator.setDuration((long) ((629 - angle) * ANIM_DURATION / 360));
                    flyAnimator.addUpdateListener(updateAnimator -> {
                        float value = (float) updateAnimator.getAnimatedValue();
                        rocketPosition = computePosition(getWidth() / 2, getHeight() / 2, radius, value);
                        rocket.setX(rocketPosition[0] - rocket.getWidth() / 2);
                        rocket.setY(rocketPosition[1] - rocket.getHeight() / 2);
                        rocket.setRotation(value + 180);

                        sweepAngle = (int) (Math.floor(value) - 270);
                        if (value >= 629) {
                            showArc = false;
                        }
                        invalidate();
                    });
                    flyAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // A cancel, as in reset, also ends the flight short of its end; the
                            // rocket then stays as reset left it.
                            if (((ValueAnimator) animator).getAnimatedFraction() < 1f) return;
                            // At the end of the flight the rocket's rotation is 630 + 180 = 810,
                            // the same as 90, so this turns it from 90 back to 0.
                            ValueAnimator counterRotate = ValueAnimator.ofInt(90, 0);
                            counterRotate.setDuration(400);
                            counterRotate.addUpdateListener(turnAnimator -> rocket.setRotation((int) turnAnimator.getAnimatedValue()));
                            counterRotate.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // Raises the rocket to 90 dp less than its centred offset
                                    // while its image fades out; stop then hides the overlay.
                                    rocket.animate()
                                            .translationY((getHeight() - rocket.getHeight()) / 2 - dpToPx(getContext(), 90))
                                            .setDuration(300);
                                    rocket.image.animate().alpha(0f)
                                            .setDuration(300)
                                            .setListener(new AnimatorListenerAdapter() {
                                                @Override
                                                public void onAnimationEnd(Animator animator) {
                                                    rocket.stop();
                                                }
                                            }).start();
                                }
                            });
                            counterRotate.start();
                        }
                    });

                    flyAnimator.start();
                }
            }
        });

        // Slides from the centre to the top of the orbit using the radius at setup time. When it
        // reaches the top, the arc appears and the lap begins.
        slideAnimator = ValueAnimator.ofInt(getHeight() / 2 - rocket.getHeight() / 2, getHeight() / 2 - radius - rocket.getHeight() / 2);
        slideAnimator.setDuration(400);
        slideAnimator.addUpdateListener(animator -> rocket.setY((int) animator.getAnimatedValue()));
        slideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // A cancel, as in reset or clearListeners, also ends the slide short of the orbit;
                // only a finished slide starts the lap.
                if (((ValueAnimator) animator).getAnimatedFraction() < 1f) return;
                showArc = true;
                rotateAnimator.start();
                rocket.start();
            }
        });

        // The arc's square is 2 * radius wide around the centre and uses the radius at setup time.
        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;
        arcBounds = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
    }

    /**
     * Converts an angle in degrees to a point on the circle. On screen, angles grow clockwise
     * because y points down; for example, 0 gives (cx + radius, cy) and 90 gives (cx, cy +
     * radius).
     */
    public float[] computePosition(int centerX, int centerY, float radius, float angleInDegree) {
        double angleInRadian = angleInDegree * Math.PI / 180.0;
        float x = (float) (centerX + radius * Math.cos(angleInRadian));
        float y = (float) (centerY + radius * Math.sin(angleInRadian));
        return new float[]{x, y};
    }

    /**
     * One full turn about the view's own centre every 40 seconds, repeated without end.
     */
    public final void rotateForever(View view) {
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimation.setDuration(40000);
        view.startAnimation(rotateAnimation);
    }

    public void setDownRocket(boolean downRocket) {
        this.downRocket = downRocket;
    }

    /**
     * Needs setupAnimations to have run, since slideAnimator is used without a null check.
     * Clearing downRocket and success lets a new lap run after an earlier hand-over.
     */
    public void launch() {
        downRocket = false;
        success = false;
        rocket.setVisibility(View.VISIBLE);
        slideAnimator.start();
        orbitImage.startAnimation(orbitAnimation);
        baseImage.startAnimation(baseAnimation);
        invalidate();
    }

    /**
     * Swaps the base image for the spinning orbit image and fades both signals in. Each signal is
     * set VISIBLE after its fade, so it stays shown once the animation is cleared.
     */
    public void showSignals() {
        baseImage.setVisibility(View.INVISIBLE);
        orbitImage.setVisibility(View.VISIBLE);
        rotateForever(orbitImage);
        signalLeft.startAnimation(FadeAnimationUtils.fadeIn(1000, new FadeAnimationUtils.AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                signalLeft.clearAnimation();
                signalLeft.setVisibility(View.VISIBLE);
            }
        }));
        signalRight.startAnimation(FadeAnimationUtils.fadeIn(1000, new FadeAnimationUtils.AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                signalRight.clearAnimation();
                signalRight.setVisibility(View.VISIBLE);
            }
        }));
    }

    /**
     * Cancelling a running animator also ends it, which calls the end listeners with a fraction
     * below 1; the slide and fly listeners return early on that. Views keep their current
     * visibility, and resetViews is what restores it.
     */
    public final void cancelAnimations() {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        if (slideAnimator != null) {
            slideAnimator.cancel();
        }
        if (flyAnimator != null) {
            flyAnimator.cancel();
        }
        orbitImage.clearAnimation();
        baseImage.clearAnimation();
        signalLeft.clearAnimation();
        signalRight.clearAnimation();
        invalidate();
    }

}
