/*
 * Shows the screen after a safety report is registered, configured entirely by the values
 * newIntent packs into the Intent. A comment block is shown only for SEPARATE with comment display
 * on, and its button posts the HTML-escaped comment with reportCode and disasterCode. When
 * anpiGpsState is DISPLAY, the location button calls requestLocation from BaseLocationActivity,
 * and the fix arrives in onLocationFound, which posts the coordinates. Every finish opens the top
 * screen, and onStop ends location updates and reports an error if a fix was still pending.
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
import app.callbacks.ContactReportedCallback;
import app.dialog.ErrorDialogFragment;
import app.dialog.ProgressDialogFragment;
import app.model.ScreenType;
import app.net.ApiCallback;
import app.net.AnpiApi;
import app.notice.codes.DisplayMode;
import app.notice.codes.DisplayState;
import app.notice.codes.ScreenCode;
import app.notice.codes.SeparationFlag;
import app.model.NavIcon;
import app.net.ResultCode;

import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.networks.requests.RegisterReportCommentRequest;
import jp.co.minovan.kakushin.anpi.networks.requests.RegisterReportLocationRequest;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.views.BorderButton;
import jp.co.minovan.kakushin.anpi.views.SubMenuLayout;
import jp.co.minovan.kakushin.anpi.views.ValidatorEditText;

/**
 * [安否情報登録完了画面]
 */

public class ContactReportedActivity extends BaseLocationActivity implements ProgressDialogFragment.ProgressCancelListener, LocationListener, SubMenuLayout.SubMenuListener {

    /**
     * Assigned only when the comment block is shown. The button that calls sendComment is wired in
     * that same branch, so sendComment never sees it unset from this screen.
     */
    public ValidatorEditText commentEditText;

    /**
     * Identifies the registered report in the comment and location requests, and is also the value
     * passed to the relogin check in onSubMenuSelected.
     */
    public String reportCode;
    /**
     * 区切りフラグ
     */
    public SeparationFlag separateState;
    /**
     * GPS位置情報入手フラグ
     */
    public DisplayState anpiGpsState;
    /**
     * コメント表示非表示フラグ
     */
    public DisplayMode commentDisplayState;

