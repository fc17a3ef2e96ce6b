/*
 * Exercises AnpiApi against test servers. A login's session cookie is sent with later calls, and a
 * cookie the backend no longer knows triggers a new login instead of an error. A server error code
 * reaches onError with its message, and a connection failure reaches onError as a network error
 * with code E003. Calls complete asynchronously, so each test waits with TestLogin.await on a
 * condition the callback sets.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import app.model.LoginSession;
import app.model.SessionInfo;
import app.model.SessionManager;
import app.model.LoginListener;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.GetSettingsResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.LoginResponse;
import jp.co.minovan.kakushin.anpi.testing.Servers;
import jp.co.minovan.kakushin.anpi.testing.TestLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnpiApiTest {

    /**
     * Records the last success or error, so a test can poll answered() and then inspect whichever
     * arrived.
     */
    static class Capture<T extends ApiResponseObject> extends ApiCallback<T> {
        /**
         * AtomicReference lets the waiting test thread see values set from the callback.
         */
        final AtomicReference<T> success = new AtomicReference<>();
        final AtomicReference<ApiErrorResponse> error = new AtomicReference<>();

        Capture() {
            super("test");
        }

        @Override
        public void onSuccess(T result) {
            success.set(result);
        }

        @Override
        public void onError(ApiErrorResponse result) {
            error.set(result);
        }

        boolean answered() {
            return success.get() != null || error.get() != null;
        }
    }

    @Before
    public void setUp() {
        // Each test starts from reset servers, so sessions and recorded requests do not carry
        // over.
        Servers.reset();
    }

    @After
    public void tearDown() {
        // Removes the URL override set by the network-failure test so it cannot affect later
        // tests.
        System.clearProperty("anpi.api.url");
    }

    /** Logs in through LoginSession and LoginCallback, which save the session; returns its cookie. */
    private String logIn() {
        // An array, so the anonymous listener can set the flag.
        final boolean[] done = {false};
        new LoginSession("t", new SessionInfo("LOCAL01", "user1", "pass1"), false).requestLogin(new LoginListener() {
            @Override
            public void onLoginCompleted() {
                done[0] = true;
            }
        });
        TestLogin.await(() -> done[0]);
        return SessionManager.instance.loadSession().cookie;
    }

    private String lastCookieSentTo(String path) {
        List<JsonObject> calls = Servers.backend().requests();
        // Scans from the newest request so the latest call to path wins; a JSON null cookie and a
        // missing path both give null.
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).get("path").getAsString().equals(path)) {
                return calls.get(i).get("cookie").isJsonNull() ? null : calls.get(i).get("cookie").getAsString();
            }
        }
        return null;
    }

    @Test
    public void loginKeepsTheSessionCookieAndLaterCallsSendIt() {
        String cookie = logIn();
        assertFalse(cookie.isEmpty());
        assertTrue(SessionManager.instance.isLoggedIn());

        Capture<GetSettingsResponse> settings = new Capture<>();
        AnpiApi.getSettings(settings, null);
        TestLogin.await(settings::answered);
        assertTrue(settings.success.get() != null);
        assertEquals(cookie, lastCookieSentTo("user/getsettings"));
    }

    @Test
    public void unknownCookieLogsInAgainByItself() {
        String old = logIn();
        // The backend forgets its sessions, so the next call goes out with a cookie it rejects.
        Servers.backend().dropSessions();

        Capture<GetSettingsResponse> settings = new Capture<>();
        AnpiApi.getSettings(settings, null);
        // Waits for the stored cookie to change rather than for the callback.
        TestLogin.await(() -> !SessionManager.instance.loadSession().cookie.equals(old));
        // E005 went to a new login, not to the caller.
        assertTrue(settings.error.get() == null);
        assertNotEquals(old, SessionManager.instance.loadSession().cookie);
    }

    @Test
    public void errorCodeReachesOnErrorWithTheServersMessage() {
        Capture<LoginResponse> login = new Capture<>();
        AnpiApi.login("0", new SessionInfo("LOCAL01", "user1", "wrong"), login, null);
        TestLogin.await(login::answered);
        ApiErrorResponse error = login.error.get();
        assertFalse(error.isNetworkError);
        assertTrue(error.result.code.startsWith("E"));
        assertFalse(error.result.message.isEmpty());
    }

    @Test
    public void networkFailureReachesOnErrorAsNetworkError() {
        // The test expects connecting to this address to fail, so the request never reaches a
        // server.
        System.setProperty("anpi.api.url", "http://127.0.0.1:9/eanpi-push/rest/v1/");
        Capture<LoginResponse> login = new Capture<>();
        AnpiApi.login("0", new SessionInfo("LOCAL01", "user1", "pass1"), login, null);
        TestLogin.await(login::answered);
        assertTrue(login.error.get().isNetworkError);
        assertEquals(ResultCode.E003.code, login.error.get().result.code);
    }
}
