/*
 * Tests of push handling against the stub servers. On start the device is registered with the push
 * provider and each stored account with the backend. A push is then shown and routed with the app
 * in front or behind, an opened push is acknowledged, a critical push plays its sound, and a
 * rotated token is registered again. Pushes go straight to MyFirebaseMessagingService as data
 * bundles, and newProcess replays an app restart. awaitSdkStart holds a test until the queued
 * LanmeFenStartWorker has finished. Results are read from the stubs' recorded state and from
 * Robolectric shadows.
 */
package jp.co.minovan.kakushin.anpi.pushes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import androidx.work.impl.WorkManagerImpl;
import androidx.work.WorkInfo;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import app.lifecycle.ForegroundTracker;
import app.login.PreferenceStore;
import app.push.PushUtils;
import app.model.SessionManager;
import jp.co.minovan.kakushin.anpi.AppController;
import jp.co.minovan.kakushin.anpi.FreshProcess;
import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.activities.AccountSelectionActivity;
import jp.co.minovan.kakushin.anpi.activities.PushDialogActivity;
import jp.co.minovan.kakushin.anpi.activities.ReportActivity;
import jp.co.minovan.kakushin.anpi.activities.SplashActivity;
import jp.co.minovan.kakushin.anpi.activities.TopActivity;
import jp.co.minovan.kakushin.anpi.activities.user_menu.PushDisasterDetailInfoActivity;
import jp.co.minovan.kakushin.anpi.pushes.responses.PushResponse;
import jp.co.minovan.kakushin.anpi.testing.Servers;
import jp.co.minovan.kakushin.anpi.testing.TestLogin;

