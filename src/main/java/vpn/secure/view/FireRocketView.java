/*
 * Plays a frame animation inside a small overlay view. start shows the view and runs the animation
 * from a drawable, and stop halts it, puts a still image in place and hides the view again.
 */
package vpn.secure.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import vpn.secure.R;

/**
 * Overlay that plays a frame animation on its image. It stays hidden until start.
 */
public class FireRocketView extends RelativeLayout {

    public AnimationDrawable animation;
    /**
     * Set to true on the first start; stop does not clear it.
     */
    public boolean started;
    public ImageView image;

    public FireRocketView(Context context) {
        super(context);
        initView(context);
    }

    public FireRocketView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FireRocketView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FireRocketView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Every constructor runs this, so image is set before start or stop is called. INVISIBLE
     * keeps the layout space reserved.
     */
    public final void initView(Context context) {
        FireRocketView.inflate(context, R.layout.fire_rocket, this);
        setVisibility(View.INVISIBLE);
        image = findViewById(R.id.image);
    }

    public void start() {
        if (!started) {
            this.started = true;
        }
        setVisibility(VISIBLE);
        // The drawable from this resource is cast to AnimationDrawable, so it must be a frame
        // animation or the cast fails.
        image.setImageResource(R.drawable.ic_main_coins);
        animation = (AnimationDrawable) image.getDrawable();
        animation.start();
        // Alpha is restored because RocketReceiverView fades this image to 0 at the end of a
        // flight.
        image.setAlpha(1f);
        image.setVisibility(View.VISIBLE);
    }

    public void stop() {
        // The null check lets stop run before any start, or twice in a row.
        if (animation != null) {
            animation.stop();
            animation = null;
        }
        image.setImageResource(R.drawable.flash_static);
        setVisibility(View.INVISIBLE);
    }
}
