/*
 * Runs the reporting jobs end to end, each starting from a Top menu button. Answers are checked
 * against the test backend's state: safety reports with positions, report dates, separate
 * comments, mail history, direct contact, contact reports, emergency calls with a gathering-place
 * search, and instructions. Every test logs in with TestLogin, then uses ReportFlow to move
 * between screens and make choices. lastReport reads what the backend stored, so assertions check
 * what was sent, not only what is shown. Data from the server is awaited before rows are tapped,
 * because the lists fill asynchronously.
 */
package jp.co.minovan.kakushin.anpi.activities;

import static jp.co.minovan.kakushin.anpi.testing.TestLogin.await;
import static jp.co.minovan.kakushin.anpi.activities.ReportFlow.choose;
import static jp.co.minovan.kakushin.anpi.activities.ReportFlow.errorMessage;
import static jp.co.minovan.kakushin.anpi.activities.ReportFlow.fromTop;
import static jp.co.minovan.kakushin.anpi.activities.ReportFlow.next;
import static jp.co.minovan.kakushin.anpi.activities.ReportFlow.press;
import static jp.co.minovan.kakushin.anpi.activities.ReportFlow.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.fragments.ContactListFragment;
import jp.co.minovan.kakushin.anpi.fragments.DisasterListFragment;
import jp.co.minovan.kakushin.anpi.fragments.EmergencyCallListFragment;
import jp.co.minovan.kakushin.anpi.fragments.InstructionsListFragment;
import jp.co.minovan.kakushin.anpi.networks.responses.items.DirectContact;
import jp.co.minovan.kakushin.anpi.testing.Servers;
import jp.co.minovan.kakushin.anpi.testing.TestLogin;

/**
 * The report, contact, emergency-call and instructions jobs, each from Top's menu against the
 * replacement backend (account LOCAL01/user1).
 */
@RunWith(RobolectricTestRunner.class)
public class ReportScreensTest {

    /** Top -> safety report list -> tap the disaster at the row -> its report form. */
    private static ReportActivity openReport(int row) {
        DisasterListActivity list = fromTop(R.id.btn_top_menu_0101, DisasterListActivity.class);
        DisasterListFragment fragment = (DisasterListFragment) list.currentFragment();
        // The list must hold more entries than the row index before tapping; row 1 needs at least
        // two disasters.
        await(() -> fragment.disasters.size() > row);
        tapRow(fragment.listView, row);
        return next(list, ReportActivity.class);
    }

    /** Top -> emergency-call list -> tap the flood (the server answers I007) -> gathering-place search. */
    private static GatheredPlaceSearchActivity openGatheringPlaceSearch() {
        EmergencyCallListActivity list = fromTop(R.id.btn_top_menu_0302, EmergencyCallListActivity.class);
        EmergencyCallListFragment fragment = (EmergencyCallListFragment) list.currentFragment();
        // The emergency-call list is filled by the backend, and its first row is the disaster
        // whose answer leads to the gathering-place search.
        await(() -> !fragment.disasters.isEmpty());
        tapRow(fragment.listView, 0);
        return next(list, GatheredPlaceSearchActivity.class);
    }

