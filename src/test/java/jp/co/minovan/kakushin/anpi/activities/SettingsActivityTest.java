/*
 * Drives the settings screens through Robolectric against the test backend that Servers exposes. A
 * logged-in Top is built, and its gear icon opens Settings. Each test changes a value, waits for
 * the backend to record it, then opens the screen again from the same Top to see the stored value
 * shown. Every opening goes through openSettings, which relies on LoginActivityTest.follow to turn
 * the intent Top started into a running activity.
 */
package jp.co.minovan.kakushin.anpi.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.notice.codes.ReminderInterval;
import app.push.PushUtils;
import app.notice.codes.SoundOption;
import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.testing.Servers;
import jp.co.minovan.kakushin.anpi.testing.TestLogin;
import jp.co.minovan.kakushin.anpi.views.BorderButton;

/** Settings (re-login switch) and push settings: each is saved and shown again when the screen is opened again. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Clicks the gear as a user would, passing the icon view itself to the click handler, and
     * returns the SettingsActivity that follow builds from the intent Top just started; each call
     * yields a new instance, which is what lets the tests check that the value is shown again.
     */
    static SettingsActivity openSettings(TopActivity top) {
        top.onSettingsClick(top.findViewById(R.id.ic_settings));
        return LoginActivityTest.follow(top, SettingsActivity.class);
    }

    @Test
    public void reloginSettingIsSavedAndShownAgain() {
        TopActivity top = Robolectric.buildActivity(TopActivity.class,
                TestLogin.as("LOCAL01", "user1", "pass1")).setup().get();
        SettingsActivity settings = openSettings(top);
        // A new account starts with the re-login switch off, so a later checked state can only
        // come from the save.
        assertFalse(settings.settingsSwitch.isChecked());
        settings.settingsSwitch.performClick();
        // The save is asynchronous; waiting on the activity's switchValue field makes sure the
        // response was handled before the backend record is read.
        TestLogin.await(() -> "1".equals(settings.switchValue));
        assertEquals("1", Servers.backend().account("LOCAL01", "user1").get("anpiapp_relogin_flg").getAsString());

        // A second Settings instance has to read the flag back, so a checked switch here proves it
        // was loaded rather than kept from the first instance.
        assertTrue(openSettings(top).settingsSwitch.isChecked());
    }

    @Test
    public void pushSettingsAreSavedAndShownAgain() {
        TopActivity top = Robolectric.buildActivity(TopActivity.class,
                TestLogin.as("LOCAL01", "user1", "pass1")).setup().get();
        SettingsActivity settings = openSettings(top);
        settings.findViewById(R.id.btn_push_settings_menu).performClick();
        PushSettingsActivity push = LoginActivityTest.follow(settings, PushSettingsActivity.class);
        // Calls the selection callback directly with each option's item, without opening the
        // pickers.
        push.onItemSelected(SoundOption.NOISY.item);
        push.onItemSelected(ReminderInterval.TEN.item);
        // the device id sent is the one the push SDK registered at the app's start
        TestLogin.await(() -> PushUtils.getStoredUser() != null);
        ((BorderButton) push.findViewById(R.id.report_push_settings)).textView.performClick();
        // The push screen is waited on until it finishes, so the request log is read only after
        // that point.
        TestLogin.await(push::isFinishing);
        assertTrue(Servers.backend().requests().toString().contains("push/setpushinf"));

        // Reopened from the same Settings, the labels must come from the saved values for the
        // assertions below to pass.
        settings.findViewById(R.id.btn_push_settings_menu).performClick();
        PushSettingsActivity again = LoginActivityTest.follow(settings, PushSettingsActivity.class);
        assertEquals(SoundOption.NOISY.item.getItemText(), again.soundText.getText().toString());
        assertEquals(ReminderInterval.TEN.item.getItemText(), again.marginText.getText().toString());
    }
}
