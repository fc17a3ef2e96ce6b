/*
 * Holds one disaster-type entry as six immutable strings: code, name, answer division, reply time,
 * answer sequence number and emergency-assembly type. The constructor stores every value as given.
 * Unlike most items in this package, it does not implement Serializable.
 */
package jp.co.minovan.kakushin.anpi.networks.responses.items;

/**
 * [App-API]災害種別情報取得API に対するJSONレスポンス。
 * 関連情報モデル定義書
 */

@SuppressWarnings("unused")
public class Disaster {

    /**
     *  災害コード
     */
    public final String disasterCode;

    /**
     * 災害名
     */
    public final String disasterName;

    /**
     * 回答区分
     * 1:アンケート
     * 0:通常報告
     */
    public final String answerDiv;

    /**
     * 回答日時
     */
    public final String replyDateTime;

    /**
     * 回答系列№
     */
    public final String sequenceNo;

    /**
     * 緊急参集種別
     * 1:サービス開始
     * 2:訓練開始
     * 0:未設定
     */
    public final String knkySanshSybt;

    /**
     * Coded fields such as answerDiv ("1" survey, "0" normal report) and knkySanshSybt ("1", "2"
     * or "0") stay strings. Compare them with string equality, for example "1".equals(answerDiv),
     * not as numbers. Null is stored unchanged.
     */
    public Disaster(
            String disasterCode,
            String disasterName,
            String answerDiv,
            String replyDateTime,
            String sequenceNo,
            String knkySanshSybt
    ) {
        this.disasterCode = disasterCode;
        this.disasterName = disasterName;
        this.answerDiv = answerDiv;
        this.replyDateTime = replyDateTime;
        this.sequenceNo = sequenceNo;
        this.knkySanshSybt = knkySanshSybt;
    }
}
