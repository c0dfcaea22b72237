/*
 * Builds alpha animations that fade a view in or out, optionally attaching a listener.
 * AnimationListenerAdapter implements every callback as empty, so callers override only the ones
 * they need.
 */
package app.util;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.annotation.NonNull;

public class FadeAnimationUtils {
    @NonNull
    public static Animation fadeIn(int duration, AnimationListenerAdapter listenerAdapter) {
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setInterpolator(new AccelerateInterpolator(1.5f));
        animation.setDuration(duration);
        if (listenerAdapter != null) {
            animation.setAnimationListener(listenerAdapter);
        }
        return animation;
    }

    /**
     * alpha is the share already faded: opacity starts at 1 - alpha and the duration shrinks by
     * that share, e.g. alpha 0.25 with 400 ms runs 0.75 to 0 over 300 ms.
     */
    @NonNull
    public static Animation fadeOut(float alpha, long duration, AnimationListenerAdapter listenerAdapter) {
        Animation animation = new AlphaAnimation(1 - alpha, 0);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration((long) ((1 - alpha) * duration));
        if (listenerAdapter != null) {
            animation.setAnimationListener(listenerAdapter);
        }
        return animation;
    }

    /**
     * Starts at alpha and runs only the remaining share of duration, e.g. alpha 0.5 with 400 ms
     * takes 200 ms; alpha 1 gives zero duration.
     */
    @NonNull
    public static Animation fadeInFrom(float alpha, long duration, AnimationListenerAdapter listenerAdapter) {
        Animation animation = new AlphaAnimation(alpha, 1);
        animation.setInterpolator(new AccelerateInterpolator(1.5f));
        animation.setDuration((long) ((1 - alpha) * duration));
        if (listenerAdapter != null) {
            animation.setAnimationListener(listenerAdapter);
        }
        return animation;
    }

    public static abstract class AnimationListenerAdapter implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }
}
