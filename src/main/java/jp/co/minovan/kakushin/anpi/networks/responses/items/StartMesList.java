/*
 * Holds one startup message as two immutable strings: gmnKbn and the message text mes.
 */
package jp.co.minovan.kakushin.anpi.networks.responses.items;

import java.io.Serializable;

/**
 * 起動時メッセージ情報のJSONレスポンス。
 * 関連情報モデル定義書
 */
@SuppressWarnings("unused")
public class StartMesList implements Serializable {

    public final String gmnKbn;
    public final String mes;

    public StartMesList(
            String gmnKbn,
            String mes
    ) {
        this.gmnKbn = gmnKbn;
        this.mes = mes;
    }
}
