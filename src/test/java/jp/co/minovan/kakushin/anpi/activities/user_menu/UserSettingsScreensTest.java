/*
 * Robolectric tests of the settings screens reached from the user functions menu: the skill sheet,
 * subject areas, password change and the LINE link. Each test drives the real activities through
 * the Screens helpers and answers each dialog in the order the screen raises it. Every dialog
 * handle comes from dialogAfter wrapped around the click that raises it. What was saved is then
 * read back from the stub backend's stored account JSON through account(), or by logging in again.
 */
package jp.co.minovan.kakushin.anpi.activities.user_menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.linecorp.linesdk.auth.internal.LineAuthenticationActivity;
import com.linecorp.linesdk.widget.LoginButton;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.model.SessionInfo;
import app.net.AnpiApi;
import app.net.ApiCallback;
import app.ui.AreaSelectionFragment;
import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.GetSkillInfoResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.LoginResponse;
import jp.co.minovan.kakushin.anpi.testing.Servers;
import jp.co.minovan.kakushin.anpi.testing.TestLogin;
import jp.co.minovan.kakushin.anpi.views.SecondaryButton;
import jp.co.minovan.kakushin.anpi.views.ValidatorEditText;

/** Issue 9, jobs 4-7: skills, subject areas, password change and the LINE link. */
@RunWith(RobolectricTestRunner.class)
public class UserSettingsScreensTest {

    /**
     * Reads LOCAL01/user1's account from the backend stub on each call, so assertions see what the
     * steps before them wrote.
     */
    private static JsonObject account() {
        return Servers.backend().account("LOCAL01", "user1");
    }

