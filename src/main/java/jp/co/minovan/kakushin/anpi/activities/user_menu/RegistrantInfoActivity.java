/*
 * Shows the signed-in user's registration details on one scrolling screen, built entirely from a
 * GetMySelfResponse carried in the launching Intent. onCreate stores that response and the layout
 * inflater in fields, then five fill methods each populate or hide one section (user info,
 * business trips, nearest bases, contacts, URL info) by reading only that shared response. Buttons
 * start network calls (re-fetch for editing, test mails, mail-key requests) whose outcomes are
 * handled by the callbacks passed in. When a result with request code 1 and RESULT_OK returns
 * data, onActivityResult swaps in the new response and reruns all five fill methods. The
 * table-building methods clear their tables first, so rerunning them replaces rows rather than
 * appending duplicates.
 */
package jp.co.minovan.kakushin.anpi.activities.user_menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import app.util.AppUtils;

import app.network.callbacks.RegistrantInfoEditCallback;
import app.network.callbacks.MailKeySendCallback;
import app.network.callbacks.RegistrantTestMailCallback;
import app.network.callbacks.TopTestMailCallback;
import app.model.SortKeyComparator;
import app.model.NavIcon;
import app.net.AnpiApi;
import app.notice.codes.SubScreenCode;
import app.login.RequestHeaders;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.activities.RequestActivity;
import jp.co.minovan.kakushin.anpi.networks.requests.GetMailKeyRequest;
import jp.co.minovan.kakushin.anpi.networks.requests.SendTestMailRequest;
import jp.co.minovan.kakushin.anpi.networks.responses.GetMailKeyResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.GetMySelfResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.items.user_menu.BusinessTripDestination;
import jp.co.minovan.kakushin.anpi.networks.responses.items.user_menu.ContactAddress;
import jp.co.minovan.kakushin.anpi.networks.responses.items.user_menu.LocaleLabelValue;
import jp.co.minovan.kakushin.anpi.networks.responses.items.user_menu.NearestOffice;
import jp.co.minovan.kakushin.anpi.networks.responses.items.user_menu.Time;
import jp.co.minovan.kakushin.anpi.views.SecondaryButton;

public class RegistrantInfoActivity extends RequestActivity {

    /**
     * Profile data every fill method reads; set from the Intent in onCreate and replaced in
     * onActivityResult. The fill methods dereference it, and in places its customerSet and
     * timeList, without null checks, so it must be non-null before any of them run.
     */
    public GetMySelfResponse mySelfResponse;

    /**
     * Used by the table sections to inflate one row layout per entry; onCreate assigns it before
     * any fill method runs.
     */
    public LayoutInflater inflater;

    /**
     * The response is stored under extra key "a", the same key onCreate and onActivityResult read
     * back, so the three must stay in step. Because the readers use getSerializableExtra, the
     * response travels as a Serializable.
     */
    public static Intent createIntent(Context context, GetMySelfResponse mySelfResponse) {
        Intent intent = new Intent(context, RegistrantInfoActivity.class);
        intent.putExtra("a", mySelfResponse);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registrant_info);
        setupToolbar(R.string.USER_002_001, NavIcon.BACK, R.menu.menu_empty);
        // Must be set before the fill calls below, because the business trip, nearest base and
        // contact sections inflate their rows with it.
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Reads back the response that createIntent stored under key "a".
        mySelfResponse = (GetMySelfResponse) getIntent().getSerializableExtra("a");

