/*
 * Asks the user about an OS update and records the answer in PreferenceStore, then tells the host
 * through UpdateNoticeListener. Either button stores the offered version under "v". The positive
 * button resets the "u" flag when the version changed, and the negative button sets it true.
 * UpdateCheckDialogFragment's skip button reads that same "u" flag from prefStore.prefs when
 * deciding whether to show this notice.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import app.login.PreferenceStore;

import jp.co.minovan.kakushin.anpi.AppController;
import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.networks.responses.items.MessageList;

/**
 * Androidバージョン更新提示ダイアログ
 */
public class UpdateNoticeDialogFragment extends BaseDialogFragment {

    public UpdateNoticeListener updateListener;

    /**
     * 呼び出し元アクティビティが実装するリスナ
     */
    public interface UpdateNoticeListener {
        void onUpdateConfirmed();
    }

    @SuppressWarnings("FragmentConstructor")
    public UpdateNoticeDialogFragment(){
        super();
    }

    public static UpdateNoticeDialogFragment newInstance(MessageList messageList) {
        UpdateNoticeDialogFragment fragment = new UpdateNoticeDialogFragment();
        Bundle args = new Bundle();
        // Both keys must be set. The positive button calls equals on "b", so a null OS version
        // there throws NullPointerException.
        args.putString("a", messageList.updateMessage);
        args.putString("b", messageList.osVersion);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final String updateMessage = getArguments().getString("a");

        AlertDialog.Builder builder = createBuilder();
        final String positiveBtnText = getString(R.string.UPD_002_002);
        final String negativeBtnText = getString(R.string.UPD_002_001);

        builder.setTitle("")
                .setMessage(updateMessage);

        final PreferenceStore prefStore = PreferenceStore.instance;

        builder.setPositiveButton(positiveBtnText, (dialog, which) -> {
            String oldOsVersion = prefStore.getStoredOsVersion();
            String newOsVersion = getArguments().getString("b");
            // Example: a stored "29" with an offered "30" resets "u" to false. Offering "30" again
            // later leaves the flag as it is.
            if (!newOsVersion.equals(oldOsVersion)) {
                prefStore.editor.putBoolean("u", false).apply();
            }

            // Written after the comparison, so the check above still sees the old value.
            prefStore.editor.putString("v", newOsVersion).apply();

            if (updateListener != null)
                updateListener.onUpdateConfirmed();
            dismiss();
        });
        builder.setNegativeButton(negativeBtnText, (dialog, which) -> {
            final String osVersion = getArguments().getString("b");
            // SharedPreferenceのOSバージョン更新
            prefStore.editor.putString("v", osVersion);
            // Both edits sit on the same prefStore.editor, so this single apply() commits the
            // version and the flag together.
            prefStore.editor.putBoolean("u", true).apply();

            if (updateListener != null)
                updateListener.onUpdateConfirmed();
            dismiss();
        });

        return builder.create();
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
     * 呼び出し元アクティビティが実装すべきインタフェースのキャストをおこなう
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The host must implement UpdateNoticeListener, or attaching throws
            // ClassCastException.
            updateListener = (UpdateNoticeListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        updateListener = null;
    }

    /**
     * オーバーライド
     *
     */
    @Override
    public void showSafely(Activity activity) {
        try {
            // Shown without a back stack entry, as when UpdateCheckDialogFragment opens it. A
            // refused commit parks the fragment in AppController.pendingDialog.
            super.show(activity.getFragmentManager(), null);
        } catch (IllegalStateException e) {
            // 表示できない場合はAppControllerに保持しておく
            AppController.getInstance().pendingDialog = this;
        }

    }
}
