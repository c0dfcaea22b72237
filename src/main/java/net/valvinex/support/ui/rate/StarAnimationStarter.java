/*
 * Posted to the layout's Handler to start one star's intro animator and make that star visible the
 * moment it begins. When that star is the layout's first normal star, it also calls
 * finishAnimating, which ties the ring loop to the first star's start.
 */
package net.valvinex.support.ui.rate;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ImageView;

public class StarAnimationStarter implements Runnable {
    public final RatingBarLayout layout;
    public final ObjectAnimator animator;
    public final ImageView view;

    public StarAnimationStarter(RatingBarLayout layout, ObjectAnimator animator, ImageView view) {
        this.layout = layout;
        this.animator = animator;
        this.view = view;
    }

    @Override
    public final void run() {
        // A new starter and animator are made per star, so the listener is added once.
        animator.addListener(new VisibilityStartListener());
        animator.start();
    }

    public class VisibilityStartListener extends AnimatorListenerAdapter {

        @Override
        public final void onAnimationStart(final Animator animation) {
            if (view == RatingBarLayout.getFirstNormalStar(layout)) {
                RatingBarLayout.finishAnimation(layout);
            }
            view.setVisibility(View.VISIBLE);
        }
    }
}
