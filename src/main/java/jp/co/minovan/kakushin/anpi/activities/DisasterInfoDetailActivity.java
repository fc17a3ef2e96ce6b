/*
 * Displays one disaster's date, name and description from a response passed in the intent, and can
 * open earthquake information in a browser. When the response flags earthquake info, a button
 * appears that first requests settings through a callback. After a re-login, onActivityResult
 * passes the management number from the result to requestEarthquakeUrl, which fetches the URL and
 * opens it. The fromPush flag decides whether going back also starts the top screen.
 */
package jp.co.minovan.kakushin.anpi.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.callbacks.DisasterInfoDetailCallback;
import app.model.NavIcon;
import app.net.AnpiApi;
import app.net.ApiCallback;
import app.util.AppUtils;

import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.networks.requests.GetSindUrlRequest;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.GetDisasterInfoResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.GetSindUrlResponse;

/**
 * 災害情報詳細 (一覧から、または災害情報のプッシュから)
 */
public class DisasterInfoDetailActivity extends RequestActivity {

    /** 管理番号 (ml_knr_no) */
    public String mlKnrNo;

    /** プッシュから開いたか */
    public boolean fromPush;

    /**
     * The response, management number and push flag are stored as extras that onCreate reads back;
     * the flag defaults to false when absent.
     */
    public static Intent createIntent(Context context, GetDisasterInfoResponse response, String mlKnrNo, boolean fromPush) {
        Intent intent = new Intent(context, DisasterInfoDetailActivity.class);
        intent.putExtra("a", response);
        intent.putExtra("b", mlKnrNo);
        intent.putExtra("c", fromPush);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disaster_info_detail);
        setupToolbar(R.string.PDN_001_001, NavIcon.BACK, R.menu.menu_empty);

        GetDisasterInfoResponse response = (GetDisasterInfoResponse) getIntent().getSerializableExtra("a");
        mlKnrNo = getIntent().getStringExtra("b");
        fromPush = getIntent().getBooleanExtra("c", false);

        ((TextView) findViewById(R.id.text_disaster_date)).setText(getString(R.string.DIS_001_011, response.oubDateTime));
        ((TextView) findViewById(R.id.text_disaster_name)).setText(response.disasterName);
        ((TextView) findViewById(R.id.text_disaster_info)).setText(response.disasterInfo);

        // 地震情報があればボタンを表示
        if ("1".equals(response.equakInfFlg)) {
            View button = findViewById(R.id.btn_earthquake_info);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(view -> {
                // The progress dialog is shown before the settings request starts.
                AppUtils.showProgressDialog(this, true);
                AnpiApi.getSettings(new DisasterInfoDetailCallback(this, "au"), this);
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 再ログイン後
        if (requestCode == 1 && resultCode == RESULT_OK) {
            requestEarthquakeUrl(data.getStringExtra("d"));
        }
    }

    /**
     * 地震情報のURLを取得してブラウザで開く
     */
    public void requestEarthquakeUrl(String mlKnrNo) {
        AppUtils.showProgressDialog(this, true);
        ApiCallback callback = new ApiCallback("ay") {
            @Override
            public void onSuccess(ApiResponseObject responseObject) {
                // Dismissed before the URL is checked, so an empty or null URL just closes the
                // spinner and nothing opens.
                AppUtils.dismissProgressDialog(DisasterInfoDetailActivity.this);
                String url = ((GetSindUrlResponse) responseObject).equakInfUrl;
                if (!TextUtils.isEmpty(url)) {
                    AppUtils.openUrlIntent(DisasterInfoDetailActivity.this, url);
                }
            }

            @Override
            public void onError(ApiErrorResponse errorResponse) {
                // Errors go to showApiError; this method does not dismiss the progress dialog
                // itself.
                showApiError(errorResponse);
            }
        };
        // The tag is added to the base class's requestTags before the request is enqueued under
        // the same tag.
        requestTags.add(callback.tag);
        // Built with the info/getSindUrl path, headers from buildHeaders(true), a body wrapping
        // mlKnrNo, and GetSindUrlResponse as the parse target.
        AnpiApi.enqueueRequest(AnpiApi.createRequest(AnpiApi.buildUrl("info/getSindUrl"), GetSindUrlResponse.class,
                AnpiApi.buildHeaders(true), new GetSindUrlRequest(mlKnrNo), callback, null, this), callback.tag);
    }

    @Override
    public void goBack() {
        // プッシュから開いた場合はトップへ
        if (fromPush) {
            startActivity(TopActivity.createTopIntent(getApplicationContext()));
        }
        finish();
    }
}
