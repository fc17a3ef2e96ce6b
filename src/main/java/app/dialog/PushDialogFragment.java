/*
 * Shows a push notification's message and, once the dialog closes, routes the user according to
 * the notification. The buttons only record the choice: OK sets confirmed, and the other button
 * clears the stored push response. onDismiss then reads the PushDialogActivity's own pushResponse
 * and picks the target accounts from its noticeKbn. It then opens account selection, starts a
 * manager-account flow or a PushNoticeHandler, or just finishes the activity.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import app.login.PreferenceStore;
import app.login.RelogCallback;
import app.model.MgrAccountFlow;
import app.model.PushNoticeHandler;
import app.model.SessionInfo;
import app.model.SessionManager;
import app.util.AppUtils;

import java.util.ArrayList;

import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.activities.AccountSelectionActivity;
import jp.co.minovan.kakushin.anpi.activities.PushDialogActivity;
import jp.co.minovan.kakushin.anpi.networks.requests.items.MgrAccountInfo;
import jp.co.minovan.kakushin.anpi.pushes.responses.PushResponse;

/**
 *  プッシュ通知ダイアログ
 */
public class PushDialogFragment extends BaseDialogFragment {

    /**
     * Set by the positive button and read in onDismiss, which runs after the click. It stays false
     * for any other way of closing.
     */
    public boolean confirmed;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        // ダイアログ外はキャンセル不可
        setCancelable(false);

        // PayloadをBundleから取得
        PushResponse pushResponse = (PushResponse) getArguments().getSerializable("a");

        // メッセージ設定
        String message = null;
        // The payload under "a" supplies only the message text. A missing payload leaves the
        // dialog without a message.
        if (pushResponse != null) {
            message = pushResponse.getMessage();
        }

        String title = getString(R.string.PUSH_001_001);
        String positiveBtnText = getString(R.string.PUSH_001_003);
        String negativeBtnText = getString(R.string.PUSH_001_002);

        AlertDialog.Builder builder = createBuilder();
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveBtnText, new DialogInterface.OnClickListener() {
                    // 現ダイアログを消す
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirmed = true;
                    }
                })
                .setNegativeButton(negativeBtnText, new DialogInterface.OnClickListener() {
                    // 現ダイアログを消す
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This path only clears the stored response. onDismiss then finishes the
                        // activity, because confirmed stays false.
                        PreferenceStore.instance.beginEdit();
                        PreferenceStore.instance.clearPushResponse();
                    }
                });

        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // super runs first. With no activity attached, nothing else happens.
        super.onDismiss(dialog);

        // ダイアログの Activity 取得
        Activity activity = getActivity();

        if(null != activity){
            // Any host other than PushDialogActivity is simply finished.
            if(activity instanceof PushDialogActivity) {
                PushDialogActivity dialogActivity = (PushDialogActivity) activity;

                // ＯＫ
                if(confirmed) {
                    PreferenceStore prefStore = PreferenceStore.instance;
                    // Cleared before branching, so the stored response is gone whichever route
                    // follows.
                    prefStore.clearPushResponse();

                    ArrayList<SessionInfo> sessionInfoList = new ArrayList<SessionInfo>();
                    // A noticeKbn of "04" or "05" hands off to MgrAccountFlow over the managed
                    // accounts for ekakCstmrCd. It returns, so the activity is not finished here.
                    if ("04".equals(dialogActivity.pushResponse.noticeKbn)
                        || "05".equals(dialogActivity.pushResponse.noticeKbn)) {

                        ArrayList<MgrAccountInfo> mgrInfoList = AppUtils.getManagedAccounts(dialogActivity.pushResponse.ekakCstmrCd);

                        AppUtils.showProgressDialog(dialogActivity, true);
                        new MgrAccountFlow(new RelogCallback(dialogActivity, "b", 1), mgrInfoList, dialogActivity.pushResponse).loadMgrList(dialogActivity);
                        return;
                    } else {
                        if ("55".equals(dialogActivity.pushResponse.noticeKbn)) {
                            // "55" targets the one account matched by the two QR keys. Every other
                            // code takes all accounts for the customer code.
                            sessionInfoList.add(AppUtils.findAccountByQrKey(dialogActivity.pushResponse.qrKey1, dialogActivity.pushResponse.qrKey2));
                        } else {
                            sessionInfoList = AppUtils.getAccountsByCustomerCd(dialogActivity.pushResponse.ekakCstmrCd);
                        }
                    }
                    // 当前アカウント取得
                    SessionInfo currentUserInfo = SessionManager.instance.loadSession();

                    // プッシュ通知の対象が1つの場合、自動でプッシュ処理に進む
                    if (sessionInfoList.size() > 1) {
                        // アカウントユーザー選択画面へ遷移
                        dialogActivity.startActivity(AccountSelectionActivity.createIntent(dialogActivity.getApplicationContext(), dialogActivity.pushResponse));
                    } else {
                        // Reached with zero or one account. With more than one, account selection
                        // is started above and control falls through to finish(). One account that
                        // differs from the current session gets its own handler, started directly.
                        // One matching account, or none, uses the current session through
                        // handlePush.
                        PushNoticeHandler handler;
                        if(sessionInfoList.size() == 1) {
                            AppUtils.showProgressDialog(dialogActivity, true);
                            // The loaded current session is compared with the single target
                            // through AppUtils.isSameAccount.
                            if (AppUtils.isSameAccount(currentUserInfo, sessionInfoList.get(0))) {
                                handler = new PushNoticeHandler(new RelogCallback(dialogActivity, "b", 1), currentUserInfo, dialogActivity.pushResponse);
                            } else {
                                new PushNoticeHandler(new RelogCallback(dialogActivity, "b", 1), sessionInfoList.get(0), dialogActivity.pushResponse).start(dialogActivity);
                                return;
                            }
                        } else {
                            AppUtils.showProgressDialog(dialogActivity, true);
                            handler = new PushNoticeHandler(new RelogCallback(dialogActivity, "b", 1), currentUserInfo, dialogActivity.pushResponse);
                        }
                        // activity is assigned before handlePush. This path, like the start() call
                        // above, returns without finishing the activity.
                        handler.activity = dialogActivity;
                        handler.handlePush();
                        return;
                    }
                }
                // Reached when not confirmed, or after account selection has been opened.
                dialogActivity.finish();
            }else {
                activity.finish();
            }
        }
    }
}