    /** The last report stored for a disaster by user1. */
    private static JsonObject lastReport(String disasterCode) {
        // Goes through every stored report and keeps the last match, so this is user1's latest
        // report for the disaster, or null when none was sent.
        JsonObject last = null;
        for (JsonElement e : Servers.backend().state().getAsJsonArray("reports")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("user_cd_alas").getAsString().equals("user1") && r.get("disaster_code").getAsString().equals(disasterCode)) {
                last = r;
            }
        }
        return last;
    }

    /** Presses the location button, and the device reports a fix from this provider. */
    private static void locate(ReportLocationActivity location, String provider, double latitude, double longitude) {
        // The button asks for location first; the simulated fix is then delivered to the requests
        // it registered.
        location.findViewById(R.id.report_location_btn).performClick();
        Location fix = new Location(provider);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        shadowOf((LocationManager) location.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    @Test
    public void disasterListOpensTheReportFormOfTheTappedDisaster() {
        TestLogin.as("LOCAL01", "user1", "pass1");
        ReportActivity report = openReport(0);
        assertEquals("D0001", report.disasterCode);
        // Checks that the form loaded the disaster's three items and that its mail row is laid out
        // without baseline alignment.
        assertEquals(3, report.reportItems.size());
        assertEquals(false, ((LinearLayout) report.headerView.findViewById(R.id.layout_mail)).isBaselineAligned());
    }

    @Test
    public void safetyReportIsRefusedWithoutRequiredChoiceThenSentWithPosition() {
        TestLogin.as("LOCAL01", "user1", "pass1");
        TopActivity top = ReportFlow.open(TopActivity.createTopIntent(RuntimeEnvironment.getApplication()), TopActivity.class);
        // The unreported mark on Top must be visible before reporting, so that its disappearance
        // at the end of the test means something.
        await(() -> top.findViewById(R.id.warning_mark_0101).getVisibility() == View.VISIBLE);

        ReportActivity report = openReport(0);
        press(report, R.id.report_btn);
        // Nothing was chosen, so the required item is refused by name, and the null below shows
        // that nothing reached the backend.
        assertTrue(errorMessage(report).contains("Are you safe?"));
        assertEquals(null, lastReport("D0001"));

        // Choice indexes start at 0 while the codes start at "01": choice 0 of item 0 is stored as
        // "01".
        choose(report, 0, 0);
        choose(report, 1, 1);
        report.commentEditText.setText("At home");
        press(report, R.id.report_btn);
        ReportLocationActivity location = next(report, ReportLocationActivity.class);
        // The report is stored before the location screen opens, so it can be read right after
        // next returns.
        JsonObject stored = lastReport("D0001");
        assertEquals("01", stored.getAsJsonArray("report_item_list").get(0).getAsJsonObject().get("select_choice_code").getAsString());
        assertEquals("At home", stored.get("comment").getAsString());

        // 現在地 (Robolectric's location shadow)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locate(location, LocationManager.GPS_PROVIDER, 35.68, 139.76);
        // Each fix is sent and appended to the stored report's positions; the wait ends once the
        // first one has been recorded.
        await(() -> lastReport("D0001").getAsJsonArray("positions").size() == 1);
        assertEquals("35.68", lastReport("D0001").getAsJsonArray("positions").get(0).getAsJsonObject().get("latitude").getAsString());
        // a second request whose first fix comes from the network provider sends that fix
        locate(location, LocationManager.NETWORK_PROVIDER, 34.69, 135.5);
        await(() -> lastReport("D0001").getAsJsonArray("positions").size() == 2);
        assertEquals("34.69", lastReport("D0001").getAsJsonArray("positions").get(1).getAsJsonObject().get("latitude").getAsString());

        // 一覧とTopの未報告マーク
        DisasterListActivity list = fromTop(R.id.btn_top_menu_0101, DisasterListActivity.class);
        DisasterListFragment fragment = (DisasterListFragment) list.currentFragment();
        await(() -> !fragment.disasters.isEmpty());
        // Once reported, the disaster's answer division in the list is "01".
        assertEquals("01", fragment.disasters.get(0).answerDiv);
        TopActivity topAgain = ReportFlow.open(TopActivity.createTopIntent(RuntimeEnvironment.getApplication()), TopActivity.class);
        // The mark is checked only after Top has loaded its unreported answer, or it could still
        // show the state from before loading.
        await(() -> topAgain.unreportedResponse != null);
        assertEquals(View.GONE, topAgain.findViewById(R.id.warning_mark_0101).getVisibility());
    }

    @Test
    public void reportDateIsCheckedWhereTheCompanyAsksForIt() {
        // LOCAL02 is the company whose second item asks for a date, so date checks apply only for
        // user2.
        TestLogin.as("LOCAL02", "user2", "pass2");
        ReportActivity report = openReport(0);
        choose(report, 0, 0);
        choose(report, 1, 0);
        View row = ReportFlow.choiceRow(report, 1, 0);
        EditText date = row.findViewById(R.id.edit_report_item_date);
        // The month is out of range, so sending must be refused even though the minute is set.
        date.setText("20261301");
        ((Spinner) row.findViewById(R.id.spinner_report_item_minute)).setSelection(1);
        // Spinner selection 1 must set the choice's minute to "00" before the report is sent.
        await(() -> "00".equals(report.reportItems.get(1).reportChoiceList[0].choiceMinute));
        press(report, R.id.report_btn);
        // The refusal message names the item and the choice that carry the bad date.
        assertEquals(report.getString(R.string.SAF_002_015, "Can you come to work?", "Yes"), errorMessage(report));

        date.setText("20261205");
        press(report, R.id.report_btn);
        next(report, ReportLocationActivity.class);
        JsonArray reports = Servers.backend().state().getAsJsonArray("reports");
        // The last entry in the list is user2's report; lastReport only looks for user1.
        JsonObject stored = reports.get(reports.size() - 1).getAsJsonObject();
        assertEquals("user2", stored.get("user_cd_alas").getAsString());
        // The date entered without separators is stored with slashes, followed by a space and the
        // time.
        assertTrue(stored.getAsJsonArray("report_item_list").get(1).getAsJsonObject().get("report_date").getAsString().startsWith("2026/12/05 "));
    }

    @Test
    public void separateCommentIsSentFromTheReportedScreen() {
        TestLogin.as("LOCAL01", "user1", "pass1");
        // Row 1 of the disaster list is disaster D0002.
        ReportActivity report = openReport(1);
        assertEquals("D0002", report.disasterCode);
        choose(report, 0, 1);
        press(report, R.id.report_btn);
        ReportLocationActivity location = next(report, ReportLocationActivity.class);

        location.commentEditText.setText("Roof damaged");
        press(location, R.id.report_btn);
        // A comment sent from the location screen replaces the one stored for the report.
        await(() -> "Roof damaged".equals(lastReport("D0002").get("comment").getAsString()));
    }

    @Test
    public void mailHistoryAndDirectContactFromTheReportForm() {
        TestLogin.as("LOCAL01", "user1", "pass1");
        ReportActivity report = openReport(0);

        report.onMenuItemClick(report.toolbar.getMenu().findItem(R.id.action_history));
        MailHistoryActivity history = next(report, MailHistoryActivity.class);
        // The history lists the two mails the backend holds for this disaster.
        assertEquals(2, ((ListView) history.findViewById(R.id.mail_list_view)).getAdapter().getCount());

        report.onMenuItemClick(report.toolbar.getMenu().findItem(R.id.action_direct_contact));
        DirectContactActivity contact = next(report, DirectContactActivity.class);
        assertEquals(1, contact.contacts.size());
        contact.messageEditText.setText("I am safe");
        press(contact, R.id.reply_btn);
        // The reply is sent to the backend, and the refreshed list puts the new message first.
        await(() -> contact.contacts.size() == 2);
        assertEquals("I am safe", contact.contacts.get(0).message);
        // a row reused for a contact without a message shows none
        contact.contacts.add(new DirectContact("Head office", "2026/12/01 10:00", null));
        // Row 0 has a message; the same view is then rebound to the added entry (index 2), whose
        // message is null.
        View row = contact.contactAdapter.getView(0, null, contact.contactListView);
        contact.contactAdapter.getView(2, row, contact.contactListView);
        assertEquals("", ((TextView) row.findViewById(R.id.contact_message)).getText().toString());
    }

    @Test
    public void contactIsAnsweredFromTheContactList() {
        TestLogin.as("LOCAL01", "user1", "pass1");
        ContactListActivity list = fromTop(R.id.btn_top_menu_0201, ContactListActivity.class);
        // The fragment shown is the one for the pager's selected page, so its list is the one on
        // screen.
        ContactListFragment fragment = list.pagerAdapter.getFragment(list.selectedPage);
        await(() -> !fragment.disasters.isEmpty());
        tapRow(fragment.listView, 0);
        ContactReportActivity report = next(list, ContactReportActivity.class);

        choose(report, 0, 0);
        press(report, R.id.report_btn);
        next(report, ContactReportedActivity.class);
        // The contact report is stored under disaster D0003 with choice 0 sent as "01".
        assertEquals("01", lastReport("D0003").getAsJsonArray("report_item_list").get(0).getAsJsonObject().get("select_choice_code").getAsString());
    }

    @Test
    public void emergencyCallAsksForTheGatheringPlaceThenIsReported() {
        TestLogin.as("LOCAL01", "user1", "pass1");
        GatheredPlaceSearchActivity search = openGatheringPlaceSearch();

        ((EditText) search.findViewById(R.id.edit_org_name)).setText("tokyo");
        press(search, R.id.search_btn);
        GatheredPlaceSearchResultActivity result = next(search, GatheredPlaceSearchResultActivity.class);
        // The search by name finds one base; choosing it makes the emergency-call report carry its
        // org_cd.
        assertEquals(1, result.bases.size());
        tapRow((ListView) result.findViewById(R.id.search_result_list_view), 0);
        EmergencyCallReportActivity report = next(result, EmergencyCallReportActivity.class);

        choose(report, 0, 1);
        press(report, R.id.report_btn);
        next(report, EmergencyCallReportedActivity.class);
        assertEquals("B001", lastReport("D0004").get("org_cd").getAsString());
    }

    @Test
    public void gatheringPlaceSearchNarrowsByTheChosenHierarchy() {
        TestLogin.as("LOCAL01", "user1", "pass1");
        GatheredPlaceSearchActivity search = openGatheringPlaceSearch();
        // The hierarchy rows are loaded from the backend; the first level offers two entries.
        await(() -> search.kaisoRows.size() == 1);
        assertEquals(2, search.kaisoRows.get(0).size());

        // 「Head office area」を選んで検索
        search.kaisoAdapter.onItemChosen(null, null, 0, 0, 0);
        press(search, R.id.search_btn);
        GatheredPlaceSearchResultActivity result = next(search, GatheredPlaceSearchResultActivity.class);
        assertEquals(2, result.bases.size());
        assertEquals("B001", result.bases.get(0).orgCd);
    }

    @Test
    public void standbyInstructionShowsItsMessage() {
        TestLogin.as("LOCAL01", "user1", "pass1");
        InstructionsListActivity list = fromTop(R.id.btn_top_menu_0301, InstructionsListActivity.class);
        // The instructions list fragment is looked up by its container id, not through a
        // currentFragment helper.
        InstructionsListFragment fragment = (InstructionsListFragment) list.getSupportFragmentManager().findFragmentById(R.id.instructions_list_all);
        await(() -> !fragment.disasters.isEmpty());
        tapRow(fragment.listView, 0);
        InstructionsConfirmationActivity confirmation = next(list, InstructionsConfirmationActivity.class);

        WebView web = confirmation.webView;
        // The confirmation page is loaded as data, not as a URL, so its message is found in the
        // last loaded data.
        assertTrue(shadowOf(web).getLastLoadData().data.contains("Stand by at home"));
    }
}
