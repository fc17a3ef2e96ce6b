/*
 * Tests how a login result is stored and read back. loginResponse builds the backend's JSON for
 * given QR keys and is shared with other tests, while restartProcess drops the singletons so later
 * reads come from storage. The tests check that the value under preference key "o" is not
 * plaintext and survives a restart. They also check that a value naming no saved account, or an
 * unreadable value, reads as logged out.
 */
package app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.SafetyDatabaseHelper;
import app.login.GsonHolder;
import app.login.PreferenceStore;
import app.util.AppUtils;
import jp.co.minovan.kakushin.anpi.networks.responses.LoginResponse;

@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {

    /** The login result as the backend sends it. */
    public static LoginResponse loginResponse(String qrKey1, String qrKey2) {
        // The cookie map {JSESSIONID: "S-" + qrKey1} is later expected as one string, e.g.
        // JSESSIONID=S-qr-key-one.
        return GsonHolder.GSON.fromJson("{\"cookie\":{\"JSESSIONID\":\"S-" + qrKey1 + "\"},"
                + "\"srvc_list\":[{\"srvc_cd\":\"S20\",\"optn_list\":[\"HA01\"]}],\"ekak_cstmr_cd\":\"C01\","
                + "\"company_name\":\"Company\",\"user_name\":\"User\",\"qrkey1\":\"" + qrKey1 + "\",\"qrkey2\":\"" + qrKey2 + "\"}",
                LoginResponse.class);
    }

    /** A new process: the singletons start empty and read what was stored. */
    public static void restartProcess() {
        PreferenceStore.instance = null;
        SafetyDatabaseHelper.instance = null;
        // Only PreferenceStore is initialised again; the database helper instance is left null.
        PreferenceStore.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void loginResultIsKeptEncryptedAcrossProcessRestart() {
        AppUtils.saveLoginResult(new SessionInfo("COMP1", "user1", "pw1"), loginResponse("qr-key-one", "qr-key-two"), false, false);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        String stored = prefs.getString("o", "");
        assertFalse(stored.isEmpty());
        // The QR key must not appear anywhere in the stored text.
        assertFalse(stored.contains("qr-key-one"));

        restartProcess();
        SessionInfo session = new SessionManager().loadSession();
        assertTrue(new SessionManager().isLoggedIn());
        assertEquals("COMP1", session.companyCd);
        assertEquals("user1", session.userCd);
        assertEquals("JSESSIONID=S-qr-key-one", session.cookie);
        assertEquals("S20", session.services[0].srvcCd);
    }

    @Test
    public void emptyOrMissingSessionReadsAsLoggedOut() {
        assertFalse(SessionManager.instance.isLoggedIn());

        // QR keys whose account is gone, and an unreadable value
        PreferenceStore.instance.beginEdit();
        // A JSON array of two encrypted keys that match no saved account.
        PreferenceStore.instance.editor.putString("o", "[\"" + AppUtils.encryptAes("X1") + "\",\"" + AppUtils.encryptAes("X2") + "\"]").commit();
        assertFalse(SessionManager.instance.isLoggedIn());
        PreferenceStore.instance.beginEdit();
        PreferenceStore.instance.editor.putString("o", "not json").commit();
        // A value that is not JSON must read as logged out rather than throw.
        assertFalse(SessionManager.instance.isLoggedIn());
    }
}
