package jp.co.minovan.kakushin.anpi.networks.responses.items;

import app.model.SortKeyComparator;

import java.io.Serializable;

/**
 * [App-API]登録拠点・階層取得API に対するJSONレスポンス.
 * 関連情報モデル定義書による拠点一覧#拠点階層情報
 */
@SuppressWarnings("unused")
public class KyotenKaiso implements Serializable, SortKeyComparator.SortKeyProvider {

    /**
     * 登録拠点・階層コード
     */
    public final String orgCd;
    /**
     * 拠点・階層名
     */
    public final String orgName;
    /**
     * 並び順
     */
    public final String sequenceNo;

    public KyotenKaiso(
            String orgCd,
            String orgName,
            String sequenceNo
     ) {
        this.orgCd = orgCd;
        this.orgName = orgName;
        this.sequenceNo = sequenceNo;
    }

    /**
     * Provides sequenceNo as this entry's sort key for SortKeyComparator; the raw string is
     * returned unchanged and may be null.
     */
    @Override
    public String sortTarget() {
        return sequenceNo;
    }
}
