/*
 * Tests the login screen against the test servers: input refused before any request, the server's
 * error message, a normal login, and the screens that follow an initial password, a group company
 * code and the help menu. openLogin resets the servers, fills in the three fields, clicks login
 * and runs the main looper once. follow and dialogMessage are package-visible so the other screen
 * tests can reuse them to move between activities and read dialogs.
 */
package jp.co.minovan.kakushin.anpi.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import app.model.SessionManager;
import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.activities.user_menu.ChangePasswordActivity;
import jp.co.minovan.kakushin.anpi.testing.Servers;
import jp.co.minovan.kakushin.anpi.testing.TestLogin;

/** Login screen: refusals, the server's answer, and where each login leads. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private LoginActivity openLogin(String company, String user, String password) {
        // Resetting first means the request log checked afterward holds only this attempt's
        // requests.
        Servers.reset();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                LoginActivity.createIntent(app, null)).setup().get();
        login.companyCodeField.setText(company);
        login.userIdField.setText(user);
        login.passwordField.setText(password);
        login.findViewById(R.id.login_btn).performClick();
        // Runs the click's posted work; a local refusal dialog is shown by now, but a server
        // answer may still be on its way.
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    static String dialogMessage() {
        // Throws a NullPointerException if no dialog has been shown or it has no message view;
        // callers wait for the dialog first when its text comes from the server.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Waits for the screen that {@code from} starts next (other started intents are passed over) and opens it. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        // A one-element array gives the lambda a slot it can write to, since captured locals must
        // be effectively final.
        Intent[] found = new Intent[1];
        TestLogin.await(() -> {
            // Each call takes an intent off the queue, so intents that do not match are lost for
            // good; draining stops at the first match, leaving later intents queued.
            for (Intent i; found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                // Implicit intents, such as a browser view, have no component and are always
                // skipped.
                if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        // Setup runs the whole create/start/resume sequence with the intent that was found.
        return Robolectric.buildActivity(type, found[0]).setup().get();
    }

    @Test
    public void emptyFieldIsRefusedWithoutRequest() {
        openLogin("LOCAL01", "", "pass1");
        // The refusal message is built from the name of the empty field, and no login request may
        // have gone to the backend.
        assertEquals(app.getString(R.string.APP002_E007, app.getString(R.string.TOP_002_003)), dialogMessage());
        assertFalse(Servers.backend().requests().toString().contains("user/login"));
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        openLogin("LOCAL01", "user1", "wrong");
        // The wrong password is rejected by the server, so the dialog appears only after its
        // answer.
        TestLogin.await(() -> ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
        // The exact text must come from the server's error answer, not from app resources.
        assertEquals("The company code, user ID or password is wrong.", dialogMessage());
        assertFalse(SessionManager.instance.isLoggedIn());
    }

    @Test
    public void rightLoginSavesSessionAndOpensTop() {
        Intent top = TestLogin.as("LOCAL01", "user1", "pass1");
        assertEquals(TopActivity.class.getName(), top.getComponent().getClassName());
        assertEquals("LOCAL01", SessionManager.instance.loadSession().companyCd);
    }

    @Test
    public void initialPasswordOpensPasswordChangeFirst() {
        LoginActivity login = openLogin("LOCAL01", "newuser", "init1234");
        follow(login, ChangePasswordActivity.class);
    }

    @Test
    public void companyListOpensGroupLoginThenTop() {
        // Only the code GROUP01 answers with a company list, which opens group login with LOCAL01
        // preselected; the session is then saved for user multi.
        LoginActivity login = openLogin("GROUP01", "multi", "multi1234");
        GroupLoginActivity group = follow(login, GroupLoginActivity.class);
        assertEquals("LOCAL01", group.selectedCompany.companyCode);
        group.passwordInput.setText("multi1234");
        group.findViewById(R.id.group_login_btn).performClick();
        follow(group, TopActivity.class);
        assertEquals("multi", SessionManager.instance.loadSession().userCd);
    }

    @Test
    public void forgottenLinkAndHelpPagesOpen() {
        LoginActivity login = openLogin("", "", "");
        login.findViewById(R.id.login_forgotten).performClick();
        // The forgotten-password link starts an outside view intent with no component, so it is
        // read directly; follow would skip it.
        assertEquals(Intent.ACTION_VIEW, shadowOf(login).getNextStartedActivity().getAction());

        login.onMenuItemClick(new RoboMenuItem(R.id.action_help));
        HelpTopActivity help = follow(login, HelpTopActivity.class);
        PreferenceFragment pages = (PreferenceFragment) help.getFragmentManager().findFragmentById(R.id.help_container);
        // Calls the first help entry's click listener directly, since a PreferenceFragment's rows
        // are not plain views to click.
        pages.getPreferenceScreen().getPreference(0).getOnPreferenceClickListener()
                .onPreferenceClick(pages.getPreferenceScreen().getPreference(0));
        WebViewActivity web = follow(help, WebViewActivity.class);
        // The first entry opens the Device page under HELP_URL, titled with the device help
        // string.
        assertEquals(HelpTopActivity.HELP_URL + "Device.html", shadowOf(web.webView).getLastLoadedUrl());
        assertEquals(app.getString(R.string.key_pref_help_device),
                ((TextView) web.findViewById(R.id.toolbar_title)).getText().toString());
    }
}
