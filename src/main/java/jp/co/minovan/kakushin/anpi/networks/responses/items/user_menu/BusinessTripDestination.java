package jp.co.minovan.kakushin.anpi.networks.responses.items.user_menu;

import app.model.SortKeyComparator;

import java.io.Serializable;

/**
 * 出張先情報.
 */
public class BusinessTripDestination implements Serializable, SortKeyComparator.SortKeyProvider {
    /** 勤務ドメイン設定フラグ. */
    public final String kinmDmnSetFlg;
    /** 出張先 - 都道府県コード. */
    public final String areaCd;
    /** 出張先 - 都道府県名. */
    public String areaNm;
    /** 出張先 - 出張開始日. */
    public final String btripStrtYmd;
    /** 出張先 - 出張開始日（整形済み：曜日あり）. */
    public final String btripStrtYmdFmtW;
    /** 出張先 - 出張開始時. */
    public final String btripStrtHms;
    /** 出張先 - 出張終了日. */
    public final String btripEndYmd;
    /** 出張先 - 出張終了日（整形済み：曜日あり）. */
    public final String btripEndYmdFmtW;
    /** 出張先 - 出張終了時. */
    public final String btripEndHms;
    /** 出張削除フラグ. */
    public String deleteFlg;
    /** 出張先 - 出張SEQ. */
    public final String btripSeq; // ソート用

    /**
     * コンストラクタ.
     * @param kinmDmnSetFlg     ユーザ設定情報-ユーザ設定情報-勤務ドメイン設定フラグ
     * @param areaCd            出張先リスト-都道府県コード
     * @param areaNm            出張先リスト-都道府県名
     * @param btripStrtYmd      出張先リスト-出張開始日
     * @param btripStrtYmdFmtW  出張先リスト-出張開始日（整形済み：曜日あり）
     * @param btripStrtHms      出張先リスト-出張開始時
     * @param btripEndYmd       出張先リスト-出張終了日
     * @param btripEndYmdFmtW   出張先リスト-出張終了日（整形済み：曜日あり）
     * @param btripEndHms       出張先リスト-出張終了時
     * @param deleteFlg         出張先リスト-出張削除フラグ
     * @param btripSeq          出張先リスト-出張SEQ
     */
    public BusinessTripDestination(String kinmDmnSetFlg, String areaCd, String areaNm,
            String btripStrtYmd, String btripStrtYmdFmtW, String btripStrtHms, String btripEndYmd,
            String btripEndYmdFmtW, String btripEndHms, String deleteFlg, String btripSeq) {
        // Only areaNm and deleteFlg can change after construction; every other field, including
        // the sort key btripSeq, is fixed here. Start and end dates are each held both raw and
        // pre-formatted with a weekday, and nothing checks that the two forms agree.
        this.kinmDmnSetFlg = kinmDmnSetFlg;
        this.areaCd = areaCd;
        this.areaNm = areaNm;
        this.btripStrtYmd = btripStrtYmd;
        this.btripStrtYmdFmtW = btripStrtYmdFmtW;
        this.btripStrtHms = btripStrtHms;
        this.btripEndYmd = btripEndYmd;
        this.btripEndYmdFmtW = btripEndYmdFmtW;
        this.btripEndHms = btripEndHms;
        this.deleteFlg = deleteFlg;
        this.btripSeq = btripSeq;
    }

    /**
     * The sort key is the string btripSeq, not the trip dates, so any ordering applied through
     * SortKeyComparator follows this value.
     */
    @Override
    public String sortTarget() {
        return btripSeq;
    }
}
