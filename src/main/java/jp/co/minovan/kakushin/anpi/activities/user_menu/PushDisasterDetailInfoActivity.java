/*
 * Shows the notice message of a push-control response passed in the intent, with a button that
 * asks for settings through PushDisasterDetailCallback. A function key and disaster code returned
 * under request code 0 lead to openFunctionUrl, which asks the API for a URL and opens it in
 * another app. newIntent also stores the disaster code in a static field, so the value outlives
 * the intent and is overwritten by each later newIntent call.
 */
package jp.co.minovan.kakushin.anpi.activities.user_menu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import app.util.AppUtils;

import app.network.callbacks.PushDisasterDetailCallback;
import app.dialog.ErrorDialogFragment;
import app.net.ApiCallback;
import app.net.AnpiApi;
import app.notice.codes.ScreenCode;
import app.model.NavIcon;

import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.activities.RequestActivity;
import jp.co.minovan.kakushin.anpi.activities.TopActivity;
import jp.co.minovan.kakushin.anpi.networks.requests.GetUrlRequest;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.GetUrlResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.PushControlResponse;

/**
 *  プッシュ制御対象災害詳細画面
 */
public class PushDisasterDetailInfoActivity extends RequestActivity {

    /**
     * Extra key shared by newIntent and onCreate.
     */
    private static final String KEY_INTENT_PUSH_CONTROL_INFO = "a";

    public static String pendingDisasterCode;

    public static Context getAppContext(PushDisasterDetailInfoActivity activity) {
        return activity.getApplicationContext();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_disaster_detail_info);

        setupToolbar(R.string.PDN_001_001, NavIcon.BACK, R.menu.menu_empty);

        // The serialized response is read back by cast; when noticeMsg is null the layout's own
        // text stays in place.
        PushControlResponse pushControlInfo = (PushControlResponse) getIntent().getSerializableExtra(KEY_INTENT_PUSH_CONTROL_INFO);
        if (pushControlInfo.noticeMsg != null) {
            TextView messageTextView = findViewById(R.id.text_push_message);
            messageTextView.setText(pushControlInfo.noticeMsg);
        }

        // Each press shows a progress dialog and sends a fresh settings request.
        findViewById(R.id.btn_saigai_list).setOnClickListener(view -> {
            AppUtils.showProgressDialog(this, true);
            AnpiApi.getSettings(new PushDisasterDetailCallback(this, "au"), this);
        });
    }

    public static Intent newIntent(Context context, PushControlResponse pushControlInfo, String pendingDisasterCode) {
        Intent intent = new Intent(context, PushDisasterDetailInfoActivity.class);
        intent.putExtra(KEY_INTENT_PUSH_CONTROL_INFO, pushControlInfo);
        PushDisasterDetailInfoActivity.pendingDisasterCode = pendingDisasterCode;
        return intent;
    }

    @Override
    public void goBack() {
        startActivity(TopActivity.createTopIntent(getApplicationContext()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 0 with RESULT_OK is handled; the two extras are read under fixed keys,
        // and other results are ignored.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            ScreenCode functionKey = (ScreenCode) data.getSerializableExtra("intent_key_function_key");
            String disasterCd = data.getStringExtra("intent_key_disaster_code");
            openFunctionUrl(functionKey, disasterCd);
        }
    }

    /**
     * The ScreenCode is turned into its request code by ScreenCode.getCode and sent along with the
     * disaster code. Both callbacks dismiss the dialog first, so it closes whether the call
     * succeeds or fails.
     */
    @Override
    public void openFunctionUrl(ScreenCode functionKey, String disasterCd) {
        AppUtils.showProgressDialog(this, true);
        AnpiApi.getUrl(new GetUrlRequest(ScreenCode.getCode(functionKey), disasterCd), new ApiCallback("o") {
            @Override
            public void onSuccess(ApiResponseObject responseObject) {
                GetUrlResponse getUrlResponse = (GetUrlResponse) responseObject;

                AppUtils.dismissProgressDialog(PushDisasterDetailInfoActivity.this);

                String url = getUrlResponse.url;
                // TextUtils.isEmpty covers both null and "", so in those cases the dialog just
                // closes and nothing opens.
                if (!TextUtils.isEmpty(url)) {
                    AppUtils.openUrlIntent(PushDisasterDetailInfoActivity.this, url);
                }
            }

            @Override
            public void onError(ApiErrorResponse errorResponse) {
                AppUtils.dismissProgressDialog(PushDisasterDetailInfoActivity.this);
                ErrorDialogFragment.fromApiError(errorResponse).showSafely(PushDisasterDetailInfoActivity.this);
            }
        }, this);
    }
}
