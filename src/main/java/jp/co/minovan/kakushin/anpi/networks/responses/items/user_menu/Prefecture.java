package jp.co.minovan.kakushin.anpi.networks.responses.items.user_menu;

import java.io.Serializable;

/**
 * Prefecture entry: the code areaCd is fixed, while the name areaNm can be reassigned after
 * construction.
 */
public class Prefecture implements Serializable {

    /** 都道府県コード. */
    public final String areaCd;
    /** 都道府県名. */
    public String areaNm;

    /**
     * コンストラクタ.
     * @param areaCd    都道府県リスト-都道府県コード
     * @param areaNm    都道府県リスト-都道府県名
     */
    public Prefecture(String areaCd, String areaNm) {
        this.areaCd = areaCd;
        this.areaNm = areaNm;
    }
}