/** Pushes: the SDK start registers the device, a push is shown and routed, an opened push is acknowledged. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Cast to the app's own class so newProcess can rerun its onCreate.
     */
    private final AppController app = (AppController) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Servers.start sets the stub URLs on every call, so they hold before any step makes a
        // request.
        Servers.start();
        // Robolectric's package manager knows no application icon unless it is given one
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), app.getDrawable(R.mipmap.ic_launcher));
    }

    /** Waits until the SDK start that the process queued (LanmeFenStartWorker) has run. */
    private static void awaitSdkStart() {
        // Returns false while any work tagged with the start worker's class name is unfinished,
        // and true when none is, including when none was queued.
        WorkManagerImpl workManager = WorkManagerImpl.getInstance();
        TestLogin.await(() -> {
            try {
                for (WorkInfo info : workManager.getWorkInfosByTag(LanmeFenStartWorker.class.getName()).get()) {
                    if (!info.getState().isFinished()) return false;
                }
                return true;
            } catch (Exception e) {
                // A failed or interrupted get fails the test instead of being retried.
                throw new AssertionError(e);
            }
        });
    }

    /** The app's process ends and a new one starts. */
    private void newProcess() {
        // The previous start's worker is waited for first, so two start workers never run at the
        // same time.
        awaitSdkStart();
        // The first process's foreground tracker is unregistered before FreshProcess resets state
        // and onCreate replays the start.
        app.unregisterActivityLifecycleCallbacks(ForegroundTracker.getInstance());
        new FreshProcess().onSetupApplicationState();
        app.onCreate();
    }

    /**
     * Collects the account ids (company/user) the backend holds for the device entry with this id
     * and token. Entries without a token or with another token are skipped, so an empty list means
     * the token is not yet registered for that device.
     */
    private static List<String> endpointAccounts(String deviceId, String token) {
        List<String> accounts = new ArrayList<>();
        for (JsonElement e : Servers.backend().state().getAsJsonArray("devices")) {
            JsonObject d = e.getAsJsonObject();
            if (d.get("device_id").getAsString().equals(deviceId) && d.has("device_token")
                    && d.get("device_token").getAsString().equals(token)) {
                for (JsonElement a : d.getAsJsonArray("accounts")) accounts.add(a.getAsString());
            }
        }
        return accounts;
    }

    /** Logs in as user1 (LOCAL01), then adds a second account, the one in use from then on. */
    private void loginTwoAccounts(String company, String user, String password) {
        TestLogin.as("LOCAL01", "user1", "pass1");
        TestLogin.addAccount(company, user, password);
    }

    /** The push provider's FCM data message for notice N0001 (disaster D0001 of LOCAL01). */
    private static Bundle safetyPush(String mid, String channelId, int silentMode) {
        Bundle data = new Bundle();
        data.putString("from", "000000000000");
        data.putString("mid", mid);
        data.putString("alert", "Please report your safety");
        data.putString("channel_id", channelId);
        // The user field is a JSON text inside the bundle; silentMode is spliced in as a bare
        // number, and the critical push test passes 1.
        data.putString("user", "{\"push_type\":\"safe\",\"disaster_code\":\"D0001\",\"ekak_cstmr_cd\":\"C0001\","
                + "\"notice_kbn\":\"01\",\"notice_knd\":\"1\",\"notice_id\":\"N0001\",\"push_sound_inf\":\"01\","
                + "\"silent_mode_notice_flg\":" + silentMode + "}");
        return data;
    }

    /** Hands a message to the app's messaging service the way Play services does. */
    private static MyFirebaseMessagingService deliver(Bundle data) {
        // setupService creates the service and runs its onCreate; calling onMessageReceived
        // directly skips Play services, and the service is returned so a test can inspect its
        // media player.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage(data));
        return service;
    }

    /** Waits until the app has started a screen of this type; other starts (a permission request) are passed over. */
    private Intent awaitStarted(Class<? extends Activity> type) {
        Intent[] found = new Intent[1];
        TestLogin.await(() -> {
            // Drains started intents in order until one matches. Intents passed over, or without a
            // component, are consumed, so a later call only sees later starts.
            for (Intent next; found[0] == null && (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * True if any request the backend stub recorded has a path ending in this suffix, whatever its
     * host and prefix.
     */
    private static boolean requested(String path) {
        for (JsonObject r : Servers.backend().requests()) {
            if (r.get("path").getAsString().endsWith(path)) return true;
        }
        return false;
    }

    @Test
    public void startRegistersTheDeviceWithTheProviderAndEachStoredAccountWithTheBackend() {
        // After this the stored accounts are LOCAL01/user1 and LOCAL02/user2, the second in use.
        loginTwoAccounts("LOCAL02", "user2", "pass2");

        // the app starts again: LanmeFenStartWorker registers the token and keeps the uuid the provider answers
        newProcess();
        String token = FirebaseInstanceId.getInstance().getToken();
        // Waits for exactly one device at the provider and for both accounts at the backend under
        // the stored uuid and current token. Then the uuid and the stored code must match the
        // provider's record.
        TestLogin.await(() -> Servers.push().devices().size() == 1
                && endpointAccounts(PushUtils.getStoredUser(), token).size() == 2);
        JsonObject device = Servers.push().devices().values().iterator().next();
        assertEquals(token, device.get("token").getAsString());
        assertEquals(device.get("uuid").getAsString(), PushUtils.getStoredUser());
        assertEquals(token, PreferenceStore.instance.getStoredCode());
        assertTrue(endpointAccounts(PushUtils.getStoredUser(), token).contains("LOCAL02/user2"));
    }

    /** With Top in front, a push arrives, its dialog shows and is confirmed. */
    private void confirmInFront(Bundle push) {
        Robolectric.buildActivity(TopActivity.class, TopActivity.createTopIntent(app)).setup();
        // On Android 7 (API 25) every message reaches the SDK's listener; with the app in front it shows the dialog.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        try {
            deliver(push);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
        // The dialog screen is built by hand from the intent the app started; its dialog is the
        // latest one shown, and confirming it starts the routing.
        Intent shown = awaitStarted(PushDialogActivity.class);
        Robolectric.buildActivity(PushDialogActivity.class, shown).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void pushInFrontShowsItsDialogAndOpensTheReportForTheAccountItNames() {
        loginTwoAccounts("LOCAL02", "user2", "pass2");
        confirmInFront(safetyPush("m-front", "channel_01", 0));

        // The push names LOCAL01's customer: the app logs in as user1 (not the account in use) and opens its report.
        awaitStarted(ReportActivity.class);
        assertEquals("user1", SessionManager.instance.loadSession().userCd);
        assertTrue(requested("common/push-control"));
        // opened_by in the backend state records which account acknowledged the notice; the
        // raw-text match needs the stub to write it as exactly this array.
        assertTrue(Servers.backend().state().toString().contains("\"opened_by\":[\"LOCAL01/user1\"]"));
    }

    @Test
    public void pushForACustomerWithSeveralAccountsLetsTheUserChooseOne() {
        // The second account is LOCAL01/multi, so customer C0001 now has more than one stored
        // account.
        loginTwoAccounts("LOCAL01", "multi", "multi1234");
        confirmInFront(safetyPush("m-choose", "channel_01", 0));

        Intent choose = awaitStarted(AccountSelectionActivity.class);
        // Extra "a" carries the parsed push; no push-control request is made yet, because an
        // account must be chosen first.
        assertEquals("N0001", ((PushResponse) choose.getSerializableExtra("a")).noticeId);
        assertFalse(requested("common/push-control"));
    }

    @Test
    public void managerPushGoesThroughTheManagerListToTheDisasterDetail() {
        TestLogin.as("LOCAL01", "manager1", "mgr1234");
        Bundle push = safetyPush("m-manager", "channel_01", 0);
        // Replaces the payload with notice kbn 04 and notice N0401, without the sound or
        // silent-mode fields; the session is manager1's.
        push.putString("user", "{\"push_type\":\"safe\",\"disaster_code\":\"D0001\",\"ekak_cstmr_cd\":\"C0001\","
                + "\"notice_kbn\":\"04\",\"notice_knd\":\"1\",\"notice_id\":\"N0401\"}");
        confirmInFront(push);

        awaitStarted(PushDisasterDetailInfoActivity.class);
        assertTrue(requested("common/getmgrlist"));
        assertTrue(Servers.backend().state().toString().contains("\"opened_by\":[\"LOCAL01/manager1\"]"));
    }

    @Test
    public void pushInTheBackgroundIsPostedAndItsTapIsAcknowledgedAndHandedToTop() {
        TestLogin.as("LOCAL01", "user1", "pass1");
        // a push wakes the app's process: nothing is on screen
        newProcess();
        // The replayed start queued a new worker, which is waited for before the push arrives.
        awaitSdkStart();

        deliver(safetyPush("m-back", "channel_01", 0));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("channel_01", posted.get(0).getChannelId());

        // the tap opens the splash: the open is acknowledged, the repeat push stopped, and Top handles the push
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        Robolectric.buildActivity(SplashActivity.class, tap).setup();
        // The provider must log exactly one open, carrying this push's mid.
        TestLogin.await(() -> Servers.push().logs().size() == 1);
        assertEquals("m-back", Servers.push().logs().get(0).getAsJsonArray("log").get(0).getAsJsonObject().get("mid").getAsString());
        // Advances the main looper by 1.5 seconds of simulated time, so delayed work posted by the
        // splash runs before Top is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(1500, TimeUnit.MILLISECONDS);
        Intent toTop = awaitStarted(TopActivity.class);
        assertTrue(requested("push/stoprepeatpush"));
        // The push waits in PreferenceStore until Top is built; Top takes it out and opens the
        // report.
        assertTrue(PreferenceStore.instance.hasPushResponse());
        Robolectric.buildActivity(TopActivity.class, toTop).setup();
        assertFalse(PreferenceStore.instance.hasPushResponse());
        awaitStarted(ReportActivity.class);
    }

    @Test
    public void criticalPushIsPostedOnItsChannelAndPlaysThePushSound() {
        awaitSdkStart();
        // Every media source reports a 2000 ms length, so a clip plays and then ends on its own in
        // simulated time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        MyFirebaseMessagingService service = deliver(safetyPush("m-critical", "channel_critical_alert", 1));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("channel_critical_alert", posted.get(0).getChannelId());
        // The service's mediaPlayer field holds the current clip, which must be playing after the
        // critical push.
        assertNotNull(service.mediaPlayer);
        assertTrue(service.mediaPlayer.isPlaying());
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("D0001", ((PushResponse) tap.getSerializableExtra("a")).disasterCode);

        // a second one while the first clip plays: each clip is released when it ends
        MediaPlayer first = service.mediaPlayer;
        // The second push replaces the field while the first clip plays; both the old and the new
        // player must reach END once their clips finish.
        service.onMessageReceived(new RemoteMessage(safetyPush("m-critical-2", "channel_critical_alert", 1)));
        MediaPlayer second = service.mediaPlayer;
        TestLogin.await(() -> shadowOf(first).getState() == ShadowMediaPlayer.State.END
                && shadowOf(second).getState() == ShadowMediaPlayer.State.END);
    }

    @Test
    public void aNewTokenIsRegisteredAgain() {
        TestLogin.as("LOCAL01", "user1", "pass1");
        TestLogin.await(() -> PushUtils.getStoredUser() != null
                && !endpointAccounts(PushUtils.getStoredUser(), FirebaseInstanceId.getInstance().getToken()).isEmpty());
        String uuid = PushUtils.getStoredUser();

        // Play services rotates the token and tells the app
        app.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE).edit().clear().commit();
        String fresh = FirebaseInstanceId.getInstance().getToken();
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken(fresh);

        // The provider's only device must now hold the fresh token, and the backend must list
        // user1 for it under the unchanged uuid.
        TestLogin.await(() -> fresh.equals(Servers.push().devices().values().iterator().next().get("token").getAsString())
                && endpointAccounts(uuid, fresh).contains("LOCAL01/user1"));
        assertEquals(uuid, PushUtils.getStoredUser());
        assertEquals(fresh, PreferenceStore.instance.getStoredCode());
    }
}
