/*
 * Exercises the disaster information list and detail, the screens opened from a manager's push,
 * and the three notice lists, all through the shared Screens helpers against the test backend.
 * addEarlyWarning appends rows to the backend's disaster_infos array so paging and refreshing can
 * be observed. pushed calls the real AnpiApi.pushControl to get the response a push would carry,
 * and that response then seeds the intent of each push screen. Assertions read TextViews by id
 * through text and compare them with the backend's fixed data.
 */
package jp.co.minovan.kakushin.anpi.activities.user_menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.net.AnpiApi;
import app.net.ApiCallback;
import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.activities.DisasterBreakingNewsNotificationActivity;
import jp.co.minovan.kakushin.anpi.activities.DisasterInfoDetailActivity;
import jp.co.minovan.kakushin.anpi.activities.DisasterInfoListActivity;
import jp.co.minovan.kakushin.anpi.activities.TopActivity;
import jp.co.minovan.kakushin.anpi.fragments.DisasterInfoListFragment;
import jp.co.minovan.kakushin.anpi.networks.requests.PushControlRequest;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.PushControlResponse;
import jp.co.minovan.kakushin.anpi.testing.Servers;
import jp.co.minovan.kakushin.anpi.testing.TestLogin;

/** Issue 8, jobs 1-3: disaster information list and detail, a pushed disaster detail, notices. */
@RunWith(RobolectricTestRunner.class)
public class DisasterInfoAndNoticesTest {

    /**
     * Reads the text of the view with this id under root; it fails with a ClassCastException if
     * that view is not a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Each call appends one entry whose ml_knr_no is EW plus the day, e.g. day 3 gives EW3, with
     * the day padded to two digits in its date; the detail's earthquake link later ends with this
     * ml_knr_no.
     */
    private static void addEarlyWarning(int day) {
        JsonObject info = new JsonObject();
        info.addProperty("ml_knr_no", "EW" + day);
        info.addProperty("sinf_cd", "SI001");
        info.addProperty("disaster_name", "Early warning " + day);
        info.addProperty("disaster_date_time", String.format("2026/11/%02d 10:00", day));
        info.addProperty("disaster_info", "Shaking expected on day " + day + ".");
        info.addProperty("equak_inf_flg", "1");
        Servers.backend().state().getAsJsonArray("disaster_infos").add(info);
    }

    @Test
    public void disasterInformationListPagesRefreshesAndOpensDetailAndItsLink() {
        TopActivity top = Screens.open(TestLogin.as("LOCAL01", "user1", "pass1"));
        // Twelve entries against a first page of ten leave two rows for the next page.
        for (int day = 1; day <= 12; day++) {
            addEarlyWarning(day);
        }
        top.findViewById(R.id.btn_top_menu_0401).performClick();
        DisasterInfoListActivity list = Screens.open(Screens.next(top));
        DisasterInfoListFragment tab = (DisasterInfoListFragment) list.pagerAdapter.getFragment(0);
        // The first page loads in the background; at least 10 rows means it has arrived, with the
        // newest entry, day 12, first.
        TestLogin.await(() -> tab.disasters.size() >= 10);
        assertEquals("Early warning 12", tab.disasters.get(0).disasterName);

        // scrolling to the last row loads the next page
        tab.listView.setSelection(tab.disasters.size() - 1);
        // Selecting the last row triggers the next page; exactly 12 means both pages loaded with
        // no row repeated.
        TestLogin.await(() -> tab.disasters.size() == 12);

        // pull to refresh: the first page again, with the newest entry on top
        addEarlyWarning(13);
        // The refresh drops the loaded pages and reloads only the first, so with 13 entries the
        // size falls back to 10.
        DisasterInfoListFragment.onRefreshRequested(tab);
        TestLogin.await(() -> "Early warning 13".equals(tab.disasters.get(0).disasterName));
        assertEquals(10, tab.disasters.size());

        // Position 0 is the newest entry, day 13, which the detail must show.
        tab.listView.performItemClick(null, 0, 0);
        DisasterInfoDetailActivity detail = Screens.open(Screens.next(list));
        assertEquals("Early warning 13", text(detail.getWindow().getDecorView(), R.id.text_disaster_name));
        assertEquals("Shaking expected on day 13.", text(detail.getWindow().getDecorView(), R.id.text_disaster_info));

        detail.findViewById(R.id.btn_earthquake_info).performClick();
        Intent browser = Screens.next(detail);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The data string doubles as the failure message, so a wrong link is printed when the
        // check fails.
        assertTrue(browser.getDataString(), browser.getDataString().endsWith("/page/earthquake/EW13"));
    }

