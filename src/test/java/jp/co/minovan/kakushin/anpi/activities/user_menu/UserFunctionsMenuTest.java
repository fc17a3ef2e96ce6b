/*
 * Robolectric tests of the user functions menu and of the report screen's sub-menu, each run
 * against the stub backend with a logged-in session. The menu is checked for which buttons a
 * session may see and which screen each button opens. The report screen is built from a report
 * item fetched live, so its service rows follow the account's data.
 */
package jp.co.minovan.kakushin.anpi.activities.user_menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.net.AnpiApi;
import app.net.ApiCallback;
import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.activities.ReportActivity;
import jp.co.minovan.kakushin.anpi.networks.requests.GetReportItemRequest;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.GetReportItemResponse;
import jp.co.minovan.kakushin.anpi.testing.TestLogin;

/** Issue 8, job 4: the user functions menu and the sub-menu bar of the report screens. */
@RunWith(RobolectricTestRunner.class)
public class UserFunctionsMenuTest {

    /**
     * The first test's expected-visibility array lines up with these entries by index, so the
     * skill sheet button must stay last.
     */
    private static final int[] ITEMS = {R.id.btn_registrant_info, R.id.btn_registrant_detail_info,
            R.id.btn_change_password, R.id.btn_connect_with_line, R.id.btn_check_subject_areas, R.id.btn_skill_info};

    @Test
    public void menuShowsTheItemsTheSessionAllowsAndOpensThem() {
        UserFunctionsMenuActivity menu = Screens.userMenu("LOCAL01", "user1", "pass1").get();
        for (int item : ITEMS) {
            assertEquals(View.VISIBLE, menu.findViewById(item).getVisibility());
        }
        menu.findViewById(R.id.btn_check_subject_areas).performClick();
        // Screens.next gives the intent the click started; its component names the screen the
        // button opens.
        assertEquals(CheckSubjectAreasActivity.class.getName(), Screens.next(menu).getComponent().getClassName());
        menu.findViewById(R.id.btn_skill_info).performClick();
        assertEquals(SkillInfoActivity.class.getName(), Screens.next(menu).getComponent().getClassName());

        // a user without the skill sheet does not see it
        UserFunctionsMenuActivity other = Screens.userMenu("LOCAL01", "manager1", "mgr1234").get();
        // Index 5 is btn_skill_info: manager1 sees every item except the skill sheet, which user1
        // sees.
        int[] expected = {View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE};
        for (int i = 0; i < ITEMS.length; i++) {
            assertEquals(expected[i], other.findViewById(ITEMS[i]).getVisibility());
        }
    }

    @Test
    public void subMenuShowsTheServicesRowsAndOpensTheirPages() {
        TestLogin.as("LOCAL01", "user1", "pass1");
        AtomicReference<GetReportItemResponse> item = new AtomicReference<>();
        // Fetches item D0001/01 through the real API; onSuccess fills the reference and onError
        // throws with the server's message rather than leaving the reference empty.
        AnpiApi.getReportItem(new GetReportItemRequest("D0001", "01", null), new ApiCallback<GetReportItemResponse>("t") {
            @Override
            public void onSuccess(GetReportItemResponse response) {
                item.set(response);
            }

            @Override
            public void onError(ApiErrorResponse error) {
                throw new AssertionError(error.result.message);
            }
        }, null);
        // The fetch finishes asynchronously, so the report screen is built only once the reference
        // holds a response.
        TestLogin.await(() -> item.get() != null);
        ReportActivity report = Screens.open(ReportActivity.createIntent(RuntimeEnvironment.getApplication(), item.get(), "", false));

        // the account has the electronic manual (S23), not anpikun (E22)
        assertEquals(View.VISIBLE, report.findViewById(R.id.layout_electronic_manual).getVisibility());
        assertEquals(View.GONE, report.findViewById(R.id.layout_anpikun).getVisibility());

        report.findViewById(R.id.submenu_electronic_manual).performClick();
        Intent browser = Screens.next(report);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Only the end of the URL is checked, so the host part does not matter; the disaster code
        // must be the one of the item fetched above, and the full URL is the failure message.
        assertTrue(browser.getDataString(), browser.getDataString().endsWith("/page/manual?disaster_code=D0001"));
    }
}
