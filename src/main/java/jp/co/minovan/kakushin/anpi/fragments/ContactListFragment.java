/*
 * Shows a paged list of disasters for the contact network confirmation menu, filtered by a
 * TargetScope read from the arguments. A full refresh requests from sequence "0" under tag "h" and
 * replaces the list. Reaching the end of the list requests the next page under tag "i", starting
 * from the last item's sequenceNo, and appends it. The loading, loadingMore and allLoaded flags
 * are shared by the swipe, scroll, button and callback paths, and stopRefreshing resets them all
 * and stops paging until the next refresh. Refreshes are triggered through LoadCallbacks, onResume
 * and onUpdateAction, and tapping a row requests report items under tag "j".
 */
package jp.co.minovan.kakushin.anpi.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.dialog.ErrorDialogFragment;
import app.dialog.UpdateCheckDialogFragment;
import app.model.ScreenType;
import app.net.AnpiApi;
import app.net.ResultCode;
import app.notice.codes.MenuCategory;
import app.notice.codes.TargetScope;
import app.notice.codes.ToggleFlag;
import app.ui.BaseFragment;
import app.ui.ContactListCallback;
import app.ui.DisasterListAdapter;
import app.ui.EndlessScrollListener;
import app.ui.LoadCallbacks;
import app.util.AppUtils;
import app.net.ApiCallback;
import app.login.PreferenceStore;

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

public class ContactListFragment extends BaseFragment implements LoadCallbacks {

  // region Fields

  public SwipeRefreshLayout swipeRefreshLayout;

  public ListView listView;

  public ReloadLayout reloadLayout;

  public CustomProgressBar footerProgressBar;

  /**
   * Set by onSuccess and onFailure and saved under "b". onResume does nothing while it is false.
   */
  public boolean visibleToUser;
  /**
   * Set by startLoading when a load is requested, then used up by onActivityCreated or onResume.
   */
  public boolean pendingRefresh;
  /**
   * True from refreshList until the "h" response arrives or stopRefreshing runs. It blocks
   * overlapping refreshes and makes the scroll listener skip paging.
   */
  public boolean loading;
  /**
   * Set when a page returns fewer than 10 items, when an append page is empty, or in
   * stopRefreshing; only refreshList clears it.
   */
  public boolean allLoaded;

  public boolean loadingMore;

  public ArrayList<Disaster> disasters = new ArrayList<>();

  public DisasterListAdapter adapter;

  /**
   * Stored before the report item request is sent for the tapped row.
   */
  public String selectedDisasterName;

  /**
   * True from the start of the update check until onUpdateAction. While it is true, onResume does
   * nothing.
   */
  public boolean requestInFlight;

  /**
   * 災害リスト表示種別
   */
  public TargetScope disasterType;

  // endregion
  // region LoadCallbacks

  @Override
  public void onSuccess() {
    visibleToUser = true;
    refreshList();
  }

  @Override
  public void onFailure() {
    // Both the refresh request and the paging request are cancelled, so no late response updates a
    // hidden list.
    visibleToUser = false;
    stopRefreshing();
    AnpiApi.cancelRequests("h");
    AnpiApi.cancelRequests("i");
  }

