package jp.co.minovan.kakushin.anpi.networks.responses.items.user_menu;

import java.io.Serializable;

/**
 * 入力必須フラグリスト.
 */
public class RequiredFlags implements Serializable {
    /** ユーザ登録.郵便番号入力必須フラグ. */
    public final String postTorkFlg;
    /** ユーザ登録.メールドメイン入力必須フラグ. */
    public final String dmnTorkFlg;
    /** ユーザ登録.住所入力必須フラグ. */
    public final String jysy1TorkFlg;
    /** ユーザ登録.生年月日入力必須フラグ. */
    public final String birthdayTorkFlg;
    /** ユーザ登録.性別入力必須フラグ. */
    public final String sbetuTorkFlg;
    /** ユーザ登録.血液型入力必須フラグ. */
    public final String bldTypeTorkFlg;

    /**
     * コンストラクタ.
     * @param postTorkFlg       入力必須フラグリスト.ユーザ登録.郵便番号入力必須フラグ
     * @param dmnTorkFlg        入力必須フラグリスト.ユーザ登録.メールドメイン入力必須フラグ
     * @param jysy1TorkFlg      入力必須フラグリスト.ユーザ登録.住所入力必須フラグ
     * @param birthdayTorkFlg   入力必須フラグリスト.ユーザ登録.生年月日入力必須フラグ
     * @param sbetuTorkFlg      入力必須フラグリスト.ユーザ登録.性別入力必須フラグ
     * @param bldTypeTorkFlg    入力必須フラグリスト.ユーザ登録.血液型入力必須フラグ
     */
    public RequiredFlags(String postTorkFlg, String dmnTorkFlg, String jysy1TorkFlg,
            String birthdayTorkFlg, String sbetuTorkFlg, String bldTypeTorkFlg) {
        // Each required-input flag for user registration is a final string stored as given, with
        // no default, so a null argument stays null. dmnTorkFlg also exists in RequiredFlg as a
        // separate field.
        this.postTorkFlg = postTorkFlg;
        this.dmnTorkFlg = dmnTorkFlg;
        this.jysy1TorkFlg = jysy1TorkFlg;
        this.birthdayTorkFlg = birthdayTorkFlg;
        this.sbetuTorkFlg = sbetuTorkFlg;
        this.bldTypeTorkFlg = bldTypeTorkFlg;
    }
}
