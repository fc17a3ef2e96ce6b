/*
 * Shows a paged list of disasters from AnpiApi.getDisasterList, sent with
 * MenuCategory.EMARGENCY_CALL_MANAGEMENT, ToggleFlag.FALSE and a TargetScope read from the
 * arguments. It offers pull-to-refresh, a footer spinner while more rows load, and a ReloadLayout
 * empty view that shows progress, a server message or a reload button. loadFirstPage asks for
 * sequence "0" under tag "h", and reaching the list end asks for the page after the last row under
 * tag "i"; one callback then replaces or appends rows by the response tag. The loading,
 * loadingMore and listComplete flags keep requests from overlapping, and finishLoading resets
 * them. Loads start through LoadCallbacks (startLoading defers, onSuccess loads, onFailure
 * cancels) and through onResume, which may first run an update check whose result comes back in
 * onUpdateAction.
 */
package jp.co.minovan.kakushin.anpi.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.util.AppUtils;

import app.ui.BaseFragment;
import app.ui.DisasterListAdapter;
import app.ui.EmergencyCallCallback;
import app.dialog.ErrorDialogFragment;
import app.dialog.UpdateCheckDialogFragment;
import app.net.AnpiApi;
import app.net.ApiCallback;
import app.net.ResultCode;
import app.notice.codes.MenuCategory;
import app.notice.codes.TargetScope;
import app.notice.codes.ToggleFlag;
import app.login.PreferenceStore;
import app.ui.EndlessScrollListener;
import app.ui.LoadCallbacks;
import app.model.ScreenType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.minovan.kakushin.anpi.AppController;
import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.networks.requests.GetDisasterListRequest;
import jp.co.minovan.kakushin.anpi.networks.requests.GetReportItemRequest;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.GetDisasterListResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.items.Disaster;
import jp.co.minovan.kakushin.anpi.views.CustomProgressBar;
import jp.co.minovan.kakushin.anpi.views.ReloadLayout;

/**
 * 緊急連絡網一覧Fragment
 * Fragment class for the emergency call list
 */
public class EmergencyCallListFragment extends BaseFragment implements LoadCallbacks {

    /**
     * Backing list shared with the adapter. A first page replaces it and each next page appends to
     * it, so its last element's sequenceNo is the cursor for the next request.
     */
    public ArrayList<Disaster> disasters = new ArrayList<>();
    /**
     * Built over disasters in onActivityCreated; notifyDataSetChanged must follow every change to
     * the list.
     */
    public DisasterListAdapter adapter;

    public ListView listView;
    public SwipeRefreshLayout swipeRefresh;
    public CustomProgressBar progressBar;
    public ReloadLayout reloadLayout;

    /**
     * Target scope sent with the disaster list request.
     */
    public TargetScope listType;

    /**
     * True if {@link #startLoading()} was called before the page could be loaded.
     * The load then runs on the next onActivityCreated() or onResume() call.
     */
    public boolean pendingLoad;
    /**
     * True while the page is shown, i.e. after {@link #onSuccess()} and until {@link #onFailure()}.
     */
    public boolean visible;
    /**
     * loading is true while a first-page request is out and loadingMore while a next-page request
     * is out. listComplete blocks further next-page requests until loadFirstPage clears it.
     */
    public boolean loading;
    public boolean loadingMore;
    public boolean listComplete;
    /**
     * True while the update check started in onResume() after returning to the foreground
     * is pending.
     */
    public boolean foregroundHandled;

    /**
     * Handles the result of the update check dialog.
     */
    public void onUpdateAction(UpdateCheckDialogFragment.UpdateAction action) {
        // Clears the flag set in onResume so a later resume can start another update check.
        foregroundHandled = false;
        // On TO_STORE nothing more happens here. Any other action dismisses the progress dialog
        // shown in onResume, loads the first page and clears the reloadRequired set by onPause.
        if (action != UpdateCheckDialogFragment.UpdateAction.TO_STORE) {
            AppUtils.dismissProgressDialog(getActivity());
            loadFirstPage();
            getBaseActivity().reloadRequired = false;
        }
    }

    /**
     * Hides both spinners and resets every flag. listComplete is set to true so onReachedEnd
     * fetches nothing more until the next loadFirstPage. Used on errors, on a group D result, in
     * onFailure and when the view is destroyed.
     */
    public final void finishLoading() {
        swipeRefresh.setRefreshing(false);
        progressBar.setVisibility(View.GONE);
        listComplete = true;
        loading = false;
        loadingMore = false;
    }

    public final void loadFirstPage() {
        // Does nothing while a first page is already loading or while PreferenceStore reports a
        // push response. Any next-page request under "i" is cancelled so its rows cannot be
        // appended to the list being replaced.
        if (!loading && !PreferenceStore.instance.hasPushResponse()) {
            loading = true;
            AnpiApi.cancelRequests("i");
            progressBar.setVisibility(View.GONE);
            loadingMore = false;
            // With no rows the empty view shows progress. Otherwise the refresh indicator spins
            // over the rows already shown.
            if (disasters.isEmpty()) {
                reloadLayout.setViewState(ReloadLayout.ViewState.PROGRESS_VIEW);
            } else {
                swipeRefresh.setRefreshing(true);
            }
            listComplete = false;
            requestDisasters("h", "0");
        }
    }