    public String disasterCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_report_location);
        setupToolbar(R.string.CON_002_001, NavIcon.BACK, R.menu.menu_empty);
        setMenu(R.menu.menu_common);

        // Keys "a" through "g" match newIntent, and the enum values come back from their
        // Serializable extras by cast.
        reportCode = getIntent().getStringExtra("a");
        separateState = (SeparationFlag) getIntent().getSerializableExtra("b");
        String comment = getIntent().getStringExtra("c");
        anpiGpsState = (DisplayState) getIntent().getSerializableExtra("d");
        commentDisplayState = (DisplayMode) getIntent().getSerializableExtra("e");
        String reportedMessage = getIntent().getStringExtra("f");
        disasterCode = getIntent().getStringExtra("g");

        TextView reportedTextView = findViewById(R.id.reported_message);

        // An empty message leaves the text the layout already holds.
        if (!TextUtils.isEmpty(reportedMessage)) {
            reportedTextView.setText(reportedMessage);
        }

        // 区切りフラグとコメント表示フラグの条件を満たす場合のみコメントブロックを表示
        if (!separateState.equals(SeparationFlag.SEPARATE) || !commentDisplayState.equals(DisplayMode.DISPLAY)) {
            findViewById(R.id.report_btn_with_comment_layout).setVisibility(View.GONE);
        } else {

            View hiddenRow = findViewById(R.id.text_report_comment_guide);
            AppUtils.showView(hiddenRow);
            TextView lblComment = findViewById(R.id.report_btn_comment_title);
            lblComment.setVisibility(View.VISIBLE);
            lblComment.setText(R.string.SAF_005_002);
            commentEditText = findViewById(R.id.report_btn_comment_edit_text);
            commentEditText.setHint(R.string.SAF_005_003);
            commentEditText.setText(AppUtils.htmlUnescape(comment));
            commentEditText.setMaxLength(400);

            BorderButton commentButton = findViewById(R.id.report_btn);
            commentButton.setText(R.string.SAF_005_004);
            commentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendComment(ContactReportedActivity.this);
                }
            });
            // Keeps the keyboard closed on entry even though the comment box is pre-filled.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

        // DISPLAY wires the button and NON_DISPLAY hides it.
        switch (anpiGpsState) {
            case DISPLAY:
                // requestLocation comes from the base class, and a successful fix is delivered to
                // onLocationFound.
                findViewById(R.id.report_location_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        requestLocation();
                    }
                });
                break;
            case NON_DISPLAY:
                findViewById(R.id.report_location_btn_title).setVisibility(View.GONE);
                findViewById(R.id.report_location_btn).setVisibility(View.GONE);
                break;
        }
        // Stored in the base class's field for its location requests.
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        SubMenuLayout subMenuLayout = findViewById(R.id.sub_menu);
        subMenuLayout.bindMenu(ScreenType.CONTACT_REPORT_COMPLETED, this);
    }


    /**
     * Shows a progress dialog and posts the escaped comment, and ContactReportedCallback handles
     * the reply. This relies on commentEditText having been set in onCreate.
     */
    public static void sendComment(ContactReportedActivity activity) {

        AppUtils.showProgressDialog(activity, true);
        RegisterReportCommentRequest request = new RegisterReportCommentRequest(
                activity.reportCode,
                AppUtils.htmlEscape(activity.commentEditText.getString()),
                activity.disasterCode);
        ContactReportedCallback callback = new ContactReportedCallback(activity, "l");
        AnpiApi.registerReportComment(request, callback, activity);

    }

    public static Intent newIntent(Context context, String reportCode, SeparationFlag separateState, String comment,
                                   DisplayState anpiGpsState, DisplayMode commentDisplayState, String reportedMessage, String disasterCode) {
        Intent intent = new Intent(context, ContactReportedActivity.class);
        intent.putExtra("a", reportCode);
        intent.putExtra("b", separateState);
        intent.putExtra("c", comment);
        intent.putExtra("d", anpiGpsState);
        intent.putExtra("e", commentDisplayState);
        intent.putExtra("f", reportedMessage);
        intent.putExtra("g", disasterCode);

        return intent;
    }

    @Override
    public void onLocationFound(Location location) {
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        // Posts the fix from the base class together with the report and disaster codes.
        RegisterReportLocationRequest request = new RegisterReportLocationRequest(reportCode, latitude, longitude, disasterCode);
        AnpiApi.registerReportLocation(request, new ApiCallback("m") {
            @Override
            public void onSuccess(ApiResponseObject body) {
                AppUtils.dismissProgressDialog(ContactReportedActivity.this);
                AppUtils.showToast(ContactReportedActivity.this.getApplicationContext(), R.string.SAF_004_003);
                // Closes only when no comment is expected. For example, SEPARATE with DISPLAY
                // keeps the screen open so a comment can still be sent, while NON_SEPARATE closes
                // it and finish opens the top screen.
                if (commentDisplayState.equals(DisplayMode.NON_DISPLAY)
                        || separateState.equals(SeparationFlag.NON_SEPARATE)) {
                    ContactReportedActivity.this.finish();
                }
            }

            @Override
            public void onError(ApiErrorResponse error) {
                ContactReportedActivity.this.showApiError(error);
            }
        }, this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSubMenuSelected(ScreenCode screenCode) {
        if (screenCode == ScreenCode.ELECTRONIC_MANUAL || screenCode == ScreenCode.ANPIKUN
                || screenCode == ScreenCode.LOCAL_STATUS_REPORT) {
            super.checkReloginThenOpen(screenCode, reportCode);
        }
    }

    @Override
    public void onCancelled() {


    }

    @Override
    public void finish() {
        // Opens the top screen before closing on every call, including the call after a location
        // is sent.
        startActivity(TopActivity.createTopIntent(this.getApplicationContext()));
        super.finish();
    }

    @Override
    public void onStop() {
        // Updates stop first. If a fix was still pending, it is marked timed out, the progress
        // dialog is dismissed, the E024 error dialog is shown and queued handler callbacks are
        // dropped.
        stopLocationUpdates();
        if (isLocating) {
            isLocating = false;
            hasTimedOut = true;
            AppUtils.dismissProgressDialog(this);
            ErrorDialogFragment.fromErrorCode(ResultCode.E024).showSafely(this);
            handler.removeCallbacksAndMessages(null);
        }
        super.onStop();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Opens the top screen without finishing this one and reports the click as not consumed.
        if (item.getItemId() == R.id.action_top) {
            startActivity(TopActivity.createTopIntent(getApplicationContext()));
            return false;
        } else {
            return super.onMenuItemClick(item);
        }
    }
}
