/*
 * Carries four customer-level flags, kept as raw strings and fixed once built, that cover kana
 * name changes, editing of the work domain and contacts, and display of a URL.
 */
package jp.co.minovan.kakushin.anpi.networks.responses.items.user_menu;

import java.io.Serializable;

/**
 * 顧客設定情報.
 */
public class CustomerSettingInfo implements Serializable {
    /** 顧客設定情報-顧客設定情報-送受信者名カナ変更フラグ. */
    public final String nmKnUpdFlg;
    /** 顧客設定情報-顧客設定情報-勤務ドメイン編集不可フラグ. */
    public final String kinmDmnHenshFukaFlg;
    /** 顧客設定情報-顧客設定情報-連絡先編集不可フラグ. */
    public final String rnrkskHenshFukaFlg;
    /** 顧客設定情報-顧客設定情報-URL表示フラグ. */
    public final String anpiUrlDisplayFlg;

    /**
     * コンストラクタ.
     * @param nmKnUpdFlg           ユーザ設定情報-ユーザ設定情報-送受信者名カナ変更フラグ
     * @param kinmDmnHenshFukaFlg  ユーザ設定情報-ユーザ設定情報-勤務ドメイン編集不可フラグ
     * @param rnrkskHenshFukaFlg   ユーザ設定情報-ユーザ設定情報-連絡先編集不可フラグ
     * @param anpiUrlDisplayFlg    ユーザ設定情報-ユーザ設定情報-URL表示フラグ
     */
    public CustomerSettingInfo(String nmKnUpdFlg, String kinmDmnHenshFukaFlg, String rnrkskHenshFukaFlg, String anpiUrlDisplayFlg) {
        // Nothing is checked or converted here, so null or any flag spelling passes through
        // unchanged to whoever reads these fields.
        this.nmKnUpdFlg = nmKnUpdFlg;
        this.kinmDmnHenshFukaFlg = kinmDmnHenshFukaFlg;
        this.rnrkskHenshFukaFlg = rnrkskHenshFukaFlg;
        this.anpiUrlDisplayFlg = anpiUrlDisplayFlg;
    }
}
