/*
 * Mirrors a date text field into a ReportChoice: after every edit the whole current text, whether
 * partial or empty, replaces choice.choiceDate, and the other two TextWatcher callbacks do
 * nothing.
 */
package app.callbacks;

import android.text.Editable;
import android.text.TextWatcher;

import jp.co.minovan.kakushin.anpi.networks.responses.items.ReportChoice;

public class ChoiceDateTextWatcher implements TextWatcher {
    public final ReportChoice choice;

    public ChoiceDateTextWatcher(ReportItemAdapter reportItemAdapter, ReportChoice choice) {
        this.choice = choice;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // 入力中の日付をそのまま保持する (報告時に検証)
        choice.choiceDate = s.toString();
    }
}
