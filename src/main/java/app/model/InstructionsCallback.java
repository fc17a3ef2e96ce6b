/*
 * Turns the instructions reply from PushNoticeHandler's safe path into a confirmation-screen
 * intent. Report data comes from the handler's push and control responses, so controlResponse must
 * already be set. When the push's noticeKbn is "55", a direct-contact request follows and
 * DirectContactCallback navigates; otherwise this callback navigates itself.
 */
package app.model;

import android.text.TextUtils;

import app.net.AnpiApi;
import app.net.ApiCallback;
import jp.co.minovan.kakushin.anpi.AppController;
import jp.co.minovan.kakushin.anpi.activities.InstructionsConfirmationActivity;
import jp.co.minovan.kakushin.anpi.networks.requests.GetDirectContactRequest;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.GetInstructionsResponse;
import android.content.Intent;

public class InstructionsCallback extends ApiCallback {

    public final PushNoticeHandler handler;

    public InstructionsCallback(PushNoticeHandler handler, String tag) {
        super(tag);
        this.handler = handler;
    }

    @Override
    public void onError(ApiErrorResponse error) {
        handler.navigator.handleApiError(error, true);
    }

    @Override
    public void onSuccess(ApiResponseObject result) {
        GetInstructionsResponse response = (GetInstructionsResponse) result;
        // knkySanshSybt is read from handler.controlResponse, which the safe-path callback stores
        // before it requests instructions.
        ReportInfo reportItem = new ReportInfo(null, handler.pushResponse.disasterCode,
                handler.controlResponse.knkySanshSybt, true, false, response.mailSubject, true);
        Intent intent = InstructionsConfirmationActivity.createIntent(AppController.getInstance(),
                response, reportItem, false);
        String url = response.url;
        // In both branches checkRelogin is true only when the response url is non-empty; for
        // example, url "" gives false either way.
        if ("55".equals(handler.pushResponse.noticeKbn)) {
            boolean hasUrl = !TextUtils.isEmpty(url);
            AnpiApi.getDirectContact(new GetDirectContactRequest(handler.pushResponse.disasterCode),
                    new DirectContactCallback(handler, "w", intent, hasUrl), handler.activity);
        } else {
            handler.navigator.handleIntent(intent, !TextUtils.isEmpty(url));
        }
    }
}
