/*
 * Shows a paged history of disasters for one DisasterType and opens a tapped entry's details.
 * loadFirstPage requests the first page under tag "y" with sequence "0". Scrolling to the end
 * requests the next page under tag "z", passing the last item's sequenceNo. Both pages go through
 * the single callback built in loadHistory, and the flags loading, loadingMore and endOfList
 * decide whether a new request may start. A tap requests the entry's info under tag "aa". Loading
 * starts in onActivityCreated when the fragment has no arguments; otherwise it waits for
 * startLoading, which sets display for onActivityCreated or onResume to consume.
 */
package jp.co.minovan.kakushin.anpi.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.login.PreferenceStore;
import app.ui.EndlessScrollListener;
import app.ui.LoadCallbacks;
import app.net.AnpiApi;
import app.net.ApiCallback;
import app.net.ResultCode;
import app.notice.codes.DisasterType;
import app.ui.BaseFragment;
import app.ui.DisasterHistoryAdapter;
import app.ui.DisasterInfoListCallback;
import app.dialog.ErrorDialogFragment;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.minovan.kakushin.anpi.AppController;
import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.activities.DisasterInfoListActivity;
import jp.co.minovan.kakushin.anpi.networks.requests.GetDisasterInfoRequest;
import jp.co.minovan.kakushin.anpi.networks.requests.GetDisastersHistoryRequest;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.GetDisastersHistoryResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.items.DisasterHistory;
import jp.co.minovan.kakushin.anpi.views.CustomProgressBar;
import jp.co.minovan.kakushin.anpi.views.ReloadLayout;
import jp.co.minovan.kakushin.anpi.views.ReloadLayout.ViewState;

/**
 * 災害確認リストのフラグメントを表す
 */
public class DisasterInfoListFragment extends BaseFragment implements LoadCallbacks {

    /** 種類を受け取るための引数キー */
    private static final String ARG_TYPE = "a";

    /** 表示状態キー */
    private static final String KEY_LOADED = "b";

    /** リスト表示 */
    public ListView listView;

    /** リストの更新 */
    public SwipeRefreshLayout refreshLayout;

    /** プログレスバー */
    public CustomProgressBar progressBar;

    /** 「再読み込み」レイアウト */
    public ReloadLayout reloadLayout;

    /** アダプター */
    public DisasterHistoryAdapter adapter;

    /** 画面表示済みか */
    public boolean loaded;

    /** 一覧データ */
    public ArrayList<DisasterHistory> disasters = new ArrayList<>();

    /** ローディング中かどうか */
    public boolean loading;

    /** 追加読み込み中かどうか */
    public boolean loadingMore;

    /** 一番後ろにたどり着いたかどうか */
    public boolean endOfList;

    /** タップされた災害のID */
    public String selectedId;

    /** 種類 */
    public DisasterType disasterType;

    /** 表示要求を受けているか */
    public boolean display;

    /** フォアグラウンド復帰時の処理を行ったか */
    public boolean resumeHandled;

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();
        // Arguments take precedence over the activity. With no arguments the host must be a
        // DisasterInfoListActivity, or the cast throws ClassCastException.
        if (args != null) {
            disasterType = (DisasterType) args.getSerializable(ARG_TYPE);
        } else {
            disasterType = ((DisasterInfoListActivity) getActivity()).getDisasterType();
        }
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        // レイアウトを設定
        final View view = inflater.inflate(R.layout.fragment_disaster_list, container, false);

