/*
 * Shows the stored accounts in a list, marks the current one, and lets the user switch to another
 * account or, in edit mode, delete one. loadAccounts fills currentAccount and accounts, and
 * refreshList sets a new adapter that reads those fields directly. Row taps and delete buttons
 * store the chosen account in selectedAccount and open a ChoiceDialogFragment. onPositiveClicked
 * then picks the action from the dialog's request code. Switching and row deletion start a login
 * with an AccountDeletionCallback, while REQUEST_DELETE_ACCOUNT deletes locally and reloads. The
 * static helpers let other code open the final delete confirmation, reload the fields or build an
 * AccountDeletedCallback for this screen.
 */
package jp.co.minovan.kakushin.anpi.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.callbacks.AccountDeletedCallback;
import app.callbacks.AccountDeletionCallback;
import app.dialog.ChoiceDialogFragment;
import app.dialog.ProgressDialogFragment;
import app.model.NavIcon;
import app.model.SessionInfo;
import app.model.SessionManager;
import app.net.AnpiApi;
import app.net.ApiCallback;
import app.util.AppUtils;

import java.util.ArrayList;

import jp.co.minovan.kakushin.anpi.R;

/**
 * アカウントの管理画面
 */
public class AccountManagementActivity extends RequestActivity
        implements ProgressDialogFragment.ProgressCancelListener,
        ChoiceDialogFragment.ChoiceListener {

    // 選択ダイアログ識別子
    private static final int REQUEST_SELECT_ACCOUNT = 1001;
    /**
     * onPositiveClicked receives only the request code, so each dialog needs its own code.
     * ANPI_ONLY is raised by a row's delete button, and REQUEST_DELETE_ACCOUNT only by
     * confirmDelete.
     */
    private static final int REQUEST_DELETE_ACCOUNT_ANPI_ONLY = 1002;
    private static final int REQUEST_DELETE_ACCOUNT = 1003;

    // 現在のアカウント
    public SessionInfo currentAccount;
    // 一覧表示用のアカウント
    public ArrayList<SessionInfo> accounts;

    /**
     * A single footer row is used to add an account. It is attached only outside edit mode, and a
     * tap on it arrives at position accounts.size().
     */
    public ListView accountListView;
    public AccountListAdapter accountAdapter;
    public View addAccountFooter;

    // 編集モード（trueのときはアカウントを削除可能な状態）のフラグ
    public boolean editMode = false;

    // 選択されたアカウント
    public SessionInfo selectedAccount;

    /**
     * The first visible position and its pixel offset are recorded before an edit-mode toggle.
     * refreshList applies them again after replacing the adapter, so the list keeps its place.
     */
    public int scrollPosition = 0;
    public int scrollOffset = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_management);

        // This has to run before refreshList, because the adapter's getCount and getView read
        // accounts and currentAccount.
        loadAccounts();

        // ツールバーのセットアップ
        updateToolbar();

        accountListView = findViewById(R.id.account_list_view);
        accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Account rows fill positions 0 to count-1 and the footer comes last. For example,
                // with 3 accounts a footer tap gives position 3 and opens AddAccountActivity.
                if (position < accountAdapter.getCount()) {
                    // Row taps do nothing in edit mode. isEnabled also disables the rows there, so
                    // this is a second guard.
                    if (editMode) {
                        return;
                    }

                    // Accounts are matched by `id`, so a tap on the current account does
                    // nothing. Only another account opens the switch confirmation.
                    if (currentAccount.id == accounts.get(position).id) {
                        return;
                    }
                    // The account is stored in a field because the user's answer reaches
                    // onPositiveClicked later, carrying only REQUEST_SELECT_ACCOUNT.
                    selectedAccount = accounts.get(position);
                    ChoiceDialogFragment.newInstance(null, getString(R.string.ACM_000_003),
                            getString(R.string.ACM_000_002), getString(R.string.ACM_000_001),
                            REQUEST_SELECT_ACCOUNT).showSafely(AccountManagementActivity.this);

                } else {
                    startActivity(AddAccountActivity.createIntent(getApplicationContext()));
                }
            }
        });

        // The footer is inflated once, and refreshList adds or removes this same view each time.
        addAccountFooter = View.inflate(getApplicationContext(), R.layout.view_add_account, null);

        refreshList();

    }

    /**
     * Both fields are replaced with fresh objects. The adapter reads the fields on every call, so
     * notifyDataSetChanged after this shows the new list.
     */
    public final void loadAccounts() {
        currentAccount = SessionManager.instance.loadSession();
        accounts = AppUtils.getAllAccounts();
    }

    /**
     * Any existing navigation icon and menu are cleared first so that setupToolbar builds them for
     * the current mode. Edit mode shows the done menu with no back icon, and normal mode shows the
     * edit menu with a back icon.
     */
    public final void updateToolbar() {

        if (toolbar != null) {
            toolbar.setNavigationIcon(null);
            toolbar.getMenu().clear();
        }

        NavIcon navIcon = editMode ? NavIcon.NONE : NavIcon.BACK;
        int resId = editMode ? R.menu.menu_account_done : R.menu.menu_account_edit;
        setupToolbar(R.string.ACM_002_001, navIcon, resId);
    }

    public final void refreshList() {

        // In edit mode the footer is removed, so no add row appears while deleting. Leaving edit
        // mode attaches it again as a selectable row.
        if (editMode) {
            accountListView.removeFooterView(addAccountFooter);
        } else {
            accountListView.addFooterView(addAccountFooter, null, true);
        }

        // A new adapter is set after the footer changes, and the scroll position saved in
        // onMenuItemClick is then restored. On the first call from onCreate, both saved values are
        // still 0.
        accountAdapter = new AccountListAdapter();
        accountListView.setAdapter(accountAdapter);
        accountListView.setSelectionFromTop(scrollPosition, scrollOffset);
    }

    @Override
    public void onCancelled() {

    }

    @Override
    public void onPositiveClicked(int requestCode) {
        switch (requestCode) {
            case REQUEST_SELECT_ACCOUNT:
                // Switching and row deletion both show a progress dialog and log in as
                // selectedAccount. They differ only in the boolean passed to
                // AccountDeletionCallback: false for a switch, true for deletion.
                AppUtils.showProgressDialog(this, true);
                AnpiApi.login("0", selectedAccount,
                        new AccountDeletionCallback(this, "a", false, selectedAccount),
                        this);
                break;
            case REQUEST_DELETE_ACCOUNT_ANPI_ONLY:
                AppUtils.showProgressDialog(this, true);
                AnpiApi.login("0", selectedAccount,
                        new AccountDeletionCallback(this, "a", true, selectedAccount),
                        this);
                break;
            case REQUEST_DELETE_ACCOUNT: // 削除確認

                // The account is removed locally and the fields are reloaded. The existing adapter
                // is then notified so the rows redraw from the new list.
                AppUtils.deleteAccount(selectedAccount);
                loadAccounts();
                accountAdapter.notifyDataSetChanged();

                break;
        }
    }

    @Override
    public void onNegativeClicked(int requestCode) {

    }

    public static Intent createIntent(Context context) {
        return new Intent(context, AccountManagementActivity.class);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_account_edit:
            case R.id.action_account_done:
                // The scroll offset below is read from the first visible child. If no row is laid
                // out, the toggle is skipped, but the click still counts as handled.
                if (accountListView.getChildAt(0) == null) {
                    return true;
                }
                editMode = !editMode;

                // 現在の位置を記録しておく
                scrollPosition = accountListView.getFirstVisiblePosition();
                // The offset is the child's top in pixels and is negative when the row is partly
                // scrolled off. For example, position 2 with top -30 is restored as item 2 shifted
                // up by 30 pixels.
                scrollOffset = accountListView.getChildAt(0).getTop();

                updateToolbar();
                refreshList();
                return true;

            default:
                return super.onMenuItemClick(item);
        }
    }

    /**
     * Has no copy of the data of its own; every call reads the outer activity's accounts,
     * currentAccount and editMode.
     */
    public class AccountListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return accounts.size();
        }

        @Override
        public Object getItem(int i) {
            return accounts.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0, and the click handling uses only the position.
            return 0;
        }

        @Override
        public boolean isEnabled(int position) {
            // In edit mode all rows are disabled, so list item clicks stop. The delete button has
            // its own listener and still works.
            return !editMode;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.item_list_account, null);
            }
            final SessionInfo account = accounts.get(position);
            TextView companyNameLabel = convertView.findViewById(R.id.text_company_name);
            companyNameLabel.setText(account.companyName);

            TextView userNameLabel = convertView.findViewById(R.id.text_user_name);
            userNameLabel.setText(account.userName);

            if (editMode) {
                // In edit mode every account except the current one gets a delete button. The
                // current one gets it too when it is the only account. For example, with ids 3, 5
                // and 7 and current id 5, the row for 5 hides its button with INVISIBLE so its
                // space is kept.
                if (accounts.size() == 1 ||
                        currentAccount.id != account.id) {
                    convertView.findViewById(R.id.layout_delete_btn).setVisibility(View.VISIBLE);
                } else {
                    convertView.findViewById(R.id.layout_delete_btn).setVisibility(View.INVISIBLE);
                }
                convertView.findViewById(R.id.layout_check_account).setVisibility(View.GONE);
            } else {
                convertView.findViewById(R.id.layout_delete_btn).setVisibility(View.GONE);
                // Outside edit mode, a check mark appears only on the row whose id matches the
                // current account.
                if (currentAccount.id == account.id) {
                    convertView.findViewById(R.id.layout_check_account).setVisibility(View.VISIBLE);
                } else {
                    convertView.findViewById(R.id.layout_check_account).setVisibility(View.INVISIBLE);
                }
            }


            // The listener is set again on every bind so that a recycled view does not keep the
            // account from an earlier row. It captures this row's final account.
            convertView.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedAccount = account;
                    ChoiceDialogFragment.newInstance(null, getString(R.string.ACM_000_004),
                            getString(R.string.ACM_000_002), getString(R.string.ACM_000_001),
                            REQUEST_DELETE_ACCOUNT_ANPI_ONLY)
                            .showSafely(AccountManagementActivity.this);
                }
            });

            return convertView;

        }
    }

    /**
     * 削除確認ダイアログ
     */
    public static void confirmDelete(AccountManagementActivity activity, SessionInfo account) {
        // Stores the account and asks the final question under REQUEST_DELETE_ACCOUNT. A positive
        // answer deletes the account locally in onPositiveClicked.
        activity.selectedAccount = account;
        ChoiceDialogFragment.newInstance(null, activity.getString(R.string.ACM_000_006),
                activity.getString(R.string.ACM_000_002), activity.getString(R.string.ACM_000_001),
                REQUEST_DELETE_ACCOUNT).showSafely(activity);
    }

    /**
     * アカウント一覧を再読み込みする
     */
    public static void reload(AccountManagementActivity activity) {
        // Refreshes only currentAccount and accounts; it does not notify the adapter or touch the
        // list.
        activity.loadAccounts();
    }

    /**
     * 指定アカウント用のコールバックを作成する
     *
     * @param activity 現在の画面
     * @param account  認証情報
     * @return ApiCallback
     */
    public static ApiCallback createAccountDeletedCallback(AccountManagementActivity activity, SessionInfo account) {
        // Builds an AccountDeletedCallback tied to this activity and the given account.
        return new AccountDeletedCallback(activity, "q", account);
    }
}
