/*
 * Handles the reply to sending a direct-contact message. On success it clears the input field,
 * shows a toast and fetches the contact list again with a DirectContactCallback tagged "w", which
 * refreshes the list on screen. On error it dismisses the progress dialog and shows the API error.
 */
package app.callbacks;

import androidx.annotation.Nullable;

import app.dialog.ErrorDialogFragment;
import app.net.AnpiApi;
import app.net.ApiCallback;
import app.util.AppUtils;

import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.activities.DirectContactActivity;
import jp.co.minovan.kakushin.anpi.networks.requests.GetDirectContactRequest;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.DirectContactResponse;

public class DirectContactSentCallback extends ApiCallback {

    public final DirectContactActivity activity;

    public DirectContactSentCallback(DirectContactActivity activity, @Nullable String prefix) {
        super(prefix);
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiResponseObject response) {
        DirectContactResponse apiResponse = (DirectContactResponse) response;

        // The input is cleared only after the server accepts the message, so a failed send leaves
        // the text for another try.
        activity.messageEditText.setText("");
        AppUtils.showToast(activity.getApplicationContext(), R.string.SAF_008_005);

        // The follow-up fetch uses the same disasterCode as the screen, so the refreshed list
        // includes the message just sent.
        GetDirectContactRequest request = new GetDirectContactRequest(activity.disasterCode);

        AnpiApi.getDirectContact(
                request,
                new DirectContactCallback(activity, "w"),
                activity);

    }

    @Override
    public void onError(ApiErrorResponse response) {
        AppUtils.dismissProgressDialog(activity);
        ErrorDialogFragment.fromApiError(response).showSafely(activity);
    }
}
