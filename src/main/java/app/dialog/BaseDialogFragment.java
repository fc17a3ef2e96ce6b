/*
 * Base class for the app's dialog fragments. It makes each dialog non-cancelable once the activity
 * exists, hands out an AlertDialog builder in the shared AlertDialogStyle, and shows the fragment
 * through showSafely, which parks it in AppController.pendingDialog when the commit is refused.
 */
package app.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import jp.co.minovan.kakushin.anpi.AppController;
import jp.co.minovan.kakushin.anpi.R;

public class BaseDialogFragment extends DialogFragment {

    public BaseDialogFragment(){
        super();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // ダイアログ外はキャンセル不可に
        setCancelable(false);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * The transaction goes on the back stack, so the back key pops it. show throws
     * IllegalStateException once the host's state is saved; the fragment is then kept in
     * pendingDialog instead of being dropped.
     */
    public void showSafely(Activity activity) {
        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        ft.addToBackStack(null);
        try {
            show(ft, null);
        } catch (IllegalStateException e) {
            // 表示できない場合はAppControllerに保持しておく
            AppController.getInstance().pendingDialog = this;
        }
    }

    /**
     * Final, so every subclass gets the same style. getActivity() must be non-null, so call this
     * only while attached, as onCreateDialog is.
     */
    public final AlertDialog.Builder createBuilder() {
        return new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle);
    }

}
