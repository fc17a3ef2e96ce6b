/*
 * Holds an organization's code, display name and formal name as three immutable strings, each set
 * once by the constructor. Instances are serializable and do nothing beyond storing these values.
 */
package jp.co.minovan.kakushin.anpi.networks.responses.items;

import java.io.Serializable;

/**
 * 拠点名情報のJSONレスポンス。
 * 関連情報モデル定義書
 */
@SuppressWarnings("unused")
public class BasesName implements Serializable {


    /**
     * 所属組織コード
     */
    public final String orgCd;

    /**
     * 所属組織表示名
     */
    public final String orgNmAlias;

    /**
     * 所属組織正式名
     */
    public final String orgName;

    public BasesName(
            String orgCd,
            String orgNmAlias,
            String orgName
    ) {
        this.orgCd = orgCd;
        this.orgNmAlias = orgNmAlias;
        this.orgName = orgName;
    }
}
