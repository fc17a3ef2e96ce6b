/*
 * Radio-list dialog over SelectableItem values. newInstance stores the items in an ItemsHolder,
 * plus an optional preselected item. onCreateDialog shows their texts and checks the matching one.
 * A tap reports the chosen item to the host's ItemSelectListener and then dismisses. The negative
 * button closes without any callback.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import java.io.Serializable;

/**
 * 単一選択肢ダイアログ
 */
public class SingleChoiceDialogFragment extends BaseDialogFragment {

    public ItemSelectListener listener;

    public interface ItemSelectListener {
        void onItemSelected(SelectableItem item);
    }

    public SingleChoiceDialogFragment() {
        super();
    }

    public static SingleChoiceDialogFragment newInstance(String title, SelectableItem[] items, SelectableItem selectedItem, String negativeBtnText) {
        SingleChoiceDialogFragment fragment = new SingleChoiceDialogFragment();
        Bundle args = new Bundle();
        args.putString("a", title);
        // The array is wrapped so it is stored and read back as one Serializable value of known
        // type.
        args.putSerializable("c", new ItemsHolder(items));
        args.putSerializable("d", selectedItem);
        args.putString("b", negativeBtnText);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // 引数
        String title = getArguments().getString("a");
        ItemsHolder itemsHolder = (ItemsHolder) getArguments().getSerializable("c");
        SelectableItem[] items = itemsHolder.items;
        String negativeBtnText = getArguments().getString("b");
        // -1 tells setSingleChoiceItems to check no row. It stays -1 when no preselected item is
        // given or none matches.
        int selected = -1;

        String[] selectableItems = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            selectableItems[i] = items[i].getItemText();
        }

        SelectableItem selectedItem = (SelectableItem) getArguments().getSerializable("d");
        String selectedValue = selectedItem == null ? null : selectedItem.getItemText();
        // Matching is by item text, not object identity, and the first equal text wins. Texts
        // ["A","B","C"] with a preselected "B" give selected = 1.
        if (selectedValue != null) {
            for (int i = 0; i < items.length; i++) {
                if (selectedValue.equals(items[i].getItemText())) {
                    selected = i;
                    break;
                }
            }
        }

        AlertDialog.Builder builder = createBuilder();
        builder.setTitle(title);

        DialogInterface.OnClickListener click = (dialog, which) -> {
            SelectableItem item;
            // itemが不正な場合もnullを通知
            if (items == null || which < 0 || items.length <= which) {
                item = null;
            } else {
                item = items[which];
            }

            // 選択した操作を通知
            if (listener != null) listener.onItemSelected(item);

            // 現ダイアログを消す
            dismiss();
        };

        // Tapping a row reports it and closes at once; there is no confirm button.
        builder.setSingleChoiceItems(selectableItems, selected, click);
        builder.setNegativeButton(negativeBtnText, null);

        return builder.create();
    }

    /**
     * オーバーライド
     *
     * リスナの登録
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The host must implement ItemSelectListener, or attaching throws ClassCastException.
            listener = (ItemSelectListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString());
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public static class ItemsHolder implements Serializable {
        public SelectableItem[] items;

        public ItemsHolder(SelectableItem[] items) {
            this.items = items;
        }
    }


}
