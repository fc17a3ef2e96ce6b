/*
 * Lets the signed-in registrant edit their own profile, starting from a GetMySelfResponse carried
 * in the launching Intent. onCreate shows, hides or locks each section depending on which response
 * fields are non-null and on the customer and required flags. Every selection spinner gets a
 * leading blank entry, so position 0 means nothing chosen and position n maps to list index n-1.
 * fillContactAddresses builds the mail, tel and SMS rows, and is rerun with the oya lists once the
 * user agrees in the seconded dialog. submitChanges validates the form, may ask for confirmation
 * through ChoiceDialogFragment (answers come back through onPositiveClicked and onNegativeClicked,
 * which set parentFlag or confirmFlag and resubmit), and then sends the modify request. After a
 * save or a cancel, reloadMySelf fetches the profile again and returns it as the activity result.
 */
package jp.co.minovan.kakushin.anpi.activities.user_menu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import app.util.AppUtils;

import app.network.callbacks.RegistrantEditTestMailCallback;
import app.network.callbacks.RegistrantInfoLongClickListener;
import app.dialog.ChoiceDialogFragment;
import app.dialog.ErrorDialogFragment;
import app.dialog.InfoDialogFragment;
import app.dialog.MessageDialogFragment;
import app.model.SessionInfo;
import app.model.SortKeyComparator;
import app.model.SessionManager;
import app.model.NavIcon;
import app.model.SpinnerAdapter;
import app.model.TitledSpinnerAdapter;
import app.net.ApiCallback;
import app.net.AnpiApi;
import app.notice.codes.MobileOption;
import app.notice.codes.SubScreenCode;
import app.ui.model.ValidationRule;
import app.ui.model.ErrorInfo;


import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.activities.RequestActivity;
import jp.co.minovan.kakushin.anpi.networks.requests.ModifyMySelfRequest;
import jp.co.minovan.kakushin.anpi.networks.requests.SendTestMailRequest;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.GetMySelfResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ModifyMySelfResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.items.user_menu.BusinessTripDestination;
import jp.co.minovan.kakushin.anpi.networks.responses.items.user_menu.ContactAddress;
import jp.co.minovan.kakushin.anpi.networks.responses.items.user_menu.LocaleLabelValue;
import jp.co.minovan.kakushin.anpi.networks.responses.items.user_menu.NearestOffice;
import jp.co.minovan.kakushin.anpi.networks.responses.items.user_menu.Prefecture;
import jp.co.minovan.kakushin.anpi.networks.responses.items.user_menu.Time;
import jp.co.minovan.kakushin.anpi.views.SecondaryButton;
import jp.co.minovan.kakushin.anpi.views.ValidatorEditText;
import jp.co.minovan.kakushin.anpi.views.ValidatorSpinner;

/**
 * Acts as the ChoiceListener for every confirmation dialog it opens, telling them apart by the
 * integer id passed to ChoiceDialogFragment.newInstance. It also acts as the DismissListener that
 * closes the progress dialog.
 */
