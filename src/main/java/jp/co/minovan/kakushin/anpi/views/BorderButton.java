/*
 * Button drawn as a primary-colored frame around an inflated text view. The text comes from the
 * android:text attribute in XML and can later be set from a string resource. Click listeners go to
 * the inner text view, not to the frame.
 */
package jp.co.minovan.kakushin.anpi.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;


import jp.co.minovan.kakushin.anpi.R;

public class BorderButton extends FrameLayout {
    public final TextView textView;

    public BorderButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The primary background shows only in the padding, which is one border dimension wide on
        // each side, so it reads as an outline around the child.
        setBackgroundColor(getResources().getColor(R.color.primary));

        int border = getResources().getDimensionPixelSize(R.dimen.border);
        setPadding(border, border, border, border);

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.BorderButton);
        // The text is null when the attribute is absent from XML.
        String text = attributes.getString(R.styleable.BorderButton_android_text);
        attributes.recycle();

        // Inflated with a null root and then added with addView, so the child gets default
        // FrameLayout parameters rather than ones from the layout's root attributes.
        textView = (TextView) BorderButton.inflate(getContext(), R.layout.view_button_text, null);
        textView.setText(text);
        addView(textView);
    }

    /**
     * Forwarding to the text view means taps inside the text area fire the listener, while taps on
     * the border padding do not.
     */
    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        textView.setOnClickListener(onClickListener);
    }

    public void setText(int id) {
        textView.setText(getContext().getString(id));
    }
}
