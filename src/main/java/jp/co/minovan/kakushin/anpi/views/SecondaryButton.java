/*
 * Framed button with white fill and primary-colored text. Its text comes from the android:text
 * attribute in XML or a string resource. Click listeners go to the inner text view, and text size
 * is set in pixels.
 */
package jp.co.minovan.kakushin.anpi.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.TextView;


import jp.co.minovan.kakushin.anpi.R;

/**
 * Inverse of BorderButton: a white inner fill with primary text inside a primary border. It reuses
 * the BorderButton styleable for the text.
 */
public class SecondaryButton extends FrameLayout {

    public final TextView textView;

    public SecondaryButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The primary color shows only in the border-width padding, because the child's white
        // background covers the inside.
        setBackgroundColor(getResources().getColor(R.color.primary));

        int border = getResources().getDimensionPixelSize(R.dimen.border);
        setPadding(border, border, border, border);

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.BorderButton);
        String text = attributes.getString(R.styleable.BorderButton_android_text);
        attributes.recycle();

        textView = (TextView) BorderButton.inflate(getContext(), R.layout.view_button_text, null);
        // Turns off all-caps so the text shows as written, whatever the shared button layout sets.
        textView.setAllCaps(false);
        textView.setText(text);
        textView.setTextColor(getResources().getColor(R.color.primary));
        textView.setBackgroundColor(getResources().getColor(R.color.white));
        addView(textView);
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        textView.setOnClickListener(onClickListener);
    }

    public void setText(int id) {
        textView.setText(getContext().getString(id));
    }

    /**
     * The size is read as raw pixels, not sp, so a value from getDimension can be passed through
     * without scaling.
     */
    public void setTextSize(float textSize) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }
}
