/*
 * Holds one past-disaster record as five immutable strings: management number, disaster name,
 * report type, disaster time and answer sequence number. It does not implement Serializable.
 */
package jp.co.minovan.kakushin.anpi.networks.responses.items;

/**
 * [App-API]災害履歴取得API に対するJSONレスポンス
 * 関連情報モデル定義書
 */

@SuppressWarnings("unused")
public class DisasterHistory {

    /**
     * ML管理番号
     */
    public final String mlKnrNo;

    /**
     * 災害名
     */
    public final String disasterName;

    /**
     * 通報種別
     * "1":安否確認
     * "2":緊急連絡網
     */
    public final String sinfCd;

    /**
     * 災害日時
     */
    public final String disasterDateTime;

    /**
     * 回答系列No
     */
    public final String sequenceNo;

    /**
     * sinfCd is kept as a string code ("1" safety confirmation, "2" emergency contact network), so
     * branch on it with string equality. A null or unlisted value is stored as-is with no check.
     */
    public DisasterHistory(
            String mlKnrNo,
            String disasterName,
            String sinfCd,
            String disasterDateTime,
            String sequenceNo
    ) {
        this.mlKnrNo = mlKnrNo;
        this.disasterName = disasterName;
        this.sinfCd = sinfCd;
        this.disasterDateTime = disasterDateTime;
        this.sequenceNo = sequenceNo;
    }
}
