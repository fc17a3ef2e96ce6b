/*
 * Checks the stored account table through AppUtils. Logging in for three companies gives three
 * rows, and a repeat login with the same QR keys keeps the count. The QR key pair finds the
 * account, and deleting that account removes its row.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.model.SessionInfo;
import app.model.SessionManager;
import app.model.SessionManagerTest;
import app.util.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class SafetyDatabaseHelperTest {

    /**
     * The login response is built by SessionManagerTest, so both tests use the same backend JSON.
     */
    private static void login(String company, String qrKey1, String qrKey2) {
        SessionManager.instance.saveSession(new SessionInfo(company, "user", "pw"),
                SessionManagerTest.loginResponse(qrKey1, qrKey2), true);
    }

    @Test
    public void accountsTableKeepsFindsAndDeletesAccounts() {
        login("A", "a1", "a2");
        login("B", "b1", "b2");
        login("C", "c1", "c2");
        login("B", "b1", "b2"); // the same account again updates its row

        assertEquals(3, AppUtils.getAllAccounts().size());
        SessionInfo found = AppUtils.findAccountByQrKey("b1", "b2");
        assertNotEquals(0, found.id);
        assertEquals("B", found.companyCd);

        AppUtils.deleteAccount(found);
        assertEquals(2, AppUtils.getAllAccounts().size());
        // A missing account comes back as an object with id 0 rather than as null.
        assertEquals(0, AppUtils.findAccountByQrKey("b1", "b2").id);
    }
}
