/*
 * Shows disaster mail history from a response passed in the intent. When the result is code I012,
 * it shows the no-history panel with the server message and hides the list. Otherwise it lists the
 * disasterInfoList entries through DisasterInfoListAdapter. The toolbar's top item opens the top
 * screen.
 */
package jp.co.minovan.kakushin.anpi.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.callbacks.DisasterInfoListAdapter;
import app.model.NavIcon;
import app.net.ResultCode;

import app.util.AppUtils;

import java.util.ArrayList;

import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.networks.responses.MailHistoryResponse;

/**
 * 時系列ログ
 */
public class MailHistoryActivity extends RequestActivity {

  public static Intent createIntent(Context context, MailHistoryResponse initResponse) {
    Intent intent = new Intent(context, MailHistoryActivity.class);
    intent.putExtra("a", initResponse);

    return intent;
  }

  @Override
  public boolean onMenuItemClick(MenuItem item) {
    if (item.getItemId() == R.id.action_top) {
        startActivity(TopActivity.createTopIntent(getApplicationContext()));
        // The top item opens the top screen and reports false; every other item goes to the base
        // class.
        return false;
    } else {
      return super.onMenuItemClick(item);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_mail_history);
    setupToolbar(R.string.SAF_007_001, NavIcon.BACK, R.menu.menu_common);

    // リスト
    MailHistoryResponse response =
            (MailHistoryResponse) getIntent().getSerializableExtra("a");

    // The "a" extra must be present, because the response and its result are dereferenced without
    // a check.
    if (ResultCode.isCodeI012(response.result)) {
      // no history
      AppUtils.showView(findViewById(R.id.layout_no_history));
      TextView noHistory = findViewById(R.id.text_no_history);
      // The text comes from the server result message rather than a local string.
      noHistory.setText(response.result.message);

      // hide
      findViewById(R.id.mail_list_view).setVisibility(View.GONE);
    } else {

      ArrayList historyList = new ArrayList<>();
      // The entries are copied into a fresh list through AppUtils.asListOrEmpty before being
      // handed to the adapter.
      historyList.addAll(AppUtils.asListOrEmpty(response.disasterInfoList));

      DisasterInfoListAdapter adapter = new DisasterInfoListAdapter(this, historyList);

      ListView listView = findViewById(R.id.mail_list_view);
      listView.setAdapter(adapter);
    }
  }
}
