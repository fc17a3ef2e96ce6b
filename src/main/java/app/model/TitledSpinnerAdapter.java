/*
 * Makes a spinner show a title in place of the stored item at index 0, both in the closed view and
 * in the dropdown. The other rows show the stored items cast to String. No extra position is
 * added, because getCount is the stored count and bindItemView reads getItem(position) with no
 * shift. Header and item rows share the padding from font_small, the text size from
 * font_no_address_reason and the same gray color.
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
 * ヘッダタイトルを先頭に表示するアダプタ実装。
 * 
 *
 */
public class TitledSpinnerAdapter<T> extends ArrayAdapter<T> {

    /**
     * Read each time a header is built, so a change affects only headers created afterwards.
     */
    public String title;

    public TitledSpinnerAdapter(Context context, String title) {
        super(context, android.R.layout.simple_spinner_item);
        this.title = title;
    }

    /**
     * Takes no dropdown flag, so the title keeps its full height in the dropdown list as well, and
     * nothing here disables that row.
     */
    public final View createHeaderView() {
        TextView v = new TextView(getContext());
        v.setText(title);
        int p = getContext().getResources().getDimensionPixelSize(R.dimen.font_small);
        v.setPadding(p, p, p, p);
        v.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.font_no_address_reason));
        v.setTextColor(getContext().getResources().getColor(R.color.gray_text_dark));
        return v;
    }

    public final View bindItemView(int position, View convertView, ViewGroup parent) {
        TextView v;
        if(convertView == null || convertView instanceof TextView) {
            v = (TextView) LayoutInflater.from(getContext()).inflate(android.R.layout.simple_spinner_item, parent, false);
        } else {
            v = (TextView) convertView;
        }
        // Position maps straight to the stored item with no shift, and the cast requires T to be
        // String.
        T entry = getItem(position);

        v.setText((String) entry);
        int p = getContext().getResources().getDimensionPixelSize(R.dimen.font_small);
        v.setPadding(p, p, p, p);
        v.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.font_no_address_reason));
        v.setTextColor(getContext().getResources().getColor(R.color.gray_text_dark));

        return v;
    }

    @Override
    public int getCount() {
        // Example: stored items [A, B, C] give 3 rows, shown as the title, B and C; A is never
        // rendered.
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Position 0 always gets a new title view, and convertView is ignored.
        if(position == 0) {
            return createHeaderView();
        } else {
            return bindItemView(position, convertView, parent);
        }
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        if(position == 0) {
            return createHeaderView();
        } else {
            return bindItemView(position, convertView, parent);
        }
    }

}
