/*
 * Shows the detail screen for one safety report and lets the user send it. onCreate reads the
 * ReportInfo and the history flag that createIntent put in the intent, then fills a TableLayout by
 * hand in a fixed order: a header (status, position icon, user info, mail, subject, date,
 * gathering place), one card per report item, the report button with its comment field and
 * messages, and the sub menu. The button runs sendReport, which validates reportItems and posts
 * them, plus the escaped comment when the comment field is visible, through AnpiApi. The toolbar
 * menu and the sub menu show a progress dialog and start other AnpiApi requests whose callbacks
 * receive this activity. When the report is read and pinned but not yet sent, the back icon is
 * hidden and back presses are ignored; otherwise goBack decides where to return.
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

import androidx.cardview.widget.CardView;

import app.callbacks.DirectContactResponseCallback;
import app.callbacks.EmergencyCallReportCallback;
import app.callbacks.InstructionsResponseCallback;
import app.callbacks.MailHistoryResponseCallback;
import app.callbacks.ReportItemAdapter;
import app.dialog.ErrorDialogFragment;
import app.dialog.ProgressDialogFragment;
import app.model.NavIcon;
import app.model.ReportInfo;
import app.model.ScreenType;
import app.model.SortKeyComparator;
import app.ui.model.ErrorInfo;
import app.net.AnpiApi;
import app.notice.codes.DisplayMode;
import app.notice.codes.DisplayOption;
import app.notice.codes.BooleanFlag;
import app.notice.codes.SafetyStatus;
import app.notice.codes.ScreenCode;
import app.notice.codes.SeparationFlag;
import app.notice.codes.VisibilityFlag;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import jp.co.minovan.kakushin.anpi.AppController;
import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.networks.requests.GetDirectContactRequest;
import jp.co.minovan.kakushin.anpi.networks.requests.GetInstructionsRequest;
import jp.co.minovan.kakushin.anpi.networks.requests.MailHistoryRequest;
import jp.co.minovan.kakushin.anpi.networks.requests.RegisterReportUnionRequest;
import jp.co.minovan.kakushin.anpi.networks.requests.items.RegisterReportItem;
import jp.co.minovan.kakushin.anpi.networks.responses.DirectContactResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.GetInstructionsResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.items.ReportItem;
import jp.co.minovan.kakushin.anpi.networks.responses.items.StartMesList;
import jp.co.minovan.kakushin.anpi.views.BorderButton;
import jp.co.minovan.kakushin.anpi.views.MailLayout;
import jp.co.minovan.kakushin.anpi.views.SubMenuLayout;
import jp.co.minovan.kakushin.anpi.views.UserInformationLayout;
import jp.co.minovan.kakushin.anpi.views.ValidatorEditText;

/**
 * 安否報告詳細画面
 */
