/*
 * Lets the signed-in user edit their registrant detail record: postal address, birthday, gender,
 * blood type, local transportation and notes. The screen is started with an already fetched detail
 * response, which sets the initial field values, the spinner choices and which fields are
 * required. Register validates the required fields, maps spinner positions back to codes and sends
 * a modify request through AnpiApi. Cancel (after a confirmation dialog) and back navigation both
 * re-fetch the detail record and finish with it as the RESULT_OK payload, so the caller always
 * gets fresh data.
 */
package jp.co.minovan.kakushin.anpi.activities.user_menu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.AppUtils;

import app.network.callbacks.RegistrantDetailEditCallback;
import app.dialog.ErrorDialogFragment;
import app.dialog.ChoiceDialogFragment;
import app.model.NavIcon;
import app.model.SpinnerAdapter;
import app.ui.model.ErrorInfo;
import app.ui.model.ValidationRule;
import app.net.ApiCallback;
import app.net.AnpiApi;
import app.login.RequestHeaders;

import java.util.Collections;

import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.activities.RequestActivity;
import jp.co.minovan.kakushin.anpi.networks.requests.GetRegistrantDetailInfoRequest;
import jp.co.minovan.kakushin.anpi.networks.requests.RegisterRegistrantDetailInfoRequest;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.GetRegistrantDetailInfoResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.RegisterRegistrantDetailInfoResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.items.user_menu.BloodType;
import jp.co.minovan.kakushin.anpi.networks.responses.items.user_menu.Prefecture;
import jp.co.minovan.kakushin.anpi.networks.responses.items.user_menu.Sex;
import jp.co.minovan.kakushin.anpi.views.BorderButton;
import jp.co.minovan.kakushin.anpi.views.SecondaryButton;
import jp.co.minovan.kakushin.anpi.views.ValidatorEditText;
import jp.co.minovan.kakushin.anpi.views.ValidatorSpinner;

/**
 * 登録者詳細情報編集画面
 */
public class RegistrantDetailInfoEditActivity extends RequestActivity implements ChoiceDialogFragment.ChoiceListener {

    /**
     * Extra key used both for the input passed by createIntent and for the reloaded response
     * returned in the result intent, so the caller reads both under one key.
     */
    private static final String INTENT_ARG_DETAIL_INFO = "a";
    /**
     * Tag for the reload callback in loadRegistrantDetailInfo.
     */
    private static final String RELOAD_TAG = "ai";
    public TextView userNameText;
    public LinearLayout userNameKanaLayout;
    public TextView userNameKanaText;
    public ValidatorEditText postalCodeEdit;
    public ValidatorSpinner prefectureSpinner;
    public ValidatorEditText municipalityEdit;
    public ValidatorEditText streetNumberEdit;
    public ValidatorEditText buildingNameEdit;
    public ValidatorEditText birthdayEdit;
    public ValidatorSpinner genderSpinner;
    public ValidatorSpinner bloodTypeSpinner;
    public ValidatorEditText localTransportationEdit;
    public ValidatorEditText notesEdit;
    public BorderButton registerButton;
    public SecondaryButton cancelButton;
    /**
     * Detail response received from the caller; onCreate reads it, and the register handler reuses
     * its code lists to turn spinner positions into codes.
     */
    public GetRegistrantDetailInfoResponse registrantDetailInfo;

