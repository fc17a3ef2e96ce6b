/*
 * Connects the save request of RegistrantDetailInfoEditActivity to that screen's static helpers.
 * The callback holds only the activity and the tag passed to ApiCallback.
 */
package app.network.callbacks;

import app.net.ApiCallback;

import jp.co.minovan.kakushin.anpi.activities.user_menu.RegistrantDetailInfoEditActivity;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.RegisterRegistrantDetailInfoResponse;

/**
 * After registrant detail info is saved, success reloads the edit screen through reloadDetailInfo, and
 * errors go to showRegisterErrorFor.
 */
public class RegistrantDetailEditCallback extends ApiCallback {

    public final RegistrantDetailInfoEditActivity activity;

    public RegistrantDetailEditCallback(RegistrantDetailInfoEditActivity activity, String tag) {
        super(tag);
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiResponseObject response) {
        // A response of any other class throws ClassCastException here, before the reload runs.
        RegisterRegistrantDetailInfoResponse registrantResponse
                = (RegisterRegistrantDetailInfoResponse) response;
        // Unlike most sibling callbacks, onSuccess does not call AppUtils.dismissProgressDialog
        // itself.
        RegistrantDetailInfoEditActivity.reloadDetailInfo(activity);
    }

    @Override
    public void onError(ApiErrorResponse error) {
        RegistrantDetailInfoEditActivity.showRegisterErrorFor(activity, error);
    }

}
