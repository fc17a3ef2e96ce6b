/*
 * Shows the direct contact thread from the DirectContactResponse in the Intent, with a reply box
 * as a non-selectable list header above the contacts. The reply button requires a non-empty
 * message, then posts it HTML-escaped with the current timestamp and tracks the request tag in
 * requestTags. Tapping a row toggles that contact's messageOpenFlg and redraws the list. A swipe,
 * or any update-dialog action other than TO_STORE, refetches through fetchDirectContacts, which
 * the refreshing flag guards until stopRefreshing clears it.
 */
package jp.co.minovan.kakushin.anpi.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.util.AppUtils;

import app.callbacks.DirectContactCallback;
import app.callbacks.DirectContactSentCallback;
import app.callbacks.DirectContactAdapter;
import app.dialog.ErrorDialogFragment;
import app.dialog.UpdateCheckDialogFragment;
import app.model.NavIcon;
import app.net.AnpiApi;
import app.net.ApiCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.networks.requests.GetDirectContactRequest;
import jp.co.minovan.kakushin.anpi.networks.requests.RegisterDirectContactRequest;
import jp.co.minovan.kakushin.anpi.networks.responses.DirectContactResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.items.DirectContact;
import jp.co.minovan.kakushin.anpi.views.BorderButton;
import jp.co.minovan.kakushin.anpi.views.ValidatorEditText;

public class DirectContactActivity extends RequestActivity {
    /**
     * The same list instance the adapter shows. It is filled from the response's addReportInfoList
     * at creation.
     */
    public ArrayList<DirectContact> contacts = new ArrayList<>();
    public SwipeRefreshLayout swipeRefreshLayout;
    public ListView contactListView;

    /**
     * True while a fetch runs. fetchDirectContacts ignores calls while it is set, and only
     * stopRefreshing clears it.
     */
    public boolean refreshing;
    public View replyHeaderView;
    public DirectContactAdapter contactAdapter;
    public ValidatorEditText messageEditText;
    public DirectContactResponse directContactResponse;
    public String disasterCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_direct_contact);
        setupToolbar(R.string.SAF_008_001, NavIcon.BACK, R.menu.menu_common);

        swipeRefreshLayout = findViewById(R.id.dl_swipe_refresh);

        // Keys "a" and "b" match newIntent.
        directContactResponse = (DirectContactResponse)getIntent().getSerializableExtra("a");
        disasterCode = getIntent().getStringExtra("b");

        contacts.addAll(AppUtils.asListOrEmpty(directContactResponse.addReportInfoList));

        contactListView = findViewById(R.id.contact_list_view);
        contactAdapter = new DirectContactAdapter(this, contacts);

        // 返信欄をリストのヘッダーとして追加
        replyHeaderView = View.inflate(this, R.layout.layout_reply_btn_with_message, null);
        // Added as non-selectable, so taps on it do not reach the item listener. It still takes
        // list position 0.
        contactListView.addHeaderView(replyHeaderView, null, false);

        BorderButton replyButton = replyHeaderView.findViewById(R.id.reply_btn);
        replyButton.setText(R.string.SAF_008_004);
        replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 必須チェック
                if (TextUtils.isEmpty(messageEditText.getString())) {
                    // 必須チェックエラー
                    ErrorDialogFragment.fromMessage(getString(R.string.APP002_E027)).showSafely(DirectContactActivity.this);
                }else{
                    AppUtils.showProgressDialog(DirectContactActivity.this, true);
                    // Formats local time in the default zone as a zero-padded, 24-hour
                    // year/month/day hours:minutes:seconds string sent as the contact date.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

                    Date now = new Date(System.currentTimeMillis());
                    String currentDate = format.format(now);

                    RegisterDirectContactRequest request = new RegisterDirectContactRequest(disasterCode, currentDate, AppUtils.htmlEscape(messageEditText.getString()));
                    ApiCallback callback = new DirectContactSentCallback(DirectContactActivity.this, "x");
                    // The tag is recorded in the base class's requestTags, and the request is
                    // enqueued under that same tag.
                    requestTags.add(callback.tag);
                    // Built directly against the registerAddReport path, parsing the reply as a
                    // DirectContactResponse with headers built from buildHeaders(true).
                    AnpiApi.enqueueRequest(
                            AnpiApi.createRequest(AnpiApi.buildUrl("eanpi/report/registerAddReport"), DirectContactResponse.class, AnpiApi.buildHeaders(true), request, callback, null, DirectContactActivity.this),
                            callback.tag);
                }

            }
        });
        // Assigned before any tap can happen, so the reply listener above always finds it set.
        messageEditText = replyHeaderView.findViewById(R.id.message_edit_text);
        contactListView.setAdapter(contactAdapter);
        contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts one for the header at position 0. Tapping the first contact row gives
                // position 1, which maps to item 0.
                DirectContact contact = contactAdapter.getItem(position - 1);
                contact.messageOpenFlg = !contact.messageOpenFlg;
                contactAdapter.notifyDataSetChanged();
            }
        });

        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.white);
        swipeRefreshLayout.setColorSchemeResources(R.color.accent);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshContacts(DirectContactActivity.this);
            }
        });
    }

    /**
     * Dismisses any progress dialog, stops the swipe spinner and clears refreshing, which lets the
     * next fetchDirectContacts call proceed.
     */
    public static void stopRefreshing(DirectContactActivity activity) {
        AppUtils.dismissProgressDialog(activity);
        activity.swipeRefreshLayout.setRefreshing(false);
        activity.refreshing = false;
    }

    @Override
    public void onAction(UpdateCheckDialogFragment.UpdateAction action) {
        // Clears requestPending first. TO_STORE leaves the progress dialog up and does nothing
        // more; every other action dismisses the dialog and refetches.
        requestPending = false;
        if (action != UpdateCheckDialogFragment.UpdateAction.TO_STORE) {
            AppUtils.dismissProgressDialog(this);
        }
        switch (action) {
            case TO_STORE:
                break;
            default:
                fetchDirectContacts();
        }
    }

    @Override
    public void onCancelled() {
    }

    public final void fetchDirectContacts() {
        if (refreshing) {
            return;
        }

        // Set before the request goes out, so a second swipe or action during the fetch is
        // ignored.
        refreshing = true;
        swipeRefreshLayout.setRefreshing(true);

        AnpiApi.getDirectContact(new GetDirectContactRequest(disasterCode), new DirectContactCallback(this, "w"), this);

    }

    public static Intent newIntent(Context context, DirectContactResponse directContactResponse, String disasterCode) {
        Intent intent = new Intent(context, DirectContactActivity.class);
        intent.putExtra("a", directContactResponse);
        intent.putExtra("b", disasterCode);
        return intent;
    }

    public static void refreshContacts(DirectContactActivity activity) {
        activity.fetchDirectContacts();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The top action opens the top screen without finishing this one and reports the click as
        // not consumed.
        if (item.getItemId() == R.id.action_top) {
            startActivity(TopActivity.createTopIntent(getApplicationContext()));
            return false;
        } else {
            return super.onMenuItemClick(item);
        }
    }

}
