package com.quararix.vpn.flagview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.Locale;

/**
 * Shows a country as a solid circle whose colour is derived from the country code; "BEST" has a
 * colour of its own.
 */
public class FlagCircleImageView extends ImageView {

    public static final String BEST = "BEST";
    private static final int BEST_COLOR = Color.rgb(0xFF, 0xA0, 0x00);
    private static final int UNKNOWN_COLOR = Color.GRAY;

    private String countryCode;

    public FlagCircleImageView(Context context) {
        super(context);
    }

    public FlagCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlagCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(colorFor(countryCode));
        // A size of its own, so that the image view scales the circle to fit instead of skipping it.
        circle.setIntrinsicWidth(1);
        circle.setIntrinsicHeight(1);
        setImageDrawable(circle);
        setContentDescription(countryCode);
    }

    public static int colorFor(String countryCode) {
        if (countryCode == null || countryCode.trim().isEmpty()) {
            return UNKNOWN_COLOR;
        }
        String code = countryCode.trim().toUpperCase(Locale.US);
        if (BEST.equals(code)) {
            return BEST_COLOR;
        }
        float hue = (code.hashCode() & 0x7fffffff) % 360;
        return Color.HSVToColor(new float[]{hue, 0.6f, 0.8f});
    }
}
