/*
 * Draws a single stroked ring in the asr_star_selected color that, once start() is called, shrinks
 * from half the view's width to a smaller radius while its stroke thins and it fades in and back
 * out. Three ValueAnimators run together for 480 ms and write radius, strokeWidth and alpha into
 * fields. Only the radius listener invalidates, so each redraw picks up all three values.
 * onMeasure must run before the first start(), because the animators capture baseRadius and
 * endRadius when they are created.
 */
package net.valvinex.support.ui.rate;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

public class CircleAnimation extends View {

    /**
     * Ring opacity from 0 to 1; it and radius start at 0, so nothing shows before start() runs.
     */
    public float alpha;
    public float baseRadius;
    public float radius;
    public int width;
    public int height;
    public Paint paint;
    public float strokeWidth;
    public float endRadius;
    public ValueAnimator radiusAnimator;
    public ValueAnimator strokeAnimator;
    public ValueAnimator alphaAnimator;

    public CircleAnimation(Context context) {
        this(context, null);
    }

    public CircleAnimation(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleAnimation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(ContextCompat.getColor(context, R.color.asr_star_selected));
    }

    @Override
    public void onDraw(Canvas canvas) {
        paint.setStrokeWidth(strokeWidth);
        paint.setAlpha((int) (alpha * 255.0F));
        // x uses integer division of width; y sits at two thirds of the height, e.g. height 150
        // gives y = 100.
        canvas.drawCircle(width / 2, (float) (height / 1.5), radius, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        baseRadius = width / 2.0F;
        // Example: width 200 gives baseRadius 100 and endRadius (int) 31.25 = 31.
        endRadius = (int) (baseRadius * 1.25F / 4.0F);
        setMeasuredDimension(width, height);
    }

    private void updateAlpha(ValueAnimator animation) {
        float time = (Float) animation.getAnimatedValue();

        // ofFloat(0, 120, 480) spaces its keyframes evenly, so time reaches 120 halfway through,
        // at 240 ms: alpha climbs from 0 to 1 over the first 240 ms and falls to 1 - 360/360 = 0
        // by the end.
        if (time <= 120.0F) {
            alpha = time / 120.0F;
        }

        if (time > 120.0F) {
            alpha = 1.0F - (time - 120.0F) / 360.0F;
        }
    }

    private void updateRadius(ValueAnimator animation) {
        radius = (Float) animation.getAnimatedValue();

        invalidate();
    }

    private void updateStroke(ValueAnimator animation) {
        strokeWidth = (Float) animation.getAnimatedValue();
    }

    public final void start() {

        // Animators are built once; later calls restart them with the radii captured on the first
        // call, even if the view has been remeasured since.
        if (radiusAnimator == null) {
            radiusAnimator = ValueAnimator.ofFloat(baseRadius, endRadius);
            radiusAnimator.setDuration(480L);
            radiusAnimator.setInterpolator(new DecelerateInterpolator());
            radiusAnimator.addUpdateListener(animation -> updateRadius(animation));

            strokeAnimator = ValueAnimator.ofFloat(6.0F, 3.0F);
            strokeAnimator.setDuration(480L);
            strokeAnimator.setInterpolator(new LinearInterpolator());
            strokeAnimator.addUpdateListener(animation -> updateStroke(animation));

            alphaAnimator = ValueAnimator.ofFloat(0.0F, 120.0F, 480.0F);
            alphaAnimator.setDuration(480L);
            alphaAnimator.setInterpolator(new LinearInterpolator());
            alphaAnimator.addUpdateListener(animation -> updateAlpha(animation));
        }

        radiusAnimator.start();
        strokeAnimator.start();
        alphaAnimator.start();
    }

    public final void stop() {
        if (radiusAnimator != null) {
            radiusAnimator.end();
        }

        if (strokeAnimator != null) {
            strokeAnimator.end();
        }

        if (radiusAnimator != null) {
            alphaAnimator.end();
        }
    }
}