    /**
     * Builds the launch intent; the response is stored as an extra and read back in onCreate with
     * getSerializableExtra, so it must be passed before this activity starts.
     */
    public static Intent createIntent(Context context, GetRegistrantDetailInfoResponse registrantDetailInfo) {
        Intent intent = new Intent(context, RegistrantDetailInfoEditActivity.class);
        intent.putExtra(INTENT_ARG_DETAIL_INFO, registrantDetailInfo);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 前画面からの受け取り情報
        Intent intent = getIntent();
        // The rest of onCreate dereferences this object and its lists directly, so the caller must
        // supply it through createIntent.
        registrantDetailInfo = (GetRegistrantDetailInfoResponse) intent.getSerializableExtra(INTENT_ARG_DETAIL_INFO);

        setContentView(R.layout.activity_registrant_detail_info_edit);
        setupToolbar(R.string.URDI_001_003, NavIcon.BACK, R.menu.menu_empty);
        // The locale from the request headers decides further down whether the address and
        // transportation fields get hints.
        RequestHeaders headers = new RequestHeaders();
        String locale = headers.locale;

        // 表示要素
        userNameText = findViewById(R.id.text_user_name);
        userNameKanaLayout = findViewById(R.id.layout_user_name_kana);
        userNameKanaText = findViewById(R.id.text_user_name_kana);
        postalCodeEdit = findViewById(R.id.edit_postal_code);
        prefectureSpinner = findViewById(R.id.spinner_prefecture);
        municipalityEdit = findViewById(R.id.edit_municipality);
        streetNumberEdit = findViewById(R.id.edit_street_number);
        buildingNameEdit = findViewById(R.id.edit_building_name);
        birthdayEdit = findViewById(R.id.edit_birthday);
        genderSpinner = findViewById(R.id.spinner_gender);
        bloodTypeSpinner = findViewById(R.id.spinner_blood_type);
        localTransportationEdit = findViewById(R.id.edit_local_transportation);
        notesEdit = findViewById(R.id.edit_notes);
        registerButton = findViewById(R.id.button_register);
        cancelButton = findViewById(R.id.button_cancel);
        TextView titlePostalCodeView = findViewById(R.id.title_postal_code);
        TextView titlePrefectureView = findViewById(R.id.title_prefecture);
        TextView titleMunicipalityView = findViewById(R.id.title_municipality);
        TextView titleBirthdayView = findViewById(R.id.title_birthday);
        TextView titleGenderView = findViewById(R.id.title_gender);
        TextView titleBloodTypeView = findViewById(R.id.title_blood_type);

        // 各項目の値設定
        if (registrantDetailInfo.usrNmKn == null) {
            userNameKanaLayout.setVisibility(View.GONE);
        }

        // 入力チェックルール設定
        if ("1".equals(registrantDetailInfo.hissu_flg_list.postTorkFlg)) {
            titlePostalCodeView.setText(AppUtils.markRequiredLabel(getApplicationContext(), getString(R.string.URDI_002_003)));
            Collections.addAll(postalCodeEdit.validations, ValidationRule.NOT_EMPTY);
            postalCodeEdit.setLabel(R.string.URDI_002_003);
        }
        if ("1".equals(registrantDetailInfo.hissu_flg_list.dmnTorkFlg)) {
            titlePrefectureView.setText(AppUtils.markRequiredLabel(getApplicationContext(), getString(R.string.URDI_002_004)));
            prefectureSpinner.required = true;
            prefectureSpinner.setLabel(R.string.URDI_002_004);
        }
        if ("1".equals(registrantDetailInfo.hissu_flg_list.jysy1TorkFlg)) {
            titleMunicipalityView.setText(AppUtils.markRequiredLabel(getApplicationContext(), getString(R.string.URDI_002_005)));
            Collections.addAll(municipalityEdit.validations, ValidationRule.NOT_EMPTY);
            municipalityEdit.setLabel(R.string.URDI_002_005);
        }
        if ("1".equals(registrantDetailInfo.hissu_flg_list.birthdayTorkFlg)) {
            titleBirthdayView.setText(AppUtils.markRequiredLabel(getApplicationContext(), getString(R.string.URDI_002_008)));
            Collections.addAll(birthdayEdit.validations, ValidationRule.NOT_EMPTY);
            birthdayEdit.setLabel(R.string.URDI_002_008);
        }
        if ("1".equals(registrantDetailInfo.hissu_flg_list.sbetuTorkFlg)) {
            titleGenderView.setText(AppUtils.markRequiredLabel(getApplicationContext(), getString(R.string.URDI_002_009)));
            genderSpinner.required = true;
            genderSpinner.setLabel(R.string.URDI_002_009);
        }
        if ("1".equals(registrantDetailInfo.hissu_flg_list.bldTypeTorkFlg)) {
            titleBloodTypeView.setText(AppUtils.markRequiredLabel(getApplicationContext(), getString(R.string.URDI_002_010)));
            bloodTypeSpinner.required = true;
            bloodTypeSpinner.setLabel(R.string.URDI_002_010);
        }

        // 表示用の値設定
        userNameText.setText(registrantDetailInfo.usrNm);
        userNameKanaText.setText(registrantDetailInfo.usrNmKn);
        postalCodeEdit.setText(registrantDetailInfo.post);
        municipalityEdit.setText(registrantDetailInfo.jysy1);
        streetNumberEdit.setText(registrantDetailInfo.jysy2);
        buildingNameEdit.setText(registrantDetailInfo.jysy3);
        birthdayEdit.setText(registrantDetailInfo.birthday);
        localTransportationEdit.setText(registrantDetailInfo.nearTrpt);
        notesEdit.setText(registrantDetailInfo.memo);

        // 都道府県スピナー
        SpinnerAdapter<String> prefectureAdapter = new SpinnerAdapter<>(this, getString(R.string.URDI_003_001));
        prefectureAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        prefectureAdapter.add("");
        for (Prefecture prefecture : registrantDetailInfo.prefectureList) {
            prefectureAdapter.add(prefecture.areaNm);
        }
        prefectureSpinner.setAdapter(prefectureAdapter);
        // Preselects the stored prefecture by matching dmnCd to areaCd. For example, if the third
        // entry (i = 2) matches, position 3 is selected. If nothing matches, setSelection is never
        // called and the empty first entry stays selected.
        for (int i = 0; i < registrantDetailInfo.prefectureList.length; i++) {
            Prefecture prefecture = registrantDetailInfo.prefectureList[i];
            if (registrantDetailInfo.dmnCd.equals(prefecture.areaCd)) {
                prefectureSpinner.setSelection(i + 1);
                break;
            }
        }

        // 性別スピナー
        SpinnerAdapter<String> genderAdapter = new SpinnerAdapter<>(this, getString(R.string.URDI_003_001));
        genderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        genderAdapter.add("");
        for (Sex sex : registrantDetailInfo.sexLabelValueBeanList) {
            genderAdapter.add(sex.sexNm);
        }
        genderSpinner.setAdapter(genderAdapter);
        for (int i = 0; i < registrantDetailInfo.sexLabelValueBeanList.length; i++) {
            Sex sex = registrantDetailInfo.sexLabelValueBeanList[i];
            if (registrantDetailInfo.sex.equals(sex.sex)) {
                genderSpinner.setSelection(i + 1);
                break;
            }
        }

        // 血液型スピナー
        SpinnerAdapter<String> bloodTypeAdapter = new SpinnerAdapter<>(this, getString(R.string.URDI_003_001));
        bloodTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bloodTypeAdapter.add("");
        for (BloodType bloodType : registrantDetailInfo.bloodTypeLabelValueBeanList) {
            bloodTypeAdapter.add(bloodType.bldTypeNm);
        }
        bloodTypeSpinner.setAdapter(bloodTypeAdapter);
        for (int i = 0; i < registrantDetailInfo.bloodTypeLabelValueBeanList.length; i++) {
            BloodType bloodType = registrantDetailInfo.bloodTypeLabelValueBeanList[i];
            if (registrantDetailInfo.bldType.equals(bloodType.bldType)) {
                bloodTypeSpinner.setSelection(i + 1);
                break;
            }
        }

        // ヒントの設定
        if (locale.startsWith("ja")) {
            municipalityEdit.setHint(R.string.URDI_003_003);
            streetNumberEdit.setHint(R.string.URDI_003_003);
            buildingNameEdit.setHint(R.string.URDI_003_003);
            localTransportationEdit.setHint(R.string.URDI_003_003);
        }

        // 登録ボタンの処理
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only these six controls are validated, because they are the only ones that can
                // be marked required above. Any errors are collected into one ErrorInfo and shown
                // in a single dialog, and no request is sent.
                ErrorInfo error = AppUtils.validateAllOf(new View[]{postalCodeEdit, prefectureSpinner, municipalityEdit, birthdayEdit, genderSpinner, bloodTypeSpinner});
                if (!error.isEmpty()) {
                    ErrorDialogFragment.fromApiResult(error).showSafely(RegistrantDetailInfoEditActivity.this);
                } else {
                    // The progress dialog is shown before the request is built.
                    AppUtils.showProgressDialog(RegistrantDetailInfoEditActivity.this, true);

                    int selectedPrefecture = prefectureSpinner.getSelectedItemPosition();
                    int selectedGender = genderSpinner.getSelectedItemPosition();
                    int selectedBloodType = bloodTypeSpinner.getSelectedItemPosition();

                    String dmn_cd;
                    // Reverses the +1 offset used when the spinners were filled. Position 0 (or -1
                    // when nothing is selected) becomes an empty code, and position 3 becomes
                    // prefectureList[2].areaCd. The gender and blood type blocks below follow the
                    // same rule.
                    if (selectedPrefecture <= 0) {
                        dmn_cd = "";
                    } else {
                        dmn_cd = registrantDetailInfo.prefectureList[selectedPrefecture - 1].areaCd;
                    }

                    String sex;
                    if (selectedGender <= 0) {
                        sex = "";
                    } else {
                        sex = registrantDetailInfo.sexLabelValueBeanList[selectedGender - 1].sex;
                    }

                    String bld_type;
                    if (selectedBloodType <= 0) {
                        bld_type = "";
                    } else {
                        bld_type = registrantDetailInfo.bloodTypeLabelValueBeanList[selectedBloodType - 1].bldType;
                    }

                    // Text fields are sent as entered. The three spinner fields are sent as codes
                    // from the response lists, never as the labels shown on screen.
                    RegisterRegistrantDetailInfoRequest request = new RegisterRegistrantDetailInfoRequest(postalCodeEdit.getString(), dmn_cd, municipalityEdit.getString(), streetNumberEdit.getString(), buildingNameEdit.getString(), birthdayEdit.getString(), sex, bld_type, localTransportationEdit.getString(), notesEdit.getString());
                    // Success and failure handling for the register call belong to
                    // RegistrantDetailEditCallback, which gets this activity. The static methods
                    // below take the activity as a parameter and forward to its instance methods.
                    ApiCallback callback = new RegistrantDetailEditCallback(RegistrantDetailInfoEditActivity.this, "aj");
                    // The callback's tag is added to requestTags, inherited from RequestActivity,
                    // and the same tag is passed to enqueueRequest.
                    requestTags.add(callback.tag);
                    // Posts to the user/modifydetailsmyself endpoint and expects a
                    // RegisterRegistrantDetailInfoResponse.
                    AnpiApi.enqueueRequest(AnpiApi.createRequest(AnpiApi.buildUrl("user/modifydetailsmyself"), RegisterRegistrantDetailInfoResponse.class,
                            AnpiApi.buildHeaders(true), request, callback, null, RegistrantDetailInfoEditActivity.this), callback.tag);
                }
            }
        });

        // キャンセルボタンの処理
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation before leaving. The id 1001 given here is the only id
                // onPositiveClicked acts on.
                ChoiceDialogFragment.newInstance(null,
                        getString(R.string.URDI_004_003),
                        getString(R.string.ACM_000_002),
                        getString(R.string.ACM_000_001),
                        1001).showSafely(RegistrantDetailInfoEditActivity.this);
            }
        });
    }

    // 登録完了後の再読み込み
    public static void reloadDetailInfo(RegistrantDetailInfoEditActivity activity) {
        // After a successful registration, re-fetches the record, so the result returned to the
        // caller holds the saved values rather than the locally entered ones.
        activity.loadRegistrantDetailInfo();
    }

    // 登録失敗時のエラー表示
    public static void showRegisterErrorFor(RegistrantDetailInfoEditActivity activity, ApiErrorResponse response) {
        // Registration failures go through the activity's inherited showApiError and leave the
        // screen open for correction.
        activity.showApiError(response);
    }

    // 再読み込み失敗時のエラー表示
    public static void showApiErrorFor(RegistrantDetailInfoEditActivity activity, ApiErrorResponse response) {
        // Same display path as showRegisterErrorFor, used by the reload callback's onError.
        activity.showApiError(response);
    }

    @Override
    public void onPositiveClicked(int dialogId) {
        // Confirming cancel does not finish at once. It shows progress and reloads, and the
        // reload's success path finishes the activity, dropping any unsaved edits.
        if (dialogId == 1001) {
            AppUtils.showProgressDialog(this, true);
            loadRegistrantDetailInfo();
        }
    }

    /**
     * Declining the cancel dialog leaves the screen and its edits as they are.
     */
    @Override
    public void onNegativeClicked(int dialogId) {
        // nop
    }

    /**
     * Back navigation follows the same reload-then-finish path as a confirmed cancel, so the
     * caller gets a RESULT_OK with fresh data instead of a plain close.
     */
    @Override
    public void goBack() {
        AppUtils.showProgressDialog(this, true);
        loadRegistrantDetailInfo();
    }

    /**
     * Fetches the current detail record under RELOAD_TAG. On success it dismisses the progress
     * dialog and finishes with the response under INTENT_ARG_DETAIL_INFO as the result.
     */
    public final void loadRegistrantDetailInfo() {
        AnpiApi.getRegistrantDetailInfo(new GetRegistrantDetailInfoRequest(),
                new ApiCallback(RELOAD_TAG) {
                    @Override
                    public void onSuccess(ApiResponseObject response) {
                        // The cast depends on getRegistrantDetailInfo delivering a
                        // GetRegistrantDetailInfoResponse to this callback.
                        GetRegistrantDetailInfoResponse res = (GetRegistrantDetailInfoResponse) response;
                        AppUtils.dismissProgressDialog(RegistrantDetailInfoEditActivity.this);
                        Intent intent = new Intent();
                        intent.putExtra(INTENT_ARG_DETAIL_INFO, res);
                        // The result is set before finish() so the caller receives it with
                        // RESULT_OK.
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onError(ApiErrorResponse error) {
                        // On failure the error is shown and the activity is not finished, so the
                        // user stays on this screen.
                        showApiErrorFor(RegistrantDetailInfoEditActivity.this, error);
                    }
                }, this);
    }

}
