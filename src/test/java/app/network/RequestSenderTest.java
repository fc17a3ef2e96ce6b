/*
 * Sends a register request through RequestSender to the push test server twice. The first send
 * uses the SDK's configured secret and must be accepted with a body containing "uuid". The second
 * follows an overwrite of apiSecret in the preferences and must be refused, and the server must
 * record the refusal.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import app.network.request.RegisterRequest;

import java.util.concurrent.atomic.AtomicReference;

import jp.co.minovan.kakushin.anpi.testing.Servers;
import jp.co.minovan.kakushin.anpi.testing.TestLogin;

import lanmefen.LanmeFen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestSenderTest {

    /**
     * The listener receives the finished request; the helper waits for it and returns it with its
     * response code and body.
     */
    private NetworkRequest send(Context context, String token) {
        AtomicReference<NetworkRequest> done = new AtomicReference<>();
        RequestSender sender = new RequestSender(context, false);
        sender.listener = done::set;
        sender.send(new NetworkRequest(new RegisterRequest(context, null, token), context));
        TestLogin.await(() -> done.get() != null);
        return done.get();
    }

    @Test
    public void registerIsAcceptedWithTheRightSignatureAndRefusedWithAWrongOne() {
        Servers.reset();
        Context context = RuntimeEnvironment.getApplication();
        // The SDK copies its settings file (apiKey, apiSecret, apiServer) into its preferences.
        LanmeFen.getInstance(context);

        NetworkRequest accepted = send(context, "token-ok");
        assertEquals(200, accepted.responseCode);
        assertTrue(accepted.responseBody.contains("uuid"));

        // Overwrites the secret in the package-named preferences file, so the second request
        // carries a signature the server must reject.
        context.getSharedPreferences(context.getPackageName(), Context.MODE_MULTI_PROCESS).edit()
                .putString("apiSecret", "not-the-secret").commit();
        NetworkRequest refused = send(context, "token-bad");
        assertTrue(refused.responseCode >= 400);
        assertFalse(Servers.push().refused().isEmpty());
    }
}
