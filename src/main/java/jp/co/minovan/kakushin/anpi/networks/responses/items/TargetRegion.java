/*
 * Groups TargetArea entries under one region name. Both are immutable references.
 */
package jp.co.minovan.kakushin.anpi.networks.responses.items;

import java.io.Serializable;

/**
 * [App-API]契約対象地域取得API に対するJSONレスポンス。
 * 関連情報モデル定義書
 */
public class TargetRegion implements Serializable {

    // 地域名
    public final String tiikiNm;

    /**
     * The areas in this region. The array is stored by reference and may be null.
     */
    public final TargetArea[] targetListArea;

    public TargetRegion(String tiikiNm, TargetArea[] targetListArea) {
        this.tiikiNm = tiikiNm;
        this.targetListArea = targetListArea;
    }
}
