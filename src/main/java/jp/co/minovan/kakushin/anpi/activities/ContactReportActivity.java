/*
 * Shows the safety report input screen, built from the GetReportItemResponse carried in the
 * launching Intent. It stacks, in one TableLayout, a header (status, mail subject, reported date),
 * one card per report item in sort-key order, a comment box with the send button, and a sub menu.
 * The send button runs registerReport, which validates reportItems and then posts them, adding the
 * comment only while the comment box is visible. updateMenu derives the toolbar items from two
 * response flags and newArrivalState, and those items start fetches for direct contacts or mail
 * history. When the screen is opened from the contact list, finish reopens ContactListActivity,
 * and a direct contact response passed in the Intent opens DirectContactActivity at creation.
 */
package jp.co.minovan.kakushin.anpi.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import app.util.AppUtils;

import app.callbacks.ContactReportCallback;
import app.callbacks.MailHistoryCallback;
import app.callbacks.ContactReportDirectContactCallback;
import app.callbacks.ReportItemAdapter;
import app.dialog.ErrorDialogFragment;
import app.dialog.ProgressDialogFragment;
import app.model.NavIcon;
import app.model.ScreenType;
import app.model.SortKeyComparator;
import app.ui.model.ErrorInfo;
import app.net.AnpiApi;
import app.notice.codes.BooleanFlag;
import app.notice.codes.DisplayMode;
import app.notice.codes.DisplayOption;
import app.notice.codes.DisplayState;
import app.notice.codes.SafetyStatus;
import app.notice.codes.ScreenCode;
import app.notice.codes.SeparationFlag;
import app.notice.codes.VisibilityFlag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import jp.co.minovan.kakushin.anpi.AppController;
import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.networks.requests.GetDirectContactRequest;
import jp.co.minovan.kakushin.anpi.networks.requests.MailHistoryRequest;
import jp.co.minovan.kakushin.anpi.networks.requests.RegisterReportUnionRequest;
import jp.co.minovan.kakushin.anpi.networks.requests.items.RegisterReportItem;
import jp.co.minovan.kakushin.anpi.networks.responses.DirectContactResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.GetReportItemResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.items.ReportItem;
import jp.co.minovan.kakushin.anpi.networks.responses.items.StartMesList;
import jp.co.minovan.kakushin.anpi.views.BorderButton;
import jp.co.minovan.kakushin.anpi.views.MailLayout;
import jp.co.minovan.kakushin.anpi.views.SubMenuLayout;
import jp.co.minovan.kakushin.anpi.views.UserInformationLayout;
import jp.co.minovan.kakushin.anpi.views.ValidatorEditText;

/**
 * [安否登録(連絡内容入力画面)]
 */

public class ContactReportActivity extends RequestActivity implements ProgressDialogFragment.ProgressCancelListener, SubMenuLayout.SubMenuListener {

    /**
     * Read from extra "a" written by newIntent. When true, newIntent clears the task, onCreate may
     * open the direct contact screen, and finish reopens ContactListActivity.
     */
    public boolean fromContactList;
    /**
     * Must be present in the Intent, because onCreate and updateMenu dereference it before any
     * null check runs.
     */
    public GetReportItemResponse reportResponse;
    public String disasterCode;


    /**
     * Subject shown when the response lacks either the mail subject or the disaster detail.
     */
    public String fallbackMailSubject;
    /**
     * Sorted copy of the response's items. The same list instance is given to reportAdapter and is
     * read by registerReport for validation and sending.
     */
    public List<ReportItem> reportItems = new ArrayList<>();

    /**
     * Its visibility decides whether registerReport sends a comment or null.
     */
    public ValidatorEditText commentEditText;

    public View headerView;
    public View buttonLayoutView;

    public ReportItemAdapter reportAdapter;

