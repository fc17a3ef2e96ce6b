/*
 * Picks the accounts to register and walks them by index. When the stored preference under "k" is
 * non-empty it takes only the saved session and sets loggedIn; otherwise it takes the pending
 * accounts. The login and registration callbacks raise index and call registerNext again.
 */
package app.model;

import android.text.TextUtils;

import java.util.ArrayList;

import app.login.PreferenceStore;
import app.net.AnpiApi;
import app.util.AppUtils;

/**
 * Registers accounts one at a time, each step started when the previous one ends. Only one request
 * is in flight at once.
 */
public class EndpointRegistrationFlow {
    public int index = 0;
    public ArrayList<SessionInfo> accounts;
    public boolean loggedIn = false;

    public void start() {
        SessionManager sessionManager = SessionManager.instance;
        PreferenceStore preferenceStore = PreferenceStore.instance;
        preferenceStore.beginEdit();
        if (!TextUtils.isEmpty(preferenceStore.prefs.getString("k", ""))) {
            loggedIn = true;
            SessionInfo sessionInfo = sessionManager.loadSession();
            accounts = new ArrayList<>();
            accounts.add(sessionInfo);
        } else {
            accounts = AppUtils.getPendingAccounts();
        }
        if (accounts.size() > 0) {
            registerNext();
        }
    }

    public final void registerNext() {
        // Stops the chain once index equals size; with two accounts, indexes 0 and 1 proceed and 2
        // ends it.
        if (accounts.size() >= index + 1) {
            AnpiApi.login("0", accounts.get(index),
                    new RegisterEndpointLoginCallback(this, "a"), null);
        }
    }
}
