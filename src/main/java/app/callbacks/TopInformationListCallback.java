/*
 * Runs the first request in the top screen's refresh chain, driven by TopActivity.RefreshTask. It
 * stores the information list and its two familymail flags on the activity, then asks the task to
 * request unreported info. The chain goes on after success and after error, so a failed
 * information list still lets the unreported info and badges load.
 */
package app.callbacks;

import app.net.ApiCallback;

import jp.co.minovan.kakushin.anpi.activities.TopActivity;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.GetInformationListResponse;

public class TopInformationListCallback extends ApiCallback {
    public final TopActivity.RefreshTask owner;

    public TopInformationListCallback(TopActivity.RefreshTask owner, String tag) {
        super(tag);
        this.owner = owner;
    }

    @Override
    public void onSuccess(ApiResponseObject response) {
        GetInformationListResponse infoResponse = (GetInformationListResponse) response;
        owner.activity.familymailInvalidFlg = infoResponse.familymailInvalidFlg;
        owner.activity.familymailUnsubscribeFlg = infoResponse.familymailUnsubscribeFlg;
        owner.activity.infoListResponse = infoResponse;
        // Called after the fields are set, so the next step sees the new response. On error the
        // activity keeps its earlier values.
        TopActivity.RefreshTask.requestUnreportedInfo(owner);
    }

    @Override
    public void onError(ApiErrorResponse response) {
        TopActivity.RefreshTask.requestUnreportedInfo(owner);
    }
}