        // 一覧部分をアタッチ
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.dl_swipe_refresh);
        listView = (ListView) view.findViewById(R.id.dl_list_view);

        // プログレスバーを作成
        progressBar = new CustomProgressBar(getActivity());

        reloadLayout = (ReloadLayout) view.findViewById(R.id.reload_layout);
        // The reload layout's child views are bound here, before onActivityCreated calls
        // setViewState and setOnButtonClickListener on it.
        reloadLayout.bindViews();

        return view;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {

        // 一覧更新
        refreshLayout.setProgressBackgroundColorSchemeResource(R.color.white);
        refreshLayout.setColorSchemeResources(R.color.accent);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh goes through the same path as the reload button, so both are
                // blocked by the loading and push-response checks in loadFirstPage.
                onRefreshRequested(DisasterInfoListFragment.this);
            }
        });

        // 一覧クリック時の処理を定義
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
                final DisasterHistory disaster = AppUtils.getOrNull(disasters, position);
                // A position that getOrNull cannot map to an entry in disasters is ignored, so no
                // request is sent for it.
                if (disaster == null) {
                    return;
                }

                // The progress state is set before the request, so the reload layout already shows
                // progress if the list is empty.
                reloadLayout.setViewState(ViewState.PROGRESS_VIEW);

                // The tapped entry's mlKnrNo is kept in selectedId and used to build the request.
                // The fragment itself is handed to DisasterInfoListCallback together with the tag
                // "aa".
                selectedId = disaster.mlKnrNo;
                final GetDisasterInfoRequest request = new GetDisasterInfoRequest(selectedId);
                final DisasterInfoListCallback callback = new DisasterInfoListCallback(DisasterInfoListFragment.this, "aa");
                AnpiApi.getDisasterInfo(request, callback, null);
            }
        });

        // リストの一番下にスクロールした時の処理を定義
        listView.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onReachedEnd() {
                // すでに読み込み中なら処理しない
                if (loadingMore || endOfList) {
                    // This guard stops a second next-page request while one is pending. It also
                    // stops requests after the last page, until loadFirstPage clears endOfList.
                    return;
                }

                // 現在の最後のアイテムを取得
                final DisasterHistory disaster = AppUtils.getOrNull(disasters, disasters.size() - 1);
                if (disaster == null) {
                    return;
                }

                // While the first page is loading, its reply will replace the whole list, so no
                // next-page request is sent and the footer stays hidden.
                if (loading) {
                    // メインページの読み込み中ならば表示はさせない
                    progressBar.setVisibility(View.GONE);
                    loadingMore = false;
                } else {
                    // 追加読み込み処理
                    loadingMore = true;
                    progressBar.setVisibility(View.VISIBLE);
                    loadHistory("z", disaster.sequenceNo);
                }
            }
        });

        // 読み込み前に表示するビューを設定
        listView.setEmptyView(reloadLayout);

        // フッターを追加
        listView.addFooterView(progressBar, null, false);

        // アダプターを設定
        adapter = new DisasterHistoryAdapter(getActivity(), disasters);
        listView.setAdapter(adapter);

        // 再読み込みのビューを非表示に
        reloadLayout.setViewState(ViewState.PROGRESS_VIEW);
        reloadLayout.setVisibility(View.INVISIBLE);
        reloadLayout.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onRefreshRequested(DisasterInfoListFragment.this);
            }
        });

        // Without arguments the first page loads at once. Otherwise loading waits for
        // startLoading, and display is cleared so onResume does not repeat it.
        if (display || getArguments() == null) {
            // onSuccess hides the footer, loads the first page only when the list is empty, and
            // marks loaded. Clearing display afterwards stops onResume from repeating this.
            onSuccess();
            display = false;
        }

        // This runs after onSuccess, so a saved loaded value of false overrides the true that
        // onSuccess has just set.
        if (savedInstanceState != null) {
            loaded = savedInstanceState.getBoolean(KEY_LOADED);
        }

        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 一覧の再読み込み要求時の処理
     */
    public static void onRefreshRequested(@NonNull final DisasterInfoListFragment fragment) {
        fragment.loadFirstPage();
    }

    /**
     * 災害確認履歴を読み込む
     *
     * @param requestTag APIをコールするためのタグ
     * @param sequence 「連番」の中身
     */
    public final void loadHistory(final String requestTag, final String sequence) {
        // A type without a situation sends null as the situation to the request.
        final String situation = disasterType.situation != null ? disasterType.situation.name() : null;

        final GetDisastersHistoryRequest request = new GetDisastersHistoryRequest(situation, sequence);

        // The same callback serves both page kinds. Its tag is also the enqueue tag below, which
        // lets cancelRequests("z") drop a pending next-page request.
        final ApiCallback callback = new ApiCallback(requestTag) {
            @Override
            public void onSuccess(final ApiResponseObject responseObject) {
                final GetDisastersHistoryResponse apiResponse = (GetDisastersHistoryResponse) responseObject;
                // 結果コードがDグループの場合はメッセージを表示する
                if (ResultCode.isCodeInGroupD(apiResponse.result)) {
                    // 一覧を空にしてエラーメッセージを表示
                    disasters.clear();
                    adapter.notifyDataSetChanged();
                    reloadLayout.setViewState(ViewState.TEXT_VIEW);
                    reloadLayout.setText(apiResponse.result.message);

                    // プログレスバーを消す
                    resetLoadingState();
                } else {
                    switch (apiResponse.tag) {
                    case "z":
                        loadingMore = false;
                        final DisasterHistory[] disasterArray = apiResponse.disasterList;
                        if (disasterArray != null) {
                            // The break inside the non-empty branch skips the end-of-list marking.
                            // A null or empty array falls through, hiding the footer and stopping
                            // further next-page loads.
                            final List<DisasterHistory> loadedDisasters = Arrays.asList(disasterArray);
                            if (!AppUtils.isNullOrEmpty(loadedDisasters)) {
                                disasters.addAll(loadedDisasters);
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                        // 読み込むデータがなかったら追加読み込み処理を行わない
                        progressBar.setVisibility(View.GONE);
                        endOfList = true;
                        break;

                    case "y":
                        loading = false;
                        refreshLayout.setRefreshing(false);

                        // A missing list becomes an empty one, and the previous entries are
                        // replaced rather than appended to.
                        final List<DisasterHistory> loadedDisasters = AppUtils.asListOrEmpty(apiResponse.disasterList);

                        disasters.clear();
                        disasters.addAll(loadedDisasters);
                        adapter.notifyDataSetChanged();
                        listView.setSelectionAfterHeaderView();

                        // A first page with fewer than 10 items is treated as the last one. For
                        // example, 7 items set endOfList and hide the footer, 0 items also switch
                        // to the text view, and 10 items leave next-page loading allowed.
                        if (loadedDisasters.size() < 10) {
                            if (loadedDisasters.size() == 0) {
                                reloadLayout.setViewState(ViewState.TEXT_VIEW);
                            }
                            // データの終端に達したとみなしてスクロールで追加読み込みを行わない
                            progressBar.setVisibility(View.GONE);
                            endOfList = true;
                        }
                        break;

                    // A reply under any other tag leaves the list and the flags unchanged.
                    default:
                    }
                }
            }

            @Override
            public void onError(final ApiErrorResponse errorResponse) {
                // データがなければ再読み込みをさせる
                if (disasters.isEmpty()) {
                    reloadLayout.setViewState(ViewState.RELOAD_VIEW);
                }
                // プログレスバーを消す
                resetLoadingState();

                ErrorDialogFragment.fromApiError(errorResponse).showSafely(getActivity());
            }
        };

        // 災害確認履歴の取得
        AnpiApi.enqueueRequest(AnpiApi.createRequest(AnpiApi.buildUrl("info/getDisastersHistory"),
                GetDisastersHistoryResponse.class, AnpiApi.buildHeaders(true), request, callback, null, null), callback.tag);
    }

    /**
     * ローディング状態をリセットする
     */
    public final void resetLoadingState() {
        // Setting endOfList here blocks onReachedEnd until loadFirstPage clears it. Clearing
        // loading lets the next refresh start.
        refreshLayout.setRefreshing(false);
        progressBar.setVisibility(View.GONE);
        endOfList = true;
        loading = false;
        loadingMore = false;
    }

    /**
     * インスタンス保存
     *
     * @param outState 保存データ
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // The loaded flag is restored from this key in onActivityCreated.
        outState.putSerializable(KEY_LOADED, loaded);
    }

    /**
     * アプリ復帰時の対応を記述する
     */
    @Override
    public void onResume() {
        // resumeHandled is set in this class but never cleared, so the update check runs at most
        // once per fragment instance. Before loaded is true, onResume does nothing here.
        if (!resumeHandled && loaded) {
            if (AppController.appState == AppController.AppState.RETURNED_TO_FOREGROUND) {
                // アップデート確認
                resumeHandled = true;
                final String versionName = AppUtils.getAppVersionName(getActivity().getApplicationContext());
                // A progress dialog is shown before the update check starts; the check is handed
                // the bound activity.
                AppUtils.showProgressDialog(getActivity(), false);
                AnpiApi.checkApplicationUpdate(versionName, AppUtils.bindActivity(getActivity()), null);
            } else if (display) {
                // 表示要求があれば表示する
                onSuccess();
                display = false;
            }
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // The hosting activity's reloadRequired flag is set on every pause. This class does not
        // read it back.
        getBaseActivity().reloadRequired = true;
        super.onPause();
    }

    @Override
    public void startLoading() {
        // Only marks the request. Loading begins when onActivityCreated or onResume sees display
        // set, and onResume acts on it only after loaded is true.
        display = true;
    }

    @Override
    public void onFailure() {
        loaded = false;
        // Clearing loaded stops onResume from acting until onSuccess runs again.
        resetLoadingState();
    }

    @Override
    public void onSuccess() {
        progressBar.setVisibility(View.GONE);
        // A list that already has entries is kept as it is. Only an empty list triggers a
        // first-page load.
        if (disasters.isEmpty()) {
            loadFirstPage();
        }
        loaded = true;
    }

    /**
     * ページの取得
     */
    public final void loadFirstPage() {
        // すでに読み込み中なら処理しない
        if (loading) {
            return;
        }

        // While a push response is pending, no request is made and loading stays false, so a later
        // call can still load.
        if (PreferenceStore.instance.hasPushResponse()) {
            return;
        }
        // データの読み込み
        loading = true;
        // 追加読み込みのリクエストをキャンセル
        AnpiApi.cancelRequests("z");
        // 追加読み込みを考慮するのでプログレスバーを非表示に
        progressBar.setVisibility(View.GONE);
        loadingMore = false;
        // An empty list shows progress in the reload layout, which is the list's empty view. A
        // non-empty list shows the swipe spinner instead.
        if (disasters.isEmpty()) {
            reloadLayout.setViewState(ViewState.PROGRESS_VIEW);
        } else {
            refreshLayout.setRefreshing(true);
        }
        // 終端フラグの状態リセット
        endOfList = false;

        // Sequence "0" asks for the list from its start, and the "y" branch of the callback
        // replaces the current entries.
        loadHistory("y", "0");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        // 引数がタグと同じリクエストを全て削除
        // APIコールのキャンセル
        AnpiApi.cancelRequests("n");
        // Pending requests under each of these tags are cancelled before the fragment is
        // destroyed.
        AnpiApi.cancelRequests("z");
        AnpiApi.cancelRequests("y");
        AnpiApi.cancelRequests("aa");

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Flags are reset when the view goes, so a recreated view does not start with loading
        // still true and blocking loadFirstPage.
        resetLoadingState();
        super.onDestroyView();
    }
}
