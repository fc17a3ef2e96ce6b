/*
 * Opened for a push notice. It lists the stored accounts whose customer code matches the push and
 * asks the user to confirm one. The confirmed account and the push go to a PushNoticeHandler with
 * a RelogCallback. If the chosen account is the current session it is handled in place; otherwise
 * it is started through the handler. onActivityResult launches any returned next screen as a new
 * task, and finishes this one whatever the result. Back does nothing, so the screen closes through
 * onActivityResult or whatever path the handler takes.
 */
package jp.co.minovan.kakushin.anpi.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.dialog.ChoiceDialogFragment;
import app.login.RelogCallback;
import app.model.NavIcon;
import app.model.PushNoticeHandler;
import app.model.SessionInfo;
import app.model.SessionManager;
import app.util.AppUtils;

import java.util.ArrayList;

import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.pushes.responses.PushResponse;

public class AccountSelectionActivity extends RequestActivity
        implements ChoiceDialogFragment.ChoiceListener {

    /**
     * pushResponse comes from the launching intent, and selectedAccount is set by a row tap.
     * currentAccount is compared with selectedAccount by id when the user confirms.
     */
    public PushResponse pushResponse;
    public SessionInfo selectedAccount;
    public SessionInfo currentAccount;
    public ArrayList<SessionInfo> accounts;
    private static final int REQUEST_SELECT_ACCOUNT = 1001;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Extra "a" is written by createIntent. Without it, reading ekakCstmrCd below throws.
        pushResponse = (PushResponse) intent.getSerializableExtra("a");

        setContentView(R.layout.activity_account_selection);
        // There is no navigation icon and the menu is empty. Together with the empty
        // onBackPressed, this leaves no way back out of the screen.
        setupToolbar(R.string.ACM_001_001, NavIcon.NONE, R.menu.menu_empty);

        String targetCstmrCd = pushResponse.ekakCstmrCd;
        // Only accounts with the push's customer code are listed.
        accounts = AppUtils.getAccountsByCustomerCd(targetCstmrCd);

        ListView listView = findViewById(R.id.account_list_view);
        View view = View.inflate(getApplicationContext(), R.layout.item_list_account_selection_header, null);
        // The header is added as not selectable and takes position 0, so every account row is
        // shifted down by one.
        listView.addHeaderView(view, null, false);

        AccountSelectionAdapter adapter = new AccountSelectionAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((av, v, position, id) -> {
            if (position > 0) {
                // The header offset is removed here. For example, tapping the first account gives
                // position 1 and index 0.
                selectedAccount = adapter.getAccount(position - 1);
                ChoiceDialogFragment.newInstance(null, getString(R.string.ACM_000_003),
                        getString(R.string.ACM_000_002), getString(R.string.ACM_000_001),
                        REQUEST_SELECT_ACCOUNT).showSafely(AccountSelectionActivity.this);
            }
        });

        // Read once at creation and used later for the id comparison in onPositiveClicked.
        currentAccount = SessionManager.instance.loadSession();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK is handled, and its data carries the next screen's
        // intent under extra "b".
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // 呼び出し先から返された遷移先を新しいタスクで開く
            Intent nextIntent = data.getParcelableExtra("b");
            // NEW_TASK together with CLEAR_TASK discards the existing task, so the next screen
            // becomes its root. resolveActivity skips the launch when no activity matches.
            nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            if (nextIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(nextIntent);
            }
        }
        // Runs for every result, including a cancel or another request code, so the screen always
        // closes here.
        finish();
    }

    @Override
    public void onBackPressed() {

    }

    public static Intent createIntent(Context context, PushResponse pushResponse) {
        Intent intent = new Intent(context, AccountSelectionActivity.class);
        intent.putExtra("a", pushResponse);
        return intent;
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations closes the screen without a transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onNegativeClicked(int requestCode) {
    }

    @Override
    public void onPositiveClicked(int requestCode) {
        switch (requestCode) {
            case REQUEST_SELECT_ACCOUNT:
                AppUtils.showProgressDialog(this, true);
                // When the chosen account has the current session's id, the push is handled in
                // place with this activity attached. Otherwise it goes through start(this).
                if (currentAccount.id == selectedAccount.id) {
                    PushNoticeHandler handler = new PushNoticeHandler(new RelogCallback(this, "b",
                            1), selectedAccount, pushResponse);
                    handler.activity = this;
                    handler.handlePush();
                } else {
                    PushNoticeHandler handler = new PushNoticeHandler(new RelogCallback(this, "b",
                            1), selectedAccount, pushResponse);
                    handler.start(this);
                }
                break;
        }
    }

    /**
     * Backed directly by the activity's accounts list; header positions are handled in the click
     * listener, not here.
     */
    public class AccountSelectionAdapter extends BaseAdapter {

        @Override
        public Object getItem(int i) {
            return accounts.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public int getCount() {
            return accounts.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.item_list_account_selection, null);
            }

            SessionInfo account = accounts.get(position);

            TextView companyNameLabel = convertView.findViewById(R.id.text_company_name);
            companyNameLabel.setText(account.companyName);

            TextView userNameLabel = convertView.findViewById(R.id.text_user_name);
            userNameLabel.setText(account.userName);

            return convertView;
        }

        /**
         * Same lookup as getItem, but returns the account type.
         */
        public SessionInfo getAccount(int position) {
            return accounts.get(position);
        }
    }

}
