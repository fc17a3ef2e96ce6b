/*
 * Builds one table row per skill item: a text field for type codes "01"/"02", or a spinner for
 * "03". It then reads the rows back to detect edits, build the list to register, or restore saved
 * values. Item i must sit at child i + 1 of the skill_table_view table, so rows have to be added
 * in skillLists order. A spinner position is one past the answer index, and 0 means no answer. The
 * table-reading methods and onEditClick cast the context to SkillInfoActivity.
 */
package app.network.callbacks;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import app.util.AppUtils;

import app.dialog.InfoDialogFragment;
import app.model.PlaceholderSpinnerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import jp.co.minovan.kakushin.anpi.R;
import jp.co.minovan.kakushin.anpi.activities.user_menu.SkillInfoActivity;
import jp.co.minovan.kakushin.anpi.networks.responses.items.ListBoxInfo;
import jp.co.minovan.kakushin.anpi.networks.responses.items.SkillList;
import jp.co.minovan.kakushin.anpi.views.ValidatorEditText;

public class SkillEditHelper {
    public Context context;
    public LayoutInflater inflater;
    public boolean editable;
    public List<SkillList> skillLists = new ArrayList<>();

    /**
     * The inflater is fetched once here and reused by getView for every new row.
     */
    public SkillEditHelper(Context context, SkillList[] skillLists, boolean editable) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.editable = editable;
        this.skillLists = AppUtils.asListOrEmpty(skillLists);
    }

    /**
     * 登録情報の編集有無を判断する
     * 如果存在编辑则返回true不存在编辑的情况则返回false
     */
    public boolean hasChanges() {
        // Stops at the first editable item whose on-screen value differs from its saved value. An
        // empty list, or no difference, yields false.
        for (int i = 0; i < skillLists.size(); i++) {
            TableLayout tableLayout = (TableLayout) ((SkillInfoActivity) context).findViewById(R.id.skill_table_view);

            // Child 0 is not an item row, so item i is at child i + 1.
            View view = tableLayout.getChildAt(i + 1);
            boolean isChanged = false;

            SkillList skillList = skillLists.get(i);
            // Items whose editFlg is not "1" never count as changed, since getView disables their
            // fields.
            if ("1".equals(skillList.editFlg)) {
                int currentTableViewSkillType = -1;
                // An unknown type code leaves -1, which no case below handles. A null code throws
                // NullPointerException at this String switch.
                switch (skillList.skilKmokTypKbn) {
                    case "01":
                        currentTableViewSkillType = 0;
                        break;
                    case "02":
                        currentTableViewSkillType = 1;
                        break;
                    case "03":
                        currentTableViewSkillType = 2;
                        break;
                }

                switch (currentTableViewSkillType) {
                    case 0:
                    case 1:
                        ValidatorEditText skillTextView = view.findViewById(R.id.edit_skill_info);

                        String textViewValue = Objects.requireNonNull(skillTextView.getText()).toString();

                        // ユーザが編集した結果を取得するして保存値と比較する
                        // アプリ受信値が存在する場合と保存値がない場合の処理
                        if (TextUtils.isEmpty(skillLists.get(i).skilKmokAns)) {
                            // With no saved answer, any non-empty text is a change. Otherwise the
                            // comparison is exact, so saved "abc" against typed "abc " is a
                            // change.
                            isChanged = !TextUtils.isEmpty(textViewValue);
                        } else {
                            // 保存された内容とユーザが編集した内容を比較する
                            isChanged = !skillLists.get(i).skilKmokAns.equals(textViewValue);
                        }
                        break;
                    case 2:
                        // 選択位置が初期選択位置と異なる場合は変更されたと判断する
                        Spinner spinner = view.findViewById(R.id.spinner_list_box);
                        int spinnerPosition = spinner.getSelectedItemPosition();
                        // Example: if answer index 2 is flagged, the default is 3. A spinner left
                        // at 3 is unchanged, while moving it to position 0 is a change.
                        int defaultListBoxIndex = findSelectedIndex(i);

                        if (defaultListBoxIndex != spinnerPosition) {
                            isChanged = true;
                        }
                        break;
                }
            }

            // 如果存在编辑则返回true不存在编辑的情况则返回false
            if (isChanged) {
                return true;
            }
        }

        return false;
    }


    /**
     * スキル項目1行分のビューを作成する (テキスト "01"/"02"、リスト "03")
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        final SkillList skillList = skillLists.get(position);
        final View view = convertView != null ? convertView : inflater.inflate(R.layout.item_table_skill_info, parent, false);
        // A field is enabled only when both the helper-wide editable flag is set and the item's
        // editFlg is "1".
        final boolean enabled = editable && "1".equals(skillList.editFlg);

        TextView title = view.findViewById(R.id.text_skill_title);
        title.setText(skillList.skilKmokNm);
        // ガイドがあればタップで表示
        if (!TextUtils.isEmpty(skillList.skilKmokGuid)) {
            // The guide dialog looks up its text by this position in the activity's response, not
            // in skillLists.
            title.setOnClickListener(v -> onEditClick(position, v));
        }

        if ("03".equals(skillList.skilKmokTypKbn)) {
            Spinner spinner = view.findViewById(R.id.spinner_list_box);
            // Answers are added in skilKmokAnsList order. setSelection below uses
            // findSelectedIndex, which offsets each answer index by one.
            PlaceholderSpinnerAdapter<String> adapter = new PlaceholderSpinnerAdapter<>(context, context.getString(R.string.URDI_003_001));
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            for (ListBoxInfo info : AppUtils.asListOrEmpty(skillList.skilKmokAnsList)) {
                adapter.add(info.skilKmokAnsKmok);
            }
            spinner.setAdapter(adapter);
            spinner.setSelection(findSelectedIndex(position));
            spinner.setEnabled(enabled);
            spinner.setVisibility(View.VISIBLE);
        } else {
            ValidatorEditText edit = view.findViewById(R.id.edit_skill_info);
            edit.setText(skillList.skilKmokAns);
            edit.setEnabled(enabled);
            edit.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Only the saved values are replaced; rows on screen keep their contents until rebuilt or
     * reset by reDoSkillInfo. hasChanges will compare them against the new list.
     */
    public void updateSkillList(SkillList[] skillLists) {
        this.skillLists = AppUtils.asListOrEmpty(skillLists);
    }

    /**
     * 登録する項目 (編集可能な項目に入力・選択内容を反映したもの)
     */
    public SkillList[] makeRegistList() {
        TableLayout tableLayout = (TableLayout) ((SkillInfoActivity) context).findViewById(R.id.skill_table_view);
        List<SkillList> regist = new ArrayList<>();
        for (int i = 0; i < skillLists.size(); i++) {
            SkillList skillList = skillLists.get(i);
            if (!"1".equals(skillList.editFlg)) {
                continue;
            }
            View view = tableLayout.getChildAt(i + 1);
            // List items keep the saved text answer, and text items keep the saved answer array.
            // Only the field matching the row kind is taken from the screen.
            String answer = skillList.skilKmokAns;
            ListBoxInfo[] answers = skillList.skilKmokAnsList;
            if ("03".equals(skillList.skilKmokTypKbn)) {
                // Spinner position minus one gives the answer index, so position 0 yields -1 and
                // no answer gets flagged.
                int selected = ((Spinner) view.findViewById(R.id.spinner_list_box)).getSelectedItemPosition() - 1;
                // Rebuilds the answers with at most one "1" flag. For example, position 2 flags
                // index 1 and marks the rest "0". skilKmokAnsList must be non-null for list items
                // here.
                answers = new ListBoxInfo[skillList.skilKmokAnsList.length];
                for (int j = 0; j < answers.length; j++) {
                    ListBoxInfo info = skillList.skilKmokAnsList[j];
                    answers[j] = new ListBoxInfo(info.skilKmokAnsNo, info.skilKmokAnsKmok, j == selected ? "1" : "0");
                }
            } else {
                ValidatorEditText edit = view.findViewById(R.id.edit_skill_info);
                answer = edit.getString();
            }
            regist.add(new SkillList(skillList.skilKmokNo, skillList.skilKmokNm, skillList.skilKmokTypKbn, answer,
                    answers, skillList.skilKmokGuid, skillList.skilKmokCsvFmtNo, skillList.editFlg));
        }
        return regist.toArray(new SkillList[0]);
    }

    /**
     * 入力内容を元に戻す
     */
    public void reDoSkillInfo() {
        // Resets every row, editable or not, to the saved values, using the same child offset and
        // default spinner position as hasChanges.
        TableLayout tableLayout = (TableLayout) ((SkillInfoActivity) context).findViewById(R.id.skill_table_view);
        for (int i = 0; i < skillLists.size(); i++) {
            View view = tableLayout.getChildAt(i + 1);
            if ("03".equals(skillLists.get(i).skilKmokTypKbn)) {
                ((Spinner) view.findViewById(R.id.spinner_list_box)).setSelection(findSelectedIndex(i));
            } else {
                ((ValidatorEditText) view.findViewById(R.id.edit_skill_info)).setText(skillLists.get(i).skilKmokAns);
            }
        }
    }

    public void onEditClick(int position, View view) {
        SkillInfoActivity activity = (SkillInfoActivity) context;
        // The activity's skilInfoList must list items in the same order as skillLists, since it is
        // indexed by the row position.
        SkillList skillList = activity.skillInfoResponse.skilInfoList[position];

        InfoDialogFragment.newInstance(skillList.skilKmokNm, skillList.skilKmokGuid,
                activity.getString(R.string.UPD_001_002))
                .showSafely(activity);
    }

    // 選択済み項目のスピナー位置（先頭項目の次から数える）、なければ0
    public final int findSelectedIndex(int position) {
        // Returns the first flagged index plus one, so flags "0","1","1" give 2. A null list or no
        // "1" flag gives 0.
        SkillList skillList = skillLists.get(position);
        if (skillList.skilKmokAnsList != null) {
            for (int j = 0; j < skillList.skilKmokAnsList.length; j++) {
                boolean globalListBoxDataSelectFlag = "1".equals(
                        skillList.skilKmokAnsList[j].skilKmokAnsSelectFlg
                );

                if (globalListBoxDataSelectFlag) {
                    return j + 1;
                }
            }
        }

        return 0;
    }
}
