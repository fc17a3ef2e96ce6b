/*
 * Handles the report-item fetch started from the gathered-place search results. On success it
 * closes the progress dialog and builds a ReportInfo from the response, the activity's current
 * disasterInfo and the chosen base. It then opens the emergency report screen with the activity's
 * standalone flag. On error it hands the response to the activity. The activity and base are fixed
 * at construction, so one callback serves one selection.
 */
package app.callbacks;

import app.util.AppUtils;

import app.model.ReportInfo;
import app.net.ApiCallback;

import jp.co.minovan.kakushin.anpi.activities.EmergencyCallReportActivity;
import jp.co.minovan.kakushin.anpi.activities.GatheredPlaceSearchResultActivity;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.GetReportItemResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.items.BasesName;

/**
 * Builds a ReportInfo from the fetched report items for a chosen base and opens the emergency
 * report screen.
 */
public class GatheredPlaceReportItemCallback extends ApiCallback {
    public final GatheredPlaceSearchResultActivity activity;
    public final BasesName baseName;

    public GatheredPlaceReportItemCallback(GatheredPlaceSearchResultActivity gatheredPlaceSearchResultActivity, String tag, BasesName basesName) {
        super(tag);
        this.activity = gatheredPlaceSearchResultActivity;
        this.baseName = basesName;
    }

    @Override
    public void onSuccess(ApiResponseObject object) {
        // The cast assumes the request using this callback returns a GetReportItemResponse; any
        // other type throws ClassCastException.
        GetReportItemResponse getReportItemResponse = (GetReportItemResponse) object;
        AppUtils.dismissProgressDialog(this.activity);
        // The date and read flag come from the activity's current disasterInfo. The disaster code
        // and mail subject come from the response.
        ReportInfo reportItem = new ReportInfo(getReportItemResponse, getReportItemResponse.disasterCode, this.activity.disasterInfo.date, this.activity.disasterInfo.isRead, true, getReportItemResponse.mailSubject);
        // In the constructor call above, the name slot receives the disaster code, the url slot
        // receives the mail subject, and isSent is fixed to true.
        ReportInfo disasterInfo = this.activity.disasterInfo;
        // Memo and the pinned state are carried over from the current disasterInfo. The org code
        // comes from the selected base, not the response.
        reportItem.memo = disasterInfo.memo;
        reportItem.label = this.baseName.orgCd;
        reportItem.isPinned = disasterInfo.isPinned;
        // The intent carries reportItem and is built with the application context, so every field
        // set above must be in place before this line.
        this.activity.startActivity(EmergencyCallReportActivity.createIntent(this.activity.getApplicationContext(), reportItem, this.activity.standalone));
    }

    @Override
    public void onError(ApiErrorResponse apiErrorResponse) {
        // The whole error response goes to the activity's showApiError for display.
        this.activity.showApiError(apiErrorResponse);
    }
}
