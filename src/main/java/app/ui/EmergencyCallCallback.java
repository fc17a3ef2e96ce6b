/*
 * Handles the report-item reply for EmergencyCallListFragment and picks the next screen. It wraps
 * the response, title, body and mail subject in a ReportInfo whose memo carries sendFlag. It opens
 * GatheredPlaceSearchActivity when the result passes ResultCode.isCodeI007, and
 * EmergencyCallReportActivity otherwise. Errors hide the reload layout and show an error dialog.
 */
package app.ui;

import android.content.Intent;

import app.dialog.ErrorDialogFragment;

import app.model.ReportInfo;

import app.net.ApiCallback;
import app.net.ResultCode;

import jp.co.minovan.kakushin.anpi.activities.EmergencyCallReportActivity;
import jp.co.minovan.kakushin.anpi.activities.GatheredPlaceSearchActivity;
import jp.co.minovan.kakushin.anpi.fragments.EmergencyCallListFragment;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.GetReportItemResponse;

public class EmergencyCallCallback extends ApiCallback {

    public final EmergencyCallListFragment fragment;
    /**
     * Values captured when the request was made and passed into the ReportInfo on success.
     */
    public final String reportBody;
    public final String sendFlag;
    public final String reportTitle;

    public EmergencyCallCallback(EmergencyCallListFragment fragment, String tag, String reportTitle, String reportBody, String sendFlag) {
        super(tag);
        this.fragment = fragment;
        this.reportTitle = reportTitle;
        this.reportBody = reportBody;
        this.sendFlag = sendFlag;
    }

    @Override
    public void onSuccess(ApiResponseObject object) {
        GetReportItemResponse response = (GetReportItemResponse) object;
        fragment.reloadLayout.hide();
        ReportInfo item = new ReportInfo(response, this.reportTitle, this.reportBody, false, false, response.mailSubject);
        // memo carries sendFlag on to the next screen inside the ReportInfo.
        item.memo = sendFlag;
        Intent intent;
        // Both branches pass the same ReportInfo and true; only the target activity differs.
        if (ResultCode.isCodeI007(response.result)) {
            intent = GatheredPlaceSearchActivity.createIntent(
                    fragment.getActivity().getApplicationContext(),
                    item,
                    true);
        } else {
            intent = EmergencyCallReportActivity.createIntent(
                    fragment.getActivity().getApplicationContext(),
                    item,
                    true);
        }
        fragment.startActivity(intent);
    }

    @Override
    public void onError(ApiErrorResponse response) {
        fragment.reloadLayout.hide();
        ErrorDialogFragment.fromApiError(response).showSafely(fragment.getActivity());
    }
}
