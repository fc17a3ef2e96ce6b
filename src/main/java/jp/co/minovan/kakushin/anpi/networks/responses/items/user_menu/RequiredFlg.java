package jp.co.minovan.kakushin.anpi.networks.responses.items.user_menu;

import java.io.Serializable;

/**
 * 入力必須フラグリスト.
 */
public class RequiredFlg implements Serializable {
    /** パスワード紛失質問.入力必須フラグ. */
    public final String fgtPswdQestnFlg;
    /** メールドメイン.入力必須フラグ. */
    public final String dmnTorkFlg;
    /** 勤務ドメイン.入力必須フラグ. */
    public final String kinmDmnTorkFlg;
    /** 携帯メールアドレス.入力必須フラグ. */
    public final String mlTorkFlg;
    /** 音声発信方法選択.入力必須フラグ. */
    public final String telTorkFlg;

    /**
     * コンストラクタ.
     * @param fgtPswdQestnFlg   入力必須フラグリスト.パスワード紛失質問.入力必須フラグ
     * @param dmnTorkFlg        入力必須フラグリスト.メールドメイン.入力必須フラグ
     * @param kinmDmnTorkFlg    入力必須フラグリスト.勤務ドメイン.入力必須フラグ
     * @param mlTorkFlg         入力必須フラグリスト.携帯メールアドレス.入力必須フラグ
     * @param telTorkFlg        入力必須フラグリスト.音声発信方法選択.入力必須フラグ
     */
    public RequiredFlg(String fgtPswdQestnFlg, String dmnTorkFlg, String kinmDmnTorkFlg,
                       String mlTorkFlg, String telTorkFlg) {
        // Separate from RequiredFlags, this set covers the password question, domains, mobile mail
        // and voice call method. All five flags are fixed at construction and stored without
        // validation.
        this.fgtPswdQestnFlg = fgtPswdQestnFlg;
        this.dmnTorkFlg = dmnTorkFlg;
        this.kinmDmnTorkFlg = kinmDmnTorkFlg;
        this.mlTorkFlg = mlTorkFlg;
        this.telTorkFlg = telTorkFlg;
    }
}
