/*
 * Shows a paged list of disasters filtered by a TargetScope and requests the report items of a
 * tapped disaster. loadFirstPage calls loadPage with tag "h" and sequence "0" to replace the list.
 * Scrolling to the end calls loadPage with tag "i" and the last item's sequenceNo to append more.
 * The shared flags loading, loadingMore and endOfList decide which request may start, and one
 * callback per loadPage call dispatches on the response tag. onSuccess always reloads the first
 * page. onResume reloads when the host activity's reloadRequired flag, set in onPause, is on. Tab
 * touches and update-dialog results also reload the list.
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
import app.notice.codes.MenuCategory;
import app.notice.codes.TargetScope;
import app.notice.codes.ToggleFlag;
import app.ui.BaseFragment;
import app.ui.DisasterListAdapter;
import app.ui.DisasterListCallback;
import app.dialog.ErrorDialogFragment;
import app.dialog.UpdateCheckDialogFragment;
import app.util.AppUtils;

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
import jp.co.minovan.kakushin.anpi.views.ReloadLayout.ViewState;

/**
 * 災害リストのフラグメントを表す
 */
public class DisasterListFragment extends BaseFragment implements LoadCallbacks {

    /** 種類を受け取るための引数キー */
    private static final String ARG_TYPE = "a";

    /** 表示状態キー */
    private static final String KEY_LOADED = "b";

    /** タップされた災害の名前 */
    public String selectedName;

    /** 表示要求を受けているか */
    public boolean display;

    /** リスト表示 */
    public ListView listView;

    /** リストの更新 */
    public SwipeRefreshLayout refreshLayout;

    /** プログレスバー */
    public CustomProgressBar progressBar;

    /** 「再読み込み」レイアウト */
    public ReloadLayout reloadLayout;

    /** アダプター */
    public DisasterListAdapter adapter;

    /** 画面表示済みか */
    public boolean loaded;

    /** 一覧データ */
    public ArrayList<Disaster> disasters = new ArrayList<>();

    /** ローディング中かどうか */
    public boolean loading;

    /** 追加読み込み中かどうか */
    public boolean loadingMore;

    /** 一番後ろにたどり着いたかどうか */
    public boolean endOfList;

    /** フォアグラウンド復帰時の処理を行ったか */
    public boolean resumeHandled;

    /** 対象範囲 */
    public TargetScope disasterType;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments the scope defaults to TargetScope.ONLY_TARGET. With arguments the
        // value stored under ARG_TYPE is used as it is.
        disasterType = getArguments() != null ? (TargetScope) getArguments().getSerializable(ARG_TYPE) : TargetScope.ONLY_TARGET;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // レイアウトを設定
        final View view = inflater.inflate(R.layout.fragment_disaster_list, container, false);

