/*
 * Shows a one-button dialog with a server message and reports its dismissal back to the host.
 * newInstance stores only the message in the arguments, and onCreateDialog reads it back, so the
 * text survives recreation. The host is bound as listener in onAttach and unbound in onDetach, and
 * onDismiss calls it only while it is set.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.networks.responses.items.Result;

/**
 * Shows a server error message with one button and tells the host activity when the dialog is
 * dismissed.
 */
public class ResultDialogFragment extends BaseDialogFragment {

    /**
     * Implemented by the host activity; onAttach casts the activity to this type.
     */
    public interface DismissListener {
        void onDismissed();
    }

    /**
     * Set in onAttach and reset in onDetach, so it is null whenever the fragment is not attached.
     */
    public DismissListener listener = null;


    /**
     * Factory method.
     */
    public static ResultDialogFragment newInstance(Result resp) {
        // Only the message of resp is kept, under "a" in the arguments, so it is still there when
        // the fragment is recreated.
        ResultDialogFragment inst = new ResultDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("a", resp.message);
        inst.setArguments(bundle);
        return inst;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement DismissListener. If it does not, attaching fails
            // with a ClassCastException that carries the activity's description.
            listener = (DismissListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that a dismissal after detach reaches no activity.
        listener = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final String message;
        final String buttonText;
        // Reads the message that newInstance stored; a fragment created without newInstance has no
        // arguments to read here.
        message = getArguments().getString("a");
        buttonText = getString(R.string.ERR_000_003);

        AlertDialog.Builder builder = createBuilder();
        builder.setMessage(message);
        // A null click listener means a tap just closes the dialog, and that dismissal still
        // reaches onDismiss and the listener.
        builder.setPositiveButton(buttonText, null);
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // リスナーへ破棄を通知
        DismissListener l = listener;
        // The field is copied to a local first, so the null check and the call both use the same
        // reference.
        if (l != null) {
            l.onDismissed();
        }
        // The listener is told before the base class handles the dismissal.
        super.onDismiss(dialog);
    }
}
