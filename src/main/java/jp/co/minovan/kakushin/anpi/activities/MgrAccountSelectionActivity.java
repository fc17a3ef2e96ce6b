/*
 * Lets the user pick one of several manager accounts. onCreate resolves each mgrInfoList entry's
 * qrkey pair to a stored SessionInfo and lists the results under a header that cannot be selected.
 * Tapping a row records selectedAccount and shows a choice dialog with request code 1001. A
 * positive answer shows progress and logs in through MgrAccountFlow. A result with request code 1
 * and RESULT_OK carries a redirect intent under "c", which starts in a cleared task if an activity
 * resolves it, and then this screen finishes. Back is suppressed, and finishing plays no
 * transition.
 */
package jp.co.minovan.kakushin.anpi.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.dialog.ChoiceDialogFragment;
import app.login.RelogCallback;
import app.model.MgrLoginCallback;
import app.model.MgrAccountFlow;
import app.model.NavIcon;
import app.model.SessionInfo;
import app.net.AnpiApi;

import app.util.AppUtils;

import java.util.ArrayList;

import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.networks.responses.GetMgrListResponse;
import jp.co.minovan.kakushin.anpi.pushes.responses.PushResponse;

public class MgrAccountSelectionActivity extends RequestActivity implements ChoiceDialogFragment.ChoiceListener {

  /**
   * Built once in onCreate, in mgrInfoList order; AccountAdapter reads it directly.
   */
  public ArrayList<SessionInfo> accounts;
  public PushResponse pushResponse;
  /**
   * Set on a row tap and read by onPositiveClicked to build the login flow.
   */
  public SessionInfo selectedAccount;

  /**
   * Reads the outer accounts list directly. Each row shows the account's company and user name, and
   * every item id is 0.
   */
  public class AccountAdapter extends BaseAdapter {

    @Override
    public int getCount() {
      return accounts.size();
    }

    @Override
    public Object getItem(int position) {
      return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
      return 0;
    }

    public SessionInfo getAccount(int position) {
      return accounts.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        // Inflated without a parent; recycled views skip inflation and are only rebound.
        convertView = inflater.inflate(R.layout.item_list_account_selection, null);
      }

      SessionInfo account = accounts.get(position);

      TextView companyNameView = convertView.findViewById(R.id.text_company_name);
      companyNameView.setText(account.companyName);
      
      TextView userNameView = convertView.findViewById(R.id.text_user_name);
      userNameView.setText(account.userName);
      
      return convertView;
    }
  }
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request code 1 and key "c" match the values passed to RelogCallback in onPositiveClicked.
    if(requestCode == 1) {
      if(resultCode == RESULT_OK) {
        Intent redirect = data.getParcelableExtra("c");

        redirect.setFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // If nothing resolves the redirect, no activity starts, but finish still runs.
        if (redirect.resolveActivity(getPackageManager()) != null) {
          startActivity(redirect);
        }
        finish();
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    GetMgrListResponse response =
            (GetMgrListResponse) getIntent().getSerializableExtra("b");
    pushResponse =
            (PushResponse) getIntent().getSerializableExtra("a");

    setContentView(R.layout.activity_account_selection);
    setupToolbar(R.string.ACM_001_001, NavIcon.NONE, R.menu.menu_empty);

    ArrayList<SessionInfo> accountSources = new ArrayList<>();
    for (int i = 0; i < response.mgrInfoList.length; i++) {
      // One lookup per mgrInfoList element; each result is added as returned, in the same order.
      accountSources.add(
          AppUtils.findAccountByQrKey(
              response.mgrInfoList[i].qrkey1, response.mgrInfoList[i].qrkey2));
    }
    accounts = accountSources;

    ListView accountListView = findViewById(R.id.account_list_view);

    View header =
        View.inflate(getApplicationContext(), R.layout.item_list_account_selection_header, null);
    // Passing false makes the header non-selectable. It still occupies list position 0, so every
    // row is shifted by one.
    accountListView.addHeaderView(header, null, false);

    AccountAdapter adapter = new AccountAdapter();
    accountListView.setAdapter(adapter);

    accountListView.setOnItemClickListener(
        (parent, view, position, id) -> {
          // Position 0 is the header. For example, a tap at position 2 selects accounts index 1.
          if (position > 0) {
            selectedAccount = adapter.getAccount(position - 1);

            ChoiceDialogFragment dialog =
                ChoiceDialogFragment.newInstance(
                    null,
                    getString(R.string.ACM_000_003),
                    getString(R.string.ACM_000_002),
                    getString(R.string.ACM_000_001),
                    1001);
            dialog.showSafely(this);
          }
        });
  }

  public static Intent createIntent(
      Context context, GetMgrListResponse mgrListResponse, PushResponse pushResponse) {
    Intent intent = new Intent(context, MgrAccountSelectionActivity.class);
    intent.putExtra("b", mgrListResponse);
    intent.putExtra("a", pushResponse);
    return intent;
  }

  @Override
  public void finish() {
    super.finish();
    // Zero animation resources turn off the exit transition.
    overridePendingTransition(0, 0);
  }

  @Override
  public void onPositiveClicked(int requestCode) {
    if (requestCode == 1001) {
      AppUtils.showProgressDialog(this, true);
      MgrAccountFlow flow = new MgrAccountFlow(
              new RelogCallback(
                      this, "c", 1), selectedAccount, pushResponse);
      // The flow receives this activity before the login call that uses it.
      flow.activity = this;
      // The login request sends "0" and the selected account's session info, and reports to
      // MgrLoginCallback with key "a".
      AnpiApi.login("0", flow.sessionInfo, new MgrLoginCallback(flow, "a"), this);

    }
  }

  @Override
  public void onNegativeClicked(int requestCode) {}

  @Override
  /* suppress back */
  public void onBackPressed() {}
}
