/*
 * Shows a list of notices that arrives in the launching intent, and lets the user pull to reload
 * it or tap an entry to request its detail. onCreate builds the views, fixes the message kind and
 * the toolbar title, then wires the adapter and the swipe listener. refreshList starts a list
 * request and stays locked until hideLoading clears isRefreshing; setInformationItems replaces the
 * shared item list in place and refreshes the adapter and header. The static helpers take the
 * activity as a parameter, so code outside the activity can drive them, but only after onCreate
 * has set the view fields they use.
 */
package jp.co.minovan.kakushin.anpi.activities.user_menu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.util.AppUtils;

import app.network.callbacks.InformationAdapter;
import app.network.callbacks.InformationDetailCallback;
import app.network.callbacks.InformationListCallback;
import app.model.NavIcon;
import app.net.ApiCallback;
import app.net.AnpiApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.activities.RequestActivity;
import jp.co.minovan.kakushin.anpi.activities.TopActivity;
import jp.co.minovan.kakushin.anpi.networks.requests.GetInformationDetailRequest;
import jp.co.minovan.kakushin.anpi.networks.requests.GetInformationListRequest;
import jp.co.minovan.kakushin.anpi.networks.responses.GetInformationDetailResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.items.InformationItem;
import jp.co.minovan.kakushin.anpi.networks.responses.items.InformationItemList;

/**
 *  お知らせ一覧表示画面
 */
public class InformationListActivity extends RequestActivity {

    /**
     * Intent extra keys written by newIntent and read back in onCreate, so both sides must keep
     * the same strings.
     */
    private static final String KEY_INFORMATION_ITEM_LIST = "a";
    private static final String KEY_FROM_NOTICE           = "b";

    /**
     * The adapter is built over this exact list object, so contents are replaced in place rather
     * than by assigning a new list.
     */
    public ArrayList<InformationItem> informationItems = new ArrayList<>();
    /**
     * Set by refreshList and cleared only by hideLoading; while true, further pull-to-refresh
     * gestures start no request.
     */
    public boolean isRefreshing;

    public InformationAdapter    informationAdapter;
    public SwipeRefreshLayout    swipeRefresh;
    /**
     * Static, so it survives across instances; onCreate overwrites it on each launch.
     */
    public static boolean        fromNotice;
    public        View           headerView;
    /**
     * Static and normalized in onCreate to "0", "1" or "2"; when the intent has no list, the value
     * left by an earlier instance is normalized instead.
     */
    public static String         messageKind ;

    /**
     * The spinner and the flag stay on after the request is sent; only hideLoading turns them off.
     */
    public final void refreshList() {
        if (isRefreshing) {
            return;
        }
        isRefreshing = true;

        swipeRefresh.setRefreshing(true);

        AnpiApi.getInformationList(new GetInformationListRequest(), new InformationListCallback(this, "aq"), this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_list);

        swipeRefresh = findViewById(R.id.dl_swipe_refresh);
        headerView = View.inflate(this, R.layout.view_information_list_header, null);
        ListView listView = findViewById(R.id.information_list_view);

        // A missing extra leaves informationItems empty and messageKind unchanged.
        InformationItemList showingInformationList = (InformationItemList) getIntent().getSerializableExtra(KEY_INFORMATION_ITEM_LIST);
        if (showingInformationList != null) {
            informationItems.addAll(AppUtils.asListOrEmpty(showingInformationList.messageInfo));
            messageKind = showingInformationList.messageKbn;
        }

        fromNotice = getIntent().getBooleanExtra(KEY_FROM_NOTICE, false);

        // Any value other than "0" or "1", including null, picks TOP_010_014 and becomes "2"; for
        // example "5" is stored as "2".
        int actionBarTitleResId;
        if ("0".equals(messageKind)) {
            actionBarTitleResId = R.string.TOP_010_013;
            messageKind = "0";
        } else if ("1".equals(messageKind)) {
            actionBarTitleResId = R.string.TOP_010_012;
            messageKind = "1";
        } else {
            actionBarTitleResId = R.string.TOP_010_014;
            messageKind = "2";
        }
        setupToolbar(actionBarTitleResId, NavIcon.BACK, R.menu.menu_empty);
        // Must run after messageKind and fromNotice are settled, since the header depends on both.
        updateHeaderVisibility();

        // The header is not selectable and takes list position 0, so item positions are shifted by
        // one; adding it before setAdapter keeps older ListView versions working.
        listView.addHeaderView(headerView, null, false);
        informationAdapter = new InformationAdapter(this, informationItems);
        listView.setAdapter(informationAdapter);
        listView.setOnItemClickListener(this::openInformationDetail);

        swipeRefresh.setProgressBackgroundColorSchemeResource(R.color.white);
        swipeRefresh.setColorSchemeResources(R.color.accent);
        swipeRefresh.setOnRefreshListener(this::refreshList);
    }

