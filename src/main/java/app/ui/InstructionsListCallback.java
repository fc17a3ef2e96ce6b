/*
 * Handles the instructions reply for InstructionsListFragment. It builds a ReportInfo from the
 * title, body and the response's mail subject, with sendFlag in memo. If the response has a URL,
 * it sends a settings request whose callback, InstructionsSettingsCallback, picks the next screen.
 * Otherwise it hides the reload layout and opens InstructionsConfirmationActivity directly.
 */
package app.ui;

import android.text.TextUtils;

import app.dialog.ErrorDialogFragment;

import app.model.ReportInfo;

import app.net.AnpiApi;
import app.net.ApiCallback;

import jp.co.minovan.kakushin.anpi.activities.InstructionsConfirmationActivity;
import jp.co.minovan.kakushin.anpi.fragments.InstructionsListFragment;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.GetInstructionsResponse;

public class InstructionsListCallback extends ApiCallback {
    public final InstructionsListFragment fragment;
    public final String sendFlag;
    public final String reportTitle;
    public final String reportBody;

    public InstructionsListCallback(InstructionsListFragment fragment, String tag, String reportTitle, String reportBody, String sendFlag) {
        super(tag);
        this.fragment = fragment;
        this.reportTitle = reportTitle;
        this.reportBody = reportBody;
        this.sendFlag = sendFlag;
    }

    @Override
    public void onSuccess(ApiResponseObject object) {
        GetInstructionsResponse response = (GetInstructionsResponse) object;
        // No response object goes into this ReportInfo; the instructions response travels to the
        // next screen separately.
        ReportInfo report = new ReportInfo(null,this.reportTitle, this.reportBody, false, false, response.mailSubject);
        report.memo = sendFlag;
        // A null or empty url both take the direct path. On the settings path the reload layout is
        // left as it is until InstructionsSettingsCallback hides it.
        if (!TextUtils.isEmpty(response.url)) {
            // Sent under the tag "au"; the new callback keeps this object so it can reach the
            // fragment.
            ApiCallback callback = new InstructionsSettingsCallback(this, "au", response, report);
            AnpiApi.getSettings(callback, null);
        } else {
            fragment.reloadLayout.hide();
            fragment.startActivity(InstructionsConfirmationActivity.createIntent(
                    this.fragment.getAppContext(),
                    response,
                    report,
                    true));
        }
    }

    @Override
    public void onError(ApiErrorResponse response) {
        fragment.reloadLayout.hide();
        ErrorDialogFragment.fromApiError(response).showSafely(fragment.getActivity());
    }
}
