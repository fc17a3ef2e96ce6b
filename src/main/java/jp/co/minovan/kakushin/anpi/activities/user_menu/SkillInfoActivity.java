/*
 * Shows a user's skill information as a table and, when the session allows editing, lets the user
 * change it, switch skill sheets and register the changes. The server response arrives through the
 * launching intent and is kept in skillInfoResponse. setupHeader rebuilds the header and footer
 * from that response, and populateTable fills the table from it. A sheet change or a confirmed
 * dialog calls reloadSkillInfo, which replaces the response and redraws everything. Registration
 * goes through the choice-dialog codes handled in onPositiveClicked. The first render waits for
 * onResume.
 */
package jp.co.minovan.kakushin.anpi.activities.user_menu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import app.util.AppUtils;

import app.network.callbacks.SkillInfoCallback;
import app.network.callbacks.SkillEditHelper;
import app.dialog.ChoiceDialogFragment;
import app.model.PlaceholderSpinnerAdapter;
import app.model.SessionInfo;
import app.model.SessionManager;
import app.model.NavIcon;
import app.net.ApiCallback;
import app.net.AnpiApi;

import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.activities.RequestActivity;
import jp.co.minovan.kakushin.anpi.networks.requests.GetSkillInfoRequest;
import jp.co.minovan.kakushin.anpi.networks.requests.RegisterSkillInfoRequest;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiErrorResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;
import jp.co.minovan.kakushin.anpi.networks.responses.GetSkillInfoResponse;
import jp.co.minovan.kakushin.anpi.networks.responses.items.SkillList;
import jp.co.minovan.kakushin.anpi.networks.responses.items.SkillSheet;

public class SkillInfoActivity extends RequestActivity implements ChoiceDialogFragment.ChoiceListener{
    public boolean editable;//フラグ　true: 編集画面
    /**
     * Response currently on screen; reloadSkillInfo replaces it, and the header, rows and sheet
     * codes are all read from it.
     */
    public GetSkillInfoResponse skillInfoResponse;
    public TableLayout skillTable;
    /**
     * Rebuilt by every setupHeader call, so populateTable must run after setupHeader to pick up
     * the current one.
     */
    public View headerView;
    /**
     * Inflated only when setupHeader finds editing on, a skill list present and at least one
     * editable row, so it may hold an older footer otherwise.
     */
    public View footerView;
    public boolean hasSkillList;//クエリの結果、スキルの登録項目があるかどうかのフラグ
    /**
     * Guard that swallows the next onItemSelected after the code itself sets the spinner's
     * selection, so that programmatic change does not start a reload.
     */
    public boolean spinnerReady;
    public Spinner sheetSpinner;
    /**
     * Set only in onCreate when a response arrived, and consumed by the first onResume.
     */
    public boolean renderPending;
    /**
     * Builds the row views and tracks edits for change checks, undo and the register payload.
     */
    public SkillEditHelper skillListAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SessionInfo sessionInfo = SessionManager.instance.loadSession();
        setContentView(R.layout.activity_skill_info);
        setToolbar(sessionInfo.skillMenuName, NavIcon.BACK);
        setMenu(R.menu.menu_empty);

        /* スキル情報編集の場合のみ、レイアウトを編集し、
         * 今後の処理で各UIに値をセットする処理も追加する*/
        if ("1".equals(sessionInfo.isUsrSkilInfo)) {
            // Enables the edit layout, footer and change checks used in setupHeader and
            // populateTable.
            editable = true;
        }

