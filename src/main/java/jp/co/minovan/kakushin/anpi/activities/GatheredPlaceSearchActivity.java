/*
 * Lets the user narrow a gathered-place search by name, display alias and a drill-down of base
 * levels, then sends the search. kaisoRows and selections are kept in step: row i of kaisoRows
 * holds the bases of level i, and selections.get(i) holds the chosen position in that row.
 * KyotenKaisoAdapter is built over both lists. onCreate loads level 0, each choice trims the
 * deeper levels and requests the next one, and search() uses the deepest choice. When opened from
 * a push (standalone false) the intent starts a fresh task, so goBack opens the list screen
 * instead of simply returning.
 */
package jp.co.minovan.kakushin.anpi.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.callbacks.GatheredPlaceSearchCallback;
import app.callbacks.KyotenKaisoAdapter;
import app.callbacks.PlaceSearchInstructionsCallback;
import app.dialog.ProgressDialogFragment;
import app.model.NavIcon;
import app.model.ReportInfo;
import app.model.ScreenType;
import app.model.SortKeyComparator;
import app.net.AnpiApi;
import app.net.ApiCallback;
import app.notice.codes.ScreenCode;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.networks.requests.GetInstructionsRequest;
import jp.co.minovan.kakushin.anpi.networks.requests.SearchBasesRequest;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.GetInstructionsResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.SearchBasesResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.items.KyotenKaiso;
import jp.co.minovan.kakushin.anpi.views.BorderButton;
import jp.co.minovan.kakushin.anpi.views.SubMenuLayout;
import jp.co.minovan.kakushin.anpi.views.ValidatorEditText;

/**
 * 集合場所検索画面。名称・表示名と拠点階層で集合場所を検索する。
 */
