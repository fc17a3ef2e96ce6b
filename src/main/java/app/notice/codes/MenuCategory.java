/*
 * Assigns two-digit string codes to menu categories, from "00" for the non-menu entry upward;
 * there is no lookup from a code.
 */
package app.notice.codes;

/**
 * MenuCategory　メニューカテゴリ
 */
public enum MenuCategory {
    /**
     * 非メニュー
     */
    NON_MENU("00"),
    /**
     * 災害管理
     */
    DISASTER_MANAGEMENT("01"),
    /**
     * 連絡網確認
     */
    CONTACT_NETWORK_CONFIRMATION("02"),
    /**
     * 緊急通報管理
     */
    EMARGENCY_CALL_MANAGEMENT("03");

    public final String code;

    MenuCategory (String code){
        this.code = code;
    }
}
