/*
 * Gives each screen a string code; several constants share a code, such as the empty string or
 * "HE70", so a code does not identify one screen, and no lookup from a code is offered.
 */
package app.notice.codes;

import java.io.Serializable;

/**
 * 画面コード　ScreenCode
 */
public enum ScreenCode implements Serializable {
    /**
     * 未使用
     */
    NONE(""),
    /**
     * メインメニュー
     */
    MENU("00"),
    /**
     * 災害時情報一覧
     */
    SAIGAI("01"),
    /**
     * 電子マニュアル
     */
    ELECTRONIC_MANUAL("S23"),
    /**
     * 安否くんサブメニュー
     */
    ANPIKUN("E22"),
    /**
     * 指示事項確認
     */
    INSTRUCTIONS_CONFIRMATION(""),
    /**
     * 緊急連絡入力
     */
    EMERGENCY_CALL_REPORT(""),
    /**
     * 支店伝言状況報告
     */
    LOCAL_STATUS_REPORT("E23"),
    /**
     * 施設別安否状況確認
     */
    STATUS_REPORT("E41"),
    /**
     * 上級拠点伝言確認
     */
    BASES_STATUS_REPORT("E80"),
    /**
     * 収容先確認
     */
    GATHERED_DESTINATION_CONFIRMATION("E70"),
    /**
     * 配下拠点設定
     */
    BASES_CONFIRMATION("HE70"),
    /**
     * 所属配下拠点設定
     */
    AFFILIATION_AND_BASES_CONFIRMATION("HE70");

    public final String code;

    ScreenCode(String code){
        this.code = code;
    }

    public static String getCode(ScreenCode screenCode) {
        for(ScreenCode s : values()){
            if(s.equals(screenCode)){
                return s.code;
            }
        }
        // Reached only for null, since every constant matches itself; for non-null input the
        // result equals the constant's code.
        return "";
    }
}
