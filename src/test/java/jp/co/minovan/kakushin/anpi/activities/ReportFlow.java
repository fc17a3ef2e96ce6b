/*
 * Shared steps for the report screen tests, used after TestLogin has logged in. They open Top and
 * press a menu button. They wait for the next screen the app starts and build it. They tap list
 * rows and border buttons, pick choices on report cards and read the error dialog's message.
 * Waiting goes through TestLogin.await because the screens load their data from the test backend
 * asynchronously.
 */
package jp.co.minovan.kakushin.anpi.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TableLayout;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.callbacks.ReportItemAdapter;
import app.dialog.ErrorDialogFragment;
import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.testing.TestLogin;
import jp.co.minovan.kakushin.anpi.views.BorderButton;

/**
 * Shared steps of the report screens' tests (after TestLogin): waiting for the replacement
 * backend's answers, and following the screens a user opens.
 */
final class ReportFlow {

    private ReportFlow() {
    }

    /** Opens Top and presses one of its menu buttons. */
    static <T extends Activity> T fromTop(int buttonId, Class<T> type) {
        // Top is built directly, so the intent that opened it never reaches a started-intent
        // queue; the application's queue is drained afterward.
        TopActivity top = open(TopActivity.createTopIntent(RuntimeEnvironment.getApplication()), TopActivity.class);
        // 以前の画面遷移 (ログインなど) を読み捨てる
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        top.findViewById(buttonId).performClick();
        return next(top, type);
    }

    static <T extends Activity> T open(Intent intent, Class<T> type) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the screen that {@code from} (or the application) starts next and opens it. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] started = new Intent[1];
        // Once an intent is found the short-circuit stops further polling, so it is not
        // overwritten by a later one.
        TestLogin.await(() -> started[0] != null || (started[0] = started(from, app)) != null);
        // Unlike LoginActivityTest.follow, the first app screen started must be the expected one,
        // or the test fails.
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return open(started[0], type);
    }

    /** The next screen of the app started (browser and other outside intents are passed over). */
    private static Intent started(Activity from, Application app) {
        // The activity's own queue is checked before the application's, so an intent started from
        // the screen wins over one started through the application context.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        // Returns null when both queues are empty. An intent without a component is dropped and
        // the search starts again, recursing once per skipped intent.
        return intent == null || intent.getComponent() != null ? intent : started(from, app);
    }

    static void tapRow(ListView list, int position) {
        // getChildAt counts from the first visible row, so the view passed is right only while the
        // list is scrolled to the top.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
    }

    static void press(Activity activity, int borderButtonId) {
        ((BorderButton) activity.findViewById(borderButtonId)).textView.performClick();
    }

    /** The row of a choice on a report card (cards follow the header row of report_table_view). */
    static View choiceRow(Activity activity, int item, int choice) {
        TableLayout table = activity.findViewById(R.id.report_table_view);
        // Child 0 is the header row, so item 0's card is child 1 and item 2's is child 3; the
        // card's ViewHolder is stored as its tag.
        ReportItemAdapter.ViewHolder card = (ReportItemAdapter.ViewHolder) table.getChildAt(1 + item).getTag();
        return card.choiceTable.getChildAt(choice);
    }

    static void choose(Activity activity, int item, int choice) {
        choiceRow(activity, item, choice).findViewById(R.id.radio_report_item).performClick();
    }

    /** The message of the error dialog the screen shows. */
    static String errorMessage(Activity activity) {
        // Runs the pending transactions, so a dialog fragment that was just shown is in the list.
        activity.getFragmentManager().executePendingTransactions();
        for (android.app.Fragment f : activity.getFragmentManager().getFragments()) {
            if (f instanceof ErrorDialogFragment) {
                // The dialog fragment stores its message under the argument key "a".
                return f.getArguments().getString("a");
            }
        }
        // Thrown when the screen has shown no ErrorDialogFragment.
        throw new AssertionError("no error dialog");
    }
}
