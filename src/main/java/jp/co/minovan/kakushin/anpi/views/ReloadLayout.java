/*
 * Overlay with three children: a reload button, a progress bar and a status text. bindViews looks
 * up the children, setViewState shows the overlay with one of them visible, and hide removes the
 * overlay. The setters pass listeners and text to the bound children, so bindViews must run first.
 */
package jp.co.minovan.kakushin.anpi.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.AppUtils;

import jp.co.minovan.kakushin.anpi.R;

public class ReloadLayout extends RelativeLayout {

    /**
     * Picks which single child setViewState shows.
     */
    public enum ViewState {
        RELOAD_VIEW,
        PROGRESS_VIEW,
        TEXT_VIEW
    }

    public BorderButton reloadButton;
    public CustomProgressBar progressBar;
    public TextView reloadText;

    public ReloadLayout(Context context) {
        super(context);
    }

    public ReloadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReloadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must be called after inflation and before any other method here, because the three fields
     * stay null until then.
     */
    public void bindViews() {
        reloadButton = (BorderButton) findViewById(R.id.reload_btn);
        progressBar = (CustomProgressBar) findViewById(R.id.reload_progress);
        reloadText = (TextView) findViewById(R.id.reload_text);
    }

    public void setViewState(ViewState viewState) {
        // Making the overlay clickable lets it consume touches so they do not reach views
        // underneath. hide turns this back off.
        this.setClickable(true);
        AppUtils.showView(this);
        // Each state shows one child and hides the other two.
        switch (viewState) {
            case RELOAD_VIEW:
                AppUtils.showView(reloadButton);
                AppUtils.hideView(progressBar);
                AppUtils.hideView(reloadText);
                break;
            case PROGRESS_VIEW:
                AppUtils.hideView(reloadButton);
                AppUtils.showView(progressBar);
                AppUtils.hideView(reloadText);
                break;
            case TEXT_VIEW:
                AppUtils.hideView(reloadButton);
                AppUtils.hideView(progressBar);
                AppUtils.showView(reloadText);
                break;
        }
    }

    /**
     * Hides only the container. The children keep whatever visibility the last setViewState gave
     * them.
     */
    public void hide() {
        this.setClickable(false);
        AppUtils.hideView(this);
    }

    /**
     * BorderButton forwards this to its inner text view, so only taps on the button's text area
     * trigger a reload.
     */
    public void setOnButtonClickListener(OnClickListener listener) {
        reloadButton.setOnClickListener(listener);
    }

    public void setText(String text) {
        reloadText.setText(text);
    }

}
