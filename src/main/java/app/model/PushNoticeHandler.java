/*
 * Drives the chain that turns a received push notice into a screen for the user. start stores the
 * activity and logs in the session with PushLoginCallback. handlePush branches on pushType: "safe"
 * sends a push-control request and routes on its reply, "info" asks for disaster info, and any
 * other value reports E001. The fields are shared with the callbacks created here, which read
 * navigator, pushResponse, activity and controlResponse. controlResponse is filled only by the
 * safe-path reply, so openReport and InstructionsCallback must run after it.
 */
package app.model;

import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

import app.login.IntentFactory;
import app.net.AnpiApi;
import app.net.ApiCallback;
import app.net.ResultCode;
import app.notice.codes.DisasterCategory;
import app.notice.codes.SubScreenCode;
import app.util.AppUtils;
import jp.co.minovan.kakushin.anpi.activities.RequestActivity;
import jp.co.minovan.kakushin.anpi.networks.requests.GetDisasterInfoRequest;
import jp.co.minovan.kakushin.anpi.networks.requests.GetInstructionsRequest;
import jp.co.minovan.kakushin.anpi.networks.requests.GetReportItemRequest;
import jp.co.minovan.kakushin.anpi.networks.requests.PushControlRequest;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.PushControlResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.items.ServiceList;
import jp.co.minovan.kakushin.anpi.pushes.responses.PushResponse;

public class PushNoticeHandler {

    public ResponseHandler navigator;
    public SessionInfo sessionInfo;
    public PushResponse pushResponse;
    public RequestActivity activity;
    /**
     * Null until the safe-path push-control reply arrives; openReport and the instructions and
     * report callbacks dereference it.
     */
    public PushControlResponse controlResponse;

    public PushNoticeHandler(ResponseHandler navigator, SessionInfo sessionInfo, PushResponse pushResponse) {
        this.navigator = navigator;
        this.sessionInfo = sessionInfo;
        this.pushResponse = pushResponse;
    }

    public void start(RequestActivity activity) {
        this.activity = activity;
        AnpiApi.login("0", sessionInfo, new PushLoginCallback(this, "a"), activity);
    }

