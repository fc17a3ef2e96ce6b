/*
 * Describes one skill-sheet item with its number, name, type code, answer, option list, guide
 * text, CSV format number and edit flag. Only the answer, skilKmokAns, is mutable; every other
 * field is fixed at construction.
 */
package jp.co.minovan.kakushin.anpi.networks.responses.items;

import java.io.Serializable;

/**
 * SkillList（App-API]スキルシート項目情報取得API
 * に対するJSONレスポンス。
 * 関連情報モデル定義書
 */
@SuppressWarnings("unused")
public class SkillList implements Serializable {

    /**
     * スキルシート項目No
     */
    public final String skilKmokNo;

    /**
     * スキルシート項目名
     */
    public final String skilKmokNm;

    /**
     * スキルシート項目種別区分
     * 1:テキスト
     * 2:選択肢
     * 3:日付のみ
     * 4:日付＋時
     * 5:チェックボックス
     * 6:複数選択ドロップボックス
     */
    public final String skilKmokTypKbn;

    /**
     * スキルシート項目回答
     */
    public String skilKmokAns;

    /**
     * ListBoxInfo
     * スキルシート項目選択肢情報
     */
    public final ListBoxInfo[] skilKmokAnsList;

    /**
     * スキルシートガイドメッセージ
     * "[]内情報無い時：項目括弧を非表示とする"
     */
    public final String skilKmokGuid;

    /**
     * スキルシートCSVフォーマットNo
     */
    public final String skilKmokCsvFmtNo;


    /**
     * 各項目編集フラグ
     * 1:編集可
     * 0:編集不可
     */
    public final String editFlg;

    /**
     * skilKmokTypKbn ranges over "1" to "6". Types "2" and "6" are the choice kinds that use
     * skilKmokAnsList, while text or date types may carry an empty or null list. editFlg "1"
     * allows editing and "0" forbids it. All codes are strings, so compare with equals. Nothing is
     * validated or copied here.
     */
    public SkillList(
            String skilKmokNo,
            String skilKmokNm,
            String skilKmokTypKbn,
            String skilKmokAns,
            ListBoxInfo[] skilKmokAnsList,
            String skilKmokGuid,
            String skilKmokCsvFmtNo,
            String editFlg
    ) {

        this.skilKmokNo = skilKmokNo;
        this.skilKmokNm = skilKmokNm;
        this.skilKmokTypKbn = skilKmokTypKbn;
        // Kept non-final so the user's edited answer can replace the server value in place.
        this.skilKmokAns = skilKmokAns;
        this.skilKmokAnsList = skilKmokAnsList;
        this.skilKmokGuid = skilKmokGuid;
        this.skilKmokCsvFmtNo = skilKmokCsvFmtNo;
        this.editFlg = editFlg;
    }
}
