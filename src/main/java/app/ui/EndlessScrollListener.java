/*
 * Calls onReachedEnd from every scroll callback in which the last item is visible, meaning
 * firstVisibleItem plus visibleItemCount equals totalItemCount. An empty list never triggers it,
 * and it can fire on repeated callbacks.
 */
package app.ui;

import android.widget.AbsListView;

public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {}
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (totalItemCount == 0) {
            return;
        }
        if (totalItemCount == firstVisibleItem + visibleItemCount) {
            onReachedEnd();
        }
    }

    public abstract void onReachedEnd();
}
