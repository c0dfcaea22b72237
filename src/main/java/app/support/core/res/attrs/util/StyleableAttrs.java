package app.support.core.res.attrs.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

/**
 * Reads a view's attributes through a styleable that is named, not referenced: the styleable is
 * looked up by name in the app's R.
 */
public class StyleableAttrs {

    /**
     * Returns null when the app's R has no styleable of that name.
     */
    public static TypedArray obtain(Context context, String styleableName, AttributeSet attrs) {
        try {
            Class<?> styleable = Class.forName(context.getPackageName() + ".R$styleable");
            int[] attrIds = (int[]) styleable.getField(styleableName).get(null);
            return context.obtainStyledAttributes(attrs, attrIds);
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
            return null;
        }
    }
}
