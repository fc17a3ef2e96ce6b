/*
 * Holds one contracted target area: area name, target flag and reason, all immutable strings.
 * TargetRegion groups these areas.
 */
package jp.co.minovan.kakushin.anpi.networks.responses.items;

import java.io.Serializable;

/**
 * [App-API]契約対象地域取得API に対するJSONレスポンス。
 * 関連情報モデル定義書
 */
public class TargetArea implements Serializable {

    // 地域名
    public final String areaNm;

    // 対象地域フラグ
    public final String targetAreaFlag;

    // 対象理由
    public final String targetReason;

    /**
     * Values are stored as given with no check. targetAreaFlag stays a string code.
     */
    public TargetArea(String areaNm, String targetAreaFlag, String targetReason) {
        this.areaNm = areaNm;
        this.targetAreaFlag = targetAreaFlag;
        this.targetReason = targetReason;
    }
}
