/*
 * List view that measures itself tall enough for every row and writes that height into its layout
 * parameters. It can then sit inside another scrolling container without scrolling on its own.
 */
package jp.co.minovan.kakushin.anpi.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

public class NonScrollListView extends ListView {

    public NonScrollListView(Context context) {
        super(context);
    }

    public NonScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MAX_VALUE >> 2 keeps the size within the bits a MeasureSpec has for size, since the top
        // two bits hold the mode. With AT_MOST, the list measures all of its rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);

        // Storing the measured height in the layout parameters keeps the parent's later layout
        // passes at the full content height.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = getMeasuredHeight();
    }

}
