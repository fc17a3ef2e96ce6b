/*
 * Shows the safety report form for one disaster and submits the answers. The starting Intent
 * carries a GetReportItemResponse that drives the whole screen: the header status, mail subject,
 * report item cards, messages, the optional comment box and the toolbar menu. onCreate fills a
 * TableLayout with a header, sorted item cards, a comment and report button block, and a sub-menu.
 * submitReport validates the items, checks date and time choices when the session asks for them,
 * and sends everything in one registerReportUnion request. When opened with returnToList, finish
 * relaunches the disaster list; finishDirectly closes the screen without doing that.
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

import app.callbacks.ReportMailHistoryCallback;
import app.callbacks.ReportCallback;
import app.callbacks.ReportDirectContactCallback;
import app.callbacks.ReportItemAdapter;
import app.dialog.BaseDialogFragment;
import app.dialog.ErrorDialogFragment;
import app.dialog.ProgressDialogFragment;
import app.model.NavIcon;
import app.model.ScreenType;
import app.model.SessionInfo;
import app.model.SortKeyComparator;
import app.model.SessionManager;
import app.net.AnpiApi;
import app.notice.codes.BooleanFlag;
import app.notice.codes.DisplayMode;
import app.notice.codes.DisplayOption;
import app.notice.codes.DisplayState;
import app.notice.codes.SafetyStatus;
import app.notice.codes.ScreenCode;
import app.notice.codes.SeparationFlag;
import app.notice.codes.VisibilityFlag;
import app.ui.model.ErrorInfo;
import app.ui.model.ValidationRule;
import app.util.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.co.minovan.kakushin.anpi.AppController;
import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.networks.requests.GetDirectContactRequest;
import jp.co.minovan.kakushin.anpi.networks.requests.MailHistoryRequest;
import jp.co.minovan.kakushin.anpi.networks.requests.RegisterReportUnionRequest;
import jp.co.minovan.kakushin.anpi.networks.requests.items.RegisterReportItem;
import jp.co.minovan.kakushin.anpi.networks.responses.DirectContactResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.GetReportItemResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.items.ReportChoice;
import jp.co.minovan.kakushin.anpi.networks.responses.items.ReportItem;
import jp.co.minovan.kakushin.anpi.networks.responses.items.StartMesList;
import jp.co.minovan.kakushin.anpi.views.BorderButton;
import jp.co.minovan.kakushin.anpi.views.MailLayout;
import jp.co.minovan.kakushin.anpi.views.SubMenuLayout;
import jp.co.minovan.kakushin.anpi.views.UserInformationLayout;
import jp.co.minovan.kakushin.anpi.views.ValidatorEditText;

/**
 * 安否報告画面
 */