    /** What common/push-control answers for the push a manager received. */
    private static PushControlResponse pushed(String disasterCode, String noticeKnd, String noticeId) {
        // The push-control call is made under the manager's login.
        TestLogin.as("LOCAL01", "manager1", "mgr1234");
        AtomicReference<PushControlResponse> pushed = new AtomicReference<>();
        // onError turns a backend error into an AssertionError carrying its message.
        AnpiApi.pushControl(new PushControlRequest(disasterCode, "04", noticeKnd, noticeId), new ApiCallback<PushControlResponse>("t") {
            @Override
            public void onSuccess(PushControlResponse response) {
                pushed.set(response);
            }

            @Override
            public void onError(ApiErrorResponse error) {
                throw new AssertionError(error.result.message);
            }
        }, null);
        // The answer arrives through the callback, so the reference is polled until it is set.
        TestLogin.await(() -> pushed.get() != null);
        return pushed.get();
    }

    @Test
    public void pushedDisasterDetailShowsItsMessageAndOpensItsPage() {
        PushControlResponse pushed = pushed("D0001", "1", "N0401");
        // Screens.start keeps the controller, which returnResult needs in order to hand the
        // re-login result back.
        ActivityController<PushDisasterDetailInfoActivity> screen = Screens.start(PushDisasterDetailInfoActivity.newIntent(
                RuntimeEnvironment.getApplication(), pushed, "D0001"));
        PushDisasterDetailInfoActivity detail = screen.get();
        assertTrue(pushed.noticeMsg.startsWith("Earthquake in Tokyo"));
        assertEquals(pushed.noticeMsg, text(detail.getWindow().getDecorView(), R.id.text_push_message));

        // the manager's company asks for re-login first
        detail.findViewById(R.id.btn_saigai_list).performClick();
        Intent relogin = Screens.next(detail);
        // The re-login screen is answered with RESULT_OK and its own intent as data, after which
        // the detail goes on to open the browser.
        Screens.returnResult(screen, relogin, relogin);
        Intent browser = Screens.next(detail);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString(), browser.getDataString().endsWith("/page/saigai?disaster_code=D0001"));
    }

    @Test
    public void breakingNewsShowsItsMessageAndLeadsToTheDisasterInformation() {
        PushControlResponse pushed = pushed("Y0001", "7", "N0407");
        DisasterBreakingNewsNotificationActivity news = Screens.open(DisasterBreakingNewsNotificationActivity.createIntent(
                RuntimeEnvironment.getApplication(), pushed));
        assertEquals("Breaking news: intensity 6 in Tokyo.", text(news.getWindow().getDecorView(), R.id.text_push_message));
        news.findViewById(R.id.btn_saigai_list).performClick();
        // The button leads to the disaster information list.
        assertEquals(DisasterInfoListActivity.class.getName(), Screens.next(news).getComponent().getClassName());
    }

    @Test
    public void noticesOfEachKindListAndOpenTheirText() {
        TopActivity top = Screens.open(TestLogin.as("LOCAL01", "user1", "pass1"));
        // Waiting on the third notice button means the service answer has arrived and the notice
        // menus are shown.
        TestLogin.await(() -> top.findViewById(R.id.btn_top_menu_0003).getVisibility() == View.VISIBLE);

        top.findViewById(R.id.btn_top_menu_0001).performClick();
        InformationListActivity admin = Screens.open(Screens.next(top));
        // Two administrator notices load when the list opens; refreshing must replace them rather
        // than append, so the count stays 2.
        assertEquals(2, admin.informationItems.size());
        admin.refreshList();
        TestLogin.await(() -> !admin.isRefreshing);
        assertEquals("Safety drill next week", admin.informationItems.get(0).messageTitle);
        assertEquals(2, admin.informationItems.size());

        // the header row comes first
        ((ListView) admin.findViewById(R.id.information_list_view)).performItemClick(null, 1, 0);
        InformationDetailActivity detail = Screens.open(Screens.next(admin));
        assertEquals("Safety drill next week", text(detail.getWindow().getDecorView(), R.id.text_information_title));

        top.findViewById(R.id.btn_top_menu_0002).performClick();
        InformationListActivity service = Screens.open(Screens.next(top));
        assertEquals("How to report", service.informationItems.get(0).messageTitle);

        top.findViewById(R.id.btn_top_menu_0003).performClick();
        InformationListActivity maintenance = Screens.open(Screens.next(top));
        assertEquals("Maintenance on Sunday", maintenance.informationItems.get(0).messageTitle);
    }
}
