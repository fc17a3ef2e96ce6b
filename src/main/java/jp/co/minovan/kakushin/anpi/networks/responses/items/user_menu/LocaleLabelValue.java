/*
 * Pairs a locale-specific label value, fixed at construction, with its display name, which stays
 * writable after the object is built.
 */
package jp.co.minovan.kakushin.anpi.networks.responses.items.user_menu;

import java.io.Serializable;

/**
 * ロケール別ラベル値リスト.
 */
public class LocaleLabelValue implements Serializable {
    /** ロケール別ラベル値. */
    public final String lcleKbnVal;
    /** ロケール別ラベル値_名. */
    public String lcleKbnValNm;

    /**
     * コンストラクタ.
     * @param lcleKbnVal    ロケール別ラベル値リスト-ロケール別ラベル値
     * @param lcleKbnValNm  ロケール別ラベル値リスト-ロケール別ラベル値名
     */
    public LocaleLabelValue(String lcleKbnVal, String lcleKbnValNm) {
        this.lcleKbnVal = lcleKbnVal;
        this.lcleKbnValNm = lcleKbnValNm;
    }
}
