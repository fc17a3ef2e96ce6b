package jp.co.minovan.kakushin.anpi.networks.responses.items.user_menu;

import java.io.Serializable;

/**
 * 現在地最寄り機関.
 */
public class NearestOffice implements Serializable {
    /** 現在地最寄り機関-組織コード. */
    public final String orgCd;
    /** 現在地最寄り機関-組織名. */
    public String orgNmAff;
    /** 現在地最寄り機関-拠点区分コード. */
    public final String kytenKbnCode;
    /** 現在地最寄り機関-拠点区分. */
    public String kytenKbnNm;
    /** 現在地最寄り機関-距離. */
    public final String kyori;
    /** 現在地最寄り機関-所要時間. */
    public final String jikan;

    /**
     * コンストラクタ.
     * @param orgCd         ユーザ情報-現在地最寄り機関-組織コード
     * @param orgNmAff      ユーザ情報-現在地最寄り機関-組織名
     * @param kytenKbnCode  ユーザ情報-現在地最寄り機関-拠点区分コード
     * @param kytenKbnNm    ユーザ情報-現在地最寄り機関-拠点区分
     * @param kyori         ユーザ情報-現在地最寄り機関-距離
     * @param jikan         ユーザ情報-現在地最寄り機関-所要時間
     */
    public NearestOffice(String orgCd, String orgNmAff, String kytenKbnCode, String kytenKbnNm, String kyori, String jikan) {
        // Distance kyori and time jikan are kept as unparsed strings, so any unit or format comes
        // from the caller. Only the two names, orgNmAff and kytenKbnNm, stay mutable.
        this.orgCd = orgCd;
        this.orgNmAff = orgNmAff;
        this.kytenKbnCode = kytenKbnCode;
        this.kytenKbnNm = kytenKbnNm;
        this.kyori = kyori;
        this.jikan = jikan;
    }
}