        // 1.顧客説明
        TextView textCustomerExplan = findViewById(R.id.text_customer_explanation);
        // Only null hides the message; an empty string still leaves the view visible with no text.
        String customerExplan = mySelfResponse.gmnMes;
        if (customerExplan != null) {
            textCustomerExplan.setText(customerExplan);
        } else {
            textCustomerExplan.setVisibility(View.GONE);
        }
        // 2.ユーザ情報
        fillUserInfo();
        // 3.出張先リスト
        fillBusinessTripList();
        // 4.最寄り拠点
        fillNearestBases();
        // 5.連絡先
        fillContactAddresses();
        // 6.安否システム用URL情報
        fillAnpiUrlInfo();
        // 変更ボタン押下時の処理
        findViewById(R.id.button_edit_change).setOnClickListener(v -> {
            // Shows the progress dialog before the request starts; what happens with the fetched
            // profile is up to RegistrantInfoEditCallback, tagged "ae".
            AppUtils.showProgressDialog(this, true);
            AnpiApi.getMyself("1", new RegistrantInfoEditCallback(this, "ae"), this);
        });
    }

    /**
     * [6]安否システム用URL情報
     */
    public final void fillAnpiUrlInfo() {
        LinearLayout anpiUrlInfoBlock = findViewById(R.id.layout_group_anpi_url);
        TextView textAnpiUrlInfo = findViewById(R.id.text_anpi_ulr_info);
        SecondaryButton btnTestMail = findViewById(R.id.btn_test_mail);
        // The section appears only when this flag equals "1"; null or any other value hides the
        // whole block, including the test-mail button. customerSet is dereferenced here, so it
        // must be present.
        String anpiUrlDisplayFlg = mySelfResponse.customerSet.anpiUrlDisplayFlg;
        String[] displayContents;
        if ("1".equals(anpiUrlDisplayFlg)) {
            // Four lookups follow, each for a single sub-screen code; when kyakList is null, every
            // lookup is skipped and every name stays null.
            String movingServiceName = null;
            if (mySelfResponse.kyakList != null) {
                movingServiceName = AppUtils.findContractServiceName(mySelfResponse.kyakList, new SubScreenCode[]{SubScreenCode.S20});
            }
            String referenceServiceName = null;
            if (mySelfResponse.kyakList != null) {
                referenceServiceName = AppUtils.findContractServiceName(mySelfResponse.kyakList, new SubScreenCode[]{SubScreenCode.S34});
            }
            String referenceBusinessTripServiceName = null;
            if (mySelfResponse.kyakList != null) {
                referenceBusinessTripServiceName = AppUtils.findContractServiceName(mySelfResponse.kyakList, new SubScreenCode[]{SubScreenCode.S53});
            }
            String poomSubAdministratorServiceName = null;
            if (mySelfResponse.kyakList != null) {
                poomSubAdministratorServiceName = AppUtils.findContractServiceName(mySelfResponse.kyakList, new SubScreenCode[]{SubScreenCode.S65});
            }
            // The specific message is used only when the S65 lookup finds a name and the other
            // three find none. For example, if only the S65 service name X is found, the text is
            // URI_014_003 formatted with X. If an S20 name is also found, or kyakList is null, the
            // generic URI_014_002 is shown.
            if (movingServiceName == null && referenceServiceName == null
                    && referenceBusinessTripServiceName == null && poomSubAdministratorServiceName != null) {
                displayContents = new String[]{poomSubAdministratorServiceName};
                // The cast hands the array to getString as its format-argument list, so its one
                // element fills the format's first placeholder.
                textAnpiUrlInfo.setText(getString(R.string.URI_014_003, (Object[]) displayContents));
            } else {
                textAnpiUrlInfo.setText(getString(R.string.URI_014_002));
            }
            // The listener is attached only on this branch, since the button sits inside the block
            // that the else branch hides. It requests a test mail with address type "02", handled
            // by TopTestMailCallback tagged "ag".
            btnTestMail.setOnClickListener(v -> {
                AppUtils.showProgressDialog(this, true);
                SendTestMailRequest request = new SendTestMailRequest("02");
                AnpiApi.sendTestMail(request, new TopTestMailCallback(this, "ag"), this);
            });
        } else {
            anpiUrlInfoBlock.setVisibility(View.GONE);
        }
    }

    /**
     * [3]出張先リスト
     */
    public final void fillBusinessTripList() {
        LinearLayout groupBusinessTrip = findViewById(R.id.layout_group_business_trip_destination);
        TableLayout tableBusinessTripList = findViewById(R.id.table_business_trip_destination);
        // Clearing first matters because onActivityResult calls this again. Without it, the
        // refreshed rows would be appended after the old ones.
        tableBusinessTripList.removeAllViews();
        if (mySelfResponse.btripList != null) {
            // Arrays.asList returns a view backed by btripList, so the sort reorders the
            // response's own array in place.
            List<BusinessTripDestination> arrBtripList = Arrays.asList(mySelfResponse.btripList);
            Collections.sort(arrBtripList, new SortKeyComparator());
            for (int i = 0; i < arrBtripList.size(); i++) {
                View view = inflater.inflate(R.layout.item_table_business_trip_destination, tableBusinessTripList, false);
                BusinessTripDestination businessTrip = arrBtripList.get(i);
                // The label is the URI_003_001 text followed by the 1-based position after
                // sorting; for example, the third sorted trip gets the suffix 3.
                String displayOrder = getString(R.string.URI_003_001) + (i+1);
                ((TextView)view.findViewById(R.id.text_business_trip_index)).setText(displayOrder);
                String bizTripPlace;
                // A null or empty area name shows the URI_004_009 placeholder text instead.
                if (TextUtils.isEmpty(businessTrip.areaNm)) {
                    bizTripPlace = getString(R.string.URI_004_009);
                    ((TextView)view.findViewById(R.id.text_business_trip_destination)).setText(bizTripPlace);
                } else {
                    bizTripPlace = businessTrip.areaNm;
                    ((TextView)view.findViewById(R.id.text_business_trip_destination)).setText(bizTripPlace);
                }
                // A period is shown only when both formatted dates are present. Otherwise the
                // start view gets the placeholder and the end view is hidden, which affects only
                // this freshly inflated row.
                if (TextUtils.isEmpty(businessTrip.btripStrtYmdFmtW) || TextUtils.isEmpty(businessTrip.btripEndYmdFmtW)) {
                    ((TextView)view.findViewById(R.id.text_business_trip_period_start)).setText(getString(R.string.URI_004_009));
                    view.findViewById(R.id.text_business_trip_period_end).setVisibility(View.GONE);
                } else {
                    StringBuilder businessTripStart = new StringBuilder();
                    businessTripStart.append(businessTrip.btripStrtYmdFmtW);
                    // Appends the name of the first time entry whose code equals the start time
                    // code; with no match, only the date is shown. For example, date D with a
                    // matching entry named T gives "D T" plus the URI_003_008 suffix. timeList is
                    // iterated without a null check.
                    for (Time time : mySelfResponse.timeList) {
                        if (!TextUtils.isEmpty(time.timeCode) && time.timeCode.equals(businessTrip.btripStrtHms)) {
                            businessTripStart.append(" ").append(time.timeName);
                            break;
                        }
                    }
                    // The suffix is appended whether or not a time name matched.
                    businessTripStart.append(getString(R.string.URI_003_008));

                    StringBuilder businessTripEnd = new StringBuilder();
                    businessTripEnd.append(businessTrip.btripEndYmdFmtW);
                    for (Time time : mySelfResponse.timeList) {
                        if (!TextUtils.isEmpty(time.timeCode) && time.timeCode.equals(businessTrip.btripEndHms)) {
                            businessTripEnd.append(" ").append(time.timeName);
                            break;
                        }
                    }
                    businessTripEnd.append(getString(R.string.URI_003_009));
                    ((TextView)view.findViewById(R.id.text_business_trip_period_start)).setText(businessTripStart.toString());
                    ((TextView)view.findViewById(R.id.text_business_trip_period_end)).setText(businessTripEnd.toString());
                }
                tableBusinessTripList.addView(view);
            }
        } else {
            // Only a null list hides the group; an empty array keeps it visible with no rows.
            groupBusinessTrip.setVisibility(View.GONE);
        }
    }

    /**
     * [2]ユーザ情報
     */
    public final void fillUserInfo() {
        // Most rows here follow one pattern: a null value hides the row, while any other value,
        // including an empty string, shows it with that text.
        LinearLayout layout = findViewById(R.id.layout_user_name);
        TextView usrNm = findViewById(R.id.text_user_name);
        String usrNmVal = mySelfResponse.usrNm;
        if (usrNmVal != null) {
            // VISIBLE is set explicitly because this method reruns after onActivityResult; a row
            // hidden on an earlier pass would otherwise stay hidden when its value arrives.
            layout.setVisibility(View.VISIBLE);
            usrNm.setText(usrNmVal);
        } else {
            layout.setVisibility(View.GONE);
        }

        LinearLayout layout_user_name_en = findViewById(R.id.layout_user_name_en);
        TextView usrNmEn = findViewById(R.id.text_user_name_en);
        String usrNmEngVal = mySelfResponse.usrNmEng;
        if (usrNmEngVal != null) {
            layout_user_name_en.setVisibility(View.VISIBLE);
            usrNmEn.setText(usrNmEngVal);
        } else {
            layout_user_name_en.setVisibility(View.GONE);
        }

        LinearLayout layout_user_name_kana = findViewById(R.id.layout_user_name_kana);
        TextView usrNmKn = findViewById(R.id.text_user_name_kana);
        // The kana row is kept when the request locale starts with "ja" or when nmKnUpdFlg equals
        // "1"; in every other case it is hidden.
        RequestHeaders requestHeaders = new RequestHeaders();
        if (requestHeaders.locale.startsWith("ja") || "1".equals(mySelfResponse.customerSet.nmKnUpdFlg)) {
            usrNmKn.setText(mySelfResponse.usrNmKn);
        } else {
            layout_user_name_kana.setVisibility(View.GONE);
        }

        TextView usrCd = findViewById(R.id.text_user_id);
        // The user ID is always shown; it has no null check or hidden state.
        usrCd.setText(mySelfResponse.usrCdAlas);

        LinearLayout layout_ivr_id = findViewById(R.id.layout_ivr_id);
        TextView textIvrUsrCd = findViewById(R.id.text_ivr_id);
        String ivrIdVal = mySelfResponse.usrCdIvrAlas;
        if (ivrIdVal != null) {
            layout_ivr_id.setVisibility(View.VISIBLE);
            textIvrUsrCd.setText(ivrIdVal);
        } else {
            layout_ivr_id.setVisibility(View.GONE);
        }

        LinearLayout layout_information_email = findViewById(R.id.layout_information_email);
        TextView textInfoMl = findViewById(R.id.text_information_email);
        String infoMlVal = mySelfResponse.infoMlAdrs;
        if (infoMlVal != null) {
            layout_information_email.setVisibility(View.VISIBLE);
            textInfoMl.setText(infoMlVal);
        } else {
            layout_information_email.setVisibility(View.GONE);
        }

        LinearLayout layout_password_question = findViewById(R.id.layout_password_question);
        TextView textPwd = findViewById(R.id.text_password_question);
        String pwdVal = mySelfResponse.fgtPswdQestn;
        if (pwdVal != null) {
            layout_password_question.setVisibility(View.VISIBLE);
            textPwd.setText(pwdVal);
        } else {
            layout_password_question.setVisibility(View.GONE);
        }

        LinearLayout layout_answer_password_question = findViewById(R.id.layout_answer_password_question);
        TextView textAnswerSecurityCode = findViewById(R.id.text_answer_password_question);
        String answerSecurityCodeVal = mySelfResponse.fgtPswdAnswr;
        if (answerSecurityCodeVal != null) {
            layout_answer_password_question.setVisibility(View.VISIBLE);
            textAnswerSecurityCode.setText(answerSecurityCodeVal);
        } else {
            layout_answer_password_question.setVisibility(View.GONE);
        }

        LinearLayout layout_use_language = findViewById(R.id.layout_use_language);
        TextView textUserLocale = findViewById(R.id.text_use_language);
        // When lcleIdVal is set, the text comes from the localeLabelValueBeanList entry whose
        // lcleKbnVal equals it. The loop has no break, so with several matches the last one wins.
        // With no match, the text is left unchanged. The list must be non-null on this branch.
        if (mySelfResponse.lcleIdVal != null) {
            layout_use_language.setVisibility(View.VISIBLE);
            for (LocaleLabelValue value:mySelfResponse.localeLabelValueBeanList) {
                if (!TextUtils.isEmpty(value.lcleKbnVal) && value.lcleKbnVal.equals(mySelfResponse.lcleIdVal)) {
                    textUserLocale.setText(value.lcleKbnValNm);
                }
            }
        } else {
            layout_use_language.setVisibility(View.GONE);
        }

        LinearLayout layout_residence_province = findViewById(R.id.layout_residence_province);
        TextView textDmnManageName = findViewById(R.id.text_residence_province);
        // The residence area name and the workplace area name below follow the same null-hides
        // pattern as the rows above.
        String dmnManageNameVal = mySelfResponse.dmnNm;
        if (dmnManageNameVal != null) {
            layout_residence_province.setVisibility(View.VISIBLE);
            textDmnManageName.setText(dmnManageNameVal);
        } else {
            layout_residence_province.setVisibility(View.GONE);
        }

        LinearLayout layout_workplace_province = findViewById(R.id.layout_workplace_province);
        TextView textKinmuDmnManageName = findViewById(R.id.text_workplace_province);
        String kinmDmnManageNameVal = mySelfResponse.kinmDmnNm;
        if (kinmDmnManageNameVal != null) {
            layout_workplace_province.setVisibility(View.VISIBLE);
            textKinmuDmnManageName.setText(kinmDmnManageNameVal);
        } else {
            layout_workplace_province.setVisibility(View.GONE);
        }
    }

    /**
     * [5]連絡先
     */
    public final void fillContactAddresses() {
        LinearLayout groupContactAddress = findViewById(R.id.layout_group_contact_address);
        TextView textContactAddressInfo = findViewById(R.id.text_contact_address_info);
        TextView textContactAddressMailCheckNg = findViewById(R.id.text_contact_address_mail_check_ng);
        TextView textContactAddressUnsubscribe = findViewById(R.id.text_contact_address_unsubscribe);
        TableLayout tableContactAddress = findViewById(R.id.table_contact_address);
        // Cleared first so the rerun from onActivityResult rebuilds the mail, test-mail, phone and
        // SMS rows instead of stacking them on the old ones.
        tableContactAddress.removeAllViews();
        String blankMailLinkDisplayFlg = mySelfResponse.blankMailLinkDisplayFlg;
        // This flag controls both the explanatory text above the table and the blank-mail link
        // button on each mail row; unless it equals "1", both are hidden.
        boolean showBtnBlankMailLink = "1".equals(blankMailLinkDisplayFlg);
        if (!showBtnBlankMailLink) {
            textContactAddressInfo.setVisibility(View.GONE);
        }
        // The group is hidden only when all three lists are null; any non-null list, even an empty
        // one, keeps it shown.
        if (mySelfResponse.mailList == null && mySelfResponse.telList == null && mySelfResponse.smsTelList == null) {
            groupContactAddress.setVisibility(View.GONE);
        } else {
            groupContactAddress.setVisibility(View.VISIBLE);
            // Becomes true once any mail entry has a non-empty address; only then is the test-mail
            // row added after the mail rows.
            boolean filled = false;
            if (mySelfResponse.mailList != null) {
                // Sorting through the Arrays.asList view reorders mySelfResponse.mailList itself.
                List<ContactAddress> arrMailList = Arrays.asList(mySelfResponse.mailList);
                Collections.sort(arrMailList, new SortKeyComparator());
                for (int i = 0; i < arrMailList.size(); i++) {
                    View view = inflater.inflate(R.layout.item_table_contact_address_mail, tableContactAddress, false);
                    ContactAddress contactAddressMail = arrMailList.get(i);
                    String displayOrder;
                    // Entries are numbered only when there is more than one. With two entries of
                    // kind name N the labels are "N1" and "N2"; a single entry shows just "N".
                    if (arrMailList.size() > 1) {
                        displayOrder= contactAddressMail.rnrkskKbnNm + (i + 1);
                    } else {
                        displayOrder = contactAddressMail.rnrkskKbnNm;
                    }
                    ((TextView)view.findViewById(R.id.text_contact_address_mail_index)).setText(displayOrder);
                    String unsubscribeFlg = contactAddressMail.unsubscribeFlg;
                    // The unsubscribe marker takes precedence; the refresh-check marker can appear
                    // only on rows that are not unsubscribed.
                    if ("1".equals(unsubscribeFlg)) {
                        view.findViewById(R.id.layout_contact_address_mail_unsubscribe).setVisibility(View.VISIBLE);
                    } else {
                        String reflshChkFlg = contactAddressMail.reflshChkFlg;
                        if ("1".equals(reflshChkFlg)) {
                            view.findViewById(R.id.layout_contact_address_mail_refresh_check).setVisibility(View.VISIBLE);
                        }
                    }
                    // An empty address shows the placeholder and leaves filled unchanged.
                    if (TextUtils.isEmpty(contactAddressMail.rnrkskNo)) {
                        ((TextView)view.findViewById(R.id.text_contact_address_mail_address)).setText(getString(R.string.URI_004_009));
                    } else {
                        ((TextView)view.findViewById(R.id.text_contact_address_mail_address)).setText(contactAddressMail.rnrkskNo);
                        filled = true;
                    }
                    if (!showBtnBlankMailLink) {
                        view.findViewById(R.id.btn_blank_mail_link).setVisibility(View.GONE);
                    } else {
                        // The info text and the button label depend on the first sorted mail
                        // entry, not on the row being built. So when the first entry has an
                        // address, every row's button gets URI_005_004, and the info text is set
                        // to the same value on each pass.
                        if (!TextUtils.isEmpty(arrMailList.get(0).rnrkskNo)) {
                            textContactAddressInfo.setText(getString(R.string.URI_005_003));
                            ((SecondaryButton)view.findViewById(R.id.btn_blank_mail_link)).setText(R.string.URI_005_004);
                        } else {
                            textContactAddressInfo.setText(getString(R.string.URI_005_002));
                        }
                        // Each row's listener captures its own entry. The two branches below
                        // differ only in passing that entry's seqNo or passing null when seqNo is
                        // empty. The callback's tag is added to requestTags before the request is
                        // enqueued under that same tag.
                        view.findViewById(R.id.btn_blank_mail_link).setOnClickListener(v -> {
                            AppUtils.showProgressDialog(this, true);
                            String seqNo = contactAddressMail.seqNo;
                            if (!TextUtils.isEmpty(seqNo)) {
                                GetMailKeyRequest request = new GetMailKeyRequest(seqNo);
                                MailKeySendCallback callback = new MailKeySendCallback(this, "ah");
                                requestTags.add(callback.tag);
                                AnpiApi.enqueueRequest(AnpiApi.createRequest(AnpiApi.buildUrl("user/getmailkey"), GetMailKeyResponse.class, AnpiApi.buildHeaders(true), request, callback, null, this), callback.tag);
                            } else {
                                GetMailKeyRequest request = new GetMailKeyRequest(null);
                                MailKeySendCallback callback = new MailKeySendCallback(this, "ah");
                                requestTags.add(callback.tag);
                                AnpiApi.enqueueRequest(AnpiApi.createRequest(AnpiApi.buildUrl("user/getmailkey"), GetMailKeyResponse.class, AnpiApi.buildHeaders(true), request, callback, null, this), callback.tag);
                            }
                        });
                    }
                    tableContactAddress.addView(view);
                }
            } else {
                filled = false;
            }
            if (filled) {
                View view = inflater.inflate(R.layout.item_table_contact_address_test_mail, tableContactAddress, false);
                // Requests a test mail with address type "01", handled by
                // RegistrantTestMailCallback tagged "ag".
                view.findViewById(R.id.btn_mail_address_confirmation).setOnClickListener(v -> {
                    AppUtils.showProgressDialog(this, true);
                    // 宛先種別
                    String addressType = "01";
                    SendTestMailRequest request = new SendTestMailRequest(addressType);
                    AnpiApi.sendTestMail(request, new RegistrantTestMailCallback(this, "ag"), this);
                });
                tableContactAddress.addView(view);
            }

            // Phone numbers are sorted in place like the mail list, but each row is labelled with
            // its kind name only, with no position number.
            if (mySelfResponse.telList != null) {
                List<ContactAddress> arrTelList = Arrays.asList(mySelfResponse.telList);
                Collections.sort(arrTelList, new SortKeyComparator());

                for (ContactAddress contactAddressTel:arrTelList) {
                    View view = inflater.inflate(R.layout.item_table_contact_address_tel, tableContactAddress, false);
                    ((TextView) view.findViewById(R.id.text_contact_address_tel_index)).setText(contactAddressTel.rnrkskKbnNm);
                    // An empty number shows the placeholder text instead.
                    if (TextUtils.isEmpty(contactAddressTel.rnrkskNo)) {
                        ((TextView) view.findViewById(R.id.text_contact_address_tel_no)).setText(getString(R.string.URI_004_009));
                    } else {
                        ((TextView) view.findViewById(R.id.text_contact_address_tel_no)).setText(contactAddressTel.rnrkskNo);
                    }
                    tableContactAddress.addView(view);
                }
            }

            // SMS numbers keep their array order, since no sort is applied here.
            if (mySelfResponse.smsTelList != null) {
                for (int i = 0; i < mySelfResponse.smsTelList.length; i++) {
                    ContactAddress smsTel = mySelfResponse.smsTelList[i];
                    View view = inflater.inflate(R.layout.item_table_contact_address_sms, tableContactAddress, false);
                    // The position number is appended only when a number is present, and it counts
                    // from the array index, empty entries included. For example, [empty, "x"]
                    // gives a first row with the bare URI_005_007 label and the placeholder, and a
                    // second row labelled URI_005_007 followed by 2.
                    StringBuilder displayOrder = new StringBuilder(getString(R.string.URI_005_007));
                    if (TextUtils.isEmpty(smsTel.rnrkskNo)) {
                        ((TextView) view.findViewById(R.id.text_contact_address_sms_index)).setText(displayOrder.toString());
                        ((TextView) view.findViewById(R.id.text_contact_address_sms_no)).setText(getString(R.string.URI_004_009));
                    } else {
                        displayOrder.append(i + 1);
                        ((TextView) view.findViewById(R.id.text_contact_address_sms_index)).setText(displayOrder.toString());
                        ((TextView) view.findViewById(R.id.text_contact_address_sms_no)).setText(smsTel.rnrkskNo);
                    }
                    tableContactAddress.addView(view);
                }
            }
            // Each message stays visible only when its flag equals "1".
            if (!"1".equals(mySelfResponse.showMkoMsgFlg)) {
                textContactAddressMailCheckNg.setVisibility(View.GONE);
            }
            if (!"1".equals(mySelfResponse.showUnsubscribeMsgFlg)) {
                textContactAddressUnsubscribe.setVisibility(View.GONE);
            }
        }
    }

    /**
     * [4]最寄り拠点
     */
    public final void fillNearestBases() {
        LinearLayout groupNearestBase = findViewById(R.id.layout_group_nearest_base);
        TableLayout tableNearestBase = findViewById(R.id.table_nearest_base);
        // Cleared so that a rerun replaces the base rows rather than appending to them.
        tableNearestBase.removeAllViews();
        // Only a null list hides the group; an empty array leaves it visible with no rows.
        if (mySelfResponse.usrMoyriOrgList != null) {
            groupNearestBase.setVisibility(View.VISIBLE);
            for (int i = 0; i < mySelfResponse.usrMoyriOrgList.length; i++) {
                NearestOffice moyriOrgBean = mySelfResponse.usrMoyriOrgList[i];
                // The first entry is always shown; later entries appear only when their orgCd is
                // non-empty. For example, entries A, B and C with only C having an orgCd produce
                // rows for A and C.
                if (i == 0 || (!TextUtils.isEmpty(moyriOrgBean.orgCd))) {
                    View view = inflater.inflate(R.layout.item_table_nearest_base, tableNearestBase, false);
                    ((TextView)view.findViewById(R.id.text_nearest_base_index)).setText(moyriOrgBean.kytenKbnNm);
                    if (TextUtils.isEmpty(moyriOrgBean.orgNmAff)) {
                        ((TextView)view.findViewById(R.id.text_nearest_base_name)).setText(getString(R.string.URI_004_009));
                    } else {
                        ((TextView)view.findViewById(R.id.text_nearest_base_name)).setText(moyriOrgBean.orgNmAff);
                    }

                    // The distance shows the kyori text followed by the URI_004_010 suffix; a null
                    // or empty kyori shows the placeholder.
                    if (TextUtils.isEmpty(moyriOrgBean.kyori)) {
                        ((TextView)view.findViewById(R.id.text_nearest_base_distance_to)).setText(getString(R.string.URI_004_009));
                    } else {
                        StringBuilder distance = new StringBuilder();
                        distance.append(moyriOrgBean.kyori).append(getString(R.string.URI_004_010));
                        ((TextView)view.findViewById(R.id.text_nearest_base_distance_to)).setText(distance.toString());
                    }

                    // The travel time is built the same way from jikan and the URI_004_011 suffix.
                    if (TextUtils.isEmpty(moyriOrgBean.jikan)) {
                        ((TextView)view.findViewById(R.id.text_nearest_base_time_to)).setText(getString(R.string.URI_004_009));
                    } else {
                        StringBuilder time = new StringBuilder();
                        time.append(moyriOrgBean.jikan).append(getString(R.string.URI_004_011));
                        ((TextView)view.findViewById(R.id.text_nearest_base_time_to)).setText(time.toString());
                    }
                    tableNearestBase.addView(view);
                }
            }
        } else {
            groupNearestBase.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK is handled here; all other results go to the
        // superclass alone.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // トップにスクロール
            ScrollView scrollView = findViewById(R.id.view_scroll);
            // The screen scrolls to the top even when no data is returned.
            scrollView.fullScroll(ScrollView.FOCUS_UP);
            if (data != null) {
                // The returned response, read under key "a", replaces the field before all five
                // sections are rebuilt from it.
                mySelfResponse = (GetMySelfResponse) data.getSerializableExtra("a");
                fillUserInfo();
                fillBusinessTripList();
                fillNearestBases();
                fillContactAddresses();
                fillAnpiUrlInfo();
            }
        }
    }
}
