/*
 * Stores the manager-list reply on the flow for later steps, then routes on the list's size. One
 * entry leads to a login with the stored account whose qr keys match, continued by
 * MgrLoginCallback. Two or more entries open the selection screen with the list and the push. A
 * null or empty list goes straight to MgrAccountFlow.requestPushControl. Errors go to the flow's
 * navigator.
 */
package app.model;

import android.content.Intent;

import app.net.AnpiApi;
import app.net.ApiCallback;
import app.util.AppUtils;
import jp.co.minovan.kakushin.anpi.AppController;
import jp.co.minovan.kakushin.anpi.activities.MgrAccountSelectionActivity;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.GetMgrListResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.items.MgrInfo;

public class MgrListCallback extends ApiCallback {

    public final MgrAccountFlow flow;

    public MgrListCallback(MgrAccountFlow flow, String tag) {
        super(tag);
        this.flow = flow;
    }

    @Override
    public void onError(ApiErrorResponse error) {
        flow.navigator.handleApiError(error, true);
    }

    @Override
    public void onSuccess(ApiResponseObject result) {
        GetMgrListResponse getMgrListResponse = (GetMgrListResponse) result;
        flow.mgrListResponse = getMgrListResponse;
        MgrInfo[] mgrInfoList = getMgrListResponse.mgrInfoList;
        if (mgrInfoList != null && mgrInfoList.length == 1) {
            SessionInfo sessionInfo = AppUtils.findAccountByQrKey(mgrInfoList[0].qrkey1, mgrInfoList[0].qrkey2);
            AnpiApi.login("0", sessionInfo, new MgrLoginCallback(flow, "a"), flow.activity);
        } else if (flow.mgrListResponse.mgrInfoList != null
                && flow.mgrListResponse.mgrInfoList.length >= 2) {
            Intent intent = MgrAccountSelectionActivity.createIntent(AppController.getInstance(),
                    this.flow.mgrListResponse, this.flow.pushResponse);
            flow.navigator.handleIntent(intent, false);
        } else {
            MgrAccountFlow.requestPushControl(flow);
        }
    }

}