  // endregion
  // region Lifecycle

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    // Setup SwipeRefreshLayout
    swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.white);
    swipeRefreshLayout.setColorSchemeResources(R.color.accent);
    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        onRefreshRequested(ContactListFragment.this);
      }
    });

    // Setup Listeners
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ContactListFragment fragment = ContactListFragment.this;
        // getOrNull covers positions that are not in the disasters list, and a null result means
        // nothing is requested.
        Disaster disaster = AppUtils.getOrNull(fragment.disasters, position);
        if (disaster != null) {
          fragment.reloadLayout.setViewState(ReloadLayout.ViewState.PROGRESS_VIEW);
          fragment.selectedDisasterName = disaster.disasterName;
          AnpiApi.getReportItem(new GetReportItemRequest(disaster.disasterCode, disaster.knkySanshSybt, null), new ContactListCallback(fragment, "j"), null);
        }
      }
    });
    listView.setOnScrollListener(new EndlessScrollListener() {
      @Override
      public void onReachedEnd() {
        ContactListFragment fragment = ContactListFragment.this;
        // No new page is requested while an append is pending or after the last page has arrived.
        if (fragment.loadingMore || fragment.allLoaded) {
          return;
        }

        // For an empty list the index is -1, and the null check below stops paging when there is
        // no last item.
        Disaster lastDisaster = AppUtils.getOrNull(fragment.disasters, fragment.disasters.size() - 1);
        if (lastDisaster == null) {
          return;
        }

        // While a full refresh is running, the footer is hidden instead of starting an append,
        // because the refresh will replace the list.
        if (fragment.loading) {
          fragment.footerProgressBar.setVisibility(View.GONE);
          fragment.loadingMore = false;
        } else {
          fragment.loadingMore = true;
          fragment.footerProgressBar.setVisibility(View.VISIBLE);
          // The last item's sequenceNo is where the next page starts.
          fragment.requestDisasters("i", lastDisaster.sequenceNo);
        }
      }
    });

    // Setup ListView
    listView.setEmptyView(reloadLayout);
    // The footer is added as not selectable, so it only shows progress.
    listView.addFooterView(footerProgressBar, null, false);
    adapter = new DisasterListAdapter(getContext(), disasters, ScreenType.CONTACT_LIST);
    listView.setAdapter(adapter);

    // Setup ReloadLayout
    reloadLayout.setViewState(ReloadLayout.ViewState.PROGRESS_VIEW);
    reloadLayout.setVisibility(View.INVISIBLE);
    reloadLayout.setOnButtonClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onRefreshRequested(ContactListFragment.this);
      }
    });

    // Update
    if (pendingRefresh || getArguments() == null) {
      onSuccess();
      pendingRefresh = false;
    }

    // Restore States
    if (savedInstanceState != null) {
      // This is restored after the update block, so a saved value replaces the true that onSuccess
      // may have just set.
      visibleToUser = savedInstanceState.getBoolean("b");
    }
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Bundle args = getArguments();
    // Defaults to ONLY_TARGET when there are no arguments; otherwise the value stored under "a" is
    // cast to TargetScope.
    disasterType = args != null ? (TargetScope) args.getSerializable("a") : TargetScope.ONLY_TARGET;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_disaster_list, container, false);

    swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.dl_swipe_refresh);
    listView = (ListView) view.findViewById(R.id.dl_list_view);

    footerProgressBar = new CustomProgressBar(getActivity());

    reloadLayout = (ReloadLayout) view.findViewById(R.id.reload_layout);
    reloadLayout.bindViews();

    return view;
  }

  @Override
  public void onDestroy() {
    AnpiApi.cancelRequests("n");
    AnpiApi.cancelRequests("h");
    AnpiApi.cancelRequests("i");
    AnpiApi.cancelRequests("j");
    super.onDestroy();
  }

  @Override
  public void onDestroyView() {
    stopRefreshing();
    super.onDestroyView();
  }

  @Override
  public void onPause() {
    // Marks a reload on every pause, so the next onResume refreshes unless the update check or a
    // pending refresh takes priority.
    getBaseActivity().reloadRequired = true;
    super.onPause();
  }

  @Override
  public void onResume() {
    // Nothing runs while an update check is in flight or the fragment is hidden. On return to the
    // foreground the update check comes first, and the list is refreshed afterwards in
    // onUpdateAction.
    if (!requestInFlight && visibleToUser) {
      if (AppController.AppState.RETURNED_TO_FOREGROUND == AppController.appState) {
        // check update
        requestInFlight = true;
        String currentVersion = AppUtils.getAppVersionName(getActivity().getApplicationContext());
        AppUtils.showProgressDialog(getActivity(), true);
        AnpiApi.checkApplicationUpdate(currentVersion, AppUtils.bindActivity(getActivity()), null);
      } else if (pendingRefresh) {
        // pending refresh
        onSuccess();
        pendingRefresh = false;
      } else if (getBaseActivity().reloadRequired) {
        refreshList();
        getBaseActivity().reloadRequired = false;
      }
    }
    super.onResume();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putSerializable("b", visibleToUser);
  }

  @Override
  public void startLoading() {
    pendingRefresh = true;
  }

  public void onUpdateAction(UpdateCheckDialogFragment.UpdateAction updateAction) {
    // TO_STORE leaves the progress dialog open and reloadRequired unchanged.
    requestInFlight = false;
    if (updateAction == UpdateCheckDialogFragment.UpdateAction.TO_STORE) {
      return;
    }
    AppUtils.dismissProgressDialog(getActivity());
    refreshList();
    getBaseActivity().reloadRequired = false;
  }

  // endregion
  // region Implementations

  public static void onRefreshRequested(ContactListFragment fragment) {
    fragment.refreshList();
  }

  public final void refreshList() {
    // Returns without doing anything while a refresh is running or when PreferenceStore reports a
    // push response.
    if (loading || PreferenceStore.instance.hasPushResponse()) {
      return;
    }
    loading = true;
    // Any pending append is cancelled so that a page from before the refresh is not added to the
    // new list.
    AnpiApi.cancelRequests("i");

    footerProgressBar.setVisibility(View.GONE);
    loadingMore = false;
    // With no items the reload layout shows progress; otherwise the swipe spinner is used so the
    // current items stay visible.
    if (disasters.isEmpty()) {
      reloadLayout.setViewState(ReloadLayout.ViewState.PROGRESS_VIEW);
    } else {
      swipeRefreshLayout.setRefreshing(true);
    }
    allLoaded = false;
    requestDisasters("h", "0");
  }

  public final void requestDisasters(String tag, String sequenceNo) {
    // The tag given to ApiCallback comes back as response.tag, and the switch below uses it to
    // tell a full refresh ("h") from an append ("i").
    AnpiApi.getDisasterList(new GetDisasterListRequest(sequenceNo, disasterType, MenuCategory.CONTACT_NETWORK_CONFIRMATION.code, ToggleFlag.FALSE.code), new ApiCallback(tag) {
      @Override
      public void onSuccess(ApiResponseObject response) {
        GetDisasterListResponse disasterListResponse = (GetDisasterListResponse) response;

        // A group D result empties the list and shows the server message, and stopRefreshing also
        // marks everything as loaded.
        if (ResultCode.isCodeInGroupD(disasterListResponse.result)) {
          disasters.clear();
          adapter.notifyDataSetChanged();
          reloadLayout.setViewState(ReloadLayout.ViewState.TEXT_VIEW);
          reloadLayout.setText(disasterListResponse.result.message);
          stopRefreshing();
        } else {
          switch (disasterListResponse.tag) {
            case "h":
              loading = false;
              swipeRefreshLayout.setRefreshing(false);

              List<Disaster> disasterList = AppUtils.asListOrEmpty(disasterListResponse.disasterList);
              disasters.clear();
              disasters.addAll(disasterList);
              adapter.notifyDataSetChanged();
              listView.setSelectionAfterHeaderView();

              // hide footer when all data has been loaded
              if (disasterList.size() < 10) {
                if (disasterList.size() == 0) {
                  reloadLayout.setViewState(ReloadLayout.ViewState.TEXT_VIEW);
                }
                footerProgressBar.setVisibility(View.GONE);
                allLoaded = true;
              }
              break;

            case "i":
              loadingMore = false;
              // A non-empty page is appended and paging continues; a null or empty page ends
              // paging.
              if (disasterListResponse.disasterList != null) {
                List<Disaster> moreDisasters = Arrays.asList(disasterListResponse.disasterList);
                if (!AppUtils.isNullOrEmpty(moreDisasters)) {
                  disasters.addAll(moreDisasters);
                  adapter.notifyDataSetChanged();
                  break;
                }
              }
              footerProgressBar.setVisibility(View.GONE);
              allLoaded = true;
              break;
          }
        }
      }

      @Override
      public void onError(ApiErrorResponse error) {
        // The reload view replaces the content only when there is nothing to show; otherwise the
        // existing items stay on screen under the error dialog.
        if (disasters.isEmpty()) {
          reloadLayout.setViewState(ReloadLayout.ViewState.RELOAD_VIEW);
        }

        stopRefreshing();
        ErrorDialogFragment.fromApiError(error).showSafely(getActivity());
      }
    }, null);
  }

  /**
   * Setting allLoaded here stops the scroll listener from paging until the next refreshList.
   */
  public final void stopRefreshing() {
    swipeRefreshLayout.setRefreshing(false);
    footerProgressBar.setVisibility(View.GONE);
    allLoaded = true;
    loading = false;
    loadingMore = false;
  }

  // endregion
}
