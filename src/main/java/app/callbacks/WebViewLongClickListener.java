/*
 * A single shared instance serves every view, since the listener holds no state and its private
 * constructor allows no other instances.
 */
package app.callbacks;

import android.view.View;

import jp.co.minovan.kakushin.anpi.activities.WebViewActivity;

/**
 * Passes long clicks to WebViewActivity and always consumes them.
 */
public final class WebViewLongClickListener implements View.OnLongClickListener {
    public static final WebViewLongClickListener INSTANCE = new WebViewLongClickListener();

    private WebViewLongClickListener() {}

    @Override
    public final boolean onLongClick(View v) {
        WebViewActivity.consumeLongClick(v);
        // Returning true tells Android the press is handled, so the view's own long-press
        // handling, such as a context menu, does not also run.
        return true;
    }
}
