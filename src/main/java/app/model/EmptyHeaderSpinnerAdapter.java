/*
 * Makes a spinner show a blank row at position 0, ahead of the stored items. getCount adds one for
 * that row, and bindItemView shifts every later position back by one into the stored list, so
 * adapter position n shows stored item n-1. getView and getDropDownView both send position 0 to
 * createHeaderView. In the dropdown the blank row has zero height, so it appears only as the
 * closed spinner's text.
 */
package app.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import jp.co.minovan.kakushin.anpi.R;

/**
 * 空文字の先頭表示項目を持つアダプタ実装。
 * 
 *
 */
public class EmptyHeaderSpinnerAdapter<T> extends ArrayAdapter<T> {

    public EmptyHeaderSpinnerAdapter(Context context) {
        super(context, android.R.layout.simple_spinner_item);
    }

    /**
     * Builds a new TextView on every call and never reuses convertView; the text is two spaces and
     * there is no padding.
     */
    public final View createHeaderView(boolean isDropDown) {
        TextView v = new TextView(getContext());
        v.setText("  ");
        v.setPadding(0, 0, 0, 0);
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
        // Position 1 reads stored item 0. Callers only pass positions of 1 or more, so the index
        // is never negative. The item is cast to String, so T must be String.
        String entry = (String) getItem(position - 1);

        v.setText(entry);
        // The font_small dimension, in pixels, is used as the padding on all four sides.
        int p = getContext().getResources().getDimensionPixelSize(R.dimen.font_small);
        v.setPadding(p, p, p, p);

        return v;
    }

    @Override
    public int getCount() {
        // One extra row for the header; e.g. three stored items give a count of 4.
        return super.getCount() + 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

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
