/*
 * Per-row selection listener for KyotenKaisoAdapter spinners that uses the spinner's focusable
 * flag as a one-shot switch. The adapter clears the flag on each bind. The first selection event
 * afterwards only sets it back, and later events reach the adapter's onItemChosen with the row
 * index added.
 */
package app.callbacks;

import android.view.View;
import android.widget.AdapterView;

public class SpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {
    public final KyotenKaisoAdapter parentAdapter;
    public final KyotenKaisoAdapter.ViewHolder viewHolder;
    /**
     * Row index in the adapter, separate from the item index that onItemSelected receives.
     */
    public final int position;

    public SpinnerItemSelectedListener(KyotenKaisoAdapter parentAdapter, KyotenKaisoAdapter.ViewHolder viewHolder, int position) {
        this.parentAdapter = parentAdapter;
        this.viewHolder = viewHolder;
        this.position = position;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The first event after a bind is skipped, so setting the saved selection is not reported
        // as a user choice.
        if (viewHolder.spinner.isFocusable()) {
            // ユーザーによるアイテム選択時の処理
            parentAdapter.onItemChosen(parent, view, position, id, this.position);
        } else {
            // Adapter 初期選択時の処理
            viewHolder.spinner.setFocusable(true);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        parentAdapter.onNoSelection(parent);
    }
}
