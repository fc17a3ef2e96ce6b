/*
 * Holds one app-update notice as four immutable strings: update division, store URL, update
 * message and OS version. The constructor sets each once.
 */
package jp.co.minovan.kakushin.anpi.networks.responses.items;

import java.io.Serializable;

/**
 * アプリ更新メッセージ情報のJSONレスポンス。
 * 関連情報モデル定義書
 */
@SuppressWarnings("unused")
public class MessageList implements Serializable {

    /**
     * アプリ更新区分
     */
    public final String updateDiv;

    /**
     * ストアURL
     */
    public final String storeUrl;

    /**
     * 更新用メッセージ
     */
    public final String updateMessage;

    /**
     * Android OSバージョン
     */
    public final String osVersion;

    /**
     * Every value, including osVersion, stays a raw string. Any version comparison must be parsed
     * by the caller. Null is stored unchanged.
     */
    public MessageList(
            String updateDiv,
            String storeUrl,
            String updateMessage,
            String osVersion
    ) {
        this.updateDiv = updateDiv;
        this.storeUrl = storeUrl;
        this.updateMessage = updateMessage;
        this.osVersion = osVersion;
    }
}
