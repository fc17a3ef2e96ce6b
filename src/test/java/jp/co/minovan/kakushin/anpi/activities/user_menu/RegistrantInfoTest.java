/*
 * Covers the registrant information and detail screens reached from the user functions menu after
 * a re-login, plus their edit screens. Each test changes the account's myself object in the test
 * backend before or during a screen's life, so what the screen shows reveals when it loaded. Edits
 * are saved through the real screens, and their result intent is handed back to the caller with
 * Screens.returnResult so the caller reloads and shows the saved values. Dialogs are caught with
 * Screens.dialogAfter and read with Screens.message.
 */
package jp.co.minovan.kakushin.anpi.activities.user_menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.testing.Servers;
import jp.co.minovan.kakushin.anpi.testing.TestLogin;
import jp.co.minovan.kakushin.anpi.views.BorderButton;
import jp.co.minovan.kakushin.anpi.views.SecondaryButton;

/** Issue 9, jobs 1-3: the registrant's own information and details, shown and edited. */
@RunWith(RobolectricTestRunner.class)
public class RegistrantInfoTest {

    /**
     * Reads the text of the TextView with this id under root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void registrantInfoShowsContactsAndSendsMailKeyAndTestMail() throws Exception {
        ActivityController<UserFunctionsMenuActivity> menu = Screens.userMenu("LOCAL01", "user1", "pass1");
        // The flag is set before the screen opens, so the blank-mail button is built into the mail
        // row.
        Servers.backend().account("LOCAL01", "user1").getAsJsonObject("myself").addProperty("blank_mail_link_display_flg", "1");
        RegistrantInfoActivity info = Screens.open(Screens.afterRelogin(menu, R.id.btn_registrant_info));
        View screen = info.getWindow().getDecorView();
        assertEquals("Taro Local", text(screen, R.id.text_user_name));

        // rows: the mail address, the test-mail button, the phone number
        TableLayout contacts = info.findViewById(R.id.table_contact_address);
        // Row 0 holds the mail address and row 2 the phone number, with the test-mail button in
        // row 1 between them.
        assertEquals("user1@example.com", text(contacts.getChildAt(0), R.id.text_contact_address_mail_address));
        assertEquals("0312345678", text(contacts.getChildAt(2), R.id.text_contact_address_tel_no));

        // Registers a mail app that accepts text/plain ACTION_SEND, so the blank-mail intent
        // resolves to an activity and is started.
        ComponentName mailApp = new ComponentName("com.example.mail", "com.example.mail.Compose");
        ShadowPackageManager packages = shadowOf(info.getPackageManager());
        packages.addActivityIfNotPresent(mailApp);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("text/plain");
        packages.addIntentFilterForActivity(mailApp, send);
        ((SecondaryButton) contacts.getChildAt(0).findViewById(R.id.btn_blank_mail_link)).textView.performClick();
        Intent mail = Screens.next(info);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The first EXTRA_EMAIL recipient is the entry address the backend supplies for the
        // company.
        assertEquals("entry-local01@anpi.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // The test mail is confirmed by a dialog whose message names the address it was sent to.
        AlertDialog sent = Screens.dialogAfter(() ->
                contacts.getChildAt(1).findViewById(R.id.btn_mail_address_confirmation).performClick());
        assertTrue(Screens.message(sent), Screens.message(sent).contains("user1@example.com"));
    }

    @Test
    public void registrantInfoEditRefusesAnEmptyNameAndSavesAValidForm() {
        ActivityController<UserFunctionsMenuActivity> menu = Screens.userMenu("LOCAL01", "user1", "pass1");
        JsonObject myself = Servers.backend().account("LOCAL01", "user1").getAsJsonObject("myself");
        // info_ml_adrs is removed so the screen opens with the information mail row hidden, then
        // put back before editing, so only a reload after saving can show it.
        JsonElement adviceMail = myself.remove("info_ml_adrs");
        ActivityController<RegistrantInfoActivity> info = Screens.start(Screens.afterRelogin(menu, R.id.btn_registrant_info));
        assertEquals(View.GONE, info.get().findViewById(R.id.layout_information_email).getVisibility());
        myself.add("info_ml_adrs", adviceMail); // registered meanwhile
        ((BorderButton) info.get().findViewById(R.id.button_edit_change)).textView.performClick();
        Intent editIntent = Screens.next(info.get());
        RegistrantInfoEditActivity edit = Screens.open(editIntent);

        // An empty name is refused on the form with the URI_002_002 message; pressing OK closes
        // the dialog and leaves the form open.
        edit.userNameEdit.setText("");
        AlertDialog refused = Screens.dialogAfter(() -> edit.findViewById(R.id.btn_register).performClick());
        assertTrue(Screens.message(refused), Screens.message(refused).contains(edit.getString(R.string.URI_002_002)));
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        edit.userNameEdit.setText("Taro Edited");
        // mailEdits[1] is the second mail field; its value is expected as the second mail_list
        // entry.
        edit.mailEdits[1].setText("second@example.com");
        ((SecondaryButton) edit.findViewById(R.id.btn_nearest_base_add)).textView.performClick();
        // The added row is the second child of the table; spinner position 2 picks the base later
        // saved as B002 and shown as Yokohama branch.
        View added = edit.nearestBaseTable.getChildAt(1);
        assertEquals("Nearest base 2", text(added, R.id.text_nearest_base_index));
        ((Spinner) added.findViewById(R.id.spinner_nearest_base_name)).setSelection(2);
        // a new address: the server asks whether to send a test mail; no
        AlertDialog question = Screens.dialogAfter(() -> edit.findViewById(R.id.btn_register).performClick());
        // Declining the test mail lets the save finish and the edit screen close.
        question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestLogin.await(edit::isFinishing);

        // The edit's result intent is passed back to the info screen as if the edit had returned,
        // so the info screen reloads from the backend.
        Screens.returnResult(info, editIntent, shadowOf(edit).getResultIntent());
        assertEquals("Taro Edited", text(info.get().getWindow().getDecorView(), R.id.text_user_name));
        assertEquals(View.VISIBLE, info.get().findViewById(R.id.layout_information_email).getVisibility());
        JsonObject saved = Servers.backend().account("LOCAL01", "user1").getAsJsonObject("myself");
        assertEquals("second@example.com", saved.getAsJsonArray("mail_list").get(1).getAsJsonObject().get("rnrksk_no").getAsString());
        assertEquals("B002", saved.getAsJsonArray("usr_moyri_org_list").get(1).getAsJsonObject().get("org_cd").getAsString());
        // After the reload, the second contact row labels the new address Mail2.
        assertEquals("Mail2", text(((TableLayout) info.get().findViewById(R.id.table_contact_address)).getChildAt(1), R.id.text_contact_address_mail_index));
        assertEquals("Yokohama branch", text(((TableLayout) info.get().findViewById(R.id.table_nearest_base)).getChildAt(1), R.id.text_nearest_base_name));
    }

    @Test
    public void registrantDetailsAreShownEditedAndAMalformedBirthdayIsRefused() {
        ActivityController<UserFunctionsMenuActivity> menu = Screens.userMenu("LOCAL01", "user1", "pass1");
        JsonObject myself = Servers.backend().account("LOCAL01", "user1").getAsJsonObject("myself");
        // usr_nm_kn is removed first to hide the kana row, then restored before editing, so its
        // return shows that the screen reloaded.
        JsonElement kana = myself.remove("usr_nm_kn");
        ActivityController<RegistrantDetailInfoActivity> details = Screens.start(Screens.afterRelogin(menu, R.id.btn_registrant_detail_info));
        assertEquals("100-0001", text(details.get().getWindow().getDecorView(), R.id.text_postal_code));
        assertEquals(View.GONE, details.get().userNameKanaLayout.getVisibility());
        myself.add("usr_nm_kn", kana); // registered meanwhile

        ((BorderButton) details.get().findViewById(R.id.button_edit_change)).textView.performClick();
        Intent editIntent = Screens.next(details.get());
        RegistrantDetailInfoEditActivity edit = Screens.open(editIntent);
        BorderButton register = edit.findViewById(R.id.button_register);

        // A birthday with a one-digit month and day is refused with this message.
        edit.birthdayEdit.setText("1980/2/3");
        AlertDialog refused = Screens.dialogAfter(() -> register.textView.performClick());
        assertEquals("The birthday is not a date.", Screens.message(refused));
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Eight digits are accepted and shown back with slashes, e.g. 19800203 becomes 1980/02/03.
        edit.birthdayEdit.setText("19800203");
        register.textView.performClick();
        TestLogin.await(edit::isFinishing);
        Screens.returnResult(details, editIntent, shadowOf(edit).getResultIntent());
        assertEquals("1980/02/03", text(details.get().getWindow().getDecorView(), R.id.text_birthday));
        assertEquals(View.VISIBLE, details.get().userNameKanaLayout.getVisibility());
    }

    @Test
    public void attentionCheckPassesOverStoredMailsBeyondTheEditableCount() {
        ActivityController<UserFunctionsMenuActivity> menu = Screens.userMenu("LOCAL01", "user1", "pass1");
        JsonObject myself = Servers.backend().account("LOCAL01", "user1").getAsJsonObject("myself");
        // With the attention flag on and ml_max_cnt at 1, the account stores two mails but only
        // one can be edited; the second mail is a copy of the first with its own address and
        // seq_no 2.
        myself.addProperty("modify_attention_display_flg", "1");
        myself.addProperty("ml_max_cnt", "1");
        JsonObject second = myself.getAsJsonArray("mail_list").get(0).getAsJsonObject().deepCopy();
        second.addProperty("rnrksk_no", "second@example.com");
        second.addProperty("seq_no", "2");
        myself.getAsJsonArray("mail_list").add(second);
        ActivityController<RegistrantInfoActivity> info = Screens.start(Screens.afterRelogin(menu, R.id.btn_registrant_info));
        ((BorderButton) info.get().findViewById(R.id.button_edit_change)).textView.performClick();
        RegistrantInfoEditActivity edit = Screens.open(Screens.next(info.get()));

        // Registering without changes must still finish the edit screen, so the stored mail beyond
        // the count must not block the save.
        edit.findViewById(R.id.btn_register).performClick();
        TestLogin.await(edit::isFinishing);
    }
}
