/*
 * Progress indicator shown as a dialog. It extends DialogFragment directly, so it has neither
 * showSafely nor the shared builder. onCreateDialog returns an empty themed AppCompatDialog, and
 * onCreateView supplies the layout that DialogFragment places in it. The flag from newInstance
 * decides whether that view gets an overlay background.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatDialog;

import jp.co.minovan.kakushin.anpi.R;

public class ProgressDialogFragment extends DialogFragment {
    public ProgressCancelListener cancelListener;

    public interface ProgressCancelListener {
        void onCancelled();
    }

    public static ProgressDialogFragment newInstance(boolean hasBackgroundOverlay) {
        Bundle args = new Bundle();
        args.putBoolean("a", hasBackgroundOverlay);

        ProgressDialogFragment fragment = new ProgressDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public ProgressDialogFragment() {
        super();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The host must implement ProgressCancelListener, or attaching throws
            // ClassCastException.
            cancelListener = (ProgressCancelListener) activity;
        } catch(ClassCastException e) {
            throw(new ClassCastException(activity.toString()));
        }
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);
        // super runs first, then the host is told. With setCancelable(false), neither the back key
        // nor outside taps cancel, so this fires only on an explicit cancel of the dialog.
        if (cancelListener != null) cancelListener.onCancelled();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AppCompatDialog dialog = new AppCompatDialog(getActivity(), R.style.ProgressDialogTheme);

        // ダイアログ外からはキャンセル不可
        setCancelable(false);

        return dialog;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        cancelListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() must hold "a", as newInstance ensures. True tints the root view with the
        // overlay colour; false keeps the layout's own background.
        View v = inflater.inflate(R.layout.layout_progress_dialog, container, false);
        // プログレスをオーバーレイ表示する場合
        if (getArguments().getBoolean("a"))
            v.setBackgroundColor(getResources().getColor(R.color.black_overlay));

        return v;
    }
}
