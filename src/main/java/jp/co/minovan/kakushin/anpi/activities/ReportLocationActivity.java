/*
 * Shows a safety-report screen set up from the intent extras that createIntent writes, and sends
 * either a reply comment or the device's current position to the server. onCreate reads the extras
 * into fields that later calls share. reportId and disasterCode go into both request types.
 * displayType and separateType decide which views appear and whether a successful location report
 * closes the screen. The location button calls the inherited requestLocation, the fix later
 * arrives in onLocationFound, and every finish call first starts TopActivity.
 */
package jp.co.minovan.kakushin.anpi.activities;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.util.AppUtils;

import app.callbacks.BaseLocationActivity;
import app.callbacks.RegisterReportResponseCallback;
import app.dialog.ErrorDialogFragment;
import app.dialog.ProgressDialogFragment;
import app.model.NavIcon;
import app.model.ScreenType;
import app.net.ApiCallback;
import app.net.AnpiApi;
import app.net.ResultCode;
import app.notice.codes.DisplayMode;
import app.notice.codes.DisplayState;
import app.notice.codes.ScreenCode;
import app.notice.codes.SeparationFlag;

import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.networks.requests.RegisterReportCommentRequest;
import jp.co.minovan.kakushin.anpi.networks.requests.RegisterReportLocationRequest;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.views.BorderButton;
import jp.co.minovan.kakushin.anpi.views.SubMenuLayout;
import jp.co.minovan.kakushin.anpi.views.ValidatorEditText;

/**
 * 位置情報報告
 */
