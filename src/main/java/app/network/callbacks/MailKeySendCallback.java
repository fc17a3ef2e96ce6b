/*
 * Turns a mail-key response into an outgoing mail for RegistrantInfoActivity. After dismissing the
 * progress dialog it builds an ACTION_SEND intent addressed to sendMailAddress, with mailKeyCd as
 * the subject, and starts it. Errors go to the activity's showApiError.
 */
package app.network.callbacks;

import android.content.Intent;

import app.util.AppUtils;

import app.net.ApiCallback;

import jp.co.minovan.kakushin.anpi.activities.user_menu.RegistrantInfoActivity;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.GetMailKeyResponse;

public class MailKeySendCallback extends ApiCallback {

    public final RegistrantInfoActivity activity;

    public MailKeySendCallback(RegistrantInfoActivity activity, String tag) {
        super(tag);
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiResponseObject response) {
        GetMailKeyResponse jsonObject = (GetMailKeyResponse) response;
        AppUtils.dismissProgressDialog(activity);
        Intent mailIntent = new Intent(Intent.ACTION_SEND);
        mailIntent.setType("text/plain");
        // EXTRA_EMAIL expects an array of addresses, so the single address is wrapped in one.
        mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{jsonObject.sendMailAddress});
        mailIntent.putExtra(Intent.EXTRA_SUBJECT, jsonObject.mailKeyCd);
        // If no installed app can handle the intent, nothing is started and no message is shown.
        if (mailIntent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(mailIntent);
        }
    }

    @Override
    public void onError(ApiErrorResponse error) {
        activity.showApiError(error);
    }

}
