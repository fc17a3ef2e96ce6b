/*
 * Base for screens that call the server. It manages the progress dialog and the dialog that
 * AppController holds back across recreation and resume. A dialog stored in pendingDialog is shown
 * on the next onResume, but a restore from saved state discards it. showLoading likewise asks the
 * next onResume to show the progress dialog, once.
 */
package jp.co.minovan.kakushin.anpi.activities;

import android.os.Bundle;

import app.util.AppUtils;

import app.dialog.BaseDialogFragment;
import app.dialog.ErrorDialogFragment;

import jp.co.minovan.kakushin.anpi.AppController;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;

/**
 * リクエスト処理Activityのベースクラス。
 */
public class RequestActivity extends ToolbarActivity {

    /** ロード表示フラグ。 */
    public boolean showLoading;

    /** 次回表示時の再読込フラグ (フラグメントが設定する)。 */
    public boolean reloadRequired;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the activity is being recreated. Any leftover progress dialog is
        // closed, and the held dialog is dropped instead of being shown on the new instance.
        if (savedInstanceState != null) {
            AppUtils.dismissProgressDialog(this);
            // 表示予定だったダイアログを破棄
            AppController.getInstance().pendingDialog = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // 保留中のダイアログ表示
        BaseDialogFragment pending = AppController.getInstance().pendingDialog;
        if (pending != null) {
            // The shared field is cleared before showing, so one pending dialog is shown only
            // once.
            AppController.getInstance().pendingDialog = null;
            pending.showSafely(this);
        }

        // インジケータ表示
        if (showLoading) {
            AppUtils.showProgressDialog(this, true);
            showLoading = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * API エラーを表示
     */
    public void showApiError(ApiErrorResponse errorResponse) {
        AppUtils.dismissProgressDialog(this);
        ErrorDialogFragment.fromApiError(errorResponse).showSafely(this);
    }

    @Override
    public void onDestroy() {
        // プログレスダイアログを閉じる
        AppUtils.dismissProgressDialog(this);
        super.onDestroy();
    }
}
