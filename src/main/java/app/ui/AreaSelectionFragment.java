/*
 * startLoading only marks a pending load, and the load starts from onSuccess once the views exist:
 * either in onActivityCreated, or in onResume when the app has not just returned to the
 * foreground. fetchAreas checks the loading flag, strips the list's headers, footer and adapter,
 * shows progress and sends the request for the area type's code. AreaLoadCallback then fills the
 * list back in. requested records that loading was allowed, and it survives recreation through the
 * saved state.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import app.login.PreferenceStore;

import app.net.AnpiApi;
import app.net.ApiCallback;

import app.network.callbacks.TargetAreaListAdapter;

import app.notice.codes.WarningType;


import app.util.AppUtils;

import jp.co.minovan.kakushin.anpi.AppController;
import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.networks.requests.GetSubAreasListRequest;
import jp.co.minovan.kakushin.anpi.networks.responses.GetSubAreasListResponse;
import jp.co.minovan.kakushin.anpi.views.ReloadLayout;

/**
 * Lists the target areas for one warning type. Loading goes through AreaLoadCallback under the tag
 * "al", which onFailure, onDestroyView and onDestroy cancel.
 */
public class AreaSelectionFragment extends BaseFragment implements LoadCallbacks {

    /**
     * Bundle key for requested in the saved state.
     */
    private static final String KEY_REQUESTED = "b";
    /**
     * Argument key holding the WarningType.
     */
    private static final String KEY_TYPE = "a";
    public ExpandableListView areaListView;
    public TargetAreaListAdapter areaAdapter;

    /**
     * True after onSuccess and false after onFailure; onResume does anything only while it is
     * true.
     */
    public boolean requested;
    /**
     * Set once the foreground-return update check has run, so onResume does that at most once per
     * fragment instance.
     */
    public boolean resumedOnce;
    /**
     * Blocks overlapping requests in fetchAreas. It is cleared by onFailure, onDestroyView and
     * AreaLoadCallback.onError.
     */
    public boolean loading;
    /**
     * Set by startLoading and consumed by onActivityCreated or onResume, which then call
     * onSuccess.
     */
    public boolean pendingLoad;
    public WarningType areaType;

    /**
     * Inflated in onCreateView with no parent, and attached to the list by AreaLoadCallback on
     * each successful load.
     */
    public View messageView;
    public View headerView;
    public View footerView;
    public ReloadLayout reloadLayout;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only requested is saved, and onCreate reads it back. loading, pendingLoad and resumedOnce
        // start from false again after recreation.
        outState.putSerializable(KEY_REQUESTED, requested);
    }

    @Override
    public void startLoading() {
        // Only records the request, because fetchAreas needs areaListView and reloadLayout, which
        // may not exist yet.
        pendingLoad = true;
    }

    @Override
    public void onSuccess() {
        this.requested = true;
        fetchAreas();
    }

    @Override
    public void onFailure() {
        this.requested = false;
        this.loading = false;
        AnpiApi.cancelRequests("al");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        reloadLayout.setViewState(ReloadLayout.ViewState.PROGRESS_VIEW);//progress表示
        reloadLayout.setVisibility(View.INVISIBLE);//invisible
        reloadLayout.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry goes through fetchAreas, so it does nothing while a load is still marked
                // as running.
                retryFetch(AreaSelectionFragment.this);
            }
        });
        // Without arguments the fragment loads at once even if startLoading was never called; with
        // arguments it waits for startLoading.
        if (pendingLoad || getArguments() == null) {
            onSuccess();
            pendingLoad = false;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments decide the area type; without arguments the type is EARTHQUAKE_INTENSITY.
        areaType = getArguments() != null ? (WarningType) getArguments().getSerializable(KEY_TYPE) : WarningType.EARTHQUAKE_INTENSITY;
        if (savedInstanceState != null) {
            requested = savedInstanceState.getBoolean(KEY_REQUESTED);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_check_subject_areas, container, false);

        areaListView = (ExpandableListView) view.findViewById(R.id.area_list_view);
        reloadLayout = (ReloadLayout) view.findViewById(R.id.reload_layout);
        reloadLayout.bindViews();
        messageView = View.inflate(getActivity(), R.layout.view_subject_areas_message, null);
        headerView = View.inflate(getActivity(), R.layout.view_subject_areas_header, null);
        footerView = View.inflate(getActivity(), R.layout.view_subject_areas_footer, null);

        return view;
    }

    @Override
    public void onDestroy() {
        // Drops pending requests under both the "n" and "al" tags before the fragment goes away.
        AnpiApi.cancelRequests("n");
        AnpiApi.cancelRequests("al");
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Acts only before the first such check and after a load was requested. On a return to the
        // foreground it runs the update check instead of loading and sets resumedOnce. Otherwise
        // it starts a pending load.
        if (!resumedOnce && requested) {
            if (AppController.appState == AppController.AppState.RETURNED_TO_FOREGROUND) {
                resumedOnce = true;
                // Holds the app's version name, which is passed to the update check.
                String packageName = AppUtils.getAppVersionName(getActivity().getApplicationContext());
                AppUtils.showProgressDialog(getActivity(), true);
                AnpiApi.checkApplicationUpdate(packageName, AppUtils.bindActivity(getActivity()), null);
            } else if (pendingLoad) {
                onSuccess();
                pendingLoad = false;
            }
        }
        super.onResume();
    }


    /**
     * Static entry used by the reload button listener.
     */
    public static void retryFetch(AreaSelectionFragment areaSelectionFragment) {
        areaSelectionFragment.fetchAreas();
    }

    public final void fetchAreas() {

        // Returns when a load is running or PreferenceStore reports a push response. In the second
        // case loading stays false, so a later call can try again.
        if (loading || PreferenceStore.instance.hasPushResponse()) {
            return;
        }
        loading = true;

        // Removing these first lets AreaLoadCallback add them again on a retry without duplicates.
        areaListView.removeHeaderView(messageView);
        areaListView.removeHeaderView(headerView);
        areaListView.removeFooterView(footerView);
        // A null adapter empties the list while the progress view shows.
        areaListView.setAdapter((ExpandableListAdapter) null);

        reloadLayout.setViewState(ReloadLayout.ViewState.PROGRESS_VIEW);

        // The request carries only the area type's code.
        GetSubAreasListRequest request = new GetSubAreasListRequest(areaType.code);
        ApiCallback callback = new AreaLoadCallback(this, "al");
        AnpiApi.enqueueRequest(AnpiApi.createRequest(AnpiApi.buildUrl("user/getareamyself"), GetSubAreasListResponse.class,
                AnpiApi.buildHeaders(true), request, callback, null, null), callback.tag);

    }

    @Override
    public void onDestroyView() {
        // Reset so a recreated view can fetch again. A load still in flight would fill the
        // recreated list as well, so it is cancelled.
        loading = false;
        AnpiApi.cancelRequests("al");
        super.onDestroyView();
    }

}
