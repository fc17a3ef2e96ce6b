/*
 * Progress bar that, on KitKat and earlier only, tints its indeterminate drawable with the
 * accent_light color using SRC_ATOP. Each of the three constructors applies the tint.
 */
package jp.co.minovan.kakushin.anpi.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import jp.co.minovan.kakushin.anpi.R;

public class CustomProgressBar extends ProgressBar {

    public CustomProgressBar(Context context) {
        super(context);
        applyIndeterminateTint();
    }

    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyIndeterminateTint();
    }

    public CustomProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyIndeterminateTint();
    }

    /**
     * Declared final because the constructors call it, so no subclass can override it and run
     * before its own fields are set.
     */
    public final void applyIndeterminateTint() {
        // Newer versions skip the filter and keep the drawable as it is.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.accent_light), PorterDuff.Mode.SRC_ATOP);
        }
    }

}
