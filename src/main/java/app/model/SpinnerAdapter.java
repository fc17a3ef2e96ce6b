/*
 * Adapts a list of String items for a spinner and replaces whatever sits at position 0 with a
 * prompt row built from the text field. The closed spinner and the drop-down rows use the same two
 * builders, so they look alike. Position 0 gets a new TextView showing the prompt, and every other
 * position gets an inflated platform spinner item showing its String.
 */
package app.model;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import jp.co.minovan.kakushin.anpi.R;

public class SpinnerAdapter<T> extends ArrayAdapter<T> {
    /**
     * The prompt shown at position 0. It is read each time that row is built, so changing it
     * affects only rows built afterwards.
     */
    public String text;

    public SpinnerAdapter(Context context, String text) {
        super(context, android.R.layout.simple_spinner_item);

        this.text = text;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        // The item stored at index 0 is never shown, so callers put a placeholder there and real
        // choices from index 1.
        if (position == 0) return buildTextView();
        return buildItemView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (position == 0) return buildTextView();
        return buildItemView(position, convertView, parent);
    }

    public final View buildItemView(int position, View convertView, ViewGroup parent) {
        TextView view = null;
        if (convertView == null || convertView instanceof TextView) {
            view = (TextView) LayoutInflater.from(getContext()).inflate(android.R.layout.simple_spinner_item, parent, false);
        } else {
            view = (TextView) convertView;
        }

        // Items must be Strings, because any other type throws ClassCastException here.
        view.setText((String) getItem(position));
        // The padding reuses the small font dimension and is applied equally on all four sides.
        int padding = getContext().getResources().getDimensionPixelSize(R.dimen.font_small);
        view.setPadding(padding, padding, padding, padding);
        // The dimension is already in pixels, so COMPLEX_UNIT_PX stops it from being scaled a
        // second time.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.font_large));
        view.setTextColor(getContext().getResources().getColor(R.color.gray_text_dark));
        return view;
    }

    /** Header view shown at position 0, displaying the prompt text. */
    public final View buildTextView() {
        // A new view is built on each call and convertView is not used, so the prompt row is never
        // recycled.
        TextView view = new TextView(getContext());
        view.setText(text);
        int padding = getContext().getResources().getDimensionPixelSize(R.dimen.font_small);
        view.setPadding(padding, padding, padding, padding);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.font_large));
        view.setTextColor(getContext().getResources().getColor(R.color.gray_text_dark));
        return view;
    }

}
