package jp.co.minovan.kakushin.anpi.networks.responses.items.user_menu;

import java.io.Serializable;

/**
 * 性別リスト.
 */
public class Sex implements Serializable {
    /** 性別. */
    public final String sex;
    /** 性別名. */
    public String sexNm;

    /**
     * コンストラクタ.
     * @param sex       性別リスト-性別
     * @param sexNm     性別リスト-性別略称(名前)
     */
    public Sex(String sex, String sexNm) {
        // The code sex is final; only the display name sexNm can be reassigned.
        this.sex = sex;
        this.sexNm = sexNm;
    }
}
