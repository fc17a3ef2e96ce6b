/*
 * App update prompt built from a version check response. The update division in the arguments
 * gives three shapes. Empty gives an error dialog that reports ERROR_CLOSE. "1" gives a forced
 * update with only the store button. Any other value adds a skip button. Store buttons open the
 * store URL and report TO_STORE. The skip button may instead open UpdateNoticeDialogFragment for
 * an OS update, using the "u" flag that dialog writes; otherwise it reports CLOSE. The host
 * activity receives each report and must implement UpdateCheckListener.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.login.PreferenceStore;
import app.util.AppUtils;

import jp.co.minovan.kakushin.anpi.AppController;
import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.networks.responses.CheckApplicationUpdateResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.items.MessageList;

/**
 * アプリバージョンチェックAPIコール時のアプリ更新ダイアログ表示
 */
public class UpdateCheckDialogFragment extends BaseDialogFragment {
    /**
     * Passed to UpdateCheckListener.onAction, one value per button path. The skip path that opens
     * the OS notice reports nothing here.
     */
    public enum UpdateAction {
        TO_STORE,       // ストアへの遷移を選択
        CLOSE,          // 次の処理へそのまま進む
        ERROR_CLOSE,    // システム処理エラーダイアログをクローズ
    }

    /**
     * 呼び出し元アクティビティが実装するリスナ
     */
    public interface UpdateCheckListener {
        void onAction(UpdateAction action);
    }

    public UpdateCheckListener listener;

    @SuppressWarnings("FragmentConstructor")
    public UpdateCheckDialogFragment(){
        super();
    }

    @Override
    public void showSafely(Activity activity) {
        try {
            // Plain show without a back stack entry. A refused commit parks the fragment in
            // AppController.pendingDialog.
            super.show(activity.getFragmentManager(), null);
        } catch (IllegalStateException e) {
            // 表示できない場合はAppControllerに保持しておく
            AppController.getInstance().pendingDialog = this;
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // 引数
        Bundle args = getArguments();
        String updateDiv = args.getString("a");
        String message = args.getString("b");
        String externalUrl = args.getString("c");

        AlertDialog.Builder builder = createBuilder();
        String title;
        String positiveBtnText;
        // A null or empty division is treated as an error: one button that reports ERROR_CLOSE.
        if (TextUtils.isEmpty(updateDiv)) {
            // エラー
            title = getString(R.string.ERR_000_001);
            positiveBtnText = getString(R.string.ERR_000_003);

            builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveBtnText, (dialog, which) -> {
                    // システムエラーダイアログ消去を通知
                    if (listener != null) listener.onAction(UpdateAction.ERROR_CLOSE);
                    dismiss();
                });

        } else {
            title = getString(R.string.HOME_001_002);
            positiveBtnText = getString(R.string.UPD_001_001);
            String negativeBtnText = getString(R.string.UPD_001_002);
            builder.setTitle(title)
                    .setMessage(message);
            // "1" is compared exactly. Any other non-empty value, such as "2", takes the
            // recommended branch with a skip button.
            if (updateDiv.equals("1")) {
                // アップデート強制
                builder.setPositiveButton(positiveBtnText, (dialog, which) -> {

                    // アプリ更新
                    AppUtils.openUrlIntent((AppCompatActivity) getActivity(), externalUrl);

                    // 処理選択を通知
                    if (listener != null) listener.onAction(UpdateAction.TO_STORE);
                    dismiss();
                });
            } else {
                // アップデート推奨
                builder.setPositiveButton(positiveBtnText, (dialog, which) -> {

                    // アプリ更新
                    AppUtils.openUrlIntent((AppCompatActivity) getActivity(), externalUrl);

                    // 処理選択を通知
                    if (listener != null) listener.onAction(UpdateAction.TO_STORE);
                    dismiss();
                });

                builder.setNegativeButton(negativeBtnText, (dialog, which) -> {
                    // 処理選択を通知
                    Bundle arguments = getArguments();
                    // "d" and "e" are set only when newInstance got a MessageList. Without both,
                    // the skip button reports CLOSE straight away.
                    String osUpdateMessage = arguments.getString("d");
                    String osVersion = arguments.getString("e");
                    if (!TextUtils.isEmpty(osUpdateMessage) && !TextUtils.isEmpty(osVersion)) {
                        // osVersion must be a decimal integer string, since parseInt throws
                        // NumberFormatException otherwise. It is compared with the device SDK
                        // level.
                        final int requiredSdk = Integer.parseInt(osVersion);
                        // Only devices below the required SDK level can see the OS notice.
                        if (Build.VERSION.SDK_INT < requiredSdk) {
                            PreferenceStore prefStore = PreferenceStore.instance;
                            // The notice is shown unless the stored version equals the required
                            // level and the "u" flag is true. For example, with required 30,
                            // stored "30" and the flag true, the button reports CLOSE. Stored
                            // "29", or the flag false, shows the notice instead. A stored version,
                            // when present, must also parse as an integer.
                            String prevOsVersion = prefStore.getStoredOsVersion();

                            // OSアップデート選択済み、待ち受けフラグの状態を取得
                            boolean isUpdateWaiting = prefStore.prefs.getBoolean("u", false);
                            // 待ち受けフラグがtrueでない、もしくは前回詳細表示したバージョンが異なる場合
                            if (TextUtils.isEmpty(prevOsVersion) ||
                                    requiredSdk != Integer.parseInt(prevOsVersion) ||
                                    requiredSdk == Integer.parseInt(prevOsVersion) && !isUpdateWaiting) {
                                        UpdateNoticeDialogFragment noticeDialog
                                                = UpdateNoticeDialogFragment.newInstance(
                                                new MessageList("", "", osUpdateMessage, osVersion));
                                        // Returns before the listener call and dismiss(), so no
                                        // CLOSE is reported from here. The notice reports the
                                        // user's answer through its own UpdateNoticeListener.
                                        noticeDialog.showSafely(getActivity());
                                        return;
                            } else {
                                if (listener != null) listener.onAction(UpdateAction.CLOSE);
                            }
                        } else {
                            if (listener != null) listener.onAction(UpdateAction.CLOSE);
                        }
                    } else {
                        if (listener != null) listener.onAction(UpdateAction.CLOSE);
                    }
                    dismiss();
                });
            }
        }

        return builder.create();
    }

    public static UpdateCheckDialogFragment newInstance(CheckApplicationUpdateResponse response, MessageList messageList) {
        UpdateCheckDialogFragment fragment = new UpdateCheckDialogFragment();
        Bundle args = new Bundle();
        // Only the first message entry is used, so messageList must hold at least one element.
        args.putString("a", response.messageList[0].updateDiv);
        args.putString("b", response.messageList[0].updateMessage);
        args.putString("c", response.messageList[0].storeUrl);
        // A null MessageList leaves "d" and "e" unset, which turns off the OS notice path.
        if (messageList != null) {
            args.putString("d", messageList.updateMessage);
            args.putString("e", messageList.osVersion);
        }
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
     * 呼び出し元アクティビティが実装すべきインタフェースのキャストをおこなう
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement UpdateCheckListener, or attaching throws ClassCastException.
            listener = (UpdateCheckListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

}
