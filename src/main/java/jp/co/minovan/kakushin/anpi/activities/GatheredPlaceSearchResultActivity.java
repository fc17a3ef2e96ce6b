/*
 * Shows the bases found by the search as a plain list of names; tapping one requests that base's
 * report items for the current disaster. The disaster code and the date field of disasterInfo are
 * sent together with the base's orgCd. GatheredPlaceReportItemCallback receives the result along
 * with the chosen base. The submenu routes like the search screen's.
 */
package jp.co.minovan.kakushin.anpi.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.callbacks.GatheredPlaceReportItemCallback;
import app.callbacks.InstructionsCallback;
import app.dialog.ProgressDialogFragment;
import app.model.NavIcon;
import app.model.ReportInfo;
import app.model.ScreenType;
import app.net.AnpiApi;
import app.notice.codes.ScreenCode;
import app.util.AppUtils;

import java.util.List;

import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.networks.requests.GetInstructionsRequest;
import jp.co.minovan.kakushin.anpi.networks.requests.GetReportItemRequest;
import jp.co.minovan.kakushin.anpi.networks.responses.SearchBasesResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.items.BasesName;
import jp.co.minovan.kakushin.anpi.views.SubMenuLayout;

/**
 * 集合場所検索結果画面。選んだ集合場所で緊急連絡の報告項目を取得する。
 */
public class GatheredPlaceSearchResultActivity extends RequestActivity
        implements SubMenuLayout.SubMenuListener, ProgressDialogFragment.ProgressCancelListener {

    /** 遷移データ (name = 災害コード, date = 緊急参集種別) */
    public ReportInfo disasterInfo;
    /** 一覧・指示確認からの遷移か (false = プッシュから) */
    public boolean standalone;

    /**
     * Kept in the same order as the list rows, so onItemClick can index it directly with the
     * tapped position.
     */
    public List<BasesName> bases;

    /**
     * No task flags are set here; extras "a", "b" and "c" are read back under the same keys in
     * onCreate.
     */
    public static Intent createIntent(Context context, SearchBasesResponse response, ReportInfo disasterInfo, boolean standalone) {
        Intent intent = new Intent(context, GatheredPlaceSearchResultActivity.class);
        intent.putExtra("a", response);
        intent.putExtra("b", disasterInfo);
        intent.putExtra("c", standalone);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SearchBasesResponse response = (SearchBasesResponse) getIntent().getSerializableExtra("a");
        disasterInfo = (ReportInfo) getIntent().getSerializableExtra("b");
        standalone = getIntent().getBooleanExtra("c", false);

        setContentView(R.layout.activity_gathered_place_search_result);
        setupToolbar(R.string.COT_005_001, NavIcon.BACK, R.menu.menu_common);

        // Names are added in the same loop order, so adapter position i always matches
        // bases.get(i); an empty result gives an empty list.
        bases = AppUtils.asListOrEmpty(response.sanshSisetuList);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        for (BasesName base : bases) {
            adapter.add(base.orgName);
        }
        ListView listView = findViewById(R.id.search_result_list_view);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BasesName base = bases.get(position);
                // The dialog is attached to the activity, not the listener, hence the qualified
                // this.
                AppUtils.showProgressDialog(GatheredPlaceSearchResultActivity.this, true);
                // disasterInfo.date is passed as it stands as the second request field.
                AnpiApi.getReportItem(new GetReportItemRequest(disasterInfo.name, disasterInfo.date, base.orgCd),
                        new GatheredPlaceReportItemCallback(GatheredPlaceSearchResultActivity.this, "j", base),
                        GatheredPlaceSearchResultActivity.this);
            }
        });

        SubMenuLayout subMenuLayout = findViewById(R.id.sub_menu_layout);
        subMenuLayout.bindMenu(ScreenType.GATHERED_DESTINATION_SEARCH_RESULT, this);
    }

    @Override
    public void onSubMenuSelected(ScreenCode screen) {
        // Same routing as the search screen, except that instructions go through
        // InstructionsCallback.
        switch (screen) {
            case ELECTRONIC_MANUAL:
            case ANPIKUN:
            case BASES_STATUS_REPORT:
            case GATHERED_DESTINATION_CONFIRMATION:
            case BASES_CONFIRMATION:
            case AFFILIATION_AND_BASES_CONFIRMATION:
                super.checkReloginThenOpen(screen, disasterInfo.name);
                break;
            case INSTRUCTIONS_CONFIRMATION:
                // 避難・退避等の行動を確認
                AppUtils.showProgressDialog(this, true);
                AnpiApi.getInstructions(new GetInstructionsRequest(disasterInfo.name),
                        new InstructionsCallback(this, "r"), this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCancelled() {
    }
}