public class ReportLocationActivity extends BaseLocationActivity
        implements ProgressDialogFragment.ProgressCancelListener, LocationListener, SubMenuLayout.SubMenuListener {

    /**
     * ANPIインテントパラメータ：全/返信報告ID
     */
    private static final String ANPI_INTENT_REPORTID = "a";
    /**
     * ANPIインテントパラメータ：個/全分離フラグ
     */
    private static final String ANPI_INTENT_SEPARATETYPE = "b";
    /**
     * ANPIインテントパラメータ：コメント
     */
    private static final String ANPI_INTENT_COMMENT = "c";
    /**
     * ANPIインテントパラメータ：現在地自動報告
     */
    private static final String ANPI_INTENT_LCTNRPRTAUTO = "d";
    /**
     * ANPIインテントパラメータ：コメント表示/非表示区分
     */
    private static final String ANPI_INTENT_DISPLAYTYPE = "e";
    /**
     * ANPIインテントパラメータ：返信内容
     */
    private static final String ANPI_INTENT_REPROTEDMESSAGE = "f";
    /**
     * ANPIインテントパラメータ：災害コード
     */
    private static final String ANPI_INTENT_DISASTERCODE = "g";

    /** 位置情報自動報告区分 */
    public DisplayState locationReportType;

    /** 全/返信報告ID */
    public String reportId;

    /** 返信内容コメント編集テキスト */
    public ValidatorEditText commentEditText;

    /** コメント表示/非表示区分判定用 */
    public DisplayMode displayType;

    /** 個/全分離フラグ判定用 */
    public SeparationFlag separateType;

    /** 災害コード */
    public String disasterCode;

    /**
     * 返信内容コメントを送信
     */
    public static void sendReportComment(ReportLocationActivity activity) {
        // A blocking progress dialog is shown before the request is queued. The comment is
        // HTML-escaped on the way out, the reverse of the unescape used to prefill the field in
        // onCreate. commentEditText is assigned only in the comment branch of onCreate, and the
        // button that calls this is wired only there.
        AppUtils.showProgressDialog(activity, true);
        // The callback is given this activity, so success and error handling for the comment live
        // in RegisterReportResponseCallback, not in this class.
        AnpiApi.registerReportComment(new RegisterReportCommentRequest(activity.reportId,
                        AppUtils.htmlEscape(activity.commentEditText.getString()), activity.disasterCode),
                new RegisterReportResponseCallback(activity, "l"), activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_location);

        // The empty menu adds no items, and setMenu then inflates the common menu onto the same
        // toolbar, so the common items are the ones the user sees.
        setupToolbar(R.string.SAF_005_001, NavIcon.BACK, R.menu.menu_empty);
        setMenu(R.menu.menu_common);

        // Extras are read with the same keys that createIntent writes. separateType, displayType
        // and locationReportType are dereferenced below without a null check, so callers must
        // always supply all three.
        Intent intent = getIntent();

        // 全/返信報告ID取得
        reportId = intent.getStringExtra(ANPI_INTENT_REPORTID);

        // 個/全分離フラグ取得
        separateType = (SeparationFlag) intent.getSerializableExtra(ANPI_INTENT_SEPARATETYPE);

        // The saved comment stays local and is used only to prefill the edit text when the comment
        // block is shown.
        String comment = intent.getStringExtra(ANPI_INTENT_COMMENT);

        // 位置情報自動報告区分取得
        locationReportType = (DisplayState) intent.getSerializableExtra(ANPI_INTENT_LCTNRPRTAUTO);
        // コメント表示/非表示区分取得
        displayType = (DisplayMode) intent.getSerializableExtra(ANPI_INTENT_DISPLAYTYPE);

        // 返信内容
        String reportedMessage = intent.getStringExtra(ANPI_INTENT_REPROTEDMESSAGE);

        // 災害コード
        disasterCode = intent.getStringExtra(ANPI_INTENT_DISASTERCODE);

        // 返信内容の表示
        TextView reportedMessageText = findViewById(R.id.reported_message);
        // An empty or missing reply leaves the text view with whatever the layout gives it.
        if (!TextUtils.isEmpty(reportedMessage)) {
            reportedMessageText.setText(reportedMessage);
        }

        // The comment block is shown only when separateType is SEPARATE and displayType is
        // DISPLAY.
        final View commentLayout = findViewById(R.id.report_btn_with_comment_layout);

        // 個/全分離フラグとコメント表示/非表示区分により単報告ボタンの表示を切り替える
        if (!separateType.equals(SeparationFlag.SEPARATE) || !displayType.equals(DisplayMode.DISPLAY)) {
            // 単報告ボタン非表示
            commentLayout.setVisibility(View.GONE);
        } else {
            // 返信内容コメントガイドテキストの表示
            View textReportComment = findViewById(R.id.text_report_comment_guide);
            AppUtils.showView(textReportComment);

            // 返信内容コメントタイトル見出しの表示
            TextView reportBtnTitle = findViewById(R.id.report_btn_comment_title);
            reportBtnTitle.setVisibility(View.VISIBLE);

            // 個/全分離
            reportBtnTitle.setText(R.string.SAF_005_002);

            // 返信内容コメント入力
            commentEditText = findViewById(R.id.report_btn_comment_edit_text);
            // プレースホルダ文言
            commentEditText.setHint(R.string.SAF_005_003);
            // 特殊文字読み込み
            commentEditText.setText(AppUtils.htmlUnescape(comment));
            // 入力制限
            commentEditText.setMaxLength(400);

            // ボタン設定
            BorderButton btnReport = findViewById(R.id.report_btn);
            // This button sends only the comment; the position is reported separately through the
            // location button.
            btnReport.setText(R.string.SAF_005_004);
            btnReport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The outer reference is needed because inside the anonymous listener "this"
                    // is the listener, not the activity.
                    sendReportComment(ReportLocationActivity.this);
                }
            });

            // 初期表示時はソフトキーボードを隠す
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

        // 現在地報告ボタン
        switch (locationReportType) {
            // NON_DISPLAY hides the location button and its title, and DISPLAY wires the button to
            // requestLocation.
            case NON_DISPLAY:
                // 現在地報告ボタンを表示しない
                findViewById(R.id.report_location_btn_title).setVisibility(View.GONE);
                findViewById(R.id.report_location_btn).setVisibility(View.GONE);
                break;
            case DISPLAY:
                findViewById(R.id.report_location_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestLocation();
                    }
                });
                // Any other DisplayState value matches neither case, which leaves both views as
                // the layout defines them and wires no click handler.
                break;
        }

        // locationManager is an inherited field. It is filled here, after the views are set up, so
        // it is in place before any button press can start a location request.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        SubMenuLayout subMenu = findViewById(R.id.sub_menu);
        // This activity is passed as the listener, so sub-menu choices arrive at
        // onSubMenuSelected.
        subMenu.bindMenu(ScreenType.LOCATION_REPORT, this);
    }

    /**
     * インテント生成
     */
    public static Intent createIntent(Context context, String reportId, SeparationFlag separateType, String comment, DisplayState locationReportAuto, DisplayMode displayType, String message, String disasterCode) {
        // Enum arguments are stored as Serializable extras, matching the getSerializableExtra
        // casts in onCreate. Keys and types must stay in step with the reads there.
        Intent intent = new Intent(context, ReportLocationActivity.class);
        intent.putExtra(ANPI_INTENT_REPORTID, reportId);
        intent.putExtra(ANPI_INTENT_SEPARATETYPE, separateType);
        intent.putExtra(ANPI_INTENT_COMMENT, comment);
        intent.putExtra(ANPI_INTENT_LCTNRPRTAUTO, locationReportAuto);
        intent.putExtra(ANPI_INTENT_DISPLAYTYPE, displayType);
        intent.putExtra(ANPI_INTENT_REPROTEDMESSAGE, message);
        intent.putExtra(ANPI_INTENT_DISASTERCODE, disasterCode);
        return intent;
    }

    @Override
    public void onLocationFound(Location location) {
        // Only latitude and longitude are sent; the fix's accuracy, time and altitude are dropped.
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();

        RegisterReportLocationRequest request = new RegisterReportLocationRequest(reportId, latitude, longitude, disasterCode);

        AnpiApi.registerReportLocation(request, new ApiCallback("m") {
            @Override
            public void onSuccess(ApiResponseObject response) {
                AppUtils.dismissProgressDialog(ReportLocationActivity.this);
                // The toast uses the application context, so it is not tied to this activity,
                // which may finish in the next step. The screen finishes, and so opens
                // TopActivity, only when displayType is NON_DISPLAY or separateType is
                // NON_SEPARATE. With DISPLAY and SEPARATE it stays open so a comment can still be
                // sent.
                AppUtils.showToast(ReportLocationActivity.this.getApplicationContext(), R.string.SAF_004_003);
                // コメント非表示、または全（非返信）の場合
                if (displayType.equals(DisplayMode.NON_DISPLAY) ||
                    separateType.equals(SeparationFlag.NON_SEPARATE)) {
                    // 「TopActivity」に遷移する
                    finish();
                }
            }

            @Override
            public void onError(ApiErrorResponse errorResponse) {
                // On error the screen stays open, so the user can press the location button again.
                ReportLocationActivity.this.showApiError(errorResponse);
            }
        }, ReportLocationActivity.this);

    }

    /**
     * サブメニュー選択時の遷移処理
     * @param screenType 選択したメニュー
     */
    @Override
    public void onSubMenuSelected(ScreenCode screenType) {
        // Only the screens listed open; other selections do nothing.
        switch (screenType) {
            case ELECTRONIC_MANUAL:
            case ANPIKUN:
            case LOCAL_STATUS_REPORT:
            case STATUS_REPORT:
            case GATHERED_DESTINATION_CONFIRMATION:
                // Each listed screen goes through the inherited re-login check, and reportId, the
                // second argument, is carried into the URL request for that screen.
                super.checkReloginThenOpen(screenType, reportId);
                break;
            default:
                break;
        }
    }

    /**
     * キャンセル時の処理
     */
    @Override
    public void onCancelled() {
        // no-op.
    }

    /**
     * メニュー選択時の処理
     *
     * @param item 選択したメニュー
     * @return Booleanメニュー選択結果
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean result;
        // The top action is handled here instead of in the base method, and this screen is not
        // finished by it.
        if (item.getItemId() == R.id.action_top) {
            startActivity(TopActivity.createTopIntent(getApplicationContext()));
            result = false;
        } else {
            result = super.onMenuItemClick(item);
        }
        return result;
    }
    /**
     * 画面終了（TopActivityに遷移）
     */
    @Override
    public void finish() {
        // Starting TopActivity before super.finish makes every finish of this screen land on
        // TopActivity, including the one after a successful location report.
        startActivity(TopActivity.createTopIntent(getApplicationContext()));
        super.finish();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        // stopLocationUpdates is called on every stop, whether or not a search is running.
        stopLocationUpdates();
        // A search still running when the screen stops is ended as a timeout. isLocating is
        // cleared, hasTimedOut is set, the progress dialog is closed and the E024 error dialog is
        // shown. Then every callback and message queued on handler is removed, because the token
        // passed is null.
        if (isLocating) {
            isLocating = false;
            hasTimedOut = true;
            AppUtils.dismissProgressDialog(this);
            ErrorDialogFragment.fromErrorCode(ResultCode.E024).showSafely(this);
            handler.removeCallbacksAndMessages(null);
        }
        super.onStop();
    }
}