public class GatheredPlaceSearchActivity extends RequestActivity
        implements SubMenuLayout.SubMenuListener, ProgressDialogFragment.ProgressCancelListener {

    /** 遷移データ (name = 災害コード) */
    public ReportInfo disasterInfo;
    /** 一覧・指示確認からの遷移か (false = プッシュから) */
    public boolean standalone;

    /**
     * Free-text conditions: their getString values go straight into the search request next to the
     * chosen base code.
     */
    public ValidatorEditText orgNameEditText;
    public ValidatorEditText orgNmAliasEditText;

    /** 階層ごとの拠点リスト */
    public List<List<KyotenKaiso>> kaisoRows = new ArrayList<>();
    /** 階層ごとの選択位置 */
    public List<Integer> selections = new ArrayList<>();
    /**
     * Built over kaisoRows and selections; the code calls notifyDataSetChanged after changing
     * either list.
     */
    public KyotenKaisoAdapter kaisoAdapter;

    /**
     * Extras "a" and "b" are read back under the same keys in onCreate. When not standalone, the
     * flags start a new task and clear the old one, which is why goBack must open the list screen
     * itself.
     */
    public static Intent createIntent(Context context, ReportInfo disasterInfo, boolean standalone) {
        Intent intent = new Intent(context, GatheredPlaceSearchActivity.class);
        intent.putExtra("a", disasterInfo);
        intent.putExtra("b", standalone);
        if (!standalone) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        disasterInfo = (ReportInfo) getIntent().getSerializableExtra("a");
        // Defaults to false, so a missing extra is treated like a push launch.
        standalone = getIntent().getBooleanExtra("b", false);

        setContentView(R.layout.activity_gathered_place_search);
        setupToolbar(R.string.COT_004_001, NavIcon.BACK, R.menu.menu_common);

        orgNameEditText = findViewById(R.id.edit_org_name);
        orgNmAliasEditText = findViewById(R.id.edit_org_nm_alias);

        // A spinner choice arrives with adapterPosition as the level and position as the index
        // within that level's row; clearing a choice is ignored.
        kaisoAdapter = new KyotenKaisoAdapter(this, kaisoRows, selections) {
            @Override
            public void onItemChosen(AdapterView<?> parent, View view, int position, long id, int adapterPosition) {
                chooseBase(adapterPosition, position);
            }

            @Override
            public void onNoSelection(AdapterView<?> parent) {
            }
        };
        ((ListView) findViewById(R.id.kytn_kaiso_list_view)).setAdapter(kaisoAdapter);

        BorderButton searchButton = findViewById(R.id.search_btn);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });

        SubMenuLayout subMenuLayout = findViewById(R.id.sub_menu_layout);
        subMenuLayout.bindMenu(ScreenType.GATHERED_DESTINATION_SEARCH, this);

        // 最上位の階層を取得
        requestKaiso(null, 0);
    }

    /**
     * 階層の拠点を選択した。下位の階層を取り直す。
     */
    public void chooseBase(int row, int position) {
        // 行の再表示で同じ選択が通知された場合は何もしない
        if (selections.size() > row && selections.get(row) == position) {
            return;
        }
        // Drops the choices at this level and below, then records the new one. For example, with
        // selections [2,0,1] and a choice of 3 at row 1, the list becomes [2,3].
        while (selections.size() > row) {
            selections.remove(selections.size() - 1);
        }
        selections.add(position);
        // Keeps only rows 0..row, since the deeper levels belonged to the old choice; with row 1,
        // two rows remain and the next level is requested as row 2.
        while (kaisoRows.size() > row + 1) {
            kaisoRows.remove(kaisoRows.size() - 1);
        }
        // Notifies before the request so the old lower rows disappear at once, not only when the
        // reply arrives.
        kaisoAdapter.notifyDataSetChanged();
        // The chosen base's orgCd becomes the parent for level row+1; requestKaiso appends the
        // reply.
        requestKaiso(kaisoRows.get(row).get(position).orgCd, row + 1);
    }

    /**
     * 指定拠点の配下 (row 番目の階層) を取得して行を追加する
     */
    public void requestKaiso(String orgCd, final int row) {
        // The level is sent one-based (row 0 is sent as "1"), and orgCd is null for the top level.
        AnpiApi.searchBases(new SearchBasesRequest(disasterInfo.name, orgCd, String.valueOf(row + 1)),
                new ApiCallback("at") {
                    @Override
                    public void onSuccess(ApiResponseObject response) {
                        // A missing list is treated as empty, and an empty level adds no row, so
                        // the drill-down simply ends there.
                        List<KyotenKaiso> kaisoList = AppUtils.asListOrEmpty(((SearchBasesResponse) response).kytnKaisoList);
                        // A row is appended only while exactly row rows exist, so a reply for a
                        // level already shown, or one whose parent row was trimmed away, is
                        // discarded.
                        if (!kaisoList.isEmpty() && kaisoRows.size() == row) {
                            // Sorting happens before the row is added because selections store
                            // indexes into the sorted list.
                            Collections.sort(kaisoList, new SortKeyComparator());
                            kaisoRows.add(kaisoList);
                            kaisoAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(ApiErrorResponse error) {
                        showApiError(error);
                    }
                }, this);
    }

    /**
     * 検索ボタン押下。選択済みの最下位の拠点で絞り込む。
     */
    public void search() {
        // A null orgCd means no base was chosen, and then only the two name fields narrow the
        // search.
        String orgCd = null;
        if (!selections.isEmpty()) {
            int row = selections.size() - 1;
            // The last entry of selections is the deepest choice. chooseBase adds a choice only
            // for an existing row, so selections is never longer than kaisoRows and this lookup
            // stays in range.
            orgCd = kaisoRows.get(row).get(selections.get(row)).orgCd;
        }
        // The progress dialog is shown before the call; GatheredPlaceSearchCallback receives the
        // result.
        AppUtils.showProgressDialog(this, true);
        AnpiApi.searchBases(new SearchBasesRequest(disasterInfo.name,
                        orgNameEditText.getString(), orgNmAliasEditText.getString(), orgCd),
                new GatheredPlaceSearchCallback(this, "aw"), this);
    }

    @Override
    public void onSubMenuSelected(ScreenCode screen) {
        // Entries that open another screen go through checkReloginThenOpen with the disaster code;
        // the instructions entry fetches first and lets its callback act, and all other codes are
        // ignored.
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
                        new PlaceSearchInstructionsCallback(this, "r"), this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 再ログイン後に指示確認画面へ遷移
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // Request code 1 and extras "c" and "d" must match what the relogin flow puts in its
            // result. This screen is finished so that back does not return to it.
            GetInstructionsResponse response = (GetInstructionsResponse) data.getSerializableExtra("c");
            ReportInfo reportObject = (ReportInfo) data.getSerializableExtra("d");
            startActivity(InstructionsConfirmationActivity.createIntent(getApplicationContext(), response, reportObject, false));
            finish();
        }
    }

    /**
     * Nothing is undone here when the progress dialog is cancelled.
     */
    @Override
    public void onCancelled() {
    }

    @Override
    public void goBack() {
        // プッシュから開いた場合はタスクが消えているので一覧を開く
        if (!standalone) {
            startActivity(EmergencyCallListActivity.createIntent(getApplicationContext()));
        }
        // finish runs in both cases, so this screen never stays under the list it opened.
        finish();
    }
}
