/*
 * Message dialog like InfoDialogFragment that also tells the host activity when it goes away.
 * onAttach casts the activity to DismissListener, and onDismiss calls it.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

public class MessageDialogFragment extends BaseDialogFragment {

    public DismissListener dismissListener;

    public interface DismissListener {
        void onDismissed();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // 引数
        Bundle args = getArguments();
        // Arguments must be set under "c" (title), "a" (message) and "b" (button) before showing.
        // If getArguments() is null, this line throws.
        String title = args.getString("c");
        String message = args.getString("a");
        String positiveBtnText = args.getString("b");

        AlertDialog.Builder builder = createBuilder();
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveBtnText, null);
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The host is notified before super removes the fragment. This fires on every dismissal,
        // including the button tap.
        if (dismissListener != null) dismissListener.onDismissed();
        super.onDismiss(dialog);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            dismissListener = (DismissListener) activity;
        } catch (ClassCastException e) {
            // A host without DismissListener cannot attach this fragment and gets a
            // ClassCastException.
            throw new ClassCastException(activity.toString());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        dismissListener = null;
    }

}
