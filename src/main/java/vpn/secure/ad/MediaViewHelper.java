/*
 * A FrameLayout that sizes itself from a width-to-height ratio, with an optional pixel height cap
 * read from the maxSize attribute. Without a ratio, it measures normally or forces the cap as its
 * exact height. With a ratio, it derives the missing side and passes exact specs to FrameLayout.
 * Callers set the ratio directly, from two sizes, or from an ImageView's drawable, and each change
 * requests a new layout.
 */
package vpn.secure.ad;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelvevan.ultimate.vpn.R;

public class MediaViewHelper extends FrameLayout {

    /**
     * Width divided by height; 0 means no ratio, and the view then measures like a plain
     * FrameLayout.
     */
    public float aspectRatio = 0;
    /**
     * Height cap in pixels; 0 disables the cap.
     */
    public int maxSize;

    public MediaViewHelper(Context context) {
        this(context, null);
    }

    public MediaViewHelper(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaViewHelper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttributes(attrs, defStyleAttr, 0);
    }

    public final void initAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if (attrs == null) {
            // Views built in code have no attributes, so they get no cap.
            maxSize = 0;
        } else {
            Resources.Theme theme = getContext().getTheme();
            TypedArray ta = theme.obtainStyledAttributes(attrs, R.styleable.MediaViewHelper, defStyleAttr, defStyleRes);

            try {
                maxSize = ta.getDimensionPixelSize(R.styleable.MediaViewHelper_maxSize, 0);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // recycle runs in finally so the TypedArray is returned even if reading the
                // dimension fails.
                ta.recycle();
            }
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width, height;

        if (aspectRatio == 0) {
            if (maxSize == 0) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            } else {
                // The width spec passes through unchanged while the height is forced to exactly
                // maxSize.
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxSize, MeasureSpec.EXACTLY));
            }
        } else {
            if (maxSize == 0) {
                // For a width of 1080 and a ratio of 16/9, the height is 607. If the parent offers
                // a nonzero height of 500, the height is clamped to 500 and the width becomes 888.
                height = (int) Math.floor(widthSize / aspectRatio);

                if (heightSize > 0 && height > heightSize) {
                    width = (int) Math.floor(heightSize * aspectRatio);

                    super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));
                } else {
                    super.onMeasure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                }

            } else {
                // A height size of 0, as an unspecified spec gives, is treated as the cap itself.
                int currentHeight = heightSize <= 0 ? maxSize : heightSize;

                height = Math.min(currentHeight, maxSize);
                width = (int) Math.floor(height * aspectRatio);
                // If the derived width plus a quarter exceeds the available width, the view fills
                // the width and recomputes the height. For example, a cap of 400 with ratio 2
                // gives width 800; since 1000 exceeds an available 900, the width becomes 900 and
                // the height 450, above the cap.
                if (width * 1.25f > widthSize) {
                    width = widthSize;
                    height = (int) Math.floor(width / aspectRatio);
                }

                super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;

        requestLayout();
    }

    public void setAspectRatioByView(ImageView imageView) {
        // With no view or no drawable, the current ratio is left unchanged.
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable != null) {
                setRatioFromSize(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
        }
    }

    public void setRatioFromSize(float width, float height) {
        setAspectRatio(width / height);
    }
}
