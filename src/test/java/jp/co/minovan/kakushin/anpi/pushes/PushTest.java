package jp.co.minovan.kakushin.anpi.pushes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.work.impl.WorkManagerImpl;
import androidx.work.WorkInfo;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.SafetyDatabaseHelper;
import app.lifecycle.ForegroundTracker;
import app.login.PreferenceStore;
import app.push.PushManager;
import app.push.PushUtils;
import app.util.AppUtils;
import jp.co.minovan.kakushin.anpi.AppController;
import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.activities.AddAccountActivity;
import jp.co.minovan.kakushin.anpi.testing.Servers;
import jp.co.minovan.kakushin.anpi.testing.TestLogin;
import lanmefen.LanmeFen;

/** Pushes: the SDK start registers the device, a push is shown and routed, an opened push is acknowledged. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final AppController app = (AppController) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Servers.start();
        newProcess();
    }

    /**
     * Robolectric makes a new Application for each test but keeps static singletons: start them again the way a new
     * process would, after the previous process's SDK start has run to its end.
     */
    private void newProcess() throws Exception {
        WorkManagerImpl previous = WorkManagerImpl.getInstance();
        if (previous != null) {
            TestLogin.await(() -> {
                try {
                    for (WorkInfo info : previous.getWorkInfosByTag(LanmeFenStartWorker.class.getName()).get()) {
                        if (!info.getState().isFinished()) return false;
                    }
                    return true;
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            });
        }
        WorkManagerImpl.setDelegate(null);
        PreferenceStore.instance = null;
        SafetyDatabaseHelper.instance = null;
        LanmeFen.instance = null;
        LanmeFen.ready = false;
        PushManager.instance = null;
        ForegroundTracker.INSTANCE.activityCount = 0;
        AppController.appState = AppController.AppState.BACKGROUND;
        app.unregisterActivityLifecycleCallbacks(ForegroundTracker.getInstance());
        app.onCreate();
    }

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

    @Test
    public void startRegistersTheDeviceWithTheProviderAndEachStoredAccountWithTheBackend() throws Exception {
        TestLogin.as("LOCAL01", "user1", "pass1");
        AddAccountActivity add = Robolectric.buildActivity(AddAccountActivity.class,
                AddAccountActivity.createIntent(app)).setup().get();
        add.companyCodeField.setText("LOCAL02");
        add.userIdField.setText("user2");
        add.passwordField.setText("pass2");
        add.findViewById(R.id.login_btn).performClick();
        TestLogin.await(() -> AppUtils.getAllAccounts().size() == 2);

        // the app starts again: LanmeFenStartWorker registers the token and keeps the uuid the provider answers
        newProcess();
        String token = FirebaseInstanceId.getInstance().getToken();
        TestLogin.await(() -> Servers.push().devices().size() == 1
                && endpointAccounts(PushUtils.getStoredUser(), token).size() == 2);
        JsonObject device = Servers.push().devices().values().iterator().next();
        assertEquals(token, device.get("token").getAsString());
        assertEquals(device.get("uuid").getAsString(), PushUtils.getStoredUser());
        assertEquals(token, PreferenceStore.instance.getStoredCode());
        assertTrue(endpointAccounts(PushUtils.getStoredUser(), token).contains("LOCAL02/user2"));
    }
}
