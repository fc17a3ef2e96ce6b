/*
 * Builds the report screen chosen by PushNoticeHandler.openReport from the report-item reply. The
 * safety and contact reports take the reply directly. The emergency call report wraps it in a
 * ReportInfo, with knkySanshSybt from the handler's control response and the disaster name as
 * memo. For noticeKbn "55" the finished intent waits for a direct-contact request; otherwise it
 * goes to the navigator. Errors go to the navigator.
 */
package app.model;

import android.content.Intent;

import app.net.AnpiApi;
import app.net.ApiCallback;
import app.net.ResultCode;
import jp.co.minovan.kakushin.anpi.AppController;
import jp.co.minovan.kakushin.anpi.activities.ContactReportActivity;
import jp.co.minovan.kakushin.anpi.activities.EmergencyCallReportActivity;
import jp.co.minovan.kakushin.anpi.activities.GatheredPlaceSearchActivity;
import jp.co.minovan.kakushin.anpi.activities.ReportActivity;
import jp.co.minovan.kakushin.anpi.networks.requests.GetDirectContactRequest;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.GetReportItemResponse;

public class ReportRouteCallback extends ApiCallback {

    public final PushNoticeHandler handler;
    public final PushNoticeHandler.ReportType reportType;

    public ReportRouteCallback(PushNoticeHandler handler, String tag, PushNoticeHandler.ReportType reportType) {
        super(tag);
        this.handler = handler;
        this.reportType = reportType;
    }

    @Override
    public void onError(ApiErrorResponse error) {
        handler.navigator.handleApiError(error, true);
    }

    @Override
    public void onSuccess(ApiResponseObject result) {

        GetReportItemResponse getReportItemResponse = (GetReportItemResponse) result;
        // Stays null only through the default case, which none of the three ReportType values
        // reaches; a null reportType would throw at the switch.
        Intent intent = null;
        switch (reportType) {
            case SAFTY_REPORT:
                intent = ReportActivity.createIntent(AppController.getInstance(),
                        getReportItemResponse, getReportItemResponse.disasterName, true);
                break;
            case CONTACT_REPORT:
                intent = ContactReportActivity.newIntent(AppController.getInstance(),
                        getReportItemResponse, getReportItemResponse.disasterName, true);
                break;
            case EMERGENCY_CALL_REPORT:
                ReportInfo reportItem = new ReportInfo(getReportItemResponse,
                        getReportItemResponse.disasterCode, handler.controlResponse.knkySanshSybt,
                        true, false, getReportItemResponse.mailSubject);
                reportItem.memo = getReportItemResponse.disasterName;
                // An I007 result opens the gathered-place search screen instead of the emergency
                // call form; both get the same ReportInfo.
                if (ResultCode.isCodeI007(getReportItemResponse.result)) {
                    intent = GatheredPlaceSearchActivity.createIntent(AppController.getInstance(), reportItem, false);
                } else {
                    intent = EmergencyCallReportActivity.createIntent(AppController.getInstance(), reportItem, false);
                }
                break;
            default:
                break;
        }

        // For "55", DirectContactCallback attaches the intent to a direct-contact reply with
        // checkRelogin false, unlike InstructionsCallback, which passes its url check.
        if ("55".equals(handler.pushResponse.noticeKbn)) {
            AnpiApi.getDirectContact(new GetDirectContactRequest(handler.pushResponse.disasterCode),
                    new DirectContactCallback(handler, "w", intent, false), handler.activity);
        } else {
            handler.navigator.handleIntent(intent, false);
        }
    }
}
