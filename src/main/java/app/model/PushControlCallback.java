/*
 * Turns a push-control reply from MgrAccountFlow.requestPushControl into a screen intent and hands
 * it to the flow's navigator; errors go to the navigator instead. The screen depends on the
 * breakingNews flag computed when the request was sent and on the push's noticeKbn.
 */
package app.model;

import android.content.Intent;

import app.login.IntentFactory;
import app.net.ApiCallback;
import jp.co.minovan.kakushin.anpi.AppController;
import jp.co.minovan.kakushin.anpi.activities.DisasterBreakingNewsNotificationActivity;
import jp.co.minovan.kakushin.anpi.activities.user_menu.PushDisasterDetailInfoActivity;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.PushControlResponse;

public class PushControlCallback extends ApiCallback {

    public final MgrAccountFlow flow;
    public final boolean breakingNews;

    public PushControlCallback(MgrAccountFlow flow, String tag, boolean breakingNews) {
        super(tag);
        this.flow = flow;
        this.breakingNews = breakingNews;
    }

    @Override
    public void onError(ApiErrorResponse error) {
        flow.navigator.handleApiError(error, true);
    }

    @Override
    public void onSuccess(ApiResponseObject result) {
        PushControlResponse controlResponse = (PushControlResponse) result;
        Intent intent;
        boolean checkRelogin = false;
        // Order matters: a breaking-news push also has noticeKbn "04", so it must be caught here
        // before the detail branch below.
        if (breakingNews) {
            intent = DisasterBreakingNewsNotificationActivity
                    .createIntent(AppController.getInstance(), controlResponse);
        } else if ("04".equals(flow.pushResponse.noticeKbn)) {
            // The detail screen gets the push's disasterCode along with the reply.
            intent = PushDisasterDetailInfoActivity
                    .newIntent(AppController.getInstance(), controlResponse, flow.pushResponse.disasterCode);
        } else if ("05".equals(flow.pushResponse.noticeKbn)) {
            // For "05" the url is opened through a view intent, and this is the only branch here
            // that passes checkRelogin true.
            intent = IntentFactory.viewIntent(controlResponse.url);
            checkRelogin = true;
        } else {
            // Any other noticeKbn ends the chain here with no call to the navigator, neither an
            // intent nor an error.
            return;
        }
        flow.navigator.handleIntent(intent, checkRelogin);
    }
}
