/*
 * Shows the completion screen after a safety report and offers follow-up actions. onCreate reads
 * the report info ("a"), a display message ("b") and the report id ("c"), then enables up to three
 * actions and counts them in actionCount: an instructions button for a read and pinned report, a
 * separate comment editor with a send button, and a location report button. Comments, instructions
 * and location each go to the server through AnpiApi under a progress dialog, and the comment and
 * location requests both include reportId. The location comes through requestLocation and
 * onLocationFound, and a successful location report goes to the top screen only when it was the
 * sole action. goBack always returns to TopActivity, and back presses are ignored for a read and
 * pinned report.
 */
package jp.co.minovan.kakushin.anpi.activities;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.callbacks.BaseLocationActivity;
import app.callbacks.EmergencyReportCallback;
import app.callbacks.ReportedReloginCallback;
import app.dialog.ErrorDialogFragment;
import app.dialog.ProgressDialogFragment;
import app.model.NavIcon;
import app.model.ReportInfo;
import app.model.ScreenType;
import app.net.ApiCallback;
import app.net.AnpiApi;
import app.net.ResultCode;
import app.notice.codes.DisplayMode;
import app.notice.codes.DisplayState;
import app.notice.codes.ScreenCode;
import app.notice.codes.SeparationFlag;
import app.util.AppUtils;

import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.networks.requests.GetInstructionsRequest;
import jp.co.minovan.kakushin.anpi.networks.requests.RegisterReportCommentRequest;
import jp.co.minovan.kakushin.anpi.networks.requests.RegisterReportLocationRequest;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.GetInstructionsResponse;
import jp.co.minovan.kakushin.anpi.views.BorderButton;
import jp.co.minovan.kakushin.anpi.views.SubMenuLayout;
import jp.co.minovan.kakushin.anpi.views.ValidatorEditText;

/***
 * 緊急連絡報告完了画面
 */