        skillInfoResponse = (GetSkillInfoResponse)getIntent().getSerializableExtra("a");
        if (skillInfoResponse != null) {
            //初期化処理
            this.hasSkillList = skillInfoResponse.skilInfoList != null;
            if (!hasSkillList) {
                // As in reloadSkillInfo, an empty array stands in for a missing list.
                skillInfoResponse.skilInfoList = new SkillList[]{};
            }
            // setupHeader reads skilInfoList, so it must come after the null list has been
            // replaced.
            setupHeader();
            skillListAdapter = new SkillEditHelper(this, skillInfoResponse.skilInfoList, editable);
            skillTable = findViewById(R.id.skill_table_view);
            // The table is filled in onResume rather than here.
            renderPending = true;
        }
    }

    /**
     * テーブルを作成する
     */
    public final void populateTable() {
        // Expects an empty table; reloadSkillInfo calls removeAllViews before calling this.
        skillTable.addView(headerView);
        boolean hasEditable = false;
        for(int i=0; i<skillInfoResponse.skilInfoList.length; i++) {
            skillTable.addView(skillListAdapter.getView(i, null, skillTable));
        }
        for (SkillList skillList : skillInfoResponse.skilInfoList) {
            if ("1".equals(skillList.editFlg)) {
                hasEditable = true;
                break;
            }
        }
        //スキル項目編集でかつ編集可能な項目があれば、フッダービューを追加し、
        //スキル情報の登録ボタンを表示させる。
        if (editable && hasEditable & hasSkillList) {
            skillTable.addView(footerView);
        }
    }

    /**
     * Intentを生成し、APIレスポンスランタイムクラスを渡す
     *
     * @param context Context
     * @param skillInfoResponse APIレスポンスランタイムクラス
     * @return Intent
     */
    public static Intent createIntent(Context context, GetSkillInfoResponse skillInfoResponse) {
        Intent intent = new Intent(context, SkillInfoActivity.class);
        intent.putExtra("a", skillInfoResponse);
        return intent;
    }

    /**
     * 選択している種類番号を取得する。
     *
     * @return 選択している種類番号
     */
    public final int getSelectedSheetIndex() {
        // Returns the 1-based position of the first sheet flagged "1", matching spinner positions
        // where 0 is the placeholder, or 0 when none is flagged. For example, flags "0","1","0"
        // give 2.
        for (int i = 0; i < skillInfoResponse.skilShtList.length; i++) {
            if ("1".equals(skillInfoResponse.skilShtList[i].skilShtSelectFlg)) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * Asks the server for the chosen sheet and, on success, rebuilds the header, the rows and the
     * table from the new response. Callers show the progress dialog first; only the success path
     * dismisses it here.
     */
    public final void reloadSkillInfo() {
        // The spinner position is one past the array index because of the placeholder, hence the
        // minus one. Without a spinner (one sheet or fewer), or on the placeholder, the first sheet
        // is requested.
        GetSkillInfoRequest request = sheetSpinner != null ?
                new GetSkillInfoRequest(skillInfoResponse.skilShtList[Math.max(sheetSpinner.getSelectedItemPosition() - 1, 0)].skilShtCd) :
                new GetSkillInfoRequest(skillInfoResponse.skilShtList[0].skilShtCd);

        AnpiApi.getSkillInfo(request, new ApiCallback("am") {
            @Override
            public void onSuccess(ApiResponseObject responseObj) {
                GetSkillInfoResponse response = (GetSkillInfoResponse) responseObj;
                AppUtils.dismissProgressDialog(SkillInfoActivity.this);
                // Takes the flag from the new response before the empty-array replacement below
                // hides whether the list was missing.
                setHasSkillList(SkillInfoActivity.this, response);
                skillInfoResponse = response;
                if (!hasSkillList) {
                    skillInfoResponse.skilInfoList = new SkillList[]{};
                }
                // A new header also creates a new spinner, and spinnerReady is reset to swallow
                // that spinner's initial selection event.
                setupHeader();
                skillListAdapter.updateSkillList(skillInfoResponse.skilInfoList);
                skillTable.removeAllViews();
                populateTable();
            }

            @Override
            public void onError(ApiErrorResponse error) {
                SkillInfoActivity.this.showApiError(error);
                // Resetting the selection below fires onItemSelected; clearing the guard keeps
                // that event from starting another reload.
                spinnerReady = false;
                // Moves the spinner back to the sheet flagged in the response still shown, since
                // the new one failed to load.
                sheetSpinner.setSelection(getSelectedSheetIndex());
            }
        }, this);
    }

    //ヘダービューの初期化を行う
    public final void setupHeader() {
        // A fresh header is inflated on each call, so listeners and texts from an earlier response
        // never carry over.
        headerView = View.inflate(this, R.layout.view_skill_info_header, null);
        headerView.findViewById(R.id.layout_skill_sheet).setVisibility(View.GONE);
        // The sheet selector appears only with two or more sheets; otherwise sheetSpinner is left
        // as it was.
        if (skillInfoResponse.skilShtList != null && skillInfoResponse.skilShtList.length > 1) {
            headerView.findViewById(R.id.layout_skill_sheet).setVisibility(View.VISIBLE);
            spinnerReady = false;
            sheetSpinner = headerView.findViewById(R.id.spinner_skill_sheet);
            // Position 0 holds the placeholder text, so sheet i lands at position i + 1.
            ArrayAdapter<String> sheetAdapter = new PlaceholderSpinnerAdapter<>(this, getString(R.string.URDI_003_001));
            sheetAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            for (SkillSheet sheet : skillInfoResponse.skilShtList) {
                sheetAdapter.add(sheet.skilShtNm);
            }
            sheetSpinner.setAdapter(sheetAdapter);
            sheetSpinner.setSelection(getSelectedSheetIndex());
            sheetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    // Skips the event caused by the setSelection above and re-arms reloads for
                    // real user choices.
                    if (!spinnerReady) {
                        spinnerReady = true;
                        return;
                    }
                    // Unsaved edits trigger a confirmation with code 1: confirming reloads,
                    // cancelling restores the previous sheet in onNegativeClicked.
                    if (editable && skillListAdapter.hasChanges()) {
                        ChoiceDialogFragment.newInstance("", getString(R.string.USKL_005_001),
                                getString(R.string.ACM_000_002), getString(R.string.ACM_000_001), 1)
                                .showSafely(SkillInfoActivity.this);
                    } else {
                        AppUtils.showProgressDialog(SkillInfoActivity.this, true);
                        reloadSkillInfo();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }
            });
        }
        // The user label is left at its layout default when no user id is present, while the
        // updater label falls back to blank values.
        if (skillInfoResponse.usrId != null) {
            ((TextView) headerView.findViewById(R.id.text_user_info))
                    .setText(getString(R.string.USKL_003_001, skillInfoResponse.usrId, skillInfoResponse.usrNm));
        }
        ((TextView) headerView.findViewById(R.id.text_last_user_info))
                .setText(skillInfoResponse.updUsrId != null ?
                        getString(R.string.USKL_003_001, skillInfoResponse.updUsrId, skillInfoResponse.updUsrNm) :
                        getString(R.string.USKL_003_001, "", ""));
        if (skillInfoResponse.updDt != null) {
            ((TextView) headerView.findViewById(R.id.text_last_updated)).setText(skillInfoResponse.updDt);
        }

        boolean editableInfo = false;
        for (SkillList skillInfo : skillInfoResponse.skilInfoList) {
            if ("1".equals(skillInfo.editFlg)) {
                editableInfo = true;
                break;
            }
        }

        //スキル項目がない場合、テーブルタイトルを表示しない
        if(editable && hasSkillList && editableInfo){
            headerView.findViewById(R.id.text_header_info).setVisibility(View.VISIBLE);
            //スキル項目編集でかつ編集可能な項目があれば、フッダービューを生成し、
            //スキル情報の登録ボタンと元に戻すボタンの処理を設定する。
            footerView = View.inflate(this, R.layout.view_skill_info_footer, null);
            // Register asks for confirmation with code 2; the request itself is sent from
            // onPositiveClicked.
            footerView.findViewById(R.id.btn_register_skill_info).setOnClickListener(v ->
                ChoiceDialogFragment.newInstance(
                "",
                getString(R.string.USKL_004_001),
                getString(R.string.ACM_000_002),
                getString(R.string.ACM_000_001), 2)
                .showSafely(SkillInfoActivity.this));

            footerView.findViewById(R.id.btn_redo).setOnClickListener(v ->{
                //スキル情報の元に戻すボタンを押下後、スキル情報に変更があるかないかの判別
                if(skillListAdapter.hasChanges()) {
                    ChoiceDialogFragment.newInstance(
                            "",
                            getString(R.string.USKL_006_001),
                            getString(R.string.ACM_000_002),
                            getString(R.string.ACM_000_001), 4)
                            .showSafely(SkillInfoActivity.this);
                }
            });
        }else{
            //スキルのリスト項目がない場合、関係のないテキストを非表示にする
            headerView.findViewById(R.id.text_header_info).setVisibility(View.GONE);
        }
    }

    @Override
    public void onPositiveClicked(int code) {
        switch (code) {
            // Codes 1 and 3 both redraw from the server, keeping the sheet the spinner now shows.
            case 1:
            case 3:
                //テーブルビュー再表示
                AppUtils.showProgressDialog(SkillInfoActivity.this, true);
                reloadSkillInfo();
                break;
            case 2:
                // スキル情報登録 POSITIVE順番処理
                AppUtils.showProgressDialog(this, true);
                // For example, index 2 becomes array index 1, and index 0 becomes max(-1, 0) = 0.
                int skilShtCdArrayNum = getSelectedSheetIndex();
                // Converts the 1-based sheet index back to an array index. With no sheet flagged,
                // the first sheet is used, as reloadSkillInfo does without a spinner.
                String skilShtCd = skillInfoResponse.skilShtList[Math.max(skilShtCdArrayNum - 1, 0)].skilShtCd;
                // Sends the sheet code together with the entries collected from the edited rows;
                // the result is handled by SkillInfoCallback.
                RegisterSkillInfoRequest request = new RegisterSkillInfoRequest(skilShtCd, skillListAdapter.makeRegistList());

                AnpiApi.registerSkillInfo(request, new SkillInfoCallback(this, "am"), this);
                break;
            case 4:
                // Restores the rows to the values from the last load.
                skillListAdapter.reDoSkillInfo();
                break;
            default:
        }
    }

    @Override
    public void onNegativeClicked(int code) {
        // Only the sheet-change dialog is undone here; cancelling register or undo leaves the
        // state unchanged.
        if (code == 1) {
            spinnerReady = false;
            sheetSpinner.setSelection(getSelectedSheetIndex());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs once, so returning to the activity later does not add the rows a second time.
        if (renderPending) {
            populateTable();
            renderPending = false;
        }
    }

    /**
     * Records whether the response carried a list at all, which decides whether the footer and
     * header title can appear.
     */
    public static void setHasSkillList(SkillInfoActivity activity, GetSkillInfoResponse response) {
        activity.hasSkillList = response.skilInfoList != null;
    }
}
