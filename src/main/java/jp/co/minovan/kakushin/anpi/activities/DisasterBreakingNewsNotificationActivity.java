/*
 * Shows the message of a breaking-news push and links to the disaster information list. The
 * response travels in the intent built by createIntent and is read back in onCreate. Going back
 * opens the top screen rather than the previous one.
 */
package jp.co.minovan.kakushin.anpi.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import app.model.NavIcon;

import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.networks.responses.PushControlResponse;

/**
 * 災害速報のお知らせ (速報のプッシュから開く)
 */
public class DisasterBreakingNewsNotificationActivity extends RequestActivity {

    public static Intent createIntent(Context context, PushControlResponse response) {
        Intent intent = new Intent(context, DisasterBreakingNewsNotificationActivity.class);
        intent.putExtra("a", response);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_disaster_detail_info);
        setupToolbar(R.string.DIS_001_003, NavIcon.BACK, R.menu.menu_empty);

        // Assumes the extra is present; when noticeMsg is null the message view keeps its layout
        // text.
        PushControlResponse response = (PushControlResponse) getIntent().getSerializableExtra("a");
        if (response.noticeMsg != null) {
            ((TextView) findViewById(R.id.text_push_message)).setText(response.noticeMsg);
        }

        // 災害情報一覧へ
        findViewById(R.id.btn_saigai_list).setOnClickListener(view ->
                startActivity(DisasterInfoListActivity.createIntent(getApplicationContext())));
    }

    @Override
    public void goBack() {
        // Replaces the default back behaviour: the top screen is started, and this activity is not
        // finished here.
        startActivity(TopActivity.createTopIntent(getApplicationContext()));
    }
}