    @Override
    public void onPause() {
        // Makes the next onResume of a visible page reload the list.
        getBaseActivity().reloadRequired = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        // Skipped while an update check is pending or the page is not visible. A return to the
        // foreground wins over a deferred load, and a deferred load wins over a reload after
        // pause.
        if (!foregroundHandled && visible) {
            // Check for updates on the application
            if (AppController.getInstance().appState == AppController.AppState.RETURNED_TO_FOREGROUND) {
                foregroundHandled = true;
                String appVersion = AppUtils.getAppVersionName(getActivity().getApplicationContext());

                AppUtils.showProgressDialog(getActivity(), true);
                AnpiApi.checkApplicationUpdate(appVersion, AppUtils.bindActivity(getActivity()), null);
            }
            else if (pendingLoad) {
                // Runs the load that startLoading deferred.
                onSuccess();
                pendingLoad = false;
            }
            else if (getBaseActivity().reloadRequired) {
                loadFirstPage();
                getBaseActivity().reloadRequired = false;
            }
        }

        super.onResume();
    }

    /**
     * Shared entry point for the swipe gesture and the reload button.
     */
    public static void onRefreshRequested(EmergencyCallListFragment fragment) {
        fragment.loadFirstPage();
    }

    /**
     * tag names the request for cancelRequests(), and the response's tag selects the first-page or
     * next-page branch. sequenceNo is "0" for the first page, otherwise the sequenceNo of the last
     * row.
     */
    public final void requestDisasters(String tag, String sequenceNo) {
        // Both pages use the same request; only sequenceNo and the callback tag differ.
        AnpiApi.getDisasterList(
                new GetDisasterListRequest(
                        sequenceNo,
                        listType,
                        MenuCategory.EMARGENCY_CALL_MANAGEMENT.code,
                        ToggleFlag.FALSE.code),
                new ApiCallback(tag) {
                    @Override
                    public void onSuccess(ApiResponseObject response) {
                        GetDisasterListResponse disasterResponse = (GetDisasterListResponse) response;

                        // A group D result clears the list, shows the server message in the empty
                        // view and ends paging. This also happens for a next-page response, which
                        // drops the rows already shown.
                        if (ResultCode.isCodeInGroupD(disasterResponse.result)) {
                            disasters.clear();
                            adapter.notifyDataSetChanged();
                            reloadLayout.setViewState(ReloadLayout.ViewState.TEXT_VIEW);
                            reloadLayout.setText(disasterResponse.result.message);
                            finishLoading();
                            return;
                        }

                        // "h" marks a first-page response and "i" a next-page response; any other
                        // tag changes nothing.
                        switch (disasterResponse.tag) {
                            case "h":
                                loading = false;
                                swipeRefresh.setRefreshing(false);
                                List<Disaster> disasterList = AppUtils.asListOrEmpty(disasterResponse.disasterList);
                                disasters.clear();
                                disasters.addAll(disasterList);
                                adapter.notifyDataSetChanged();
                                listView.setSelectionAfterHeaderView();
                                // A page with fewer than 10 rows counts as the last one. For
                                // example, 7 rows set listComplete and no further request follows,
                                // while exactly 10 rows leave it false, so scrolling to the end
                                // asks for the rows after row 10. An empty page switches the empty
                                // view to text.
                                if (disasterList.size() < 10) {
                                    if (disasterList.size() == 0) {
                                        reloadLayout.setViewState(ReloadLayout.ViewState.TEXT_VIEW);
                                    }
                                    progressBar.setVisibility(View.GONE);
                                    listComplete = true;
                                }
                                break;
                            case "i":
                                loadingMore = false;
                                // A non-empty page is appended and returns with paging still open.
                                // A null or empty page hides the footer and ends paging.
                                if (disasterResponse.disasterList != null) {
                                    List<Disaster> moreDisasters =
                                            Arrays.asList(disasterResponse.disasterList);
                                    if (!AppUtils.isNullOrEmpty(moreDisasters)) {
                                        disasters.addAll(moreDisasters);
                                        adapter.notifyDataSetChanged();
                                        return;
                                    }
                                }

                                progressBar.setVisibility(View.GONE);
                                listComplete = true;
                                break;
                        }
                    }

                    @Override
                    public void onError(ApiErrorResponse response) {
                        // The reload button appears only when no rows are shown; rows that are
                        // already shown stay, and the error dialog explains the failure.
                        if (disasters.isEmpty()) {
                            reloadLayout.setViewState(ReloadLayout.ViewState.RELOAD_VIEW);
                        }

                        finishLoading();
                        ErrorDialogFragment.fromApiError(response)
                                .showSafely(getActivity());
                    }
                },
                null
        );
    }

