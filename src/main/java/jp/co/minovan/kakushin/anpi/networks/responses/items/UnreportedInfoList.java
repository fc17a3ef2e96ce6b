/*
 * Carries an unreported/unread indicator and a menu division as immutable strings. Unlike the
 * other items, it extends ApiResponseObject.
 */
package jp.co.minovan.kakushin.anpi.networks.responses.items;

import jp.co.minovan.kakushin.anpi.networks.responses.ApiResponseObject;

/**
 * [App-API]未報告情報取得API に対するJSONレスポンス。
 * 関連情報モデル定義書
 */
@SuppressWarnings("unused")
public class UnreportedInfoList extends ApiResponseObject {

    /**
     * メニュー区分
     * "1"の場合、未読更新表示
     * "0"の場合は、初期化処理
     */
    public final String menuKbn;

    /**
     * 未報告／未読フラグ
     * ‘1”の場合は未報告／未読有りする
     */
    public final String miOutoFlg;

    /**
     * No explicit super call is made, so ApiResponseObject's no-argument constructor runs first.
     * menuKbn "1" means refresh the unread display and "0" means initialize.
     */
    public UnreportedInfoList(
            String menuKbn,
            String miOutoFlg
    ) {
        this .menuKbn = menuKbn;
        this.miOutoFlg = miOutoFlg;
    }
}