public class RegistrantInfoEditActivity extends RequestActivity
        implements ChoiceDialogFragment.ChoiceListener, MessageDialogFragment.DismissListener {
    /**
     * Dialog id for agreeing to the seconded or concurrent-post message; a positive answer
     * switches the contact section to the oya lists.
     */
    public static final int DIALOG_CONFIRM_SECONDED = 1;
    /**
     * Dialog id for the warning shown when a mail address flagged targetAnpknFlg "1" is changed;
     * either answer sets confirmFlag and resubmits.
     */
    public static final int DIALOG_CONFIRM_ATTENTION = 2;
    /**
     * Dialog id for the mailTest text returned by a save; positive sends a test mail, negative
     * just reloads.
     */
    public static final int DIALOG_CONFIRM_REGISTER = 3;
    /**
     * Dialog id for leaving the screen; positive reloads the profile and finishes with it as the
     * result, negative keeps the user here.
     */
    public static final int DIALOG_CONFIRM_CANCEL = 4;
    /**
     * Extra key used both for the response read in onCreate and for the fresh response that
     * reloadMySelf puts into the result Intent.
     */
    public static final String KEY_MYSELF_RESPONSE = "a";

    /**
     * Kept as a field because the add-row click lambdas and fillContactAddresses inflate rows long
     * after onCreate returns.
     */
    public LayoutInflater layoutInflater;
    /**
     * Source of every initial value and of the lookup lists that turn spinner positions back into
     * codes. Its arrays are sorted in place through Arrays.asList views, so later index lookups
     * see the sorted order.
     */
    public GetMySelfResponse myselfResponse;
    public ValidatorEditText userNameEdit;
    public ValidatorEditText userNameEnEdit;
    public ValidatorEditText userNameKanaEdit;
    public ValidatorEditText passwordQuestionEdit;
    public ValidatorEditText passwordAnswerEdit;
    /**
     * Created only when hissuFlgList.mlTorkFlg is "1"; otherwise it stays null and submitChanges
     * skips the mail check entirely. Each call to fillContactAddresses replaces it.
     */
    public ValidatorEditText[] mailEdits;
    /**
     * Created only when hissuFlgList.telTorkFlg is "1", under the same rule as mailEdits.
     */
    public ValidatorEditText[] telEdits;
    /**
     * Reassigned in each fillContactAddresses call; submitChanges reads its rows by position, so
     * row order must match the sorted mail list.
     */
    public TableLayout contactMailTable;
    public CheckBox mailNotHaveCheck;
    public TableLayout contactTelTable;
    public CheckBox telNotHaveCheck;
    public TableLayout contactSmsTable;
    /**
     * Used as an editable spinner only when kjnInfGetSybt is null and noAddressReason is present.
     * In the other cases it is hidden or never shown.
     */
    public ValidatorSpinner unregisteredReasonSpinner;
    public ValidatorSpinner languageSpinner;
    public ValidatorSpinner residenceProvinceSpinner;
    public ValidatorSpinner workplaceProvinceSpinner;
    public TableLayout businessTripTable;
    public TableLayout nearestBaseTable;
    /**
     * Stays "0" until the user agrees in the DIALOG_CONFIRM_SECONDED dialog. Once it is "1", the
     * contact rows and the submitted mail and tel lists come from the oya fields, and it is sent
     * as mlCnfrmFlg.
     */
    public String parentFlag = "0";
    /**
     * Null until the attention dialog is answered, then "1" or "0". While empty, submitChanges
     * runs the changed-address check; once set, the check is skipped, which stops the dialog from
     * reopening on resubmit. It is sent as infoNoticeFlg.
     */
    public String confirmFlag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Everything below dereferences this object, so the launching Intent must carry it under
        // KEY_MYSELF_RESPONSE, as newIntent does.
        myselfResponse = (GetMySelfResponse) getIntent().getSerializableExtra(KEY_MYSELF_RESPONSE);

        setContentView(R.layout.activity_registrant_info_edit);
        setupToolbar(R.string.URI_001_003, NavIcon.BACK, R.menu.menu_empty);

        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        TextView customerExplanationText = findViewById(R.id.text_customer_explanation);
        // A null gmnMes removes the explanation text from the layout instead of showing it empty.
        if (myselfResponse.gmnMes != null) {
            customerExplanationText.setText(myselfResponse.gmnMes);
        } else {
            customerExplanationText.setVisibility(View.GONE);
        }

        LinearLayout userNameLayout = findViewById(R.id.layout_user_name);
        TextView userNameTitleText = findViewById(R.id.text_user_name_title);
        userNameEdit = findViewById(R.id.text_user_name);
        // A null usrNm hides the whole name row. Otherwise nmKnUpdFlg "1" makes the name an
        // editable, required field, and any other value shows it as read-only text with the
        // EditText hidden.
        if (myselfResponse.usrNm != null) {
            if ("1".equals(myselfResponse.customerSet.nmKnUpdFlg)) {
                userNameTitleText.setText(AppUtils.markRequiredLabel(getApplicationContext(), userNameTitleText.getText().toString()));
                // NOT_EMPTY is added only in the editable case, so a hidden or read-only field
                // carries no rule when submitChanges validates it.
                Collections.addAll(userNameEdit.validations, ValidationRule.NOT_EMPTY);
                userNameEdit.setLabel(R.string.URI_002_002);
                userNameEdit.setText(myselfResponse.usrNm);
            } else {
                userNameEdit.setVisibility(View.GONE);
                TextView userNameDisplayText = findViewById(R.id.text_user_name_display);
                userNameDisplayText.setVisibility(View.VISIBLE);
                userNameDisplayText.setText(myselfResponse.usrNm);
            }
        } else {
            userNameLayout.setVisibility(View.GONE);
        }

        LinearLayout userNameEnLayout = findViewById(R.id.layout_user_name_en);
        TextView userNameEnTitleText = findViewById(R.id.text_user_name_en_title);
        userNameEnEdit = findViewById(R.id.text_user_name_en);
        // The English name follows the same visibility rules as the name but gets no NOT_EMPTY
        // rule or label, so it may be left blank.
        if (myselfResponse.usrNmEng != null) {
            if ("1".equals(myselfResponse.customerSet.nmKnUpdFlg)) {
                userNameEnEdit.setText(myselfResponse.usrNmEng);
            } else {
                userNameEnEdit.setVisibility(View.GONE);
                TextView userNameEnDisplayText = findViewById(R.id.text_user_name_en_display);
                userNameEnDisplayText.setVisibility(View.VISIBLE);
                userNameEnDisplayText.setText(myselfResponse.usrNmEng);
            }
        } else {
            userNameEnLayout.setVisibility(View.GONE);
        }

        LinearLayout userNameKanaLayout = findViewById(R.id.layout_user_name_kana);
        TextView userNameKanaTitleText = findViewById(R.id.text_user_name_kana_title);
        userNameKanaEdit = findViewById(R.id.text_user_name_kana);
        // The kana name mirrors the name block: it is required and editable only when nmKnUpdFlg
        // is "1".
        if (myselfResponse.usrNmKn != null) {
            if ("1".equals(myselfResponse.customerSet.nmKnUpdFlg)) {
                userNameKanaTitleText.setText(AppUtils.markRequiredLabel(getApplicationContext(), userNameKanaTitleText.getText().toString()));
                Collections.addAll(userNameKanaEdit.validations, ValidationRule.NOT_EMPTY);
                userNameKanaEdit.setLabel(R.string.URI_002_003);
                userNameKanaEdit.setText(myselfResponse.usrNmKn);
            } else {
                userNameKanaEdit.setVisibility(View.GONE);
                TextView userNameKanaDisplayText = findViewById(R.id.text_user_name_kana_display);
                userNameKanaDisplayText.setVisibility(View.VISIBLE);
                userNameKanaDisplayText.setText(myselfResponse.usrNmKn);
            }
        } else {
            userNameKanaLayout.setVisibility(View.GONE);
        }

        TextView userCodeText = findViewById(R.id.text_user_id);
        // The user code is always shown, with no null check or hidden state.
        userCodeText.setText(myselfResponse.usrCdAlas);

        LinearLayout ivrIdLayout = findViewById(R.id.layout_ivr_id);
        TextView ivrIdText = findViewById(R.id.text_ivr_id);
        // The IVR id row and the information e-mail row below are display-only and disappear when
        // their values are null.
        if (myselfResponse.usrCdIvrAlas != null) {
            ivrIdText.setText(myselfResponse.usrCdIvrAlas);
        } else {
            ivrIdLayout.setVisibility(View.GONE);
        }

        LinearLayout informationEmailLayout = findViewById(R.id.layout_information_email);
        TextView informationEmailText = findViewById(R.id.text_information_email);
        if (myselfResponse.infoMlAdrs != null) {
            informationEmailText.setText(myselfResponse.infoMlAdrs);
        } else {
            informationEmailLayout.setVisibility(View.GONE);
        }

        LinearLayout passwordQuestionLayout = findViewById(R.id.layout_password_question);
        TextView passwordQuestionTitleText = findViewById(R.id.text_password_question_title);
        passwordQuestionEdit = findViewById(R.id.text_password_question);
        // The question stays editable whenever it is present; only the required marker and the
        // NOT_EMPTY rule depend on fgtPswdQestnFlg.
        if (myselfResponse.fgtPswdQestn != null) {
            if ("1".equals(myselfResponse.hissuFlgList.fgtPswdQestnFlg)) {
                passwordQuestionTitleText.setText(AppUtils.markRequiredLabel(getApplicationContext(), passwordQuestionTitleText.getText().toString()));
                Collections.addAll(passwordQuestionEdit.validations, ValidationRule.NOT_EMPTY);
                passwordQuestionEdit.setLabel(R.string.URI_002_006);
            }
            passwordQuestionEdit.setText(myselfResponse.fgtPswdQestn);
        } else {
            passwordQuestionLayout.setVisibility(View.GONE);
        }

        LinearLayout answerPasswordQuestionLayout = findViewById(R.id.layout_answer_password_question);
        TextView answerPasswordQuestionTitleText = findViewById(R.id.text_answer_password_question_title);
        passwordAnswerEdit = findViewById(R.id.text_answer_password_question);
        if (myselfResponse.fgtPswdAnswr != null) {
            // The answer becomes required under the same fgtPswdQestnFlg as the question, so the
            // two fields are required together.
            if ("1".equals(myselfResponse.hissuFlgList.fgtPswdQestnFlg)) {
                answerPasswordQuestionTitleText.setText(AppUtils.markRequiredLabel(getApplicationContext(), answerPasswordQuestionTitleText.getText().toString()));
                Collections.addAll(passwordAnswerEdit.validations, ValidationRule.NOT_EMPTY);
                passwordAnswerEdit.setLabel(R.string.URI_002_007);
            }
            passwordAnswerEdit.setText(myselfResponse.fgtPswdAnswr);
        } else {
            answerPasswordQuestionLayout.setVisibility(View.GONE);
        }

        LinearLayout useLanguageLayout = findViewById(R.id.layout_use_language);
        TextView useLanguageTitleText = findViewById(R.id.text_use_language_title);
        ImageButton useLanguageHelpBtn = findViewById(R.id.btn_use_language_help);
        languageSpinner = findViewById(R.id.spinner_use_language);
        // Whenever a language is present the spinner is always required, whatever the hissu flags
        // say; the blank first entry counts as unselected.
        if (myselfResponse.lcleIdVal != null) {
            useLanguageTitleText.setText(AppUtils.markRequiredLabel(getApplicationContext(), useLanguageTitleText.getText().toString()));
            languageSpinner.required = true;
            languageSpinner.setLabel(R.string.URI_002_008);
            SpinnerAdapter<String> languageSpinnerAdapter = new SpinnerAdapter<>(this, getString(R.string.URI_003_010));
            languageSpinnerAdapter.add("");
            // The selection starts on the blank entry and moves to the match, offset by one. For
            // example, if lcleIdVal equals the lcleKbnVal at index 1, the spinner opens on
            // position 2; with no match it stays on 0.
            int userLocalePosition = 0;
            for (int i = 0; i < myselfResponse.localeLabelValueBeanList.length; i++) {
                LocaleLabelValue localeLabelValueBean = myselfResponse.localeLabelValueBeanList[i];
                languageSpinnerAdapter.add(localeLabelValueBean.lcleKbnValNm);
                if (localeLabelValueBean.lcleKbnVal != null && localeLabelValueBean.lcleKbnVal.equals(myselfResponse.lcleIdVal)) {
                    userLocalePosition = i + 1;
                }
            }
            languageSpinner.setAdapter(languageSpinnerAdapter);
            languageSpinner.setSelection(userLocalePosition);

            // The help text is built when the button is tapped, from the session's services at
            // that moment. Each service group adds its paragraphs only when findServiceCode
            // returns non-null for one of its codes.
            useLanguageHelpBtn.setOnClickListener(view -> {
                StringBuilder messageBuilder = new StringBuilder(getString(R.string.URI_010_001));
                SessionInfo sessionInfo = SessionManager.instance.loadSession();
                if (AppUtils.findServiceCode(sessionInfo.services, new SubScreenCode[]{SubScreenCode.S20, SubScreenCode.S34, SubScreenCode.S53}) != null) {
                    messageBuilder.append(getString(R.string.URI_010_002));
                    messageBuilder.append(getString(R.string.URI_010_003));
                }
                if (AppUtils.findServiceCode(sessionInfo.services, new SubScreenCode[]{SubScreenCode.S65}) != null) {
                    messageBuilder.append(getString(R.string.URI_010_004));
                    messageBuilder.append(getString(R.string.URI_010_005));
                }
                if (AppUtils.findServiceCode(sessionInfo.services, new SubScreenCode[]{SubScreenCode.S35}) != null) {
                    messageBuilder.append(getString(R.string.URI_010_006));
                }
                if (AppUtils.findServiceCode(sessionInfo.services, new SubScreenCode[]{SubScreenCode.S73}) != null) {
                    messageBuilder.append(getString(R.string.URI_010_007));
                    messageBuilder.append(getString(R.string.URI_010_008));
                }
                InfoDialogFragment.newInstance(null, messageBuilder.toString(), getString(R.string.TOP_007_011))
                        .showSafely(this);
            });
        } else {
            useLanguageLayout.setVisibility(View.GONE);
        }

        LinearLayout residenceProvinceLayout = findViewById(R.id.layout_residence_province);
        TextView residenceProvinceTitleText = findViewById(R.id.text_residence_province_title);
        residenceProvinceSpinner = findViewById(R.id.spinner_residence_province);
        // The residence prefecture is always passed as enabled.
        setupPrefectureSpinner(myselfResponse.dmnCd, myselfResponse.hissuFlgList.dmnTorkFlg, residenceProvinceTitleText, residenceProvinceSpinner, R.string.URI_002_009, myselfResponse.prefectureList, residenceProvinceLayout, true);

        LinearLayout workplaceProvinceLayout = findViewById(R.id.layout_workplace_province);
        TextView workplaceProvinceTitleText = findViewById(R.id.text_workplace_province_title);
        workplaceProvinceSpinner = findViewById(R.id.spinner_workplace_province);
        // The workplace prefecture is shown but disabled when kinmDmnHenshFukaFlg is "1";
        // setupPrefectureSpinner then also swaps the spinner's title text.
        setupPrefectureSpinner(myselfResponse.kinmDmnCd, myselfResponse.hissuFlgList.kinmDmnTorkFlg, workplaceProvinceTitleText, workplaceProvinceSpinner, R.string.URI_002_011, myselfResponse.prefectureList, workplaceProvinceLayout, !"1".equals(myselfResponse.customerSet.kinmDmnHenshFukaFlg));

        LinearLayout businessTripDestinationLayout = findViewById(R.id.layout_group_business_trip_destination);
        businessTripTable = findViewById(R.id.table_business_trip_destination);
        TextView addBusinessTripText = findViewById(R.id.text_business_trip_add);
        SecondaryButton addBusinessTripBtn = findViewById(R.id.btn_business_trip_add);
        // A null or empty btripList hides the whole group, add button included, so no trip can be
        // added in that case.
        if (myselfResponse.btripList != null && myselfResponse.btripList.length != 0) {
            List<BusinessTripDestination> destinationList = Arrays.asList(myselfResponse.btripList);
            // Sorting the Arrays.asList view reorders myselfResponse.btripList itself.
            // submitChanges relies on this when it reads that array by table row index.
            Collections.sort(destinationList, new SortKeyComparator());
            for (int i = 0; i < destinationList.size(); i++) {
                BusinessTripDestination destination = destinationList.get(i);
                View itemView;
                // Rows whose kinmDmnSetFlg is not "1" become editable. Flagged rows are read-only
                // with a delete checkbox, and submitChanges tells the two apart by whether
                // text_business_trip_destination exists in the row.
                if (!"1".equals(destination.kinmDmnSetFlg)) {
                    itemView = layoutInflater.inflate(R.layout.item_table_business_trip_destination_edit,
                            businessTripTable, false);
                    // The row label is 1-based and follows the sorted position: the first row is
                    // suffixed 1.
                    String text = getString(R.string.URI_003_001) + (i + 1);
                    TextView businessTripIndex = itemView.findViewById(R.id.text_business_trip_index);
                    businessTripIndex.setText(text);

                    ValidatorSpinner businessTripDestinationSpinner = itemView.findViewById(R.id.spinner_business_trip_destination);
                    SpinnerAdapter<String> businessTripDestinationSpinnerAdapter = new SpinnerAdapter<>(this, getString(R.string.URI_003_010));
                    businessTripDestinationSpinnerAdapter.add("");
                    int businessTripDestinationSpinnerSelection = 0;
                    // The destination, start time and end time spinners each use the same
                    // blank-plus-offset pattern: a matching code at index j selects position j +
                    // 1, and no match leaves the blank selected.
                    for (int j = 0; j < myselfResponse.btripPrefectureList.length; j++) {
                        Prefecture prefecture = myselfResponse.btripPrefectureList[j];
                        businessTripDestinationSpinnerAdapter.add(prefecture.areaNm);
                        if (prefecture.areaCd != null && prefecture.areaCd.equals(destination.areaCd)) {
                            businessTripDestinationSpinnerSelection = j + 1;
                        }
                    }
                    businessTripDestinationSpinner.setAdapter(businessTripDestinationSpinnerAdapter);
                    businessTripDestinationSpinner.setSelection(businessTripDestinationSpinnerSelection);

                    ValidatorEditText businessTripPeriodStartDayText = itemView.findViewById(R.id.text_business_trip_period_start_day);
                    businessTripPeriodStartDayText.setText(destination.btripStrtYmd);
                    ValidatorSpinner businessTripPeriodStartTimeSpinner = itemView.findViewById(R.id.spinner_business_trip_period_start_time);
                    // The time spinners get an empty title, unlike the destination spinner, which
                    // uses URI_003_010.
                    SpinnerAdapter<String> businessTripPeriodStartTimeSpinnerAdapter = new SpinnerAdapter<>(this, "");
                    businessTripPeriodStartTimeSpinnerAdapter.add("");
                    int businessTripPeriodStartTimeSpinnerSelection = 0;
                    for (int j = 0; j < myselfResponse.timeList.length; j++) {
                        Time time = myselfResponse.timeList[j];
                        businessTripPeriodStartTimeSpinnerAdapter.add(time.timeName);
                        if (time.timeCode != null && time.timeCode.equals(destination.btripStrtHms)) {
                            businessTripPeriodStartTimeSpinnerSelection = j + 1;
                        }
                    }
                    businessTripPeriodStartTimeSpinner.setAdapter(businessTripPeriodStartTimeSpinnerAdapter);
                    businessTripPeriodStartTimeSpinner.setSelection(businessTripPeriodStartTimeSpinnerSelection);

                    ValidatorEditText businessTripPeriodEndDayText = itemView.findViewById(R.id.text_business_trip_period_end_day);
                    businessTripPeriodEndDayText.setText(destination.btripEndYmd);
                    ValidatorSpinner businessTripPeriodEndTimeSpinner = itemView.findViewById(R.id.spinner_business_trip_period_end_time);
                    SpinnerAdapter<String> businessTripPeriodEndTimeSpinnerAdapter = new SpinnerAdapter<>(this, "");
                    businessTripPeriodEndTimeSpinnerAdapter.add("");
                    int businessTripPeriodEndTimeSpinnerSelection = 0;
                    for (int j = 0; j < myselfResponse.timeList.length; j++) {
                        Time time = myselfResponse.timeList[j];
                        businessTripPeriodEndTimeSpinnerAdapter.add(time.timeName);
                        if (time.timeCode != null && time.timeCode.equals(destination.btripEndHms)) {
                            businessTripPeriodEndTimeSpinnerSelection = j + 1;
                        }
                    }
                    businessTripPeriodEndTimeSpinner.setAdapter(businessTripPeriodEndTimeSpinnerAdapter);
                    businessTripPeriodEndTimeSpinner.setSelection(businessTripPeriodEndTimeSpinnerSelection);
                } else {
                    itemView = layoutInflater.inflate(R.layout.item_table_business_trip_destination,
                            businessTripTable, false);
                    String text = getString(R.string.URI_003_001) + (i + 1);
                    TextView businessTripIndex = itemView.findViewById(R.id.text_business_trip_index);
                    businessTripIndex.setText(text);

                    // An empty or null areaNm shows an empty destination instead of the layout's
                    // default text.
                    if (TextUtils.isEmpty(destination.areaNm)) {
                        TextView businessTripDestination = itemView.findViewById(R.id.text_business_trip_destination);
                        businessTripDestination.setText("");
                    } else {
                        TextView businessTripDestination = itemView.findViewById(R.id.text_business_trip_destination);
                        businessTripDestination.setText(destination.areaNm);
                    }

                    // The period is shown only when both formatted dates are non-empty. Otherwise
                    // only the start text is cleared, and the end text keeps whatever the layout
                    // defines.
                    if (!TextUtils.isEmpty(destination.btripStrtYmdFmtW) && !TextUtils.isEmpty(destination.btripEndYmdFmtW)) {
                        StringBuilder businessTripPeriodStartBuilder = new StringBuilder();
                        businessTripPeriodStartBuilder.append(destination.btripStrtYmdFmtW);
                        // The first time entry whose code matches btripStrtHms adds a space and
                        // its name to the date, then the search stops. If nothing matches, only
                        // the date plus the URI_003_008 suffix is shown.
                        for (int j = 0; j < myselfResponse.timeList.length; j++) {
                            Time time = myselfResponse.timeList[j];
                            if (!TextUtils.isEmpty(time.timeCode) && time.timeCode.equals(destination.btripStrtHms)) {
                                businessTripPeriodStartBuilder.append(" ");
                                businessTripPeriodStartBuilder.append(time.timeName);
                                break;
                            }
                        }
                        String businessTripPeriodStartStr = businessTripPeriodStartBuilder.append(getString(R.string.URI_003_008)).toString();

                        StringBuilder businessTripPeriodEndBuilder = new StringBuilder();
                        businessTripPeriodEndBuilder.append(destination.btripEndYmdFmtW);
                        // The end text is built the same way from btripEndHms and ends with the
                        // URI_003_009 suffix.
                        for (int j = 0; j < myselfResponse.timeList.length; j++) {
                            Time time = myselfResponse.timeList[j];
                            if (!TextUtils.isEmpty(time.timeCode) && time.timeCode.equals(destination.btripEndHms)) {
                                businessTripPeriodEndBuilder.append(" ");
                                businessTripPeriodEndBuilder.append(time.timeName);
                                break;
                            }
                        }
                        String businessTripPeriodEndStr = businessTripPeriodEndBuilder.append(getString(R.string.URI_003_009)).toString();

                        TextView businessTripPeriodStart = itemView.findViewById(R.id.text_business_trip_period_start);
                        businessTripPeriodStart.setText(businessTripPeriodStartStr);
                        TextView businessTripPeriodEnd = itemView.findViewById(R.id.text_business_trip_period_end);
                        businessTripPeriodEnd.setText(businessTripPeriodEndStr);
                    } else {
                        TextView businessTripPeriodStart = itemView.findViewById(R.id.text_business_trip_period_start);
                        businessTripPeriodStart.setText("");
                    }

                    View businessTripDeleteLayout = itemView.findViewById(R.id.layout_business_trip_delete);
                    // The delete area starts hidden in the layout and is shown only for read-only
                    // rows.
                    businessTripDeleteLayout.setVisibility(View.VISIBLE);
                    CheckBox businessTripDelete = itemView.findViewById(R.id.check_business_trip_delete);
                    // Checking the box only shows an information dialog, and unchecking does
                    // nothing. The deletion itself is picked up from isChecked() in submitChanges.
                    businessTripDelete.setOnCheckedChangeListener((compoundButton, checked) -> {
                        if (checked) {
                            String info = getString(R.string.URI_015_015);
                            InfoDialogFragment.newInstance(null, info, getString(R.string.TOP_007_011))
                                    .showSafely(this);
                        }
                    });
                }
                businessTripTable.addView(itemView);
            }

            // The hint shows btripTorkMax as received, wrapped in the two surrounding strings.
            addBusinessTripText.setText(getText(R.string.URI_003_004) + myselfResponse.btripTorkMax + getString(R.string.URI_003_005));
            // btripTorkMax is parsed as an int, and a non-numeric value throws here. For example,
            // with a max of "3" and 2 rows the button stays active, and adding the third row hides
            // it through the check inside the listener.
            if (Integer.parseInt(myselfResponse.btripTorkMax) > businessTripTable.getChildCount()) {
                addBusinessTripBtn.setOnClickListener(view -> {
                    View itemView = layoutInflater.inflate(R.layout.item_table_business_trip_destination_edit,
                            businessTripTable, false);
                    // The new row's number follows the rows already in the table, so after 2
                    // existing rows it is labelled with 3.
                    String text = getString(R.string.URI_003_001) + (businessTripTable.getChildCount() + 1);
                    TextView businessTripIndex = itemView.findViewById(R.id.text_business_trip_index);
                    businessTripIndex.setText(text);

                    ValidatorSpinner businessTripDestinationSpinner = itemView.findViewById(R.id.spinner_business_trip_destination);
                    SpinnerAdapter<String> businessTripDestinationSpinnerAdapter = new SpinnerAdapter<>(this, getString(R.string.URI_003_010));
                    businessTripDestinationSpinnerAdapter.add("");
                    // New rows open on the blank entry of every spinner; their dates start empty.
                    for (int i = 0; i < myselfResponse.btripPrefectureList.length; i++) {
                        businessTripDestinationSpinnerAdapter.add(myselfResponse.btripPrefectureList[i].areaNm);
                    }
                    businessTripDestinationSpinner.setAdapter(businessTripDestinationSpinnerAdapter);

                    ValidatorSpinner businessTripPeriodStartTimeSpinner = itemView.findViewById(R.id.spinner_business_trip_period_start_time);
                    SpinnerAdapter<String> businessTripPeriodStartTimeSpinnerAdapter = new SpinnerAdapter<>(this, "");
                    businessTripPeriodStartTimeSpinnerAdapter.add("");
                    for (int i = 0; i < myselfResponse.timeList.length; i++) {
                        businessTripPeriodStartTimeSpinnerAdapter.add(myselfResponse.timeList[i].timeName);
                    }
                    businessTripPeriodStartTimeSpinner.setAdapter(businessTripPeriodStartTimeSpinnerAdapter);

                    ValidatorSpinner businessTripPeriodEndTimeSpinner = itemView.findViewById(R.id.spinner_business_trip_period_end_time);
                    SpinnerAdapter<String> businessTripPeriodEndTimeSpinnerAdapter = new SpinnerAdapter<>(this, "");
                    businessTripPeriodEndTimeSpinnerAdapter.add("");
                    for (int i = 0; i < myselfResponse.timeList.length; i++) {
                        businessTripPeriodEndTimeSpinnerAdapter.add(myselfResponse.timeList[i].timeName);
                    }
                    businessTripPeriodEndTimeSpinner.setAdapter(businessTripPeriodEndTimeSpinnerAdapter);

                    businessTripTable.addView(itemView);
                    // The limit is checked again after each add, so the button and hint disappear
                    // as soon as the row count reaches the maximum.
                    if (Integer.parseInt(myselfResponse.btripTorkMax) <= businessTripTable.getChildCount()) {
                        addBusinessTripBtn.setVisibility(View.GONE);
                        addBusinessTripText.setVisibility(View.GONE);
                    }
                });
            } else {
                addBusinessTripBtn.setVisibility(View.GONE);
                addBusinessTripText.setVisibility(View.GONE);
            }
        } else {
            businessTripDestinationLayout.setVisibility(View.GONE);
        }

        LinearLayout nearestBaseLayout = findViewById(R.id.layout_group_nearest_base);
        nearestBaseTable = findViewById(R.id.table_nearest_base);
        TextView addNearestBaseText = findViewById(R.id.text_nearest_base_add);
        SecondaryButton addNearestBaseBtn = findViewById(R.id.btn_nearest_base_add);
        // A null or empty usrMoyriOrgList hides the nearest-base group, and no base can then be
        // added.
        if (myselfResponse.usrMoyriOrgList != null && myselfResponse.usrMoyriOrgList.length != 0) {
            for (int i = 0; i < myselfResponse.usrMoyriOrgList.length; i++) {
                NearestOffice nearestOffice = myselfResponse.usrMoyriOrgList[i];
                // The first entry is always shown, even without an orgCd. Later entries appear
                // only when they have one: for entries with orgCd "A", "" and "B", rows are built
                // for indexes 0 and 2.
                if (i == 0 || !TextUtils.isEmpty(nearestOffice.orgCd)) {
                    View itemView = layoutInflater.inflate(R.layout.item_table_nearest_base_edit,
                            nearestBaseTable, false);
                    TextView nearestBaseIndex = itemView.findViewById(R.id.text_nearest_base_index);
                    // The row title is the entry's kytenKbnNm, not a running number.
                    nearestBaseIndex.setText(nearestOffice.kytenKbnNm);

                    ValidatorSpinner nearestBaseNameSpinner = itemView.findViewById(R.id.spinner_nearest_base_name);
                    SpinnerAdapter<String> nearestBaseNameSpinnerAdapter = new SpinnerAdapter<>(this, getString(R.string.URI_003_010));
                    nearestBaseNameSpinnerAdapter.add("");
                    int nearestBaseNameSpinnerSelection = 0;
                    // The name spinner lists every allMoyriOrgList entry by orgNmAff and
                    // preselects the one whose orgCd matches, offset by one for the blank entry.
                    for (int j = 0; j < myselfResponse.allMoyriOrgList.length; j++) {
                        NearestOffice dto = myselfResponse.allMoyriOrgList[j];
                        nearestBaseNameSpinnerAdapter.add(dto.orgNmAff);
                        if (dto.orgCd != null && dto.orgCd.equals(nearestOffice.orgCd)) {
                            nearestBaseNameSpinnerSelection = j + 1;
                        }
                    }
                    nearestBaseNameSpinner.setAdapter(nearestBaseNameSpinnerAdapter);
                    nearestBaseNameSpinner.setSelection(nearestBaseNameSpinnerSelection);

                    ValidatorEditText nearestBaseDistanceText = itemView.findViewById(R.id.text_nearest_base_distance_to);
                    // The distance and time are copied as strings, without conversion.
                    nearestBaseDistanceText.setText(nearestOffice.kyori);
                    ValidatorEditText nearestBaseTimeText = itemView.findViewById(R.id.text_nearest_base_time_to);
                    nearestBaseTimeText.setText(nearestOffice.jikan);

                    nearestBaseTable.addView(itemView);
                }
            }

            addNearestBaseText.setText(getText(R.string.URI_004_005) + myselfResponse.moyriOrgTorkMax + getString(R.string.URI_004_006));
            // moyriOrgTorkMax limits the base rows in the same way btripTorkMax limits trip rows.
            if (Integer.parseInt(myselfResponse.moyriOrgTorkMax) > nearestBaseTable.getChildCount()) {
                addNearestBaseBtn.setOnClickListener(view -> {
                    View itemView = layoutInflater.inflate(R.layout.item_table_nearest_base_edit,
                            nearestBaseTable, false);
                    // The new row takes its title from usrMoyriOrgList at the current row count,
                    // so the response list needs an entry at that position for each row that can
                    // be added.
                    int index = nearestBaseTable.getChildCount();
                    TextView nearestBaseIndex = itemView.findViewById(R.id.text_nearest_base_index);
                    nearestBaseIndex.setText(myselfResponse.usrMoyriOrgList[index].kytenKbnNm);

                    ValidatorSpinner nearestBaseNameSpinner = itemView.findViewById(R.id.spinner_nearest_base_name);
                    SpinnerAdapter<String> nearestBaseNameSpinnerAdapter = new SpinnerAdapter<>(this, getString(R.string.URI_003_010));
                    nearestBaseNameSpinnerAdapter.add("");
                    for (int i = 0; i < myselfResponse.allMoyriOrgList.length; i++) {
                        nearestBaseNameSpinnerAdapter.add(myselfResponse.allMoyriOrgList[i].orgNmAff);
                    }
                    nearestBaseNameSpinner.setAdapter(nearestBaseNameSpinnerAdapter);

                    nearestBaseTable.addView(itemView);
                    if (Integer.parseInt(myselfResponse.moyriOrgTorkMax) <= nearestBaseTable.getChildCount()) {
                        addNearestBaseBtn.setVisibility(View.GONE);
                        addNearestBaseText.setVisibility(View.GONE);
                    }
                });
            } else {
                addNearestBaseBtn.setVisibility(View.GONE);
                addNearestBaseText.setVisibility(View.GONE);
            }
        } else {
            nearestBaseLayout.setVisibility(View.GONE);
        }

        // The first fill always uses the registrant's own lists and flags. onPositiveClicked
        // refills with the oya ones.
        fillContactAddresses(myselfResponse.mailList, myselfResponse.telList, myselfResponse.smsTelList, myselfResponse.mailMisiyoFlg, myselfResponse.telNasiFlg);

        WebView privacyWebView = findViewById(R.id.web_view_privacy);
        TextView spamRejectionSettingInfoText = findViewById(R.id.text_spam_rejection_setting_info);
        TableLayout attentionTable = findViewById(R.id.table_attention);
        SecondaryButton attentionVisibleBtn = findViewById(R.id.btn_attention_visible);
        SecondaryButton attentionGoneBtn = findViewById(R.id.btn_attention_gone);

        // The privacy text is static HTML: scripts are off, and long presses are consumed by the
        // shared listener so no selection or context action appears.
        privacyWebView.getSettings().setJavaScriptEnabled(false);
        privacyWebView.setLongClickable(false);
        privacyWebView.setOnLongClickListener(RegistrantInfoLongClickListener.INSTANCE);
        privacyWebView.setHapticFeedbackEnabled(false);
        privacyWebView.setSoundEffectsEnabled(false);
        privacyWebView.setBackgroundColor(Color.TRANSPARENT);
        privacyWebView.getSettings().setDefaultFontSize(15);

        String html;
        try {
            // The asset template's %msg% placeholder receives privcyMsg, with every color="#
            // turned into color=". Any exception along the way, such as a missing asset, falls
            // back to the raw privcyMsg.
            InputStream is = getAssets().open("html/instructions.html");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            html = new String(buffer);
            html = html.replace("%msg%", myselfResponse.privcyMsg.replace("color=\"#", "color=\""));
        } catch (Exception e) {
            html = myselfResponse.privcyMsg;
        }
        int privacyWebViewColor = getResources().getColor(R.color.gray_text_dark);
        // The color resource is an ARGB int, and dropping the first two hex digits removes the
        // alpha. For example, 0xFF616161 gives "ff616161", then "616161", so the text is wrapped
        // in a font tag with color "#616161".
        html = new StringBuilder("<font color=").append('"').append(new StringBuilder("#").append(Integer.toHexString(privacyWebViewColor).substring(2)).toString()).append('"').append(">").append(html).append("</font>").toString();
        // A null base URL and an explicit UTF-8 MIME type make the WebView render the string
        // directly, without loading a page.
        privacyWebView.loadDataWithBaseURL(null, html, "text/html; charset=utf-8", "utf8", null);

        // The session is read once here; only saigaiHnbFlg is used below.
        SessionInfo sessionInfo = SessionManager.instance.loadSession();

        // Each lookup returns a contract service name or null. A null leaves out both its
        // spam-setting paragraph and its attention row below.
        String kinnyuSendanSvc34 = AppUtils.findContractServiceName(myselfResponse.kyakList, new SubScreenCode[]{SubScreenCode.S34});
        String kinnyuSendanSvc35 = AppUtils.findContractServiceName(myselfResponse.kyakList, new SubScreenCode[]{SubScreenCode.S35});
        String subjectiveSevdan = AppUtils.findContractServiceName(myselfResponse.kyakList, new SubScreenCode[]{SubScreenCode.S32});
        String kinnyuChosaSvc65 = AppUtils.findContractServiceName(myselfResponse.kyakList, new SubScreenCode[]{SubScreenCode.S65});
        String kinnyuChosaSvc67 = AppUtils.findContractServiceName(myselfResponse.kyakList, new SubScreenCode[]{SubScreenCode.S67});
        String oasiStockConfirmation = AppUtils.findContractServiceName(myselfResponse.kyakList, new SubScreenCode[]{SubScreenCode.S20});
        String anpiKhSvcStrSubNm = AppUtils.findContractServiceName(myselfResponse.kyakList, new SubScreenCode[]{SubScreenCode.S41});
        String communitySvcProvidingStrSubNm = AppUtils.findContractServiceName(myselfResponse.kyakList, new SubScreenCode[]{SubScreenCode.S53});
        String kinnyuChosa = AppUtils.findContractServiceName(myselfResponse.kyakList, new SubScreenCode[]{SubScreenCode.S73});
        String hyogen = AppUtils.findContractServiceName(myselfResponse.kyakList, new SubScreenCode[]{SubScreenCode.S76});

        // Texts are appended in a fixed order. Where sessionInfo.saigaiHnbFlg is "1", the S20, S34 and
        // S65 entries use URI_006_007; otherwise they use URI_006_008.
        StringBuilder spamRejectionSettingInfoBuilder = new StringBuilder();
        spamRejectionSettingInfoBuilder.append(getString(R.string.URI_006_003));
        // S67 adds an extra early paragraph, before URI_006_005, in addition to its own entry
        // further down.
        if (kinnyuChosaSvc67 != null) {
            spamRejectionSettingInfoBuilder.append(getString(R.string.URI_006_004));
        }
        spamRejectionSettingInfoBuilder.append(getString(R.string.URI_006_005));
        if (oasiStockConfirmation != null) {
            spamRejectionSettingInfoBuilder.append(getString(R.string.URI_006_006, oasiStockConfirmation));
            spamRejectionSettingInfoBuilder.append(getString("1".equals(sessionInfo.saigaiHnbFlg) ? R.string.URI_006_007 : R.string.URI_006_008));
        }
        if (kinnyuSendanSvc34 != null) {
            spamRejectionSettingInfoBuilder.append(getString(R.string.URI_006_006, kinnyuSendanSvc34));
            spamRejectionSettingInfoBuilder.append(getString("1".equals(sessionInfo.saigaiHnbFlg) ? R.string.URI_006_007 : R.string.URI_006_008));
        }
        if (kinnyuSendanSvc35 != null) {
            spamRejectionSettingInfoBuilder.append(getString(R.string.URI_006_006, kinnyuSendanSvc35));
            spamRejectionSettingInfoBuilder.append(getString(R.string.URI_006_011));
        }
        if (communitySvcProvidingStrSubNm != null) {
            spamRejectionSettingInfoBuilder.append(getString(R.string.URI_006_006, communitySvcProvidingStrSubNm));
            // The S53 entry always uses URI_006_008, whatever saigaiHnbFlg says.
            spamRejectionSettingInfoBuilder.append(getString(R.string.URI_006_008));
        }
        if (kinnyuChosaSvc65 != null) {
            spamRejectionSettingInfoBuilder.append(getString(R.string.URI_006_006, kinnyuChosaSvc65));
            spamRejectionSettingInfoBuilder.append(getString("1".equals(sessionInfo.saigaiHnbFlg) ? R.string.URI_006_007 : R.string.URI_006_008));
        }
        if (kinnyuChosaSvc67 != null) {
            spamRejectionSettingInfoBuilder.append(getString(R.string.URI_006_006, kinnyuChosaSvc67));
            spamRejectionSettingInfoBuilder.append(getString(R.string.URI_006_011));
        }
        if (kinnyuChosa != null) {
            spamRejectionSettingInfoBuilder.append(getString(R.string.URI_006_006, kinnyuChosa));
            spamRejectionSettingInfoBuilder.append(getString(R.string.URI_006_014));
        }

        if (hyogen != null) {
            spamRejectionSettingInfoBuilder.append(getString(R.string.URI_006_006, hyogen));
            spamRejectionSettingInfoBuilder.append(getString(R.string.URI_006_011));
        }
        spamRejectionSettingInfoText.setText(spamRejectionSettingInfoBuilder.toString());
        // Attention rows follow their own fixed order (S20, S32, S34, S35, S41, S53, S67, S65),
        // which differs from the order of the spam-setting paragraphs.
        if (oasiStockConfirmation != null) {
            View itemView = layoutInflater.inflate(R.layout.item_table_attention, attentionTable, false);

            TextView attentionIndexText = itemView.findViewById(R.id.text_attention_index);
            attentionIndexText.setText(oasiStockConfirmation);

            TextView attentionDetailText = itemView.findViewById(R.id.text_attention_detail);
            attentionDetailText.setText(getString(R.string.URI_007_002));

            attentionTable.addView(itemView);
        }

        if (subjectiveSevdan != null) {
            View itemView = layoutInflater.inflate(R.layout.item_table_attention, attentionTable, false);

            TextView attentionIndexText = itemView.findViewById(R.id.text_attention_index);
            attentionIndexText.setText(subjectiveSevdan);

            TextView attentionDetailText = itemView.findViewById(R.id.text_attention_detail);
            attentionDetailText.setText(getString(R.string.URI_007_003));

            attentionTable.addView(itemView);
        }

        if (kinnyuSendanSvc34 != null) {
            View itemView = layoutInflater.inflate(R.layout.item_table_attention, attentionTable, false);

            TextView attentionIndexText = itemView.findViewById(R.id.text_attention_index);
            attentionIndexText.setText(kinnyuSendanSvc34);

            TextView attentionDetailText = itemView.findViewById(R.id.text_attention_detail);
            attentionDetailText.setText(getString(R.string.URI_007_004));

            attentionTable.addView(itemView);
        }

        if (kinnyuSendanSvc35 != null) {
            View itemView = layoutInflater.inflate(R.layout.item_table_attention, attentionTable, false);

            TextView attentionIndexText = itemView.findViewById(R.id.text_attention_index);
            attentionIndexText.setText(kinnyuSendanSvc35);

            TextView attentionDetailText = itemView.findViewById(R.id.text_attention_detail);
            attentionDetailText.setText(getString(R.string.URI_007_005));

            attentionTable.addView(itemView);
        }

        if (anpiKhSvcStrSubNm != null) {
            View itemView = layoutInflater.inflate(R.layout.item_table_attention, attentionTable, false);

            TextView attentionIndexText = itemView.findViewById(R.id.text_attention_index);
            attentionIndexText.setText(anpiKhSvcStrSubNm);

            TextView attentionDetailText = itemView.findViewById(R.id.text_attention_detail);
            attentionDetailText.setText(getString(R.string.URI_007_006));

            attentionTable.addView(itemView);
        }

        if (communitySvcProvidingStrSubNm != null) {
            View itemView = layoutInflater.inflate(R.layout.item_table_attention, attentionTable, false);

            TextView attentionIndexText = itemView.findViewById(R.id.text_attention_index);
            attentionIndexText.setText(communitySvcProvidingStrSubNm);

            TextView attentionDetailText = itemView.findViewById(R.id.text_attention_detail);
            attentionDetailText.setText(getString(R.string.URI_007_007));

            attentionTable.addView(itemView);
        }

        if (kinnyuChosaSvc67 != null) {
            View itemView = layoutInflater.inflate(R.layout.item_table_attention, attentionTable, false);

            TextView attentionIndexText = itemView.findViewById(R.id.text_attention_index);
            attentionIndexText.setText(kinnyuChosaSvc67);

            TextView attentionDetailText = itemView.findViewById(R.id.text_attention_detail);
            attentionDetailText.setText(getString(R.string.URI_007_008));

            attentionTable.addView(itemView);
        }

        if (kinnyuChosaSvc65 != null) {
            View itemView = layoutInflater.inflate(R.layout.item_table_attention, attentionTable, false);

            TextView attentionIndexText = itemView.findViewById(R.id.text_attention_index);
            attentionIndexText.setText(kinnyuChosaSvc65);

            TextView attentionDetailText = itemView.findViewById(R.id.text_attention_detail);
            attentionDetailText.setText(getString(R.string.URI_007_009));

            attentionTable.addView(itemView);
        }

        // The table always starts collapsed. The two buttons swap visibility with it, so exactly
        // one of them is visible at any time.
        attentionTable.setVisibility(View.GONE);
        attentionVisibleBtn.setOnClickListener(view -> {
            attentionTable.setVisibility(View.VISIBLE);
            attentionGoneBtn.setVisibility(View.VISIBLE);
            attentionVisibleBtn.setVisibility(View.GONE);
        });
        attentionGoneBtn.setOnClickListener(view -> {
            attentionTable.setVisibility(View.GONE);
            attentionGoneBtn.setVisibility(View.GONE);
            attentionVisibleBtn.setVisibility(View.VISIBLE);
        });

        // Register goes straight to submitChanges; cancel first asks for confirmation with
        // DIALOG_CONFIRM_CANCEL.
        findViewById(R.id.btn_register).setOnClickListener(view -> submitChanges());
        findViewById(R.id.btn_cancel).setOnClickListener(view -> ChoiceDialogFragment
                .newInstance(null, getString(R.string.URI_011_001), getString(R.string.URI_015_012), getString(R.string.URI_015_020), DIALOG_CONFIRM_CANCEL)
                .showSafely(this));
    }

    @Override
    public void onPositiveClicked(int what) {
        if (what == DIALOG_CONFIRM_SECONDED) {
            // parentFlag must be set before refilling, because fillContactAddresses reads it to
            // choose how the no-mobile reason is shown.
            parentFlag = "1";

            // Old rows have to be removed first. Otherwise the new rows would be appended after
            // them, and submitChanges, which reads rows by position, would pick up the old values.
            contactMailTable.removeAllViews();
            contactTelTable.removeAllViews();
            contactSmsTable.removeAllViews();
            // SMS numbers stay the registrant's own; only mail, tel and their flags switch to the
            // oya fields.
            fillContactAddresses(myselfResponse.oyaMailList, myselfResponse.oyaTelList, myselfResponse.smsTelList, myselfResponse.oyaMailMisiyoFlg, myselfResponse.oyaTelNasiFlg);
        } else if (what == DIALOG_CONFIRM_ATTENTION) {
            // With confirmFlag now non-empty, the resubmit skips the changed-address check and
            // goes straight on to the request.
            confirmFlag = "1";
            submitChanges();
        } else if (what == DIALOG_CONFIRM_REGISTER) {
            // Sends the test-mail request; the result is handled by the
            // RegistrantEditTestMailCallback.
            AnpiApi.sendTestMail(new SendTestMailRequest("01"), new RegistrantEditTestMailCallback(this, "ag"), this);
        } else if (what == DIALOG_CONFIRM_CANCEL) {
            // Shows progress and then reloads the profile; reloadMySelf's success path dismisses
            // it and finishes with RESULT_OK.
            AppUtils.showProgressDialog(this, true);
            reloadMySelf();
        }
    }

    @Override
    public void onNegativeClicked(int what) {
        if (what == DIALOG_CONFIRM_ATTENTION) {
            confirmFlag = "0";
            submitChanges();
        } else if (what == DIALOG_CONFIRM_REGISTER) {
            reloadMySelf();
        }
    }
    @Override
    public void onDismissed() {
        AppUtils.dismissProgressDialog(this);
    }
    @Override
    public void goBack() {
        AppUtils.showProgressDialog(RegistrantInfoEditActivity.this, true);
        reloadMySelf();
    }
    /**
     * Fetches the profile again. On success it hands the new response back through the result
     * Intent and finishes. On error it shows the API error and leaves the screen open.
     */
    public final void reloadMySelf() {
        ApiCallback callback = new ApiCallback("ae") {
            @Override
            public void onSuccess(ApiResponseObject result) {
                GetMySelfResponse response = (GetMySelfResponse) result;

                AppUtils.dismissProgressDialog(RegistrantInfoEditActivity.this);
                Intent intent = new Intent();
                // Uses the same key as the input extra, so the caller can read the result the way
                // it builds the launch Intent.
                intent.putExtra(RegistrantInfoEditActivity.KEY_MYSELF_RESPONSE, response);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onError(ApiErrorResponse response) {
                onReloadError(RegistrantInfoEditActivity.this, response);
            }
        };
        AnpiApi.getMyself("0", callback, RegistrantInfoEditActivity.this);
    }

    /**
     * Steps run in a fixed order: field validation, the any-one-filled checks for mail and tel,
     * building the mail list, the optional attention dialog, and only then the progress dialog and
     * the request. Each dialog path returns early and relies on a later resubmit.
     */
    public final void submitChanges() {
        if ("1".equals(myselfResponse.customerSet.nmKnUpdFlg)) {
            // Names are validated only when editable. The English field has no rules of its own,
            // so only the name and kana can fail here.
            ValidatorEditText[] nameWrk = new ValidatorEditText[]{userNameEdit, userNameEnEdit, userNameKanaEdit};
            ErrorInfo invalidNameWrk = AppUtils.validateAllOf(nameWrk);
            if (!invalidNameWrk.isEmpty()) {
                ErrorDialogFragment.fromApiResult(invalidNameWrk).showSafely(this);
                return;
            }
        }

        // Hidden sections never had rules added or required set in onCreate, so including them
        // here cannot make the check fail.
        View[] usrWrk = new View[]{passwordQuestionEdit, passwordAnswerEdit, languageSpinner, residenceProvinceSpinner, workplaceProvinceSpinner};
        ErrorInfo invalidUsrWrk = AppUtils.validateAllOf(usrWrk);
        if (!invalidUsrWrk.isEmpty()) {
            ErrorDialogFragment.fromApiResult(invalidUsrWrk).showSafely(this);
            return;
        }

        // At least one of the required mail addresses has to be filled in
        if (mailEdits != null && mailEdits.length != 0 && (myselfResponse.mailMisiyoFlg == null || !mailNotHaveCheck.isChecked())) {
            boolean exit = false;
            for (int i = 0; i < mailEdits.length; i++) {
                ValidatorEditText targetWrk = mailEdits[i];
                ValidatorEditText[] wrk = new ValidatorEditText[]{targetWrk};
                ErrorInfo invalidWrk = AppUtils.validateAllOf(wrk);
                if (!invalidWrk.isEmpty()) {
                    if (i == mailEdits.length - 1) {
                        exit = true;
                        ErrorDialogFragment.fromApiResult(invalidWrk).showSafely(this);
                    }
                } else {
                    break;
                }
            }
            if (exit) {
                return;
            }
        }

        // Tel uses the same rule as mail: at least one number must pass, unless the no-tel
        // checkbox is shown and checked.
        if (telEdits != null && telEdits.length != 0 && (myselfResponse.telNasiFlg == null || !telNotHaveCheck.isChecked())) {
            boolean exit = false;
            for (int i = 0; i < telEdits.length; i++) {
                ValidatorEditText targetWrk = telEdits[i];
                ValidatorEditText[] wrk = new ValidatorEditText[]{targetWrk};
                ErrorInfo invalidWrk = AppUtils.validateAllOf(wrk);
                if (!invalidWrk.isEmpty()) {
                    if (i == telEdits.length - 1) {
                        exit = true;
                        ErrorDialogFragment.fromApiResult(invalidWrk).showSafely(this);
                    }
                } else {
                    break;
                }
            }
            if (exit) {
                return;
            }
        }

        // These three flags are derived exactly as in fillContactAddresses, so what is sent
        // matches what was shown.
        boolean kjnInfEnabled = myselfResponse.kjnInfGetSybt != null;
        boolean mailAndTelLocked = "1".equals(myselfResponse.customerSet.rnrkskHenshFukaFlg);
        boolean parentFlagEnable = parentFlag.equals("1");

        // With kjnInfGetSybt set, the stored own or oya list is sent as it is. Without it, and
        // when not locked, the list is rebuilt from the table. When locked, the response's list is
        // sent unchanged.
        ContactAddress[] mailList = myselfResponse.mailList;
        if (myselfResponse.mailList != null) {
            if (kjnInfEnabled) {
                if (!parentFlagEnable) {
                    mailList = myselfResponse.mailList;
                } else {
                    mailList = myselfResponse.oyaMailList;
                }
            } else {
                if (!mailAndTelLocked) {
                    int mlMaxCnt = Integer.parseInt(myselfResponse.mlMaxCnt);
                    // Exactly mlMaxCnt entries are built. fillContactAddresses padded or truncated
                    // the rows to that count, so getChildAt(i) finds a row for each i.
                    mailList = new ContactAddress[mlMaxCnt];
                    List<ContactAddress> original = Arrays.asList(myselfResponse.mailList);
                    Collections.sort(original, new SortKeyComparator());
                    for (int i = 0; i < mlMaxCnt; i++) {
                        View itemView = contactMailTable.getChildAt(i);
                        String clientSeq = null;
                        // Row i keeps the seqNo of the sorted stored address at i. Padding rows
                        // beyond the stored count get a null seqNo.
                        if (i < original.size()) {
                            clientSeq = original.get(i).seqNo;
                        }
                        mailList[i] = new ContactAddress(null,
                                ((ValidatorEditText) itemView.findViewById(R.id.text_contact_address_mail_address))
                                        .getString(), clientSeq, null, null, null);
                    }
                }
            }
        }

        // Ask for confirmation when a mail address used for safety confirmation is changed
        boolean hasTargetOpCd = false;
        // Compares, by index, the stored addresses flagged targetAnpknFlg "1" with the entries
        // about to be sent. A blank new value does not count as a change, so clearing such an
        // address asks nothing; neither does a stored address beyond the entries sent.
        if ("1".equals(myselfResponse.modifyAttentionDisplayFlg) && TextUtils.isEmpty(confirmFlag)) {
            for (int i = 0; i < Math.min(myselfResponse.mailList.length, mailList.length); i++) {
                ContactAddress addressWrk = myselfResponse.mailList[i];
                if ("1".equals(addressWrk.targetAnpknFlg)) {
                    ContactAddress editAddressWrk = mailList[i];
                    if (!TextUtils.isEmpty(editAddressWrk.rnrkskNo) && !editAddressWrk.rnrkskNo.equals(addressWrk.rnrkskNo)) {
                        hasTargetOpCd = true;
                        break;
                    }
                }
            }
        }
        // The warning gains a second paragraph when the session has the required services. The
        // positive and negative answers both resubmit through DIALOG_CONFIRM_ATTENTION with
        // confirmFlag set.
        if (hasTargetOpCd) {
            StringBuilder builder = new StringBuilder();
            builder.append(getString(R.string.URI_012_001));
            SessionInfo sessionInfo = SessionManager.instance.loadSession();
            if (AppUtils.hasRequiredServices(sessionInfo.services)) {
                builder.append("\n");
                builder.append(getString(R.string.URI_012_002));
            }
            ChoiceDialogFragment.newInstance(null, builder.toString(), getString(R.string.URI_015_012), getString(R.string.URI_015_020), DIALOG_CONFIRM_ATTENTION).showSafely(this);
            return;
        }

        // Progress is shown only after every early return above, so no dialog path leaves a
        // spinner behind.
        AppUtils.showProgressDialog(this, true);

        String usrNm = null;
        String usrNmEng = null;
        String usrNmKn = null;
        // When names are not editable, the stored values are sent back so the request always
        // carries all three.
        if ("1".equals(myselfResponse.customerSet.nmKnUpdFlg)) {
            usrNm = userNameEdit.getString();
            usrNmEng = userNameEnEdit.getString();
            usrNmKn = userNameKanaEdit.getString();
        } else {
            usrNm = myselfResponse.usrNm;
            usrNmEng = myselfResponse.usrNmEng;
            usrNmKn = myselfResponse.usrNmKn;
        }

        // The password fields are read whether or not they were shown; a hidden field was never
        // filled from the response.
        String fgtPswdQestn = passwordQuestionEdit.getString();
        String fgtPswdAnswr = passwordAnswerEdit.getString();

        // null means the language section was absent or the blank entry is selected. Position n
        // maps to index n - 1, so position 2 sends localeLabelValueBeanList[1].lcleKbnVal.
        String lcleIdVal = null;
        int languagePosition = languageSpinner.getSelectedItemPosition();
        if (myselfResponse.lcleIdVal != null) {
            if (languagePosition == 0) {
                lcleIdVal = null;
            } else {
                lcleIdVal = myselfResponse.localeLabelValueBeanList[languagePosition - 1].lcleKbnVal;
            }
        }

        // null means the section was not shown, while "" means it was shown with the blank entry
        // selected. The request keeps these two cases apart.
        String dmnCd = null;
        if (myselfResponse.dmnCd != null) {
            int residenceProvincePosition = residenceProvinceSpinner.getSelectedItemPosition();
            if (residenceProvincePosition == 0) {
                dmnCd = "";
            } else {
                dmnCd = myselfResponse.prefectureList[residenceProvincePosition - 1].areaCd;
            }
        }

        String kinmDmnCd = null;
        if (myselfResponse.kinmDmnCd != null) {
            int workplaceProvincePosition = workplaceProvinceSpinner.getSelectedItemPosition();
            if (workplaceProvincePosition == 0) {
                kinmDmnCd = "";
            } else {
                kinmDmnCd = myselfResponse.prefectureList[workplaceProvincePosition - 1].areaCd;
            }
        }

        // The array has one slot per table row. Because the group is hidden when btripList is null
        // or empty, there are no rows in that case.
        int businessTripDestinationCount = businessTripTable.getChildCount();
        BusinessTripDestination[] btripList = new BusinessTripDestination[businessTripDestinationCount];
        if (myselfResponse.btripList != null) {
            List<BusinessTripDestination> original = Arrays.asList(myselfResponse.btripList);
            // The array was already sorted in place in onCreate, so btripList[i] matches row i for
            // every pre-existing row; added rows come after them.
            Collections.sort(original, new SortKeyComparator());
            for (int i = 0; i < businessTripDestinationCount; i++) {
                View itemView = businessTripTable.getChildAt(i);

                // Read-only rows are sent back as they are, only marked for deletion when checked
                if (itemView.findViewById(R.id.text_business_trip_destination) != null) {
                    // The stored object is sent as it is. Its deleteFlg is set to "1" on that
                    // object only when the box is checked; an unchecked box leaves the flag
                    // untouched.
                    BusinessTripDestination nowBusinessTrip = myselfResponse.btripList[i];
                    CheckBox deleteCheck = itemView.findViewById(R.id.check_business_trip_delete);
                    if (deleteCheck.isChecked()) {
                        nowBusinessTrip.deleteFlg = "1";
                    }
                    btripList[i] = nowBusinessTrip;
                    continue;
                }

                String areaCd = null;
                ValidatorSpinner businessTripDestination = itemView.findViewById(R.id.spinner_business_trip_destination);
                int businessTripDestinationPosition = businessTripDestination.getSelectedItemPosition();
                // A blank destination is sent as an empty code. Blank times below are sent as null
                // instead.
                if (businessTripDestinationPosition == 0) {
                    areaCd = "";
                } else {
                    areaCd = myselfResponse.btripPrefectureList[businessTripDestinationPosition - 1].areaCd;
                }

                String businessTripStartYmd = null;
                ValidatorEditText businessTripPeriodStartDay = itemView.findViewById(R.id.text_business_trip_period_start_day);
                businessTripStartYmd = businessTripPeriodStartDay.getString();
                String businessTripStartHms = null;
                ValidatorSpinner businessTripPeriodStartTime = itemView.findViewById(R.id.spinner_business_trip_period_start_time);
                int businessTripPeriodStartTimePosition = businessTripPeriodStartTime.getSelectedItemPosition();
                if (businessTripPeriodStartTimePosition == 0) {
                    businessTripStartHms = null;
                } else {
                    businessTripStartHms = myselfResponse.timeList[businessTripPeriodStartTimePosition - 1].timeCode;
                }

                String businessTripEndYmd = null;
                ValidatorEditText businessTripPeriodEndDay = itemView.findViewById(R.id.text_business_trip_period_end_day);
                businessTripEndYmd = businessTripPeriodEndDay.getString();
                String businessTripEndHms = null;
                ValidatorSpinner businessTripEndTimeSpinner = itemView.findViewById(R.id.spinner_business_trip_period_end_time);
                int businessTripPeriodEndTimePosition = businessTripEndTimeSpinner.getSelectedItemPosition();
                if (businessTripPeriodEndTimePosition == 0) {
                    businessTripEndHms = null;
                } else {
                    businessTripEndHms = myselfResponse.timeList[businessTripPeriodEndTimePosition - 1].timeCode;
                }

                // Rows within the stored count keep that entry's btripSeq. Rows added on this
                // screen send a null sequence.
                String clientSeq = null;
                if (i < myselfResponse.btripList.length) {
                    clientSeq = myselfResponse.btripList[i].btripSeq;
                }

                btripList[i] = new BusinessTripDestination(
                        null,
                        areaCd,
                        null,
                        businessTripStartYmd,
                        null,
                        businessTripStartHms,
                        businessTripEndYmd,
                        null,
                        businessTripEndHms,
                        null,
                        clientSeq);
            }
        }

        // Nearest-base rows are not re-sorted. Row i is paired with usrMoyriOrgList[i] for its
        // kytenKbnNm, while its code and texts come from the row itself.
        int nearestBaseCount = nearestBaseTable.getChildCount();
        NearestOffice[] usrMoyriOrgList = new NearestOffice[nearestBaseCount];
        if (myselfResponse.usrMoyriOrgList != null) {
            for (int i = 0; i < nearestBaseCount; i++) {
                View itemView = nearestBaseTable.getChildAt(i);
                String orgCd = null;
                ValidatorSpinner nearestBaseNameSpinner = itemView.findViewById(R.id.spinner_nearest_base_name);
                int nearestBaseNameSpinnerPosition = nearestBaseNameSpinner.getSelectedItemPosition();
                // A blank base name is sent as a null orgCd, unlike prefectures, which send "".
                if (nearestBaseNameSpinnerPosition == 0) {
                    orgCd = null;
                } else {
                    orgCd = myselfResponse.allMoyriOrgList[nearestBaseNameSpinnerPosition - 1].orgCd;
                }
                String distance = ((ValidatorEditText) itemView.findViewById(R.id.text_nearest_base_distance_to)).getString();
                String time = ((ValidatorEditText) itemView.findViewById(R.id.text_nearest_base_time_to)).getString();

                usrMoyriOrgList[i] = new NearestOffice(orgCd, null, null, myselfResponse.usrMoyriOrgList[i].kytenKbnNm, distance, time);
            }
        }

        // mlCnfrmFlg is sent only when kjnInfGetSybt is set, and it then carries parentFlag.
        String mlCnfrmFlg = kjnInfEnabled ? parentFlag : null;
        String infoNoticeFlg = confirmFlag;

        // The no-mail flag is sent only when the checkbox was shown, as "1" when checked and "0"
        // otherwise.
        String mailTorkFlg = null;
        if (myselfResponse.mailMisiyoFlg != null) {
            mailTorkFlg = mailNotHaveCheck.isChecked() ? "1" : "0";
        }

        // Tel lists follow the same three cases as mail, but the rebuilt list always has 2 slots.
        // A row without a tel field leaves its slot null.
        ContactAddress[] telList = myselfResponse.telList;
        if (myselfResponse.telList != null) {
            if (kjnInfEnabled) {
                if (!parentFlagEnable) {
                    telList = myselfResponse.telList;
                } else {
                    telList = myselfResponse.oyaTelList;
                }
            } else {
                if (!mailAndTelLocked) {
                    int telMaxCnt = 2;
                    telList = new ContactAddress[telMaxCnt];
                    List<ContactAddress> original = Arrays.asList(myselfResponse.telList);
                    Collections.sort(original, new SortKeyComparator());
                    for (int i = 0; i < contactTelTable.getChildCount(); i++) {
                        View itemView = contactTelTable.getChildAt(i);
                        ValidatorEditText contactAddressTelNo = itemView.findViewById(R.id.text_contact_address_tel_no);
                        if (contactAddressTelNo != null) {
                            String clientSeq = null;
                            if (i < original.size()) {
                                clientSeq = original.get(i).seqNo;
                            }
                            telList[i] = new ContactAddress(null, contactAddressTelNo.getString(), clientSeq, null, null, null);
                        }
                    }
                }
            }
        }

        String telTorkFlg = null;
        if (myselfResponse.telNasiFlg != null) {
            telTorkFlg = telNotHaveCheck.isChecked() ? "1" : "0";
        }

        // SMS numbers are always rebuilt from the table into 2 slots, with no sequence numbers and
        // no kjnInfGetSybt or lock handling.
        ContactAddress[] smsList = null;
        if (myselfResponse.smsTelList != null) {
            smsList = new ContactAddress[2];
            for (int i = 0; i < contactSmsTable.getChildCount(); i++) {
                View itemView = contactSmsTable.getChildAt(i);
                ValidatorEditText contactAddressSmsNo = itemView.findViewById(R.id.text_contact_address_sms_no);
                if (contactAddressSmsNo != null) {
                    smsList[i] = new ContactAddress(null, contactAddressSmsNo.getString(), null, null, null, null);
                }
            }
        }

        String noAddressReason = null;
        String ketaiNasiFlg = null;
        String ketaiMisiyoFlg = null;
        // With kjnInfGetSybt set, the own reason and flags are copied from the response, but only
        // when noAddressReason exists. The oya case always copies the two flags and derives the
        // code only when both are present.
        if (kjnInfEnabled) {
            GetMySelfResponse response = myselfResponse;
            if (!parentFlagEnable) {
                if (response.noAddressReason != null) {
                    noAddressReason = response.noAddressReason;
                    ketaiNasiFlg = response.ketaiNasiFlg;
                    ketaiMisiyoFlg = response.ketaiMisiyoFlg;
                }
            } else {
                if (response.oyaKetaiNasiFlg != null && response.oyaKetaiMisiyoFlg != null) {
                    noAddressReason = MobileOption.fromFlags(response.oyaKetaiNasiFlg, response.oyaKetaiMisiyoFlg).code;
                }
                ketaiNasiFlg = response.oyaKetaiNasiFlg;
                ketaiMisiyoFlg = response.oyaKetaiMisiyoFlg;
            }
        } else {
            // Otherwise the spinner position picks the MobileOption. The matching flag becomes "1"
            // and the other "0"; for example, a position mapping to KETAI_NASI_FLG gives
            // ketaiNasiFlg "1" and ketaiMisiyoFlg "0".
            if (myselfResponse.noAddressReason != null) {
                int selectedPosition = unregisteredReasonSpinner.getSelectedItemPosition();
                ketaiNasiFlg = MobileOption.KETAI_NASI_FLG.equals(MobileOption.fromValue(selectedPosition)) ? "1" : "0";
                ketaiMisiyoFlg = MobileOption.KETAI_MISIYO_FLG.equals(MobileOption.fromValue(selectedPosition)) ? "1" : "0";
                noAddressReason = MobileOption.fromValue(selectedPosition).code;
            }
        }

        // Argument order must match ModifyMySelfRequest's constructor; several values here are
        // null on purpose when their sections were hidden.
        ModifyMySelfRequest request = new ModifyMySelfRequest(usrNm, usrNmEng, usrNmKn, fgtPswdQestn, fgtPswdAnswr, lcleIdVal,
                dmnCd, kinmDmnCd, btripList, usrMoyriOrgList, mlCnfrmFlg, infoNoticeFlg, mailList, mailTorkFlg, telList,
                telTorkFlg, smsList, noAddressReason, ketaiNasiFlg, ketaiMisiyoFlg);

        ApiCallback callback = new ApiCallback("af") {
            @Override
            public void onSuccess(ApiResponseObject result) {
                ModifyMySelfResponse response = (ModifyMySelfResponse) result;

                // A non-empty mailTest turns the server's text into a confirmation dialog, and the
                // answer is handled as DIALOG_CONFIRM_REGISTER. Otherwise the profile is reloaded
                // and returned right away.
                if (!TextUtils.isEmpty(response.mailTest)) {
                    String positive = getString(R.string.URI_015_012);
                    String negative = getString(R.string.URI_015_020);
                    RegistrantInfoEditActivity.testMailDialogId();
                    ChoiceDialogFragment.newInstance(null, response.mailTest, positive, negative, DIALOG_CONFIRM_REGISTER)
                            .showSafely(RegistrantInfoEditActivity.this);
                } else {
                    refreshMySelf(RegistrantInfoEditActivity.this);
                }
            }

            @Override
            public void onError(ApiErrorResponse response) {
                onApiError(RegistrantInfoEditActivity.this, response);
            }
        };
        // The tag is recorded in the inherited requestTags before the request is queued under the
        // same tag.
        requestTags.add(callback.tag);

        // The request goes to the user/modifymyself path with headers from buildHeaders(true), and
        // its response is parsed as ModifyMySelfResponse.
        AnpiApi.enqueueRequest(AnpiApi.createRequest(AnpiApi.buildUrl("user/modifymyself"), ModifyMySelfResponse.class, AnpiApi.buildHeaders(true), request, callback, null, RegistrantInfoEditActivity.this), callback.tag);
    }

    /**
     * Looks up the contact views again and reassigns the shared fields on every call. Callers
     * refilling the tables must clear them first, as onPositiveClicked does.
     */
    public final void fillContactAddresses(ContactAddress[] mailList, ContactAddress[] telList, ContactAddress[] smsTelList, String mailMisiyoFlg, String telNasiFlg) {
        LinearLayout contactAddressGroupLayout = findViewById(R.id.layout_group_contact_address);
        LinearLayout contactAddressSecondedConcurrentlyLayout = findViewById(R.id.layout_contact_address_seconded_concurrently);
        TextView contactAddressSecondedConcurrentlyText = findViewById(R.id.text_contact_address_seconded_concurrently_info);
        TextView contactAddressCheckWarnText = findViewById(R.id.text_contact_address_mail_check_ng);
        TextView contactAddressUnsubscribeText = findViewById(R.id.text_contact_address_unsubscribe);
        contactMailTable = findViewById(R.id.table_contact_address_mail);
        mailNotHaveCheck = findViewById(R.id.check_mail_address_not_have);
        contactTelTable = findViewById(R.id.table_contact_address_tel);
        telNotHaveCheck = findViewById(R.id.check_tel_address_not_have);
        contactSmsTable = findViewById(R.id.table_contact_address_sms);
        unregisteredReasonSpinner = findViewById(R.id.spinner_contact_address_reason_unregistered);
        LinearLayout contactAddressUnregisteredReasonLayout = findViewById(R.id.layout_contact_address_reason_unregistered);

        boolean kjnInfEnabled = myselfResponse.kjnInfGetSybt != null;
        boolean mailAndTelLocked = "1".equals(myselfResponse.customerSet.rnrkskHenshFukaFlg);
        boolean parentFlagEnable = parentFlag.equals("1");

        // When all three lists are null, the whole contact group is hidden and the method returns,
        // leaving the reason layout as it was.
        if (mailList != null || telList != null || smsTelList != null) {
            if (!"1".equals(myselfResponse.showMkoMsgFlg)) {
                contactAddressCheckWarnText.setVisibility(View.GONE);
            }
            if (!"1".equals(myselfResponse.showUnsubscribeMsgFlg)) {
                contactAddressUnsubscribeText.setVisibility(View.GONE);
            }
            String shukkoKenmDouiMsg = myselfResponse.shukkoKenmDouiMsg;
            // The seconded message section appears only with shukkoKenmDouiMsg. Its agree button
            // opens DIALOG_CONFIRM_SECONDED, and its back button opens the same cancel dialog as
            // the footer.
            if (shukkoKenmDouiMsg != null) {
                contactAddressSecondedConcurrentlyText.setText(shukkoKenmDouiMsg);
                findViewById(R.id.btn_seconded_concurrently_agree).setOnClickListener(view -> ChoiceDialogFragment
                        .newInstance(null, getString(R.string.URI_008_001), getString(R.string.URI_015_012), getString(R.string.URI_015_020), RegistrantInfoEditActivity.DIALOG_CONFIRM_SECONDED)
                        .showSafely(RegistrantInfoEditActivity.this));
                findViewById(R.id.btn_seconded_concurrently_back).setOnClickListener(view -> ChoiceDialogFragment
                        .newInstance(null, getString(R.string.URI_011_001), getString(R.string.URI_015_012), getString(R.string.URI_015_020), DIALOG_CONFIRM_CANCEL)
                        .showSafely(this));
            } else {
                contactAddressSecondedConcurrentlyLayout.setVisibility(View.GONE);
            }

            if (mailList != null) {
                List<ContactAddress> original = Arrays.asList(mailList);
                // Sorting the Arrays.asList view reorders the caller's array too, so the
                // response's mail list ends up in the same order as the rows.
                Collections.sort(original, new SortKeyComparator());
                List<ContactAddress> mailAddressListWrk = new ArrayList<>(original);
                List<ContactAddress> mailAddressList = mailAddressListWrk;
                // The rows are padded or cut to mlMaxCnt. For example, with mlMaxCnt "3", one
                // address gives two extra empty rows, while five addresses show only the first
                // three.
                int mlMaxCnt = Integer.parseInt(myselfResponse.mlMaxCnt);
                // Pad with empty rows up to the maximum count
                if (original.size() < mlMaxCnt) {
                    for (int i = 0; i < mlMaxCnt - original.size(); i++) {
                        mailAddressListWrk.add(new ContactAddress());
                    }
                }
                if (original.size() > mlMaxCnt) {
                    mailAddressList = mailAddressListWrk.subList(0, mlMaxCnt);
                }
                if ("1".equals(myselfResponse.hissuFlgList.mlTorkFlg)) {
                    // The array matches the shown row count, so submitChanges can treat its last
                    // element as the final field to check.
                    mailEdits = new ValidatorEditText[mailAddressList.size()];
                }
                for (int i = 0; i < mailAddressList.size(); i++) {
                    ContactAddress address = mailAddressList.get(i);
                    View itemView = layoutInflater.inflate(R.layout.item_table_contact_address_mail_edit,
                            contactMailTable, false);
                    ValidatorEditText contactAddressMailAddress = itemView.findViewById(R.id.text_contact_address_mail_address);
                    String text = getString(R.string.URI_015_016) + (i + 1);
                    TextView contactAddressMailIndex = itemView.findViewById(R.id.text_contact_address_mail_index);
                    contactAddressMailIndex.setText(text);
                    if ("1".equals(myselfResponse.hissuFlgList.mlTorkFlg)) {
                        Collections.addAll(contactAddressMailAddress.validations, ValidationRule.NOT_EMPTY);
                        contactAddressMailAddress.setLabel(R.string.URI_015_016);
                        mailEdits[i] = contactAddressMailAddress;

                        // Only the first row's label gets the required marker, although every row
                        // has NOT_EMPTY; submitChanges accepts the form when any one row passes.
                        if (i == 0) {
                            TextView contactAddressMailIndexWrk = itemView.findViewById(R.id.text_contact_address_mail_index);
                            contactAddressMailIndexWrk.setText(AppUtils.markRequiredLabel(getApplicationContext(), text));
                        }
                    }
                    // The EditText is filled even when hidden below, so submitChanges still reads
                    // the stored address from it.
                    contactAddressMailAddress.setText(address.rnrkskNo);

                    // When locked or when kjnInfGetSybt is set, the address is shown as read-only
                    // text instead.
                    if (mailAndTelLocked || kjnInfEnabled) {
                        contactAddressMailAddress.setVisibility(View.GONE);
                        TextView contactAddressMailAddressDisplayText = itemView.findViewById(R.id.text_contact_address_mail_address_display);
                        contactAddressMailAddressDisplayText.setVisibility(View.VISIBLE);
                        contactAddressMailAddressDisplayText.setText(address.rnrkskNo);
                    }

                    // The unsubscribe notice takes precedence: a row flagged for both shows only
                    // the unsubscribe layout.
                    if ("1".equals(address.unsubscribeFlg)) {
                        View contactAddressMailUnsubscribeLayout = itemView.findViewById(R.id.layout_contact_address_mail_unsubscribe);
                        contactAddressMailUnsubscribeLayout.setVisibility(View.VISIBLE);
                    } else if ("1".equals(address.reflshChkFlg)) {
                        View contactAddressMailRefreshCheckLayout = itemView.findViewById(R.id.layout_contact_address_mail_refresh_check);
                        contactAddressMailRefreshCheckLayout.setVisibility(View.VISIBLE);
                    }

                    contactMailTable.addView(itemView);
                }
            }

            // The no-mail checkbox appears only when its flag is non-null. It is locked when
            // kjnInfGetSybt is set, and checked when the flag is "1".
            if (mailMisiyoFlg != null) {
                if (kjnInfEnabled) {
                    mailNotHaveCheck.setEnabled(false);
                }
                mailNotHaveCheck.setChecked("1".equals(mailMisiyoFlg));
            } else {
                mailNotHaveCheck.setVisibility(View.GONE);
            }

            if (telList != null) {
                List<ContactAddress> original = Arrays.asList(telList);
                Collections.sort(original, new SortKeyComparator());
                List<ContactAddress> telAddressListWrk = new ArrayList<>(original);
                List<ContactAddress> telAddressList = telAddressListWrk;
                // Tel always shows exactly 2 rows, padded or truncated like mail; submitChanges
                // uses the same count.
                int telMaxCnt = 2;
                if (original.size() < telMaxCnt) {
                    for (int i = 0; i < telMaxCnt - original.size(); i++) {
                        telAddressListWrk.add(new ContactAddress());
                    }
                }
                if (original.size() > telMaxCnt) {
                    telAddressList = telAddressListWrk.subList(0, telMaxCnt);
                }
                if ("1".equals(myselfResponse.hissuFlgList.telTorkFlg)) {
                    telEdits = new ValidatorEditText[telAddressList.size()];
                }
                for (int i = 0; i < telAddressList.size(); i++) {
                    ContactAddress address = telAddressList.get(i);
                    // The parent passed here only supplies layout parameters, since attachToRoot
                    // is false; the row joins contactTelTable through addView below.
                    View itemView = layoutInflater.inflate(R.layout.item_table_contact_address_tel_edit,
                            contactMailTable, false);

                    ValidatorEditText contactAddressTelNo = itemView.findViewById(R.id.text_contact_address_tel_no);
                    String text = getString(R.string.URI_015_017) + (i + 1);
                    TextView contactAddressTelIndex = itemView.findViewById(R.id.text_contact_address_tel_index);
                    contactAddressTelIndex.setText(text);
                    if ("1".equals(myselfResponse.hissuFlgList.telTorkFlg)) {
                        Collections.addAll(contactAddressTelNo.validations, ValidationRule.NOT_EMPTY);
                        contactAddressTelNo.label = getString(R.string.URI_015_017) + "1";
                        telEdits[i] = contactAddressTelNo;

                        if (i == 0) {
                            TextView contactAddressTelIndexWrk = itemView.findViewById(R.id.text_contact_address_tel_index);
                            contactAddressTelIndexWrk.setText(AppUtils.markRequiredLabel(getApplicationContext(), text));
                        }
                    }
                    contactAddressTelNo.setText(address.rnrkskNo);

                    if (mailAndTelLocked || kjnInfEnabled) {
                        contactAddressTelNo.setVisibility(View.GONE);
                        TextView contactAddressTelNoDisplayText = itemView.findViewById(R.id.text_contact_address_tel_no_display);
                        contactAddressTelNoDisplayText.setVisibility(View.VISIBLE);
                        contactAddressTelNoDisplayText.setText(address.rnrkskNo);
                    }

                    contactTelTable.addView(itemView);
                }
            }

            // The no-tel checkbox follows the same visibility, lock and check rules as the mail
            // one.
            if (telNasiFlg != null) {
                if (kjnInfEnabled) {
                    telNotHaveCheck.setEnabled(false);
                }
                telNotHaveCheck.setChecked("1".equals(telNasiFlg));
            } else {
                telNotHaveCheck.setVisibility(View.GONE);
            }

            // SMS rows are neither sorted nor validated, always stay editable, and are fixed at 2
            // rows.
            if (smsTelList != null) {
                List<ContactAddress> original = Arrays.asList(smsTelList);
                List<ContactAddress> smsTelAddressListWrk = new ArrayList<>(original);
                List<ContactAddress> smsTelAddressList = smsTelAddressListWrk;
                int smsMaxCnt = 2;
                if (original.size() < smsMaxCnt) {
                    for (int i = 0; i < smsMaxCnt - original.size(); i++) {
                        smsTelAddressListWrk.add(new ContactAddress());
                    }
                }
                if (original.size() > smsMaxCnt) {
                    smsTelAddressList = smsTelAddressListWrk.subList(0, smsMaxCnt);
                }
                for (int i = 0; i < smsTelAddressList.size(); i++) {
                    ContactAddress address = smsTelAddressList.get(i);
                    View itemView = layoutInflater.inflate(R.layout.item_table_contact_address_sms_edit,
                            contactMailTable, false);
                    String text = getString(R.string.URI_005_007) + (i + 1);
                    TextView contactAddressSmsIndex = itemView.findViewById(R.id.text_contact_address_sms_index);
                    contactAddressSmsIndex.setText(text);
                    ValidatorEditText contactAddressSmsNo = itemView.findViewById(R.id.text_contact_address_sms_no);
                    contactAddressSmsNo.setText(address.rnrkskNo);
                    contactSmsTable.addView(itemView);
                }
                // The international telephone note is shown exactly when SMS rows exist.
                View internationalTelephone = findViewById(R.id.text_international_telephone);
                internationalTelephone.setVisibility(View.VISIBLE);
            } else {
                View internationalTelephone = findViewById(R.id.text_international_telephone);
                internationalTelephone.setVisibility(View.GONE);
            }

            // Reason for having no mobile: read-only text when linked, a selectable spinner otherwise
            String reasonText = "";
            if (kjnInfEnabled) {
                TextView contactAddressUnregisteredReasonText;
                if (parentFlagEnable) {
                    // The oya reason is shown only when both oya flags exist; otherwise the reason
                    // layout is hidden and the method returns here.
                    if (myselfResponse.oyaKetaiNasiFlg == null || myselfResponse.oyaKetaiMisiyoFlg == null) {
                        contactAddressUnregisteredReasonLayout.setVisibility(View.GONE);
                        return;
                    }
                    contactAddressUnregisteredReasonLayout.setVisibility(View.VISIBLE);
                    unregisteredReasonSpinner.setVisibility(View.GONE);
                    contactAddressUnregisteredReasonText = findViewById(R.id.text_contact_address_reason_unregistered);
                    contactAddressUnregisteredReasonText.setVisibility(View.VISIBLE);
                    // fromFlags maps the two flags to an option, and UNSELECTED is shown as empty
                    // text.
                    MobileOption mobileOption = MobileOption.fromFlags(myselfResponse.oyaKetaiNasiFlg, myselfResponse.oyaKetaiMisiyoFlg);
                    if (!MobileOption.UNSELECTED.equals(mobileOption)) {
                        reasonText = getString(mobileOption.textRes);
                    }
                    contactAddressUnregisteredReasonText.setText(reasonText);
                    return;
                }
                // With the own lists, a non-null noAddressReason is shown as read-only text. Index
                // 0 from indexOfCode leaves the text empty.
                String noAddressReason = myselfResponse.noAddressReason;
                if (noAddressReason != null) {
                    int selectedIndex = MobileOption.indexOfCode(noAddressReason);
                    unregisteredReasonSpinner.setVisibility(View.GONE);
                    contactAddressUnregisteredReasonText = findViewById(R.id.text_contact_address_reason_unregistered);
                    contactAddressUnregisteredReasonText.setVisibility(View.VISIBLE);
                    if (selectedIndex != 0) {
                        reasonText = getString(MobileOption.fromValue(selectedIndex).textRes);
                    }
                    contactAddressUnregisteredReasonText.setText(reasonText);
                    return;
                }
            } else {
                String noAddressReason = myselfResponse.noAddressReason;
                if (noAddressReason != null) {
                    int selectedIndex = MobileOption.indexOfCode(noAddressReason);
                    // The editable spinner holds a blank entry and options 1 and 2, with option
                    // 0's text as its title. Selecting by indexOfCode therefore lines up with
                    // fromValue in submitChanges.
                    TitledSpinnerAdapter<String> reasonSpinnerAdapter = new TitledSpinnerAdapter<>(this, getString(MobileOption.fromValue(0).textRes));
                    reasonSpinnerAdapter.add("");
                    reasonSpinnerAdapter.add(getString(MobileOption.fromValue(1).textRes));
                    reasonSpinnerAdapter.add(getString(MobileOption.fromValue(2).textRes));
                    unregisteredReasonSpinner.setAdapter(reasonSpinnerAdapter);
                    unregisteredReasonSpinner.setSelection(selectedIndex);
                    // Marked required, so validation in submitChanges does not look at it; it is
                    // only read when building the request.
                    unregisteredReasonSpinner.required = true;
                    unregisteredReasonSpinner.setLabel(R.string.URI_005_013);
                    return;
                }
            }
        } else {
            contactAddressGroupLayout.setVisibility(View.GONE);
            return;
        }
        // Reached only when no reason branch returned: the own lists with a null noAddressReason,
        // with or without kjnInfGetSybt.
        contactAddressUnregisteredReasonLayout.setVisibility(View.GONE);

    }
    /**
     * hissuFlgList here is one required flag, not a list. A null areaCd hides showLayout;
     * otherwise the spinner is filled from prefectureList and preselects the matching areaCd,
     * offset by one.
     */
    public final void setupPrefectureSpinner(String areaCd, String hissuFlgList, TextView titleText, ValidatorSpinner spinner,
                                        int labelRecId, Prefecture[] prefectureList, LinearLayout showLayout, boolean enable) {
        if (areaCd != null) {
            if ("1".equals(hissuFlgList)) {
                titleText.setText(AppUtils.markRequiredLabel(getApplicationContext(), titleText.getText().toString()));
                spinner.required = true;
                // Sets the label field directly, with the same resource-to-string result the other
                // fields get through setLabel.
                spinner.label = spinner.getContext().getString(labelRecId);
            }
            SpinnerAdapter<String> spinnerAdapter;
            if (enable) {
                spinnerAdapter = new SpinnerAdapter<>(this, getString(R.string.URI_003_010));
            } else {
                // A disabled spinner uses the URI_004_009 title instead of URI_003_010, so its
                // empty state reads differently.
                spinnerAdapter = new SpinnerAdapter<>(this, getString(R.string.URI_004_009));
            }
            spinnerAdapter.add("");
            int spinnerSelection = 0;
            for (int i = 0; i < prefectureList.length; i++) {
                Prefecture prefecture = prefectureList[i];
                spinnerAdapter.add(prefecture.areaNm);
                if (prefecture.areaCd != null && prefecture.areaCd.equals(areaCd)) {
                    spinnerSelection = i + 1;
                }
            }
            spinner.setAdapter(spinnerAdapter);
            spinner.setSelection(spinnerSelection);
            // The selection is made before disabling, so a locked spinner still shows the stored
            // prefecture, and submitChanges still sends it.
            spinner.setEnabled(enable);
        } else {
            showLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the only launch Intent onCreate can read, with the response under
     * KEY_MYSELF_RESPONSE.
     */
    public static Intent newIntent(Context context, GetMySelfResponse response) {
        Intent intent = new Intent(context, RegistrantInfoEditActivity.class);
        intent.putExtra(KEY_MYSELF_RESPONSE, response);
        return intent;
    }

    /**
     * Static bridge used by the save callback to reload and return the fresh profile.
     */
    public static void refreshMySelf(RegistrantInfoEditActivity activity) {
        activity.reloadMySelf();
    }

    /**
     * Forwards to the inherited showApiError; the failed save leaves the progress dialog to be
     * closed when the error dialog is dismissed.
     */
    public static void onApiError(RegistrantInfoEditActivity activity, ApiErrorResponse response) {
        activity.showApiError(response);
    }

    /**
     * Reports a test-mail failure with the same inherited error display.
     */
    public static void onTestMailError(RegistrantInfoEditActivity activity, ApiErrorResponse response) {
        activity.showApiError(response);
    }

    /**
     * Used when reloading fails; the screen stays open so the user can retry back or cancel.
     */
    public static void onReloadError(RegistrantInfoEditActivity activity, ApiErrorResponse response) {
        activity.showApiError(response);
    }

    /**
     * Always reports the long press as handled, whatever view is passed.
     */
    public static boolean consumeLongClick(View view) {
        return true;
    }

    /**
     * Returns the dialog id used for the test-mail confirmation.
     */
    public static int testMailDialogId() {
        return DIALOG_CONFIRM_REGISTER;
    }

}
