/*
 * Second step for each account in EndpointRegistrationFlow. After a login succeeds, it keeps the
 * cookie on the account at flow.index and sends the endpoint registration for that account.
 * RegisterEndpointCallback handles the reply and advances the index.
 */
package app.model;

import app.net.AnpiApi;
import app.net.ApiCallback;
import jp.co.minovan.kakushin.anpi.networks.requests.RegisterEndpointRequest;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.LoginResponse;

public class RegisterEndpointLoginCallback extends ApiCallback {

    public final EndpointRegistrationFlow flow;

    public RegisterEndpointLoginCallback(EndpointRegistrationFlow flow, String tag) {
        super(tag);
        this.flow = flow;
    }

    /**
     * An account whose login fails stays pending; the flow goes on with the next account.
     */
    @Override
    public void onError(ApiErrorResponse error) {
        flow.index++;
        flow.registerNext();
    }

    @Override
    public void onSuccess(ApiResponseObject result) {
        LoginResponse loginResponse = (LoginResponse) result;
        flow.accounts.get(flow.index).cookie = loginResponse.getCookie();
        // This runs only when start took the saved session. The session is stored from the login
        // reply and the flag is cleared so it is not saved again. The account gets the reply's qr
        // keys, which RegisterEndpointCallback later uses to mark it registered.
        if (flow.loggedIn) {
            SessionManager.instance.saveSession(flow.accounts.get(flow.index), loginResponse, true);
            flow.loggedIn = false;
            flow.accounts.get(flow.index).qrKey1 = loginResponse.qrkey1;
            flow.accounts.get(flow.index).qrKey2 = loginResponse.qrkey2;
        }
        RegisterEndpointRequest request = new RegisterEndpointRequest();
        RegisterEndpointCallback callback = new RegisterEndpointCallback(flow, "g");
        AnpiApi.registerEndpoint(request, callback, flow.accounts.get(flow.index), null);
    }
}
