/*
 * Holds the state of a manager-account push chain and starts its two requests. loadMgrList fetches
 * the manager list with MgrListCallback, which may log in, open a selection screen or call
 * requestPushControl. requestPushControl sends the push-control request, and PushControlCallback
 * turns its reply into a screen. The callbacks read and write the public fields here.
 * requestPushControl passes whatever activity loadMgrList stored, which is null if loadMgrList
 * never ran. A missing pushResponse stops either step with an E001 error sent to the navigator.
 */
package app.model;

import java.util.ArrayList;

import app.net.AnpiApi;
import app.net.ApiCallback;
import app.net.ResultCode;
import jp.co.minovan.kakushin.anpi.activities.RequestActivity;
import jp.co.minovan.kakushin.anpi.networks.requests.GetMgrListRequest;
import jp.co.minovan.kakushin.anpi.networks.requests.PushControlRequest;
import jp.co.minovan.kakushin.anpi.networks.requests.items.MgrAccountInfo;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.GetMgrListResponse;
import jp.co.minovan.kakushin.anpi.pushes.responses.PushResponse;

/**
 * Each constructor sets only one of sessionInfo or mgrAccounts; the other stays null. loadMgrList
 * sends mgrAccounts, and MgrLoginCallback saves sessionInfo.
 */
public class MgrAccountFlow {

    public SessionInfo sessionInfo;
    public GetMgrListResponse mgrListResponse;
    public RequestActivity activity;
    public ArrayList<MgrAccountInfo> mgrAccounts;
    public PushResponse pushResponse;
    public ResponseHandler navigator;

    public MgrAccountFlow(ResponseHandler navigator, SessionInfo sessionInfo, PushResponse pushResponse) {
        this.navigator = navigator;
        this.sessionInfo = sessionInfo;
        this.pushResponse = pushResponse;
    }

    public MgrAccountFlow(ResponseHandler navigator, ArrayList<MgrAccountInfo> mgrAccounts, PushResponse pushResponse) {
        this.navigator = navigator;
        this.mgrAccounts = mgrAccounts;
        this.pushResponse = pushResponse;
    }

    public void loadMgrList(RequestActivity activity) {
        this.activity = activity;
        if (pushResponse != null) {
            GetMgrListRequest request = new GetMgrListRequest(mgrAccounts);
            ApiCallback apiCallback = new MgrListCallback(this, "v");
            // The callback's tag goes into the activity's requestTags only when an activity is
            // given; with a null activity the request is still sent.
            if (this.activity != null) {
                this.activity.requestTags.add(apiCallback.tag);
            }
            AnpiApi.enqueueRequest(
                    AnpiApi.createRequest(AnpiApi.buildUrl("common/getmgrlist"), GetMgrListResponse.class,
                            AnpiApi.buildHeaders(true), request, apiCallback, null, this.activity),
                    apiCallback.tag);
        } else {
            navigator.handleApiError(new ApiErrorResponse(ResultCode.E001, "o"), true);
        }
    }

    public static void requestPushControl(MgrAccountFlow flow) {
        if (flow.pushResponse != null) {
            // A push counts as breaking news only when noticeKbn is "04" and noticeKnd is "7".
            // Then yokokuCd replaces disasterCode in the request; for example, kbn "04" with knd
            // "3" keeps disasterCode.
            boolean breakingNews = "04".equals(flow.pushResponse.noticeKbn)
                    && "7".equals(flow.pushResponse.noticeKnd);
            String disasterCode = breakingNews ? flow.pushResponse.yokokuCd
                    : flow.pushResponse.disasterCode;
            PushControlRequest pushControlRequest =
                    new PushControlRequest(disasterCode, flow.pushResponse.noticeKbn,
                            flow.pushResponse.noticeKnd, flow.pushResponse.noticeId);

            // breakingNews travels with the callback, so PushControlCallback picks the
            // breaking-news screen without recomputing it.
            AnpiApi.pushControl(pushControlRequest, new PushControlCallback(flow, "t", breakingNews)
                    , flow.activity);
        } else {
            flow.navigator.handleApiError(new ApiErrorResponse(ResultCode.E001, "o"), true);
        }
    }

}
