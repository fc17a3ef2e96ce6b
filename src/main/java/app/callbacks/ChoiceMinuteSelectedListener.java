/*
 * Copies the text of the chosen minute row into the shared ReportChoice's choiceMinute, where the
 * adapter reads it back on its next bind.
 */
package app.callbacks;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import jp.co.minovan.kakushin.anpi.networks.responses.items.ReportChoice;

public class ChoiceMinuteSelectedListener implements AdapterView.OnItemSelectedListener {
    public final ReportChoice choice;

    public ChoiceMinuteSelectedListener(ReportItemAdapter reportItemAdapter, ReportChoice choice) {
        this.choice=choice;
    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A null view leaves choiceMinute unchanged; otherwise the cast below requires every row
        // view to be a TextView.
        if (view == null) {
            return;
        }
        String item = ((TextView) view).getText().toString();
        choice.choiceMinute=item;
    }
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
