/*
 * Applies the message list response to InformationListActivity. On success it sets the static
 * fromNotice flag, stops the progress dialog and the refresh indicator, and passes the items of
 * the group whose messageKbn matches messageKind to setInformationItems. It then updates the
 * header. On error it calls hideLoading and shows an error dialog.
 */
package app.network.callbacks;

import app.util.AppUtils;

import app.dialog.ErrorDialogFragment;
import app.net.ApiCallback;

import jp.co.minovan.kakushin.anpi.activities.user_menu.InformationListActivity;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.GetInformationListResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.items.InformationItem;
import jp.co.minovan.kakushin.anpi.networks.responses.items.InformationItemList;

public class InformationListCallback extends ApiCallback {

    public final InformationListActivity activity;

    public InformationListCallback(InformationListActivity activity, String tag) {
        super(tag);
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiResponseObject response) {
        GetInformationListResponse messages = (GetInformationListResponse) response;
        // fromNotice is true when either flag equals "1". Calling equals on the literal also gives
        // false, with no exception, for null flags.
        InformationListActivity.fromNotice = "1".equals(messages.familymailInvalidFlg)
                || "1".equals(messages.familymailUnsubscribeFlg);
        AppUtils.dismissProgressDialog(activity);
        activity.swipeRefresh.setRefreshing(false);
        activity.isRefreshing = false;
        if (messages.messageList != null) {
            // Only the first group whose messageKbn matches is used. If none matches,
            // setInformationItems is not called and the current items stay.
            for (InformationItemList itemList : messages.messageList) {
                if (InformationListActivity.messageKind.equals(itemList.messageKbn)) {
                    InformationListActivity.setInformationItems(activity, itemList.messageInfo);
                    break;
                }
            }
        } else {
            // A null messageList is passed on as an empty array instead of leaving the items
            // unset.
            InformationListActivity.setInformationItems(activity, new InformationItem[0]);
        }
        activity.updateHeaderVisibility();
    }

    @Override
    public void onError(ApiErrorResponse error) {
        InformationListActivity.hideLoading(activity);
        ErrorDialogFragment.fromApiError(error).showSafely(activity);
    }
    
}
