/*
 * Completes a contact report once the server accepts it. The progress dialog closes and a
 * confirmation toast appears. The reported screen then opens with the values entered on the report
 * screen and the message and label the server returned. The report screen closes through
 * finishWithSuper, and errors are shown by that screen.
 */
package app.callbacks;

import app.util.AppUtils;

import app.net.ApiCallback;

import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.activities.ContactReportActivity;
import jp.co.minovan.kakushin.anpi.activities.ContactReportedActivity;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.RegisterReportResponse;

public class ContactReportCallback extends ApiCallback {
    public final ContactReportActivity activity;

    public ContactReportCallback(ContactReportActivity contactReportActivity, String tag) {
        super(tag);
        this.activity = contactReportActivity;
    }

    @Override
    public void onSuccess(ApiResponseObject object) {
        RegisterReportResponse registerReportResponse = (RegisterReportResponse) object;
        AppUtils.dismissProgressDialog(this.activity);
        AppUtils.showToast(this.activity.getApplicationContext(), R.string.SAF_004_001);
        // The disaster code, states and comment are read from the activity's fields at this
        // moment, so they must still hold the submitted values. Only reportedMessage and rrkiLbl
        // come from the response.
        this.activity.startActivity(ContactReportedActivity.newIntent(this.activity.getApplicationContext(), this.activity.disasterCode, this.activity.separateState, this.activity.comment, this.activity.anpiGpsState, this.activity.commentDisplayState, registerReportResponse.reportedMessage, registerReportResponse.rrkiLbl));
        ContactReportActivity.finishWithSuper(this.activity);
    }

    @Override
    public void onError(ApiErrorResponse apiErrorResponse) {
        this.activity.showApiError(apiErrorResponse);
    }
}