    public final void handlePush() {
        // A null push ends silently, with neither an intent nor an error sent.
        if (pushResponse == null) {
            return;
        }
        if ("safe".equals(pushResponse.pushType)) {
            AnpiApi.pushControl(new PushControlRequest(pushResponse.disasterCode,
                            pushResponse.noticeKbn, pushResponse.noticeKnd, pushResponse.noticeId),
                    new ApiCallback("t") {
                        @Override
                        public void onError(ApiErrorResponse error) {
                            navigator.handleApiError(error, true);
                        }

                        @Override
                        public void onSuccess(ApiResponseObject result) {
                            controlResponse = (PushControlResponse) result;

                            String url = controlResponse.url;
                            // A non-empty url wins unless noticeKbn is "55". In that case the url
                            // opens through a view intent with checkRelogin true, and no service
                            // checks run. For "55" the url is kept for the S65/HA01 branch below.
                            if (!TextUtils.isEmpty(url) && !"55".equals(pushResponse.noticeKbn)) {
                                Intent intent = IntentFactory.viewIntent(url);
                                navigator.handleIntent(intent, true);
                                return;
                            }
                            ServiceList[] srvcList = controlResponse.srvcList;
                            // Each map keys a sub-screen code to the disaster-category codes that
                            // AppUtils.matchesServiceMap tests against the reply's srvcList. The
                            // checks run in a fixed order, and the first match decides the screen.
                            HashMap<String, String[]> s20Map = new HashMap<>();
                            s20Map.put(SubScreenCode.getCode(SubScreenCode.S20),
                                    new String[]{DisasterCategory.getCode(DisasterCategory.HA01)});
                            boolean isSanshContacted = AppUtils.matchesServiceMap(srvcList, s20Map);
                            if (isSanshContacted) {
                                // Uses PushNoticeHandler.this because a plain this would be the
                                // anonymous ApiCallback.
                                openReport(PushNoticeHandler.this, ReportType.SAFTY_REPORT);
                                return;
                            }
                            HashMap<String, String[]> s53Map = new HashMap<>();
                            s53Map.put(SubScreenCode.getCode(SubScreenCode.S53),
                                    new String[]{DisasterCategory.getCode(DisasterCategory.HA01)});
                            boolean isSnpsContacted = AppUtils.matchesServiceMap(controlResponse.srvcList, s53Map);
                            if (isSnpsContacted) {
                                openReport(PushNoticeHandler.this, ReportType.CONTACT_REPORT);
                                return;
                            }
                            HashMap<String, String[]> s65eMap = new HashMap<>();
                            s65eMap.put(SubScreenCode.getCode(SubScreenCode.S65),
                                    new String[]{DisasterCategory.getCode(DisasterCategory.E70),
                                            DisasterCategory.getCode(DisasterCategory.E87)});
                            boolean isS65e = AppUtils.matchesServiceMap(controlResponse.srvcList, s65eMap);
                            if (isS65e) {
                                // A match here fetches instructions for the push's disasterCode;
                                // InstructionsCallback reads the controlResponse set above.
                                GetInstructionsRequest request = new GetInstructionsRequest(pushResponse.disasterCode);
                                AnpiApi.getInstructions(request,
                                        new InstructionsCallback(PushNoticeHandler.this, "r"), activity);
                                return;
                            }
                            HashMap<String, String[]> s65HA01Map = new HashMap<>();
                            s65HA01Map.put(SubScreenCode.getCode(SubScreenCode.S65),
                                    new String[]{DisasterCategory.getCode(DisasterCategory.HA01)});
                            boolean isS65HA01a = AppUtils.matchesServiceMap(controlResponse.srvcList, s65HA01Map);
                            if (isS65HA01a) {
                                // Reaching here with a non-empty url implies noticeKbn "55", since
                                // any other kbn returned at the first url check. For example, url
                                // "" with kbn "55" skips instructions and opens the emergency call
                                // report.
                                if (!TextUtils.isEmpty(url)
                                        && "55".equals(pushResponse.noticeKbn)) {
                                    GetInstructionsRequest request = new GetInstructionsRequest(pushResponse.disasterCode);
                                    AnpiApi.getInstructions(request,
                                            new InstructionsCallback(PushNoticeHandler.this, "r"), activity);
                                    return;
                                }
                                openReport(PushNoticeHandler.this, ReportType.EMERGENCY_CALL_REPORT);
                                return;
                            }
                            // When no service matched, the navigator gets a null intent with
                            // checkRelogin false.
                            navigator.handleIntent(null, false);
                            return;
                        }
                    }, activity);
        } else if ("info".equals(pushResponse.pushType)) {
            String mlKnrNo = pushResponse.mlKnrNo;
            // mlKnrNo goes both into the request and into DisasterInfoCallback, which needs it to
            // build the detail intent.
            AnpiApi.getDisasterInfo(new GetDisasterInfoRequest(mlKnrNo),
                    new DisasterInfoCallback(PushNoticeHandler.this, "aa", mlKnrNo), activity);
        } else {
            navigator.handleApiError(new ApiErrorResponse(ResultCode.E001, "o"), true);
        }
    }

    /**
     * Fetches report items for the push's disasterCode and the control reply's knkySanshSybt, then
     * leaves navigation to ReportRouteCallback, which builds the screen for reportType.
     * handler.controlResponse must be non-null when this is called.
     */
    public static void openReport(PushNoticeHandler handler, ReportType reportType) {
        GetReportItemRequest request =
                new GetReportItemRequest(handler.pushResponse.disasterCode, handler.controlResponse.knkySanshSybt, null);
        AnpiApi.getReportItem(request, new ReportRouteCallback(handler, "j", reportType), handler.activity);
    }

    /**
     * Not logged in gives true. Logged in with no stored accounts gives false. Logged in with
     * accounts gives true only when AppUtils.getAccountsByCustomerCd returns an empty list for the
     * push's ekakCstmrCd; for example, two accounts with one returned gives false.
     */
    public static boolean hasMatchingAccount(PushResponse pushResponse) {
        SessionManager sessionManager = SessionManager.instance;
        if (!sessionManager.isLoggedIn()) {
            return true;
        }
        ArrayList<SessionInfo> accounts = AppUtils.getAllAccounts();
        if (sessionManager.isLoggedIn() && accounts.size() == 0) {
            return false;
        }
        ArrayList<SessionInfo> customerAccounts = AppUtils.getAccountsByCustomerCd(pushResponse.ekakCstmrCd);
        if (sessionManager.isLoggedIn() && accounts.size() > 0) {
            return customerAccounts.size() == 0;
        }
        return true;
    }

    /**
     * Selects which report screen ReportRouteCallback builds from the report-item reply.
     */
    public enum ReportType {
        SAFTY_REPORT,
        CONTACT_REPORT,
        EMERGENCY_CALL_REPORT
    }
}