public class EmergencyCallReportedActivity extends BaseLocationActivity
        implements ProgressDialogFragment.ProgressCancelListener, SubMenuLayout.SubMenuListener {
    /**
     * Report info from extra "a"; its response supplies the disaster code and display flags used
     * throughout.
     */
    public ReportInfo reportData;
    /**
     * Number of action sections enabled in onCreate, from 0 to 3; onLocationFound reads it to
     * decide whether to leave the screen.
     */
    public int actionCount;
    /**
     * Report id from extra "c", sent with both the comment and the location requests.
     */
    public String reportId;
    /**
     * Assigned only when the separate comment section is shown; sendComment runs only from that
     * section's button.
     */
    public ValidatorEditText commentEditText;

    /**
     * The message is stored under "b" and the id under "c"; NEW_TASK with CLEAR_TASK makes this
     * screen the only activity in a fresh task.
     */
    public static Intent createReportedIntent(Context context, ReportInfo reportData,
                                              String message, String reportId) {
        Intent intent = new Intent(context, EmergencyCallReportedActivity.class);
        intent.putExtra("a", reportData);
        intent.putExtra("b", message);
        intent.putExtra("b", message);
        intent.putExtra("c", reportId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    /**
     * Sends the escaped comment text with the disaster code and reportId; the progress dialog is
     * shown before the request starts.
     */
    public static void sendComment(EmergencyCallReportedActivity activity) {
        AppUtils.showProgressDialog(activity, true);
        RegisterReportCommentRequest request = new RegisterReportCommentRequest(
                activity.reportData.response.disasterCode,
                AppUtils.htmlEscape(activity.commentEditText.getString()),
                activity.reportId
        );
        AnpiApi.registerReportComment(
                request,
                new EmergencyReportCallback(activity, "l"),
                activity);
    }

    /**
     * Shared by the instructions button and the INSTRUCTIONS_CONFIRMATION sub menu entry, so both
     * follow the same result handling.
     */
    public void requestInstructions() {
        // 避難・退避等の行動を通知通信
        AppUtils.showProgressDialog(this, true);
        AnpiApi.getInstructions(
                new GetInstructionsRequest(reportData.response.disasterCode),
                new ReportedInstructionsCallback(this, "r"),
                this
        );
    }

    /**
     * 避難・退避等の行動の取得結果。再ログイン確認の設定取得に自身を渡す。
     */
    public static class ReportedInstructionsCallback extends ApiCallback {
        /**
         * Activity that receives the progress dialog calls, error display and navigation from this
         * callback.
         */
        public final EmergencyCallReportedActivity activity;

        public ReportedInstructionsCallback(EmergencyCallReportedActivity activity, String tag) {
            super(tag);
            this.activity = activity;
        }

        @Override
        public void onSuccess(ApiResponseObject result) {
            GetInstructionsResponse response = (GetInstructionsResponse) result;
            // 再ログイン時
            if (!TextUtils.isEmpty(response.url)) {
                // A non-empty URL leads to a settings request, handled by ReportedReloginCallback,
                // which is given this callback and the instructions response; the progress dialog
                // stays up here.
                AnpiApi.getSettings(new ReportedReloginCallback(this, "au", response), activity);
            } else {
                // Without a URL, the dialog is closed and this screen is replaced by
                // InstructionsConfirmationActivity with the current report info.
                AppUtils.dismissProgressDialog(activity);
                activity.startActivity(InstructionsConfirmationActivity.createIntent(activity.getApplicationContext(), response, activity.reportData, false)); // 対策確認画面に遷移
                activity.finish();
            }
        }

        /**
         * Errors are passed to the activity's showApiError.
         */
        @Override
        public void onError(ApiErrorResponse error) {
            // エラーまたは例外処理
            activity.showApiError(error);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 1 with RESULT_OK, this screen reads the response from "d" and the
        // report from "e", not the "c" and "d" keys the report detail screen uses.
        super.onActivityResult(requestCode, resultCode, data);
        // 遷移フラグが立っていれば、対策確認画面へ遷移
        if (requestCode == 1 && resultCode == RESULT_OK) {
            GetInstructionsResponse response = (GetInstructionsResponse) data.getSerializableExtra("d");
            ReportInfo reportObject = (ReportInfo) data.getSerializableExtra("e");
            startActivity(InstructionsConfirmationActivity.createIntent(getApplicationContext(), response, reportObject, false));
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 遷移データを受け取る
        reportData = (ReportInfo) getIntent().getSerializableExtra("a");
        // reportId may be null if the intent lacks "c"; it is passed on unchanged in later
        // requests.
        reportId = getIntent().getStringExtra("c");
        String message = getIntent().getStringExtra("b");

        setContentView(R.layout.activity_emergency_call_reported);

        // The back icon is hidden whenever the report is read and pinned; unlike the report detail
        // screen, isSent is not checked.
        NavIcon navIcon = (reportData.isRead && reportData.isPinned)
                ? NavIcon.NONE
                : NavIcon.BACK;
        setupToolbar(R.string.COT_002_001, navIcon, R.menu.menu_common);

        TextView messageText = findViewById(R.id.reported_message);
        // 画面表示メッセージを設定
        if (!TextUtils.isEmpty(message)) {
            // An empty or missing message keeps the text the layout defines.
            messageText.setText(message);
        }

        // アクションとなる処理のボタン表示件数チェック用
        actionCount = 0;
        // 避難・退避等の行動を通信ボタン表示
        if (reportData.isRead && reportData.isPinned) {
            // The instructions section is shown and counted only for a read and pinned report.
            findViewById(R.id.layout_return_instructions).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_return_instructions).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestInstructions();
                }
            });
            actionCount++;
        }
        // REPとremarkの表示有無判定
        SeparationFlag separation = SeparationFlag.fromCode(reportData.response.separateFlg);
        DisplayMode mode = DisplayMode.fromCode(reportData.response.commentDisplayFlg);
        // The comment section appears only when separation is SEPARATE and the mode is DISPLAY,
        // the cases in which the report detail screen hides its own comment field.
        if (separation.equals(SeparationFlag.SEPARATE) && mode.equals(DisplayMode.DISPLAY)) {
            AppUtils.showView(findViewById(R.id.text_report_comment_guide));
            TextView heading = findViewById(R.id.report_btn_comment_title);
            heading.setVisibility(View.VISIBLE);
            heading.setText(R.string.SAF_005_002);

            commentEditText = findViewById(R.id.report_btn_comment_edit_text);
            commentEditText.setHint(R.string.SAF_005_003);
            commentEditText.setText(AppUtils.htmlUnescape(reportData.response.comment));
            // Comments longer than 400 characters cannot be entered, the same limit as on the
            // report screen.
            commentEditText.setMaxLength(400);

            BorderButton reportButton = findViewById(R.id.report_btn);
            reportButton.setText(R.string.SAF_005_004);
            reportButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendComment(EmergencyCallReportedActivity.this);
                }
            });
            // 画面表示時にソフトキーボードを出さない
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

            // Counts the comment section as one action.
            actionCount++;
        } else {
            // Hides the whole comment block, including its button, so commentEditText stays
            // unassigned.
            findViewById(R.id.report_btn_with_comment_layout).setVisibility(View.GONE);
        }
        // NON_DISPLAY hides the location section, and DISPLAY wires its button and counts it; any
        // other value matches no case, leaving the section as inflated, with no listener and not
        // counted.
        DisplayState locating = DisplayState.fromCode(reportData.response.anpiGpsFlg);
        switch (locating) {
            case NON_DISPLAY:
                // 表示切替フラグがfalseの場合、位置情報報告を非表示
                findViewById(R.id.layout_location_report).setVisibility(View.GONE);
                break;

            case DISPLAY:
                // 表示切替フラグがTrueの場合、位置情報連携ボタン表示、GPS測位要求
                findViewById(R.id.report_location_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // GPS測位要求
                        requestLocation();
                    }
                });
                actionCount++;
                break;
        }
        // GPS測位準備
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // サブメニュー設定
        SubMenuLayout subMenuLayout = findViewById(R.id.sub_menu_layout);
        // The sub menu calls back into onSubMenuSelected on this activity.
        subMenuLayout.bindMenu(ScreenType.EMERGENCY_CALL_REPORT_COMPLETED, this);
    }

    @Override
    public void onSubMenuSelected(ScreenCode screen) {
        // The same six codes as on the report screen go through checkReloginThenOpen,
        // INSTRUCTIONS_CONFIRMATION reuses requestInstructions, and other codes do nothing.
        switch (screen) {
            case ELECTRONIC_MANUAL:
            case ANPIKUN:
            case BASES_STATUS_REPORT:
            case GATHERED_DESTINATION_CONFIRMATION:
            case BASES_CONFIRMATION:
            case AFFILIATION_AND_BASES_CONFIRMATION:
                // 再ログイン確認後に対象画面を開く
                super.checkReloginThenOpen(screen, reportData.response.disasterCode);
                break;
            case INSTRUCTIONS_CONFIRMATION:
                // 避難・退避等の行動を確認
                requestInstructions();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCancelled() {
    }

    /**
     * Back always returns to the top screen, whatever screen opened this one.
     */
    @Override
    public void goBack() {
        // アプリ初期画面へ遷移
        startActivity(TopActivity.createTopIntent(getApplicationContext()));
        finish();
    }

    /**
     * Sends the measured latitude and longitude with the disaster code and reportId.
     */
    @Override
    public void onLocationFound(Location location) {
        // 位置情報取得時
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        // 位置情報連携通信
        AnpiApi.registerReportLocation(
                new RegisterReportLocationRequest(reportData.response.disasterCode, latitude, longitude, reportId),
                new ApiCallback("m") {
                    @Override
                    public void onSuccess(ApiResponseObject result) {
                        // レスポンス正常時
                        AppUtils.dismissProgressDialog(EmergencyCallReportedActivity.this);
                        AppUtils.showToast(getApplicationContext(), R.string.SAF_004_003);
                        // アクションとなる処理のボタン表示件数が1件の場合、アプリ初期画面へ遷移

                        if (actionCount == 1) {
                            // Leaves only when location was the sole action; for example, with
                            // actionCount 1 the app returns to the top screen, while with 2 or 3
                            // the screen stays so the other actions can still be used.
                            startActivity(TopActivity.createTopIntent(getApplicationContext()));
                            finish();
                        }
                    }

                    @Override
                    public void onError(ApiErrorResponse error) {
                        // エラーまたは例外処理
                        EmergencyCallReportedActivity.this.showApiError(error);
                    }
                },
                this
        );
    }

    /**
     * Location updates stop first; if a measurement was still running, it is marked timed out, the
     * progress dialog is closed, an E024 error dialog is shown, and all pending handler callbacks
     * and messages are removed.
     */
    @Override
    public void onStop() {
        // 位置情報の更新を停止
        stopLocationUpdates();
        if (isLocating) {
            isLocating = false;
            hasTimedOut = true;
            AppUtils.dismissProgressDialog(this);
            ErrorDialogFragment.fromErrorCode(ResultCode.E024).showSafely(this);
            // タイマー等、実行中の処理をキャンセル
            handler.removeCallbacksAndMessages(null);
        }
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // A read and pinned report cannot be left with the back key, matching the hidden back
        // icon.
        if(reportData.isRead && reportData.isPinned) {
            return;
        }
        goBack();
    }
}
