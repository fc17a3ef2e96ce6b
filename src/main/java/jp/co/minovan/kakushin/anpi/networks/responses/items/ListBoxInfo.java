/*
 * Describes one option of a skill-sheet item: its ID, label and selection flag. Unlike most items
 * here, its fields are not final, so an option's state can be changed in place after construction.
 */
package jp.co.minovan.kakushin.anpi.networks.responses.items;

import java.io.Serializable;

/**
 * ListBoxInfo（App-API]スキルシート項目情報取得API)
 * に対するJSONレスポンス。
 * 関連情報モデル定義書
 */
@SuppressWarnings("unused")
public class ListBoxInfo implements Serializable {

    /**
     * 選択肢データID
     */
    public String skilKmokAnsNo;

    /**
     * 選択肢項目
     */
    public String skilKmokAnsKmok;

    /**
     * 選択肢選択フラグ
     * Checked = 1:選択済み
     * Checked = 0:未選択
     */
    public String skilKmokAnsSelectFlg;

    /**
     * The selection flag is a string, "1" for selected and "0" for not selected. Toggling an
     * option means assigning the other string, not a boolean.
     */
    public ListBoxInfo(
            String skilKmokAnsNo,
            String skilKmokAnsKmok,
            String skilKmokAnsSelectFlg
    ) {

        this.skilKmokAnsNo = skilKmokAnsNo;
        this.skilKmokAnsKmok = skilKmokAnsKmok;
        this.skilKmokAnsSelectFlg = skilKmokAnsSelectFlg;
    }
}
