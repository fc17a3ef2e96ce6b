/*
 * Static helpers that turn the intents one Robolectric activity starts into the next running
 * activity, so tests can walk through screens as a user would. next polls the starting activity's
 * shadow for its started intents, start builds the named class through setup, and returnResult
 * feeds an answer for a started-for-result screen back under a pause and resume. userMenu and
 * afterRelogin chain these steps. All waiting goes through TestLogin.await, so a screen that never
 * appears fails there.
 */
package jp.co.minovan.kakushin.anpi.activities.user_menu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.activities.TopActivity;
import jp.co.minovan.kakushin.anpi.testing.TestLogin;

/**
 * Steps shared by the screen tests of the user menu and disaster information: open a started intent, wait for the
 * next started screen, wait for a dialog and press its buttons.
 */
public final class Screens {

    private Screens() {
    }

    /** Creates, starts and resumes the activity the intent names. */
    public static <T extends Activity> ActivityController<T> start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup runs create, start, postCreate, resume and visible, so the returned activity
            // is already resumed.
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static <T extends Activity> T open(Intent intent) {
        return Screens.<T>start(intent).get();
    }

    /** Waits for the next screen (or browser/mail intent) the activity starts. */
    public static Intent next(Activity activity) {
        // Loops because a permission request may be started first; each one is consumed and the
        // wait begins again.
        while (true) {
            TestLogin.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
            // getNextStartedActivity removes the intent from the queue, so a later call sees only
            // newer ones.
            Intent started = shadowOf(activity).getNextStartedActivity();
            // the system's notification permission request is not a screen of the app
            if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.getAction())) {
                return started;
            }
        }
    }

    /** Runs the action and waits for a dialog shown after it. */
    public static AlertDialog dialogAfter(Runnable action) {
        // The latest dialog before the action is kept so that a dialog already on screen is not
        // mistaken for the new one.
        Dialog before = ShadowDialog.getLatestDialog();
        action.run();
        // progress dialogs are not AlertDialogs
        TestLogin.await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    public static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Logs in and goes Top, settings (gear), user functions menu. */
    public static ActivityController<UserFunctionsMenuActivity> userMenu(String company, String user, String password) {
        TopActivity top = open(TestLogin.as(company, user, password));
        top.onSettingsClick(top.findViewById(R.id.ic_settings));
        Activity settings = open(next(top));
        // This item opens the user functions menu, whose intent start then builds.
        settings.findViewById(R.id.btn_settings_menu_0102).performClick();
        return start(next(settings));
    }

    /** Presses a menu item that first asks for re-login, answers the re-login screen with OK and waits for the screen that follows. */
    public static Intent afterRelogin(ActivityController<UserFunctionsMenuActivity> menu, int item) {
        menu.get().findViewById(item).performClick();
        Intent relogin = next(menu.get());
        // The re-login intent itself is returned as data with RESULT_OK, the answer the menu waits
        // for before opening its item.
        returnResult(menu, relogin, relogin);
        return next(menu.get());
    }

    /** Hands a screen the result of the screen it started for result (e.g. the re-login screen's own intent). */
    public static void returnResult(ActivityController<?> caller, Intent started, Intent data) {
        // The caller is paused before the result and resumed after it, so it comes back to the
        // front as it would on a real return.
        caller.pause();
        shadowOf(caller.get()).receiveResult(started, Activity.RESULT_OK, data);
        caller.resume();
    }
}
