/*
 * Confirms a saved skill registration on SkillInfoActivity. Success dismisses the progress dialog
 * and shows a ChoiceDialogFragment with the USKL_004_002 message, the UPD_001_002 string and 3 as
 * its last argument. Errors go to showApiError.
 */
package app.network.callbacks;

import app.util.AppUtils;

import app.dialog.ChoiceDialogFragment;
import app.net.ApiCallback;

import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.activities.user_menu.SkillInfoActivity;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.RegisterSkillInfoResponse;

public class SkillInfoCallback extends ApiCallback {

    public final SkillInfoActivity activity;

    public SkillInfoCallback(SkillInfoActivity activity, String tag) {
        super(tag);
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiResponseObject response) {
        RegisterSkillInfoResponse skillResponse = (RegisterSkillInfoResponse) response;
        AppUtils.dismissProgressDialog(activity);
        // No response field is read, so the dialog's text comes entirely from string resources.
        ChoiceDialogFragment.newInstance("", activity.getString(R.string.USKL_004_002),
                activity.getString(R.string.UPD_001_002), "", 3).showSafely(activity);
    }

    @Override
    public void onError(ApiErrorResponse error) {
        activity.showApiError(error);
    }

}
