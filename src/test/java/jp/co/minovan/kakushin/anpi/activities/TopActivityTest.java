/*
 * Checks TopActivity for an account whose backend answer enables every service. Once the counts
 * arrive, menus and marks are asserted, and each menu button is clicked and the class of the
 * started activity compared. The second test sets up another account whose login answer lacks the
 * service list, then deletes it on the backend. When Top is opened again, its own login attempt is
 * refused and the login screen follows; ReportFlow.open and ReportFlow.next drive those screen
 * changes.
 */
package jp.co.minovan.kakushin.anpi.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.minovan.kakushin.anpi.activities.user_menu.ChangePasswordActivity;
import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.testing.Servers;
import jp.co.minovan.kakushin.anpi.testing.TestLogin;

/** Top: the menus the services allow, notice counts and unreported marks, and where each menu leads. */
@RunWith(RobolectricTestRunner.class)
public class TopActivityTest {

    @Test
    public void menusCountsAndMarksOpenTheirScreens() {
        TopActivity top = Robolectric.buildActivity(TopActivity.class,
                TestLogin.as("LOCAL01", "user1", "pass1")).setup().get();
        // The unreported mark appears only after the backend answer, so waiting on it also means
        // the notice count has been filled in.
        TestLogin.await(() -> top.findViewById(R.id.warning_mark_0101).getVisibility() == View.VISIBLE);
        // The administrator notice label is the TOP_010_015 string formatted with the count 2 from
        // the test backend's data.
        assertEquals(top.getString(R.string.TOP_010_015, "2"),
                ((TextView) top.findViewById(R.id.text_info_administrator)).getText().toString());
        for (int id : new int[] {R.id.layout_disaster_management, R.id.layout_contact_management,
                R.id.layout_emergency_call_manegement, R.id.layout_minovan_saigai_infomation}) {
            assertEquals(View.VISIBLE, top.findViewById(id).getVisibility());
        }

        int[] buttons = {R.id.btn_top_menu_0001, R.id.btn_top_menu_0101, R.id.btn_top_menu_0201,
                R.id.btn_top_menu_0301, R.id.btn_top_menu_0302, R.id.btn_top_menu_0401};
        String[] screens = {"user_menu.InformationListActivity", "DisasterListActivity", "ContactListActivity",
                "InstructionsListActivity", "EmergencyCallListActivity", "DisasterInfoListActivity"};
        // buttons and screens are parallel arrays; getNextStartedActivity consumes each intent, so
        // every click is checked against the activity it started and no other.
        for (int i = 0; i < buttons.length; i++) {
            top.findViewById(buttons[i]).performClick();
            assertEquals("jp.co.minovan.kakushin.anpi.activities." + screens[i],
                    shadowOf(top).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void refusedLoginFromTopOpensTheLoginScreen() {
        Application app = RuntimeEnvironment.getApplication();
        TestLogin.as("LOCAL01", "user1", "pass1");
        // an account whose login answer carries no services: Top logs it in again
        Servers.backend().account("LOCAL02", "user2").remove("srvc_list");
        // user2's first login leads to ChangePasswordActivity, so that is the expected next
        // screen.
        ReportFlow.next(TestLogin.addAccount("LOCAL02", "user2", "pass2"), ChangePasswordActivity.class); // user2's first login

        // deleted on the server meanwhile
        Servers.backend().state().getAsJsonArray("accounts").remove(Servers.backend().account("LOCAL02", "user2"));
        // A new Top for the deleted account has its login refused and must end on LoginActivity.
        ReportFlow.next(ReportFlow.open(TopActivity.createTopIntent(app), TopActivity.class), LoginActivity.class);
    }
}
