/*
 * Text view whose background is tinted gray at rest and accent while pressed, using an SRC_ATOP
 * color filter. Each constructor sets the gray tint, and onTouchEvent switches colors on press and
 * release. The default touch handling still runs afterward, so clicks work as usual.
 */
package jp.co.minovan.kakushin.anpi.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import jp.co.minovan.kakushin.anpi.R;

/**
 * Textview which shows filter on while pressing
 */
public class StyledTextView extends AppCompatTextView {

    /**
     * Every constructor and touch puts a filter on the background; a view without one gets none.
     */
    public StyledTextView(Context context) {
        super(context, null);
        setColorFilter(R.color.gray);
    }

    public StyledTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColorFilter(R.color.gray);
    }

    public StyledTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setColorFilter(R.color.gray);
    }

    /**
     * Returns the current text as a plain String, losing any spans.
     */
    public String getString() {
        return getText().toString();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Down sets the accent tint, and up, cancel or outside sets gray again. Move events leave
        // the tint alone, so a drag keeps the accent until release.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setColorFilter(R.color.accent);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                setColorFilter(R.color.gray);
                break;
        }
        // Returning the superclass result keeps normal click and press handling.
        return super.onTouchEvent(event);
    }

    private void setColorFilter(int colorId) {
        // Checks for a background first so views with no background skip tinting rather than
        // failing.
        if (getBackground() != null) {
            getBackground().setColorFilter(getResources().getColor(colorId), PorterDuff.Mode.SRC_ATOP);
        }
    }
}