    /*
     * Implementation for LoadCallbacks
     */
    @Override
    public void startLoading() {
        // Only records the request; onActivityCreated or onResume performs the load.
        pendingLoad = true;
    }

    @Override
    public void onSuccess() {
        visible = true;
        loadFirstPage();
    }

    @Override
    public void onFailure() {
        // Marks the page hidden, then cancels both page requests. finishLoading's listComplete
        // stops scrolling from starting new ones.
        visible = false;
        finishLoading();
        AnpiApi.cancelRequests("h");
        AnpiApi.cancelRequests("i");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Initialize SwipeRefreshLayout
        swipeRefresh.setProgressBackgroundColorSchemeResource(R.color.white);
        swipeRefresh.setColorSchemeResources(R.color.accent);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onRefreshRequested(EmergencyCallListFragment.this);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getOrNull guards positions that have no row. A tapped row shows progress and
                // requests its report item under tag "j", which EmergencyCallCallback handles.
                final Disaster disaster = AppUtils.getOrNull(disasters, position);
                if (disaster != null) {
                    reloadLayout.setViewState(ReloadLayout.ViewState.PROGRESS_VIEW);

                    final String disasterCode = disaster.disasterCode;
                    String flag = disaster.knkySanshSybt;
                    final String title = disaster.disasterName;
                    AnpiApi.getReportItem(new GetReportItemRequest(disasterCode, flag, null),
                            new EmergencyCallCallback(EmergencyCallListFragment.this, "j", disasterCode, flag, title),
                            null);
                }
            }
        });

        listView.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onReachedEnd() {
                // No request while a next page is in flight or after the last page.
                if (loadingMore || listComplete) { return; }
                // The last row's sequenceNo is the paging cursor; with no row there is nothing to
                // page from.
                final Disaster disaster = AppUtils.getOrNull(disasters, disasters.size() - 1);
                if (disaster == null) {
                    return;
                }

                // While a first page is loading, no next page is requested, because its rows would
                // be replaced anyway.
                if (loading) {
                    // First page is still loading; skip the next page
                    progressBar.setVisibility(View.GONE);
                    loadingMore = false;
                }
                else {
                    loadingMore = true;
                    progressBar.setVisibility(View.VISIBLE);
                    requestDisasters("i", disaster.sequenceNo);
                }
            }
        });

        // ListView shows reloadLayout whenever the adapter has no rows.
        listView.setEmptyView(reloadLayout);

        // The spinner is a non-selectable footer, made visible only while a next page loads.
        listView.addFooterView(progressBar, null, false);

        adapter = new DisasterListAdapter(getActivity(), disasters, ScreenType.INSTRUCTIONS_LIST);
        listView.setAdapter(adapter);

        // The empty view starts in the progress state but hidden; its later state changes decide
        // what it shows.
        reloadLayout.setViewState(ReloadLayout.ViewState.PROGRESS_VIEW);
        reloadLayout.setVisibility(View.INVISIBLE);
        reloadLayout.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefreshRequested(EmergencyCallListFragment.this);
            }
        });

        // With no arguments the first load starts at once. With arguments it starts here only if
        // startLoading() already ran, otherwise on a later onSuccess().
        if (pendingLoad || getArguments() == null) {
            onSuccess();
            pendingLoad = false;
        }

        // Runs after the load block, so a saved value under "b" replaces the true that onSuccess
        // may have set.
        if (savedInstanceState != null) {
            visible = savedInstanceState.getBoolean("b");
        }

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The scope comes from argument "a", with ONLY_TARGET used when there are no arguments.
        listType = getArguments() != null ?
                (TargetScope) getArguments().getSerializable("a") :
                TargetScope.ONLY_TARGET;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The footer spinner is created in code rather than taken from the layout, because it is
        // added as a list footer.
        View parent = inflater.inflate(R.layout.fragment_disaster_list, container, false);

        swipeRefresh = (SwipeRefreshLayout) parent.findViewById(R.id.dl_swipe_refresh);
        listView = (ListView) parent.findViewById(R.id.dl_list_view);

        progressBar = new CustomProgressBar(getActivity());

        reloadLayout = (ReloadLayout) parent.findViewById(R.id.reload_layout);
        reloadLayout.bindViews();

        return parent;
    }

    @Override
    public void onDestroy() {
        // Cancels pending requests under every tag this screen uses before the fragment goes away.
        AnpiApi.cancelRequests("n");
        AnpiApi.cancelRequests("h");
        AnpiApi.cancelRequests("i");
        AnpiApi.cancelRequests("j");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Resets the flags when the views go, so loading is false and a recreated view can start a
        // fresh load.
        finishLoading();
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves visible under "b" for onActivityCreated to restore.
        outState.putSerializable("b", visible);
    }
}