    /**
     * 区切りフラグ
     */
    public SeparationFlag separateState = SeparationFlag.NON_SEPARATE;
    /**
     * GPS位置情報入手フラグ
     */
    public DisplayState anpiGpsState = DisplayState.NON_DISPLAY;
    /**
     * コメント表示非表示フラグ
     */
    public DisplayMode commentDisplayState = DisplayMode.NON_DISPLAY;
    /**
     * 新着通知表示フラグ
     */
    public BooleanFlag newArrivalState = BooleanFlag.FALSE;
    /**
     * 本人コメント
     */
    public String comment;
    /**
     *  直接連絡の情報
     */
    public DirectContactResponse directContactResponse;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_report);
        setupToolbar(R.string.CON_002_001, NavIcon.BACK, R.menu.menu_report);

        // Extra keys "a", "b" and "c" must match the ones written in newIntent.
        fromContactList = getIntent().getBooleanExtra("a", false);
        reportResponse = (GetReportItemResponse) getIntent().getSerializableExtra("b");

        disasterCode = reportResponse.disasterCode;

        fallbackMailSubject = getIntent().getStringExtra("c");

        // Starts from the server flag and is forced to FALSE below when the direct contact screen
        // is opened at once, so updateMenu then shows the non-new title and hides the new icon.
        newArrivalState = BooleanFlag.fromCode(reportResponse.newArrivalDisplayFlg);

        directContactResponse = (DirectContactResponse) getIntent().getSerializableExtra("intent_key_direct_contact_response");
        if (fromContactList) {
            if (directContactResponse != null) {
                newArrivalState = BooleanFlag.FALSE;
                // Opens the direct contact screen over this one, and this activity still finishes
                // building its views below.
                startActivity(DirectContactActivity.newIntent(getApplicationContext(), directContactResponse, disasterCode));
            }
        }

        // Must run after newArrivalState is final, because updateMenu reads it to pick the menu
        // title and icon.
        updateMenu();

        TableLayout tableLayout = findViewById(R.id.report_table_view);
        reportAdapter = new ReportItemAdapter(this, reportItems);

        // Header
        headerView = View.inflate(this, R.layout.view_report_title_header, null);
        TextView stateView = headerView.findViewById(R.id.item_state);
        // Text and background colour both come from the status looked up by the answer code.
        SafetyStatus status = SafetyStatus.fromCode(reportResponse.answerDiv);
        stateView.setText(status.textRes);
        stateView.setBackgroundColor(getResources().getColor(status.colorRes));
        stateView.setVisibility(View.VISIBLE);
        ImageView positionIcon = headerView.findViewById(R.id.ic_position_display);
        // The icon is shown only when the flag is exactly "1". Any other value leaves the layout's
        // own visibility.
        if ("1".equals(reportResponse.positionIconDisplayFlg)) {
            positionIcon.setVisibility(View.VISIBLE);
        }

        UserInformationLayout userInfoView = headerView.findViewById(R.id.layout_user_informations);
        userInfoView.showUserInfo();
        tableLayout.addView(headerView);

        // Report items
        if (reportResponse.reportItemList != null) {
            // A null list leaves reportItems empty, so no cards are added and the send button is
            // hidden below.
            Collections.addAll(reportItems, reportResponse.reportItemList);
            Collections.sort(reportItems, new SortKeyComparator());
        }
        for (int index = 0; index < reportItems.size(); index++) {
            View itemView = View.inflate(this, R.layout.item_report_card, null);

            // Each card keeps its own view holder as its tag, and bindItem fills it from the item
            // at the same index of the sorted list.
            ReportItemAdapter.ViewHolder holder = reportAdapter.createViewHolder(itemView);
            itemView.setTag(holder);
            reportAdapter.bindItem(holder, reportItems.get(index));

            tableLayout.addView(itemView);
        }

        // Bottom group
        buttonLayoutView = View.inflate(this, R.layout.layout_report_btn_with_comment, null);
        // Comment
        commentEditText = buttonLayoutView.findViewById(R.id.report_btn_comment_edit_text);
        commentEditText.setMaxLength(400);
        // Contact report
        BorderButton reportButton = buttonLayoutView.findViewById(R.id.report_btn);
        reportButton.setText(R.string.SAF_002_007);
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                registerReport(ContactReportActivity.this);
            }
        });
        // With no report items there is nothing to send, so the button is hidden and
        // registerReport cannot be reached from this screen.
        if ((reportResponse == null) || (reportResponse.reportItemList == null) || (reportResponse.reportItemList.length == 0)) {
            AppUtils.hideView(reportButton);
        }
        tableLayout.addView(buttonLayoutView);

        // Bottom navigation list
        SubMenuLayout subMenuLayout = (SubMenuLayout) View.inflate(this, R.layout.layout_sub_menu, null);
        subMenuLayout.bindMenu(ScreenType.CONTACT_REPORT, this);
        tableLayout.addView(subMenuLayout);

        MailLayout mailLayout = headerView.findViewById(R.id.layout_mail);
        mailLayout.bindReport(reportResponse);
        // Tapping anywhere on the header expands or collapses the mail layout.
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mailLayout.toggleExpanded();
            }
        });

        // Check data
        if (reportResponse != null) {
            // 件名と災害詳細のどちらか一方でも空の場合は、インテントで渡された件名を表示する
            TextView mailSubjectView = headerView.findViewById(R.id.mail_subject);
            // Both must be non-empty. For example, a subject with an empty disaster detail still
            // shows fallbackMailSubject.
            if (!TextUtils.isEmpty(reportResponse.mailSubject) && !TextUtils.isEmpty(reportResponse.disasterDetail)) {
                mailSubjectView.setText(reportResponse.mailSubject);
            } else {
                mailSubjectView.setText(fallbackMailSubject);
            }

            // 区切りフラグ
            separateState = SeparationFlag.fromCode(reportResponse.separateFlg);
            // 本人コメント
            comment = reportResponse.comment;
            // GPS位置情報入手フラグ
            anpiGpsState = DisplayState.fromCode(reportResponse.anpiGpsFlg);
            // コメント表示非表示フラグ
            commentDisplayState = DisplayMode.fromCode(reportResponse.commentDisplayFlg);
            String reportedDate = reportResponse.reportedDate;
            if (!TextUtils.isEmpty(reportedDate)) {
                String dateText = getString(R.string.SAF_002_009, reportedDate);
                TextView reportedDateView = headerView.findViewById(R.id.reported_date);
                reportedDateView.setText(dateText);
                AppUtils.showView(reportedDateView);
            }


            // Entries whose gmnKbn is "01" go to the top message view and all others go to the
            // lower one. A later entry of the same kind overwrites the text of an earlier one.
            if (reportResponse.mesList != null) {
                List<StartMesList> list = Arrays.asList(reportResponse.mesList);
                for (int i = 0; i < list.size(); i++) {
                    TextView messageView;
                    if (list.get(i).gmnKbn.equals("01")) {
                        messageView = buttonLayoutView.findViewById(R.id.text_report_mes_top);
                    } else {
                        messageView = buttonLayoutView.findViewById(R.id.text_report_mes_under);

                    }
                    messageView.setText(list.get(i).mes);
                    AppUtils.showView(messageView);
                }
            }
            View lblComment = buttonLayoutView.findViewById(R.id.report_btn_comment_title);
            // 区切りフラグが先頭の値かつコメント欄表示区分が表示の場合のみコメント欄を表示する
            switch (separateState) {
                // NON_SEPARATE with DISPLAY shows and fills the comment, then breaks. NON_SEPARATE
                // with any other mode falls through into the SEPARATE case and is hidden.
                case NON_SEPARATE:
                    if (commentDisplayState.equals(DisplayMode.DISPLAY)) {
                        AppUtils.showView(lblComment);
                        AppUtils.showView(commentEditText);
                        // The stored comment is HTML-escaped, so it is unescaped for editing, and
                        // registerReport escapes it again when sending.
                        commentEditText.setText(AppUtils.htmlUnescape(comment));
                        break;
                    }
                    // コメント欄非表示の場合は下の非表示処理へ続く
                case SEPARATE:
                    AppUtils.hideView(lblComment);
                    AppUtils.hideView(commentEditText);
                    break;
            }
        }
    }

    /**
     * Writes the extras read in onCreate. From the contact list, NEW_TASK with CLEAR_TASK makes
     * this screen start a fresh task in place of the existing one.
     */
    public static Intent newIntent(Context context, GetReportItemResponse response, String mailTitle, boolean fromContactList) {
        Intent intent = new Intent(context, ContactReportActivity.class);
        intent.putExtra("a", fromContactList);
        intent.putExtra("b", response);
        intent.putExtra("c", mailTitle);
        if (fromContactList) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        return intent;
    }


    /**
     * Static and driven by the passed activity. A non-empty validation result only shows an error
     * dialog and sends nothing; otherwise a progress dialog is shown and the request is posted
     * asynchronously.
     */
    public static void registerReport(ContactReportActivity activity) {
        ErrorInfo error = AppUtils.validateReportItems(activity.getApplicationContext(), activity.reportItems);
        if (!error.isEmpty()) {
            ErrorDialogFragment.fromApiResult(error).showSafely(activity);
        } else {
            AppUtils.showProgressDialog(activity, true);

            List<RegisterReportItem> items = new ArrayList<>();
            for (ReportItem item : activity.reportItems) {
                items.add(new RegisterReportItem(item));
            }
            // The request takes an array, so the converted list is copied into one of exactly
            // matching size.
            RegisterReportItem[] reportItems = items.toArray(new RegisterReportItem[items.size()]);

            RegisterReportUnionRequest request;
            ContactReportCallback callback;
            // A visible comment box sends its HTML-escaped text and a hidden one sends null. Both
            // branches use a callback with the same tag.
            if (activity.commentEditText.getVisibility() == View.VISIBLE) {
                request = new RegisterReportUnionRequest(activity.disasterCode, reportItems, AppUtils.htmlEscape(activity.commentEditText.getString()));
                callback = new ContactReportCallback(activity, "k");
            } else {
                request = new RegisterReportUnionRequest(activity.disasterCode, reportItems, null);
                callback = new ContactReportCallback(activity, "k");
            }
            AnpiApi.registerReportUnion(request, callback, activity);
        }

    }

    /**
     * Sets menu items from the two flags: both DISPLAY shows history and direct contact, history
     * only, or direct contact only. Any other combination changes nothing, so items keep the
     * visibility set by the menu resource.
     */
    public final void updateMenu() {
        //button check
        DisplayOption noticeDisplayFlg = DisplayOption.fromCode(reportResponse.noticeRrkiDisplayFlg);
        VisibilityFlag addReportDisplayState = VisibilityFlag.fromCode(reportResponse.addReportDisplayFlg);
        Menu menu = toolbar.getMenu();
        if (noticeDisplayFlg.equals(DisplayOption.DISPLAY)
                && addReportDisplayState.equals(VisibilityFlag.DISPLAY)) {
            // show history and direct contact
            menu.findItem(R.id.action_history).setVisible(true);
            menu.findItem(R.id.action_direct_contact).setVisible(true);
            // FALSE uses the CMN_MENU_002 title and hides the new icon. Any other value uses
            // CMN_MENU_003 and shows the icon.
            if (newArrivalState.equals(BooleanFlag.FALSE)) {
                menu.findItem(R.id.action_direct_contact).setTitle(getString(R.string.CMN_MENU_002));
                findViewById(R.id.new_icon_image).setVisibility(View.GONE);

            } else {
                menu.findItem(R.id.action_direct_contact).setTitle(getString(R.string.CMN_MENU_003));
                findViewById(R.id.new_icon_image).setVisibility(View.VISIBLE);
            }

        } else if (noticeDisplayFlg.equals(DisplayOption.DISPLAY)
                && addReportDisplayState.equals(VisibilityFlag.NON_DISPLAY)) {
            // only show history
            menu.findItem(R.id.action_history).setVisible(true);

        } else if (noticeDisplayFlg.equals(DisplayOption.NON_DISPLAY)
                && addReportDisplayState.equals(VisibilityFlag.DISPLAY)) {
            // only show direct contact
            menu.findItem(R.id.action_direct_contact).setVisible(true);
            if (newArrivalState.equals(BooleanFlag.FALSE)) {
                menu.findItem(R.id.action_direct_contact).setTitle(getString(R.string.CMN_MENU_002));
                findViewById(R.id.new_icon_image).setVisibility(View.GONE);
            } else {
                menu.findItem(R.id.action_direct_contact).setTitle(getString(R.string.CMN_MENU_003));
                findViewById(R.id.new_icon_image).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void finish() {
        // Every close through this override clears AppController's reportScreenActive flag, and a
        // screen launched from the contact list first reopens that list.
        if (fromContactList) {
            startActivity(ContactListActivity.newIntent(getApplicationContext()));
        }
        AppController.getInstance().reportScreenActive = false;
        super.finish();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    // finish() のオーバーライドを通らずに画面を閉じる
    public static void finishWithSuper(ContactReportActivity activity) {
        // Routes through the private superFinish so the screen closes without reopening the
        // contact list or clearing reportScreenActive.
        activity.superFinish();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_direct_contact: {
                // Both actions show a progress dialog and fetch by disasterCode, and the given
                // callbacks handle the results.
                AppUtils.showProgressDialog(this, true);
                AnpiApi.getDirectContact(new GetDirectContactRequest(disasterCode), new ContactReportDirectContactCallback(this, "w"), this);
                return true;
            }

            case R.id.action_history: {
                AppUtils.showProgressDialog(this, true);
                AnpiApi.getMailHistory(new MailHistoryRequest(disasterCode), new MailHistoryCallback(this, "u"), this);
                return true;
            }

            default:
                return super.onMenuItemClick(item);
        }
    }

    @Override
    public void onSubMenuSelected(ScreenCode screenCode) {
        // Only these three screens open anything; other selections are ignored.
        if (screenCode == ScreenCode.ELECTRONIC_MANUAL || screenCode == ScreenCode.ANPIKUN
                || screenCode == ScreenCode.LOCAL_STATUS_REPORT) {
            // Passes the response's disaster code to the base class's relogin check before the
            // chosen screen opens.
            super.checkReloginThenOpen(screenCode, reportResponse.disasterCode);
        }
    }

    @Override
    public void onCancelled() {

    }

    private void superFinish() {
        super.finish();
    }
}
