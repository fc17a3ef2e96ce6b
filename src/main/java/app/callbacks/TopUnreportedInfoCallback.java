/*
 * Runs the last request in the top screen's refresh chain. It stores the unreported-info reply on
 * TopActivity and then has RefreshTask show the badges. Badges are shown on error too, without
 * replacing the activity's stored unreportedResponse.
 */
package app.callbacks;

import app.net.ApiCallback;

import jp.co.minovan.kakushin.anpi.activities.TopActivity;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.GetUnreportedInfoResponse;

public class TopUnreportedInfoCallback extends ApiCallback {
    public final TopActivity.RefreshTask owner;

    public TopUnreportedInfoCallback(TopActivity.RefreshTask owner, String tag) {
        super(tag);
        this.owner = owner;
    }

    @Override
    public void onSuccess(ApiResponseObject response) {
        GetUnreportedInfoResponse unreportedInfoResponse = (GetUnreportedInfoResponse) response;
        owner.activity.unreportedResponse = unreportedInfoResponse;
        owner.showBadges();
    }

    @Override
    public void onError(ApiErrorResponse response) {
        owner.showBadges();
    }
}
