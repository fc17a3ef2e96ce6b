/*
 * Shows a report's disaster detail text and lets the user switch between the full text and a
 * one-line summary. bindReport sets the starting state. If the text is longer than one line or 20
 * characters, it starts expanded when the popup preference is on and collapsed otherwise.
 * toggleExpanded then flips the view, using the text view's max line count as the current state.
 * The expandable field stops toggling when there is nothing to expand or the view is hidden.
 */
package jp.co.minovan.kakushin.anpi.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.AppUtils;

import app.login.PreferenceStore;

import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.networks.responses.GetReportItemResponse;

public class MailLayout extends LinearLayout {

    public String disasterDetail;
    public TextView messageView;
    public TextView expandButton;

    public boolean expandable = true;

    public MailLayout(Context context) {
        super(context);
    }

    public MailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MailLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Looks up its children by id, so it must run after this layout's content is inflated, and
     * before toggleExpanded, which reads the two view fields.
     */
    public void bindReport(GetReportItemResponse item) {
        // Null item or empty detail: the view is hidden, and toggling is disabled.
        if (item == null || TextUtils.isEmpty(item.disasterDetail)) {
            AppUtils.hideView(this);
            expandable = false;
            return;
        }

        disasterDetail = item.disasterDetail;

        messageView = (TextView) findViewById(R.id.text_mail);
        expandButton = (TextView) findViewById(R.id.button_expand);

        // Removes carriage returns and then splits on newlines, so "abc\r\ndef" gives two lines,
        // "abc" and "def".
        String[] lines = disasterDetail.replace("\r", "").split("\\n");
        messageView.setText(disasterDetail);

        // Expandable if there is more than one line or the single line is over 20 characters. For
        // example, "Flood warning" (13 chars, one line) is not expandable, while a 25-character
        // single line is.
        boolean canExpand = lines.length > 1 || lines[0].length() > 20;

        if (canExpand) {
            // With the popup preference on, the full text shows at once with an up-arrow button.
            // Otherwise only the shortened first line is shown.
            if (PreferenceStore.instance.isPopupEnabled()) {
                messageView.setMaxLines(Integer.MAX_VALUE);
                expandButton.setText("\u25B2");
            } else {
                messageView.setText(getCollapsedText());
            }
        } else {
            AppUtils.hideView(expandButton);
            expandable = false;
        }
    }

    /**
     * Returns the first line, cut to 20 characters plus an ellipsis when longer. A 25-character
     * first line becomes its first 20 characters followed by the ellipsis, and an 8-character line
     * comes back unchanged.
     */
    private String getCollapsedText() {
        String text = disasterDetail.replace("\r", "").split("\\n")[0];
        if (text.length() > 20) {
            return text.substring(0, 20) + "\u2026";
        }
        return text;
    }

    public void toggleExpanded() {
        if (!expandable) {
            return;
        }

        // A max line count of exactly 1 is treated as collapsed, so any other value, such as the
        // Integer.MAX_VALUE set on expand, takes the collapse branch.
        if (messageView.getMaxLines() == 1) {
            messageView.setMaxLines(Integer.MAX_VALUE);
            expandButton.setText("\u25B2");
            messageView.setText(disasterDetail);
        } else {
            messageView.setMaxLines(1);
            expandButton.setText("\u25BC");
            messageView.setText(getCollapsedText());
        }
    }
}