    @Test
    public void skillSheetIsEditedAndSent() {
        ActivityController<UserFunctionsMenuActivity> menu = Screens.userMenu("LOCAL01", "user1", "pass1");
        menu.get().findViewById(R.id.btn_skill_info).performClick();
        SkillInfoActivity skills = Screens.open(Screens.next(menu.get()));

        // row 0 is the header; rows 1-3 are the sheet's items
        View firstAidRow = skills.skillTable.getChildAt(1);
        ((ValidatorEditText) firstAidRow.findViewById(R.id.edit_skill_info)).setText("CPR certified");
        ((Spinner) skills.skillTable.getChildAt(3).findViewById(R.id.spinner_list_box)).setSelection(2);

        // Register raises a confirm dialog; confirming sends the sheet and raises the registered
        // dialog, whose OK makes the screen reload.
        AlertDialog confirm = Screens.dialogAfter(() -> skills.footerView.findViewById(R.id.btn_register_skill_info).performClick());
        AlertDialog registered = Screens.dialogAfter(() -> confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        registered.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The reload replaces the row views, so a new object at child 1 shows the table was
        // refilled before its text is read back.
        TestLogin.await(() -> skills.skillTable.getChildAt(1) != firstAidRow);

        assertEquals("CPR certified", ((TextView) skills.skillTable.getChildAt(1).findViewById(R.id.edit_skill_info)).getText().toString());
        // The stub stores sheet SK01 under snake_case keys; index 2 is the third item, the spinner
        // row set above.
        JsonArray saved = account().getAsJsonObject("skills").getAsJsonObject("SK01").getAsJsonArray("skil_info_list");
        assertEquals("1", saved.get(2).getAsJsonObject().getAsJsonArray("skil_kmok_ans_list").get(1).getAsJsonObject()
                .get("skil_kmok_ans_select_flg").getAsString());
    }

    @Test
    public void skillsAreRegisteredOnTheFirstSheetWhenNoneIsFlagged() {
        ActivityController<UserFunctionsMenuActivity> menu = Screens.userMenu("LOCAL01", "user1", "pass1");
        // A hand-made response in which neither sheet has select flag '1', so the screen has no
        // flagged sheet; the test expects the data to go to the first one, SK01. Gson's fromJson
        // accepts the unquoted names and single quotes because it parses leniently.
        GetSkillInfoResponse unflagged = new Gson().fromJson("{skilShtList:[{skilShtCd:'SK01',skilShtNm:'Qualifications',"
                + "skilShtSelectFlg:'0'},{skilShtCd:'SK02',skilShtNm:'Equipment',skilShtSelectFlg:'0'}],"
                + "skilInfoList:[{skilKmokNo:'1',skilKmokNm:'First aid',skilKmokTypKbn:'01',skilKmokAns:'',editFlg:'1'}]}",
                GetSkillInfoResponse.class);
        SkillInfoActivity skills = Screens.open(SkillInfoActivity.createIntent(menu.get(), unflagged));
        View firstAidRow = skills.skillTable.getChildAt(1);

        AlertDialog confirm = Screens.dialogAfter(() -> skills.footerView.findViewById(R.id.btn_register_skill_info).performClick());
        AlertDialog registered = Screens.dialogAfter(() -> confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        // Read between the send and the final OK: upd_usr_id on SK01 shows the first sheet was
        // written, and by user1.
        assertEquals("user1", account().getAsJsonObject("skills").getAsJsonObject("SK01").get("upd_usr_id").getAsString());
        registered.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The test ends only after the reload has replaced the first row, as in the first test.
        TestLogin.await(() -> skills.skillTable.getChildAt(1) != firstAidRow);
    }

    @Test
    public void subjectAreasAreListedPerWarningType() {
        ActivityController<UserFunctionsMenuActivity> menu = Screens.userMenu("LOCAL01", "user1", "pass1");
        menu.get().findViewById(R.id.btn_check_subject_areas).performClick();
        CheckSubjectAreasActivity areas = Screens.open(Screens.next(menu.get()));

        // Page 0's fragment loads its regions asynchronously, so its adapter is awaited before it
        // is read.
        AreaSelectionFragment quake = areas.pagerAdapter.getFragmentAt(0);
        TestLogin.await(() -> quake.areaAdapter != null);
        assertEquals("Kanto", quake.areaAdapter.regions[0].tiikiNm);
        assertEquals("Tokyo 23 wards", quake.areaAdapter.regions[0].targetListArea[0].areaNm);

        ((ViewPager) areas.findViewById(R.id.dl_view_pager)).setCurrentItem(1);
        AreaSelectionFragment warning = areas.pagerAdapter.getFragmentAt(1);
        TestLogin.await(() -> warning.areaAdapter != null);
        // Index 1 on this page is Kinki, while index 0 on the first page is Kanto, so each page
        // holds its own region list.
        assertEquals("Kinki", warning.areaAdapter.regions[1].tiikiNm);
    }

    /**
     * Logs in as LOCAL01/user1 with the given password straight through the API and waits for
     * either callback: true on success, false on any error response. It shows which password the
     * backend now accepts.
     */
    private static boolean logsIn(String password) {
        AtomicReference<Boolean> ok = new AtomicReference<>();
        AnpiApi.login("0", new SessionInfo("LOCAL01", "user1", password), new ApiCallback<LoginResponse>("t") {
            @Override
            public void onSuccess(LoginResponse response) {
                ok.set(true);
            }

            @Override
            public void onError(ApiErrorResponse error) {
                ok.set(false);
            }
        }, null);
        TestLogin.await(() -> ok.get() != null);
        return ok.get();
    }

    @Test
    public void passwordChangeRefusesADifferentConfirmationAndKeepsTheNewPassword() {
        ActivityController<UserFunctionsMenuActivity> menu = Screens.userMenu("LOCAL01", "user1", "pass1");
        ChangePasswordActivity change = Screens.open(Screens.afterRelogin(menu, R.id.btn_change_password));
        // The change screen is opened through Screens.afterRelogin from the menu button; its
        // default header is expected to be blank.
        assertEquals("", ((TextView) change.findViewById(R.id.header_default)).getText().toString());

        change.presentPasswordField.setText("pass1");
        change.newPasswordField.setText("newpass9");
        change.newPasswordConfirmField.setText("newpass8");
        // The confirmation differs from the new password, so the screen refuses with a dialog;
        // after it is dismissed, the same fields are reused with a matching confirmation.
        AlertDialog refused = Screens.dialogAfter(() -> change.findViewById(R.id.btn_change_password).performClick());
        assertEquals("The new passwords do not match.", Screens.message(refused));
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        change.newPasswordConfirmField.setText("newpass9");
        change.findViewById(R.id.btn_change_password).performClick();
        // On success the activity finishes, and only then are the logins tried: the old password
        // must fail and the new one succeed.
        TestLogin.await(change::isFinishing);
        assertEquals(false, logsIn("pass1"));
        assertEquals(true, logsIn("newpass9"));
    }

    @Test
    public void lineAccountIsLinkedAndUnlinked() {
        ActivityController<UserFunctionsMenuActivity> menu = Screens.userMenu("LOCAL01", "user1", "pass1");
        menu.get().findViewById(R.id.btn_connect_with_line).performClick();
        // Screens.start keeps the controller rather than only the activity, since returnResult
        // needs it later to hand back the LINE login result.
        ActivityController<ConnectWithLineActivity> line = Screens.start(Screens.next(menu.get()));
        View disconnect = line.get().findViewById(R.id.layout_disconnect_line);
        // user1 has no link yet, so the unlink area starts hidden.
        assertEquals(View.GONE, disconnect.getVisibility());

        ((LoginButton) line.get().findViewById(R.id.line_login_btn)).performClick();
        Intent login = Screens.next(line.get());
        // The LINE SDK's authentication screen is opened from the intent the login button started,
        // then filled with a user id and submitted.
        LineAuthenticationActivity lineApp = Screens.open(login);
        lineApp.userIdInput.setText("U1234567890");
        lineApp.loginButton.performClick();
        // The login result goes back to the link screen as an activity result; the screen sends
        // the id and shows the linked dialog, and the stored line_uid shows the send arrived.
        AlertDialog linked = Screens.dialogAfter(() -> Screens.returnResult(line, login, shadowOf(lineApp).getResultIntent()));
        assertEquals("U1234567890", account().getAsJsonObject("line").get("line_uid").getAsString());

        linked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the linked dialog is dismissed, the unlink area must become visible; the wait
        // covers the screen updating after the click.
        TestLogin.await(() -> disconnect.getVisibility() == View.VISIBLE);

        AlertDialog ask = Screens.dialogAfter(() ->
                ((SecondaryButton) line.get().findViewById(R.id.line_disconnect_btn)).textView.performClick());
        AlertDialog unlinked = Screens.dialogAfter(() -> ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        assertEquals(line.get().getString(R.string.ULN_002_005), Screens.message(unlinked));
        assertEquals(View.GONE, disconnect.getVisibility());
        // The key must still be there with an empty value; with the key removed, get would return
        // null and getAsString would throw.
        assertTrue(account().getAsJsonObject("line").get("line_uid").getAsString().isEmpty());
    }
}
