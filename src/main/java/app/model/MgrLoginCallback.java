/*
 * Manager login runs as a chain of API calls that share one MgrAccountFlow. This step stores the
 * returned session under the flow's sessionInfo and then starts the next request through
 * MgrAccountFlow.requestPushControl. Errors go to the flow's navigator.
 */
package app.model;

import app.net.ApiCallback;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.LoginResponse;

/**
 * Login step for the single manager account. On success it saves the session, then continues to
 * pushControl.
 */
public class MgrLoginCallback extends ApiCallback {

    public final MgrAccountFlow flow;

    public MgrLoginCallback(MgrAccountFlow flow, String tag) {
        super(tag);
        this.flow = flow;
    }

    @Override
    public void onError(ApiErrorResponse error) {
        // This callback passes false to handleApiError, where the other callbacks here pass true.
        flow.navigator.handleApiError(error, false);
    }

    @Override
    public void onSuccess(ApiResponseObject result) {
        // The cast assumes the login request returns a LoginResponse.
        LoginResponse loginResponse = (LoginResponse) result;
        // The session is stored before the push-control request is sent.
        SessionManager.instance.saveSession(flow.sessionInfo, loginResponse, true);
        MgrAccountFlow.requestPushControl(flow);
    }
}
