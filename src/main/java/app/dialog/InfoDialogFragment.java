/*
 * Informational dialog with a title, a message and one button that only closes it. newInstance
 * stores the texts under keys that onCreateDialog reads back.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

public class InfoDialogFragment extends BaseDialogFragment {

    public InfoDialogFragment() {
        super();
    }

    public static InfoDialogFragment newInstance(String title, String message, String positiveBtnText) {
        InfoDialogFragment fragment = new InfoDialogFragment();
        Bundle args = new Bundle();
        // The title goes under "c", the message under "a" and the button under "b". onCreateDialog
        // here and MessageDialogFragment both read this same layout.
        args.putString("c", title);
        args.putString("a", message);
        args.putString("b", positiveBtnText);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // 引数
        Bundle args = getArguments();
        String title = args.getString("c");
        String message = args.getString("a");
        String positiveBtnText = args.getString("b");

        AlertDialog.Builder builder = createBuilder();
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveBtnText, null);
        return builder.create();
    }

}