public class EmergencyCallReportActivity extends RequestActivity
        implements ProgressDialogFragment.ProgressCancelListener, SubMenuLayout.SubMenuListener {
    /**
     * リスト
     */
    public List<ReportItem> reportItems = new ArrayList<ReportItem>();
    /**
     * リストAdapter
     */
    public ReportItemAdapter reportAdapter;
    /**
     * REPとremark
     */
    public ValidatorEditText commentEditText;
    /**
     * Inflated block holding the report button, the comment heading and editor, and the two
     * message views that onCreate fills from mesList.
     */
    public View reportButtonView;
    /**
     * Inflated header row; it also holds the MailLayout, and tapping anywhere on it toggles the
     * mail's expanded state.
     */
    public View headerView;
    /**
     * 遷移元画面判定用
     */
    public boolean fromHistory;
    /**
     * 遷移データ
     */
    public ReportInfo reportData;
    // 第1返信先情報
    public DirectContactResponse directContactResponse;
    /**
     * 新着返信有り
     */
    public BooleanFlag newArrivalState = BooleanFlag.FALSE;

    /**
     * 報告ボタン押下処理
     */
    public static void sendReport(EmergencyCallReportActivity activity) {
        // Validation runs before anything else, so a non-empty ErrorInfo shows an error dialog and
        // returns before the progress dialog or any request is made.
        ErrorInfo err = AppUtils.validateReportItems(activity.getApplicationContext(), activity.reportItems);
        if (!err.isEmpty()) {
            ErrorDialogFragment.fromApiResult(err).showSafely(activity);
            return;
        }

        // 通信：安否報告
        AppUtils.showProgressDialog(activity, true);
        // The request keeps the order of reportItems, which onCreate sorted with
        // SortKeyComparator.
        List<RegisterReportItem> tmpList = new ArrayList<>();
        // Each ReportItem is wrapped one to one in a RegisterReportItem, so an empty reportItems
        // list yields an empty array.
        for (ReportItem adapterItem : activity.reportItems) {
            tmpList.add(new RegisterReportItem(adapterItem));
        }
        RegisterReportItem[] registerReportItemArr = tmpList.toArray(new RegisterReportItem[tmpList.size()]);

        RegisterReportUnionRequest request;
        EmergencyCallReportCallback callback;
        // The comment is sent only while its field is visible, which onCreate sets only for a
        // NON_SEPARATE report whose comment display mode is DISPLAY; in every other case null is
        // sent, so text in a hidden field never leaves the device. Both branches use the same
        // callback tag.
        if(activity.commentEditText.getVisibility() == View.VISIBLE) {
            request = new RegisterReportUnionRequest(activity.reportData.response.disasterCode, activity.reportData.label, registerReportItemArr, AppUtils.htmlEscape(activity.commentEditText.getString()));
            callback = new EmergencyCallReportCallback(activity, "k");
        } else {
            request = new RegisterReportUnionRequest(activity.reportData.response.disasterCode, activity.reportData.label, registerReportItemArr, null);
            callback = new EmergencyCallReportCallback(activity, "k");
        }
        // The outcome goes to EmergencyCallReportCallback, which was built with this activity.
        AnpiApi.registerReportUnion(request, callback, activity);
    }

    @Override
    public void goBack() {
        // A report already marked sent only has its isSent flag reset before finishing; an unsent
        // report opened from the list starts EmergencyCallListActivity, and one opened from
        // history clears AppController's reportScreenActive flag instead. Every branch reaches
        // finish().
        if (reportData.isSent) {
            reportData.isSent = false;
        } else {
            if (!fromHistory) {
                // 一覧へ遷移
                startActivity(EmergencyCallListActivity.createIntent(this.getApplicationContext()));
            } else {
                // 履歴タブ表示中、履歴からの遷移の場合
                AppController.getInstance().reportScreenActive = false;
            }
        }
        // Needed because createIntent clears the task when the screen is not opened from history,
        // so finishing alone would leave no list screen beneath it.
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 1 with RESULT_OK, extra "c" holds the instructions response and "d" the
        // report info; this screen is then replaced by InstructionsConfirmationActivity.
        super.onActivityResult(requestCode, resultCode, data);
        // 遷移フラグが立っていれば、対策確認画面へ遷移
        if (requestCode == 1 && resultCode == RESULT_OK) {
            GetInstructionsResponse response = (GetInstructionsResponse) data.getSerializableExtra("c");
            ReportInfo reportObject = (ReportInfo) data.getSerializableExtra("d");
            startActivity(InstructionsConfirmationActivity.createIntent(getApplicationContext(), response, reportObject, false));
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 安否報告対象一覧画面で取得したデータを受け取る
        reportData = (ReportInfo) getIntent().getSerializableExtra("a");
        // A missing "b" extra reads as false, so the screen behaves as if opened from the list.
        fromHistory = getIntent().getBooleanExtra("b", false);
        // reportData.response is dereferenced here without a check, so extra "a" must always carry
        // a ReportInfo with a non-null response.
        newArrivalState = BooleanFlag.fromCode(reportData.response.newArrivalDisplayFlg);
        // 第1返信先情報の設定
        directContactResponse = (DirectContactResponse) getIntent().getSerializableExtra("intent_key_direct_contact_response");

        // The layout must be set before setupToolbar and updateMenu, because both use the toolbar
        // and findViewById.
        setContentView(R.layout.activity_report);

        // The back icon is hidden only when the report is read, pinned and not sent; for example
        // isRead=true, isPinned=true, isSent=false gives NONE, while the same report with
        // isSent=true gives BACK. onBackPressed uses the same test.
        NavIcon navIcon = (reportData.isRead && reportData.isPinned && !reportData.isSent)
                ? NavIcon.NONE
                : NavIcon.BACK;
        setupToolbar(R.string.COT_002_001, navIcon, R.menu.menu_report);

        // 新着返信があり、かつ既読済み時：直接通信へ遷移
        if (reportData.isRead && directContactResponse != null) {
            // 新着返信フラグの更新
            newArrivalState = BooleanFlag.FALSE;
            // When the report is already read and a direct contact response came in the intent,
            // the new-arrival flag is cleared first so that updateMenu, which runs next, shows the
            // no-new title and hides the new icon; DirectContactActivity is then started on top of
            // this screen.
            startActivity(DirectContactActivity.newIntent(getApplicationContext(), directContactResponse, reportData.response.disasterCode)); // 直接通信一覧へ遷移
        }

        // Menu visibility comes only from the response flags and newArrivalState, so it is set
        // once here and not again when reportItems change.
        updateMenu();

        // リスト作成
        TableLayout listLayout = findViewById(R.id.report_table_view);
        // The adapter is never attached to the table; it is used below only to create and bind a
        // ViewHolder for each inflated card.
        reportAdapter = new ReportItemAdapter(this, reportItems);

        // 安否報告 表示エリア
        headerView = View.inflate(this, R.layout.view_report_title_header, null);
        TextView state = headerView.findViewById(R.id.item_state);
        // answerDiv is mapped to a SafetyStatus, which supplies both the label text and the
        // background colour resource.
        SafetyStatus safetyStatus = SafetyStatus.fromCode(reportData.response.answerDiv);
        state.setText(safetyStatus.textRes);
        state.setBackgroundColor(getResources().getColor(safetyStatus.colorRes));
        state.setVisibility(View.VISIBLE);
        ImageView positionIcon = headerView.findViewById(R.id.ic_position_display);
        // The position icon appears only when the flag is exactly "1"; any other value, including
        // null, leaves it as the layout defines it.
        if("1".equals(reportData.response.positionIconDisplayFlg)) {
            positionIcon.setVisibility(View.VISIBLE);
        }
        UserInformationLayout userInfoLayout = headerView.findViewById(R.id.layout_user_informations);
        userInfoLayout.showUserInfo();
        // Rows appear in the order they are added: header first, then item cards, then the button
        // block, then the sub menu.
        listLayout.addView(headerView);

        // 安否報告項目の追加
        if (reportData.response.reportItemList != null) {
            // A null reportItemList leaves reportItems empty, so no cards are added and the report
            // button is hidden below.
            Collections.addAll(reportItems, reportData.response.reportItemList);
            Collections.sort(reportItems, new SortKeyComparator());
        }
        // Each card gets its own ViewHolder stored as the view tag and is bound to the item at the
        // same index in the sorted list.
        for (int i = 0; i < reportItems.size(); i++) {
            View view = View.inflate(this, R.layout.item_report_card, null);
            ReportItemAdapter.ViewHolder viewHolder = reportAdapter.createViewHolder(view);
            view.setTag(viewHolder);
            reportAdapter.bindItem(viewHolder, reportItems.get(i));
            listLayout.addView(view);
        }

        // 報告ボタン・コメント欄
        reportButtonView = View.inflate(this, R.layout.layout_report_btn_with_comment, null);
        commentEditText = reportButtonView.findViewById(R.id.report_btn_comment_edit_text);
        // Comments longer than 400 characters cannot be entered.
        commentEditText.setMaxLength(400);
        BorderButton reportButton = reportButtonView.findViewById(R.id.report_btn);
        reportButton.setText(R.string.SAF_002_007);
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendReport(EmergencyCallReportActivity.this);
            }
        });
        // 安否報告項目がない場合、報告ボタンを非表示
        if (reportData.response == null || reportData.response.reportItemList == null
                || reportData.response.reportItemList.length == 0) {
            // Only the button is hidden; reportButtonView is still added so the comment field and
            // messages can appear.
            AppUtils.hideView(reportButton);
        }
        listLayout.addView(reportButtonView);

        // サブメニュー設定
        SubMenuLayout subMenuLayout = (SubMenuLayout) View.inflate(this, R.layout.layout_sub_menu, null);
        subMenuLayout.bindMenu(ScreenType.EMERGENCY_CALL_REPORT, this);
        listLayout.addView(subMenuLayout);

        // メール表示領域
        final MailLayout mailLayout = headerView.findViewById(R.id.layout_mail);
        // The MailLayout sits inside the header and shows the mail content of this report's
        // response.
        mailLayout.bindReport(reportData.response);

        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mailLayout.toggleExpanded();
            }
        });

        // 表題
        if (reportData.response != null) {
            TextView subject = headerView.findViewById(R.id.mail_subject);
            String memo;
            // The URL is used as the subject only when both the URL and disasterDetail are
            // non-empty; for example url="x" with an empty disasterDetail falls back to memo.
            if (!TextUtils.isEmpty(reportData.url) && !TextUtils.isEmpty(reportData.response.disasterDetail)) {
                memo = reportData.url;
            } else {
                memo = reportData.memo;
            }
            subject.setText(memo);
            /* 報告日 */
            String reportedDate = reportData.response.reportedDate;
            // 日付がnullでない場合のみ報告日を表示
            if (!TextUtils.isEmpty(reportedDate)) {
                // The date string is put into the SAF_002_009 format string and that view is shown
                // only in this branch.
                String reportTime = getString(R.string.SAF_002_009, reportedDate);
                // 報告日表示
                TextView reportDate = headerView.findViewById(R.id.reported_date);
                reportDate.setText(reportTime);
                AppUtils.showView(reportDate);
            }
            /* メッセージ */
            StartMesList[] mesArray = reportData.response.mesList;
            if (mesArray != null) {
                List<StartMesList> messageList = Arrays.asList(mesArray);
                for (int i = 0; i < messageList.size(); i++) {
                    TextView messageView;
                    // gmnKbn "01" puts a message in the top view and any other value in the lower
                    // one; if several messages share a position, each later one overwrites the
                    // earlier text, so the last one shows.
                    if (messageList.get(i).gmnKbn.equals("01")) {
                        // gmnKbnが"01"の場合は上部に表示
                        messageView = reportButtonView.findViewById(R.id.text_report_mes_top);
                    } else {
                        messageView = reportButtonView.findViewById(R.id.text_report_mes_under);
                    }
                    messageView.setText(messageList.get(i).mes);
                    AppUtils.showView(messageView);
                }
            }
            /* 集合場所 */
            CardView gatheringPlaceView = headerView.findViewById(R.id.layout_gathering_place);
            String orgName = reportData.response.orgName;
            if (!TextUtils.isEmpty(orgName)) {
                AppUtils.showView(gatheringPlaceView);
                // The card's corner radius is set to 20 pixels and compat padding is turned on
                // only when a gathering place name is shown.
                gatheringPlaceView.setRadius(20);
                gatheringPlaceView.setUseCompatPadding(true);
                TextView orgNameView = gatheringPlaceView.findViewById(R.id.text_gathering_place);
                orgNameView.setText(orgName);
            } else {
                AppUtils.hideView(gatheringPlaceView);
            }
            // Clearing the listener leaves the gathering place card with no tap action.
            gatheringPlaceView.setOnClickListener(null);

            //REPとremark
            View heading = reportButtonView.findViewById(R.id.report_btn_comment_title);

            // NON_SEPARATE with DISPLAY shows the heading and an editor prefilled with the
            // unescaped comment, then breaks; NON_SEPARATE with any other mode falls through into
            // SEPARATE and hides both. Any other separation value matches no case and leaves the
            // views as the layout defines them. sendReport later reads this visibility.
            SeparationFlag separation = SeparationFlag.fromCode(reportData.response.separateFlg);
            DisplayMode mode = DisplayMode.fromCode(reportData.response.commentDisplayFlg);
            switch (separation) {
                case NON_SEPARATE:
                    if(mode.equals(DisplayMode.DISPLAY)) {
                        AppUtils.showView(heading);
                        AppUtils.showView(commentEditText);
                        commentEditText.setText(AppUtils.htmlUnescape(reportData.response.comment));
                        break;
                    }
                case SEPARATE:
                    AppUtils.hideView(heading);
                    AppUtils.hideView(commentEditText);
                    break;
            }
        }
    }

    /**
     * The report is stored under "a" and the history flag under "b", the keys onCreate reads.
     */
    public static Intent createIntent(Context context, ReportInfo reportData, boolean fromHistory) {
        Intent intent = new Intent(context, EmergencyCallReportActivity.class);
        intent.putExtra("a", reportData);
        intent.putExtra("b", fromHistory);
        // From history the intent keeps the current task, so finishing returns to the history
        // screen.
        if (fromHistory) {
            return intent;
        }
        // NEW_TASK with CLEAR_TASK makes this screen the only activity in a fresh task, which is
        // why goBack starts the list screen itself.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    @Override
    public void onSubMenuSelected(ScreenCode screen) {
        // Six sub menu codes open their screens through checkReloginThenOpen with this report's
        // disaster code; INSTRUCTIONS_CONFIRMATION fetches instructions under a progress dialog;
        // any other code does nothing.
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
                AppUtils.showProgressDialog(EmergencyCallReportActivity.this, true);
                AnpiApi.getInstructions(
                        new GetInstructionsRequest(reportData.response.disasterCode),
                        new InstructionsResponseCallback(this, "r"),
                        EmergencyCallReportActivity.this);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onMenuItemClick(android.view.MenuItem item) {
        switch (item.getItemId()) {
            // The mail history request is keyed by reportData.name, while the direct contact
            // request below uses the disaster code.
            case R.id.action_history: // メール履歴
                AppUtils.showProgressDialog(EmergencyCallReportActivity.this, true);
                AnpiApi.getMailHistory(
                        new MailHistoryRequest(reportData.name),
                        new MailHistoryResponseCallback(this, "u"),
                        EmergencyCallReportActivity.this);
                return true;
            case R.id.action_direct_contact: // 直接通信一覧へ
                AppUtils.showProgressDialog(EmergencyCallReportActivity.this, true);
                AnpiApi.getDirectContact(
                        new GetDirectContactRequest(reportData.response.disasterCode),
                        new DirectContactResponseCallback(this, "w"),
                        EmergencyCallReportActivity.this);
                return true;
            default:
                // Items not handled here, for example ones from the common menu, go to
                // RequestActivity.
                return super.onMenuItemClick(item);
        }
    }

    @Override
    public void onCancelled() { }

    /**
     * Both flags come from the response. If both are DISPLAY, both items are shown; if only one
     * is, only that item is shown; in any other combination no item is set visible here, so the
     * menu_report defaults stay. Whenever the direct contact item is shown, its title and
     * new_icon_image follow newArrivalState: FALSE gives CMN_MENU_002 with the icon gone, anything
     * else gives CMN_MENU_003 with the icon visible.
     */
    public final void updateMenu() {
        /* メール履歴メニュー表示有無の判定 */
        DisplayOption mailHistoryFlag = DisplayOption.fromCode(reportData.response.noticeRrkiDisplayFlg);
        /* 直接通信メニュー表示有無の判定 */
        VisibilityFlag directContactFlag = VisibilityFlag.fromCode(reportData.response.addReportDisplayFlg);
        Menu menu = toolbar.getMenu();
        // 両方ともdisplay時
        if (mailHistoryFlag.equals(DisplayOption.DISPLAY) && directContactFlag.equals(VisibilityFlag.DISPLAY)) {
            menu.findItem(R.id.action_history).setVisible(true);
            menu.findItem(R.id.action_direct_contact).setVisible(true);
            // 新着返信有無
            if (newArrivalState.equals(BooleanFlag.FALSE)) {
                menu.findItem(R.id.action_direct_contact).setTitle(getString(R.string.CMN_MENU_002));
                findViewById(R.id.new_icon_image).setVisibility(View.GONE);
            } else {
                menu.findItem(R.id.action_direct_contact).setTitle(getString(R.string.CMN_MENU_003));
                findViewById(R.id.new_icon_image).setVisibility(View.VISIBLE);
            }
        } else if (mailHistoryFlag.equals(DisplayOption.DISPLAY) && directContactFlag.equals(VisibilityFlag.NON_DISPLAY)) {
            menu.findItem(R.id.action_history).setVisible(true);
        } else if (mailHistoryFlag.equals(DisplayOption.NON_DISPLAY) && directContactFlag.equals(VisibilityFlag.DISPLAY)) {
            menu.findItem(R.id.action_direct_contact).setVisible(true);
            // 新着返信有無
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
    public void onBackPressed() {
        // A read, pinned and unsent report cannot be left with the back key, matching the hidden
        // back icon set in onCreate.
        if(reportData.isRead && reportData.isPinned && !reportData.isSent) {
            return;
        }
        goBack();
    }
}
