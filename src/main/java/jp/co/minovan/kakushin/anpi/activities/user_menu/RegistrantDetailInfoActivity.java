/*
 * Shows the registrant's detailed profile passed in the intent. onCreate looks up every field view
 * before bindRegistrantInfo fills them, since binding writes to those fields. The edit button
 * fetches current details from the API and starts the edit screen for a result; on RESULT_OK the
 * screen scrolls to the top and, when data is returned, rebinds from the extra stored under the
 * same key used to launch this screen.
 */
package jp.co.minovan.kakushin.anpi.activities.user_menu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.util.AppUtils;

import app.model.NavIcon;
import app.net.ApiCallback;
import app.net.AnpiApi;

import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.activities.RequestActivity;
import jp.co.minovan.kakushin.anpi.networks.requests.GetRegistrantDetailInfoRequest;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.GetRegistrantDetailInfoResponse;
import jp.co.minovan.kakushin.anpi.views.BorderButton;

/**
 *  登録者情報（詳細）画面
 */
public class RegistrantDetailInfoActivity extends RequestActivity {

    /**
     * Used both for the launching intent and for the result data read in onActivityResult.
     */
    private final static String KEY_INTENT_REGISTRANT_DETAIL_INFO = "a";

    /**
     * Replaced on each successful edit result before the views are rebound.
     */
    public GetRegistrantDetailInfoResponse registrantInfo; // 登録者情報（詳細）

    // scroll制御
    public ScrollView scrollView;

    // XMLの各コンポーネント
    public TextView userNameView;
    public LinearLayout userNameKanaLayout;
    public TextView userNameKanaView;
    public TextView postalCodeView;
    public TextView prefectureView;
    public TextView municipalityView;
    public TextView streetNumberView;
    public TextView buildingNameView;
    public TextView birthdayView;
    public TextView genderView;
    public TextView bloodTypeView;
    public TextView localTransportView;
    public TextView notesView;

    public static Context getAppContext(RegistrantDetailInfoActivity activity) {
        return activity.getApplicationContext();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_registrant_detail_info);
        setupToolbar(R.string.USER_002_002, NavIcon.BACK, R.menu.menu_empty);

        registrantInfo = (GetRegistrantDetailInfoResponse) getIntent().getSerializableExtra(KEY_INTENT_REGISTRANT_DETAIL_INFO);
        scrollView = findViewById(R.id.view_scroll);
        // With smooth scrolling off, fullScroll in onActivityResult jumps straight to the top
        // instead of animating.
        scrollView.setSmoothScrollingEnabled(false);
        userNameView = findViewById(R.id.text_user_name);
        userNameKanaLayout = findViewById(R.id.layout_user_name_kana);
        userNameKanaView = findViewById(R.id.text_user_name_kana);
        postalCodeView = findViewById(R.id.text_postal_code);
        prefectureView = findViewById(R.id.text_prefecture);
        municipalityView = findViewById(R.id.text_municipality);
        streetNumberView = findViewById(R.id.text_street_number);
        buildingNameView = findViewById(R.id.text_building_name);
        birthdayView = findViewById(R.id.text_birthday);
        genderView = findViewById(R.id.text_gender);
        bloodTypeView = findViewById(R.id.text_blood_type);
        localTransportView = findViewById(R.id.text_local_transportation);
        notesView = findViewById(R.id.text_notes);

        BorderButton editChangeBtn = findViewById(R.id.button_edit_change);
        editChangeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 登録者情報（詳細）取得
                AppUtils.showProgressDialog(RegistrantDetailInfoActivity.this, true);
                // Details are requested again rather than taken from registrantInfo, so the edit
                // screen gets the data as it is when the button is pressed.
                AnpiApi.getRegistrantDetailInfo(new GetRegistrantDetailInfoRequest(), new ApiCallback("aj") {
                    @Override
                    public void onSuccess(ApiResponseObject apiResult) {
                        GetRegistrantDetailInfoResponse detailInfo = (GetRegistrantDetailInfoResponse) apiResult;
                        AppUtils.dismissProgressDialog(RegistrantDetailInfoActivity.this);
                        Intent intent = RegistrantDetailInfoEditActivity.createIntent(getAppContext(RegistrantDetailInfoActivity.this), detailInfo);
                        // Request code 0; onActivityResult checks only the result code, so the
                        // code itself is never compared.
                        startActivityForResult(intent, 0);
                    }

                    @Override
                    public void onError(ApiErrorResponse errorResponse) {
                        showApiError(RegistrantDetailInfoActivity.this, errorResponse);
                    }
                }, RegistrantDetailInfoActivity.this);
            }
        });

        // Runs last, once every view field has been assigned.
        bindRegistrantInfo();
    }

    public static Intent newIntent(Context context, GetRegistrantDetailInfoResponse registrantInfo) {
        Intent intent = new Intent(context, RegistrantDetailInfoActivity.class);
        intent.putExtra(KEY_INTENT_REGISTRANT_DETAIL_INFO, registrantInfo);
        return intent;
    }

    /**
     * Static wrapper that forwards to the inherited showApiError, used from the anonymous
     * callback.
     */
    public static void showApiError(RegistrantDetailInfoActivity activity, ApiErrorResponse errorResponse) {
        activity.showApiError(errorResponse);
    }

    /**
     * 登録者情報（詳細）バインド
     */
    public final void bindRegistrantInfo() {
        userNameView.setText(registrantInfo.usrNm);

        // Only null hides the kana row; an empty string still shows it with blank text.
        if (registrantInfo.usrNmKn == null) {
            userNameKanaLayout.setVisibility(View.GONE);
        } else {
            userNameKanaLayout.setVisibility(View.VISIBLE);
            userNameKanaView.setText(registrantInfo.usrNmKn);
        }

        // [郵便番号]
        if (registrantInfo.post.length() == 7) {
            // Format XXX-XXXX
            StringBuilder builder = new StringBuilder(registrantInfo.post);
            // A 7-character code gets a hyphen after the third character: "1234567" becomes
            // "123-4567".
            postalCodeView.setText(builder.insert(3, "-"));
        } else {
            // Any other length is shown unchanged, for example "123".
            postalCodeView.setText(registrantInfo.post);
        }

        prefectureView.setText(registrantInfo.dmnNm);
        municipalityView.setText(registrantInfo.jysy1);
        streetNumberView.setText(registrantInfo.jysy2);
        buildingNameView.setText(registrantInfo.jysy3);
        birthdayView.setText(registrantInfo.birthdayFmtW);
        genderView.setText(registrantInfo.sexNm);
        bloodTypeView.setText(registrantInfo.bldTypeNm);
        localTransportView.setText(registrantInfo.nearTrpt);
        notesView.setText(registrantInfo.memo);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Scrolls to the top on any OK result, even when no data comes back.
        if (resultCode == RESULT_OK) {
            scrollView.fullScroll(ScrollView.FOCUS_UP);

            // 登録者情報（詳細）再設定処理
            if (data != null) {
                // Reads the extra with the same key used in newIntent, so the edit screen must
                // return it under that key.
                registrantInfo = (GetRegistrantDetailInfoResponse) data.getSerializableExtra(KEY_INTENT_REGISTRANT_DETAIL_INFO);
                bindRegistrantInfo();
            }
        }
    }

}