        // 一覧部分を取得
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.dl_swipe_refresh);
        listView = (ListView) view.findViewById(R.id.dl_list_view);

        // プログレスバーを作成
        progressBar = new CustomProgressBar(getActivity());

        reloadLayout = (ReloadLayout) view.findViewById(R.id.reload_layout);
        // The reload layout's child views are bound before onActivityCreated sets its state,
        // visibility and button listener.
        reloadLayout.bindViews();

        return view;
    }

    /**
     * インスタンス保存
     *
     * @param outState 保存データ
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putSerializable(KEY_LOADED, loaded);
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
                // Pull-to-refresh and the reload button both call loadFirstPage, so both are
                // subject to its loading and push-response guards.
                onRefreshRequested(DisasterListFragment.this);
            }
        });

        // 一覧クリック時の処理を定義
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                final Disaster disaster = AppUtils.getOrNull(disasters, position);
                // A position that getOrNull cannot map to a Disaster is ignored.
                if (disaster == null) {
                    return;
                }

                reloadLayout.setViewState(ViewState.PROGRESS_VIEW);

                // 報告項目を取得
                selectedName = disaster.disasterName;
                AnpiApi.getReportItem(new GetReportItemRequest(disaster.disasterCode, disaster.knkySanshSybt, null),
                        new DisasterListCallback(DisasterListFragment.this, "j"), null);
            }
        });

        // リストの一番下にスクロールした時の処理を定義
        listView.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onReachedEnd() {
                // すでに読み込み中なら処理しない
                if (loadingMore || endOfList) {
                    // No next-page request is made while one is pending or after the last page has
                    // been reached.
                    return;
                }

                // 現在の最後のアイテムを取得
                final Disaster disaster = AppUtils.getOrNull(disasters, disasters.size() - 1);
                if (disaster == null) {
                    return;
                }

                // During a first-page load, its reply replaces the list, so the next-page request
                // is skipped.
                if (loading) {
                    // メインページの読み込み中ならば表示はさせない
                    progressBar.setVisibility(View.GONE);
                    loadingMore = false;
                } else {
                    // 追加読み込み処理
                    loadingMore = true;
                    progressBar.setVisibility(View.VISIBLE);
                    loadPage("i", disaster.sequenceNo);
                }
            }
        });

        // 読み込み前に表示するビューを設定
        listView.setEmptyView(reloadLayout);

        // フッターを追加
        listView.addFooterView(progressBar, null, false);

        // アダプターを設定
        adapter = new DisasterListAdapter(getActivity(), disasters);
        listView.setAdapter(adapter);

        // 再読み込みのビューを非表示に
        reloadLayout.setViewState(ViewState.PROGRESS_VIEW);
        reloadLayout.setVisibility(View.INVISIBLE);
        reloadLayout.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onRefreshRequested(DisasterListFragment.this);
            }
        });

        // Without arguments the list loads at once. Otherwise it waits for startLoading.
        if (display || getArguments() == null) {
            // onSuccess sets loaded and requests the first page, whether or not the list already
            // has entries.
            onSuccess();
            display = false;
        }

        // Read after onSuccess, so a saved false value overrides the true just set.
        if (savedInstanceState != null) {
            loaded = savedInstanceState.getBoolean(KEY_LOADED);
        }

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause() {
        // Because this flag is set on every pause, the next onResume reloads the list unless one
        // of its earlier branches applies first.
        getBaseActivity().reloadRequired = true;
        super.onPause();
    }

    /**
     * アプリ復帰時の対応を記述する
     */
    @Override
    public void onResume() {
        // Only one branch runs, in order: the update check when the app returned to the
        // foreground, then a pending display request, then a reload after a pause. None of them
        // runs before loaded is true.
        if (!resumeHandled && loaded) {
            if (AppController.appState == AppController.AppState.RETURNED_TO_FOREGROUND) {
                resumeHandled = true;
                // アップデート確認
                final String versionName = AppUtils.getAppVersionName(getActivity().getApplicationContext());
                AppUtils.showProgressDialog(getActivity(), false);
                // The update check receives the app's version name and the bound activity while a
                // progress dialog is shown. resumeHandled stays true until onListRefreshed or
                // onUpdateAction clears it.
                AnpiApi.checkApplicationUpdate(versionName, AppUtils.bindActivity(getActivity()), null);
            } else if (display) {
                // 表示要求があれば表示する
                onSuccess();
                display = false;
            } else if (getBaseActivity().reloadRequired) {
                // 画面に戻ってきた場合は最新のデータに差し替える
                loadFirstPage();
                // The flag is cleared after the reload so that this branch does not fire again
                // without another pause.
                getBaseActivity().reloadRequired = false;
            }
        }
        super.onResume();
    }

    /**
     * ページの取得
     */
    public final void loadFirstPage() {
        // すでに読み込み中なら処理しない
        if (loading) {
            return;
        }

        // While a push response is pending, the swipe spinner a user may have started is stopped,
        // and loading stays false.
        if (PreferenceStore.instance.hasPushResponse()) {
            refreshLayout.setRefreshing(false);
            return;
        }
        // データの読み込み
        loading = true;
        // 追加読み込みのリクエストをキャンセル
        AnpiApi.cancelRequests("i");
        // 追加読み込みを考慮するのでプログレスバーを非表示に
        progressBar.setVisibility(View.GONE);
        loadingMore = false;
        // An empty list shows progress in the reload layout, which is the list's empty view.
        // Otherwise the swipe spinner shows.
        if (disasters.isEmpty()) {
            reloadLayout.setViewState(ViewState.PROGRESS_VIEW);
        } else {
            refreshLayout.setRefreshing(true);
        }
        // 終端フラグの状態リセット
        endOfList = false;

        // Sequence "0" requests the list from its start, and the "h" branch of the callback
        // replaces the current entries.
        loadPage("h", "0");
    }

    @Override
    public void startLoading() {
        // Only records the request. onActivityCreated or onResume calls onSuccess when they see
        // display set.
        display = true;
    }

    @Override
    public void onSuccess() {
        // loaded is set before the request, so onResume's branches become active even if the load
        // then fails. The loading guard in loadFirstPage stops duplicate first-page requests.
        loaded = true;
        loadFirstPage();
    }

    /**
     * 一覧の再読み込み要求時の処理
     */
    public static void onRefreshRequested(@NonNull final DisasterListFragment fragment) {
        fragment.loadFirstPage();
    }

    /**
     * ページ読み込み
     *
     * @param mode リクエストタグ
     * @param sequence 連番
     */
    public final void loadPage(final String mode, final String sequence) {

        // Each page request carries the sequence, the fragment's scope, the DISASTER_MANAGEMENT
        // menu code and the FALSE flag code.
        final GetDisasterListRequest request = new GetDisasterListRequest(sequence, disasterType, MenuCategory.DISASTER_MANAGEMENT.code, ToggleFlag.FALSE.code);

        AnpiApi.getDisasterList(request, new ApiCallback(mode) {

            @Override
            public void onSuccess(final ApiResponseObject responseObject) {
                final GetDisasterListResponse apiResponse = (GetDisasterListResponse) responseObject;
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
                        case "i":
                            // 追加読み込み処理
                            loadingMore = false;
                            final Disaster[] disasterArray = apiResponse.disasterList;
                            // A null array and an empty one both end next-page loading and hide
                            // the footer.
                            if (disasterArray == null) {
                                // 読み込むデータがなかったら追加読み込み処理を行わない
                                progressBar.setVisibility(View.GONE);
                                endOfList = true;
                                break;
                            }

                            final List<Disaster> loadedDisasters = Arrays.asList(disasterArray);
                            if (!AppUtils.isNullOrEmpty(loadedDisasters)) {
                                disasters.addAll(loadedDisasters);
                                adapter.notifyDataSetChanged();
                            } else {
                                // 読み込むデータがなかったら追加読み込み処理を行わない
                                progressBar.setVisibility(View.GONE);
                                endOfList = true;
                            }
                            break;

                        case "h":
                            // 最初からの読み込み
                            loading = false;
                            refreshLayout.setRefreshing(false);

                            // A missing list is treated as empty. The old entries are replaced and
                            // the view returns to the top.
                            final List<Disaster> disasterList = AppUtils.asListOrEmpty(apiResponse.disasterList);

                            disasters.clear();
                            disasters.addAll(disasterList);
                            adapter.notifyDataSetChanged();
                            listView.setSelectionAfterHeaderView();

                            // Fewer than 10 items marks the end. For example, 4 items stop
                            // next-page loading, 0 items also show the text view, and 10 items let
                            // scrolling request more.
                            if (disasterList.size() < 10) {
                                if (disasterList.size() == 0) {
                                    reloadLayout.setViewState(ViewState.TEXT_VIEW);
                                }
                                // データの終端に達したとみなしてスクロールで追加読み込みを行わない
                                progressBar.setVisibility(View.GONE);
                                endOfList = true;
                            }
                            break;

                        // A reply under any other tag changes nothing.
                        default:
                            // 処理しない前提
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
        }, null);
    }

    @Override
    public void onFailure() {
        // Besides resetting the flags, both list requests are cancelled, so a late reply cannot
        // refill the list after the failure.
        loaded = false;
        resetLoadingState();

        AnpiApi.cancelRequests("h");
        AnpiApi.cancelRequests("i");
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
        AnpiApi.cancelRequests("h");
        AnpiApi.cancelRequests("i");
        AnpiApi.cancelRequests("j");

        super.onDestroy();
    }

    /**
     * ローディング状態をリセットする
     */
    public final void resetLoadingState() {
        // endOfList is set so that scrolling requests nothing until loadFirstPage clears it.
        refreshLayout.setRefreshing(false);
        progressBar.setVisibility(View.GONE);
        endOfList = true;
        loading = false;
        loadingMore = false;
    }

    @Override
    public void onDestroyView() {
        // Resetting the flags lets a recreated view start a first-page load, because loading is no
        // longer true.
        resetLoadingState();
        super.onDestroyView();
    }

    /**
     * タブ押下時の処理
     */
    public void onTabTouched() {
        // A tab touch is handled the same way as an explicit list refresh.
        onListRefreshed();
    }

    /**
     * 一覧の再表示要求
     */
    public void onListRefreshed() {
        // Clearing resumeHandled lets a later foreground return run the update check again.
        // Clearing reloadRequired stops the next onResume from reloading a second time.
        resumeHandled = false;
        loadFirstPage();
        getBaseActivity().reloadRequired = false;
    }

    /**
     * アップデート確認ダイアログの選択結果に応じた処理
     *
     * @param action UpdateAction
     */
    public void onUpdateAction(UpdateCheckDialogFragment.UpdateAction action) {
        resumeHandled = false;
        // Choosing TO_STORE leaves the list as it is. Any other choice reloads it and clears
        // reloadRequired, so the next onResume does not load again.
        if (action != UpdateCheckDialogFragment.UpdateAction.TO_STORE) {
            // 最新のデータに差し替える
            loadFirstPage();
            getBaseActivity().reloadRequired = false;
        }
    }
}
