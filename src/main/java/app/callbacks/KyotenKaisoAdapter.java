/*
 * Builds list rows that each hold a Spinner, one row per inner list of KyotenKaiso; a row's
 * choices are the orgName of each entry. A parallel selections list holds the chosen index for
 * each row and is applied whenever a row is bound. Each spinner gets a SpinnerItemSelectedListener
 * that carries the row position. That listener sends user picks to the abstract onItemChosen and
 * empty selections to onNoSelection, so subclasses decide what a pick does.
 */
package app.callbacks;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.List;

import jp.co.minovan.kakushin.anpi.AppController;
import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.networks.responses.items.KyotenKaiso;

public abstract class KyotenKaisoAdapter extends ArrayAdapter<List<KyotenKaiso>> {

    /**
     * Keeps the row's spinner in the row view's tag, so recycled views skip findViewById.
     */
    public class ViewHolder {
        public Spinner spinner;

        public ViewHolder(View v, SpinnerItemSelectedListener onSelectedListener) {
            this.spinner = v.findViewById(R.id.spinner_kytn_kaiso);
        }
    }

    // 現在の選択項目
    public List<Integer> selections;

    /**
     * コンストラクタ
     *
     * @param context 対象のコンテキスト
     * @param objects 対象のリスト
     */
    public KyotenKaisoAdapter(Context context, List<List<KyotenKaiso>> objects, List<Integer> selections) {
        super(context, R.layout.item_list_kytn_kaiso_spinner, objects);
        new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        this.selections = selections;
    }

    @Override
    public View getView(final int position, View targetView, final ViewGroup parent) {
        ViewHolder viewHolder;
        if (targetView == null) {
            targetView = View.inflate(getContext(), R.layout.item_list_kytn_kaiso_spinner, null);
            viewHolder = new ViewHolder(targetView, null);
            targetView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) targetView.getTag();
        }

        List<KyotenKaiso> kyotenKaisoList = this.getItem(position);
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                AppController.getInstance(),
                android.R.layout.simple_spinner_item);
        spinnerArrayAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);

        for (KyotenKaiso kaiso : kyotenKaisoList) {
            spinnerArrayAdapter.add(kaiso.orgName);
        }

        viewHolder.spinner.setAdapter(spinnerArrayAdapter);
        // The listener is replaced on every bind, so it reports this row's position and not that
        // of an earlier row the view was recycled from.
        viewHolder.spinner.setOnItemSelectedListener(new SpinnerItemSelectedListener(KyotenKaisoAdapter.this, viewHolder, position));
        // Clearing focusable marks the spinner as not yet touched. The listener treats the first
        // selection event after binding as set-up: it sets focusable back to true and reports
        // nothing.
        viewHolder.spinner.setFocusable(false);
        try {
            // The value is an index into this row's spinner. If selections is shorter than the row
            // count, the spinner stays on its default first item; for example, with 3 rows and 2
            // saved selections, row 2 shows its first entry.
            viewHolder.spinner.setSelection(this.selections.get(position));
        } catch (IndexOutOfBoundsException e) {
            // do nothing
        }
        return targetView;
    }

    /**
     * Receives the item index within the row's spinner as position and the row index as
     * adapterPosition.
     */
    public abstract void onItemChosen(AdapterView<?> parent, View view, int position, long id, int adapterPosition);

    public abstract void onNoSelection(AdapterView<?> parent);
}
