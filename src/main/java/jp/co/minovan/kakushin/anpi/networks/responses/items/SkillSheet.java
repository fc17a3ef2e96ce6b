/*
 * Holds one skill sheet's code, name and selection flag as immutable strings. The flag is "1" for
 * selected and "0" for not selected.
 */
package jp.co.minovan.kakushin.anpi.networks.responses.items;

import java.io.Serializable;

/**
 * [App-API]スキルシート取得API に対するJSONレスポンス。
 * 関連情報モデル定義書
 */
@SuppressWarnings("unused")
public class SkillSheet implements Serializable {

    /**
     * スキルシートCD
     */
    public final String skilShtCd;

    /**
     * スキルシート名
     */
    public final String skilShtNm;

    /**
     * スキルシート選択フラグ
     * ‘1:選択
     * ’0:非選択
     */
    public final String skilShtSelectFlg;

    /**
     * The flag is stored as given. Whether a sheet counts as selected depends on string equality
     * with "1".
     */
    public SkillSheet (
            String skilShtCd,
            String skilShtNm,
            String skilShtSelectFlg
    ) {
        this.skilShtCd = skilShtCd;
        this.skilShtNm = skilShtNm;
        this.skilShtSelectFlg = skilShtSelectFlg;
    }
}
