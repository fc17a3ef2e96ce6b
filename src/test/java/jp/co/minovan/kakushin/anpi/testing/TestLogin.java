/*
 * Helpers that drive the app's login and add-account screens under Robolectric: each fills the
 * three fields, clicks the login button and then polls with await. Each await turn advances the
 * main looper and then sleeps, so that answers arriving from other threads can be posted and
 * handled. The test fails with "timed out" if the condition is still false after the last turn.
 */
package jp.co.minovan.kakushin.anpi.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.model.SessionManager;
import app.util.AppUtils;
import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.activities.AddAccountActivity;
import jp.co.minovan.kakushin.anpi.activities.LoginActivity;

/**
 * Logs a user in through the app's own login screen against the replacement backend (fresh data).
 */
public final class TestLogin {

    private TestLogin() {
    }

    /** Fills the login screen, presses login and waits until the session is stored; returns Top's intent. */
    public static Intent as(String company, String user, String password) {
        Servers.reset();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                LoginActivity.createIntent(RuntimeEnvironment.getApplication(), null)).setup().get();
        login.companyCodeField.setText(company);
        login.userIdField.setText(user);
        login.passwordField.setText(password);
        login.findViewById(R.id.login_btn).performClick();
        // Each getNextStartedActivity call consumes the intent it returns, so the first explicit
        // intent is kept here across later polls. Otherwise a later turn, seeing null, would lose
        // it.
        Intent[] next = {null};
        await(() -> {
            Intent started = shadowOf(login).getNextStartedActivity();
            // Started intents with no component are skipped until one names an activity.
            while (started != null && started.getComponent() == null) {
                started = shadowOf(login).getNextStartedActivity(); // the permission request
            }
            if (started != null) {
                next[0] = started;
            }
            // Both conditions must hold: an activity was started and the session is stored.
            return next[0] != null && SessionManager.instance.isLoggedIn();
        });
        return next[0];
    }

    /** Adds an account through the add-account screen and waits until it is stored; returns that screen. */
    public static AddAccountActivity addAccount(String company, String user, String password) {
        // Success means exactly one more stored account than before the click; if no account is
        // added, await times out.
        int before = AppUtils.getAllAccounts().size();
        AddAccountActivity add = Robolectric.buildActivity(AddAccountActivity.class,
                AddAccountActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        add.companyCodeField.setText(company);
        add.userIdField.setText(user);
        add.passwordField.setText(password);
        add.findViewById(R.id.login_btn).performClick();
        await(() -> AppUtils.getAllAccounts().size() == before + 1);
        return add;
    }

    /**
     * Runs the main looper (with its frames) until the condition holds; answers arrive on
     * Volley's threads, so real time passes between the turns.
     */
    public static void await(BooleanSupplier done) {
        // At most 400 turns, each moving the looper clock 20 ms and sleeping 20 ms of real time,
        // so about 8 s before giving up.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            LockSupport.parkNanos(20_000_000L);
        }
        // One last idle runs anything posted after the final turn, before the condition is checked
        // again.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }
}
