/*
 * Handles the reply to the area request sent by AreaSelectionFragment.fetchAreas, writing straight
 * into that fragment's views and fields. On success it adds the message header, then the extra
 * header when no region carries target areas, then sets the adapter and adds the footer.
 * fetchAreas removes those same views before each request, so a retry does not stack them twice.
 * On error it clears the loading flag and switches the reload layout to its retry view.
 */
package app.ui;

import app.dialog.ErrorDialogFragment;

import app.net.ApiCallback;

import app.network.callbacks.TargetAreaListAdapter;

import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.GetSubAreasListResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.items.TargetRegion;
import jp.co.minovan.kakushin.anpi.views.ReloadLayout;

public class AreaLoadCallback extends ApiCallback {
    /**
     * Fragment whose list, header views and flags this callback changes.
     */
    public final AreaSelectionFragment owner;

    public AreaLoadCallback(AreaSelectionFragment owner, String tag) {
        super(tag);
        this.owner = owner;
    }

    @Override
    public void onSuccess(ApiResponseObject object) {
        GetSubAreasListResponse response = (GetSubAreasListResponse) object;
        TargetRegion[] regions;
        owner.areaListView.addHeaderView(owner.messageView, null, false);
        if (response != null) {
            TargetRegion[] targetListTiiki = response.targetListTiiki;
            // Becomes true only when some region has a non-null targetListArea. For example, two
            // regions whose lists are both null give false, so the list shows the extra header
            // over zero regions.
            boolean hasTargetArea = false;
            if (targetListTiiki != null) {
                for (TargetRegion target : targetListTiiki) {
                    if (target.targetListArea != null) {
                        hasTargetArea = true;
                        break;
                    }
                }
            }
            if (hasTargetArea) {
                regions = response.targetListTiiki;
            } else {
                owner.areaListView.addHeaderView(owner.headerView, null, false);
                regions = new TargetRegion[0];
            }
        } else {
            owner.areaListView.addHeaderView(owner.headerView, null, false);
            regions = new TargetRegion[0];
        }
        owner.reloadLayout.hide();
        owner.areaAdapter = new TargetAreaListAdapter(owner.getActivity(), regions, owner.areaType);
        owner.areaListView.setAdapter(owner.areaAdapter);
        owner.areaListView.addFooterView(owner.footerView, null, false);
    }

    @Override
    public void onError(ApiErrorResponse response) {
        // Clearing loading lets the reload layout's retry button get past the guard in fetchAreas.
        owner.loading = false;
        owner.reloadLayout.setViewState(ReloadLayout.ViewState.RELOAD_VIEW);
        ErrorDialogFragment.fromApiError(response).showSafely(owner.getActivity());
    }
}