    /**
     * Resets every loading indicator at once so the next refreshList is not blocked.
     */
    public static void hideLoading(InformationListActivity activity) {
        AppUtils.dismissProgressDialog(activity);
        activity.swipeRefresh.setRefreshing(false);
        activity.isRefreshing = false;
    }

    /**
     * A null array clears the list; Arrays.asList is only a view, and addAll copies its elements
     * into the adapter's list.
     */
    public static void setInformationItems(InformationListActivity activity, InformationItem[] informationItems) {
        List<InformationItem> informationList = informationItems != null ?
                Arrays.asList(informationItems) :
                new ArrayList<>();

        activity.informationItems.clear();
        activity.informationItems.addAll(informationList);
        activity.informationAdapter.notifyDataSetChanged();
        activity.updateHeaderVisibility();
    }

    /**
     * Subtracting 1 skips the header row: a tap at position 1 selects adapter item 0. A null item
     * throws before any request is sent.
     */
    public final void openInformationDetail(AdapterView<?> parent, View view, int position, long id) {
        InformationItem selectedItem = Objects.requireNonNull(informationAdapter.getItem(position - 1));

        AppUtils.showProgressDialog(this, true);
        GetInformationDetailRequest request = new GetInformationDetailRequest(messageKind, selectedItem.messageId);
        ApiCallback callback = new InformationDetailCallback(this, "ar");
        // The same tag is stored in the inherited requestTags and passed to enqueueRequest.
        requestTags.add(callback.tag);
        AnpiApi.enqueueRequest(
                AnpiApi.createRequest(AnpiApi.buildUrl("user/getmessage"), GetInformationDetailResponse.class, AnpiApi.buildHeaders(true), request, callback, null, this),
                callback.tag
        );
    }

    /**
     * Either flag equal to "1" marks a launch from a notice; ("0", "1") gives true, while two
     * nulls give false.
     */
    public static Intent newIntent(Context context, InformationItemList informationItemList, String familymailInvalidFlg,String familymailUnsubscribeFlg) {
        Intent intent = new Intent(context, InformationListActivity.class);
        intent.putExtra(KEY_INFORMATION_ITEM_LIST, informationItemList);
        boolean isFromNotice = "1".equals(familymailInvalidFlg) || "1".equals(familymailUnsubscribeFlg);
        intent.putExtra(KEY_FROM_NOTICE, isFromNotice);
        return intent;
    }

    @Override
    public void goBack() {
        // Back opens the top screen instead of simply finishing this one.
        startActivity(TopActivity.createTopIntent(getApplicationContext()));
    }

    public final void updateHeaderVisibility(){
        // 通知から起動し、かつ区分が"0"の場合のみヘッダーを表示
        View headerText = headerView.findViewById(R.id.text_header_info);
        headerText.setVisibility(fromNotice && "0".equals(messageKind) ?  View.VISIBLE : View.GONE);
    }
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

}
