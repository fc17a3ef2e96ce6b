/*
 * Builds SplashActivity against a reset test backend whose version record is changed so the
 * start-up check offers an update or an OS notice. Each test advances the main looper past the
 * splash delay, waits for the AlertDialog and presses its negative button, then checks that
 * LoginActivity follows. Servers.reset at the start of each test keeps one test's version changes
 * from reaching the next.
 */
package jp.co.minovan.kakushin.anpi.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.login.PreferenceStore;
import jp.co.minovan.kakushin.anpi.testing.Servers;
import jp.co.minovan.kakushin.anpi.testing.TestLogin;

/** Splash: an update or OS notice the backend sends is shown, and declining it goes on to the next screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void offeredUpdateCanBeSkipped() {
        Servers.reset();
        // The version record is edited before the activity is built, since the check only runs
        // once the splash delay has passed.
        Servers.backend().state().getAsJsonObject("version").addProperty("latest_app_ver", "2.0.0");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Idling for 1500 ms runs the delayed start-up work queued on the main looper; the await
        // that follows covers the backend answer arriving.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        TestLogin.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestLogin.await(splash::isFinishing);
        LoginActivityTest.follow(splash, LoginActivity.class);
    }

    @Test
    public void osNoticeCanBeDeclinedAndIsRemembered() {
        Servers.reset();
        Servers.backend().state().getAsJsonObject("version").addProperty("min_os_version", "99");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        TestLogin.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        LoginActivityTest.follow(splash, LoginActivity.class);
        // Declining leaves the flag under key "u" set and stores the notified minimum OS version,
        // so the decline is kept in preferences.
        assertTrue(PreferenceStore.instance.prefs.getBoolean("u", false));
        assertEquals("99", PreferenceStore.instance.getStoredOsVersion());
    }

    @Test
    public void aSplashRecreatedDuringItsDelayChecksForUpdatesOnce() {
        Servers.reset();
        // recreate destroys and rebuilds the activity while its delay is still pending, so two
        // instances could each schedule the check.
        Robolectric.buildActivity(SplashActivity.class).setup().recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        TestLogin.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // The extra 500 ms gives a late second check the chance to be sent before the requests are
        // counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Counts requests whose path is common/verup; a count of 1 means the first instance's
        // pending work never sent its own check.
        long checks = Servers.backend().requests().stream().filter(r -> r.get("path").getAsString().equals("common/verup")).count();
        assertEquals(1, checks);
    }
}
