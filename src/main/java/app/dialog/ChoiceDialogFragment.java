/*
 * Yes/no dialog. newInstance stores its texts and a request code in the fragment arguments, and
 * onCreateDialog reads them back. Each button reports that code to the host activity and then
 * dismisses. onAttach casts the host to ChoiceListener, so the host must implement it. The
 * listener reference exists only between onAttach and onDetach.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import jp.co.minovan.kakushin.anpi.AppController;

public class ChoiceDialogFragment extends BaseDialogFragment {

    public ChoiceListener listener;

    public interface ChoiceListener {
        public void onPositiveClicked(int requestCode);
        public void onNegativeClicked(int requestCode);
    }

    @Override
    public void showSafely(Activity activity) {
        // Unlike the base version, show(FragmentManager, tag) commits its own transaction without
        // a back stack entry. A refused commit still parks the fragment in
        // AppController.pendingDialog.
        try {
            super.show(activity.getFragmentManager(), null);
        } catch (IllegalStateException e) {
            // 表示できない場合はAppControllerに保持しておく
            AppController.getInstance().pendingDialog = this;
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        String title = args.getString("a");
        String message = args.getString("b");
        String positiveBtnText = args.getString("c");
        String negativeBtnText = args.getString("d");

        AlertDialog.Builder builder = createBuilder();
        // An empty title becomes null, so the builder gets no title text. Both buttons pass the
        // same request code from "e", which lets one activity tell several of these dialogs apart.
        // The listener runs before dismiss() and is skipped while the fragment is detached.
        builder.setTitle(TextUtils.isEmpty(title) ? null : title)
                .setMessage(message)
                .setPositiveButton(positiveBtnText, (dialog, which) -> {
                    // 現ダイアログを消す
                    if (listener != null)
                        listener.onPositiveClicked(args.getInt("e"));
                    dismiss();
                })
                .setNegativeButton(negativeBtnText, (dialogInterface, i) -> {
                    // 現ダイアログを消す
                    if (listener != null)
                        listener.onNegativeClicked(args.getInt("e"));
                    dismiss();
                });

        return builder.create();
    }

    /**
     * Keys "a" to "e" must match those read in onCreateDialog. Arguments survive fragment
     * re-creation, unlike constructor parameters.
     */
    public static ChoiceDialogFragment newInstance(String title, String message, String positiveBtnText, String negativeBtnText, int requestCode) {
        ChoiceDialogFragment fragment = new ChoiceDialogFragment();
        Bundle args = new Bundle();
        args.putString("a", title);
        args.putString("b", message);
        args.putString("c", positiveBtnText);
        args.putString("d", negativeBtnText);
        args.putInt("e", requestCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // ダイアログ外はキャンセル不可に
        setCancelable(false);
        super.onActivityCreated(savedInstanceState);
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
            // A host that does not implement ChoiceListener makes attaching fail with a
            // ClassCastException carrying the activity's string form.
            listener = (ChoiceListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached activity is no longer referenced; button taps then notify
        // nobody.
        listener = null;
    }
}
