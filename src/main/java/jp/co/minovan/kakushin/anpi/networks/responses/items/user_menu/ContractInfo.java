/*
 * Pairs a service code with its display name. The code is final and also serves as the sort key,
 * while the name stays writable after construction.
 */
package jp.co.minovan.kakushin.anpi.networks.responses.items.user_menu;

import app.model.SortKeyComparator;

import java.io.Serializable;

/**
 * 契約リスト.
 */
public class ContractInfo implements Serializable, SortKeyComparator.SortKeyProvider {
    /** サービス識別コード. */
    public final String ekakSrvcCd;
    /** サービス名. */
    public String ekakSrvcNm;

    /**
     * コンストラクタ.
     * @param ekakSrvcCd       契約リスト.サービス識別コード
     * @param ekakSrvcNm        契約リスト.サービス名
     */
    public ContractInfo(String ekakSrvcCd, String ekakSrvcNm) {
        this.ekakSrvcCd = ekakSrvcCd;
        this.ekakSrvcNm = ekakSrvcNm;
    }

    @Override
    public String sortTarget() {
        // Sorting follows the service code, not the name.
        return ekakSrvcCd;
    }
}
