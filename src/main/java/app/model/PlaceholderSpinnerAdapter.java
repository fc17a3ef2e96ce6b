/*
 * Makes a spinner show placeholder text at position 0, ahead of the stored items. getCount adds
 * one for that row, and bindItemView maps position n to stored item n-1. The header and the item
 * rows share the same padding, large text size and dark gray color. In the dropdown the header has
 * zero height, so the placeholder is visible only while the spinner is closed.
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

/**
 * 未選択状態を先頭表示させるアダプタ実装。
 *
 */
public class PlaceholderSpinnerAdapter<T> extends ArrayAdapter<T> {

    /**
     * Read each time a header is built, so a change affects only headers created afterwards.
     */
    public String placeholderText;

    public PlaceholderSpinnerAdapter(Context context, String placeholder) {
        super(context, android.R.layout.simple_spinner_item);
        this.placeholderText = placeholder;
    }

    public final View createHeaderView(boolean isDropDown) {
        TextView v = new TextView(getContext());
        v.setText(placeholderText);
        int p = getContext().getResources().getDimensionPixelSize(R.dimen.font_small);
        v.setPadding(p, p, p, p);
        // getDimension already returns pixels, so the unit must be COMPLEX_UNIT_PX to avoid
        // scaling a second time.
        v.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.font_large));
        v.setTextColor(getContext().getResources().getColor(R.color.gray_text_dark));
        if(isDropDown) {
            // ドロップダウンでは先頭項目を高さ0にして隠す
            v.setHeight(0);
        }
        return v;
    }

    public final View bindItemView(int position, View convertView, ViewGroup parent) {

        TextView v;
        if(convertView == null || convertView instanceof TextView) {
            v = (TextView) LayoutInflater.from(getContext()).inflate(android.R.layout.simple_spinner_item, parent, false);
        } else {
            v = (TextView) convertView;
        }
        // Example: position 1 reads stored item 0 and position 3 reads item 2. The item is cast to
        // String, so T must be String.
        String entry = (String) getItem(position - 1);

        v.setText(entry);
        // Styled the same way as the header so that the placeholder and real entries line up.
        int p = getContext().getResources().getDimensionPixelSize(R.dimen.font_small);
        v.setPadding(p, p, p, p);
        v.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.font_large));
        v.setTextColor(getContext().getResources().getColor(R.color.gray_text_dark));

        return v;
    }

    @Override
    public int getCount() {
        // Adds the placeholder row; an empty list still gives a count of 1.
        return super.getCount() + 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Position 0 is always the placeholder, whatever convertView holds.
        if(position == 0) {
            return createHeaderView(/*isdropdown=*/false);
        } else {
            return bindItemView(position, convertView, parent);
        }
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        if(position == 0) {
            return createHeaderView(/*isdropdown=*/true);
        } else {
            return bindItemView(position, convertView, parent);
        }
    }

}
