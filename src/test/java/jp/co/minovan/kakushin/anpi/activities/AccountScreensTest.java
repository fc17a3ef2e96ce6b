/*
 * Drives the account screens from Top through the test servers. It covers adding, switching and
 * deleting accounts, picking a company for a group login, choosing the account a push notification
 * belongs to, and re-authenticating from Top's menu. Each test logs in with TestLogin first. The
 * helpers open screens by clicking the real buttons and follow the intents the screens start.
 * Dialog buttons are pressed only after the main looper has run, because dialogs are shown through
 * posted work.
 */
package jp.co.minovan.kakushin.anpi.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import app.model.SessionManager;
import app.util.AppUtils;
import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.pushes.responses.PushResponse;
import jp.co.minovan.kakushin.anpi.testing.Servers;
import jp.co.minovan.kakushin.anpi.testing.TestLogin;

/** Accounts: list, add, switch, delete; the account a push is for; re-authentication. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static void pressDialog(int which) {
        // Running the looper first makes sure the dialog has been created and shown; otherwise
        // getLatestDialog may still return an older dialog.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
    }

    private AccountManagementActivity openAccounts() {
        TopActivity top = Robolectric.buildActivity(TopActivity.class, TopActivity.createTopIntent(app)).setup().get();
        SettingsActivity settings = SettingsActivityTest.openSettings(top);
        // Settings' first menu button leads to account management; follow drains the intents
        // Settings starts until it sees that screen.
        settings.findViewById(R.id.btn_settings_menu_0101).performClick();
        return LoginActivityTest.follow(settings, AccountManagementActivity.class);
    }

    /** Account list footer -> AddAccountActivity, filled and sent; returns the screen. */
    private AddAccountActivity addAccount(String company, String user, String password) {
        AccountManagementActivity accounts = openAccounts();
        // The footer sits right after the account rows, so its position equals the number of
        // accounts; with one account that is position 1.
        accounts.accountListView.performItemClick(accounts.addAccountFooter, accounts.accounts.size(), 0);
        AddAccountActivity add = LoginActivityTest.follow(accounts, AddAccountActivity.class);
        add.companyCodeField.setText(company);
        add.userIdField.setText(user);
        add.passwordField.setText(password);
        add.findViewById(R.id.login_btn).performClick();
        return add;
    }

    /**
     * Looks rows up by display name because the list order is not fixed; a missing name fails the
     * test and names the account.
     */
    private static int indexOf(AccountManagementActivity list, String userName) {
        for (int i = 0; i < list.accounts.size(); i++) {
            if (userName.equals(list.accounts.get(i).userName)) return i;
        }
        throw new AssertionError(userName);
    }

    @Test
    public void addSwitchAndDeleteAccounts() {
        TestLogin.as("LOCAL01", "user1", "pass1");
        LoginActivityTest.follow(addAccount("LOCAL01", "multi", "multi1234"), TopActivity.class);

        AccountManagementActivity list = openAccounts();
        // There are two accounts: the one TestLogin created and the one just added.
        assertEquals(2, list.accounts.size());
        // Here the list position equals the accounts index. The assertion below expects user1's
        // session, so this row is user1's account.
        list.accountListView.performItemClick(null, indexOf(list, "Taro Local"), 0);
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        LoginActivityTest.follow(list, TopActivity.class);
        assertEquals("user1", SessionManager.instance.loadSession().userCd);

        AccountManagementActivity edit = openAccounts();
        edit.onMenuItemClick(new RoboMenuItem(R.id.action_account_edit));
        shadowOf(Looper.getMainLooper()).idle();
        // Deletes both accounts one at a time; the rows are looked up again after each deletion
        // because the indexes shift.
        for (String name : new String[] {"Jiro Multi (LOCAL01)", "Taro Local"}) {
            int before = edit.accounts.size();
            edit.accountListView.getChildAt(indexOf(edit, name)).findViewById(R.id.btn_delete).performClick();
            pressDialog(DialogInterface.BUTTON_POSITIVE);
            // Deletion waits for a server answer, so the loop waits for the list to shrink by one
            // and then idles so the rows are redrawn before the next getChildAt.
            TestLogin.await(() -> edit.accounts.size() == before - 1);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(Servers.backend().requests().toString().contains("user/delendpoint"));
        // With no accounts left the app has nobody to be logged in as, so the screen that follows
        // must be Login.
        assertEquals(0, AppUtils.getAllAccounts().size());
        LoginActivityTest.follow(edit, LoginActivity.class);
    }

    @Test
    public void addGroupAccountChoosesCompany() {
        TestLogin.as("LOCAL01", "user1", "pass1");
        AddGroupAccountActivity group = LoginActivityTest.follow(addAccount("GROUP01", "multi", "multi1234"),
                AddGroupAccountActivity.class);
        // The second company in the offered list is chosen; the assertion expects it to be stored
        // as LOCAL02, after the existing LOCAL01 account.
        group.onItemSelected(group.companies[1]);
        group.passwordField.setText("multi1234");
        group.findViewById(R.id.group_login_btn).performClick();
        // The group login answers asynchronously; the wait ends once the second account has been
        // stored.
        TestLogin.await(() -> AppUtils.getAllAccounts().size() == 2);
        assertEquals("LOCAL02", AppUtils.getAllAccounts().get(1).companyCd);
    }

    @Test
    public void pushGivenToSplashAsksWhichAccountItIsFor() {
        TestLogin.as("LOCAL01", "user1", "pass1");
        LoginActivityTest.follow(addAccount("LOCAL01", "multi", "multi1234"), TopActivity.class);

        TopActivity top = startWithPush("01", "N0001");
        AccountSelectionActivity select = LoginActivityTest.follow(top, AccountSelectionActivity.class);
        assertEquals(2, select.accounts.size());
        // This list has one row ahead of the accounts, so position 1 is accounts[0] and position 2
        // is accounts[1]; the position picked is user1's, whose session the wait below expects.
        int other = "user1".equals(select.accounts.get(0).userCd) ? 1 : 2;
        ((android.widget.ListView) select.findViewById(R.id.account_list_view)).performItemClick(null, other, 0);
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        TestLogin.await(() -> "user1".equals(SessionManager.instance.loadSession().userCd));
    }

    @Test
    public void managerPushAsksWhichManagerAccountItIsFor() {
        TestLogin.as("LOCAL01", "manager1", "mgr1234");
        LoginActivityTest.follow(addAccount("LOCAL01", "multi", "multi1234"), TopActivity.class);
        // Marks the added account as a manager on the backend, so both accounts qualify and the
        // manager selection lists two.
        Servers.backend().account("LOCAL01", "multi").addProperty("manager", true);

        TopActivity top = startWithPush("04", "N0401");
        MgrAccountSelectionActivity select = LoginActivityTest.follow(top, MgrAccountSelectionActivity.class);
        assertEquals(2, select.accounts.size());
        // Same one-row offset as above; the position chosen is manager1's.
        int manager1 = "manager1".equals(select.accounts.get(0).userCd) ? 1 : 2;
        ((android.widget.ListView) select.findViewById(R.id.account_list_view)).performItemClick(null, manager1, 0);
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        TestLogin.await(() -> "manager1".equals(SessionManager.instance.loadSession().userCd));
    }

    /** The app opened from a push notification (the push goes to the splash under "a"), logged in: Top. */
    private TopActivity startWithPush(String noticeKbn, String noticeId) {
        // The notice kind decides the selection screen: "01" leads to AccountSelectionActivity and
        // "04" to MgrAccountSelectionActivity, as the two tests show.
        PushResponse push = new PushResponse(null, "D0001", "C0001", noticeKbn, null, null, null, "1", noticeId, null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new android.content.Intent(app, SplashActivity.class).putExtra("a", push)).setup().get();
        // Covers the splash's timed step; the backend answer still has to come in, hence the wait
        // for the splash to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        TestLogin.await(splash::isFinishing);
        return LoginActivityTest.follow(splash, TopActivity.class);
    }

    @Test
    public void reloginSettingAsksForReauthentication() {
        // TestLogin.as returns the intent the login started, and it is reused here to open Top as
        // a logged-in user.
        TopActivity top = Robolectric.buildActivity(TopActivity.class,
                TestLogin.as("LOCAL01", "manager1", "mgr1234")).setup().get();
        top.onMenuClick(top.findViewById(R.id.ic_menu));
        BiometricPasscodeActivity auth = LoginActivityTest.follow(top, BiometricPasscodeActivity.class);
        auth.companyCodeInput.setText("LOCAL01");
        auth.userIdInput.setText("manager1");
        auth.passwordInput.setText("mgr1234");
        auth.findViewById(R.id.btn_user_certification).performClick();
        TestLogin.await(auth::isFinishing);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(auth).getResultCode());
        // The two activities were built separately, so the auth screen's result is passed to Top
        // by hand, with request code 0.
        top.onActivityResult(0, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
        TestLogin.await(() -> shadowOf(top).peekNextStartedActivity() != null);
        // After a successful re-authentication Top starts an intent whose data path is the menu
        // page; peek leaves that intent in the queue.
        assertEquals("/page/menu", shadowOf(top).peekNextStartedActivity().getData().getPath());
    }
}