public class ReportActivity extends RequestActivity implements
        ProgressDialogFragment.ProgressCancelListener, SubMenuLayout.SubMenuListener {

    /**
     * Extra keys shared by createIntent and onCreate. A value written under one key must be read
     * under the same key.
     */
    private static final String KEY_RETURN_TO_LIST = "a";
    private static final String KEY_REPORT_ITEM_RESPONSE = "b";
    private static final String KEY_DEFAULT_SUBJECT = "c";

    public boolean returnToList;
    public String disasterCode;
    public String defaultSubject;
    public SeparationFlag separateFlag = SeparationFlag.NON_SEPARATE;
    public DisplayState anpiGpsFlag = DisplayState.NON_DISPLAY;
    public DisplayMode commentDisplayFlag = DisplayMode.NON_DISPLAY; //コメントを表示・非表示のフラグ
    public BooleanFlag newArrivalDisplay = BooleanFlag.FALSE; // 新着表示フラグ

    public String comment;
    public View commentLayout;
    public View headerView;

    public ReportItemAdapter cardAdapter;
    public ValidatorEditText commentEditText;
    public GetReportItemResponse reportItemResponse;
    public DirectContactResponse directContactResponse;
    public List<ReportItem> reportItems = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        setupToolbar(R.string.SAF_002_001, NavIcon.BACK, R.menu.menu_report);

        returnToList = getIntent().getBooleanExtra(KEY_RETURN_TO_LIST, false);

        // The response extra is read at once for disasterCode and the new-arrival flag, so callers
        // must always supply it through createIntent.
        reportItemResponse = (GetReportItemResponse) getIntent()
                .getSerializableExtra(KEY_REPORT_ITEM_RESPONSE);
        disasterCode = reportItemResponse.disasterCode;
        defaultSubject = getIntent().getStringExtra(KEY_DEFAULT_SUBJECT);

        newArrivalDisplay = BooleanFlag.fromCode(reportItemResponse.newArrivalDisplayFlg);

        // This extra uses a literal key that createIntent never sets, so it is non-null only if
        // the caller added it to the Intent separately.
        this.directContactResponse = (DirectContactResponse) getIntent().
                getSerializableExtra("intent_key_direct_contact_response");

        // Clearing newArrivalDisplay here must come before updateMenuItems below, which reads it
        // to choose the direct contact title and the new icon. The direct contact list is then
        // opened on top of this screen.
        if (returnToList) {
            if (directContactResponse != null) {
                newArrivalDisplay = BooleanFlag.FALSE;
                // 直接連絡一覧画面に遷移
                startActivity(DirectContactActivity.newIntent(getApplicationContext(),
                        directContactResponse, disasterCode));
            }
        }

        //安否報告画面のメニュー表示設定
        updateMenuItems();

        TextView answerStateView = null; // 回答状態の表示ラベル
        ImageView positionIconView;
        SessionInfo sessionInfo = SessionManager.instance.loadSession();
        cardAdapter = new ReportItemAdapter(this, reportItems, sessionInfo,
                reportItemResponse.reportMinuteInterval);

        TableLayout tbl = findViewById(R.id.report_table_view);

        headerView = View.inflate(this, R.layout.view_report_title_header, null);
        answerStateView = headerView.findViewById(R.id.item_state);
        // The answer division code selects both the label text and its background colour for the
        // header badge.
        SafetyStatus status = SafetyStatus.fromCode(reportItemResponse.answerDiv);
        answerStateView.setText(status.textRes);
        answerStateView.setBackgroundColor(getResources().getColor(status.colorRes));
        answerStateView.setVisibility(View.VISIBLE);
        positionIconView = headerView.findViewById(R.id.ic_position_display);

        // 現在地マークの表示非表示
        if ("1".equals(reportItemResponse.positionIconDisplayFlg)) {
            // 表示
            positionIconView.setVisibility(View.VISIBLE);
        }

        UserInformationLayout userInformationLayout =
                headerView.findViewById(R.id.layout_user_informations);
        userInformationLayout.showUserInfo();

        // Rows go into the table in this order: header, item cards, comment and report button
        // block, then the sub-menu.
        tbl.addView(headerView);

        // 各項目生成
        if (reportItemResponse.reportItemList != null) {
            // Items are copied into the list that is shared with the adapter and with
            // submitReport, then ordered by SortKeyComparator. Cards are therefore added in sorted
            // order.
            Collections.addAll(reportItems, reportItemResponse.reportItemList);
            Collections.sort(reportItems, new SortKeyComparator());
        }
        // Each card gets its own ViewHolder, stored as the view's tag, and is bound to the item at
        // the same index of the sorted list.
        for (int i = 0; i < reportItems.size(); i++) {
            View cardView = View.inflate(this, R.layout.item_report_card, null);
            ReportItemAdapter.ViewHolder viewHolder = cardAdapter.createViewHolder(cardView);
            cardView.setTag(viewHolder);
            cardAdapter.bindItem(viewHolder, reportItems.get(i));
            tbl.addView(cardView);
        }

        // コメント用テキストエリアを追加
        commentLayout = View.inflate(ReportActivity.this, R.layout.layout_report_btn_with_comment, null);

        commentEditText = commentLayout.findViewById(R.id.report_btn_comment_edit_text);
        // 入力最大文字数設定
        commentEditText.setMaxLength(400);

        BorderButton btnReport = commentLayout.findViewById(R.id.report_btn);
        btnReport.setText(R.string.SAF_002_007);
        btnReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitReport(ReportActivity.this);
            }
        });
        // 「報告」ボタン制御
        if (reportItemResponse == null || reportItemResponse.reportItemList == null
                || reportItemResponse.reportItemList.length == 0) {
            // With no report items there is nothing to submit, so the report button is hidden.
            AppUtils.hideView(btnReport);
        }

        tbl.addView(commentLayout);

        SubMenuLayout subMenuLayout = (SubMenuLayout) View.inflate(this, R.layout.layout_sub_menu, null);
        subMenuLayout.bindMenu(ScreenType.SAFTY_REPORT, this);
        tbl.addView(subMenuLayout);

        // 「メールを表示」ボタン処理
        final MailLayout mailLayout = headerView.findViewById(R.id.layout_mail);
        mailLayout.bindReport(reportItemResponse);
        // Tapping anywhere on the header expands or collapses the mail view bound to the response.
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mailLayout.toggleExpanded();
            }
        });


        /**
         * サブジェクトをセット
         * サブジェクトキーが存在し、災害詳細が存在する場合は設定値を使用する。
         * 以外の場合はデフォルトのサブジェクト値を使用する。
         */
        if (reportItemResponse != null) {
            // The server subject is used only when both mailSubject and disasterDetail are
            // non-empty. For example, a subject with an empty disasterDetail still falls back to
            // defaultSubject from the Intent.
            String mailSubject = "";

            if (!TextUtils.isEmpty(reportItemResponse.mailSubject) &&
                    !TextUtils.isEmpty(reportItemResponse.disasterDetail)) {
                mailSubject = reportItemResponse.mailSubject;
            } else {
                mailSubject = defaultSubject;
            }

            TextView mailSubjectView = headerView.findViewById(R.id.mail_subject);
            mailSubjectView.setText(mailSubject);


            // コメント追加
            separateFlag = SeparationFlag.fromCode(reportItemResponse.separateFlg);
            comment = reportItemResponse.comment;

            anpiGpsFlag = DisplayState.fromCode(reportItemResponse.anpiGpsFlg);

            // コメントの表示非表示
            commentDisplayFlag = DisplayMode.fromCode(reportItemResponse.commentDisplayFlg);

            // 回答時間の表示
            String reportedDate = reportItemResponse.reportedDate;
            // The answered-time label stays in its layout default state unless a reported date is
            // present, and is then shown with the formatted string.
            if (!TextUtils.isEmpty(reportedDate)) {
                String reportedLatest = getString(R.string.SAF_002_009, reportedDate);
                TextView reportedDatView = headerView.findViewById(R.id.reported_date);
                reportedDatView.setText(reportedLatest);
                AppUtils.showView(reportedDatView);
            }


            // MES文言追加
            StartMesList[] mesList = reportItemResponse.mesList;
            List<StartMesList> mesListItems;
            if (mesList != null) {
                // A message with division code "01" goes to the top TextView; every other code
                // goes to the bottom one. Each position has a single view, so later messages
                // overwrite earlier ones. For example, codes "01", "02" and "03" leave the first
                // message on top and the third below.
                mesListItems = Arrays.asList(mesList);

                for (int i = 0; i < mesListItems.size(); i++) {
                    TextView mesTextView;
                    // 区分コードが"01"の場合は最上部に表示
                    // それ以外の場合は最下部に表示
                    if (mesListItems.get(i).gmnKbn.equals("01")) {
                        mesTextView = commentLayout.findViewById(R.id.text_report_mes_top);
                    } else {
                        mesTextView = commentLayout.findViewById(R.id.text_report_mes_under);
                    }
                    mesTextView.setText(mesListItems.get(i).mes);
                    AppUtils.showView(mesTextView);
                }
            }

            View commentTitleView = commentLayout.findViewById(R.id.report_btn_comment_title);

            // NON_SEPARATE with DISPLAY shows the comment title and box, prefilled with the
            // unescaped saved comment, then breaks. NON_SEPARATE without DISPLAY falls through to
            // the SEPARATE case and hides both. submitReport later sends a comment only when the
            // box is visible.
            switch (separateFlag) {
                case NON_SEPARATE:
                    if (commentDisplayFlag.equals(DisplayMode.DISPLAY)) {
                        AppUtils.showView(commentTitleView);
                        AppUtils.showView(commentEditText);
                        commentEditText.setText(AppUtils.htmlUnescape(comment));
                        break;
                    }
                    // コメント非表示の場合は以下の非表示処理を行う
                case SEPARATE:
                    AppUtils.hideView(commentTitleView);
                    AppUtils.hideView(commentEditText);
                    break;
            }
        }
    }

    public static Intent createIntent(
            Context context,
            GetReportItemResponse reportItemResponse,
            String defaultSubject,
            boolean returnToList) {

        Intent intent = new Intent(context, ReportActivity.class);

        intent.putExtra(KEY_RETURN_TO_LIST, returnToList);
        intent.putExtra(KEY_REPORT_ITEM_RESPONSE, reportItemResponse);
        intent.putExtra(KEY_DEFAULT_SUBJECT, defaultSubject);

        // NEW_TASK with CLEAR_TASK starts this screen in a fresh task, which is why finish
        // relaunches the disaster list when returnToList is set.
        if (returnToList) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        return intent;
    }

    @Override
    public void finish() {
        // Relaunches the disaster list when this screen replaced the task, then clears the
        // controller flag that marks the report screen as active.
        if (returnToList) {
            startActivity(DisasterListActivity.createIntent(getApplicationContext()));
        }
        AppController.getInstance().reportScreenActive = false;
        super.finish();
    }

    /**
     * 一覧画面へ戻らずに画面を閉じる。
     */
    public static void finishDirectly(ReportActivity activity) {
        // Goes straight to Activity.finish, so it neither relaunches the list nor resets
        // reportScreenActive.
        activity.callSuperFinish();
    }

    /**
     * 安否報告の報告ボタン押下処理。
     */
    public static void submitReport(ReportActivity activity) {
        BaseDialogFragment dialog = null;

        // An empty ErrorInfo means every item passed validation. Otherwise its contents are turned
        // into the error dialog shown at the end.
        ErrorInfo result = AppUtils.validateReportItems(activity.getApplicationContext(),
                activity.reportItems);
        if (result.isEmpty()) {
            SessionManager session = SessionManager.instance;
            SessionInfo sessionInfo = session.loadSession();

            List<RegisterReportItem> reportItemsArray = new ArrayList<RegisterReportItem>();
            itemLoop:
            for (ReportItem item : activity.reportItems) {
                RegisterReportItem reportItem = null;

                // Date and time checks apply only when the session's useReportDateFlg is "1". Otherwise
                // each item is sent as is.
                if (sessionInfo != null && "1".equals(sessionInfo.useReportDateFlg)) {
                    // Only the choice whose code equals the item's selectChoiceCode builds the
                    // RegisterReportItem for that item.
                    for (int i = 0; i < item.reportChoiceList.length; i++) {
                        ReportChoice choice = item.reportChoiceList[i];
                        if (item.selectChoiceCode.equals(choice.reportChoiceCode)) {
                            // A dated choice is checked in this order: a date is entered, the date
                            // is digits only, the date has at least 8 characters, the minute has
                            // at least 2 characters, and finally the full value parses strictly.
                            // The first failing check sets the message.
                            if ("1".equals(choice.reportDateFlg)) {
                                String error = null;
                                if (TextUtils.isEmpty(choice.choiceDate)) {
                                    // 日付が未選択
                                    error = activity.getString(R.string.SAF_002_016, item.reportItemName, choice.reportChoiceName);
                                } else {
                                    if (!ValidationRule.ONLY_NUM.validate(choice.choiceDate)) {
                                        error = activity.getString(R.string.SAF_002_014, item.reportItemName, choice.reportChoiceName);
                                    } else if (choice.choiceDate.length() < 8) {
                                        // 日付のフォーマットが異常？
                                        error = activity.getString(R.string.SAF_002_015, item.reportItemName, choice.reportChoiceName);
                                    } else if (choice.choiceMinute.trim().length() < 2) {
                                        // 分が未選択
                                        error = activity.getString(R.string.SAF_002_017, item.reportItemName, choice.reportChoiceName);
                                    } else {
                                        // The 8-digit date, 2-digit hour and 2-digit minute are
                                        // joined into one 12-digit string. Because lenient parsing
                                        // is off, an impossible value such as month 13 throws
                                        // ParseException. A valid value is reformatted with
                                        // slashes, a space and a colon.
                                        SimpleDateFormat srcformat = new SimpleDateFormat("yyyyMMddHHmm", Locale.getDefault());
                                        srcformat.setLenient(false);
                                        try {
                                            Date date = srcformat.parse(choice.choiceDate + choice.choiceHour + choice.choiceMinute);
                                            String formatted = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault()).format(date);
                                            reportItem = new RegisterReportItem(item, formatted);
                                        } catch (ParseException e) {
                                            // 誤った日付が指定されている場合
                                            error = activity.getString(R.string.SAF_002_015, item.reportItemName, choice.reportChoiceName);
                                        }
                                    }
                                }
                                if (error != null) {
                                    dialog = ErrorDialogFragment.fromMessage(error);
                                    // The labelled break stops at the first invalid item, so only
                                    // one error is reported. The dialog is shown at the end of the
                                    // method.
                                    break itemLoop;
                                }
                            } else {
                                reportItem = new RegisterReportItem(item);
                            }
                        }
                    }
                } else {
                    reportItem = new RegisterReportItem(item);
                }
                reportItemsArray.add(reportItem);
            }

            // A pending error dialog skips sending and falls through to the showSafely call at the
            // end of the method.
            if (dialog != null) {
            } else {
                RegisterReportItem[] itemsToSend = reportItemsArray.toArray(
                        new RegisterReportItem[reportItemsArray.size()]);

                AppUtils.showProgressDialog(activity, true);

                // The comment is HTML-escaped and sent only while its box is visible; otherwise
                // the request carries null. Both branches use the same callback tag, "k".
                if (activity.commentEditText.getVisibility() == View.VISIBLE) {
                    RegisterReportUnionRequest requestData = new RegisterReportUnionRequest(activity.disasterCode, itemsToSend,
                            AppUtils.htmlEscape(activity.commentEditText.getString()));
                    ReportCallback callback = new ReportCallback(activity, "k");
                    AnpiApi.registerReportUnion(requestData, callback, activity);
                } else {
                    RegisterReportUnionRequest requestData = new RegisterReportUnionRequest(activity.disasterCode, itemsToSend, null);
                    ReportCallback callback = new ReportCallback(activity, "k");
                    AnpiApi.registerReportUnion(requestData, callback, activity);
                }

                // Returning here avoids the final showSafely call, since dialog is still null on
                // the success path.
                return;
            }
        } else {
            // Validation errors from validateReportItems become the dialog shown below.
            dialog = ErrorDialogFragment.fromApiResult(result);
        }
        dialog.showSafely(activity);
    }

    ////////////////////////////////////////////////////////////////////////////////

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Each menu action shows a progress dialog and starts its own request for this disaster,
        // using a distinct callback tag. Any other item is passed to the superclass.
        switch (item.getItemId()) {
            case R.id.action_history:
                AppUtils.showProgressDialog(this, true);
                MailHistoryRequest requestData = new MailHistoryRequest(disasterCode);
                ReportMailHistoryCallback callback = new ReportMailHistoryCallback(this, "u");
                AnpiApi.getMailHistory(requestData, callback, this);
                return true;
            case R.id.action_direct_contact:
                AppUtils.showProgressDialog(this, true);
                GetDirectContactRequest request = new GetDirectContactRequest(disasterCode);
                ReportDirectContactCallback reportDirectContactCallback =
                        new ReportDirectContactCallback(this, "w");
                AnpiApi.getDirectContact(request, reportDirectContactCallback, this);
                return true;
        }
        return super.onMenuItemClick(item);
    }

    @Override
    public void onCancelled() {
    }

    @Override
    public void onSubMenuSelected(ScreenCode code) {
        // These five sub-menu screens go through a re-login check before opening with this
        // disaster's code. Any other code does nothing.
        switch (code) {
            case ELECTRONIC_MANUAL:
            case ANPIKUN:
            case LOCAL_STATUS_REPORT:
            case STATUS_REPORT:
            case GATHERED_DESTINATION_CONFIRMATION:
                super.checkReloginThenOpen(code, reportItemResponse.disasterCode);
                break;
            default:
                return;
        }
    }

    /**
     * 1)安否報告_お知らせ（NOTICERRKI_DISPLAY_FLAG）が"0"(表示しない)の場合には、
     * 履歴メニューを非表示にする。
     * 2)安否報告_直接連絡追加ボタン表示（ADD_REPORT_DISPLAY_FLAG）が"0"(非表示)の場合には、
     * 直接連絡追加ボタンを非表示にする。<br>
     * 注）1)、2)両方非表示の場合には、当メニューは非表示とする。<br>
     * 3)新着情報表示判定で表示または非表示を切り替える
     */
    public final void updateMenuItems() {

        // The two flags decide the menu: history is shown when the notice flag is DISPLAY, and
        // direct contact is shown when the add-report flag is DISPLAY. This method only ever makes
        // items visible, so when both flags are non-display the menu is left as it is.
        DisplayOption noticeRrkiDisplayFlag =
                DisplayOption.fromCode(reportItemResponse.noticeRrkiDisplayFlg);// お知らせ情報(NOTICE_RRKI)の表示・非表示フラグ
        VisibilityFlag addReportDisplayFlag =
                VisibilityFlag.fromCode(reportItemResponse.addReportDisplayFlg);//直接連絡追加ボタンの表示フラグ

        Menu menu = toolbar.getMenu();

        if (noticeRrkiDisplayFlag.equals(DisplayOption.DISPLAY) &&
                addReportDisplayFlag.equals(VisibilityFlag.DISPLAY)) {
            menu.findItem(R.id.action_history).setVisible(true);
            menu.findItem(R.id.action_direct_contact).setVisible(true);
            // Without new arrivals, the direct contact item gets the CMN_MENU_002 title and the
            // new icon is hidden. With new arrivals, it gets CMN_MENU_003 and the icon is shown.
            if (newArrivalDisplay.equals(BooleanFlag.FALSE)) {
                menu.findItem(R.id.action_direct_contact).
                        setTitle(getString(R.string.CMN_MENU_002));
                View imvNewArrivalDisplay = findViewById(R.id.new_icon_image);
                imvNewArrivalDisplay.setVisibility(View.GONE);
            } else {
                menu.findItem(R.id.action_direct_contact).
                        setTitle(getString(R.string.CMN_MENU_003));
                View imvNewArrivalDisplay = findViewById(R.id.new_icon_image);
                imvNewArrivalDisplay.setVisibility(View.VISIBLE);

            }
        } else if (noticeRrkiDisplayFlag.equals(DisplayOption.DISPLAY) &&
                addReportDisplayFlag.equals(VisibilityFlag.NON_DISPLAY)) {
            menu.findItem(R.id.action_history).setVisible(true);
        } else if (noticeRrkiDisplayFlag.equals(DisplayOption.NON_DISPLAY) &&
                addReportDisplayFlag.equals(VisibilityFlag.DISPLAY)) {
            menu.findItem(R.id.action_direct_contact).setVisible(true);
            if (newArrivalDisplay.equals(BooleanFlag.FALSE)) {
                menu.findItem(R.id.action_direct_contact).
                        setTitle(getString(R.string.CMN_MENU_002));
                View imvNewArrivalDisplay = findViewById(R.id.new_icon_image);
                imvNewArrivalDisplay.setVisibility(View.GONE);
            } else {
                menu.findItem(R.id.action_direct_contact).
                        setTitle(getString(R.string.CMN_MENU_003));
                View imvNewArrivalDisplay = findViewById(R.id.new_icon_image);
                imvNewArrivalDisplay.setVisibility(View.VISIBLE);

            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Lets the static finishDirectly reach Activity.finish and skip this class's overridden
     * finish.
     */
    private void callSuperFinish() {
        super.finish();
    }
}
